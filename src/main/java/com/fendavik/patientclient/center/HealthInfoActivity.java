/*
 * Lets a patient create or edit a health record, loading any existing record, collecting input
 * through pickers and sending the edited fields back to the server. onCreate binds views, wires
 * listeners and requests the stored record (code 304). onRequestSuccess routes each server reply
 * by its code, filling the form or caching picker data. Disease, transfer type and treatment plan
 * options are fetched on the first tap of their row and cached with a loaded flag. TNM stage
 * options depend on the chosen disease, so changing the disease clears them through resetTnmStage.
 * Save validates required fields, builds one JSON body from the views and shared fields, and posts
 * it (code 305).
 */
package com.fendavik.patientclient.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseRequestActivity;
import com.fendavik.patientclient.entity.Area;
import com.fendavik.patientclient.entity.HealthInf;
import com.fendavik.patientclient.entity.HealthRecord;
import com.fendavik.patientclient.entity.HttpResponse;
import com.fendavik.patientclient.util.AppUtils;
import com.fendavik.patientclient.util.DateUtils;
import com.fendavik.patientclient.util.EntityParser;
import com.fendavik.patientclient.util.PayParser;
import com.fendavik.support.entity.ChildDataEntry;
import com.fendavik.support.entity.KeyWord;
import com.fendavik.support.toast.DebugLog;
import com.fendavik.support.toast.DialogHelper;
import com.fendavik.support.toast.InputUtils;
import com.fendavik.support.toast.JsonUtils;
import com.fendavik.support.toast.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthInfoActivity extends BaseRequestActivity {


    private EditText patientNameEdit;
    private TextView sexText;
    private TextView ageText;
    private TextView diseaseText;
    private TextView belongText;
    private TextView areaText;

    private EditText hospitalEdit;

    private TextView diagnosisTimeText;
    private TextView stageText;
    private LinearLayout stageLayout;
    private TextView beginStageText;
    private TextView areaStageText;
    private TextView transferStageText;

    private TextView transferTypeText;
    private TextView treatmentPlanText;
    private TextView planBeginText;
    private TextView validPlanText;

    /**
     * Captured once in setupListeners; the other three calendars start as clones of it, so a
     * calendar the user never picks and that fillCalendar never overwrites holds the time the
     * screen was created.
     */
    private Calendar nowCalendar;
    private Calendar birthdayCalendar;
    private Calendar diagnosisCalendar;
    private Calendar planBeginCalendar;

    /**
     * Display format for dates chosen in pickers; the saved values come from the calendars through
     * AppUtils.formatCalendar, not from this text.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");


    /**
     * Uids of the chosen T, N and M stage entries; null means none chosen, and JSONObject.put with
     * a null value leaves the key out of the save body.
     */
    private Integer tnmTumorUid;
    private Integer tnmNodeUid;
    private Integer tnmMetastasisUid;


    /**
     * Set only by the area picker result; when null, save falls back to the native place of the
     * loaded record.
     */
    private Area area;
    /**
     * Keys sent on save for the picked entries; diseaseKey must be set before the stage row can
     * fetch TNM options.
     */
    private String diseaseKey;
    private String transferTypeKey;
    private String treatmentPlanKey;

    /**
     * Each flag is set once its options reply arrives, even an empty one, so later taps go to the
     * cached list instead of requesting again; diseaseLoaded is never reset.
     */
    private boolean diseaseLoaded = false;
    private boolean transferTypeLoaded = false;
    private boolean treatmentPlanLoaded = false;
    private boolean tnmLoaded = false;


    /**
     * Option caches filled from the server replies 288, 289 and 290; showEntryPicker indexes them
     * in the same order as the names it lists.
     */
    private List<ChildDataEntry> diseaseEntries = new ArrayList<>();
    private List<ChildDataEntry> transferTypeEntries = new ArrayList<>();
    private List<ChildDataEntry> treatmentPlanEntries = new ArrayList<>();

    /**
     * Stage options per TNM type, filled by reply 306 and emptied by resetTnmStage whenever the
     * disease changes.
     */
    private List<HealthInf.TnmTumorBean> tnmTList = new ArrayList<>();

    private List<HealthInf.TnmTumorBean> tnmNList = new ArrayList<>();

    private List<HealthInf.TnmTumorBean> tnmMList = new ArrayList<>();

    /**
     * Starts as the record passed in the intent, then is replaced by reply 304 with the first
     * record found or null; a non-null value makes save send its uid, editing it instead of
     * creating a new one.
     */
    private HealthRecord healthRecord;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 34 is the request code used by the area row; a cancelled pick or a result without the
        // data extra leaves the previous area in place.
        if (requestCode == 34 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.hasExtra("data")) {
                area = (Area) data.getSerializableExtra("data");
                areaText.setText(AppUtils.formatArea(area));
                DebugLog.logLong("地区" + area);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
        // This intent record is only kept until reply 304 arrives, which overwrites it either way.
        healthRecord = (HealthRecord) getIntent().getSerializableExtra("key_healthRecord");
        // Reply 304 decides between edit and new mode and, in edit mode, fills the form through
        // fillForm.
        request(0L, "v3.9/patient/health/record/query", new JSONObject(), 304);

        setupListeners();
        btn_top_right.setText("保存");
        btn_top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateInput shows its own toast for the first empty required field, so a
                // failed check just skips the request.
                if (validateInput()) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("patientName", patientNameEdit.getText().toString());
                        // Any label other than the first sex option is sent as F; validateInput
                        // has already ensured the label is not empty.
                        if (sexText.getText().equals("男")) {
                            jsonObject.put("sex", "M");
                        } else {
                            jsonObject.put("sex", "F");
                        }
                        jsonObject.put("birthday", AppUtils.formatCalendar(birthdayCalendar));
                        jsonObject.put("diseaseKey", diseaseKey);
                        jsonObject.put("belong", belongText.getText().toString());
                        // A newly picked area wins over the stored native place; with neither, no
                        // location uids are sent.
                        if (area != null) {
                            jsonObject.put("provinceUid", area.getProvinceUid());
                            jsonObject.put("cityUid", area.getCityUid());
                            jsonObject.put("districtUid", area.getDistrictUid());
                        } else if (healthRecord != null && healthRecord.getNativePlace() != null) {
                            jsonObject.put("provinceUid", healthRecord.getNativePlace().getProvinceUid());
                            jsonObject.put("cityUid", healthRecord.getNativePlace().getCityUid());
                            jsonObject.put("districtUid", healthRecord.getNativePlace().getDistrictUid());
                        }
                        if (!TextUtils.isEmpty(hospitalEdit.getText())) {
                            jsonObject.put("hospitalName", hospitalEdit.getText().toString());
                        }
                        // The calendar always holds a time, defaulting to creation time, so the
                        // text is checked to avoid sending a diagnosis date the user never set;
                        // plan begin below uses the same check.
                        if (!TextUtils.isEmpty(diagnosisTimeText.getText())) {
                            jsonObject.put("diagnosisTime", AppUtils.formatCalendar(diagnosisCalendar));
                        }
                        // These five values may be null, in which case put drops the key and the
                        // server receives no value for that field.
                        jsonObject.put("tnmTumorUid", tnmTumorUid);
                        jsonObject.put("tnmNodeUid", tnmNodeUid);
                        jsonObject.put("tnmMetastasisUid", tnmMetastasisUid);
                        jsonObject.put("illnessTransferTypeKey", transferTypeKey);
                        jsonObject.put("treatmentPlanKey", treatmentPlanKey);
                        if (!TextUtils.isEmpty(planBeginText.getText())) {
                            jsonObject.put("planBeginTime", AppUtils.formatCalendar(planBeginCalendar));
                        }
                        if (!TextUtils.isEmpty(validPlanText.getText())) {
                            // The flag is sent as 1 only for the first option label; any other
                            // non-empty text sends 0, and empty text sends nothing.
                            if ("是".equals(validPlanText.getText())) {
                                jsonObject.put("isValidPlan", 1);
                            } else {
                                jsonObject.put("isValidPlan", 0);
                            }
                        }
                        // Present only in edit mode, after reply 304 found a record.
                        if (healthRecord != null) {
                            jsonObject.put("healthRecordUid", healthRecord.getHealthRecordUid());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reply 305 shows a toast, logs an analytics event and closes the screen;
                    // nothing else handles a failed save here.
                    request(0L, "v3.9/patient/health/record/edit", jsonObject, 305);
                }
            }
        });
    }


    /**
     * Looks up every form view by id; must run before setupListeners and before any reply arrives,
     * since both use these fields without null checks.
     */
    private void bindViews() {
        patientNameEdit = (EditText) findViewById(R.id.et_health_name);
        sexText = (TextView) findViewById(R.id.tv_health_sex);
        ageText = (TextView) findViewById(R.id.tv_health_age);
        diseaseText = (TextView) findViewById(R.id.tv_health_bingzhong);
        belongText = (TextView) findViewById(R.id.tv_health_isme);
        areaText = (TextView) findViewById(R.id.tv_health_jiguan);
        hospitalEdit = (EditText) findViewById(R.id.et_health_hospital);
        diagnosisTimeText = (TextView) findViewById(R.id.tv_health_time);
        stageText = (TextView) findViewById(R.id.tv_health_fenqi);
        stageLayout = (LinearLayout) findViewById(R.id.ll_health_fenqi);
        beginStageText = (TextView) findViewById(R.id.text_begin_stage);
        areaStageText = (TextView) findViewById(R.id.text_area_stage);
        transferStageText = (TextView) findViewById(R.id.text_transfer_stage);
        transferTypeText = (TextView) findViewById(R.id.tv_health_zhuanyi);
        treatmentPlanText = (TextView) findViewById(R.id.tv_health_fangan);
        planBeginText = (TextView) findViewById(R.id.tv_health_start);
        validPlanText = (TextView) findViewById(R.id.tv_health_youxiao);
    }

    /**
     * Creates the four calendars and attaches a click handler to each form row; most handlers sit
     * on the parent of the text view so the whole row responds.
     */
    private void setupListeners() {
        nowCalendar = Calendar.getInstance();
        birthdayCalendar = (Calendar) nowCalendar.clone();
        diagnosisCalendar = (Calendar) nowCalendar.clone();
        planBeginCalendar = (Calendar) nowCalendar.clone();

        bindStringArrayPicker(new String[]{"男", "女"}, sexText);

        ((View) diseaseText.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // First tap requests the disease options (reply 288), which then opens the picker;
                // later taps use the cached list.
                if (diseaseLoaded) {
                    showEntryPicker(diseaseEntries, 1);
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("keywords", new JSONArray().put("Disease"));
                        // Same request shape as the transfer type and treatment plan rows,
                        // differing only in the keyword and the reply code.
                        jsonObject.put("loadChildDataGrade", 2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    request(0L, "keywords/dataentry/get",
                            3,
                            jsonObject, 288);
                }
            }
        });

        bindStringArrayPicker(new String[]{"本人", "家属", "朋友"}, belongText);

        ((View) areaText.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HealthInfoActivity.this, ChoseAreaActivity.class);
                intent.putExtra("key_isarea", true);
                // Result comes back in onActivityResult under request code 34.
                startActivityForResult(intent, 34);
            }
        });

        ((View) ageText.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that come too soon after the previous one, so rapid taps do not
                // open several date dialogs.
                if (!InputUtils.isClickIntervalPassed()) {
                    return;
                }
                // The picker edits birthdayCalendar in place; the callback only recomputes the
                // shown age from it.
                DateUtils.showDatePicker(HealthInfoActivity.this, birthdayCalendar, new Date(),
                        null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Age is the difference of the two calendar years alone, taken
                                // from Date.getYear, so month and day play no part in the value
                                // shown.
                                int birthdayYear = birthdayCalendar.getTime().getYear();
                                int nowYear = nowCalendar.getTime().getYear();
                                ageText.setText((nowYear - birthdayYear) + "");
                            }
                        });
            }
        });

        ((View) diagnosisTimeText.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!InputUtils.isClickIntervalPassed()) {
                    return;
                }
                DateUtils.showDatePicker(HealthInfoActivity.this, diagnosisCalendar, new Date(),
                        null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                diagnosisTimeText.setText(dateFormat.format(diagnosisCalendar.getTime()));
                            }
                        });
            }
        });

        ((View) transferTypeText.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same lazy load as the disease row, using reply 289 and picker type 2.
                if (transferTypeLoaded) {
                    showEntryPicker(transferTypeEntries, 2);
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("keywords", new JSONArray().put("IllnessTransferType"));
                        jsonObject.put("loadChildDataGrade", 2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    request(0L, "keywords/dataentry/get",
                            3,
                            jsonObject, 289);
                }
            }
        });

        ((View) treatmentPlanText.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same lazy load as the disease row, using reply 290 and picker type 3.
                if (treatmentPlanLoaded) {
                    showEntryPicker(treatmentPlanEntries, 3);
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("keywords", new JSONArray().put("TreatmentPlan"));
                        jsonObject.put("loadChildDataGrade", 2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    request(0L, "keywords/dataentry/get",
                            3,
                            jsonObject, 290);
                }
            }
        });


        ((View) planBeginText.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!InputUtils.isClickIntervalPassed()) {
                    return;
                }
                // The picker updates planBeginCalendar directly; the shown text is what save
                // checks before sending it.
                DateUtils.showDatePicker(HealthInfoActivity.this, planBeginCalendar, new Date(),
                        null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                planBeginText.setText(dateFormat.format(planBeginCalendar.getTime()));
                            }
                        });
            }
        });

        // Only the labels are bound here; save maps the first to 1 and anything else to 0.
        bindStringArrayPicker(new String[]{"是", "否"}, validPlanText);


        // The stage row does four things in order: refuse without a disease, collapse if open,
        // open if options are cached and complete, or fetch them (reply 306) if not.
        stageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (TextUtils.isEmpty(diseaseKey)) {
                    ToastUtils.showToast(HealthInfoActivity.this, "请先选择病种");
                    return;
                }

                if (stageLayout.getVisibility() == View.VISIBLE) {
                    stageLayout.setVisibility(View.GONE);
                    return;
                }

                if (tnmLoaded) {
                    // All three lists must have entries to expand; one empty type shows the
                    // no-data toast and keeps the stage panel closed.
                    if (tnmTList.size() == 0 || tnmNList.size() == 0 || tnmMList.size() == 0) {
                        ToastUtils.showToast(HealthInfoActivity.this, "暂无TNM分期数据");
                    } else {
                        stageLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("diseaseKey", diseaseKey);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reply 306 fills the three lists and expands the panel.
                    request(0L, "patient/cancer/tnm/manual/list", jsonObject, 306);
                }
            }
        });

        ((View) beginStageText.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types 1, 2 and 3 tell showTnmPicker which uid and text to set for T, N and M.
                showTnmPicker(tnmTList, 1);
            }
        });
        ((View) areaStageText.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTnmPicker(tnmNList, 2);
            }
        });
        ((View) transferStageText.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTnmPicker(tnmMList, 3);
            }
        });
    }


    /**
     * Copies the loaded record into the views and the key, uid and calendar fields so that saving
     * without changes sends the same values back.
     */
    private void fillForm() {
        patientNameEdit.setText(healthRecord.getPatientName());
        AppUtils.setGenderText(healthRecord.getSex(), sexText);
        // Only strings of at least 14 characters, the length of the yyyyMMddHHmmss form, are
        // handed to showAge; shorter or null birthdays leave the age empty.
        if (healthRecord.getBirthday() != null && healthRecord.getBirthday().length() >= "yyyymmddhhmmss".length()) {
            DateUtils.showAge(healthRecord.getBirthday(), ageText);
        }
        if (healthRecord.getDisease() != null) {
            diseaseText.setText(healthRecord.getDisease().getCnName());
            // Setting the key lets the stage row fetch options for this disease without the user
            // picking it again.
            diseaseKey = healthRecord.getDisease().getKey();
        }
        belongText.setText(healthRecord.getBelong());
        areaText.setText(AppUtils.formatArea(healthRecord.getNativePlace()));
        hospitalEdit.setText(healthRecord.getHospitalName());
        diagnosisTimeText.setText(DateUtils.formatChineseDate(healthRecord.getDiagnosisTime()));


        // Builds the collapsed stage summary; T and N get a trailing comma and M none, so T2, N1
        // and M0 give "T2,N1,M0".
        StringBuilder tnmBuilder = new StringBuilder();
        if (healthRecord.getTnmTumor() != null && !TextUtils.isEmpty(healthRecord.getTnmTumor().getEnName())) {
            beginStageText.setText(healthRecord.getTnmTumor().getEnName());
            tnmBuilder.append(healthRecord.getTnmTumor().getEnName() + ",");
            // An entry with an empty English name counts as unset, so its uid stays null and is
            // left out of the save body.
            tnmTumorUid = healthRecord.getTnmTumor().getTnmStageManualUid();
        } else {
            tnmTumorUid = null;
        }
        if (healthRecord.getTnmNode() != null && !TextUtils.isEmpty(healthRecord.getTnmNode().getEnName())) {
            areaStageText.setText(healthRecord.getTnmNode().getEnName());
            tnmBuilder.append(healthRecord.getTnmNode().getEnName() + ",");
            tnmNodeUid = healthRecord.getTnmNode().getTnmStageManualUid();
        } else {
            tnmNodeUid = null;
        }

        if (healthRecord.getIllnessTransferType() != null) {
            transferTypeKey = healthRecord.getIllnessTransferType().getKey();
        }
        if (healthRecord.getTreatmentPlan() != null) {
            treatmentPlanKey = healthRecord.getTreatmentPlan().getKey();
        }

        if (healthRecord.getTnmMetastasis() != null && !TextUtils.isEmpty(healthRecord.getTnmMetastasis().getEnName())) {
            transferStageText.setText(healthRecord.getTnmMetastasis().getEnName());
            tnmBuilder.append(healthRecord.getTnmMetastasis().getEnName());
            tnmMetastasisUid = healthRecord.getTnmMetastasis().getTnmStageManualUid();
        } else {
            tnmMetastasisUid = null;
        }
        stageText.setText(tnmBuilder.toString());



        if(healthRecord.getIllnessTransferType()!=null) {
            transferTypeText.setText(healthRecord.getIllnessTransferType().getCnName());
        }
        if(healthRecord.getTreatmentPlan()!=null) {
            treatmentPlanText.setText(healthRecord.getTreatmentPlan().getCnName());
        }
        planBeginText.setText(DateUtils.formatChineseDate(healthRecord.getPlanBeginTime()));
        // Any value other than 1 shows the second label, so saving unchanged sends 0.
        if(healthRecord.getIsValidPlan()==1){
            validPlanText.setText("是");
        }else{
            validPlanText.setText("否");
        }

        // Moves the pickers to the stored dates; fillCalendar skips short or unparseable strings,
        // leaving the creation-time default.
        fillCalendar(healthRecord.getBirthday(), birthdayCalendar);
        fillCalendar(healthRecord.getDiagnosisTime(), diagnosisCalendar);
        fillCalendar(healthRecord.getPlanBeginTime(), planBeginCalendar);


    }

    /**
     * Only name, sex, age, disease and belong are required; each is checked in that order and the
     * first empty one produces the only toast.
     */
    public boolean validateInput() {
        if (TextUtils.isEmpty(patientNameEdit.getText())) {
            ToastUtils.showToast(this, "患者姓名不能为空");
            return false;
        }

        if (TextUtils.isEmpty(sexText.getText())) {
            ToastUtils.showToast(this, "患者性别不能为空");
            return false;
        }

        if (TextUtils.isEmpty(ageText.getText())) {
            ToastUtils.showToast(this, "患者年龄不能为空");
            return false;
        }

        if (TextUtils.isEmpty(diseaseText.getText())) {
            ToastUtils.showToast(this, "病种不能为空");
            return false;
        }

        if (TextUtils.isEmpty(belongText.getText())) {
            ToastUtils.showToast(this, "是否本人不能为空");
            return false;
        }

        return true;
    }

    /**
     * Called when the disease changes. Stage choices belong to the previous disease, so the uids
     * and texts are cleared, and tnmLoaded is reset so the next stage tap refetches for the new
     * disease. The cached T/N/M lists are cleared as well.
     */
    public void resetTnmStage() {
        // Resetting the flag makes the next stage tap request options for the new disease.
        tnmLoaded = false;
        tnmTList.clear();
        tnmNList.clear();
        tnmMList.clear();
        stageLayout.setVisibility(View.GONE);

        stageText.setText("");
        areaStageText.setText("");
        beginStageText.setText("");
        transferStageText.setText("");

        tnmTumorUid = null;
        tnmNodeUid = null;
        tnmMetastasisUid = null;
    }

    @Override
    public int getLayoutId() {
        // Layout resource for this screen.
        return R.layout.activity_health_info;
    }

    @Override
    public void onRequestSuccess(JSONObject jsonObject, int code) {
        // Each case matches the code given to request; the list cases first set their loaded flag,
        // then return on an empty reply without opening a picker.
        switch (code) {

            case 288:
                List<KeyWord> fenList = PayParser.parseKeyWordList(jsonObject);
                diseaseLoaded = true;
                if (fenList == null || fenList.size() == 0) {
                    ToastUtils.showToast(this, "暂无数据");
                    return;
                }
                // Only the first keyword is read, since each request asks for a single keyword.
                List<ChildDataEntry> childDataEntries = fenList.get(0).getChildDataEntrys();
                if (childDataEntries == null || childDataEntries.size() == 0) {
                    ToastUtils.showToast(this, "暂无数据");
                    return;
                }
                // Cache is replaced rather than appended, so a repeated reply cannot duplicate
                // options.
                diseaseEntries.clear();
                diseaseEntries.addAll(childDataEntries);
                showEntryPicker(diseaseEntries, 1);
                break;


            case 289:
                transferTypeLoaded = true;
                List<KeyWord> transferTypes = PayParser.parseKeyWordList(jsonObject);
                if (transferTypes == null || transferTypes.size() == 0) {
                    ToastUtils.showToast(this, "暂无数据");
                    return;
                }
                List<ChildDataEntry> transfers = transferTypes.get(0).getChildDataEntrys();
                if (transfers == null || transfers.size() == 0) {
                    ToastUtils.showToast(this, "暂无数据");
                    return;
                }
                transferTypeEntries.clear();
                transferTypeEntries.addAll(transfers);
                showEntryPicker(transferTypeEntries, 2);
                break;


            case 290:
                treatmentPlanLoaded = true;
                List<KeyWord> planEntries = PayParser.parseKeyWordList(jsonObject);
                if (planEntries == null || planEntries.size() == 0) {
                    ToastUtils.showToast(this, "暂无数据");
                    return;
                }
                List<ChildDataEntry> plans = planEntries.get(0).getChildDataEntrys();
                if (plans == null || plans.size() == 0) {
                    ToastUtils.showToast(this, "暂无数据");
                    return;
                }
                treatmentPlanEntries.clear();
                treatmentPlanEntries.addAll(plans);
                showEntryPicker(treatmentPlanEntries, 3);
                break;

            case 304:
                List<HealthRecord> healths = EntityParser.parseHealthRecordList(jsonObject);
                if (healths != null && healths.size() > 0) {
                    // When several records come back, only the first is edited.
                    healthRecord = healths.get(0);
                    fillForm();
                    setTopTitle("编辑档案资料");
                } else {
                    healthRecord = null;
                    setTopTitle("新建档案资料");
                }
                break;

            case 305:
                ToastUtils.showToast(this, "保存成功");
                MobclickAgent.onEvent(this, "PV_UV_UserInfo_HealthFileSave");
                finish();
                break;

            case 306:
                // Set before parsing, so even a failed or empty reply stops refetching until the
                // disease changes.
                tnmLoaded = true;
                try {
                    HttpResponse response = JsonUtils.fromJson2(jsonObject.toString(), HttpResponse.class);
                    // The reply body holds a JSON array of type groups, each with a type letter
                    // and its list of manual stage entries.
                    JSONArray array = new JSONArray(response.getDecryptDataStr());
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        HealthInf.TnmListBean listBean = JsonUtils.fromJson2(item.toString(), HealthInf.TnmListBean.class);
                        // A list is cleared only when its type appears in the reply. A type
                        // missing from the reply stays empty, as resetTnmStage cleared it.
                        if (listBean.getTnmType().equals("T")) {
                            tnmTList.clear();
                            List<HealthInf.TnmTumorBean> items = listBean.getManuallist();
                            if (items != null) {
                                tnmTList.addAll(items);
                            }
                        } else if (listBean.getTnmType().equals("N")) {
                            tnmNList.clear();
                            List<HealthInf.TnmTumorBean> items = listBean.getManuallist();
                            if (items != null) {
                                tnmNList.addAll(items);
                            }
                        } else if (listBean.getTnmType().equals("M")) {
                            tnmMList.clear();
                            List<HealthInf.TnmTumorBean> items = listBean.getManuallist();
                            if (items != null) {
                                tnmMList.addAll(items);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Shown even when some lists stayed empty; the per-type pickers then show the
                // no-data toast when tapped.
                stageLayout.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * Binds the picker to the parent of the text view so the whole row opens it.
     */
    public void bindStringPicker(final List<String> items, final TextView textView) {
        ((View) textView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStringPicker(items, textView);
            }
        });
    }

    public void showTnmPicker(final List<HealthInf.TnmTumorBean> tnmList, final int pickerType) {
        // An empty list shows the no-data toast instead of an empty dialog.
        if (tnmList.size() == 0) {
            ToastUtils.showToast(HealthInfoActivity.this, "暂无TNM分期数据");
            return;
        }
        List<String> items = new ArrayList<>();
        // Options are listed by Chinese name, but the chosen entry's English name is what the
        // stage texts show.
        for (int i = 0; i < tnmList.size(); i++) {
            items.add(tnmList.get(i).getCnName());
        }
        DialogHelper.showListDialog(HealthInfoActivity.this, items, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (pickerType == 1) {
                    tnmTumorUid = tnmList.get(position).getTnmStageManualUid();
                    beginStageText.setText(tnmList.get(position).getEnName());
                } else if (pickerType == 2) {
                    tnmNodeUid = tnmList.get(position).getTnmStageManualUid();
                    areaStageText.setText(tnmList.get(position).getEnName());
                } else if (pickerType == 3) {
                    tnmMetastasisUid = tnmList.get(position).getTnmStageManualUid();
                    transferStageText.setText(tnmList.get(position).getEnName());
                }
                // The summary is rebuilt from all three texts after each pick, each followed by a
                // comma; picking T2 and then N1 gives "T2,N1,".
                StringBuilder stringBuilder = new StringBuilder();
                if (!TextUtils.isEmpty(beginStageText.getText())) {
                    stringBuilder.append(beginStageText.getText() + ",");
                }
                if (!TextUtils.isEmpty(areaStageText.getText())) {
                    stringBuilder.append(areaStageText.getText() + ",");
                }
                if (!TextUtils.isEmpty(transferStageText.getText())) {
                    stringBuilder.append(transferStageText.getText() + ",");
                }
                stageText.setText(stringBuilder.toString());
            }
        });
    }

    /**
     * Wraps the array with Arrays.asList, so the shown options are fixed to the array's order.
     */
    public void bindStringArrayPicker(String[] array, final TextView textView) {
        bindStringPicker(Arrays.asList(array), textView);
    }

    public void showStringPicker(final List<String> items, final TextView textView) {
        DialogHelper.showListDialog(HealthInfoActivity.this, items, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the text changes; the fields read on save are derived from these labels at
                // that time.
                String item = items.get(position);
                textView.setText(item);
            }
        });
    }

    /**
     * Shows a list dialog of the entries' Chinese names; the tapped position indexes the entries
     * list directly because the name list is built in the same order.
     */
    public void showEntryPicker(final List<ChildDataEntry> entries, final int pickerType) {
        if (entries.size() == 0) {
            ToastUtils.showToast(this, "暂无数据");
            return;
        }
        final List<String> items = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            items.add(entries.get(i).getNameCN());
        }

        DialogHelper.showListDialog(HealthInfoActivity.this, items, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = items.get(position);
                // Types 1, 2 and 3 are disease, transfer type and treatment plan; other values
                // leave everything unchanged.
                if (pickerType == 1) {
                    diseaseText.setText(item);
                    diseaseKey = entries.get(position).getKeyword();
                    // Stage options belong to a disease, so a new disease pick discards the stage
                    // choices and cached options.
                    resetTnmStage();
                } else if (pickerType == 2) {
                    transferTypeText.setText(item);
                    transferTypeKey = entries.get(position).getKeyword();
                } else if (pickerType == 3) {
                    treatmentPlanText.setText(item);
                    treatmentPlanKey = entries.get(position).getKeyword();
                }
            }
        });
    }

    /**
     * Overwrites the calendar only for a string of at least 14 characters that parses as
     * yyyyMMddHHmmss, so "20190305083000" becomes 5 March 2019 08:30:00; longer strings parse
     * their first 14 characters. Null, shorter or unparseable input leaves the calendar as it was.
     */
    public void fillCalendar(String timeString, Calendar calendar) {
        if (timeString != null && timeString.length() >= "yyyymmddhhmmss".length()) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            try {
                calendar.setTime(simpleDateFormat.parse(timeString));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }
}
