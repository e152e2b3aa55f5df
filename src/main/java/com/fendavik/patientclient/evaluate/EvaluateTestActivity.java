/*
 * Runs one questionnaire as a pager with one CustomListFragment page per question, then submits
 * the answers. onCreate requests the question list for the questionnaire uid, and onRequestSuccess
 * stores the topics, sets questionCount and builds the pager. Each page reports its choice through
 * onAnswerSelected, which stores it at the question's index and usually schedules goNext after 500
 * ms. On the last question, with every question answered, goNext calls submitAnswers.
 * submitAnswers posts answerList and, depending on the response code, opens EvaluateResultActivity
 * or shows a deleted notice. Forward swipes are unlocked through MyViewPager.setScoll only on
 * questions that already have an answer.
 */
package com.fendavik.patientclient.evaluate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseRequestActivity;
import com.fendavik.patientclient.entity.Evaluate;
import com.fendavik.patientclient.entity.Evaluate2Topic;
import com.fendavik.patientclient.entity.EvaluateTopic;
import com.fendavik.patientclient.entity.HttpResponse;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.util.EntityParser;
import com.fendavik.patientclient.view.RoundProgressBarView;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.DialogHelper;
import com.fendavik.support.toast.JsonUtils;
import com.fendavik.support.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EvaluateTestActivity extends BaseRequestActivity implements CustomListFragment.ListCallback {

    private LinearLayout contentLayout;
    private RoundProgressBarView progressBar;
    private Button prevButton;
    private Button nextButton;
    private TextView titleView;
    private Evaluate evaluate;
    private MyViewPager viewPager;
    private PopupWindow popupWindow;
    private List<EvaluateTopic> topicList = new ArrayList<>();
    private QuestionPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    /**
     * Holds answers by question index. goNext and the swipe lock let the user move forward only
     * from an answered question, so slots fill in order and size() is the number answered.
     */
    private List<Evaluate2Topic> answerList = new ArrayList<>();
    private int currentIndex = 0;
    /**
     * updateProgress already reads this in onCreate, before any questions arrive; onRequestSuccess
     * replaces it with the topic count, and setupPager creates that many pages.
     */
    private int questionCount = 5;
    private int answeredCount = 5;
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            currentIndex = i;
            updateProgress();
        }

        // Forward swipes are allowed only from a page that already has an answer: with 3 answers,
        // pages 0–2 may swipe forward and page 3 may not.
        @Override
        public void onPageScrollStateChanged(int i) {
            answeredCount = answerList.size();
            if (currentIndex < answeredCount) {
                viewPager.setScoll(true);
            } else {
                viewPager.setScoll(false);
            }
        }
    };

    private Handler handler = new Handler();//延时加一页
    /**
     * Scheduled by onAnswerSelected and removed by cancelAutoNext and onDestroy.
     */
    private Runnable autoNextRunnable = new Runnable() {
        @Override
        public void run() {
            goNext();
        }
    };

    private Handler dismissHandler = new Handler();//延时提示框
    /**
     * Posted by showDeletedDialog; onPause removes it.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            finish();
        }
    };

    /**
     * On the last page, with every question answered, it submits. Otherwise it advances only when
     * the current question has an answer: with 2 answers, index 1 moves to 2, but index 2 shows
     * the "choose an answer" toast. currentIndex is updated before setCurrentItem, and
     * onPageSelected later sets it to the same value.
     */
    private void goNext() {
        if (answerList.size() == topicList.size() && topicList.size() - 1 == currentIndex) {
            nextButton.setText("完成");
            submitAnswers();
        } else {
            updateProgress();
            if (answerList.size() - 1 >= currentIndex) {
                ++currentIndex;
                updateProgress();
                viewPager.setCurrentItem(currentIndex);
            } else {
                ToastUtils.showToast(this, "请选择答案");
            }
        }
    }

    private void initData() {
        Intent jumpIntent = getIntent();
        evaluate = (Evaluate) jumpIntent.getSerializableExtra("key_evalute");
    }

    private void initView() {
        progressBar = (RoundProgressBarView) findViewById(R.id.text_progress);
        prevButton = (Button) findViewById(R.id.btn_pre);
        nextButton = (Button) findViewById(R.id.btn_next);
        titleView = (TextView) findViewById(R.id.text_evaluate_title);
        contentLayout = (LinearLayout) findViewById(R.id.ll_show_content);
        viewPager = (MyViewPager) findViewById(R.id.id_vp_viewpager);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluate_test;
    }

    /**
     * Going back needs no answer check; at the first question it only refreshes the progress.
     */
    private void goPrev(){
        updateProgress();
        if (currentIndex > 0) {
            --currentIndex;
            updateProgress();
            viewPager.setCurrentItem(currentIndex);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        setTopTitle("健康评测");
        initView();
        bindButtons();
        updateProgress();
        JSONObject jsonObject = new JSONObject();
        try {
            // The questionnaire uid is the only parameter; the reply arrives in onRequestSuccess
            // or onRequestFailed.
            jsonObject.put("questionnaireUid", evaluate.getQuestionnaireUid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(0L,"patient/survey/health/question/list", jsonObject);
    }

    @Override
    protected boolean canScroll() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(autoNextRunnable);
        }
    }

    /**
     * Leaving the screen cancels the delayed finish and closes the deleted notice, so that notice
     * cannot finish the activity while it is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (dismissHandler != null) {
            dismissHandler.removeCallbacks(dismissRunnable);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void bindButtons() {
        if (evaluate != null) {
            titleView.setText(evaluate.getTitle());
        }
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goPrev();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goNext();
            }
        });
    }

    /**
     * Needs topicList to be filled already, since it reads questionCount entries. Each fragment
     * gets its index, which it passes back in onAnswerSelected.
     */
    private void setupPager() {
        fragments = new ArrayList<Fragment>();
        for (int i = 0; i < questionCount; i++) {
            fragments.add(CustomListFragment.newInstance(topicList.get(i), i));
        }
        pagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * 提交评测答案
     */
    protected void submitAnswers() {
        // The body holds the questionnaire uid and answerList converted by
        // EntityParser.toJsonArray, in question order.
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("questionnaireUid", evaluate.getQuestionnaireUid());
            jsonRequest.put("questionList", EntityParser.toJsonArray(answerList));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("参数", jsonRequest.toString());
        DialogHelper.showLoading(this, "正在提交答案，请稍后！");
        ApiClient
                .postWithModeDefault(this, jsonRequest, "patient/survey/health/questionnaire/commit", 1,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                try {
                                    DialogHelper.hideLoading();
                                    HttpResponse resp = JsonUtils.fromJson2(jsonObject.toString(), HttpResponse.class);
                                    int code = resp.getCode();
                                    // Code 200 carries the result HTML, which goes to the result
                                    // screen with the Evaluate. Code 10001 sends a fixed thank-you
                                    // text and sets goto_index, so the result screen returns to
                                    // the list after three seconds. Code 10000 shows the deleted
                                    // notice. Any other code only closes the loading dialog. Both
                                    // screen-opening paths finish this activity.
                                    if (code == 200) {
                                        String htmlStr = EntityParser.parseObject(jsonObject, String.class);
                                        Intent intent = new Intent(EvaluateTestActivity.this, EvaluateResultActivity.class);
                                        intent.putExtra("key_myevalute", evaluate);
                                        intent.putExtra("key_resultHtml5Str", htmlStr);
                                        startActivity(intent);
                                        finish();
                                    } else if (code == 10000) {
                                        //提示该资源已经被删除
                                        showDeletedDialog();
                                    } else if (code == 10001) {
                                        Intent intent = new Intent(EvaluateTestActivity.this, EvaluateResultActivity.class);
                                        intent.putExtra("key_myevalute", evaluate);
                                        intent.putExtra("key_resultHtml5Str", "感谢您的参与！");
                                        intent.putExtra("goto_index", true);
                                        startActivity(intent);
                                        finish();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // On a network error the loading dialog closes and the user stays
                                // on the last question.
                                Log.e("error", volleyError.toString());
                                DialogHelper.hideLoading();
                            }
                        });


    }

    //提示框提示
    public void showDeletedDialog() {
        // Hides the questions under the popup; dismissRunnable closes the popup and this activity
        // 3000 ms later.
        contentLayout.setVisibility(View.GONE);
        popupWindow = DialogHelper2.showSingleTitleFinishDialog(activity,
                "",
                "该评测已经被删除了",
               null
        );
        dismissHandler.postDelayed(dismissRunnable, 3000);
    }

    /**
     * Progress is shown one-based: on the third of 10 questions, currentIndex is 2 and the ring
     * shows 3 of 10. The previous button is hidden on the first question, and the next button
     * shows the finish label on the last. Before the topics load, topicList.size() - 1 is -1, so
     * the next label is kept.
     */
    public void updateProgress() {
        progressBar.setMax(questionCount);
        progressBar.setProgress(currentIndex + 1);
        if (currentIndex == 0) {
            prevButton.setVisibility(View.INVISIBLE);
        } else {
            prevButton.setVisibility(View.VISIBLE);
        }
        if (topicList.size() - 1 == currentIndex) {
            nextButton.setText("完成");
        } else {
            nextButton.setText("下一题");
        }

    }


    /**
     * An offscreen limit of questionCount - 1 keeps every page's fragment alive, so each
     * fragment's answerTopic and row highlight survive paging.
     */
    @Override
    public void onRequestSuccess(JSONObject response, int methodFlag) {
        List<EvaluateTopic>  lists= EntityParser.parseEvaluateTopicList(response);
        if(lists != null) {
            topicList.clear();
            topicList.addAll(lists);
            questionCount = topicList.size();
            updateProgress();
            setupPager();
            viewPager.setOffscreenPageLimit(questionCount - 1);
        }
    }

    @Override
    public void onRequestFailed(int errorCode, JSONObject response) {
        // Code 10000 from the list request shows the same deleted notice as the submit path.
        super.onRequestFailed(errorCode, response);
        if(errorCode == 10000) {
            //提示该评测已经被删除
            showDeletedDialog();
        }
    }

    /**
     * Answering a question again replaces its slot, and a new answer is appended. When the last
     * question is answered and all are done, only a hint to press finish appears, so submitting
     * always takes a tap. In every other case goNext runs after 500 ms. The fragment calls
     * cancelAutoNext before each selection, so quick repeated taps leave only one advance pending.
     */
    @Override
    public void onAnswerSelected(Evaluate2Topic answerTopic, int currentNumber) {
        if (answerList.size() - 1 >= currentNumber) {
            answerList.set(currentNumber, answerTopic);
        } else {
            answerList.add(answerTopic);
        }
        Log.d("答案", answerList.toString());
        if (answerList.size() == topicList.size() && topicList.size() - 1 == currentNumber){
            ToastUtils.showToast(this, "请点击“完成”查看测试结果");
            return;
        }
        if (handler != null) {
            handler.postDelayed(autoNextRunnable, 500);
        }
    }

    @Override
    public void cancelAutoNext() {
        if (handler != null) {
            handler.removeCallbacks(autoNextRunnable);
        }
    }
}
