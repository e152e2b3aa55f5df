/*
 * Lists the user's message notification settings, each as a name with an on/off checkbox, and
 * posts the states back when the user leaves. loadSettings fetches "message/set/list" and replaces
 * the shared messageSets list that the inner adapter reads. Checkbox changes write isOpen straight
 * into those MessageSet objects. saveSettings then serializes each entry's setUid and isOpen to
 * "message/sets" and finishes the activity once the server answers, whether with success, another
 * code or an error. Leaving goes through saveSettings from the top-left button and, while the
 * network is available, from the back key.
 */
package com.fendavik.patientclient.center;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.entity.MessageSet;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.util.EntityParser;
import com.fendavik.patientclient.util.RequestSender;
import com.fendavik.patientclient.view.PullListView;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//消息设置
public class MessageSetActivity extends BaseActivity {
    private PullListView listView; //消息设置列表
    private MessageSetAdapter adapter; //消息设置列表适配器
    /**
     * Starts empty and is replaced, not appended to, by each successful load. The adapter and
     * saveSettings both read this field.
     */
    private List<MessageSet> messageSets = new ArrayList<MessageSet>();

    public void saveSettings() {
        // With nothing loaded there is nothing to send, so the screen closes right away without a
        // request.
        if (messageSets == null || messageSets.size() == 0) {
            finish();
            return;
        }
        JSONArray messageSetArray = new JSONArray();

        try {
            for (int i = 0; i < messageSets.size(); i++) {
                JSONObject messageSetObj = new JSONObject();
                MessageSet set = messageSets.get(i);
                messageSetObj.put("setUid", set.getSetUid());
                messageSetObj.put("isOpen", set.getIsOpen());
                messageSetArray.put(messageSetObj);
            }
            JSONObject data = new JSONObject();
            data.put("subLevelSet", messageSetArray);
            DialogHelper2.showLoading(this);
            // If building the JSON throws, the catch below prints the trace and the activity stays
            // open, because finish is only called from the two response callbacks.
            RequestSender.request(this, data, "message/sets", 1, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    DialogHelper2.dismissLoading();
                    int code = response.optInt("code");
                    String msg = response.optString("msg");
                    if (code == 200) {
                        //成功
                    } else {
                        // Any non-200 code shows the server's msg, and the screen still closes
                        // below, so a rejected save does not keep the user on the page.
                        if (msg != null) {
                            ToastUtils.showToast(MessageSetActivity.this, msg);
                        }
                    }
                    MessageSetActivity.this.finish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper2.dismissLoading();
                    MessageSetActivity.this.finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void initData() {
        adapter = new MessageSetAdapter();
        listView.setAdapter(adapter);
        loadSettings();
        // Routes the top-left button through saveSettings, which finishes the activity itself once
        // the request completes.
        btn_top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSettings();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_set);
        setTopTitle("消息设置");
        listView = (PullListView) findViewById(R.id.list);
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is the Android back key code. The back press is only taken over when the network is
        // available; otherwise the default back handling runs and no settings are sent.
        if (4 == keyCode && !ApiClient.isNetworkUnavailable(this)) {
            saveSettings();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取消息列表
     */
    public void loadSettings() {
        DialogHelper2.showLoading(this);
        ApiClient.postWithModeNoError(this, null, "message/set/list", 1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DialogHelper2.dismissLoading();
                try {
                    int code = ApiClient.getCode(getApplicationContext(), response);
                    // A non-200 code leaves the list and the views unchanged; only the loading
                    // dialog has been dismissed.
                    if (code == 200) {
                        messageSets = EntityParser.parseMessageSetList(response);
                        // An empty result shows the no-data view and skips notifying the adapter,
                        // since there are no rows to draw.
                        if (messageSets.size() > 0) {
                            adapter.notifyDataSetChanged();
                            DialogHelper2.hideEmptyView(getWindow().getDecorView());
                        } else {
                            DialogHelper2.showNoData(getWindow().getDecorView());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //消息推送设置列表适配器
    class MessageSetAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports zero rows when the list is null.
            return messageSets == null ? 0 : messageSets.size();
        }

        @Override
        public Object getItem(int position) {
            return messageSets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder = null;

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.activity_messageset_item, null);
                mViewHolder = new ViewHolder();
                mViewHolder.nameText = (TextView) convertView
                        .findViewById(R.id.showMessageSetName); //展示提醒名称
                mViewHolder.openCheckBox = (CheckBox) convertView
                        .findViewById(R.id.messageBoxID); //消息是否打开（复选框）
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            final MessageSet messageSet = messageSets.get(position);
            mViewHolder.nameText.setText(messageSet.getSetName());
            // 复用的视图仍挂着上一项的监听，先移除再设置勾选状态
            mViewHolder.openCheckBox.setOnCheckedChangeListener(null);
            // Only 0 and 1 set the box; any other isOpen value leaves a recycled checkbox in
            // whatever state it already had.
            if (messageSet.getIsOpen() == 0) {
                mViewHolder.openCheckBox.setChecked(false);
            } else if (messageSet.getIsOpen() == 1) {
                mViewHolder.openCheckBox.setChecked(true);
            }
            // The new listener captures this row's MessageSet, so toggling writes 1 or 0 into the
            // object that saveSettings later sends.
            mViewHolder.openCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if(isChecked) {
                        messageSet.setIsOpen(1);
                    } else {
                        messageSet.setIsOpen(0);
                    }
                }
            });
            return convertView;
        }

        //获取消息列表适配器中的组件对象
        class ViewHolder {
            TextView nameText;
            CheckBox openCheckBox;
        }
    }

}
