// Stand-in for xUtils 2 ViewUtils: applies @ContentView, @ViewInject and @OnClick by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    public static void inject(Activity activity) {
        ContentView layout = activity.getClass().getAnnotation(ContentView.class);
        if (layout != null)
            activity.setContentView(layout.value());
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(final Object handler, View root) {
        for (Class<?> c = handler.getClass(); c != Object.class && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            try {
                for (Field f : c.getDeclaredFields()) {
                    ViewInject inject = f.getAnnotation(ViewInject.class);
                    if (inject != null) {
                        f.setAccessible(true);
                        f.set(handler, root.findViewById(inject.value()));
                    }
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            // Only @OnClick is bound; xUtils also binds event annotations such as @OnLongClick and
            // @OnItemClick, and field annotations such as @ResInject, which are ignored here.
            for (final Method m : c.getDeclaredMethods()) {
                OnClick click = m.getAnnotation(OnClick.class);
                if (click == null)
                    continue;
                m.setAccessible(true);
                for (int id : click.value()) {
                    View v = root.findViewById(id);
                    if (v != null)
                        v.setOnClickListener(view -> {
                            try {
                                m.invoke(handler, view);
                            } catch (InvocationTargetException e) {
                                throw new RuntimeException(e.getCause());
                            } catch (IllegalAccessException e) {
                                throw new RuntimeException(e);
                            }
                        });
                }
            }
        }
    }
}
