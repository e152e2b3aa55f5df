/*
 * Shows a paged, pull-to-refresh list of the messages of one type, taken from the launching
 * Intent's "typeId" extra, with an optional "title" extra for the header. onCreate sets the layout
 * and calls init, which wires the adapter and the refresh and load-more listeners, then loads the
 * first page. loadMessages posts a paging request, and its callback merges the returned rows into
 * the adapter's list; pageNo, loading and that list are shared between the listeners and the
 * callbacks. Messages with no link type are marked read as soon as they load, while linked
 * messages are marked read when their detail row is tapped.
 */
package com.fendavik.patientclient.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.util.AppConstants;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.util.RequestSender;
import com.fendavik.patientclient.entity.HttpResponse;
import com.fendavik.patientclient.entity.MessageInfo;
import com.fendavik.patientclient.information.InformationDetailActivity;
import com.fendavik.patientclient.view.PullListView;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情
 */
public class MessageDetailActivity extends BaseActivity {

    private PullListView listView;
    private MessageAdapter adapter;

    private String typeId;
    private boolean loading;
    /**
     * Zero-based index of the next page to request. Refresh resets it to 0, and it advances only
     * when a response returns rows, so an empty page leaves the offset unchanged for the next
     * load-more.
     */
    private int pageNo;

    /**
     * Backs the list with messages, which the response callback in loadMessages changes directly
     * before calling notifyDataSetChanged.
     */
    class MessageAdapter extends BaseAdapter {

        List<MessageInfo> messages;
        private int screenWidth;

        public MessageAdapter() {
            super();
            messages = new ArrayList<>();

            // The screen width is read once, here, and is used to size the image of every row.
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            screenWidth = dm.widthPixels;
        }

        @Override
        public int getCount() {
            return messages == null ? 0 : messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.message_list_detail_item, null);
                viewHolder = new ViewHolder();
                viewHolder.textDate = (TextView) convertView.findViewById(R.id.text_date);
                viewHolder.textContent = (TextView) convertView.findViewById(R.id.text_content);
                viewHolder.textTitle = (TextView) convertView.findViewById(R.id.text_title);
                viewHolder.img = (ImageView)convertView.findViewById(R.id.img);
                viewHolder.textDetail = (TextView) convertView.findViewById(R.id.text_detail);
                viewHolder.divider = convertView.findViewById(R.id.v_divider);
                viewHolder.dot = convertView.findViewById(R.id.v_dot);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The image height is 40% of the screen width; multiplying before dividing keeps
                // integer precision, e.g. 1080 * 4 / 10 = 432 px.
                params.height = screenWidth * 4 / 10;
                viewHolder.img.setLayoutParams(params);

