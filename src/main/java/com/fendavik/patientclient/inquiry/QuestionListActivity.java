/*
 * Shows the patient's questions in a pull-to-refresh list that loads page by page, and can expand
 * each question's replies inside its row. Both a full reload and the get-more listener go through
 * fetchQuestions, which only runs while canRequest is set. Its response callback fills the shared
 * questions list and then sends message 83. The handler for that message reopens the request gate,
 * redraws the adapter, ends the list's loading indicators and totals the unread replies. The
 * refreshing flag is set before a reload by a pull or by a returning ask or detail screen, and it
 * makes the callback replace the rows instead of appending to them. The adapter opens the first
 * row by itself and draws replies through fetchReplies and showReplies.
 */
package com.fendavik.patientclient.inquiry;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.entity.Question;
import com.fendavik.patientclient.entity.Reply;
import com.fendavik.patientclient.util.AppConstants;
import com.fendavik.patientclient.util.DateUtils;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.util.EntityParser;
import com.fendavik.patientclient.util.RequestSender;
import com.fendavik.patientclient.view.PullListView;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QuestionListActivity extends BaseActivity {
    private PullListView pullListView;
    private Button askButton;
    /**
     * All questions loaded so far, across every page; the adapter reads it directly, and
     * fetchQuestions appends to it or replaces it.
     */
    private List<Question> questions = new ArrayList<>();
    /**
     * Stops list requests from overlapping: fetchQuestions clears it before sending, and only the
     * handler for message 83 sets it again.
     */
    private boolean canRequest = true;
    private QuestionAdapter adapter;
    /**
     * When true, the next non-empty page replaces questions instead of being appended to it.
     */
    private boolean refreshing = false;
    /**
     * Total number of questions reported by the last successful response; onGetMore compares the
     * loaded count against it.
     */
    private int recordCount;

    public void initData() {
        // The adapter must be attached before the first load so that the response callback's
        // notifyDataSetChanged has a target.
        adapter = new QuestionAdapter();

        pullListView.setAdapter(adapter);

        // The first load runs without refreshing set, so its page is appended to the still-empty
        // list.
        reloadQuestions();

        btn_top_right.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_problems, 0, 0, 0);
        btn_top_right.setVisibility(View.VISIBLE);
        btn_top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(QuestionListActivity.this, FaqActivity.class);
                startActivity(intent);
            }
        });

        askButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(QuestionListActivity.this, AskQuestionActivity.class);
                // Request code 8 makes onActivityResult reload the list when the ask screen
                // returns RESULT_OK.
                startActivityForResult(intent, 8);
            }
        });

        pullListView.setOnRefreshListener(new PullListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before reloading so that the first page replaces the old rows instead of
                // being appended after them.
                refreshing = true;
                reloadQuestions();
            }
        });

        pullListView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
            @Override
            public void onGetMore() {
                // The next request starts at the loaded count, not at a page number: with 20
                // loaded and recordCount 45 it asks for startNo 20, and with 45 loaded it hides
                // the footer instead.
                int questionCount = questions.size();
                if (questionCount < recordCount) {
                    pullListView.restoreFooter();
                    fetchQuestions(questionCount, AppConstants.pageSize);
                } else {
                    pullListView.hideFooter();
                }
            }
        });
    }

    public void initView() {
        pullListView = (PullListView) findViewById(R.id.list);
        askButton = (Button) findViewById(R.id.toQuestTionAsk);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Both codes, 8 from the ask screen and 9 from the reply detail screen, lead to a full
        // reload that replaces the rows.
        if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
            refreshing = true;
            reloadQuestions();
        } else if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            refreshing = true;
            reloadQuestions();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_list);
        setTopTitle("问问题");
        initView();
        initData();
    }

    /**
     * 统计未读回复数
     */
    public void reportUnreadReplies() {
        // Sums the unread counts over all loaded questions, for example 2, 0 and 3 give 5; any
        // positive total stores an empty JSON object in the account cache under that key.
        int unreadCounts = 0;
        for (int i = 0; i < questions.size(); i++) {
            Question question = questions.get(i);
            if (question.getUnReadReplyCount() > 0) {
                unreadCounts += question.getUnReadReplyCount();
            }
        }
        if (unreadCounts > 0) {
            JSONObject request = new JSONObject();
            AccountManager.getInstance().saveCache(QuestionListActivity.this, "patient/home/v2p50", request);
        }
    }

    /**
     * 加载问题数据
     */
    public void reloadQuestions() {
        // Starts from AppConstants.pageIndex; a caller that wants the old rows dropped must set
        // refreshing first.
        fetchQuestions(AppConstants.pageIndex, AppConstants.pageSize);
    }

    /**
     * 分页加载问题数据
     */
    public void fetchQuestions(int pageIndex, final int pageSize) {
        // A reload or get-more call made while a request is pending is dropped silently.
        if (!canRequest)
            return;

        canRequest = false;
        JSONObject request = new JSONObject();
        // A failure while filling the request is only printed, and the request is still sent with
        // whatever fields were set.
        try {
            request.put("dstPatientUID", "0");
            request.put("startNo", pageIndex);
            request.put("rowCount", pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestSender.request(this, request, "patient/question/list", 1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.i("问题列表----->>>", jsonObject.toString());
                try {
                    // Only code 200 changes the data, but every branch, including the exception
                    // path, sends message 83 so that the gate reopens and the list indicators
                    // stop.
                    if (ApiClient.getCode(getApplicationContext(), jsonObject) == 200) {
                        recordCount = jsonObject.getJSONObject("page").optInt("recordCount");
                        int restCount = jsonObject.getJSONObject("page").optInt("restCount");
                        if (recordCount > 0) {
                            List<Question> tempList = EntityParser.parseQuestionList(jsonObject);
                            // An empty parsed page leaves the old rows in place even when
                            // refreshing is set, because clearing happens only inside this check.
                            if (tempList != null && tempList.size() > 0) {
                                // Old rows are cleared only after the new page has parsed, so the
                                // list is not shown empty during a refresh.
                                if (refreshing) {
                                    //清空旧的数据集合
                                    questions.clear();
                                }
                                // A positive restCount keeps the load-more footer visible; zero
                                // hides it.
                                if (restCount > 0) {
                                    pullListView.restoreFooter();
                                } else
                                    pullListView.hideFooter();
                                questions.addAll(tempList);
                            }
                            // Reset only in this branch; after a zero-total response, refreshing
                            // stays true until a later non-empty page arrives.
                            refreshing = false;
                            DialogHelper2.setLoadState(AppConstants.loadViewList, QuestionListActivity.this, 1, null, null);
                            messageHandler.sendEmptyMessage(83);
                        } else {
                            // Rows are dropped only on a refresh, so a zero total returned while
                            // paging keeps the loaded rows; the empty-state text is shown in both
                            // cases.
                            if (questions.size() > 0 && refreshing) {
                                //清空旧的数据集合
                                questions.clear();
                            }
                            DialogHelper2.setLoadState(AppConstants.loadViewList, QuestionListActivity.this, 2,
                                    getResources().getString(R.string.noneMessage_propt3), null);
                            messageHandler.sendEmptyMessage(83);
                        }
                    } else {
                        messageHandler.sendEmptyMessage(83);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                    messageHandler.sendEmptyMessage(83);
                }
            }
        });
    }

    /**
     * 获取问题的回复列表
     */
    public void fetchReplies(final int loadType, final Question question, int readType, final LinearLayout linearLayout) {

        // Always asks for the first six replies, which matches the more-than-six check in
        // showReplies; readType is sent as setAllRead, and both callers pass 1.
        JSONObject request = new JSONObject();
        try {
            request.put("questionUid", question.getPatientQuestionUid());
            request.put("startNo", 0);
            request.put("rowCount", 6);
            request.put("setAllRead", readType);
            request.put("dstPatientUID", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // loadType 1 (a tap on the reply count) shows a blocking loading dialog; loadType 0 (the
        // first row opening by itself) loads without one.
        if (loadType == 1)
            DialogHelper.showLoading(this);
        ApiClient.postWithModeNoError(QuestionListActivity.this, request, "patient/question/reply/list", 1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject replyResponse) {
                int code = replyResponse.optInt("code");
                String ms = replyResponse.optString("msg");
                // The dialog is hidden for every response.
                if (loadType == 1)
                    DialogHelper.hideLoading();
                if (code == 200) {
                    List<Reply> replies = EntityParser.parseReplyList(replyResponse);
                    // On success the replies are cached on the question, so later binds of the row
                    // draw them without a new request, and they are drawn into the given
                    // container.
                    if (replies != null && replies.size() > 0) {
                        question.setReplyList(replies);
                        showReplies(replies, linearLayout, question);
                    } else
                        Log.i("msg", ms);
                } else
                    Log.i("msg-->>", ms);
            }
        });
    }

    /**
     * A Handler built with no Looper argument posts to the thread that creates the activity, so
     * the UI work in handleMessage runs on the main thread whichever thread the callback used.
     */
    Handler messageHandler = new Handler() {
        public void handleMessage(Message message) {

            if (message.what == 83) {
                // The gate reopens only here, after the response has been applied to questions.
                canRequest = true;
                adapter.notifyDataSetChanged();
                pullListView.finishRefresh();
                pullListView.getMoreComplete();
                // The unread total is computed again after every list response.
                reportUnreadReplies();
            }
            super.handleMessage(message);
        }
    };

    public void showReplies(List<Reply> replyList, LinearLayout linearLayout, final Question question) {
        // The container is cleared first so that drawing into a recycled row does not add replies
        // on top of old ones.
        linearLayout.removeAllViews();
        for (int i = 0; i < replyList.size(); i++) {
            View replyView = null;
            Reply reply = replyList.get(i);
            if (reply != null) {
                replyView = LayoutInflater.from(this).inflate(R.layout.activity_reply_item, null);
                TextView replierName = (TextView) replyView.findViewById(R.id.show_reply_content_doctor_name);
                TextView replierContent = (TextView) replyView.findViewById(R.id.show_reply_content_doctor);
                TextView replierCreateTime = (TextView) replyView.findViewById(R.id.show_reply_date_doctor);
                // The label is compared with these exact strings; any other label keeps the
                // layout's default color.
                if (reply.getReplier().equals("医生:")) {
                    replierName.setTextColor(Color.parseColor("#61da83"));
                } else if (reply.getReplier().equals("本人:")) {
                    replierName.setTextColor(Color.parseColor("#707073"));
                }
                replierName.setText(reply.getReplier());
                replierContent.setText(reply.getContent());
                // Without a create time, the date view keeps its inflated text.
                if (reply.getCreateTime() != null && reply.getCreateTime().length() > 0) {
                    String replyCreateTime = DateUtils.formatDateTime(reply.getCreateTime());
                    replierCreateTime.setText(replyCreateTime);
                }
            }
            linearLayout.addView(replyView);
        }
        // More than six replies means the inline list is cut short, so a read-more view is added;
        // tapping it clears the local unread marker and opens the full list without a request
        // code, so returning does not reload this screen.
        if (question.getReplyCount() > 6) {
            View readMore = getLayoutInflater().inflate(R.layout.activity_text, null);
            readMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    question.setUnReadReplyCount(0);
                    adapter.notifyDataSetChanged();
                    Intent intent = new Intent(QuestionListActivity.this, MoreQuestionListActivity.class);
                    intent.putExtra("qid", question.getPatientQuestionUid());
                    intent.putExtra("content", question.getContent());
                    intent.putExtra("creatTime", question.getCreateTime());
                    intent.putExtra("replyCounts", question.getReplyCount());
                    startActivity(intent);
                }
            });
            linearLayout.addView(readMore);
        }
    }

    class QuestionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return questions == null ? 0 : questions.size();
        }

        @Override
        public Object getItem(int arg0) {
            return questions.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        class ViewHolder {
            TextView contentText;
            TextView dateText;
            TextView replyCountText;
            TextView replyText;
            LinearLayout replyContainer;
        }

        /**
         * One holder field is shared by the adapter and reassigned on every getView call.
         */
        ViewHolder holder;

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            View convertView = null;
            // A new row inflates its views and caches them in the tag; a recycled row reuses the
            // cached holder.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.quest_list_item, null);
                holder.contentText = (TextView) convertView.findViewById(R.id.showQuestionContent);
                holder.dateText = (TextView) convertView.findViewById(R.id.showQuestionDate);
                holder.replyCountText = (TextView) convertView.findViewById(R.id.showQuestionReplyCounts);
                holder.replyText = (TextView) convertView.findViewById(R.id.showQuestionReply);
                holder.replyContainer = (LinearLayout) convertView.findViewById(R.id.showReplyView);
                convertView.setTag(holder);
            } else {
                convertView = view;
                holder = (ViewHolder) convertView.getTag();
            }
            final Question question = questions.get(i);
            if (!TextUtils.isEmpty(question.getContent())) {
                holder.contentText.setText(question.getContent());

            }
            if (!TextUtils.isEmpty(question.getCreateTime())) {
                String createTime = DateUtils.formatDateTime(question.getCreateTime());
                holder.dateText.setText(createTime);
            }
            if (question.getUnReadReplyCount() > 0) {
                // The dot drawable on the right marks a question that has unread replies.
                holder.replyCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.reply_counts, 0, R.drawable.dot, 0);
            } else
                holder.replyCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.reply_counts, 0, 0, 0);
            // For example, 3 replies gives "3条回复".
            holder.replyCountText.setText(question.getReplyCount() + "条回复");
            final LinearLayout replyContainer = holder.replyContainer;
            // The recycled container is cleared before deciding what this row shows.
            replyContainer.removeAllViews();
            // The first row opens only once: setting isOpen stops later binds from fetching again.
            // Its replies are loaded without a dialog and marked read, and they appear only when
            // the response arrives.
            if (!question.isOpen() && i == 0) {
                question.setOpen(true);
                if (question.getReplyCount() > 0) {
                    fetchReplies(0, question, 1, replyContainer);
                }

            }
            // Open rows draw their replies from the cache; an open row whose fetch has not
            // returned yet shows nothing.
            if (question.isOpen()) {
                List<Reply> replies = question.getReplyList();
                if (replies != null) {
                    showReplies(replies, replyContainer, question);
                }

            }
            holder.replyCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on a question with no replies are ignored.
                    if (question.getReplyCount() == 0) {
                        return;
                    }
                    // An empty container means the row is collapsed. The tap expands it, clears
                    // the unread marker, draws cached replies or fetches them with a dialog, and
                    // makes this screen finish with RESULT_OK.
                    int childCount = replyContainer.getChildCount();
                    if (childCount == 0) {
                        question.setOpen(true);
                        question.setUnReadReplyCount(0);
                        // The redraw rebinds the rows, and this row is drawn again from isOpen and
                        // its cached replies.
                        adapter.notifyDataSetChanged();
                        List<Reply> replies = question.getReplyList();
                        if (replies != null) {
                            showReplies(replies, replyContainer, question);
                        } else {
                            fetchReplies(1, question, 1, replyContainer);
                        }
                        QuestionListActivity.this.setResult(Activity.RESULT_OK);
                    } else {
                        // Marking the row closed stops later rebinds from drawing its replies
                        // again.
                        replyContainer.removeAllViews();
                        question.setOpen(false);
                    }

                }
            });
            holder.replyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(QuestionListActivity.this, MoreQuestionListActivity.class);
                    intent.putExtra("qid", question.getPatientQuestionUid());
                    intent.putExtra("content", question.getContent());
                    intent.putExtra("creatTime", question.getCreateTime());
                    intent.putExtra("replyCounts", question.getReplyCount());
                    // Request code 9 makes the list reload when the detail screen returns
                    // RESULT_OK.
                    startActivityForResult(intent, 9);
                }
            });
            return convertView;
        }
    }
}
