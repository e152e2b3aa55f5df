/*
 * A full-screen popup shows a loading message over an activity. show stores the message and posts
 * a message to showHandler, which attaches the popup to the activity's decor view 100 ms later.
 * dismissPopup closes the popup and raises the dismissed flag, so a show that is still pending
 * never appears. The handler retries on BadTokenException while the activity is still alive.
 */
package com.fendavik.patientclient.view;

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

public class LoadingPopupWindow extends PopupWindow {
    /**
     * Set by dismissPopup and cleared by show, then checked when the delayed message arrives, so a
     * dismiss inside the 100 ms window wins.
     */
    private boolean dismissed = false;
    private View decorView;
    private Activity activity;
    private TextView titleView;

    Handler showHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (!dismissed)
                    LoadingPopupWindow.this.showAtLocation(decorView, Gravity.CENTER, 0, 0);
            } catch (WindowManager.BadTokenException e) {
                // The window token is not ready yet, so the show is retried after another 100 ms,
                // until it succeeds, the popup is dismissed or the activity is finishing or destroyed.
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed())
                    showDefault();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public LoadingPopupWindow(Activity activity, int backgroundColor) {
        super(activity);
        this.activity = activity;
        View inflate = activity.getLayoutInflater().inflate(R.layout.loading_pat, null);
        titleView = (TextView) inflate.findViewById(R.id.title);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(backgroundColor));
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(inflate);
    }

    public void show(String message) {
        // The decor view is looked up on the first show and then kept; if it is still null, the
        // call does nothing.
        if (decorView == null)
            decorView = activity.getWindow().getDecorView();

        if (decorView != null) {
            // An empty or null message keeps the text already shown, which showDefault and the
            // retry path rely on.
            if (!TextUtils.isEmpty(message))
                titleView.setText(message);
            dismissed = false;
            showHandler.sendEmptyMessageDelayed(0, 100);
        }
    }

    public void showDefault() {
        show(null);
    }

    public void dismissPopup() {
        // Exceptions from dismiss are swallowed, and the flag is raised afterwards in every case.
        try {
            dismiss();
        } catch (Exception e) {

        }
        dismissed = true;
    }
}
