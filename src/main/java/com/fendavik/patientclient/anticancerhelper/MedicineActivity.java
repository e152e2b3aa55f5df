/*
 * Browses anticancer drugs in a paged pull-to-refresh list, filtered by disease and drug type.
 * onCreate requests two keyword configurations. onRequestSuccess fills both filter lists, selects
 * defaults by name, sizes the popups and calls reload to fetch the first drug page. Choosing an
 * entry in either popup updates its filter and calls reload. loadDrugs shares four fields: loading
 * as the in-flight guard, refreshing to replace the list, pageIndex for the start offset and
 * reloadPending to drop stale replies. Tapping a drug opens its detail page in
 * InformationDetailActivity.
 */
package com.fendavik.patientclient.anticancerhelper;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseRequestActivity;
import com.fendavik.patientclient.common.CommonAdapter;
import com.fendavik.patientclient.common.ViewHolder;
import com.fendavik.patientclient.entity.AnticancerDrug;
import com.fendavik.patientclient.entity.DataEntry;
import com.fendavik.patientclient.information.InformationDetailActivity;
import com.fendavik.patientclient.util.AppConstants;
import com.fendavik.patientclient.util.DensityUtil;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.util.EntityParser;
import com.fendavik.patientclient.view.PullListView;
import com.fendavik.support.manager.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicineActivity extends BaseRequestActivity {

    private Button diseaseButton, drugTypeButton;
    private PullListView pullList;
    private View overlayView;
    private ListView diseaseList, drugTypeList;

    /**
     * Filter values sent with each drug request; they stay null until a default or a popup entry
     * sets them.
     */
    private String cancerType, drugType;
    private List<AnticancerDrug> drugs = new ArrayList<AnticancerDrug>();
    private List<DataEntry> diseases = new ArrayList<DataEntry>();
    private List<DataEntry> drugTypes = new ArrayList<DataEntry>();
    private CommonAdapter<AnticancerDrug> drugAdapter;
    private CommonAdapter<DataEntry> diseaseAdapter, drugTypeAdapter;
    /**
     * Size of the most recent page, not a running total; a full page means more pages may follow.
     */
    private int totalCount;
    /**
     * True means no drug request is in flight; loadDrugs sets it to false while waiting and the
     * handlers set it back.
     */
    private boolean loading = true;
    /**
     * When true, the next successful drug response clears the list and restarts paging before
     * appending.
     */
    private boolean refreshing = false;
    /**
     * Set when reload is called while a drug request is in flight. That response is then dropped
     * and a new request is made with the current filters.
     */
    private boolean reloadPending = false;
    /**
     * Number of pages already loaded; the next request starts at pageSize * pageIndex, so after
     * two pages startNo is 2 * pageSize.
     */
    private int pageIndex = 0;
    /**
     * Index of the highlighted row in each popup; -1 means no row is highlighted.
     */
    private int diseaseIndex = -1;
    private int drugTypeIndex = -1;

    private void initView() {
        diseaseButton = (Button) findViewById(R.id.btn_disease);
        drugTypeButton = (Button) findViewById(R.id.btn_medicine);
        pullList = (PullListView) findViewById(R.id.list);
        overlayView = findViewById(R.id.my_contant);
        diseaseList = (ListView) findViewById(R.id.lv_dilog);
        drugTypeList = (ListView) findViewById(R.id.lv_dilog2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setTopTitle("抗癌药品");
        bindClickListeners();
        initLists();
        // 加载类型配置数据
        JSONObject param = new JSONObject();
        JSONArray keywords = new JSONArray();
        keywords.put("kazs_disease");
        keywords.put("kazs_drug_type");
        try {
            param.put("keywords", keywords);
            param.put("loadChildDataGrade", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request code 0x00000100 is matched in onRequestSuccess to recognise this
        // configuration reply.
        request(0L, "keywords/dataentry/get", 3, param, 0x00000100);
    }

    private void bindClickListeners() {
        diseaseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts as a toggle: if this list and its container are showing, both popups close,
                // otherwise this list is shown.
                if (((View) diseaseList.getParent()).getVisibility() == View.VISIBLE && diseaseList.getVisibility() == View.VISIBLE) {
                    hidePopups();
                } else {
                    showPopup(diseaseList);
                }
            }
        });

        drugTypeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (((View) drugTypeList.getParent()).getVisibility() == View.VISIBLE && drugTypeList.getVisibility() == View.VISIBLE) {
                    hidePopups();
                } else {
                    showPopup(drugTypeList);
                }
            }
        });
        ((View) diseaseList.getParent()).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hidePopups();
            }
        });
    }

    private void initLists() {
        pullList.setOnRefreshListener(new PullListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });

        pullList.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
            @Override
            public void onGetMore() {
                // A full last page may mean more data, so the footer returns and the next page
                // loads; a short page hides the footer and sends no request.
                if (totalCount >= AppConstants.pageSize) {
                    pullList.restoreFooter();
                    loadDrugs();
                } else {
                    pullList.hideFooter();
                }
            }
        });

        drugAdapter = new CommonAdapter<AnticancerDrug>(activity, R.layout.activity_anticancer_medicine_item, drugs) {
            @Override
            public void convert(ViewHolder viewHolder, int position, List<AnticancerDrug> items) {
                ImageView ivImage = (ImageView) viewHolder.findView(R.id.iv_drug);
                TextView tvName = (TextView) viewHolder.findView(R.id.tv_name);
                TextView tvIntro = (TextView) viewHolder.findView(R.id.tv_intro);

                AnticancerDrug drug = items.get(position);
                Glide.with(activity).load(drug.getDrugImage1()).placeholder(R.drawable.kayp_default).dontAnimate().into(ivImage);

                tvName.setText(drug.getDrugName());
                tvIntro.setText(drug.getDrugIntro());
            }
        };
        pullList.setAdapter(drugAdapter);
        pullList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions are offset by one from drugs: position 0 is ignored and position n
                // maps to drugs[n - 1].
                if (position <= 0) return;
                AnticancerDrug drug = drugs.get(position - 1);
                Intent intent = new Intent(getApplicationContext(), InformationDetailActivity.class);
                intent.putExtra("isHeader", (byte) 1);
                intent.putExtra("title", "药品详情");
                intent.putExtra("is_can_share", false);
                intent.putExtra("text_edit_share", false);
                // The detail page URL is the API base plus a fixed path and the drug's oid.
                intent.putExtra("url", ApiClient.requestUrl + "patient/kazs/drug/info/" + drug.getOid());
                startActivity(intent);
            }
        });

        diseaseAdapter = new CommonAdapter<DataEntry>(activity, R.layout.activity_anticancer_medicine_dialog_item, diseases) {
            @Override
            public void convert(ViewHolder viewHolder, int position, List<DataEntry> items) {
                TextView tvTitle = (TextView) viewHolder.findView(R.id.tv_list_type);
                tvTitle.setText(items.get(position).getNameCN());
                // The selected entry is drawn green and the others grey, so notifyDataSetChanged
                // after a selection moves the highlight.
                if (diseaseIndex == position) {
                    tvTitle.setTextColor(Color.parseColor("#45ad62"));
                } else {
                    tvTitle.setTextColor(Color.parseColor("#8c8c8f"));
                }
            }
        };
        diseaseList.setAdapter(diseaseAdapter);
        diseaseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hidePopups();
                diseaseButton.setText(diseases.get(position).getNameCN());
                // The entry's number, not its display name, is sent as cancerType in later drug
                // requests.
                cancerType = diseases.get(position).getNumber();
                diseaseIndex = position;
                diseaseAdapter.notifyDataSetChanged();
                reload();
            }
        });

        drugTypeAdapter = new CommonAdapter<DataEntry>(activity, R.layout.activity_anticancer_medicine_dialog_item2, drugTypes) {
            @Override
            public void convert(ViewHolder viewHolder, int position, List<DataEntry> items) {
                TextView tvTitle = (TextView) viewHolder.findView(R.id.tv_list_type2);
                tvTitle.setText(items.get(position).getNameCN());
                if (drugTypeIndex == position) {
                    tvTitle.setTextColor(Color.parseColor("#45ad62"));
                } else {
                    tvTitle.setTextColor(Color.parseColor("#8c8c8f"));
                }

            }
        };
        drugTypeList.setAdapter(drugTypeAdapter);
        drugTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hidePopups();
                drugTypeButton.setText(drugTypes.get(position).getNameCN());
                drugType = drugTypes.get(position).getNumber();
                drugTypeIndex = position;
                drugTypeAdapter.notifyDataSetChanged();
                reload();
            }
        });
    }

    /**
     * Selects the drug type named "进口药品" as the default; the loop does not stop at a match, so if
     * several match, the last one wins.
     */
    public void selectDefaultDrugType() {
        if (drugTypes.size() == 0) return;
        for (int i = 0; i < drugTypes.size(); i++) {
            if ("进口药品".equals(drugTypes.get(i).getNameCN())) {
                drugTypeButton.setText("进口药品");
                drugTypeButton.setTextColor(Color.parseColor("#45ad62"));
                drugType = drugTypes.get(i).getNumber();
                drugTypeIndex = i;
                drugTypeAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Returns early while another request is in flight; reload uses reloadPending so a filter
     * change made meanwhile is not lost.
     */
    public void loadDrugs() {
        if (!loading) return;
        loading = false;
        JSONObject param = new JSONObject();
        try {
            // A null filter is dropped from the request, because JSONObject.put with a null value
            // removes the key.
            param.put("drugType", drugType);
            param.put("cancerType", cancerType);
            param.put("startNo", AppConstants.pageSize * pageIndex);
            param.put("rowCount", AppConstants.pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.postWithModeDefault(this, param, "patient/kazs/drugs", 3, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A reload was asked for while this request was in flight, so this reply is
                // dropped and a new request is sent with the current filters; refreshing and
                // pageIndex stay as reload set them.
                if (reloadPending) {
                    reloadPending = false;
                    loading = true;
                    loadDrugs();
                    return;
                }
                int code = response.optInt("code");
                if (code == 200) {
                    // The data array is serialised back to a string because the parser takes a
                    // string.
                    String data = response.optJSONArray("data").toString();
                    List<AnticancerDrug> list = EntityParser.parseAnticancerDrugList(data);
                    if (list != null) {
                        // On refresh the old rows and page count are cleared before appending, so
                        // this reply becomes page one.
                        if (refreshing) {
                            drugs.clear();
                            pageIndex = 0;
                        }
                        totalCount = list.size();
                        if (totalCount >= AppConstants.pageSize) {// 小于一页要隐藏footer
                            pullList.restoreFooter();
                        } else {
                            pullList.hideFooter();
                        }
                        // Counting the page here moves the next startNo on by one page; after the
                        // first page it is pageSize.
                        pageIndex++;
                        refreshing = false;
                        drugs.addAll(list);
                        // The empty view depends on the whole list, so an empty page after earlier
                        // pages keeps the rows shown.
                        if (drugs.size() == 0) {
                            DialogHelper2.showEmptyView(getContentView(), "暂无此类药品");
                        } else {
                            DialogHelper2.hideEmptyView(getContentView());
                        }
                    } else {
                        DialogHelper2.showEmptyView(getContentView(), "暂无此类药品");
                    }
                    // Releases the guard and ends both the pull-to-refresh and load-more
                    // indicators.
                    loading = true;
                    drugAdapter.notifyDataSetChanged();
                    pullList.finishRefresh();
                    pullList.getMoreComplete();
                } else {
                    // allow later requests after a failed load
                    loading = true;
                    // On a non-200 code the guard is released but refreshing and pageIndex keep
                    // their values for the next request.
                    DialogHelper2.showEmptyView(getContentView(), "暂无此类药品");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // allow the retry below to send a new request
                loading = true;
                // A pending reload is dropped on error; the retry button calls loadDrugs with
                // whatever refreshing and pageIndex remain.
                reloadPending = false;
                DialogHelper2.showLoadFailView(getContentView(), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        loadDrugs();
                    }
                });
            }
        });
    }

    public void hidePopups() {
        ((View) diseaseList.getParent()).setVisibility(View.GONE);
        overlayView.setVisibility(View.GONE);
    }

    public void adjustPopupHeights() {
        int height1 = LinearLayout.LayoutParams.WRAP_CONTENT;
        // More than 7 entries cap the list at 360 dp. Otherwise WRAP_CONTENT lets it fit its
        // content.
        if (diseases != null && diseases.size() > 7) {
            height1 = DensityUtil.dpToPx(activity, 360.0F);
        }
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) diseaseList.getLayoutParams();
        params1.height = height1;
        diseaseList.setLayoutParams(params1);

        int height2 = LinearLayout.LayoutParams.WRAP_CONTENT;
        // The same rule applies to the drug type list: more than 7 entries cap it at 360 dp.
        if (drugTypes != null && drugTypes.size() > 7) {
            height2 = DensityUtil.dpToPx(activity, 360.0F);
        }
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) drugTypeList.getLayoutParams();
        params2.height = height2;
        drugTypeList.setLayoutParams(params2);
    }

    /**
     * If a request is already in flight, loadDrugs returns early and reloadPending is set, so the
     * in-flight response is dropped and a new request with the current filters replaces the list.
     */
    public void reload() {
        refreshing = true;
        pageIndex = 0;
        // When idle, loadDrugs sends the request directly; the flag is set only when a request is
        // already in flight.
        if (!loading) reloadPending = true;
        loadDrugs();
    }

    /**
     * Selects the disease named "肺癌" as the default; as with drug types, the last matching entry
     * wins and no match leaves cancerType null.
     */
    public void selectDefaultDisease() {
        if (diseases.size() == 0) return;
        for (int i = 0; i < diseases.size(); i++) {
            if ("肺癌".equals(diseases.get(i).getNameCN())) {
                diseaseButton.setText("肺癌");
                diseaseButton.setTextColor(Color.parseColor("#45ad62"));
                cancerType = diseases.get(i).getNumber();
                diseaseIndex = i;
                diseaseAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Both lists are made invisible first, then the chosen one, its container and the overlay are
     * shown, so only one list is visible at a time.
     */
    public void showPopup(ListView list) {
        diseaseList.setVisibility(View.INVISIBLE);
        drugTypeList.setVisibility(View.INVISIBLE);
        ((View) list.getParent()).setVisibility(View.VISIBLE);
        list.setVisibility(View.VISIBLE);
        overlayView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_anticancer_medicine;
    }

    @Override
    public void onRequestSuccess(JSONObject response, int requestCode) {
        // Only the keyword configuration reply is handled; replies with other request codes are
        // ignored.
        if (0x00000100 == requestCode) {
            List<DataEntry> list = EntityParser.parseDataEntryList(response);
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    String keyword = list.get(i).getKeyword();
                    if ("kazs_disease".equals(keyword)) {
                        // The children of each keyword entry replace that filter's list; a default
                        // is chosen only when children are present.
                        ArrayList<DataEntry> dele = list.get(i).getChildDataEntrys();
                        diseases.clear();
                        if (dele != null) {
                            diseases.addAll(dele);
                            selectDefaultDisease();
                        }
                    } else if ("kazs_drug_type".equals(keyword)) {
                        ArrayList<DataEntry> dele = list.get(i).getChildDataEntrys();
                        drugTypes.clear();
                        if (dele != null) {
                            drugTypes.addAll(dele);
                            selectDefaultDrugType();
                        }
                    }
                }
            }

            // Heights are set after both lists are filled, since the 7-entry cap depends on their
            // sizes.
            adjustPopupHeights();

            // The first drug page is requested only here, after the default filters are set, and
            // it runs even when the configuration list came back empty.
            reload();
        }
    }
}
