/*
 * Builds and shows the app's modal UI: one shared loading popup, a tappable string list in an
 * AlertDialog, an options menu, and two-button confirm popups with or without a title. Only the
 * loading popup keeps state between calls, in the static loadingPopup field, so showLoading and
 * hideLoading work as a pair. Every other dialog is built fresh from a layout and shown after the
 * soft keyboard is hidden. Each click handler dismisses the dialog and forwards the click to the
 * caller's listener.
 */
package com.fendavik.support.toast;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendavik.patientclient.R;
import com.fendavik.support.LayoutRes;
import com.fendavik.support.ViewIdResources;
import com.fendavik.support.view.LoadingPopup;

import java.util.List;

public class DialogHelper {
    /**
     * Holds the loading popup currently on screen, or null. showLoading sets it and hideLoading
     * clears it.
     */
    private static PopupWindow loadingPopup;

    /**
     * 显示加载对话框
     */
    public static void showLoading(Activity context) {
        showLoading(context, "正在加载...");
    }

    public static void showLoading(Activity context, String message) {
        showLoading(context, message, null);
    }

    public static void showLoading(Activity context, String message, PopupWindow.OnDismissListener onDismissListener) {
        // 先隐藏之前的加载对话框
        hideLoading();

        // hideLoading has just nulled the field, so this always builds a new LoadingPopup bound to
        // the activity passed in.
        if (loadingPopup == null) {
            loadingPopup = new LoadingPopup(context);
        }

        // If the listener is null, no dismiss callback is set on the new popup.
        if (onDismissListener != null)
            loadingPopup.setOnDismissListener(onDismissListener);

        ((LoadingPopup) loadingPopup).showWithMessage(message);
    }


    /**
     * 隐藏加载对话框
     */
    public static boolean hideLoading() {
        // Returns true only if a popup was held, so callers can tell whether anything was
        // dismissed. The field is nulled so the next showLoading starts fresh.
        if (loadingPopup != null) {
            ((LoadingPopup) loadingPopup).dismissPopup();
            loadingPopup = null;
            return true;
        }
        return false;
    }


