/*
 * Static helpers that build PopupWindow dialogs, a dropdown menu, guide overlays and a share sheet
 * over an Activity, and that switch empty, failure and loading states inside layouts the caller
 * already owns. Most dialog methods follow one pattern: inflate a layout, fill its text views,
 * wire buttons to dismiss the popup and forward to a caller listener, then show the popup centered
 * on the activity's decor view. The only shared state is currentPopup, the loading window that
 * showLoadingView creates and dismissLoading clears. showLoadingView always calls dismissLoading
 * before building the next loading window. The empty-view helpers and setLoadState only change the
 * visibility and text of views found by fixed resource ids.
 */
package com.fendavik.patientclient.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.view.GridViewWithHeaderAndFooter;
import com.fendavik.patientclient.view.LoadingPopupWindow;
import com.fendavik.patientclient.view.PullListView;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.KeyboardUtil;
import com.fendavik.support.toast.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 对话框类
 */
public class DialogHelper2
{
	/**
	 * Holds the loading window created by showLoadingView. dismissLoading sets it back to null, so
	 * a non-null value means a loading window was shown and has not yet been dismissed through
	 * dismissLoading.
	 */
	public static PopupWindow currentPopup;

	/**
	 * Shortcut for showLoadingMessage with the default fetching text. It runs through
	 * showLoadingWithListener down to showLoadingView.
	 */
	public static void showLoading(Activity activity)
	{
		showLoadingMessage(activity, "获取中...");
	}

