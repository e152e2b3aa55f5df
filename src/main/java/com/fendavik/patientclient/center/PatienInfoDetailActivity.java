/*
 * Shows the logged-in patient's name, formatted phone number and avatar, and lets the patient
 * rename themselves or replace the avatar. The save button posts the edited name with action 292,
 * and onRequestSuccess writes it into the stored login info before closing. The avatar flow chains
 * request codes: 101 (album) or 102 (camera) lead to a crop with 103. Its bitmap is compressed and
 * Base64-encoded into encodedImage, then handed via handler message 104 to uploadPhoto. photoUri
 * is kept in the saved instance state so the camera step survives recreation.
 */
package com.fendavik.patientclient.center;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.base.BaseRequestActivity;
import com.fendavik.patientclient.pay.HarvestManagementAddressActivity;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.util.EntityParser;
import com.fendavik.patientclient.util.PhoneFormatter;
import com.fendavik.patientclient.view.CircleImageView;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.DialogHelper;
import com.fendavik.support.toast.DisplayOptions;
import com.fendavik.support.toast.ImageUtil;
import com.fendavik.support.toast.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

//基本信息页面
public class PatienInfoDetailActivity extends BaseRequestActivity {
    @ViewInject(R.id.patienHeadImg)
    private CircleImageView headImage;//头像
    @ViewInject(R.id.patien_detail_name)
    private EditText nameEdit;//姓名
    @ViewInject(R.id.patien_detail_phone)
    private TextView phoneText;//手机号
    @ViewInject(R.id.ll_my_address)
    private LinearLayout addressLayout;//我的地址布局
    /**
     * Location returned when the camera is launched. It is read back on result 102 because that
     * path crops from this URI rather than from the result intent.
     */
    private Uri photoUri;
    /**
     * Set by the crop step and read by handleMessage for code 104, carrying the encoded image
     * between the two.
     */
    private String encodedImage;

    /**
     * If no login info is loaded, the user is sent to login and the fields and avatar listener are
     * left unset.
     */
    public void initData() {
        initLoginInfo();
        if (loginPatientInfoRes == null) {
            gotoLogin();
            return;
        }
        nameEdit.setText(loginPatientInfoRes.getPatientName());
        phoneText.setText(PhoneFormatter.format(loginPatientInfoRes.getCellPhone()));
        Glide.with(this).load(loginPatientInfoRes.getPictureUrl()).dontAnimate().placeholder(R.drawable.patient_default).into(headImage);
        //监听个人头像点击事件
        ((View) headImage.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View.OnClickListener albumlstener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DisplayOptions.pickFromAlbum(PatienInfoDetailActivity.this, 101);

                    }
                };
                View.OnClickListener cameralstener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Kept in the field because case 102 in onActivityResult crops from this
                        // value, not from the camera's result intent.
                        photoUri = DisplayOptions.takePhoto(PatienInfoDetailActivity.this, 102);
                    }
                };
                int color = getResources().getColor(R.color.green);
                DialogHelper.showOptionsMenu(PatienInfoDetailActivity.this, new String[]{"相册", "拍照"}, new int[]{color, color},
                        new View.OnClickListener[]{albumlstener, cameralstener});
            }

        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK)     //此处的 RESULT_OK 是系统自定义得一个常量
            return;              //如果取消操作，返回原来的页面
        switch (requestCode) {
            case 101: // 打开相册

                if (data != null && !data.equals("")) {

                    DisplayOptions.crop(this, data.getData(), 103);//启动裁剪

                }
                break;
            case 102: // 打开相机
                DisplayOptions.crop(this, photoUri, 103);//启动裁剪

                break;
            case 103: // 等到裁剪图像
                // The cropped image comes back as a Bitmap under the "data" extra; with no extras
                // or no bitmap the result is dropped.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    final Bitmap bitmap = extras.getParcelable("data");
                    if (bitmap == null)
                        return;
                    // Encoding is posted to the handler, and the upload is triggered by a separate
                    // message 104 sent only after encodedImage is assigned, so uploadPhoto reads
                    // the value just set.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // If compression or encoding throws, the trace is printed and
                                // message 104 is never sent, so nothing is uploaded.
                                byte[] bytes = ImageUtil.compress(bitmap, 20);//压缩图像

                                encodedImage = Base64.encodeToString(bytes, Base64.NO_WRAP);//将图像转换为base64编码

                                handler.sendEmptyMessage(104); //提交服务端
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
                break;
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the activity. It reacts only to code 104.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 104) {
                uploadPhoto(encodedImage);
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores photoUri first so a camera result delivered after recreation still finds the
        // photo location.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
        }
        // Must run before initData, which reads the injected views.
        ViewUtils.inject(this);

        setTopTitle("基本信息");
        initData();
        btn_top_right.setText("保存");
        btn_top_right.setOnClickListener(new View.OnClickListener() {//修改姓名的保存

            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("patientName", nameEdit.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Action 292 ties the response back to the matching branch in onRequestSuccess.
                request(0L, "patient/personal/info/save/v3p6", jsonObject, 292);

            }
        });
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PatienInfoDetailActivity.this, HarvestManagementAddressActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRequestSuccess(JSONObject data, int action) {
        if (action == 292) {
            // The name is read again from the edit box at response time and set on the loaded
            // login object. The whole loginInfo is then re-serialized and saved through
            // AccountManager.
            if (loginPatientInfoRes != null) {//更改本地账户中的姓名信息
                loginPatientInfoRes.setPatientName(nameEdit.getText().toString());
                AccountManager.getInstance().saveLoginInfo(this, EntityParser.toJsonObject(loginInfo));
            }
            ToastUtils.showToast(this, "保存成功");
            finish();
        }


    }

    /**
     * 刷新userUid 所对应的用户头像
     */
    public void uploadPhoto(String base64) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userUid", loginPatientInfoRes.getPatientUid());//这里userUid 为本人的 patientUid
            jsonObject.put("data", base64);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DialogHelper2.showLoadingMessage(this, "正在上传...");
        // ApiClient.staticUrl is prefixed to this path, unlike the plain paths passed to the other
        // requests in this screen.
        ApiClient.postWithModeNoError(this, jsonObject, ApiClient.staticUrl + "v2/upload/image", 4, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("msg", "reponse-->" + response.toString());
                try {

                    int code = response.optInt("code");
                    String msg = response.optString("msg");
                    if (code == 200) {
                        String data = response.getString("data");
                        // 显示头像
                        if (data != null) {
                            Glide.with(PatienInfoDetailActivity.this).load(data).dontAnimate().placeholder(R.drawable.patient_default).into(headImage);

                            // Login info is reloaded before the update, so the new picture URL
                            // goes into the current stored record, which is then saved.
                            initLoginInfo();
                            if (loginPatientInfoRes != null) {//更新本地数据
                                loginPatientInfoRes.setPictureUrl(data);
                                AccountManager.getInstance().saveLoginInfo(PatienInfoDetailActivity.this, EntityParser.toJsonObject(loginInfo));
                            }
                        }
                    } else {
                        ToastUtils.showToast(PatienInfoDetailActivity.this, msg);
                    }
                } catch (Exception e) {
                }
                // Any exception while reading the response is caught silently, and the loading
                // dialog is still dismissed here on every path.
                DialogHelper2.dismissLoading();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate so the camera's target URI outlives recreation.
        outState.putParcelable("photoUri", photoUri);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_patien_info_detail;
    }
}
