/*
 * Shows a paged, pull-to-refresh list of articles for the category uid passed as tid, and opens
 * InformationDetailActivity for a tapped article. requestArticles is the single network entry
 * point: loadArticles calls it for the first page or a refresh, and the get-more listener calls it
 * with the current article count as the start offset. The isRequesting flag lets only one request
 * run at a time, and isRefreshing tells the next successful response to replace the list instead
 * of appending. The inner ArticleAdapter renders the same articles list that the callbacks fill.
 */
package com.fendavik.patientclient.information;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.entity.Article;
import com.fendavik.patientclient.entity.Page;
import com.fendavik.patientclient.util.AppConstants;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.util.PatientBinder;
import com.fendavik.patientclient.util.RequestSender;
import com.fendavik.patientclient.view.PullListView;
import com.fendavik.support.toast.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *资讯三级跳转
 */
public class InformationIndex3Activity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ArticleAdapter adapter;
    private PullListView listView;
    /**
     * Shared by the adapter, the click handler and the get-more offset, so its size is the number
     * of rows already loaded.
     */
    private List<Article> articles=new ArrayList<>();
    /**
     * Record count reported by the last page response; compared with articles.size() to decide
     * whether more pages exist.
     */
    private int totalCount;
    // 是否可以发起请求（没有请求在进行中）
    private boolean isRequesting=true;
    // 是否正在刷新
    private boolean isRefreshing=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_information_kinds2);
        initView();
        initData();
    }

    public void initData() {
        setTopTitle(getIntent().getStringExtra("title"));
        // The adapter is attached before the first load so the response's notifyDataSetChanged has
        // something to refresh.
        adapter=new ArticleAdapter();
        listView.setAdapter(adapter);
        loadArticles();
    }

    public void initView() {
        listView=(PullListView)findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        // 刷新
        listView.setOnRefreshListener(new PullListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                // If a request is already running the flag stays set, and whichever later response
                // has data clears the list before adding its rows.
                if (isRequesting) {
                    // 加载文章
                    loadArticles();
                }
            }
        });
        // 加载更多
        listView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
            @Override
            public void onGetMore() {
                int curCount = articles.size();
                // 还能加载更多
                if (curCount < totalCount) {
                    listView.restoreFooter();
                    // 加载下一页
                    requestArticles(curCount, AppConstants.pageSize);
                } else {
                    listView.hideFooter();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position minus one indexes articles; the detail screen receives the article's URL,
        // title, icon for sharing and, when present, its abstract.
        Intent intent = new Intent(InformationIndex3Activity.this,InformationDetailActivity.class);
        intent.putExtra("type",1);
        //跳转url
        intent.putExtra("url",articles.get(position-1).getDownloadURL());
        //标题
        intent.putExtra("title",articles.get(position-1).getTitle());
        //分享图片
        intent.putExtra("imgUrl",articles.get(position-1).getIcon());
        intent.putExtra("text_edit_share",true);
        intent.putExtra("is_can_share",true);
        if(articles.get(position-1).getArticleAbstract()!=null){
            intent.putExtra("content",articles.get(position-1).getArticleAbstract());
        }
        startActivity(intent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        PatientBinder.restoreRequestHeaders(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        PatientBinder.saveRequestHeaders(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Starts from AppConstants.pageIndex, so a refresh asks for the first page again.
     */
    public void loadArticles() {
        //加载框
        DialogHelper2.showLoading(InformationIndex3Activity.this);
        // 请求文章
        requestArticles(AppConstants.pageIndex, AppConstants.pageSize);
    }

    /**
     * 请求文章
     * @param startNo 起始位置
     * @param rowCount 请求条数
     */
    public void requestArticles(int startNo, int rowCount) {
        // 正在请求中则不再请求
        if (!isRequesting) {
            return;
        }
        // Cleared before building the body so a second call during the request returns at once.
        isRequesting = false;
        JSONObject object = new JSONObject();
        try {
            object.put("startNo", startNo);
            object.put("rowCount", rowCount);
            // The category uid comes from the tid extra set by the second level screen.
            object.put("categoryUid", getIntent().getStringExtra("tid"));

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        RequestSender.request(InformationIndex3Activity.this, object, "news/article",
                3, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        //加载框取消
                        DialogHelper2.dismissLoading();
                        try {
                            //判断成功
                            if (response.optInt("code") == 200) {
                                //获取分页信息
                                Page page = JsonUtils.fromJson2(response.optJSONObject("page").toString(), Page.class);
                                // totalCount is updated on each successful response and drives the
                                // get-more check.
                                totalCount = page.getRecordCount();
                                int restCount =  page.getRestCount();
                                // 文章返回
                                JSONArray dataArray = response.optJSONArray("data");
                                //数据存在
                                if (totalCount > 0 && dataArray.length() > 0) {
                                    // 计算剩余数量
                                    if (restCount > 0) {
                                        // 恢复加载更多
                                        listView.restoreFooter();
                                    } else {
                                        // 隐藏加载更多
                                        listView.hideFooter();
                                    }
                                    // 正在刷新
                                    if (isRefreshing) {
                                        isRefreshing = false;
                                        // Clearing here rather than at refresh time keeps the old
                                        // rows visible until new ones arrive.
                                        articles.clear();
                                    }
                                    // 添加文章到列表
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject item = dataArray.getJSONObject(i);
                                        Article article =  JsonUtils.fromJson2(item.toString(), Article.class);
                                        articles.add(article);
                                    }
                                    adapter.notifyDataSetChanged();
                                    //有数据
                                    DialogHelper2.hideEmptyView(InformationIndex3Activity.this.getWindow().getDecorView());
                                } else {
                                    //未获取到资讯数据
                                    DialogHelper2.showNoData(InformationIndex3Activity.this.getWindow().getDecorView());
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure shows the no-data view even if earlier pages are
                            // still in the list.
                            e.printStackTrace();
                            //未获取到资讯数据
                            DialogHelper2.showNoData(InformationIndex3Activity.this.getWindow().getDecorView());
                        }
                        // 完成刷新和加载
                        listView.finishRefresh();
                        listView.getMoreComplete();
                        // Reopens the gate so the next refresh or get-more can send.
                        isRequesting = true;
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //加载框取消
                        DialogHelper2.dismissLoading();
                        // 完成刷新和加载
                        listView.finishRefresh();
                        listView.getMoreComplete();
                        // A failed request also reopens the gate; without this no later request
                        // could be sent.
                        isRequesting = true;
                    }
                },AppConstants.lastRefreshTime);
    }


    /**
     * 新闻资讯适配器
     */
    class ArticleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return articles.size();
        }

        @Override
        public Object getItem(int position) {
            return articles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows inflate the layout and cache their child views in a holder on the view tag;
            // recycled rows reuse that holder.
            if (convertView == null) {
                LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.fragment_information_news_item,null);
                convertView.setTag(holder);
                holder.titleView = (TextView) convertView.findViewById(R.id.showInformationKindsName2);
                holder.summaryView = (TextView) convertView.findViewById(R.id.showInformationKindsInfo3);
                holder.iconView = (ImageView) convertView.findViewById(R.id.showListInformationImg);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Article article = (Article) articles.get(position);

            holder.titleView.setText(article.getTitle());
            holder.titleView.setTextColor(getResources().getColor(R.color.font_title));
            holder.summaryView.setText(article.getArticleAbstract());
            // The icon is loaded asynchronously into the recycled image view, with 5 passed
            // through as given.
            PatientBinder.loadPatientImage(InformationIndex3Activity.this, article.getIcon(), holder.iconView, 5);//显示资讯列表图标
            return convertView;
        }

        class ViewHolder {
            ImageView iconView;
            TextView titleView;
            TextView summaryView;
        }

    }

}
