/*
 * A full-screen popup with a semi-transparent background and an optional message, shown centred
 * over the activity's decor view. Show requests are carried out 100 ms later through showHandler.
 * The dismissed flag lets a dismissPopup call made during that delay cancel the pending show. A
 * missing window token makes the handler queue another attempt.
 */
package com.fendavik.support.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendavik.patientclient.R;
import com.fendavik.support.LayoutRes;
import com.fendavik.support.ViewIdResources;

public class LoadingPopup extends PopupWindow {

    private Activity activity;

    private View anchorView;

    /**
     * Cleared by each show request and set by dismissPopup; the handler checks it just before
     * showing.
     */
    private boolean dismissed = false;
    private TextView messageView;

    public LoadingPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        View view = activity.getLayoutInflater().inflate(LayoutRes.loading, null);
        messageView = (TextView) view.findViewById(ViewIdResources.title);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(
                R.color.half_colorless)));
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);
    }

    public void showWithMessage(String message) {
        if (anchorView == null) {
            anchorView = activity.getWindow().getDecorView();
        }
        if (anchorView != null) {
            // A null or empty message leaves the text that is already in the view.
            if (!TextUtils.isEmpty(message))
                messageView.setText(message);
            showHandler.sendEmptyMessageDelayed(0, 100);
            dismissed = false;
        }
    }

    public void showPopup() {
        if (anchorView == null) {
            anchorView = activity.getWindow().getDecorView();
        }
        if (anchorView != null) {
            showHandler.sendEmptyMessageDelayed(0, 100);
            dismissed = false;
        }
    }

    /**
     * Errors from dismiss are swallowed, and the flag is set in every case so that queued shows
     * are skipped.
     */
    public void dismissPopup() {
        try {
            dismiss();
        }catch (Exception ex) {

        }
        dismissed = true;
    }

    /**
     * Built with no Looper argument, so it runs on the looper of the thread that created the
     * popup.
     */
    Handler showHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (dismissed == false) {
                    showAtLocation(anchorView, Gravity.CENTER, 0, 0);
                }
            } catch (WindowManager.BadTokenException ex) {
                // While the window token is missing, showing is retried after another 100 ms. This
                // repeats until it succeeds, dismissPopup sets dismissed, or the activity is finishing
                // or destroyed.
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed())
                    showPopup();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
}