	/**
	 * 显示只带一个按钮的提示对话框。点击按钮后，对话框隐藏。
	 * 
	 * @param activity
	 */
	public static void showSingleButtonDialog(Activity activity, String title, String contentMessage, String btnString, OnClickListener l)
	{

		// Returns without showing anything when there is no activity or window, because the popup
		// is anchored to the window's decor view.
		if (activity == null || activity.getWindow() == null)
		{
			return;
		}

		View contentView = activity.getLayoutInflater().inflate(R.layout.show_dialog_btn_single, null);
		final PopupWindow dialog = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		Button btn = (Button) contentView.findViewById(R.id.btn_ok);
		TextView messageText = (TextView) contentView.findViewById(R.id.txt_content);
		TextView textTitle = (TextView) contentView.findViewById(R.id.txt_title);
		textTitle.setText(title);
		messageText.setText(contentMessage);
		btn.setText(btnString);
		btn.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// Dismisses before forwarding, so the popup is already closed when the caller's
				// listener runs. A null listener just closes the dialog.
				dialog.dismiss();
				if (l != null)
				{
					l.onClick(arg0);
				}
			}
		});

		// Focusable with a background drawable set lets the back key and outside touches reach the
		// popup's own dismiss handling.
		dialog.setFocusable(true);
		dialog.setOutsideTouchable(true);
		dialog.setBackgroundDrawable(new ColorDrawable(0x7F323232));
		KeyboardUtil.hideSoftInput(activity);
		if (!dialog.isShowing())
		{
			dialog.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}

	}

	/**
	 * 显示只带一个按钮的提示对话框。点击按钮后，对话框隐藏。
	 * 
	 * @param activity
	 */
	public static PopupWindow showSingleTitleDialog(Activity activity, String title, String contentMessage, OnClickListener l)
	{

		// Returns null instead of a popup when there is no activity or window, so callers must
		// null-check the result.
		if (activity == null || activity.getWindow() == null)
		{
			return null;
		}

		View contentView = activity.getLayoutInflater().inflate(R.layout.show_dialog_single_title, null);
		final PopupWindow dialog = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		TextView tx_title = (TextView) contentView.findViewById(R.id.text_title);
		TextView messageText = (TextView) contentView.findViewById(R.id.txt_content);
		LinearLayout btnClose = (LinearLayout) contentView.findViewById(R.id.ll_cancel);
		messageText.setText(contentMessage);
		tx_title.setText(title);

		// The close area only dismisses the popup.
		btnClose.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});

		dialog.setFocusable(true);
		dialog.setOutsideTouchable(true);
		dialog.setBackgroundDrawable(new ColorDrawable(0x7F323232));
		KeyboardUtil.hideSoftInput(activity);
		if (!dialog.isShowing())
		{
			dialog.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}

		// The popup is returned so the caller can close it programmatically.
		return dialog;

	}

	/**
	 * 显示等待视图。
	 * 
	 * @param activity
	 * @param messageText
	 */
	public static void showLoadingMessage(Activity activity, String messageText)
	{
		// Passes no dismiss listener. showLoadingWithListener then supplies the half_colorless
		// resource as the background color.
		showLoadingWithListener(activity, messageText, null);
	}

	/**
	 * 显示等待视图。
	 * 
	 * @param activity
	 * @param messageText
	 */
	public static void showLoadingWithListener(Activity activity, String messageText, OnDismissListener listener)
	{
		showLoadingView(activity, messageText, activity.getResources().getColor(R.color.half_colorless), listener);
	}

	public static void showLoadingView(Activity activity, String messageText, int backgroundColor, OnDismissListener listener)
	{
		// dismissLoading always leaves currentPopup null, so the null check below always passes
		// and each call builds a fresh LoadingPopupWindow with the given color. The dismiss
		// listener is attached only when it is non-null.
		dismissLoading();
		if (currentPopup == null)
		{
			currentPopup = new LoadingPopupWindow(activity, backgroundColor);
		}
		if (listener != null)
		{
			currentPopup.setOnDismissListener(listener);
		}
		((LoadingPopupWindow) currentPopup).show(messageText);
	}

	/**
	 * 取消等待视图的显示。
	 * 
	 * @return 当前有等待视图并且被隐藏了，才返回true。反之返回false。
	 */
	public static boolean dismissLoading()
	{
		// Returns true only when a tracked loading window existed, so two calls in a row return
		// true and then false.
		if (currentPopup != null)
		{
			((LoadingPopupWindow) currentPopup).dismissPopup();
			currentPopup = null;
			return true;
		}

		return false;
	}

	/**
	 * 显示一条消息。点击按钮后，对话框隐藏。
	 * 
	 * @param activity
	 * @param message
	 * @param l
	 */
	public static PopupWindow showSingleButtonPopup(Activity activity, String message, String buttonText, final OnClickListener l)
	{

		if (activity == null || activity.getWindow() == null)
		{
			return null;
		}

		// This variant has no title view. Its button uses the same order as the others: dismiss
		// first, then the caller's listener.
		View view = activity.getLayoutInflater().inflate(R.layout.show_dialog_single, null);
		final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		Button button = (Button) view.findViewById(R.id.btn_ok);
		TextView messageText = (TextView) view.findViewById(R.id.txt_content);
		messageText.setText(message);
		button.setText(buttonText);
		button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				popup.dismiss();
				if (l != null)
				{
					l.onClick(v);
				}
			}
		});

		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(new ColorDrawable(0x7F323232));
		KeyboardUtil.hideSoftInput(activity);
		if (!popup.isShowing())
		{
			popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
		// Returns the shown popup, or null when the activity or window was missing.
		return popup;
	}

	/**
	 * 显示只带一个按钮的提示对话框。点击按钮后，对话框隐藏并关闭当前Activity。
	 * 
	 * @param activity
	 */
	public static PopupWindow showSingleTitleFinishDialog(final Activity activity, String title, String contentMessage, OnClickListener l)
	{

		if (activity == null || activity.getWindow() == null)
		{
			return null;
		}

		View contentView = activity.getLayoutInflater().inflate(R.layout.show_dialog2_single_title, null);
		final PopupWindow dialog = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		TextView tx_title = (TextView) contentView.findViewById(R.id.text_title);
		TextView messageText = (TextView) contentView.findViewById(R.id.txt_content);
		LinearLayout btnClose = (LinearLayout) contentView.findViewById(R.id.ll_cancel);
		messageText.setText(contentMessage);
		tx_title.setText(title);
		
		// Closing this dialog dismisses it and also finishes the activity, so the user leaves the
		// current screen through it.
		btnClose.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				activity.finish();
			}
		});
		
		dialog.setFocusable(true);
		dialog.setOutsideTouchable(true);
		dialog.setBackgroundDrawable(new ColorDrawable(0x7F323232));
		KeyboardUtil.hideSoftInput(activity);
		if (!dialog.isShowing())
		{
			dialog.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
		
		return dialog;
		
	}
	
	/**
	 * 显示下拉菜单对话框。
	 * 
	 * @param c
	 * @param anchorView
	 * @param options
	 * @param l
	 */
	public static void showDropdownMenu(Context c, View anchorView, String[] options, final OnItemClickListener l)
	{
		// Any exception from inflating, adapting or showing is caught and printed, so a failure
		// simply shows no menu.
		try
		{
			View ll_menu_quest = LayoutInflater.from(c).inflate(R.layout.pop_dropdown_menu, null);
			final PopupWindow popupWindow = new PopupWindow(ll_menu_quest, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			ListView listView = (ListView) ll_menu_quest.findViewById(R.id.list);
			// Each option string becomes one row, rendered through the R.id.text view of the item
			// layout.
			listView.setAdapter(new ArrayAdapter<String>(c, R.layout.pop_dropdown_menu_item, R.id.text, options));
			listView.setOnItemClickListener(new OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// Forwards the item click first and then dismisses the menu. A null listener
					// only dismisses.
					if (l != null)
					{
						l.onItemClick(parent, view, position, id);
					}
					popupWindow.dismiss();
				}
			});
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(c.getResources().getColor(R.color.colorless)));
			// Sized to its content and shown directly below anchorView with no offset.
			popupWindow.showAsDropDown(anchorView, 0, 0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * A null message and icon 0 make showEmptyViewWithListener fall back to the default text and
	 * the default icon.
	 */
	public static void showNoData(View root)
	{
		showEmptyViewWithIcon(root, null, 0);
	}

	public static void showOkDialog(Activity activity, String title, String contentMessage, String btnString, OnClickListener l) {
		if (activity == null || activity.getWindow() == null) {
			return;
		}

		View contentView = activity.getLayoutInflater().inflate(R.layout.show_dialog_btn_single_ok, null);
		final PopupWindow dialog = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		Button btn = (Button) contentView.findViewById(R.id.btn_ok);
		TextView messageText = (TextView) contentView.findViewById(R.id.txt_content);
		TextView textTitle = (TextView) contentView.findViewById(R.id.txt_title);
		// A null, empty or whitespace-only title hides the title view instead of leaving a blank
		// line. The message below follows the same rule.
		if (title == null || title.trim().length() == 0) {
			textTitle.setVisibility(View.GONE);
		} else {
			textTitle.setText(title);
			textTitle.setVisibility(View.VISIBLE);
		}
		if (contentMessage == null || contentMessage.trim().length() == 0) {
			messageText.setVisibility(View.GONE);
		} else {
			messageText.setText(contentMessage);
			messageText.setVisibility(View.VISIBLE);
		}
		btn.setText(btnString);
		btn.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				dialog.dismiss();
				if (l != null)
				{
					l.onClick(arg0);
				}
			}
		});

		dialog.setFocusable(true);
		dialog.setOutsideTouchable(true);
		dialog.setBackgroundDrawable(new ColorDrawable(0x7F323232));
		KeyboardUtil.hideSoftInput(activity);
		if (!dialog.isShowing())
		{
			dialog.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
	}

	public static void showGuidePages(Activity activity, final int type)
	{
		// Each known type maps to one flag in the key_guide_page preferences. Pages are queued
		// only while that flag is false, and the flag is committed at once, so a guide is shown at
		// most once while the flag is stored, even if it is closed early.
		final SharedPreferences sp = activity.getSharedPreferences("key_guide_page", Context.MODE_PRIVATE);
		final List<Integer> pages = new ArrayList<Integer>();
		// Any type other than 101 to 104 matches no case, leaves pages empty and returns below
		// without showing anything.
		switch (type)
		{
			case 101:
				if (!sp.getBoolean("guide_index", false)) {
					pages.add(R.drawable.guide_index_1);
					pages.add(R.drawable.guide_index_2);
					pages.add(R.drawable.guide_index_3);
					// commit writes the flag synchronously before the overlay is built, so the
					// guide counts as seen as soon as its pages are queued.
					sp.edit().putBoolean("guide_index", true).commit();
				}
				break;
			case 102:
				if (!sp.getBoolean("guide_treament", false)) {
					pages.add(R.drawable.guide_cure_1);
					pages.add(R.drawable.guide_cure_2);
					pages.add(R.drawable.guide_cure_3);
					sp.edit().putBoolean("guide_treament", true).commit();
				}
				break;
			case 103:
				if (!sp.getBoolean("guide_service", false)) {
					pages.add(R.drawable.guide_service_1);
					sp.edit().putBoolean("guide_service", true).commit();
				}
				break;
			case 104:
				if (!sp.getBoolean("guide_center", false)) {
					pages.add(R.drawable.guide_center_1);
					sp.edit().putBoolean("guide_center", true).commit();
				}
				break;
		}
		if (pages.size() == 0)
		{
			return;
		}
		View view = activity.getLayoutInflater().inflate(R.layout.pop_guide, null);
		final ImageView imageView = (ImageView) view.findViewById(R.id.img);
		final PopupWindow guideWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		imageView.setImageResource(pages.get(0));
		imageView.setOnClickListener(new OnClickListener()
		{
			// index starts at 0 for the page already shown. With three pages, taps one and two
			// show pages 1 and 2, and the third tap makes index equal the size and dismisses. With
			// a single page, the first tap closes the overlay.
			int index;

			@Override
			public void onClick(View v)
			{
				if (++index == pages.size())
				{
					guideWindow.dismiss();
				}
				else
				{
					imageView.setImageResource(pages.get(index));
				}
			}
		});

		// Sets the image height to the visible display frame of the decor view, so the guide
		// picture fills the visible area.
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		params.height = frame.height();
		imageView.setLayoutParams(params);

		guideWindow.setFocusable(true);
		guideWindow.setOutsideTouchable(true);
		KeyboardUtil.hideSoftInput(activity);
		// No background drawable is set here, unlike the dialogs above.
		guideWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * btnString needs at least two entries: index 0 labels the left button and index 1 the right
	 * button. A null entry keeps the label from the layout.
	 */
	public static void showAlertDialog(final Activity mActivity, String version, String content, String[] btnString, View.OnClickListener btn_left_listener,
			View.OnClickListener btn_right_listener)
	{
		// Checks isFinishing rather than the window, so nothing is shown over an activity that is
		// closing.
		if (mActivity == null || mActivity.isFinishing())
		{
			return;
		}

		View contentView = mActivity.getLayoutInflater().inflate(R.layout.alter_dialog_title_patient, null);
		final PopupWindow dialog = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		LinearLayout ll_content = (LinearLayout) contentView.findViewById(R.id.ll_content);
		// Clears the container, then adds one inflated TextView per line. Content is split only on
		// "\r\n", so text using bare "\n" stays a single item. A null content leaves the container
		// empty.
		ll_content.removeAllViews();
		if (content != null)
		{
			String[] contentLines = content.split("\r\n");
			for (int i = 0; i < contentLines.length; i++)
			{
				TextView contentText = (TextView) mActivity.getLayoutInflater().inflate(R.layout.alter_dialog_title_patient_item, null);
				contentText.setText(contentLines[i]);
				ll_content.addView(contentText);
			}
		}
		TextView tv_version_name = (TextView) contentView.findViewById(R.id.tv_version_name);
		tv_version_name.setText(version);
		Button btn_left = (Button) contentView.findViewById(R.id.btn_left);
		if (btnString[0] != null)
		{
			btn_left.setText(btnString[0]);
		}
		Button btn_right = (Button) contentView.findViewById(R.id.btn_right);
		if (btnString[1] != null)
		{
			btn_right.setText(btnString[1]);
		}
		// Both buttons run the caller's listener first and then dismiss. A null listener only
		// dismisses.
		btn_left.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (btn_left_listener != null)
				{
					btn_left_listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		btn_right.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (btn_right_listener != null)
				{
					btn_right_listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		dialog.setFocusable(true);
		// Outside touches do not dismiss this dialog, so the user has to pick one of the buttons.
		dialog.setOutsideTouchable(false);
		// the animation like toast
		dialog.setAnimationStyle(android.R.style.Animation_Toast);
		KeyboardUtil.hideSoftInput(mActivity);
		dialog.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * 
	 * @param mActivity
	 * @param btn_left_listener
	 * @param btn_right_listener
	 *            关闭
	 */
	public static void showBindExceptionDialog(final Activity mActivity, String title, String content, String buttonTxt, View.OnClickListener btn_left_listener,
			View.OnClickListener btn_right_listener)
	{
		if (mActivity == null || mActivity.isFinishing())
		{
			return;
		}

		View contentView = mActivity.getLayoutInflater().inflate(R.layout.alter_dialog_bind_exception, null);
		final PopupWindow dialog = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		TextView tv_exception_tip = (TextView) contentView.findViewById(R.id.tv_exception_tip);
		tv_exception_tip.setText(title);
		// The title is drawn with fake bold on its paint rather than a bold typeface.
		tv_exception_tip.getPaint().setFakeBoldText(true);

		ImageView iv_bind_exception_close = (ImageView) contentView.findViewById(R.id.iv_bind_exception_close);
		
		TextView tv_exception_content = (TextView) contentView.findViewById(R.id.tv_exception_content);
		tv_exception_content.setText(content);

		Button btn_confirm = (Button) contentView.findViewById(R.id.btn_confirm);
		btn_confirm.setText(buttonTxt);

		// The confirm button uses btn_left_listener and the close icon uses btn_right_listener.
		// Each runs before the dialog is dismissed.
		btn_confirm.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (btn_left_listener != null)
				{
					btn_left_listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		iv_bind_exception_close.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (btn_right_listener != null)
				{
					btn_right_listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		dialog.setFocusable(true);
		dialog.setOutsideTouchable(false);
		// the animation like toast
		dialog.setAnimationStyle(android.R.style.Animation_Toast);
		
		KeyboardUtil.hideSoftInput(mActivity);
		dialog.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * 显示无数据视图。
	 * 
	 * @param rootBox
	 *            包含列表和无数据视图的根视图。可以为null。
	 * @param message
	 */
	public static void showEmptyView(View rootBox, String message)
	{
		// Icon 0 selects the default no-data icon in showEmptyViewWithListener.
		showEmptyViewWithIcon(rootBox, message, 0);
	}

	/**
	 * 显示无数据视图。
	 * 
	 * @param rootBox
	 *            包含列表和无数据视图的根视图。可以为null。
	 * @param message
	 */
	public static void showEmptyViewWithIcon(View rootBox, String message, int iconRes)
	{
		showEmptyViewWithListener(rootBox, message, iconRes, null);
	}

	/**
	 * 显示无数据视图。
	 * 
	 * @param rootBox
	 *            包含列表和无数据视图的根视图。可以为null。
	 * @param message
	 */
	public static void showEmptyViewWithListener(View rootBox, String message, int iconRes, View.OnClickListener listener)
	{
		// Expects rootBox to contain a view with id list and a placeholder with id rl_no_data.
		// Either view may be missing, and its step is then skipped.
		if (rootBox == null)
		{
			return;
		}
		View listView = rootBox.findViewById(R.id.list);
		View noDataView = rootBox.findViewById(R.id.rl_no_data);
		if (listView != null)
		{
			listView.setVisibility(View.GONE);// 隐藏数据
		}
		if (noDataView != null)
		{
			noDataView.setVisibility(View.VISIBLE);
			TextView tv = (TextView) noDataView.findViewById(R.id.text_no_data_hint);
			ImageView iv = (ImageView) noDataView.findViewById(R.id.img_no_data_icon);
			// A null message shows the default no-data text. An empty string is shown as it is.
			if (message != null)
			{
				tv.setText(message);
			}
			else
			{
				tv.setText("暂无数据");
			}
			if (iconRes != 0)
			{
				iv.setImageResource(iconRes);
			}
			else
			{
				iv.setImageResource(R.drawable.no_data_default);
			}
			// Without a listener, the hint keeps whatever click listener it had before, such as
			// the retry handler set by showLoadFailView.
			if (listener != null)
			{
				tv.setOnClickListener(listener);
			}
		}
	}

	/**
	 * Uses the same layout contract as showEmptyViewWithListener, but with fixed network-failure
	 * text and the load_fail icon. The hint text becomes the retry target.
	 */
	public static void showLoadFailView(View rootBox, View.OnClickListener listener)
	{
		if (rootBox == null)
		{
			return;
		}
		View listView = rootBox.findViewById(R.id.list);
		View noDataView = rootBox.findViewById(R.id.rl_no_data);
		if (listView != null)
		{
			listView.setVisibility(View.GONE);// 隐藏数据
		}
		if (noDataView != null)
		{
			noDataView.setVisibility(View.VISIBLE);
			TextView tv = (TextView) noDataView.findViewById(R.id.text_no_data_hint);
			tv.setText("网络不给力，点击重新加载");
			ImageView iv = (ImageView) noDataView.findViewById(R.id.img_no_data_icon);
			iv.setImageResource(R.drawable.load_fail);
			if (listener != null)
			{
				tv.setOnClickListener(listener);
			}
		}
	}

	/**
	 * 隐藏无数据视图。
	 * 
	 * @param rootBox
	 */
	public static void hideEmptyView(View rootBox)
	{
		if (rootBox == null)
		{
			return;
		}
		// Restores the list and hides the placeholder. Any click listener set on the hint stays
		// attached.
		View listView = rootBox.findViewById(R.id.list);
		View noDataView = rootBox.findViewById(R.id.rl_no_data);
		if (listView != null)
		{
			listView.setVisibility(View.VISIBLE);// 显示数据
		}
		if (noDataView != null)
		{
			noDataView.setVisibility(View.GONE);// 隐藏无数据
		}
	}

	/**
	 * 設置聯網狀態處理
	 * 
	 * @param currState
	 *            當前界面類型
	 * @param state
	 *            聯網狀態
	 * @param message
	 *            錯誤顯示字符串
	 * @param clickListener
	 *            刷新事件
	 */
	public static void setLoadState(final int currState, final Activity activity, int state, String message, final View.OnClickListener clickListener)
	{
		// currState selects the content view: 1 is the PullListView at list, 2 and 4 are the same
		// grid at showDoctorMainGridView, and 3 is the showPersonDetail layout. state selects
		// which child of loadErrorView is visible: 1 content, 2 no data, 3 no network, 4 loading
		// animation.
		PullListView showListView = null;
		GridViewWithHeaderAndFooter showDoctorGridView = null;
		LinearLayout showPersonDetailLinearLayout = null;

		if (currState == 1)// 普通列表頁
		{
			showListView = (PullListView) activity.findViewById(R.id.list);
		}
		else if (currState == 2)// 我的醫生
		{
			showDoctorGridView = (GridViewWithHeaderAndFooter) activity.findViewById(R.id.showDoctorMainGridView);
		}
		else if (currState == 3)// 個人中心詳細介紹
		{
			showPersonDetailLinearLayout = (LinearLayout) activity.findViewById(R.id.showPersonDetail);
		}
		else if (currState == 4)
		{
			showDoctorGridView = (GridViewWithHeaderAndFooter) activity.findViewById(R.id.showDoctorMainGridView);
		}

		View loadErrorView = activity.findViewById(R.id.loadErrorView);
		// Returns before changing any visibility when the activity layout has no loadErrorView.
		if (loadErrorView == null)
			return;

		LinearLayout showNoDataLinearLayout = (LinearLayout) loadErrorView.findViewById(R.id.noDataLinearLayout);
		LinearLayout showNoNetLinearLayout = (LinearLayout) loadErrorView.findViewById(R.id.noNetLinearLayout);
		LinearLayout showLoadAnimationLinearLayout = (LinearLayout) loadErrorView.findViewById(R.id.showLoadAnimationLinearLayout);

		// A state value other than 1 to 4 matches no branch and leaves every view as it was.
		if (state == 1)// 加载完成
		{
			if (currState == 1)// 普通列表頁
			{
				showListView.setVisibility(View.VISIBLE);
			}
			else if (currState == 2)// 我的醫生
			{
				showDoctorGridView.setVisibility(View.VISIBLE);
			}
			else if (currState == 3)// 個人中心詳細介紹
			{
				showPersonDetailLinearLayout.setVisibility(View.VISIBLE);
			}
			else if (currState == 4)
			{
				showDoctorGridView.setVisibility(View.VISIBLE);
			}
			loadErrorView.setVisibility(View.GONE);
			showNoDataLinearLayout.setVisibility(View.GONE);
			showNoNetLinearLayout.setVisibility(View.GONE);
			showLoadAnimationLinearLayout.setVisibility(View.GONE);
		}
		else if (state == 2)// 无数据
		{
			if (currState == 1)// 普通列表頁
			{
				showListView.setVisibility(View.GONE);
			}
			else if (currState == 2)// 我的醫生
			{
				showDoctorGridView.setVisibility(View.GONE);
			}
			else if (currState == 3)// 個人中心詳細介紹
			{
				showPersonDetailLinearLayout.setVisibility(View.GONE);
			}
			else if (currState == 4)
			{
				showDoctorGridView.setVisibility(View.GONE);
			}

			loadErrorView.setVisibility(View.VISIBLE);
			showNoDataLinearLayout.setVisibility(View.VISIBLE);
			showNoNetLinearLayout.setVisibility(View.GONE);
			showLoadAnimationLinearLayout.setVisibility(View.GONE);

			TextView showNoneDataPromptTextView = (TextView) loadErrorView.findViewById(R.id.none_message_text);
			// The caller's message replaces the no-data prompt text.
			showNoneDataPromptTextView.setText(message);
		}
		else if (state == 3)// 无网络
		{
			if (currState == 1)// 普通列表頁
			{
				showListView.setVisibility(View.GONE);
			}
			else if (currState == 2)// 我的醫生
			{
				showDoctorGridView.setVisibility(View.GONE);
			}
			else if (currState == 3)// 個人中心詳細介紹
			{
				showPersonDetailLinearLayout.setVisibility(View.GONE);
			}
			else if (currState == 4)
			{
				showDoctorGridView.setVisibility(View.GONE);
			}

			loadErrorView.setVisibility(View.VISIBLE);
			showNoDataLinearLayout.setVisibility(View.GONE);
			showNoNetLinearLayout.setVisibility(View.VISIBLE);
			showLoadAnimationLinearLayout.setVisibility(View.GONE);

			TextView showNoNetWorkPromptTextView = (TextView) showNoNetLinearLayout.findViewById(R.id.showNoneNetWorkPrompt);
			showNoNetWorkPromptTextView.setText(message);

			final Button refreshNetWorkButton = (Button) showNoNetLinearLayout.findViewById(R.id.refreshNetWorkBtn);
			// The refresh button checks connectivity on each tap. When offline, it shows the
			// off-line toast and skips the caller; when online, it runs clickListener if non-null.
			// Each state-3 call replaces the previous listener on this button.
			refreshNetWorkButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					boolean isOffLine = ApiClient.isNetworkUnavailable(activity);
					if (isOffLine)
						ToastUtils.showToast(activity, activity.getString(R.string.off_line_cation));
					else if (clickListener != null)
						clickListener.onClick(v);
				}
			});
		}
		else if (state == 4)// 加载动画
		{
			if (currState == 1)// 普通列表頁
			{
				showListView.setVisibility(View.GONE);
			}
			else if (currState == 2)// 我的醫生
			{
				showDoctorGridView.setVisibility(View.GONE);
			}
			else if (currState == 3)// 個人中心詳細介紹
			{
				showPersonDetailLinearLayout.setVisibility(View.GONE);
			}
			else if (currState == 4)
			{
				showDoctorGridView.setVisibility(View.GONE);
			}

			loadErrorView.setVisibility(View.VISIBLE);
			showNoDataLinearLayout.setVisibility(View.GONE);
			showNoNetLinearLayout.setVisibility(View.GONE);
			showLoadAnimationLinearLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示分享对话框。
	 * 
	 * @param activity
	 * @param title
	 * @param content
	 * @param targetUrl
	 * @param imageUrl
	 * @return 弹出的PopupWindow实例
	 */
	public static PopupWindow showShareDialog(final Activity activity, String title, String content, final String targetUrl, String imageUrl)
	{
		// Returns null without inflating anything when the activity or window is missing.
		if (activity == null || activity.getWindow() == null)
		{
			return null;
		}

		View view = activity.getLayoutInflater().inflate(R.layout.alert_share_article, null);

		TextView shareQQ = (TextView) view.findViewById(R.id.patient_share_qq);
		TextView shareQZone = (TextView) view.findViewById(R.id.patient_share_qzone);
		TextView shareWX = (TextView) view.findViewById(R.id.patient_share_weixin);
		TextView shareWXFriends = (TextView) view.findViewById(R.id.patient_share_weixin_friends);
		TextView shareSina = (TextView) view.findViewById(R.id.patient_share_sina);
		Button cancelShare = (Button) view.findViewById(R.id.cancel_share);

		final PopupWindow mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// On success, shows a toast naming the platform and posts to article/share with an empty
		// response handler. An error only shows a toast, and cancel does nothing.
		UMShareListener mShareListener = new UMShareListener()
		{
			@Override
			public void onResult(final SHARE_MEDIA share_media)
			{
				Toast.makeText(activity, share_media + " 分享成功啦", Toast.LENGTH_SHORT).show();
				RequestSender.request(activity, null, "article/share", Request.Method.POST, new Response.Listener<JSONObject>()
				{
					@Override
					public void onResponse(JSONObject jsonObj)
					{
					}
				});
			}

			@Override
			public void onError(SHARE_MEDIA share_media, Throwable throwable)
			{
				Toast.makeText(activity, share_media + " 分享失败啦", Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onCancel(SHARE_MEDIA share_media)
			{
			}
		};

		// A null or empty title falls back to the article_title string. A longer title is cut to
		// its first 30 characters, so a 45-character title keeps 30. A whitespace-only title is
		// kept, because isEmpty does not trim.
		if (TextUtils.isEmpty(title))
		{
			title = activity.getResources().getString(R.string.article_title);
		}
		else
		{
			if (title.length() > 30)
			{
				title = title.substring(0, 30);
			}
		}
		// 设置友盟分享
		UMImage thumb;
		// Without an image URL, the bundled app_icon_share drawable is used as the thumbnail.
		if (TextUtils.isEmpty(imageUrl))
		{
			thumb = new UMImage(activity, R.drawable.app_icon_share);
		}
		else
		{
			thumb = new UMImage(activity, imageUrl);
		}
		// Unlike the title check, this one trims, so null or blank content gets the default
		// description. Content longer than 40 characters is cut to 40.
		if (content == null || content.trim().length() == 0)
		{
			content = "肿瘤好医生为您提供及时的疗程进度、实用的肿瘤知识、个性化的康复指导。";
		}
		else
		{
			if (content.length() > 40)
			{
				content = content.substring(0, 40);
			}
		}
		// Copies into final locals because title and content were reassigned above, and the
		// anonymous listeners below can only capture unchanging values.
		final String shareTitle = title;
		final String shareText = content;
		final UMImage shareImage = thumb;
		// Each share listener dismisses the sheet first, then starts a ShareAction for its
		// platform with the same image, target URL, title, text and callback.
		OnClickListener shareQQListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPopWindow.dismiss();
				new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).withMedia(shareImage).withTargetUrl(targetUrl).withTitle(shareTitle).withText(shareText)
						.setCallback(mShareListener).share();
			}
		};

		OnClickListener shareQZoneListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPopWindow.dismiss();
				new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE).withMedia(shareImage).withTargetUrl(targetUrl).withTitle(shareTitle).withText(shareText)
						.setCallback(mShareListener).share();
			}
		};

		OnClickListener shareWXListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPopWindow.dismiss();
				new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(shareImage).withTargetUrl(targetUrl).withTitle(shareTitle).withText(shareText)
						.setCallback(mShareListener).share();
			}
		};

		OnClickListener shareWXFriendsListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPopWindow.dismiss();
				new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(shareImage).withTargetUrl(targetUrl).withTitle(shareTitle)
						.withText(shareText).setCallback(mShareListener).share();
			}
		};
		OnClickListener shareSinaListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPopWindow.dismiss();
				new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA).withMedia(shareImage).withTargetUrl(targetUrl).withTitle(shareTitle).withText(shareText)
						.setCallback(mShareListener).share();
			}
		};
		// Cancel only dismisses the sheet and starts no share.
		OnClickListener cancelShareListener = new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				mPopWindow.dismiss();
			}
		};

		shareQQ.setOnClickListener(shareQQListener);
		shareQZone.setOnClickListener(shareQZoneListener);
		shareWX.setOnClickListener(shareWXListener);
		shareWXFriends.setOnClickListener(shareWXFriendsListener);
		shareSina.setOnClickListener(shareSinaListener);
		cancelShare.setOnClickListener(cancelShareListener);

		mPopWindow.setFocusable(true);
		mPopWindow.setOutsideTouchable(true);

		ColorDrawable cd = new ColorDrawable(activity.getResources().getColor(R.color.half_colorless));
		mPopWindow.setBackgroundDrawable(cd);
		mPopWindow.setBackgroundDrawable(cd);

		// Shown full-screen and centered over the decor view, and returned so the caller can
		// dismiss it.
		mPopWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

		return mPopWindow;

	}
}
