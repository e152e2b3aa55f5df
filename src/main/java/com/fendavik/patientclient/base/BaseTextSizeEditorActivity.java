/*
 * Lets a screen scale a WebView's text from a pop-up editor and keep the choice for each patient.
 * setTextSizeEditorEnable(Button, WebView) reads the saved step, applies it as text zoom and turns
 * the button into an "Aa" control that opens alertTextSizeEditor. The pop-up moves a SeekBar in
 * steps of 25 between 0 and 100, using its buttons or a snapped drag. After each change it stores
 * seekBarProgress in SharedPreferences under the patient uid and calls onSeekBarProgressChanged,
 * so the subclass can apply the new size. The boolean overload later shows or hides the button and
 * switches the zoom between the saved value and 100.
 */
package com.fendavik.patientclient.base;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.fendavik.patientclient.R;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.entity.LoginInfo;

/**
 * 基类
 */
public abstract class BaseTextSizeEditorActivity extends BaseActivity {
    protected Button btnTextSizeEditor;
    /**
     * Ranges from 0 to 100 in steps of 25 and is used as a text zoom of 100 + progress, so step 50
     * gives 150%.
     */
    protected int seekBarProgress;

    /**
     * 修改文字大小
     */
    public void alertTextSizeEditor() {
        try {
            final View popup = LayoutInflater.from(context).inflate(R.layout.pop_textsize_edit, null);
            final SeekBar seekBar = (SeekBar) popup.findViewById(R.id.seek_bar);
            final Button smallerButton = (Button) popup.findViewById(R.id.btn_smaller);
            final Button largerButton = (Button) popup.findViewById(R.id.btn_larger);
            seekBar.setProgress(seekBarProgress);
            setEditBtnColor(seekBar, smallerButton, largerButton);
            smallerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clamps at the lower end: from 10, subtracting 25 gives -15, so the bar is
                    // set to 0.
                    if (seekBar.getProgress() - 25 <= 0) {
                        seekBar.setProgress(0);
                    } else {
                        seekBar.setProgress(seekBar.getProgress() - 25);
                    }

                    setEditBtnColor(seekBar, smallerButton, largerButton);
                    // The steps run in this order: copy the new value, persist it, then tell the
                    // subclass, so the callback always sees a value already saved.
                    seekBarProgress = seekBar.getProgress();
                    saveProgress();
                    onSeekBarProgressChanged(seekBarProgress);
                }
            });
            largerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clamps at the upper end: from 90, adding 25 gives 115, so the bar is set to
                    // 100.
                    if (seekBar.getProgress() + 25 >= 100) {
                        seekBar.setProgress(100);
                    } else {
                        seekBar.setProgress(seekBar.getProgress() + 25);
                    }

                    setEditBtnColor(seekBar, smallerButton, largerButton);
                    seekBarProgress = seekBar.getProgress();
                    saveProgress();
                    onSeekBarProgressChanged(seekBarProgress);
                }
            });
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar arg0) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar arg0) {
                    if (seekBar.getProgress() % 25 != 0) {
                        // Snaps a drag to the nearest step: 37 / 25 = 1.48 rounds to 1 and becomes
                        // 25, while 38 / 25 = 1.52 rounds to 2 and becomes 50.
                        seekBarProgress = (int) Math.round((double) seekBar.getProgress() / 25) * 25;
                        seekBar.setProgress(seekBarProgress);
                    }
                    seekBarProgress = seekBar.getProgress();

                    setEditBtnColor(seekBar, smallerButton, largerButton);
                    saveProgress();
                    onSeekBarProgressChanged(seekBarProgress);
                }
            });
            final PopupWindow window = new PopupWindow(popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setFocusable(true);
            // Focusable, outside-touchable and a background drawable together let a tap outside
            // the pop-up dismiss it.
            window.setOutsideTouchable(true);
            window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.colorless)));
            // The pop-up is anchored below the parent of btn_right_extra, which this class
            // inherits from BaseActivity.
            window.showAsDropDown((View) btn_right_extra.getParent(), 0, 0);
        } catch (Exception e) {
            // If building or anchoring the pop-up throws, the error is only printed and no editor
            // appears.
            e.printStackTrace();
        }
    }

    /**
     * Greys out whichever button can move no further, so at 0 the smaller button is grey and at
     * 100 the larger one is.
     */
    public void setEditBtnColor(SeekBar seekBar, Button smallerButton, Button largerButton) {
        // 判断编辑按钮是否要变色
        if (seekBar.getProgress() <= 0) {
            smallerButton.setTextColor(getResources().getColor(R.color.gray_text_a2a2a6));
        } else {
            smallerButton.setTextColor(getResources().getColor(R.color.white));
        }
        if (seekBar.getProgress() >= 100) {
            largerButton.setTextColor(getResources().getColor(R.color.gray_text_a2a2a6));
        } else {
            largerButton.setTextColor(getResources().getColor(R.color.white));
        }
    }

    public void setTextSizeEditorEnable(Button btnTextSizeEditor, final WebView webView) {
        this.btnTextSizeEditor = btnTextSizeEditor;
        LoginInfo loginInfo = AccountManager.getInstance().getLoginInfo(getApplicationContext());
        // Text size is saved per patient. Without login info the shared key "0" is used, and
        // saveProgress must build the key the same way.
        String uid = "0";
        if (loginInfo != null && loginInfo.getLoginPatientInfoRes() != null) {
            uid = loginInfo.getLoginPatientInfoRes().getPatientUid() + "";
        }
        SharedPreferences sp = getSharedPreferences("key_text_size", MODE_PRIVATE);
        // A patient with no saved value starts at 0, which gives the normal 100% zoom.
        seekBarProgress = sp.getInt(uid, 0);
        // 设置缩放
        webView.getSettings().setTextZoom(100 + seekBarProgress);
        webView.getSettings().setUseWideViewPort(true);

        btnTextSizeEditor.setVisibility(View.VISIBLE);
        btnTextSizeEditor.setText("Aa");
        btnTextSizeEditor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        btnTextSizeEditor.setTextColor(Color.parseColor("#39BD5E"));
        btnTextSizeEditor.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                alertTextSizeEditor();
            }
        });
    }

    public void saveProgress() {
        LoginInfo loginInfo = AccountManager.getInstance().getLoginInfo(getApplicationContext());
        String uid = "0";
        if (loginInfo != null && loginInfo.getLoginPatientInfoRes() != null) {
            uid = loginInfo.getLoginPatientInfoRes().getPatientUid() + "";
        }
        SharedPreferences sp = getSharedPreferences("key_text_size", MODE_PRIVATE);
        // commit writes synchronously, so the value is on disk before onSeekBarProgressChanged
        // runs.
        sp.edit().putInt(uid, seekBarProgress).commit();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

    }

    /**
     * Receives the snapped step after each button press or drag. The subclass applies it, for
     * example as a WebView text zoom of 100 + progress.
     */
    public abstract void onSeekBarProgressChanged(int progress);

    private boolean textSizeEditorEnable;

    public void setTextSizeEditorEnable(boolean enable, final WebView webView) {
        this.textSizeEditorEnable = enable;
        // The button and zoom change only after the Button overload has stored btnTextSizeEditor.
        // Before that, only the flag is recorded.
        if (btnTextSizeEditor != null) {
            if (enable) {
                btnTextSizeEditor.setVisibility(View.VISIBLE);
                // 设置缩放
                webView.getSettings().setTextZoom(100 + seekBarProgress);
            } else {
                btnTextSizeEditor.setVisibility(View.GONE);
                // 重置缩放
                webView.getSettings().setTextZoom(100);
            }
        }

    }
}
