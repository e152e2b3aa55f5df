/*
 * Process-wide stack of activities held through soft references, so entries don't keep an activity
 * from being garbage collected, and pop or removeAt can return null once one is. push appends to
 * the end and pop takes from the end. push then calls trimTo, which acts only when maxSize is
 * nonzero; maxSize starts at 0 and nothing here changes it.
 */
package com.fendavik.support.style;

import android.app.Activity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public final class ActivityStack {

    private static ArrayList<SoftReference<Activity>> activityRefs;

    private static ActivityStack instance;
    private int maxSize = 0;

    private ActivityStack() {
        if (activityRefs == null) {
            activityRefs = new ArrayList<SoftReference<Activity>>(20);
        }
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public int size() {
        return activityRefs.size();
    }

    public Activity pop() {
        int size = activityRefs.size();
        if (size == 0) {
            return null;
        }
        SoftReference<Activity> activityRef = activityRefs.remove(size - 1);
        if (activityRef == null) {
            return null;
        }
        return activityRef.get();
    }

    public void push(Activity activity) {
        if (activity != null) {
            SoftReference<Activity> activityRef = new SoftReference<Activity>(activity);
            activityRefs.add(activityRef);
            trimTo(maxSize);
        }
    }

    private void trimTo(int maxSize) {
        if (maxSize == 0) {
            return;
        }
        int size = getInstance().size();
        while (size > maxSize) {
            size--;
            // Always removes index 1, keeping the bottom entry at index 0. For example, with
            // maxSize 3 and 5 entries, the second and third entries are removed and finished.
            Activity removed = getInstance().removeAt(1);
            if (removed != null) {
                removed.finish();
            }
        }
    }

    public Activity removeAt(int index) {
        int size = activityRefs.size();
        if (size == 0) {
            return null;
        }
        // Out-of-range indexes, negatives included, leave the list unchanged and return null.
        if (index >= 0 && index < size) {
            SoftReference<Activity> activityRef = activityRefs.remove(index);
            if (activityRef == null) {
                return null;
            }
            return activityRef.get();
        }
        return null;
    }

}
