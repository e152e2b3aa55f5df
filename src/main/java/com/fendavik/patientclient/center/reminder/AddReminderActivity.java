/*
 * Runs one Android screen that creates a new medication reminder or edits an existing one, and
 * saves it to the server. initView picks the mode from the "remindUid" intent extra. In edit mode,
 * loadReminder fetches and decrypts the reminder, then calls fillViews and loadOptions. In add
 * mode, a default Reminder with three clocks is built locally, then the same two methods run. The
 * selection dialogs and the clock rows write straight into the shared reminder object and its
 * TextViews, while selectedCalendar carries the time between clock taps and showTimeDialog.
 * saveReminder checks the views and the clockTimes list that refreshClockList keeps, then posts
 * the reminder.
 */
package com.fendavik.patientclient.center.reminder;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.entity.Clock;
import com.fendavik.patientclient.entity.Reminder;
import com.fendavik.patientclient.entity.Unit;
import com.fendavik.patientclient.view.calendarview.CalendarView;
import com.fendavik.patientclient.view.calendarview.DateMode;
import com.fendavik.support.codec.AesUtil;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.DialogHelper;
import com.fendavik.support.toast.JsonUtils;
import com.fendavik.support.toast.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a single Reminder that every dialog edits in place; nothing reaches the server until
 * saveReminder posts the whole object.
 */
public class AddReminderActivity  extends BaseActivity {

    private Button deleteButton;
    private Button reduceButton;
    private Button addButton;
    private EditText drugNameEdit;
    private TextView dosageText, unitText, instructionText, startTimeText, cycleText;
    private LinearLayout clockContainer;
    private LinearLayout bottomLayout;
    /**
     * Null in edit mode until loadReminder's response arrives, which is why most dialogs first
     * check it and show a "loading" toast.
     */
    private Reminder reminder;

    /**
     * Scratch calendar shared by the add button, clock-row taps and showTimeDialog; the picker
     * writes hour and minute into it, and submit copies its time into a Clock.
     */
    private Calendar selectedCalendar;

    /**
     * Every stored time, both beginMedicineTime and each Clock time, uses this pattern of year
     * through second with no separators; the other two formats are only for display and
     * comparison.
     */
    private SimpleDateFormat fullTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Holds HH:mm strings rebuilt on each refreshClockList call, so two clocks at the same minute
     * count as duplicates whatever their date part.
     */
    private List<String> clockTimes = new ArrayList<>(); //闹钟时间集合 用于检查是否有重复时间
    /**
     * Defaults to false and is set to true only when the intent has no "remindUid" extra; it
     * decides the defaults in loadOptions, the cycle filtering and which fields fillViews locks.
     */
    private boolean isAddMode;

    /**
     * Created at the end of initView; showDateDialog and showTimeDialog each create a fresh dialog
     * from it, so they depend on initView having run.
     */
    private Builder dialogBuilder;


    /**
     * Called from onCreate after setContentView, so every findViewById here resolves against
     * activity_add_reminder. In edit mode the request is asynchronous, so reminder stays null
     * until the response comes in.
     */
    public void initView() {
        btn_top_right.setText("保存");
        btn_top_right.setVisibility(View.VISIBLE);

        clockContainer = (LinearLayout) findViewById(R.id.ll_clock);
        dosageText = (TextView) findViewById(R.id.text_dosage_chose);
        unitText = (TextView) findViewById(R.id.text_unit_chose);
        instructionText = (TextView) findViewById(R.id.text_instruction);
        cycleText = (TextView) findViewById(R.id.text_cycle);
        startTimeText = (TextView) findViewById(R.id.text_start_time);
        drugNameEdit = (EditText) findViewById(R.id.edit_drug_name);
        addButton = (Button) findViewById(R.id.btn_add);
        reduceButton = (Button) findViewById(R.id.btn_reduce);
        deleteButton = (Button) findViewById(R.id.btn_delete);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);

