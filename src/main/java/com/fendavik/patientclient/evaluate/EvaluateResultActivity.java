/*
 * Shows a questionnaire result as HTML in a WebView, with buttons to take the same questionnaire
 * again or to browse the others. initData builds the HTML from the "key_resultHtml5Str" extra and,
 * when "goto_index" is true, schedules a return to the list after three seconds; onDestroy cancels
 * that timer. initView must run before initData, which writes the title view, and bindEvents runs
 * last because it loads the built HTML.
 */
package com.fendavik.patientclient.evaluate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.entity.Evaluate;

/**
 * 评测结果页面
 */
public class EvaluateResultActivity extends BaseActivity {

    private Button resetButton;
    private Button moreButton;
    private WebView webView;
    private StringBuilder htmlBuilder;
    private Evaluate evaluate;
    private TextView titleView;
    /**
     * Used only for returnRunnable; onDestroy removes the callback so it cannot open the list
     * after this screen is gone.
     */
    private Handler handler = new Handler();//延时跳转
    private Runnable returnRunnable = new Runnable() {
        @Override
        public void run() {
            // Both this timer and the reset button finish this screen; the "more" button below
            // leaves it on the back stack.
            Intent intent = new Intent(EvaluateResultActivity.this, EvaluateActivity.class);
            startActivity(intent);
            finish();
        }
    };
    /**
     * 重新评测监听
     */
    private View.OnClickListener resetListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Retaking goes through the intro screen with the same Evaluate, under the key that
            // screen reads.
            Intent intent = new Intent(EvaluateResultActivity.this, EvaluateIndexActivity.class);
            intent.putExtra("key_evalute", evaluate);
            startActivity(intent);
            finish();
        }
    };
    /**
     * 查看发更多评测监听
     */
    private View.OnClickListener moreListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens the list without finishing, so back returns to this result.
            Intent intent = new Intent(EvaluateResultActivity.this, EvaluateActivity.class);
            startActivity(intent);
        }
    };

    /**
     * 绑定相关事件
     */
    private void bindEvents() {
        resetButton.setOnClickListener(resetListener);
        moreButton.setOnClickListener(moreListener);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        Log.d("rsp", "文档" + htmlBuilder.toString());
        // The null base URL gives the page no origin, and utf-8 is set so that non-ASCII result
        // text renders.
        webView.loadDataWithBaseURL(null, htmlBuilder.toString(), "text/html", "utf-8", null);
    }

    private void initData() {
        htmlBuilder = new StringBuilder();
        String resultStr = getIntent().getStringExtra("key_resultHtml5Str");
        // Leading line breaks push the result down the page. An empty or whitespace-only result is
        // replaced by a fixed fallback text.
        htmlBuilder.append("<br/><br/><br/>");
        if (resultStr == null || resultStr.trim().length() == 0) {
            htmlBuilder.append("暂无");
        } else {
            htmlBuilder.append(resultStr);
        }
        Evaluate evaluate1 = (Evaluate) getIntent().getSerializableExtra("key_myevalute");
        // Only a non-null extra sets evaluate and the title; otherwise the title keeps its layout
        // text.
        if (evaluate1 != null) {
            evaluate = evaluate1;
            titleView.setText(evaluate.getTitle());
        }
        // The test screen sets this flag only for response code 10001; the return runs 3000 ms
        // after creation.
        boolean isReturn = getIntent().getBooleanExtra("goto_index", false);
        if (isReturn) {
            handler.postDelayed(returnRunnable, 3000);
        }
    }

    private void initView() {
        resetButton = (Button) findViewById(R.id.btn_reset);
        moreButton = (Button) findViewById(R.id.btn_more);
        webView = (WebView) findViewById(R.id.webView);
        titleView = (TextView) findViewById(R.id.text_mytitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evalute_result);
        initView();
        initData();
        setTopTitle("健康评测");
        bindEvents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(returnRunnable);
        }
    }
}
