/*
 * Formats 14-digit year-to-second strings and shows a dialog date picker that writes the chosen
 * day into a caller's Calendar. The string formatters keep their pieces in static fields, which
 * each call overwrites. showAge fills a TextView with a year difference and ignores bad input.
 */
package com.fendavik.patientclient.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;

import com.fendavik.patientclient.R;
import com.fendavik.support.toast.KeyboardUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	private static String year;
	private static String month;
	private static String day;
	private static String hour;
	private static String minute;
	private static String second;
	private static String text;


	/**
	 * Age is only the difference between the leading four digits of the two years. A birth string
	 * starting 1990, read in year 2020, gives 30 even before the birthday. Any parse failure is
	 * swallowed and leaves the view unchanged.
	 */
	public static void showAge(String birthTime, TextView ageView) {
		if (TextUtils.isEmpty(birthTime)) {
			return;
		}
		try {
			// 取得当前系统时间
			int nowYear = Integer.parseInt(new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date(System.currentTimeMillis())).substring(0, 4));
			// 取得出生日期
			int birth = Integer.parseInt(birthTime.substring(0, 4));
			int age = nowYear - birth;
			ageView.setText("" + age);
		} catch (Exception e) {
		}
	}

	/**
	 * Needs at least 14 characters, or substring throws. For example, "12345678901234" gives
	 * "1234-56-78 90:12:34".
	 */
	public static String formatDateTime(String time) {
		if (TextUtils.isEmpty(time)) {
			return null;
		}
		year = time.substring(0, 4);
		month = time.substring(4, 6);
		day = time.substring(6, 8);
		hour = time.substring(8, 10);
		minute = time.substring(10, 12);
		second = time.substring(12, 14);
		text = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
		return text;
	}

	/**
	 * Returns null for fewer than 8 characters; "12345678" gives "1234年56月78日".
	 */
	public static String formatChineseDate(String time) {
		if (TextUtils.isEmpty(time) || time.length() < 8) {
			return null;
		}
		year = time.substring(0, 4);
		month = time.substring(4, 6);
		day = time.substring(6, 8);
		text = year + "年" + month + "月" + day + "日";
		return text;
	}

	/**
	 * The given calendar is clamped into the min/max range and changed in place as the user
	 * scrolls. Cancel does not undo those
	 * changes, and OK only calls the listener, which reads the calendar.
	 */
	public static void showDatePicker(Activity context, final Calendar calendar, Date maxDate, Date minDate, final View.OnClickListener listener) {
		KeyboardUtil.hideKeyboard(context);
		final AlertDialog dialog = new AlertDialog.Builder(context, R.style.timePickerStyle).create();
		// The dialog is shown before its window gets the custom layout, so the views below are
		// found in that window.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.date_selection_picker);
		final TextView title = (TextView) window.findViewById(R.id.text_title);

		final DatePicker dateView = (DatePicker) window.findViewById(R.id.date_picker);

		try {
			// The month is zero-based, so the title adds 1 while the calendar stores it unchanged.
			dateView.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
						@Override
						public void onDateChanged(DatePicker datePicker, int i, int i1, int i2) {
							title.setText("");
							calendar.set(Calendar.YEAR, i);
							calendar.set(Calendar.MONTH, i1);
							calendar.set(Calendar.DAY_OF_MONTH, i2);
							title.append(i + " 年 ");
							title.append(i1 + 1 + " 月 ");
							title.append(i2 + " 日");
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Setting the bounds after init can move the picker's date into range.
		if (maxDate != null) {
			dateView.setMaxDate(maxDate.getTime());
		}

		if (minDate != null) {
			dateView.setMinDate(minDate.getTime());
		}
		// Copies the picker's current, possibly clamped date into calendar and the title so both
		// match what is shown.
		calendar.set(dateView.getYear(), dateView.getMonth(), dateView.getDayOfMonth());
		title.setText("");
		title.append(dateView.getYear() + " 年 ");
		title.append(dateView.getMonth() + 1 + " 月 ");
		title.append(dateView.getDayOfMonth() + " 日");

		TextView okButton = (TextView) window.findViewById(R.id.text_submit);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener runs before dismiss and is expected to read the updated calendar.
				listener.onClick(view);
				dialog.dismiss();
			}
		});
		TextView cancelButton = (TextView) window.findViewById(R.id.text_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}
}
