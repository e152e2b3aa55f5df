/*
 * Shows one promotion: a cover image, a title, and its goods laid out two per list row. onCreate
 * reads the request URL from the launching intent, builds an empty row list and its adapter, then
 * sends a request to that URL. onRequestSuccess fills in the cover and title, copies the goods,
 * regroups them into rows and refreshes the adapter. Tapping a cell opens PromotionDetailActivity
 * with the chosen goods item and, once the promotion has loaded, its contact phone and QQ number.
 */
package com.fendavik.patientclient.anticancerhelper;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseRequestActivity;
import com.fendavik.patientclient.common.CommonAdapter;
import com.fendavik.patientclient.common.ViewHolder;
import com.fendavik.patientclient.entity.Goods;
import com.fendavik.patientclient.entity.Promotion;
import com.fendavik.patientclient.entity.PromotionTitle;
import com.fendavik.patientclient.view.PullListView;
import com.fendavik.support.toast.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 活动列表界面
 */
public class PromotionTitleActivity extends BaseRequestActivity {

    private ImageView coverImage;

    private PullListView listView;

    private CommonAdapter<List<Goods>> adapter;

    /**
     * rows is the adapter's backing list and goods is the flat list from the last response. Both
     * are cleared and refilled in place and never reassigned.
     */
    private List<List<Goods>> rows = new ArrayList<>();
    private List<Goods> goods = new ArrayList<>();
    private String url;

    private int screenWidth;
    private PromotionTitle activityInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        groupGoodsIntoRows();
        initView();
        // This is a placeholder title, replaced by the promotion's name when the response arrives.
        setTopTitle("活动标题");
        setupAdapter();
        JSONObject obj = new JSONObject();

        // The body is an empty JSON object. The endpoint comes entirely from the url extra, which
        // is null if the launcher did not supply it.
        request(0, url, 3, obj);
    }

    @SuppressWarnings("deprecation")
    private void setupAdapter() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        // The cover height is half the screen width, so a 1080 px wide screen gives a 540 px tall,
        // 2:1 banner.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth / 2);
        coverImage.setLayoutParams(lp);
        adapter = new CommonAdapter<List<Goods>>(activity, R.layout.activity_promotion_title_item, rows) {

            @Override
            public void convert(ViewHolder holder, int position, List<List<Goods>> entities) {
                ImageView leftImage = (ImageView) holder.findView(R.id.iv_left);
                TextView leftText = (TextView) holder.findView(R.id.tv_left);
                ImageView rightImage = (ImageView) holder.findView(R.id.iv_right);
                TextView rightText = (TextView) holder.findView(R.id.tv_right);

                final List<Goods> goods = entities.get(position);

                leftText.setText(goods.get(0).getGoodsName());
                Glide.with(PromotionTitleActivity.this.activity).load(goods.get(0).getImgUrl()).placeholder(R.drawable.kayp_default).into(leftImage);
                ((View) rightImage.getParent()).setVisibility(View.VISIBLE);

                // Both cells share one intent. Each click listener writes key_good with its own
                // item just before starting, so the last write decides which item is shown.
                final Intent intent = new Intent(PromotionTitleActivity.this.activity, PromotionDetailActivity.class);
                // activityInfo stays null until the response is parsed, so rows bound earlier
                // launch the detail screen without phone and qq extras.
                if (activityInfo != null) {
                    intent.putExtra("phone", activityInfo.getCellPhone());
                    intent.putExtra("qq", activityInfo.getQqNumber());
                }

                ((View) leftImage.getParent()).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent.putExtra("key_good", (Serializable) goods.get(0));

                        startActivity(intent);
                    }
                });

                // Two-item rows fill and wire the right cell. A one-item row, which is the last
                // row when the goods count is odd, hides that cell with INVISIBLE, so it still
                // takes up its space.
                if (goods.size() > 1) {
                    intent.putExtra("key_good", (Serializable) goods.get(1));

                    rightText.setText(goods.get(1).getGoodsName());
                    Glide.with(PromotionTitleActivity.this.activity).load(goods.get(1).getImgUrl()).placeholder(R.drawable.information_news).into(rightImage);
                    ((View) rightImage.getParent()).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            intent.putExtra("key_good", (Serializable) goods.get(1));
                            startActivity(intent);
                        }
                    });
                } else {
                    ((View) rightImage.getParent()).setVisibility(View.INVISIBLE);
                }

            }
        };
        listView.setAdapter(adapter);
    }

    private void initData() {
        url = getIntent().getStringExtra("url");
    }

    private void initView() {
        coverImage = findViewById(R.id.iv_title);
        listView = findViewById(R.id.pull_list);
    }

    @Override
    public void onRequestSuccess(JSONObject object, int requestCode) {
        // The goods and activity info are parsed from the data field. If parsing yields null,
        // nothing on screen changes.
        Promotion promotion = JsonUtils.fromJson2(object.optString("data"), Promotion.class);

        if (promotion != null) {
            activityInfo = promotion.getActivity();

            if (activityInfo != null) {
                Glide.with(activity).load(activityInfo.getImgUrl()).placeholder(R.drawable.information_news).into(coverImage);
                setTopTitle(activityInfo.getActivityName());
            }
            List<Goods> goodses = promotion.getGoods();

            // goods is emptied even when the response carries no goods list.
            goods.clear();
            if (goodses != null) {
                goods.addAll(goodses);
                groupGoodsIntoRows();
            }

            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Pairs consecutive goods into rows: five items give rows [0,1], [2,3] and [4], and an empty
     * goods list gives no rows.
     */
    public void groupGoodsIntoRows() {
        rows.clear();
        for (int i = 0; i < goods.size(); i = i + 2) {
            List<Goods> row = new ArrayList<>();
            row.add(goods.get(i));
            if (i + 1 < goods.size()) {
                row.add(goods.get(i + 1));
            }
            rows.add(row);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_promotion_title;
    }
}
