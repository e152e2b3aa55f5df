// Stand-in for jauker BadgeView: a count drawn over a target view.
package com.jauker.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.RIGHT));
        setTextColor(Color.WHITE);
        // A plain red rectangle, where jauker BadgeView draws a rounded background.
        setBackgroundColor(Color.RED);
        setGravity(Gravity.CENTER);
    }

    /** Puts the badge over target, wrapping target in a FrameLayout unless its parent is one. */
    public void setTargetView(View target) {
        if (getParent() != null)
            ((ViewGroup) getParent()).removeView(this);
        if (!(target.getParent() instanceof ViewGroup))
            return;
        ViewGroup parent = (ViewGroup) target.getParent();
        if (!(parent instanceof FrameLayout)) {
            int index = parent.indexOfChild(target);
            FrameLayout box = new FrameLayout(getContext());
            parent.removeView(target);
            parent.addView(box, index, target.getLayoutParams());
            box.addView(target, new FrameLayout.LayoutParams(-1, -1));
            parent = box;
        }
        parent.addView(this);
    }

    /**
     * A count of 0 is still shown, where jauker BadgeView hides the badge on 0 by default.
     */
    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
    }

    public void setBadgeGravity(int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.gravity = gravity;
        setLayoutParams(params);
    }

    /** Margins in dp. */
    public void setBadgeMargin(int left, int top, int right, int bottom) {
        float d = getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.setMargins((int) (left * d), (int) (top * d), (int) (right * d), (int) (bottom * d));
        setLayoutParams(params);
    }
}