                convertView.setTag(viewHolder);
            } else {
                // A recycled row gets back the holder that was stored as its tag when it was
                // inflated.
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Any exception during binding is logged, and the row is still returned.
            try {
                final MessageInfo info = messages.get(position);
                // Each optional field sets its visibility both ways because rows are recycled;
                // hiding an empty field keeps the previous row's text from showing.
                if(!TextUtils.isEmpty(info.getTitle())){
                    viewHolder.textTitle.setText(info.getTitle());
                    viewHolder.textTitle.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.textTitle.setVisibility(View.GONE);
                }

                if(!TextUtils.isEmpty(info.getContent())){
                    viewHolder.textContent.setText(info.getContent());
                    viewHolder.textContent.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.textContent.setVisibility(View.GONE);
                }

                if(!TextUtils.isEmpty(info.getImgUrl())){
                    viewHolder.img.setVisibility(View.VISIBLE);
                    Glide.with(MessageDetailActivity.this).load(info.getImgUrl()).placeholder(R.drawable.information_news).into(viewHolder.img);
                }else{
                    viewHolder.img.setVisibility(View.GONE);
                }

                // An isRead of 0 means unread and shows the dot; INVISIBLE rather than GONE keeps
                // the dot's space in the layout.
                if(info.getIsRead() == 0) {
                    viewHolder.dot.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.dot.setVisibility(View.INVISIBLE);
                }

                // notifyTime is parsed with ApiClient.timeFormat and shown again with a two-digit
                // year and a 24-hour clock.
                viewHolder.textDate.setText(DateFormat.format("yy-MM-dd HH:mm:ss", ApiClient.timeFormat.parse(info.getNotifyTime())));


                if (!TextUtils.isEmpty(info.getLinkUrl())) {
                    viewHolder.textDetail.setVisibility(View.VISIBLE);
                    viewHolder.divider.setVisibility(View.VISIBLE);

                    ((View)viewHolder.textDetail.getParent()).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //设置为已读
                            if(info.getIsRead() == 0){
                                // The local copy is flagged first and the adapter is refreshed, so
                                // the dot disappears at once; only this message's msgUid is sent,
                                // and only while it is still unread, so later taps send nothing.
                                info.setIsRead(1);
                                JSONArray msgIds = new JSONArray();
                                msgIds.put(info.getMsgUid());
                                MessageIndexActivity.markMessagesRead(getApplicationContext(), msgIds);

                                adapter.notifyDataSetChanged();
                            }

                            // Opens the link in InformationDetailActivity, with both share-related
                            // extras set to false.
                            Intent intent = new Intent(getApplicationContext(), InformationDetailActivity.class);
                            intent.putExtra("url", info.getLinkUrl());
                            intent.putExtra("is_can_share", false);
                            intent.putExtra("text_edit_share",false);
                            startActivity(intent);
                        }
                    });
                } else {
                    // With no link, the detail text and its divider are hidden, so the row shows
                    // only its content.
                    viewHolder.textDetail.setVisibility(View.GONE);
                    viewHolder.divider.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        class ViewHolder {
            TextView textDate;
            TextView textContent;
            TextView textTitle;
            ImageView img;
            TextView textDetail;
            View divider;
            View dot;
        }
    }

    /**
     * Looks up views, so it must run after setContentView; it ends by requesting the first page.
     */
    public void init() {

        if (getIntent().hasExtra("title")) {
            setTopTitle(getIntent().getStringExtra("title"));
        }

        listView = (PullListView) findViewById(R.id.list);

        btn_top_right.setTextColor(getResources().getColor(R.color.white_bg));

        typeId = getIntent().getStringExtra("typeId");

        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 0 makes the response clear the existing rows before adding the
                // new ones.
                pageNo = 0;
                loadMessages();
            }
        });
        listView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
            @Override
            public void onGetMore() {
                // Load-more keeps pageNo, which the last successful response has already advanced
                // to the next page.
                loadMessages();
            }
        });

        loadMessages();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list_detail);

        // init runs after setContentView because it finds the list view in that layout.
        init();
    }

    public void loadMessages() {

        // Only one request runs at a time. The flag is cleared when the request answers or fails,
        // so pull-to-refresh and load-more calls are dropped until then.
        if (loading) {
            return;
        }
        loading = true;


        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("setType", typeId);
            // The row offset is pageNo * pageSize; with a page size of 10, pageNo 2 asks for rows
            // starting at 20.
            requestBody.put("startNo", pageNo * AppConstants.pageSize);
            requestBody.put("rowCount", AppConstants.pageSize);
        } catch (JSONException e) {
            // A failed put is only logged, and the request is still sent with whatever fields were
            // set.
            e.printStackTrace();
        }

        RequestSender.request(this, requestBody, "v4.3/query/msgset/list", 1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The loading flag is cleared before parsing, so a parse failure still lets the
                // next refresh or load-more go out.
                DialogHelper2.dismissLoading();
                loading = false;

                Log.i("response", response.toString());

                HttpResponse baseResponse;
                try {
                    // A code of 200 means success; the decrypted data string is then read as a
                    // list of MessageInfo, and the TypeToken keeps the generic element type for
                    // Gson.
                    baseResponse = JsonUtils.fromJson2(response.toString(), HttpResponse.class);
                    if (baseResponse.getCode() == 200) {
                        Gson gson = new Gson();
                        Type userListType = new TypeToken<ArrayList<MessageInfo>>() {
                        }.getType();
                        List<MessageInfo> list = gson.fromJson(baseResponse.getDecryptDataStr(), userListType);

                        if (list != null && list.size() > 0) {
                            // The first page replaces the list, and later pages are appended after
                            // the existing rows.
                            if (pageNo == 0) {
                                adapter.messages.clear();
                            }

                            adapter.messages.addAll(list);
                            adapter.notifyDataSetChanged();

                            // The page counter advances only when rows came back, so the next
                            // load-more asks for the following offset.
                            pageNo++;

                            JSONArray msgIds = new JSONArray();
                            for(int i=0;i<list.size();i++){
                                MessageInfo info = list.get(i);
                                // Unread messages with no link type are collected and marked read
                                // in one call, since they have no detail row to tap; linked
                                // messages wait for a tap.
                                if(TextUtils.isEmpty(info.getLinkType()) && info.getIsRead() == 0){
                                    msgIds.put(info.getMsgUid());
                                }
                            }

                            if(msgIds.length() > 0) {
                                MessageIndexActivity.markMessagesRead(getApplicationContext(), msgIds);
                            }
                        }

                        // The empty view depends on the whole accumulated list, not just this
                        // page.
                        if(adapter.messages.size() > 0){
                            DialogHelper2.hideEmptyView(getWindow().getDecorView());
                        }else{
                            DialogHelper2.showEmptyViewWithIcon(getWindow().getDecorView(),"暂无此类消息",R.drawable.empty_message);
                        }

                        // The load-more footer stays only while the server reports remaining rows;
                        // missing page info hides it.
                        if(baseResponse.getPage() != null && baseResponse.getPage().getRestCount()>0 ){
                            listView.restoreFooter();
                        }else{
                            listView.hideFooter();
                        }
                    }else{
                        // A non-200 code shows the empty view but leaves rows that are already
                        // loaded in the adapter.
                        DialogHelper2.showEmptyViewWithIcon(getWindow().getDecorView(),"暂无此类消息",R.drawable.empty_message);
                    }

                    // Both completion calls are made, because either the refresh indicator or the
                    // load-more indicator may be active.
                    listView.finishRefresh();
                    listView.getMoreComplete();

                } catch (Exception e) {
                    // A parsing or binding failure shows the same empty-state message as a non-200
                    // response.
                    DialogHelper2.showEmptyViewWithIcon(getWindow().getDecorView(),"暂无此类消息",R.drawable.empty_message);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the list and pageNo stay as they were, so the next attempt
                // asks for the same page.
                DialogHelper2.dismissLoading();
                loading = false;
                listView.finishRefresh();
                listView.getMoreComplete();
            }
        });
    }
}
