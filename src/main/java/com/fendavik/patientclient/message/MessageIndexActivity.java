package com.fendavik.patientclient.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.entity.HttpResponse;
import com.fendavik.patientclient.entity.MessageInfo;
import com.fendavik.patientclient.entity.MessageType;
import com.fendavik.patientclient.util.AppConstants;
import com.fendavik.patientclient.util.AppUtils;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.util.RequestSender;
import com.fendavik.patientclient.view.PullListView;
import com.fendavik.support.codec.AesUtil;
import com.fendavik.support.constant.MessageTypes;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.DebugLog;
import com.fendavik.support.toast.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_message_list)
public class MessageIndexActivity extends BaseActivity {

    @ViewInject(R.id.list)
    private PullListView listView;
    private MessageAdapter adapter;

    private int pageIndex;
    private boolean loading;
    private boolean showTypeHeader;

    private LinearLayout typeContainer;
    private List<MessageType> messageTypes = new ArrayList<MessageType>();

    public void init() {
        if (getIntent().hasExtra("title")) {
            setTopTitle(getIntent().getStringExtra("title"));
            MobclickAgent.onEvent(getApplicationContext(), "PV_UV_MSG_TreatMessage");
        } else {
            setTopTitle("消息中心");
            MobclickAgent.onEvent(getApplicationContext(), "PV_UV_MSG_MessageCenter");
        }
        adapter = new MessageAdapter();
        listView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
            @Override
            public void onGetMore() {
                loadMessages();
            }
        });
        listView.setOnRefreshListener(new PullListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                loadMessages();
                if (showTypeHeader)
                    loadMessageTypes();
            }
        });
        DialogHelper2.showLoading(this);

        if (!getIntent().hasExtra("typeId")) {
            showTypeHeader = true;
            View headView = getLayoutInflater().inflate(R.layout.message_list_head, null);
            typeContainer = (LinearLayout) headView.findViewById(R.id.ll_message_type);
            listView.addHeaderView(headView);
        } else {
            MessageIndexActivity.markMessagesRead(getApplicationContext(), getIntent().getStringExtra("typeId"));
        }
        listView.setAdapter(adapter);
        loadMessages();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!getIntent().hasExtra("typeId")) {
            loadMessageTypes();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter(MessageTypes.receiveMessage);
        registerReceiver(syncReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(syncReceiver);
    }

    // Reloads the list and the type header when a system message arrives
    private BroadcastReceiver syncReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!showTypeHeader) {
                return;
            }
            String   msgUid  =  intent.getStringExtra("sender_id");
            if (msgUid.contains("system_888")) {
                pageIndex = 0;
                loadMessages();
                loadMessageTypes();
            }

        }

    };

    public void loadMessages() {

        if (loading) {
            return;
        }
        loading = true;
        JSONObject postData = new JSONObject();
        try {
            if (getIntent().hasExtra("typeId")) {
                postData.put("setType", getIntent().getStringExtra("typeId"));
            } else {
                postData.put("setType", "Msg_Unit");
            }
            postData.put("startNo", pageIndex * AppConstants.pageSize);
            postData.put("rowCount", AppConstants.pageSize);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        RequestSender.request(this, postData, "v4.3/query/msgset/list", 1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DialogHelper2.dismissLoading();
                loading = false;
                try {
                    HttpResponse resp = JsonUtils.fromJson2(response.toString(), HttpResponse.class);
                    if (resp.getCode() == 200) {
                        Type listType = new TypeToken<ArrayList<MessageInfo>>() {
                        }.getType();
                        Gson gson = new Gson();
                        List<MessageInfo> messages = gson.fromJson(resp.getDecryptDataStr(), listType);

                        if (messages != null && messages.size() > 0) {
                            if (pageIndex == 0) {
                                adapter.messages.clear();
                            }
                            adapter.messages.addAll(messages);
                            adapter.notifyDataSetChanged();
                            pageIndex++;
                            if (showTypeHeader) {
                                JSONArray readMsgs = new JSONArray();
                                for (int i = 0; i < messages.size(); i++) {
                                    MessageInfo msg = messages.get(i);
                                    if (TextUtils.isEmpty(msg.getLinkType()) && msg.getIsRead() == 0) {
                                        readMsgs.put(msg.getMsgUid());
                                    }
                                }
                                if (readMsgs.length() > 0) {
                                    MessageIndexActivity.markMessagesRead(getApplicationContext(), readMsgs);
                                }
                            }
                        }
                        if (resp.getPage().getRecordCount() > 0) {
                            DialogHelper2.hideEmptyView(getWindow().getDecorView());
                        } else if (messageTypes == null || messageTypes.size() == 0) {
                            DialogHelper2.showEmptyViewWithIcon(getWindow().getDecorView(), "暂无此类消息", R.drawable.empty_message);
                        }
                        if (resp.getPage().getRestCount() > 0) {
                            listView.restoreFooter();
                        } else {
                            listView.hideFooter();
                        }
                    } else {
                        if (messageTypes == null || messageTypes.size() == 0) {
                            DialogHelper2.showEmptyViewWithIcon(getWindow().getDecorView(), "暂无此类消息", R.drawable.empty_message);
                        }
                    }
                    listView.finishRefresh();
                    listView.getMoreComplete();
                } catch (Exception ex) {
                    DialogHelper2.showEmptyViewWithIcon(getWindow().getDecorView(), "暂无此类消息", R.drawable.empty_message);
                    ex.printStackTrace();
                }
            }
        });
    }

    public void loadMessageTypes() {
        RequestSender.request(this, null, "v4.3/query/msgset", 1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (ApiClient.getCode(getApplicationContext(), response) == 200 && response.has("data")) {
                        String data = response.getString("data");
                        String result = AesUtil.decrypt(data);
                        Gson gson = new Gson();
                        messageTypes = gson.fromJson(result, new TypeToken<ArrayList<MessageType>>() {
                        }.getType());
                    }
                    if (messageTypes != null && messageTypes.size() > 0) {
                        DialogHelper2.hideEmptyView(getWindow().getDecorView());
                    }
                    refreshTypeHeader();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    public void refreshTypeHeader() {
        if (messageTypes == null || messageTypes.size() == 0) {
            ((View) typeContainer.getParent()).setVisibility(View.GONE);
            return;
        }
        float dividerMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        ((View) typeContainer.getParent()).setVisibility(View.VISIBLE);
        typeContainer.removeAllViews();
        for (int i = 0; i < messageTypes.size(); i++) {
            final MessageType msgType = messageTypes.get(i);
            View view = getLayoutInflater().inflate(R.layout.message_type_item, null);
            ImageView iconView = (ImageView) view.findViewById(R.id.icon);
            final TextView titleView = (TextView) view.findViewById(R.id.text_title);
            TextView dateView = (TextView) view.findViewById(R.id.text_date);

            TextView flagView = (TextView) view.findViewById(R.id.text_flag);
            final TextView countView = (TextView) view.findViewById(R.id.text_count);
            View divider = view.findViewById(R.id.v_divider);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) divider.getLayoutParams();
            if (i == messageTypes.size() - 1) {
                params.setMargins(0, 0, 0, 0);
            } else {
                params.setMargins((int) dividerMargin, 0, 0, 0);
            }
            divider.setLayoutParams(params);

            if (msgType.getSetType().equals("Treatment_Notice")) {
                iconView.setImageResource(R.drawable.message_treatment);
                titleView.setText("治疗通知");
            } else if (msgType.getSetType().equals("Hospital_Msg")) {
                iconView.setImageResource(R.drawable.message_hospital);
                titleView.setText("医院消息");
            } else if (msgType.getSetType().equals("Doctor_Msg")) {
                iconView.setImageResource(R.drawable.message_doctor);
                titleView.setText("医生消息");
            }
            if (msgType.getMsgDate() != null) {
                try {
                    dateView.setText(DateFormat.format("yyyy-MM-dd", ApiClient.timeFormat.parse(msgType.getMsgDate())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (msgType.getUnReadCount() > 0) {
                countView.setVisibility(View.VISIBLE);
                flagView.setVisibility(View.VISIBLE);
                if (msgType.getUnReadCount() <= 9) {
                    countView.setText(msgType.getUnReadCount() + "");

                } else {
                    countView.setText("9+");
                }
            } else {
                countView.setVisibility(View.GONE);
                flagView.setVisibility(View.GONE);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    if (msgType.getSetType().equals("Treatment_Notice")) {
                        countView.setVisibility(View.GONE);
                        intent.setClass(getApplicationContext(), MessageIndexActivity.class);
                    } else {
                        intent.setClass(getApplicationContext(), MessageDetailActivity.class);
                        if (msgType.getSetType().equals("Hospital_Msg")) {
                            MobclickAgent.onEvent(getApplicationContext(), "PV_UV_MSG_HospitalMessage");
                        } else {
                            MobclickAgent.onEvent(getApplicationContext(), "PV_UV_MSG_DoctorMessage");
                        }
                    }
                    intent.putExtra("typeId", msgType.getSetType());
                    intent.putExtra("title", titleView.getText().toString());
                    startActivity(intent);
                }
            });

            typeContainer.addView(view);
        }
        adapter.notifyDataSetChanged();
    }

    // Accepts either a JSONArray of message uids or a set type
    public static void markMessagesRead(Context context, Object setTypeOrMsgs) {
        JSONObject postData = new JSONObject();
        try {
            if (setTypeOrMsgs instanceof JSONArray) {
                postData.put("msgUids", setTypeOrMsgs);
            } else {
                postData.put("setType", setTypeOrMsgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiClient.postWithModeNoError(context, postData, "v4.3/set/msg/read", 1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int code = response.optInt("code");
                if (code == 200) {
                    DebugLog.logLong("设置消息已读成功");
                }
            }
        });
    }

    class MessageAdapter extends BaseAdapter {

        List<MessageInfo> messages = new ArrayList<MessageInfo>();

        private int itemPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());

        class ViewHolder {
            TextView dateText;
            TextView contentText;
            TextView titleText;
            ImageView topImage, leftImage, iconImage;
            TextView detailText;
            View dotView;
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
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.message_list_item, null);
                holder = new ViewHolder();
                holder.dateText = (TextView) convertView.findViewById(R.id.text_date);
                holder.contentText = (TextView) convertView.findViewById(R.id.text_content);
                holder.titleText = (TextView) convertView.findViewById(R.id.text_title);
                holder.topImage = (ImageView) convertView.findViewById(R.id.img_top);
                holder.leftImage = (ImageView) convertView.findViewById(R.id.img_left);
                holder.iconImage = (ImageView) convertView.findViewById(R.id.img_icon);
                holder.detailText = (TextView) convertView.findViewById(R.id.text_detail);
                convertView.findViewById(R.id.v_divider);
                holder.dotView = convertView.findViewById(R.id.v_dot);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                final MessageInfo info = messages.get(position);
                if (!TextUtils.isEmpty(info.getNotifyTime())) {
                    if (showTypeHeader) {
                        holder.dateText.setText(DateFormat.format("yyyy-MM-dd", ApiClient.timeFormat.parse(info.getNotifyTime())));
                    } else {
                        holder.dateText.setText(DateFormat.format("yyyy-MM-dd  HH:mm", ApiClient.timeFormat.parse(info.getNotifyTime())));
                    }
                }
                if (!TextUtils.isEmpty(info.getTitle())) {
                    holder.titleText.setText(info.getTitle());
                } else {
                    holder.titleText.setText("");
                }

                if (!TextUtils.isEmpty(info.getContent().trim())) {
                    holder.contentText.setText(info.getContent());
                    holder.contentText.setVisibility(View.VISIBLE);
                } else {
                    holder.contentText.setText("");
                    holder.contentText.setVisibility(View.GONE);
                }
                if (info.getMsgConfigItemUid().equals("19")) {
                    if (!TextUtils.isEmpty(info.getImgUrl())) {
                        holder.leftImage.setVisibility(View.VISIBLE);
                        Glide.with(MessageIndexActivity.this).load(info.getImgUrl()).placeholder(R.drawable.kayp_default).into(holder.leftImage);
                        ((View) holder.contentText.getParent()).setBackgroundResource(R.drawable.bg_stroke_gray_r6);
                        ((View) holder.contentText.getParent()).setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
                    } else {
                        ((View) holder.contentText.getParent()).setBackgroundResource(0);
                        ((View) holder.contentText.getParent()).setPadding(0, 0, 0, 0);
                        holder.leftImage.setVisibility(View.GONE);
                        holder.topImage.setVisibility(View.GONE);
                    }
                } else {
                    if (!TextUtils.isEmpty(info.getImgUrl())) {
                        holder.topImage.setVisibility(View.VISIBLE);
                        Glide.with(MessageIndexActivity.this).load(info.getImgUrl()).placeholder(R.drawable.information_news).into(holder.topImage);
                    } else {
                        holder.topImage.setVisibility(View.GONE);
                    }
                    holder.leftImage.setVisibility(View.GONE);
                    ((View) holder.contentText.getParent()).setBackgroundResource(0);
                    ((View) holder.contentText.getParent()).setPadding(0, 0, 0, 0);
                }
                if (info.getIsRead() == 0) {
                    holder.dotView.setVisibility(View.VISIBLE);
                } else {
                    holder.dotView.setVisibility(View.INVISIBLE);
                }
                Glide.with(MessageIndexActivity.this).load(info.getIcon()).placeholder(R.drawable.information_default_icon).into(holder.iconImage);
                if (!TextUtils.isEmpty(info.getLinkType())) {
                    if (info.getMsgConfigItemUid().equals("18")) {
                        holder.detailText.setVisibility(View.GONE);
                    } else {
                        holder.detailText.setVisibility(View.VISIBLE);
                    }
                    ((View) holder.topImage.getParent()).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (info.getIsRead() == 0) {
                                info.setIsRead(1);
                                JSONArray msgUids = new JSONArray();
                                msgUids.put(info.getMsgUid());
                                MessageIndexActivity.markMessagesRead(getApplicationContext(), msgUids);
                                adapter.notifyDataSetChanged();
                            }
                            AppUtils.openServiceByKey(MessageIndexActivity.this, info.getLinkType(), info.getLinkUrl());
                        }
                    });
                } else {
                    holder.detailText.setVisibility(View.GONE);
                    ((View) holder.topImage.getParent()).setOnClickListener(null);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return convertView;
        }
    }
}