    /**
     * 显示字符串列表对话框
     *
     * @param context 上下文
     * @param list    待填充列表
     */
    public static void showListDialog(final Activity context, List<String> list, final AdapterView.OnItemClickListener onItemClickListener) {
        if (context == null) return;

        // A null or empty list shows a toast instead of an empty dialog.
        if (list == null || list.size() == 0) {
            ToastUtils.showToast(context.getApplicationContext(), "没有可选内容");
            return;
        }

        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
        // show() runs before setContentView so the custom layout replaces the content the
        // AlertDialog installs when it is first shown.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(LayoutRes.dialog_str_list);
        ListView listView = (ListView) window.findViewById(ViewIdResources.list);
        // Each string is bound to the text view inside the item layout.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context.getApplicationContext(),
                LayoutRes.str_list_item, ViewIdResources.text, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes before the caller's listener runs.
                dialog.dismiss();
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(parent, view, position, id);
            }
        });

        // The keyboard is hidden after the dialog appears, so it does not cover the list.
        KeyboardUtil.hideKeyboard(context);
    }

    //底部弹出
    public static void showOptionsMenu(final Activity context, String[] menu, int colors[], View.OnClickListener[] onClickListeners) {
        LayoutInflater inflater = context.getLayoutInflater();
        final View view = inflater.inflate(LayoutRes.options_menu, null);
        // The popup fills the whole screen, and the options layout places the rows inside it.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Button btnCancel = (Button) view.findViewById(ViewIdResources.btn_cancel);
        LinearLayout layout = (LinearLayout) view.findViewById(ViewIdResources.ll_more);
        // Rows follow the order of menu. colors and onClickListeners are matched by index and may
        // be null or shorter than menu; a missing color keeps the layout's default.
        for (int i = 0; i < menu.length; i++) {
            View alertItem = inflater.inflate(LayoutRes.options_menu_item, null);
            TextView header = (TextView) alertItem.findViewById(ViewIdResources.txt_alert_item);
            header.setText(menu[i]);
            if (colors != null && colors.length > i) {
                header.setTextColor(colors[i]);
            }
            // Only the first row hides its line view; every later row keeps it.
            if (i == 0) {
                View line = alertItem.findViewById(ViewIdResources.line);
                line.setVisibility(View.GONE);
            }

            // A row with no matching listener gets no click handler, so tapping it leaves the menu
            // open.
            if (onClickListeners != null && i < onClickListeners.length) {
                // The index is copied to a final local so the click handler can read it.
                final int position = i;
                alertItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        // A null entry in the array only closes the menu.
                        if (onClickListeners[position] != null) {
                            onClickListeners[position].onClick(view);
                        }

                    }
                });
            }
            layout.addView(alertItem);
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        // With focus, outside touches and a background drawable all set, a back press or an
        // outside touch can dismiss the popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x7f323232));
        popupWindow.setAnimationStyle(android.R.style.Animation_Toast);


        KeyboardUtil.hideKeyboard(context);
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }


    public static void showDoubleDialog(final Activity activity, String content,
                                        String[] titles,
                                        View.OnClickListener listener1,
                                        View.OnClickListener listener2) {
        // Delegates with the tip text hidden.
        showDoubleDialogWithTip(activity, content, titles, listener1, listener2, false);
    }


    /**
     * 双按钮弹出窗口，可显示提示文本
     */
    public static void showDoubleDialogWithTip(final Activity activity, String content,
                                               String[] titles,
                                               final View.OnClickListener listener1,
                                               final View.OnClickListener listener2, boolean isTip) {
        // Nothing is shown for a null or finishing activity.
        if (activity == null) return;
        if (activity.isFinishing()) return;
        LayoutInflater inflater = activity.getLayoutInflater();
        final View cv = inflater.inflate(LayoutRes.alter_dialog_double, null);
        final PopupWindow popWin = new PopupWindow(cv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView txtContent = (TextView) cv.findViewById(ViewIdResources.txt_content);
        TextView tv_content_tip = (TextView) cv.findViewById(ViewIdResources.tv_content_tip);
        // isTip only toggles the visibility of the tip text view; its text comes from the layout.
        if (isTip)
            tv_content_tip.setVisibility(View.VISIBLE);
        else
            tv_content_tip.setVisibility(View.GONE);

        txtContent.setText(content);
        Button btnLeft = (Button) cv.findViewById(ViewIdResources.btn_left);
        // titles must hold at least two entries: index 0 labels the left button and index 1 the
        // right. A null entry keeps the layout's default label.
        if (titles[0] != null)
            btnLeft.setText(titles[0]);
        Button btnRight = (Button) cv.findViewById(ViewIdResources.btn_right);
        if (titles[1] != null)
            btnRight.setText(titles[1]);

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the list and the options menu, here the caller's listener runs before the
                // popup is dismissed.
                if (listener1 != null)
                    listener1.onClick(v);
                popWin.dismiss();
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener2 != null)
                    listener2.onClick(v);
                popWin.dismiss();
            }
        });
        // These settings match the options menu, so outside touches can close this popup too.
        popWin.setFocusable(true);
        popWin.setOutsideTouchable(true);
        popWin.setBackgroundDrawable(new ColorDrawable(0x7f323232));

        KeyboardUtil.hideKeyboard(activity);
        popWin.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 带标题的弹出窗口
     */
    public static void showTitleDialog(final Activity activity, String title, String content,
                                       String[] titles,
                                       final View.OnClickListener listener1,
                                       final View.OnClickListener listener2) {
        // Uses the same guards as showDoubleDialogWithTip: nothing is shown for a null or
        // finishing activity.
        if (activity == null) return;
        if (activity.isFinishing()) return;
        LayoutInflater inflater = activity.getLayoutInflater();
        final View cv = inflater.inflate(LayoutRes.alter_dialog_title, null);
        final PopupWindow popWin = new PopupWindow(cv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView txtContent = (TextView) cv.findViewById(ViewIdResources.txt_content);
        txtContent.setText(content);
        TextView txtTitle = (TextView) cv.findViewById(ViewIdResources.txt_title);
        txtTitle.setText(title);
        Button btnLeft = (Button) cv.findViewById(ViewIdResources.btn_left);
        // titles needs at least two entries here as well, and a null entry keeps the default
        // label.
        if (titles[0] != null)
            btnLeft.setText(titles[0]);
        Button btnRight = (Button) cv.findViewById(ViewIdResources.btn_right);
        if (titles[1] != null)
            btnRight.setText(titles[1]);

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first, then the popup closes.
                if (listener1 != null)
                    listener1.onClick(v);
                popWin.dismiss();
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener2 != null)
                    listener2.onClick(v);
                popWin.dismiss();
            }
        });
        popWin.setFocusable(true);
        // Outside touches are turned off and no background drawable is set, unlike the double
        // dialog, so the buttons are the intended way to close it.
        popWin.setOutsideTouchable(false);
        popWin.setAnimationStyle(android.R.style.Animation_Toast);


        // The keyboard is hidden before the popup is placed at the centre of the decor view.
        KeyboardUtil.hideKeyboard(activity);
        popWin.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
