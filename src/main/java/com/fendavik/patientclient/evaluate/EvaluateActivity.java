/*
 * Lists the available health questionnaires and opens the intro screen for the one the user taps.
 * onCreate binds the list to an adapter over the empty evaluates list first, and only then sends
 * the list request. onRequestSuccess parses the "data" array with Gson and refills evaluates in
 * place, refreshing the adapter, or shows the no-data view when nothing parses. A tapped row's
 * Evaluate is passed to EvaluateIndexActivity under "key_evalute".
 */
package com.fendavik.patientclient.evaluate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseRequestActivity;
import com.fendavik.patientclient.common.CommonAdapter;
import com.fendavik.patientclient.common.ViewHolder;
import com.fendavik.patientclient.entity.Evaluate;
import com.fendavik.patientclient.util.DialogHelper2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class EvaluateActivity extends BaseRequestActivity {

    private CommonAdapter<Evaluate> adapter;
    /**
     * Shared with the adapter, which is why onRequestSuccess refills this list instead of
     * replacing it.
     */
    private List<Evaluate> evaluates = new ArrayList<Evaluate>();

    private ListView listView;

    private void setupList(){
        adapter = new CommonAdapter<Evaluate>(this, R.layout.activity_evaluate_item, evaluates) {
            @Override
            public void convert(ViewHolder holder, int position, List<Evaluate> data) {
                ImageView imageView = (ImageView) holder.findView(R.id.img_evaluate);
                int screenWidth = getScreenWidth(activity);
                // The banner height is 7/19 of the screen width, and the division is done first in
                // integer arithmetic: on a 1080-pixel screen, 1080/19 = 56, and 56 × 7 = 392
                // pixels.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, (screenWidth/19)*7);
                imageView.setLayoutParams(layoutParams);
                TextView textView = (TextView) holder.findView(R.id.text_evaluate);
                TextView textView1 = (TextView) holder.findView(R.id.text_evaluate_content);
                Glide.with(EvaluateActivity.this)
                        .load(evaluates.get(position).getPictureUrl())
                        .placeholder(R.drawable.information_news)
                        .dontAnimate()
                        .into(imageView);
                textView.setText(evaluates.get(position).getTitle());
                textView1.setText(evaluates.get(position).getDescription());
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(EvaluateActivity.this, EvaluateIndexActivity.class);
                // The cast to Serializable picks the putExtra overload that carries the object;
                // EvaluateIndexActivity reads it back with getSerializableExtra under the same
                // key.
                intent.putExtra("key_evalute", (Serializable)evaluates.get(position));
                startActivity(intent);
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluate;
    }


    @Override
    public void onRequestSuccess(JSONObject response, int methodFlag) {
        Gson gson = new Gson();
        // The TypeToken keeps the generic element type, so Gson builds Evaluate objects rather
        // than generic maps.
        LinkedList<Evaluate> topics = gson.fromJson(response.optJSONArray("data").toString(), new TypeToken<LinkedList<Evaluate>>() {
        }.getType());
        // A null or empty result keeps the previous list and shows the no-data view over the
        // content.
        if(topics != null && topics.size() > 0){
            evaluates.clear();
            evaluates.addAll(topics);
            adapter.notifyDataSetChanged();
        }else{
            DialogHelper2.showNoData(getContentView());
        }

    }

    private void initView() {
     listView = (ListView) findViewById(R.id.list_evalute);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before setupList, because setupList attaches the adapter to listView.
        // The request goes last, so its callback finds the adapter already in place.
        initView();
        setTopTitle("健康评测");
        setupList();
        request(0L,"patient/survey/health/questionnaire/list", 3, new JSONObject());
    }

    /**
     * Reads the width in pixels of the window manager's default display.
     */
    public int getScreenWidth(Context activity) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;         // 屏幕宽度（像素）
        return width;
    }
}