        // Only the presence of the extra chooses edit mode; its int value is read again in
        // loadReminder's response.
        if (getIntent().hasExtra("remindUid")) {
            setTopTitle("编辑用药提醒");
            loadReminder(getIntent().getIntExtra("remindUid", 0));
        } else {
            setTopTitle("添加用药提醒");
            isAddMode = true;
            deleteButton.setVisibility(View.GONE);
            reminder = new Reminder();

            //初始化reminder的值
            reminder.setBeginMedicineTime(fullTimeFormat.format(new Date()));
            reminder.setDosage(1f);
            // Label and day count are set as a pair, and they agree: formatCycleDays(7) gives 7 /
            // 7 = 1 and so "1周（7天）".
            reminder.setMedicineCycle("1周（7天）");
            reminder.setMedicineCycleDays(7);
            reminder.setMedicineIntroduce("饭后服用");
            // Only the display name is set here; unitKeyWord, which saveReminder sends, is filled
            // in later by loadOptions when it finds the option whose cnName is "粒".
            reminder.setUnitName("粒");

            ArrayList<Clock> clocks = new ArrayList<>();
            // Builds three enabled clocks for today at 08:00, 12:00 and 18:00. Only hour, minute
            // and second are overwritten, so the date part is today's.
            for (int i = 1; i <= 3; i++) {
                Calendar calendar = Calendar.getInstance();
                Clock clock = new Clock();
                clock.setIsOpen(1);
                if (i == 1) {
                    calendar.set(Calendar.HOUR_OF_DAY, 8);
                } else if (i == 2) {
                    calendar.set(Calendar.HOUR_OF_DAY, 12);
                } else if (i == 3) {
                    calendar.set(Calendar.HOUR_OF_DAY, 18);
                }
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);

                clock.setTime(fullTimeFormat.format(calendar.getTime()));
                clocks.add(clock);
            }

