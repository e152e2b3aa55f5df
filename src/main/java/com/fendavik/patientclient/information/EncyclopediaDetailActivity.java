/*
 * Shows one cancer encyclopedia article at a time in a WebView and lets the user step to the
 * previous or next article in a list passed in through the Intent. initData reads the list, the
 * starting position and the disease and element UIDs, then onCreate calls setBottomView, which
 * labels the neighbour links, records the position and list as the activity result and loads the
 * article URL. When the page finishes, onLoadFinished hooks image taps through a JavaScript
 * bridge, decides which neighbour links to show and refreshes the share button. Stepping onto the
 * last loaded article fetches the next page from the server with getDetailList, which appends to
 * the same list.
 */
package com.fendavik.patientclient.information;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseHtmlActivity;
import com.fendavik.patientclient.entity.CancerArticle;
import com.fendavik.patientclient.util.AppConstants;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.support.MaxImageActivity;
import com.fendavik.support.manager.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EncyclopediaDetailActivity extends BaseHtmlActivity {
    @ViewInject(R.id.webView)
    private WebView webView;
    @ViewInject(R.id.text_last)
    private TextView text_last;
    @ViewInject(R.id.text_next)
    private TextView text_next;
    private ArrayList<CancerArticle> dataList = new ArrayList<CancerArticle>();
    /**
     * Index into dataList of the article on screen; -1 when the Intent carries no position, in
     * which case setBottomView returns without loading anything.
     */
    private int position;
    /**
     * True while the last list received filled a whole page, meaning the server may hold more
     * articles after those in dataList.
     */
    private boolean hasMore;
    /**
     * Values handed to bindBtnShare; after each page load the title is replaced by the page's own
     * title and service_url by the current article's URL.
     */
    protected String shareContent;
    protected String shareTitle;
    protected String shareImgUrl;
    protected String service_url;
    protected String diseaseUid; //病例UID
    protected String elementUid; //元素UID

    /**
     * Runs a script in the loaded page that gives every img element an onclick calling the
     * imglistner bridge with the image source and its parent's href. It has to run after each page
     * finishes, because a newly loaded page has img elements without handlers.
     */
    public void addImageClickListner() {
        if (webView == null) {
            return;
        }
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{    " +
                "objs[i].onclick=function()   " +
                "   {          window.imglistner.openImage(this.src, this.parentNode.href);      }  " +
                "}" +
                "})()");
    }

    /**
     * Asks for the next page of articles for the same disease and element; startNo is the number
     * already held, so with 20 articles loaded the request starts at row 20 and asks for one page
     * of rows.
     */
    public void getDetailList() {
        if (!hasMore) {
            return;
        }
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("diseaseUid", diseaseUid);
            jsonParam.put("elementUid", elementUid);
            jsonParam.put("startNo", dataList.size());
            jsonParam.put("rowCount", AppConstants.pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DialogHelper2.showLoading(this);
        // On a 200 response the new articles are appended and setBottomView reloads the current
        // article, so the neighbour links are worked out again against the longer list.
        ApiClient.postWithModeNoError(this, jsonParam, "cancer/wiki/article", 3, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DialogHelper2.dismissLoading();
                try {
                    if (response.optInt("code") == 200) {
                        Gson json = new Gson();
                        List<CancerArticle> data = json.fromJson(response.optJSONArray("data").toString(), new TypeToken<ArrayList<CancerArticle>>() {
                        }.getType());
                        int count = 0;
                        if (data != null) {
                            count = data.size();
                            dataList.addAll(data);
                        }
                        // A page shorter than rowCount means the server has run out, so hasMore
                        // turns off and text_next stops fetching; a full page keeps it on.
                        if (count == 0 || count < AppConstants.pageSize) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }
                        setBottomView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Wires the WebView, its clients and the JavaScript bridge, then reads the Intent extras; it
     * must run before setBottomView, which reads dataList and position.
     */
    public void initData() {
        text_last = (TextView) findViewById(R.id.text_last);
        text_next = (TextView) findViewById(R.id.text_next);
        bindWebView(R.id.webView);
        setTextSizeEditorEnable(btn_right_extra, webView);
        // onPageFinished forwards to onLoadFinished, and onPageStarted syncs cookies for the URL
        // before the base class handles the start.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onLoadFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // 同步cookie
                syncCookie(EncyclopediaDetailActivity.this, url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the current article's own URL loads in this WebView; any other link opens
                // in InformationDetailActivity, and returning true stops it loading here.
                if (url.equals(dataList.get(position).getDownloadUrl())) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("url", url);
                    intent.setClass(EncyclopediaDetailActivity.this.context, InformationDetailActivity.class);
                    EncyclopediaDetailActivity.this.startActivity(intent);
                    return true;
                }
            }

        });

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);// 自适应屏幕
        // Consuming every long click keeps the WebView from running its default long-press
        // handling.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // Exposes ImageJavascriptInterface to page scripts as window.imglistner, the name the
        // script in addImageClickListner calls.
        webView.addJavascriptInterface(new ImageJavascriptInterface(this), "imglistner");

        String title = getIntent().getStringExtra("title");
        if (title != null && title.trim().length() != 0) {
            setTopTitle(title);
        }
        diseaseUid = getIntent().getStringExtra("diseaseUid");
        elementUid = getIntent().getStringExtra("elementUid");
        // Replaces the empty list set up at the field with the caller's list, so paging and the
        // result sent back build on that list.
        dataList = (ArrayList<CancerArticle>) getIntent().getSerializableExtra("dataList");
        position = getIntent().getIntExtra("position", -1);
        // Same rule as for fetched pages: a starting list shorter than pageSize means there is
        // nothing more to fetch.
        if (dataList.size() == 0 || dataList.size() < AppConstants.pageSize) {
            hasMore = false;
        }else {
            hasMore = true;
        }

        text_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position++;
                // Stepping onto the last loaded item loads it and also fetches another page; a
                // successful response reloads the article. Any other step just loads it directly.
                if (hasMore && position > 0 && position == dataList.size() - 1) {
                    setBottomView();
                    getDetailList();
                } else {
                    setBottomView();
                }
            }
        });
        // Moving back never fetches; onLoadFinished hides this link at position 0, so a tap cannot
        // take position below zero.
        text_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position--;
                setBottomView();
            }
        });


        // Falls back to a default share text when none has been set.
        if (shareContent == null || shareContent.trim().length() == 0) {
            shareContent = "肿瘤好医生为您提供及时的疗程进度、实用的肿瘤知识、个性化的康复指导。";
        }
        shareTitle = getResources().getString(R.string.article_title);
        setShareButton();
    }

    /**
     * Hides both links while a page loads; onLoadFinished shows the right ones once it is done.
     */
    public void load(String url) {
        text_last.setVisibility(View.GONE);
        text_next.setVisibility(View.GONE);
        DialogHelper2.showLoading(this);
        loadUrl(url);
    }

    /**
     * ViewUtils.inject fills the annotated fields before initData uses them, and setBottomView
     * then loads the starting article.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encyclopedia_detail);
        ViewUtils.inject(this);
        initData();
        setBottomView();
    }

    /**
     * Back finishes the activity outright instead of going back through WebView history; the
     * caller receives the result last set in setBottomView.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoadFinished(WebView view, String url) {
        addImageClickListner();
        DialogHelper2.dismissLoading();
        // Previous shows unless at the first article and next shows unless at the last loaded one;
        // with 5 articles at position 4 only previous remains.
        if (position == 0) {
            text_last.setVisibility(View.GONE);
        } else {
            text_last.setVisibility(View.VISIBLE);
        }
        if (position == dataList.size() - 1) {
            text_next.setVisibility(View.GONE);
        } else {
            text_next.setVisibility(View.VISIBLE);
        }
        // The share title follows the loaded page's title rather than the resource string set in
        // initData.
        shareTitle = view.getTitle();
        setShareButton();
    }

    /**
     * Cancels requests tied to the application context when the screen leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        ApiClient.cancelRequests(getApplicationContext());
    }

    public void setBottomView() {
        // Returns without loading when the list is missing or position has stepped outside it.
        if (dataList == null || position < 0 || position >= dataList.size()) {
            return;
        }
        // A link whose neighbour does not exist keeps its old text, and onLoadFinished hides it.
        for (int i = 0; i < dataList.size(); i++) {
            if (i == position - 1) {
                text_last.setText("上一篇：");
                text_last.append(dataList.get(i).getTitle());
            }
            if (i == position + 1) {
                text_next.setText("下一篇：");
                text_next.append(dataList.get(i).getTitle());
            }
        }
        // Reports the current position and the list, including any appended pages, back to the
        // caller each time an article is shown.
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("dataList", dataList);
        setResult(RESULT_OK, intent);
        load(dataList.get(position).getDownloadUrl());
    }

    public void setShareButton() {
        // Shares the current article's URL; called at setup and after every page load.
        service_url = dataList.get(position).getDownloadUrl();
        bindBtnShare(R.id.btn_right, shareTitle, shareContent, service_url,
                shareImgUrl);
    }

    public class ImageJavascriptInterface {
        private Context context;

        public ImageJavascriptInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void openImage(String img, String originUrl) {
            // When the image's parent href contains http, the viewer is not opened and the tap is
            // left to that link.
            if (!TextUtils.isEmpty(originUrl)) {
                if (originUrl.contains("http")) {
                    return;
                }
            }
            // Base-class switch that can turn the full-size viewer off.
            if (!isOpenMaxImagEnable()) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("INTENT_KEY_IMG_URL", img);
            intent.putExtra("INTENT_KEY_TYPE",
                    0);
            intent.setClass(this.context, MaxImageActivity.class);
            this.context.startActivity(intent);
        }
    }
}
