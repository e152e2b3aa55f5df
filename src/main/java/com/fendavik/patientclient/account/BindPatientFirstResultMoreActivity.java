/*
 * Shows the patients that matched a first bind search as a selectable list and forwards the chosen
 * one to the confirmation step. onCreate copies the serialized patient list, token and type out of
 * the launching Intent, wires the top-left button, then builds the list, title bar and adapter.
 * Tapping a row stores its index in selectedPosition and redraws the list so only that row is
 * highlighted. The confirm button reads that index, and when a selection exists it starts
 * BindPatientSecondActivity with the token, type, phone and full PatientInfo. Result code 545 from
 * that screen is passed back up, so both screens close together.
 */
package com.fendavik.patientclient.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.common.CommonAdapter;
import com.fendavik.patientclient.common.ViewHolder;
import com.fendavik.patientclient.entity.PatientInfo;
import com.fendavik.support.toast.InputUtils;
import com.fendavik.support.toast.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 第一次检索返回多个病人时页面
 */

public class BindPatientFirstResultMoreActivity extends BaseActivity{

    private ListView listView;
    /**
     * Backing list shared by the adapter and the confirm handler. It is filled in place in
     * onCreate, not replaced, because the adapter is built around this same instance.
     */
    private List<PatientInfo> patients = new ArrayList<PatientInfo>();
    private CommonAdapter<PatientInfo> adapter;
    private String token = "";
    private int type = 0;
    /**
     * Index into patients of the tapped row, or -1 when nothing has been chosen yet. The confirm
     * handler refuses to continue while it is -1.
     */
    private int selectedPosition = -1;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    /**
     * Parses the raw admission timestamp, which must have at least 14 characters in
     * year-month-day-hour-minute-second order. dateFormat then renders it as a date-only string.
     */
    private SimpleDateFormat parseFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Must run before initAdapter, which calls setAdapter on listView.
     */
    private void initView() {
        listView = (ListView) findViewById(R.id.list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 545 is the code BindPatientSecondActivity sets when it closes after a bind or a missing
        // token. Repeating it here lets the same code reach whichever screen opened this list.
        if (resultCode == 545) {
            setResult(545);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindpatient_firstresultmore);
        //从intent取出待选择的病人列表
        @SuppressWarnings("unchecked")
        List<PatientInfo> patients = (List<PatientInfo>) getIntent().getSerializableExtra("patientInfos");
        // A missing extra leaves the list empty, so nothing can be selected and confirm only shows
        // the prompt toast.
        if (patients!= null) {
            this.patients.clear();
            this.patients.addAll(patients);
        }
        token = getIntent().getStringExtra("token");
        type = getIntent().getIntExtra("type",0);

        //添加返回事件
        boolean isHome = getIntent().getBooleanExtra("key_find_binding", false);
        // With key_find_binding set, the left button becomes a text "cancel" that starts
        // BindPatientActivity before finishing. Otherwise it is a plain back arrow that only
        // finishes.
        if (isHome) {
            btn_top_left.setText("取消");
            btn_top_left.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            btn_top_left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), BindPatientActivity.class);
                    startActivityForResult(intent, 512);
                    finish();
                }
            });
        } else {
            btn_top_left.setText("");
            btn_top_left.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.back_white), null, null, null);
            btn_top_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // Order matters: initView assigns listView before initAdapter uses it, and initTopBar
        // installs the confirm listener that reads selectedPosition.
        initView();
        initTopBar();
        initAdapter();
    }

    private void initAdapter() {
        adapter = new CommonAdapter<PatientInfo>(context,R.layout.activity_bindpatient_firstresultmore_item,patients) {
            @Override
            public void convert(ViewHolder viewHolder, final int position, List<PatientInfo> mDatas) {
                View viewLine = viewHolder.getView(R.id.view_line);
                LinearLayout llContant = (LinearLayout) viewHolder.getView(R.id.ll_contant);
                TextView tvName = (TextView) viewHolder.getView(R.id.tv_name);
                TextView tvMedicalNumber = (TextView) viewHolder.getView(R.id.tv_medical_number);
                TextView tvMedicalNumberTip = (TextView) viewHolder.getView(R.id.tv_medical_number_tip);
                TextView tvPhone = (TextView) viewHolder.getView(R.id.tv_phone);
                TextView tvPhoneTip = (TextView) viewHolder.getView(R.id.tv_phone_tip);
                TextView tvHospital = (TextView) viewHolder.getView(R.id.tv_hospital);
                TextView tvHospitalTip = (TextView) viewHolder.getView(R.id.tv_hospital_tip);
                TextView tvHospitalIn = (TextView) viewHolder.getView(R.id.tv_hospital_in);
                TextView tvHospitalInTip = (TextView) viewHolder.getView(R.id.tv_hospital_in_tip);

                LogUtils.d(patients.toString());
                PatientInfo patientInfo = patients.get(position);
                tvName.setText(""+patientInfo.getPatientName());
                //这里判断匹配类型并显示数据
                if(!TextUtils.isEmpty(patientInfo.getInPatientNumber())){
                    tvMedicalNumber.setText(patientInfo.getInPatientNumber());
                    tvMedicalNumberTip.setText("病历号");
                }else if(!TextUtils.isEmpty(patientInfo.getStudyNumber())){
                    tvMedicalNumber.setText(patientInfo.getStudyNumber());
                    tvMedicalNumberTip.setText("放疗号");
                }else{
                    tvMedicalNumber.setText("");
                    tvMedicalNumberTip.setText("病历号");
                }

                tvPhone.setText(""+patientInfo.getCellPhone());
                tvHospital.setText(""+patientInfo.getHospital());
                tvHospitalIn.setText(""+formatAdmissionDate(patientInfo.getAdmissionDate()));


                //如果相等，说明已经选中
                if(selectedPosition == position){
                    llContant.setBackgroundColor(Color.parseColor("#61da83"));
                    viewLine.setBackgroundColor(Color.parseColor("#ffffff"));
                    tvName.setTextColor(Color.parseColor("#ffffff"));
                    tvMedicalNumberTip.setTextColor(Color.parseColor("#ffffff"));
                    tvMedicalNumber.setTextColor(Color.parseColor("#ffffff"));
                    tvPhoneTip.setTextColor(Color.parseColor("#ffffff"));
                    tvPhone.setTextColor(Color.parseColor("#ffffff"));
                    tvHospitalTip.setTextColor(Color.parseColor("#ffffff"));
                    tvHospital.setTextColor(Color.parseColor("#ffffff"));
                    tvHospitalInTip.setTextColor(Color.parseColor("#ffffff"));
                    tvHospitalIn.setTextColor(Color.parseColor("#ffffff"));
                }else{
                    llContant.setBackgroundColor(Color.parseColor("#ffffff"));
                    viewLine.setBackgroundColor(Color.parseColor("#e1e1e5"));
                    tvName.setTextColor(Color.parseColor("#252526"));
                    tvMedicalNumberTip.setTextColor(Color.parseColor("#707073"));
                    tvMedicalNumber.setTextColor(Color.parseColor("#252526"));
                    tvPhoneTip.setTextColor(Color.parseColor("#a2a2a6"));
                    tvPhone.setTextColor(Color.parseColor("#252526"));
                    tvHospitalTip.setTextColor(Color.parseColor("#a2a2a6"));
                    tvHospital.setTextColor(Color.parseColor("#252526"));
                    tvHospitalInTip.setTextColor(Color.parseColor("#a2a2a6"));
                    tvHospitalIn.setTextColor(Color.parseColor("#252526"));
                }

                // position is final and captured per row. Tapping replaces the previous selection
                // and a full notifyDataSetChanged re-runs convert, moving the highlight to the
                // tapped row.
                viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedPosition = position;
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };
        listView.setAdapter(adapter);
    }


    /**
     * Returns null when the value is null, shorter than 14 characters, or not parseable by
     * parseFormat. It returns the formatted date only on a successful parse.
     */
    public String formatAdmissionDate(String admissionDate) {
        if (admissionDate != null && admissionDate.length() >= 14) {
            try {
                Date date = parseFormat.parse(admissionDate);
                return dateFormat.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void initTopBar() {
        setTopTitle("选择绑定信息");
        btn_top_right.setText("确认");
        btn_top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns without doing anything when InputUtils reports the click interval has
                // not passed, so quick repeated taps do not start the next screen twice.
                if (!InputUtils.isClickIntervalPassed()) {
                    return;
                }

                if(selectedPosition == -1){
                    ToastUtils.showToast(context,"请选择绑定信息");
                    return;
                }

                // selectedPosition is always a valid index here: it is only set from a row
                // position of this list, and the -1 case returned above.
                PatientInfo patientInfo = patients.get(selectedPosition);
                Intent intent = new Intent(getApplicationContext(),BindPatientSecondActivity.class);
                intent.putExtra("type",type);
                intent.putExtra("token",token);
                intent.putExtra("phone",patientInfo.getCellPhone());
                intent.putExtra("patientInfo", patientInfo);
                // Request code 560. The screen replies with result 545, which onActivityResult
                // above turns into setResult(545) plus finish.
                startActivityForResult(intent, 560);
            }
        });

    }
}
