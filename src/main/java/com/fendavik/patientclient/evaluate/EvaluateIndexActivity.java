/*
 * Intro screen for one questionnaire. It reads the Evaluate passed under "key_evalute" and shows
 * its title, subtitle and description. The start button opens EvaluateTestActivity with the same
 * object. onCreate must call initData, then initView, then bindData, because bindData reads both
 * the object and the views.
 */
package com.fendavik.patientclient.evaluate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.entity.Evaluate;

public class EvaluateIndexActivity extends BaseActivity {

    private Button startButton;
    private TextView titleView;
    private TextView subtitleView;
    private TextView descriptionView;
    private Evaluate evaluate;
    private View.OnClickListener startTestListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(EvaluateIndexActivity.this, EvaluateTestActivity.class);
            // The object is forwarded under the key the test screen reads. Finishing here means
            // pressing back during the test skips this intro.
            intent.putExtra("key_evalute", evaluate);
            startActivity(intent);
            finish();
        }
    };

    private void bindData() {
        // When no Evaluate was passed, the texts stay as inflated, but the start button is still
        // wired.
        if(evaluate != null) {
            titleView.setText(evaluate.getTitle());
            subtitleView.setText(evaluate.getSubtitle());
            descriptionView.setText(evaluate.getDescription());
        }
        startButton.setOnClickListener(startTestListener);
    }

    private void initData() {
        evaluate = (Evaluate)getIntent().getSerializableExtra("key_evalute");
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.text_evaluate_title);
        subtitleView = (TextView) findViewById(R.id.text_evaluate_subtitle);
        descriptionView = (TextView) findViewById(R.id.text_contant);
        startButton = (Button) findViewById(R.id.btn_start_test);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_index);
        initData();
        initView();
        bindData();
        setTopTitle("健康评测");
    }

}