            reminder.setClockList(clocks);
            // fillViews runs before loadOptions because the options response writes the unit
            // keyword and the instruction into the reminder that is already shown.
            fillViews();
            loadOptions();
        }

        unitText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showUnitDialog();
            }
        });

        addButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // selectedCalendar may still hold the last clock that was edited. Only the hour is
                // reset below, so after editing 12:30 the Add dialog opens at 00:30.
                if (selectedCalendar == null) {
                    selectedCalendar = Calendar.getInstance();
                    selectedCalendar.set(Calendar.MINUTE, 0);
                    selectedCalendar.set(Calendar.SECOND, 0);
                }

                selectedCalendar.set(Calendar.HOUR_OF_DAY, 0);
                // An index of -1 makes the submit handler in showTimeDialog append a new Clock
                // instead of replacing one.
                showTimeDialog(-1);
            }
        });

        btn_top_right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                saveReminder();
            }
        });

        deleteButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deletion happens only after the user confirms in this dialog; the button is
                // hidden in add mode, where there is nothing on the server to delete.
                DialogHelper.showDoubleDialog(AddReminderActivity.this, "此操作将删除该药相关提醒，确定删除？", new String[]{"确定", "取消"}, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        deleteReminder();
                    }
                }, null);
            }
        });

        reduceButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Always keeps at least one clock; each tap removes the last one, then the rows
                // are rebuilt.
                if (reminder != null && reminder.getClockList().size() > 1) {
                    reminder.getClockList().remove(reminder.getClockList().size() - 1);
                    refreshClockList();
                }
            }
        });

        instructionText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showIntroduceDialog();
            }
        });

        cycleText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showCycleDialog();
            }
        });

        startTimeText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });

        dialogBuilder = new Builder(AddReminderActivity.this, R.style.timePickerStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_reminder);
        initView();
    }

    /**
     * Uses integer division for the leading count: 3 gives "3天", 14 gives "2周（14天）", 10 gives
     * "1周（10天）", 45 gives "1月（45天）", and anything from 365 up gives "1年（n天）".
     */
    public String formatCycleDays(int days) {
        if (days < 7) {
            return days + "天";
        } else if (days >= 7 && days < 30) {
            return days / 7 + "周（" + days + "天）";
        } else if (days >= 30 && days < 365) {
            return days / 30 + "月（" + days + "天）";
        } else {
            return "1年（" + days + "天）";
        }
    }

    /**
     * Lists the server's cycle options. When editing a reminder whose start has already passed, it
     * offers only cycles longer than the days elapsed. For example, with a start 10 days ago and
     * options 7, 14 and 30, only 14 and 30 are shown.
     */
    public void showCycleDialog() {
        if (reminder == null) {
            ToastUtils.showToast(getApplicationContext(), "数据获取中，请稍候...");
            return;
        }
        final ArrayList<String> names = new ArrayList<>();
        final ArrayList<Integer> values = new ArrayList<>();
        try {
            Calendar startTime = Calendar.getInstance();
            Calendar now = Calendar.getInstance();
            // If parsing fails, or if cycleUnits is still empty because loadOptions has not
            // returned, the list dialog opens with whatever names were gathered, which may be
            // none.
            startTime.setTime(fullTimeFormat.parse(reminder.getBeginMedicineTime()));

            int days = 0;
            // In add mode, or when the start lies in the future, days stays 0, so every option
            // with a positive value is listed.
            if (!isAddMode && now.compareTo(startTime) > 0) {
                // The days between the two dates: both at noon, a daylight-saving hour rounds away.
                startTime.set(Calendar.HOUR_OF_DAY, 12);
                now.set(Calendar.HOUR_OF_DAY, 12);
                // 86400000 is the number of milliseconds in a day; two noons three days apart give
                // 259200000 / 86400000 = 3.
                days = Math.round((now.getTimeInMillis() - startTime.getTimeInMillis()) / 86400000f);
            }

            for (int i = 0; i < cycleUnits.size(); i++) {
                Unit unit = cycleUnits.get(i);
                // A value that is not numeric throws here. The catch stops the loop, so only the
                // options before it are listed.
                Integer value = Integer.parseInt(unit.getValue());
                if (value > days) {
                    names.add(unit.getCnName());
                    values.add(value);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        DialogHelper.showListDialog(AddReminderActivity.this, names, new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // names and values are filled in the same order, so one position indexes both
                // lists.
                String cnName = names.get(position);
                reminder.setMedicineCycle(cnName);
                reminder.setMedicineCycleDays(values.get(position));
                cycleText.setText(cnName);
            }
        });
    }

    public void showDateDialog() {
        if (reminder == null) {
            ToastUtils.showToast(getApplicationContext(), "数据获取中，请稍候...");
            return;
        }
        // The layout is set on the window after show(), and the child views are then found through
        // the window rather than the dialog builder.
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.date_selection);
        final CalendarView calendarView = (CalendarView)window.findViewById(R.id.calendarView);
        Button okButton = (Button) window.findViewById(R.id.btn_ok);
        Button cancelButton = (Button) window.findViewById(R.id.btn_cancel);

        Date selectDate = new Date();
        if (reminder != null) {
            try {
                selectDate = fullTimeFormat.parse(reminder.getBeginMedicineTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        //最早可选当前日期
        calendarView.setMinDate(Calendar.getInstance());

        // Each tap writes the date into reminder at once. The hour and minute come from the
        // current clock, and seconds are zeroed.
        calendarView.setOnDateSelectedListener(new CalendarView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(DateMode date) {
                Calendar cal =Calendar.getInstance();
                cal.set(Calendar.YEAR, date.getYear());
                // Calendar.MONTH counts January as 0, and the DateMode month goes in unchanged.
                cal.set(Calendar.MONTH, date.getMonth());
                cal.set(Calendar.DAY_OF_MONTH, date.getDayOfMonth());
                cal.set(Calendar.SECOND,0);

                reminder.setBeginMedicineTime(fullTimeFormat.format(cal.getTime()));
            }
        });
        okButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Falls back to the current moment when no start time is set, so the formatter
                // below always has a value to parse.
                if (reminder.getBeginMedicineTime() == null) {
                    reminder.setBeginMedicineTime(fullTimeFormat.format(new Date()));
                }
                try {
                    startTimeText.setText(dateFormat.format(fullTimeFormat.parse(reminder.getBeginMedicineTime())));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Runs after the minimum date and the listener are set, so the first drawing already
        // reflects them.
        calendarView.refreshView();
    }

    /**
     * Offers 13 choices: 0.5 (replacing index 0), then 1 to 10, then 15 and 20. The pick is parsed
     * back to a float for the model and shown as text as it is. There is no null check because the
     * listener for this dialog is set only in fillViews, after reminder exists.
     */
    public void showDosageDialog() {
        final ArrayList<String> dosages = new ArrayList<>();
        for (int i = 0; i <= 10; i ++) {
            if (i == 0) {
                dosages.add(String.valueOf(0.5));
            } else {
                dosages.add(String.valueOf(i));
            }
        }
        dosages.add("15");
        dosages.add("20");

        DialogHelper.showListDialog(AddReminderActivity.this, dosages, new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String dosage = dosages.get(position);
                dosageText.setText(dosage);
                reminder.setDosage(Float.parseFloat(dosage));
            }
        });
    }

    /**
     * Lists the display names of the instruction options and stores the chosen name both in the
     * model and in instructionText.
     */
    public void showIntroduceDialog() {
        if (reminder == null) {
            ToastUtils.showToast(getApplicationContext(), "数据获取中，请稍候...");
            return;
        }

        final ArrayList<String> introduces = new ArrayList<>();
        for (int i = 0; i < introduceUnits.size(); i++) {
            introduces.add(introduceUnits.get(i).getCnName());
        }

        DialogHelper.showListDialog(AddReminderActivity.this, introduces, new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String introduce = introduces.get(position);
                reminder.setMedicineIntroduce(introduce);
                instructionText.setText(introduce);
            }
        });
    }

    /**
     * The unit's value becomes unitKeyWord, which saveReminder sends, while only its cnName is
     * shown. unitNames is built in the same order as units, so the position maps straight back.
     */
    public void showUnitDialog() {
        if (reminder == null) {
            ToastUtils.showToast(getApplicationContext(), "数据获取中，请稍候...");
            return;
        }

        final List<String> unitNames = new ArrayList<>();
        for (int i = 0; i < units.size(); i++) {
            unitNames.add(units.get(i).getCnName());
        }

        DialogHelper.showListDialog(AddReminderActivity.this, unitNames, new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Unit unit = units.get(position);
                reminder.setUnitKeyWord(unit.getValue());
                unitText.setText(unit.getCnName());
            }
        });
    }


    /**
     * Posts only the uid. On code 200 it returns RESULT_OK to the caller and closes; on any other
     * code it just hides the loading dialog and stays open.
     */
    public void deleteReminder() {
        JSONObject map = new JSONObject();
        try {
            map.put("remindUid", reminder.getRemindUid());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        DialogHelper.showLoading(this);
        ApiClient.postWithModeNoError(getApplicationContext(), map, "medicalremind/delete/v36", 1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                DialogHelper.hideLoading();
                try {
                    int code = json.getInt("code");
                    if (code == 200) {

                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * These option lists start empty and are only appended to by loadOptions, so any dialog built
     * from them before the response arrives shows an empty list.
     */
    private ArrayList<Unit> units = new ArrayList<>();
    private ArrayList<Unit> cycleUnits = new ArrayList<>();
    private ArrayList<Unit> introduceUnits = new ArrayList<>();

    //获取用药提醒相关
    public void loadOptions() {

        JSONObject map = new JSONObject();
        ApiClient.postWithModeNoError(getApplicationContext(), map, "medicalremind/selects/v36", 1, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject json) {

                try {

                    int code = json.getInt("code");
                    if (code == 200) {
                        String data = json.getString("data");
                        data = AesUtil.decrypt(data);
                        JSONObject jsonObject = new JSONObject(data);

                        // This local array shadows the field of the same name, which is why the
                        // field is reached through AddReminderActivity.this below.
                        JSONArray units = jsonObject.getJSONArray("medicalUnitList");
                        JSONArray introduces = jsonObject.getJSONArray("medicineIntroduceList");
                        JSONArray cycles = jsonObject.getJSONArray("medicineCycleList");


                        for (int i = 0; i < units.length(); i++) {
                            Unit unit = JsonUtils.fromJson2(units.getJSONObject(i).toString(), Unit.class);
                            AddReminderActivity.this.units.add(unit);

                            // Add mode takes the keyword of the "粒" option as the default. Edit
                            // mode finds the keyword for the unit name the loaded reminder already
                            // shows, since saveReminder sends the keyword, not the name.
                            if (isAddMode && unit.getCnName().equals("粒")) {
                                reminder.setUnitKeyWord(unit.getValue());
                            } else if (!isAddMode && unit.getCnName().equals(reminder.getUnitName())) {
                                reminder.setUnitKeyWord(unit.getValue());
                            }
                        }

                        for (int i = 0; i < introduces.length(); i++) {
                            Unit unit = JsonUtils.fromJson2(introduces.getJSONObject(i).toString(), Unit.class);
                            // In add mode this replaces the default text set in initView with the
                            // matching option's value.
                            if (isAddMode && unit.getCnName().equals("饭后服用")) {
                                reminder.setMedicineIntroduce(unit.getValue());
                            }
                            introduceUnits.add(JsonUtils.fromJson2(introduces.getJSONObject(i).toString(), Unit.class));
                        }

                        // Cycle options are stored as they come; their values are only parsed to
                        // int when showCycleDialog filters them.
                        for (int i = 0; i < cycles.length(); i++) {
                            AddReminderActivity.this.cycleUnits.add(JsonUtils.fromJson2(cycles.getJSONObject(i).toString(), Unit.class));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies the reminder into the views. It runs once in either mode, and it also registers the
     * dosage listener, so dosage can't be picked before data exists.
     */
    public void fillViews() {
        if (reminder != null) {
            if (reminder.getMedicalName() != null) {
                drugNameEdit.setText(reminder.getMedicalName());
                drugNameEdit.setSelection(reminder.getMedicalName().length());
            }

            // Dosages of 1 or more show as whole numbers, so 2.0 becomes "2" and 1.5 becomes "1".
            // Values between 0 and 1 show as they are, such as "0.5". Zero or less leaves the
            // hint.
            if (reminder.getDosage() >= 1) {
                dosageText.setText((int) reminder.getDosage() + "");
            } else if (reminder.getDosage() > 0) {
                dosageText.setText((reminder.getDosage()) + "");
            } else {
                dosageText.setHint("选择");
            }

            if (reminder.getUnitName() != null) {
                unitText.setText(reminder.getUnitName());
            } else {
                unitText.setHint("选择");
            }

            if (reminder.getMedicineIntroduce() != null) {
                instructionText.setText(reminder.getMedicineIntroduce());
            }
            if (reminder.getBeginMedicineTime() != null) {
                try {
                    Calendar cal =Calendar.getInstance();;
                    Calendar now = Calendar.getInstance();
                    // Moving now to 23:59 today counts a start anywhere earlier today as past. For
                    // example, a start today at 09:00 is before 23:59, so the date field is
                    // locked.
                    now.set(Calendar.HOUR_OF_DAY,23);
                    now.set(Calendar.MINUTE,59);
                    cal.setTime(fullTimeFormat.parse(reminder.getBeginMedicineTime()));

                    //编辑模式下无法修改药名和单位
                    if (!isAddMode) {
                        unitText.setEnabled(false);
                        unitText.setTextColor(getResources().getColor(R.color.gray_text_a2a2a6));
                        // Clearing the compound drawables, along with the grey color, marks the
                        // view as not editable.
                        unitText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                        drugNameEdit.setEnabled(false);
                        drugNameEdit.setTextColor(getResources().getColor(R.color.gray_text_a2a2a6));
                        drugNameEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                    if (!isAddMode && now.compareTo(cal) > 0) {
                        //开始时间不晚于今天时，禁用选择时间功能
                        startTimeText.setEnabled(false);
                        startTimeText.setTextColor(getResources().getColor(R.color.gray_text_a2a2a6));
                        startTimeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                    startTimeText.setText(dateFormat.format(fullTimeFormat.parse(reminder.getBeginMedicineTime())));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // A day count of zero or less leaves cycleText empty, and saveReminder then refuses to
            // save until a cycle is chosen.
            if (reminder.getMedicineCycleDays() > 0) {
                cycleText.setText(formatCycleDays(reminder.getMedicineCycleDays()));
            }
        }

        reminder.getClockList();
        // refreshClockList also replaces a null clock list with an empty one, so the later code
        // can use getClockList() safely.
        refreshClockList();

        dosageText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDosageDialog();
            }
        });
    }

    /**
     * Rebuilds every clock row from reminder's list and refills clockTimes in the same pass.
     * Reduce is enabled only with more than one clock, and Add is disabled at 8 or more.
     */
    public void refreshClockList() {

        ArrayList<Clock> clockList = reminder.getClockList();
        if (clockList == null) {
            clockList = new ArrayList<>();
            reminder.setClockList(clockList);
        }

        if (clockList.size() > 1) {
            reduceButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.reduce_reminder, 0, 0, 0);
            reduceButton.setTextColor(getResources().getColor(R.color.red));
            reduceButton.setClickable(true);
        } else {
            reduceButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.reduce_reminder_disbale, 0, 0, 0);
            reduceButton.setTextColor(getResources().getColor(R.color.gray_text_a2a2a6));
            reduceButton.setClickable(false);
        }

        if (clockList.size() >= 8) {
            addButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_reminder_disable, 0, 0, 0);
            addButton.setTextColor(getResources().getColor(R.color.gray_text_a2a2a6));
            addButton.setClickable(false);
        } else {
            addButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_reminder, 0, 0, 0);
            addButton.setTextColor(getResources().getColor(R.color.green));
            addButton.setClickable(true);
        }

        // Both are cleared together so that rows and clockTimes are rebuilt from the same list. A
        // clock whose time fails to parse gets a row but no clockTimes entry.
        clockContainer.removeAllViews();
        clockTimes.clear();

        for (int i = 0; i < clockList.size(); i++) {
            final int position = i;
            final Clock clock = clockList.get(i);

            View rowView = getLayoutInflater().inflate(R.layout.clock_list_item, null);
            TextView quenceText = (TextView) rowView.findViewById(R.id.text_quence);
            TextView timeText = (TextView) rowView.findViewById(R.id.text_time);
            View divider = rowView.findViewById(R.id.clock_item_divider);
            // The divider is hidden on the last row only.
            if (i == clockList.size() - 1) {
                divider.setVisibility(View.GONE);
            }
            timeText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // Copies the tapped clock's full date and time into selectedCalendar, so
                        // the picker opens on that time, and passes the row index so that submit
                        // overwrites this clock.
                        Date date = fullTimeFormat.parse(clock.getTime());

                        if (selectedCalendar == null) {
                            selectedCalendar = Calendar.getInstance();
                        }
                        selectedCalendar.setTime(date);

                        showTimeDialog(position);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });
            final CheckBox switchBox = (CheckBox) rowView.findViewById(R.id.btn_switch);

            try {
                quenceText.setText("第" + (i + 1) + "次");

                Date date = fullTimeFormat.parse(clock.getTime());
                String time = timeFormat.format(date);

                clockTimes.add(time);

                timeText.setText(time);

                if (clock.getIsOpen() == 0) {
                    switchBox.setChecked(false); // 0代表关闭
                } else {
                    switchBox.setChecked(true);
                }

                // The listener is attached after setChecked, so the initial state doesn't fire it.
                // Later toggles write isOpen straight into the Clock, and it is sent with the next
                // save.
                switchBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            clock.setIsOpen(1);
                        } else {
                            clock.setIsOpen(0);
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            clockContainer.addView(rowView);
        }
    }

    /**
     * An index of -1, or any index outside the list, appends a new enabled Clock; an index inside
     * the list replaces that clock's time. The picker starts from selectedCalendar, and each
     * change writes back into it and updates the title.
     */
    public void showTimeDialog(final int index) {
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.time_selection);
        final TextView titleText = (TextView) window.findViewById(R.id.text_title);
        TimePicker timePicker = (TimePicker) window.findViewById(R.id.timepicker);
        timePicker.setIs24HourView(true);



        try {
            if (selectedCalendar == null) {
                selectedCalendar = Calendar.getInstance();
                selectedCalendar.set(Calendar.MINUTE, 0);
                selectedCalendar.set(Calendar.SECOND, 0);
            }

            // The initial hour and minute are set before the listener exists, so setting them
            // doesn't call it.
            timePicker.setCurrentHour(selectedCalendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(selectedCalendar.get(Calendar.MINUTE));
            timePicker.setOnTimeChangedListener(new OnTimeChangedListener() {

                @Override
                public void onTimeChanged(TimePicker view, int hour, int minute) {
                    selectedCalendar.set(Calendar.HOUR_OF_DAY, hour);
                    selectedCalendar.set(Calendar.MINUTE, minute);
                    selectedCalendar.set(Calendar.SECOND, 0);
                    titleText.setText(timeFormat.format(selectedCalendar.getTime()));
                }
            });
            titleText.setText(timeFormat.format(selectedCalendar.getTime()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        TextView submitBtn = (TextView) window.findViewById(R.id.text_submit);
        submitBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before this check, so the toast shows over the screen
                // itself.
                if (reminder == null) {
                    ToastUtils.showToast(getApplicationContext(), "数据获取中，请稍候...");
                    return;
                }

                Clock clock;
                if ((index >= 0) && (index < reminder.getClockList().size())) {
                    clock = reminder.getClockList().get(index);
                } else {
                    clock = new Clock();
                    clock.setIsOpen(1);
                    reminder.getClockList().add(clock);
                    // The bottom layout is shown whenever a clock is appended.
                    bottomLayout.setVisibility(View.VISIBLE);
                }

                // The stored value includes selectedCalendar's date, which for a new clock is
                // whatever date it last held; only HH:mm is displayed and compared.
                clock.setTime(fullTimeFormat.format(selectedCalendar.getTime()));
                refreshClockList();
            }
        });

        TextView cancelBtn = (TextView) window.findViewById(R.id.text_cancel);
        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Validates, then posts, and stops at the first failed check with a toast. Duplicates are
     * checked pairwise over clockTimes: with 08:00, 12:00, 08:00, the pair i=0, j=2 matches first.
     */
    public void saveReminder() {

        for (int i = 0 ; i < clockTimes.size() ; i ++) {
            String time = clockTimes.get(i);
            for (int j = 0 ; j < clockTimes.size() ; j ++) {
                if (i != j && time.equals(clockTimes.get(j))) {
                    ToastUtils.showToast(getApplicationContext(), "提醒时间重复");
                    return;
                }
            }
        }

        final String medicalName = drugNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(medicalName)) {
            ToastUtils.showToast(getApplicationContext(), "请输入药品名称");
            return;
        }
        // These checks read the visible text rather than the model, so an empty TextView blocks
        // saving even if reminder holds a value.
        if (TextUtils.isEmpty(dosageText.getText().toString().trim())) {
            ToastUtils.showToast(getApplicationContext(), "请选择用量");
            return;
        }
        if (TextUtils.isEmpty(unitText.getText().toString().trim())) {
            ToastUtils.showToast(getApplicationContext(), "请选择单位");
            return;
        }
        if (TextUtils.isEmpty(instructionText.getText().toString().trim())) {
            ToastUtils.showToast(getApplicationContext(), "请选择用药说明");
            return;
        }
        if (TextUtils.isEmpty(startTimeText.getText().toString().trim())) {
            ToastUtils.showToast(getApplicationContext(), "请选择开始服药时间");
            return;
        }
        if (TextUtils.isEmpty(cycleText.getText().toString().trim())) {
            ToastUtils.showToast(getApplicationContext(), "请选择服药周期");
            return;
        }
        JSONObject map = new JSONObject();
        try {
            // A uid of 0 is left out of the request, which is the add-mode case where the reminder
            // never came from the server.
            if (reminder.getRemindUid() != 0) {
                map.put("remindUid", reminder.getRemindUid());
            }
            map.put("medicalName", medicalName);
            map.put("dosage", reminder.getDosage());
            map.put("unitKeyWord", reminder.getUnitKeyWord());
            map.put("medicineIntroduce", reminder.getMedicineIntroduce());
            map.put("beginMedicineTime", reminder.getBeginMedicineTime());
            map.put("medicineCycleDays", reminder.getMedicineCycleDays());
            // The clock list is turned into a JSON string by JsonUtils and parsed back into a
            // JSONArray, so it nests as an array rather than as a string.
            map.put("clockList", new JSONArray(JsonUtils.toJsonDebug(reminder.getClockList())));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Dismissing the loading dialog cancels all pending requests made with this application
        // context, including this save.
        DialogHelper.showLoading(AddReminderActivity.this, "添加中...", new OnDismissListener() {
            @Override
            public void onDismiss() {
                ApiClient.cancelRequests(getApplicationContext());
            }
        });
        ApiClient.postWithModeDefault(AddReminderActivity.this, map, "medicalremind/save/v36", 1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                DialogHelper.hideLoading();

                try {
                    int code = ApiClient.getCode(getApplicationContext(), json);
                    // On any code other than 200, the server's message is shown and the screen
                    // stays open, so the user can retry.
                    if (code != 200) {
                        String message = ApiClient.getMessage(getApplicationContext(), json);
                        ToastUtils.showToast(getApplicationContext(), message);
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                setResult(RESULT_OK);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError ve) {
                DialogHelper.hideLoading();
            }
        });
    }

    /**
     * Fetches the reminder to edit. The decrypted data becomes the shared reminder, then the views
     * are filled and the options loaded.
     */
    public void loadReminder(int remindUid) {
        JSONObject map = new JSONObject();
        try {
            map.put("remindUid", remindUid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DialogHelper.showLoading(this);
        ApiClient.postWithModeNoError(getApplicationContext(), map, "medicalremind/info/v36", 1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                DialogHelper.hideLoading();
                try {
                    int code = json.getInt("code");
                    if (code == 200) {
                        String data = json.getString("data");
                        data = AesUtil.decrypt(data);
                        reminder = JsonUtils.fromJson2(data, Reminder.class);
                        // The uid is set from the intent extra, so delete and save send the same
                        // uid that was requested here.
                        reminder.setRemindUid(getIntent().getIntExtra("remindUid", 0));
                        fillViews();

                        // loadOptions runs only after reminder exists, because its handler reads
                        // reminder.getUnitName() and writes the unit keyword into it.
                        if (!isAddMode) {
                            loadOptions();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

}
