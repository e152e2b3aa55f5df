package com.fendavik.patientclient.inquiry;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseRequestActivity;
import com.fendavik.patientclient.common.CommonAdapter;
import com.fendavik.patientclient.common.ViewHolder;
import com.fendavik.patientclient.util.AppConstants;
import com.fendavik.patientclient.util.EntityParser;
import com.fendavik.patientclient.util.PatientBinder;
import com.fendavik.patientclient.entity.Experts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的医生团队（专家）
 */
public class ExpertsActivity extends BaseRequestActivity {

    /**
     * convert reads this field and the adapter was built with it, so updates change its contents
     * in place rather than replace the list.
     */
    private CommonAdapter<Experts> adapter;
    private ListView expertsList;// 专家列表
    private List<Experts> experts = new ArrayList<Experts>();


    private void setupAdapter() {

        adapter = new CommonAdapter<Experts>(this,
                R.layout.activity_experts_item, experts) {
            @Override
            public void convert(ViewHolder helper, int position, List<Experts> list) {
                ImageView doctorImg = (ImageView) helper.findView(R.id.showOneDoctorInfoImg);//专家头像
                TextView doctorName = (TextView) helper.findView(R.id.showOneDoctorInfoName);//专家姓名
                TextView doctorPost = (TextView) helper.findView(R.id.recently_patien_already_visit_counts);//专家职位
                TextView doctorWorker = (TextView) helper.findView(R.id.showOneDoctorWorker);//专家擅长
                // Returns before binding, so a recycled row keeps its previous contents.
                if (experts == null || experts.size() == 0) {
                    return;
                }
                // Reads the activity's list rather than the list parameter. The local name shadows
                // the field.
                Experts experts = (Experts) ExpertsActivity.this.experts.get(position);

                PatientBinder.loadPatientImage(ExpertsActivity.this, experts.getPictureURL(), doctorImg, 2);
                doctorName.setText(experts.getDoctorName());
                doctorPost.setText(experts.getTechnicalPostName());
                // A null or empty specialty shows the label with nothing after it.
                if (experts != null && experts.getSpecialty() != null && experts.getSpecialty().length() != 0) {
                    doctorWorker.setText("擅长：" + experts.getSpecialty());
                } else {
                    doctorWorker.setText("擅长：");
                }


            }

        };
        expertsList.setAdapter(adapter);
        expertsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ExpertsActivity.this, MyDoctorDetail.class);
                // Passed under the key "experts" as Serializable for MyDoctorDetail.
                intent.putExtra("experts",(Serializable)ExpertsActivity.this.experts.get(position));
                Log.d("TAG图片",""+experts.toString());
                startActivity(intent);
            }
        });
    }

    private void setupTitle() {
        setTopTitle("我的医生团队");
        setBackButtonEnable(true);
    }

    private void initView() {
        expertsList = (ListView) findViewById(R.id.list_experts);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setupAdapter();
        setupTitle();

        JSONObject object = new JSONObject();
        // The reply arrives in onRequestSuccess.
        request(AppConstants.lastSyncTime, "patient/doctor/medical/team", object);
    }


    @Override
    public void onRequestSuccess(JSONObject object, int postsyc) {
        List<Experts> expert = EntityParser.parseExpertsList(object);
        // A null parse keeps the current list. Any non-null result, even an empty one, replaces it
        // entirely.
        if (expert != null) {
            experts.clear();
            experts.addAll(expert);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_experts;
    }
}
