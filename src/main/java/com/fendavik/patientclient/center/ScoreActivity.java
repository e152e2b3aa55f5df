/*
 * Shows the user's score records as a paged pull-to-refresh list fetched from
 * "patient/point/list", with the total score in a text view above it. onCreate binds the views and
 * then calls initData, which attaches the adapter and starts the first page load behind a loading
 * dialog. Pulling down reloads from the first page, and scrolling to the end asks for the next
 * page, starting at the current list size. The response callback and the listeners share the idle
 * and refreshing flags: idle allows one request at a time, and refreshing decides whether a
 * response replaces scoreList or appends to it.
 */
package com.fendavik.patientclient.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.entity.Score;
import com.fendavik.patientclient.util.AppConstants;
import com.fendavik.patientclient.util.DateUtils;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.util.EntityParser;
import com.fendavik.patientclient.util.RequestSender;
import com.fendavik.patientclient.view.PullListView;
import com.fendavik.support.manager.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ScoreActivity extends BaseActivity {

    private PullListView listView;
    private TextView scoreCountText;
    private ScoreAdapter adapter;
    /**
     * Holds recordCount from the last successful response, and is compared with scoreList.size()
     * to decide whether another page exists.
     */
    private int totalCount = 0;
    /**
     * The adapter reads this list directly, so notifyDataSetChanged must follow every change to
     * it; only the response callback clears it or adds to it.
     */
    private List<Score> scoreList = new ArrayList<>();
    /**
     * False while a request is in flight, and set back to true in both the success and the error
     * listener.
     */
    private boolean idle = true;
    /**
     * When true, the next successful response clears the list before appending, so a pull-down
     * replaces the rows instead of duplicating them.
     */
    private boolean refreshing = false;

    public void initData() {
        adapter = new ScoreAdapter();
        listView.setAdapter(adapter);
        // Whichever listener receives the response dismisses this dialog.
        DialogHelper2.showLoading(this);
        loadFirstPage();

        final ImageView imgView = new ImageView(this);
        imgView.setBackgroundResource(R.drawable.score_detail_foot);
        listView.addFooterView(imgView);

        btn_top_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScoreActivity.this, ScoreInstructionActivity.class);
                startActivity(intent);
            }
        });

        listView.setOnRefreshListener(new PullListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refreshing = true;
                loadFirstPage();
            }
        });

        listView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {

            @Override
            public void onGetMore() {
                // The current size is the offset of the next page: with 20 of 45 rows loaded, rows
                // are requested starting at 20; with 45 of 45 loaded, the footer is hidden and
                // nothing is sent.
                int count = scoreList.size();
                if (count < totalCount) {
                    listView.restoreFooter();
                    // Clearing the flag makes the page append to the list, even if an earlier
                    // pull-down had set it.
                    refreshing = false;
                    loadScores(count, AppConstants.pageSize);
                } else {
                    listView.hideFooter();
                }
            }
        });
    }

    public void initView() {
        setTopTitle("我的抗癌币");
        btn_top_right.setText("抗癌币规则");
        btn_top_right.setVisibility(View.VISIBLE);
        listView = (PullListView) findViewById(R.id.listView);
        scoreCountText = (TextView) findViewById(R.id.showMyScoreCounts);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
        initView();
        initData();
    }

    public void loadFirstPage() {
        loadScores(AppConstants.pageIndex, AppConstants.pageSize);
    }

    /**
     * Sends startNo as the row offset and rowCount as the page size. If a request is already
     * running, it only stops the refresh and load-more indicators so they do not keep spinning,
     * and returns.
     */
    public void loadScores(int startNo, int rowCount) {
        if (!idle) {
            listView.finishRefresh();
            listView.getMoreComplete();
            return;
        }
        idle = false;
        JSONObject json = new JSONObject();
        try {
            json.put("startNo", startNo);
            json.put("rowCount", rowCount);
        } catch (Exception e) {
        }

        RequestSender.request(this, json, "patient/point/list", Request.Method.POST,
            new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject data) {
                    DialogHelper2.dismissLoading();
                    try {
                        // idle is reset before parsing, so a parse exception below still allows
                        // the next load.
                        idle = true;
                        // Only code 200 updates the list and the total; any other code just ends
                        // the indicators.
                        int code = ApiClient.getCode(getApplicationContext(), data);
                        if (code == 200) {
                            // recordCount is the server-side total that drives paging, and
                            // restCount is the number of rows left after this page; a value above
                            // zero keeps the load-more footer.
                            totalCount = data.getJSONObject("page").optInt("recordCount");
                            int restCount = data.getJSONObject("page").optInt("restCount");
                            Score score = EntityParser.parseScore(data);
                            // A total of zero shows the empty view and leaves the list as it is.
                            if (totalCount > 0) {
                                if (refreshing) {
                                    scoreList.clear();
                                }
                                scoreList.addAll(score.getsList());
                                adapter.notifyDataSetChanged();
                                // The header shows the total score parsed from the response, not a
                                // sum of the listed rows.
                                scoreCountText.setText(score.getScoreCounts() + "");
                                if (restCount > 0) {
                                    listView.restoreFooter();
                                } else {
                                    listView.hideFooter();
                                }
                                DialogHelper2.hideEmptyView(getWindow().getDecorView());
                            } else {
                                DialogHelper2.showNoData(getWindow().getDecorView());
                            }
                        }
                        listView.finishRefresh();
                        listView.getMoreComplete();
                    } catch (Exception e) {
                        listView.finishRefresh();
                        listView.getMoreComplete();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error only the flag and the indicators are reset; the list and
                    // totalCount keep their earlier values.
                    DialogHelper2.dismissLoading();
                    idle = true;
                    listView.finishRefresh();
                    listView.getMoreComplete();
                }
            });
    }

    /**
     * Renders scoreList rows, using the position as the item id.
     */
    class ScoreAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return scoreList.size();
        }

        @Override
        public Object getItem(int position) {
            return scoreList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates a row only when there is no recycled view, and caches its four child views
            // in the tag for reuse.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.activity_score_item, null);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.score_upload_head_img);
                viewHolder.dateText = (TextView) convertView.findViewById(R.id.score_upload_date);
                viewHolder.countText = (TextView) convertView.findViewById(R.id.score_upload_counts);
                viewHolder.lineView = convertView.findViewById(R.id.score_upload_view_line);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.nameText.setText(scoreList.get(position).getName());
            viewHolder.dateText.setText(DateUtils.formatDateTime(scoreList.get(position)
                .getDate()));
            // Positive values get a "+" prefix, and zero or negative values are shown as they are:
            // 5 gives "+5", -3 gives "-3", 0 gives "0".
            if (scoreList.get(position).getScore() > 0) {
                viewHolder.countText.setText("+" + scoreList.get(position).getScore());
            } else {
                viewHolder.countText.setText(scoreList.get(position).getScore() + "");
            }
            // Hides the divider under the last row only; the else branch is needed because a
            // recycled view may still have it GONE.
            if (position == scoreList.size() - 1) {
                viewHolder.lineView.setVisibility(View.GONE);
            } else {
                viewHolder.lineView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class ViewHolder {

            TextView nameText;
            TextView dateText;
            TextView countText;
            View lineView;
        }
    }
}
