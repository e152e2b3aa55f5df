package com.fendavik.patientclient.index;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.util.AppUtils;
import com.fendavik.patientclient.entity.RtisEntry;

public class RtisCallDetailActivity extends BaseActivity {
    private ImageView statusImage;
    private TextView statusText;
    private TextView tipText;
    private TextView timeText;

    private TextView classNameText;
    private TextView countText;
    private TextView waitTimeText;

    private RtisEntry entry;//排号实体

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rtis_call_detail);
        setTopTitle("排号详情");

        // Views must be looked up first, because bindEntry writes into them.
        initView();

        bindEntry();
    }

    private void bindEntry() {
        entry = (RtisEntry) getIntent().getSerializableExtra("key_rtisEntry");
        // Statuses "0" and "3" close the screen at once. Only "1", "2" and "4" get their own
        // style; any other status keeps the layout's styling.
        if(entry == null || "0".equals(entry.getStatus()) || "3".equals(entry.getStatus())){
            finish();
            return;
        }

        classNameText.setText(entry.getClassName());

        // An empty remaining count is shown as "0人".
        if(TextUtils.isEmpty(entry.getLeftNumber())){
            countText.setText("0" + "人");
        }else{
            countText.setText(entry.getLeftNumber() + "人");
        }
        waitTimeText.setText(entry.getLeftTime());
        // This is the time when the screen was bound; it is not refreshed afterwards.
        timeText.setText(AppUtils.formatCurrentTime("yyyy-MM-dd  HH:mm:ss"));

        if ("1".equals(entry.getStatus())) {//1表示已经报道
            statusImage.setImageResource(R.drawable.rtis_report);
            statusText.setText("已报到");
            statusText.setTextColor(Color.parseColor("#252526"));

            tipText.setText("您已在刷卡机刷卡报到，请耐心等待...");
            tipText.setTextColor(Color.parseColor("#252526"));

            classNameText.setTextColor(Color.parseColor("#ff7300"));
            countText.setTextColor(Color.parseColor("#ff7300"));
            waitTimeText.setTextColor(Color.parseColor("#ff7300"));
        } else if ("2".equals(entry.getStatus())) {//2表示正在叫号
            statusImage.setImageResource(R.drawable.rtis_calling);
            statusText.setText("正在呼叫...");
            statusText.setTextColor(Color.parseColor("#ff7300"));

            // With no class name, a generic treatment-room sentence is shown.
            if(TextUtils.isEmpty(entry.getClassName())){
                tipText.setText("请您马上到 " + " 治疗室进行治疗");
            }else{
                tipText.setText("请您马上到 " + entry.getClassName() + " 进行治疗");
            }

            tipText.setTextColor(Color.parseColor("#ff7300"));

            classNameText.setTextColor(Color.parseColor("#ff7300"));
            countText.setTextColor(Color.parseColor("#ff7300"));
            waitTimeText.setTextColor(Color.parseColor("#ff7300"));
        } else if ("4".equals(entry.getStatus())) {//4表示过号
            // A missed call overwrites the count and wait time set above with placeholders, so
            // these lines must stay after that code.
            countText.setText("--人");
            waitTimeText.setText("--分钟");
            statusImage.setImageResource(R.drawable.rtis_call_out);
            statusText.setText("您已过号");
            statusText.setTextColor(Color.parseColor("#707073"));

            tipText.setText("请您到刷卡机重新刷卡排队");
            tipText.setTextColor(Color.parseColor("#707073"));

            classNameText.setTextColor(Color.parseColor("#a2a2a6"));
            countText.setTextColor(Color.parseColor("#a2a2a6"));
            waitTimeText.setTextColor(Color.parseColor("#a2a2a6"));
        }
    }

    private void initView(){
        statusImage = (ImageView) findViewById(R.id.iv_statu);
        statusText = (TextView) findViewById(R.id.tv_statu);
        tipText = (TextView) findViewById(R.id.tv_zhiliaoshi);
        timeText = (TextView) findViewById(R.id.tv_time);

        classNameText = (TextView) findViewById(R.id.tv_rtis_zhiliaoshi);
        countText = (TextView) findViewById(R.id.tv_rtis_count);
        waitTimeText = (TextView) findViewById(R.id.tv_rtis_time);
    }
}
