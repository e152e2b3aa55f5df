/*
 * Builds and shows a full-screen confirm popup over an Activity's window, with a title, two
 * buttons and a close icon, and keeps the single current popup in a static field. Each clickable
 * view dismisses the popup and clears that field. Both buttons then call the caller's listener. A
 * later call dismisses a popup that is still showing before it creates the new one.
 */
package com.fendavik.patientclient.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendavik.patientclient.R;
import com.fendavik.support.toast.KeyboardUtil;

public class DialogHelper {

	/**
	 * Holds the popup for every call. It is null after any of its three clickable views dismisses
	 * it.
	 */
	public static PopupWindow dialog;
	
	public static PopupWindow showOkCancelDialog(final Activity context, String title,
                                                 String buttonFirst, String buttonSec, final View.OnClickListener okListener,
                                                 final View.OnClickListener cancelListener, Boolean isFinishSelf) {
		// Returns null without inflating anything when there is no Activity or window to anchor
		// the popup to.
		if(context == null || context.getWindow() == null) return null;
		View view=null;
		view = context.getLayoutInflater().inflate(R.layout.show_dialog_btn_ok_cancel,null);
		// A previous popup that is still on screen is dismissed, so only one stays visible. The
		// field is reassigned just below either way.
		if(dialog!=null){
			if(dialog.isShowing()){
				dialog.dismiss();
				dialog = null;
			}
		}
		// Both dimensions fill the parent, so the popup covers the whole window and its
		// translucent background acts as a dimmed backdrop.
		dialog = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		ImageView mIvFinish=(ImageView) view.findViewById(R.id.iv_finish);
		TextView mTvTitle = (TextView) view.findViewById(R.id.tv_title);
		mTvTitle.getPaint().setFakeBoldText(true);
		Button mBtnOk = (Button) view.findViewById(R.id.btn_ok);
		TextView mBtnCancel = (TextView) view.findViewById(R.id.tv_cancel);

		// A null or whitespace-only value hides the view. For example, "  " trims to length 0 and
		// gives GONE. The two button checks below follow the same rule.
		if(title != null && title.trim().length()!=0){
			mTvTitle.setText(title);
			mTvTitle.setVisibility(View.VISIBLE);
		}else
			mTvTitle.setVisibility(View.GONE);

		if(buttonFirst != null && buttonFirst.trim().length()!=0){
			mBtnOk.setText(buttonFirst);
			mBtnOk.setVisibility(View.VISIBLE);
		}else
			mBtnOk.setVisibility(View.GONE);

		if(buttonSec != null && buttonSec.trim().length()!=0){
			mBtnCancel.setText(buttonFirst);
			mBtnCancel.setVisibility(View.VISIBLE);
		}else
			mBtnCancel.setVisibility(View.GONE);

		mBtnOk.setText(buttonFirst);
		mBtnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is dismissed and the static reference cleared before the listener runs,
				// so a dialog that the listener opens stays referenced.
				dialog.dismiss();
				dialog = null;
				if(okListener != null) okListener.onClick(v);
			}
		});
		mBtnCancel.setText(buttonSec);
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog = null;
				if(cancelListener != null) cancelListener.onClick(v);
			}
		});

		// The close icon only dismisses the popup; it calls neither listener.
		mIvFinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog = null;
			}
		});
    	dialog.setFocusable(true);//要是点击它周边的控件也可以消失就要添加这三行代码
    	dialog.setOutsideTouchable(true);
		// In ARGB the alpha byte 0x7f makes this dark gray about half transparent.
		ColorDrawable dw = new ColorDrawable(0x7f323232);
    	dialog.setBackgroundDrawable(dw);
    	//设置窗口的背景颜色
		KeyboardUtil.hideKeyboard(context);
    	if(!dialog.isShowing()){
    	// Anchored to the decor view, so it is centered in the Activity's whole window.
    	dialog.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    	}
		return dialog;
	}



	
}
