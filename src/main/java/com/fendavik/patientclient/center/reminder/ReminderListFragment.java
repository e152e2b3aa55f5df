/*
 * Shows a calendar that marks the days with medication plans and, below it, one card for each
 * reminder on the selected day. Each resume fetches the reminder list for selectedDate and the
 * list of planned dates; both responses carry AES-encrypted JSON arrays that are decrypted before
 * parsing. Picking a day stores it in selectedDate and reloads the list, and tapping a card opens
 * AddReminderActivity for that reminder. onDataReady pulls push reminder data and has
 * AccountManager schedule or cancel local reminders. setupCalendar needs calendarView, so it runs
 * only after view injection.
 */
package com.fendavik.patientclient.center.reminder;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.base.BaseFragment;
import com.fendavik.patientclient.entity.Clock;
import com.fendavik.patientclient.entity.HttpResponse;
import com.fendavik.patientclient.entity.Reminder;
import com.fendavik.patientclient.util.RequestSender;
import com.fendavik.patientclient.view.calendarview.CalendarView;
import com.fendavik.patientclient.view.calendarview.DateMode;
import com.fendavik.support.codec.AesUtil;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.DialogHelper;
import com.fendavik.support.toast.JsonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReminderListFragment extends BaseFragment {
    /**
     * One pattern serves request parameters, server dates and clock times, all 14-digit
     * year-to-second strings.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Created lazily by loadReminders and refilled by each list response; renderReminders builds
     * the cards from it.
     */
    private List<Reminder> reminders;
    /**
     * Day whose reminders are listed, in dateTimeFormat. It stays null until the user picks a day
     * or loadReminders sets it to the current moment.
     */
    private String selectedDate;
    @ViewInject(R.id.ll_reminder)
    private LinearLayout reminderContainer;
    @ViewInject(R.id.calendarView)
    private CalendarView calendarView;

    /**
     * Marks planned days on the calendar by replacing its schedule list with the server's dates.
     * On a non-200 code it still hides the loading dialog but leaves the calendar unchanged.
     */
    public void loadScheduledDates() {
        JSONObject jsonObject = new JSONObject();
        RequestSender.request(getActivity(), jsonObject,
                "medicalremind/plans/dates/v36", 1, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        DialogHelper.hideLoading();
                        HttpResponse httpResponse = JsonUtils.fromJson(response.toString(), HttpResponse.class);
                        if (httpResponse.getCode() != 200) {
                            return;
                        }
                        try {
                            JSONArray jsonArray = new JSONArray(AesUtil.decrypt(httpResponse.getData()));
                            // Clearing first drops days that the server no longer returns, so they
                            // lose their mark after refreshView.
                            if (calendarView.getScheduleList() != null) {
                                calendarView.getScheduleList().clear();
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // A single unparsable entry throws, which jumps to the catch and
                                // leaves the earlier entries added and the view not refreshed.
                                Date date = dateTimeFormat.parse(jsonArray.getString(i));
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(date);
                                calendarView.getScheduleList().add(calendar);
                            }
                            // The response can arrive after the fragment is detached, when
                            // getActivity is null; the activity is then not told whether to show
                            // or hide content.
                            if (getActivity() != null) {
                                if (jsonArray.length() == 0) {
                                    ((MedicalReminderActivity) getActivity()).hideContentIfEmpty(ReminderListFragment.this);
                                } else {
                                    ((MedicalReminderActivity) getActivity()).showContent(ReminderListFragment.this);
                                }
                            }
                            calendarView.refreshView();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Limits selection to today onward, and every picked day reloads the list. The loading dialog
     * shown here is closed by hideLoading in the first response callback.
     */
    public void setupCalendar() {
        calendarView.setMinDate(Calendar.getInstance());
        calendarView.setOnDateSelectedListener(new CalendarView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(DateMode dateMode) {
                // Starts from the current moment, so only year, month and day change and the time
                // of day stays the current one.
                Calendar calendar =Calendar.getInstance();
                calendar.set(Calendar.YEAR,dateMode.getYear());
                calendar.set(Calendar.MONTH,dateMode.getMonth());
                calendar.set(Calendar.DATE,dateMode.getDayOfMonth());
                selectedDate = dateTimeFormat.format(calendar.getTime());
                loadReminders();
            }
        });
        DialogHelper.showLoading(getActivity());
    }

    /**
     * Rebuilds every card from reminders. Removing the old views first keeps repeated calls from
     * stacking duplicate cards.
     */
    public void renderReminders() {
        try {
            reminderContainer.removeAllViews();
            for (int i = 0; i < reminders.size(); i++) {
                final Reminder reminder = reminders.get(i);
                View v = getActivity().getLayoutInflater().inflate(R.layout.reminder_list_item, null);
                TextView nameView = (TextView) v.findViewById(R.id.text_drug_name);
                TextView dosageView = (TextView) v.findViewById(R.id.text_dosage_unit);
                TextView usageView = (TextView) v.findViewById(R.id.text_instruction);
                GridView clockView = (GridView) v.findViewById(R.id.gride_time);
                nameView.setText(reminder.getMedicalName());
                // Dosage and unit are joined with no separator, so a dosage of 2 with unit
                // "tablets" shows "2tablets".
                dosageView.setText(reminder.getDosage() + reminder.getUnitName());
                usageView.setText(reminder.getMedicineIntroduce());
                clockView.setAdapter(new ClockAdapter(reminder.getClockList()));
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity().getApplicationContext(), AddReminderActivity.class);
                        intent.putExtra("remindUid", reminder.getRemindUid());
                        // Returning from AddReminderActivity triggers onResume, which reloads both
                        // the list and the calendar marks.
                        startActivityForResult(intent, 101);
                    }
                });
                reminderContainer.addView(v);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(inflate2(inflater, R.layout.fragment_reminder_list));
        // The injection fills reminderContainer and calendarView, which setupCalendar and the
        // callbacks use.
        ViewUtils.inject(this, getRootView());
        setupCalendar();
        return getRootView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running both requests on every resume keeps the cards and the calendar marks current
        // after edits made in other screens.
        loadReminders();
        loadScheduledDates();
    }

    @Override
    public void onDataReady(Object data) {
        pullPushMessages();
    }

    /**
     * Sends an empty body to the push endpoint. Non-null data is decrypted into an array of
     * reminders to schedule; null data cancels all medical reminders. A non-200 code changes
     * nothing.
     */
    public void pullPushMessages() {
        JSONObject jsonObject = new JSONObject();
        ApiClient.postWithModeNoError(getActivity(), jsonObject,
                "medicalremind/push", 1, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        HttpResponse httpResponse = JsonUtils.fromJson(jsonObject.toString(), HttpResponse.class);
                        if (httpResponse.getCode() != 200) {
                            return;
                        }
                        try {
                            if (httpResponse.getData() != null) {
                                JSONArray mReminders = new JSONArray(httpResponse.getDecryptDataStr());
                                AccountManager.getInstance().scheduleMedicalReminders(getActivity().getApplicationContext(), mReminders);
                            } else {
                                AccountManager.getInstance().cancelMedicalReminders(getActivity().getApplicationContext());
                            }
                            calendarView.refreshView();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Makes sure the list exists before its callback clears it, and defaults the day to now. A
     * successful response replaces the whole list and re-renders it; an error only hides the
     * loading dialog.
     */
    public void loadReminders() {
        if (reminders == null) {
            reminders = new ArrayList<Reminder>();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            if (selectedDate == null) {
                selectedDate = dateTimeFormat.format(new Date());
            }
            jsonObject.put("medicineTime", selectedDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestSender.request(getActivity(), jsonObject,
                "medicalremind/plans/list/v36", 1, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        DialogHelper.hideLoading();
                        HttpResponse httpResponse = JsonUtils.fromJson(response.toString(), HttpResponse.class);
                        if (httpResponse.getCode() != 200) {
                            return;
                        }
                        try {
                            // The list is cleared before parsing, so a JSON error partway through
                            // leaves a partial list and skips the re-render.
                            reminders.clear();
                            JSONArray jsonArray = new JSONArray(AesUtil.decrypt(httpResponse.getData()));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Reminder reminder = JsonUtils.fromJson(jsonArray.getJSONObject(i).toString(),
                                        Reminder.class);
                                reminders.add(reminder);
                            }
                            renderReminders();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        DialogHelper.hideLoading();
                    }
                });
    }

    /**
     * Fills a reminder card's grid with one centered text view per clock time.
     */
    class ClockAdapter extends BaseAdapter {
        private List<Clock> clocks;

        public ClockAdapter(List<Clock> clocks) {
            super();
            this.clocks = clocks;
        }

        @Override
        public int getCount() {
            // A null clock list gives an empty grid instead of an exception.
            return clocks == null ? 0 : clocks.size();
        }

        @Override
        public Object getItem(int i) {
            return clocks.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new view is built on every call and the recycled view argument is ignored.
            final TextView clockView = new TextView(getActivity().getApplicationContext());
            try {
                Calendar now = Calendar.getInstance();
                Calendar calendar = Calendar.getInstance();
                // The time is parsed from its 14-digit string, then moved to today's year and day,
                // so only the time of day is compared with now. At 09:30, an 08:00 clock is gray
                // and a 12:00 clock is light_black, whatever day is selected.
                calendar.setTime(dateTimeFormat.parse(clocks.get(i).getTime()));
                calendar.set(Calendar.YEAR, now.get(Calendar.YEAR));
                calendar.set(Calendar.DAY_OF_YEAR, now.get(Calendar.DAY_OF_YEAR));
                clockView.setText(timeFormat.format(calendar.getTime()));
                if (calendar.compareTo(now) < 0) {
                    clockView.setTextColor(getResources().getColor(R.color.gray_text));
                } else {
                    clockView.setTextColor(getResources().getColor(R.color.light_black));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            clockView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            clockView.setGravity(Gravity.CENTER);
            return clockView;
        }
    }
}
