/*
 * Lists informed-consent agreements for the logged-in patient. Items come from the "data"
 * serializable extra when it is non-empty; otherwise they are fetched from "patient/informed/list"
 * using the hospital patient identifiers. onCreate injects views and loads login info before init,
 * which creates the adapter and only then calls loadAgreements to fill it. Tapping a row opens
 * InformationDetailActivity on the agreement's download URL with sharing turned off.
 */
package com.fendavik.patientclient.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.entity.Agreement;
import com.fendavik.patientclient.entity.HttpResponse;
import com.fendavik.patientclient.information.InformationDetailActivity;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.util.EntityParser;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.JsonUtils;
import com.fendavik.support.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AgreementIndexActivity extends BaseActivity {


    @ViewInject(R.id.list)
    private ListView listView;
    private MAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_index);
        ViewUtils.inject(this);
        initLoginInfo();
        init();
    }

    public void loadAgreements() {
        ArrayList<Agreement> list = (ArrayList<Agreement>) getIntent().getSerializableExtra("data");
        if (list !=null && list.size() >0) {
            // Items are appended, not replaced, so each further call of loadAgreements adds
            // another copy of the list.
            adapter.list.addAll(list);
            adapter.notifyDataSetChanged();
        } else {
            DialogHelper2.showLoading(this);
            JSONObject body = new JSONObject();
            // Both login fields are filled by initLoginInfo. If either is null, a toast is shown
            // and no request is sent.
            if (loginInfo == null) {
                ToastUtils.showToast(context,"用户信息不能为空");
                return;
            }
            if (loginPatientInfoRes == null) {
                ToastUtils.showToast(context,"患者信息不能为空");
                return;
            }
            try {
                body.put("hospitalPatientUid", hospitalPatientInfo.getHospitalPatientUid());
                body.put("systemType", hospitalPatientInfo.getSystemType());
                body.put("hospitalUid", hospitalPatientInfo.getHospitalUid());
            } catch (Exception e) {
                e.printStackTrace();
            }
            ApiClient.postWithModeNoError(this, body,"patient/informed/list",Request.Method.POST,new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    DialogHelper2.dismissLoading();
                    try {
                        HttpResponse httpResponse = JsonUtils.fromJson(jsonObject.toString(),HttpResponse.class);
                        // Only code 200 with a non-empty parsed list fills the adapter and hides
                        // the empty view. Every other outcome, including a parse exception, shows
                        // the no-data view.
                        if (httpResponse.getCode() == 200) {
                            List<Agreement> list = EntityParser.parseAgreementList(jsonObject);
                            if (list != null && list.size() > 0) {
                                adapter.list.addAll(list);
                                adapter.notifyDataSetChanged();
                                DialogHelper2.hideEmptyView(getWindow().getDecorView());
                                return;
                            }
                        }
                        DialogHelper2.showNoData(getWindow().getDecorView());
                    } catch (Exception e) {
                        DialogHelper2.showNoData(getWindow().getDecorView());
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void init() {
        setTopTitle("知情同意书");
        adapter = new MAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position indexes the adapter list directly, which holds because the
                // list has no header views.
                Agreement agreement = adapter.list.get(i);
                Intent intent = new Intent(getApplicationContext(),InformationDetailActivity.class);
                // isHeader is sent as a byte extra, so the receiver has to read it with the byte
                // getter.
                intent.putExtra("isHeader",(byte) 0);
                intent.putExtra("is_can_share", false);
                intent.putExtra("text_edit_share", false);
                intent.putExtra("title",agreement.getTitle());
                intent.putExtra("url",agreement.getDownloadUrl());
                startActivity(intent);
            }
        });
        loadAgreements();
    }


    /**
     * Owns the list the activity appends to; row ids are simply the positions.
     */
    public class MAdapter extends BaseAdapter {
        private List<Agreement> list =  new ArrayList<>();

        @Override
        public int getCount() {
            return list==null ? 0 :list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // The first use of a row view inflates it and stores the injected holder in its tag;
            // recycled views reuse that holder instead of new lookups.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.agreement_list_item, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder,view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            Agreement agreement = list.get(i);
            if (agreement.getTitle() != null) {
                holder.contentText.setText(agreement.getTitle());
            }
            return view;
        }

        class ViewHolder {
            @ViewInject(R.id.text_content)
            TextView contentText;
        }
    }
}
