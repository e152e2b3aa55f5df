/*
 * Daily sign-in screen: it shows a random encouragement line, the consecutive-day count with a
 * matching image, and a button that posts to "user/immediately/point". onCreate inflates the
 * layout, binds the annotated fields through ViewUtils.inject and then runs initData. The day
 * count comes either from an int "data" extra or from "user/everyday/point/series/num", whose data
 * field is decrypted and parsed. The count is kept in consecutiveDays, and the button's parent row
 * is made visible only once a count is known.
 */
package com.fendavik.patientclient.center;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.util.RequestSender;
import com.fendavik.support.codec.AesUtil;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.ToastUtils;

import java.util.Random;

import org.json.JSONObject;

public class SignInActivity extends BaseActivity {

    private String[] hints;
    @ViewInject(R.id.btn_sign)
    private Button signButton;
    @ViewInject(R.id.img_day)
    private ImageView dayImage;
    @ViewInject(R.id.text_hint)
    private TextView hintText;
    @ViewInject(R.id.text_serial_day)
    private TextView serialDayText;

    /**
     * Set from the extra or from the server; a successful sign-in displays this value plus one but
     * does not store it here.
     */
    private int consecutiveDays;

    /**
     * On code 200, shows the count plus one and disables the button. Any other code, or a network
     * error, shows a failure toast and leaves the button enabled so the user can retry.
     */
    public void signIn() {
        DialogHelper2.showLoadingMessage(this, "正在签到...");
        RequestSender.request(this, new JSONObject(), "user/immediately/point", Method.POST,
            new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject obj) {
                    DialogHelper2.dismissLoading();
                    try {
                        int code = ApiClient.getCode(getApplicationContext(), obj);
                        if (code == 200) {
                            showConsecutiveDays(consecutiveDays + 1);
                            signButton.setEnabled(false);
                            signButton.setText("已签到");
                        } else {
                            ToastUtils.showToast(getApplicationContext(), "签到失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtils.showToast(getApplicationContext(), "签到失败");
                }
            });
    }

    public void initData() {
        hints = new String[7];
        hints[0] = "积极、乐观，是一切治疗的开始。";
        hints[1] = "善于放下，欢乐常在。";
        hints[2] = "相信奇迹，一切都会好起来！";
        hints[3] = "加油！坚强一点，我们在背后支持你呢！";
        hints[4] = "相信自己，你是最棒的！";
        hints[5] = "癌症是慢性病，找到正确的方法就能康复！";

        Random random = new Random();
        // nextInt(6) returns 0 to 5, so one of the six assigned lines is shown.
        int num = random.nextInt(6);


        hintText.setText(hints[num]);

        // the number of days may be passed in; otherwise it is loaded from the server
        if (getIntent().hasExtra("data")) {
            // On this path the button is enabled without asking the server whether today is
            // already signed; getIntExtra returns 0 if the extra is not an int.
            consecutiveDays = getIntent().getIntExtra("data", 0);
            signButton.setText("立即签到");
            signButton.setEnabled(true);
            showConsecutiveDays(consecutiveDays);
            ((View) signButton.getParent()).setVisibility(View.VISIBLE);
        } else {
            // Until the server answers, the button row stays hidden.
            loadSignStatus();
        }

        signButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                signIn();
            }
        });

        setTopTitle("每日签到");
        btn_top_right.setText("我的抗癌币");
        btn_top_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ScoreActivity.class);
                // With CLEAR_TOP, if a ScoreActivity is already in the task, the activities above
                // it are closed instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        ViewUtils.inject(this);
        initData();
    }

    /**
     * Reads whether today is signed and the consecutive count. Only a code-200 response that
     * decrypts and parses changes the screen; anything else leaves the row hidden.
     */
    public void loadSignStatus() {
        DialogHelper2.showLoading(this);
        RequestSender.request(this, new JSONObject(), "user/everyday/point/series/num",
            Method.POST, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject obj) {
                    DialogHelper2.dismissLoading();
                    try {
                        int code = ApiClient.getCode(getApplicationContext(), obj);
                        if (code == 200) {
                            // the data field is encoded and has to be decoded before parsing
                            String str = AesUtil.decrypt(obj.getString("data"));
                            Log.i("response", str);
                            JSONObject data = new JSONObject(str);
                            // getBoolean and getInt throw if a key is missing, which skips the
                            // rest of the block and leaves the row hidden.
                            boolean isTodayPoint = data.getBoolean("isTodayPoint");
                            consecutiveDays = data.getInt("firstDay");
                            showConsecutiveDays(consecutiveDays);
                            if (isTodayPoint) {
                                signButton.setEnabled(false);
                                signButton.setText("已签到");
                            } else {
                                signButton.setEnabled(true);
                                signButton.setText("立即签到");
                            }
                            ((View) signButton.getParent()).setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
    }

    /**
     * Sets the count text and picks an image by day: 0 to 6 map to sign_in_0 to sign_in_6, and 7
     * or any other value, such as 12 or a negative number, ends on sign_in_7; for example, 3 shows
     * sign_in_3.
     */
    public void showConsecutiveDays(int days) {
        serialDayText.setText("您连续签到" + days + "天");
        switch (days) {
            case 0:
                dayImage.setImageResource(R.drawable.sign_in_0);
            break;
            case 1:
                dayImage.setImageResource(R.drawable.sign_in_1);
            break;
            case 2:
                dayImage.setImageResource(R.drawable.sign_in_2);
            break;
            case 3:
                dayImage.setImageResource(R.drawable.sign_in_3);
            break;
            case 4:
                dayImage.setImageResource(R.drawable.sign_in_4);
            break;
            case 5:
                dayImage.setImageResource(R.drawable.sign_in_5);
            break;
            case 6:
                dayImage.setImageResource(R.drawable.sign_in_6);
            break;
            case 7:
                dayImage.setImageResource(R.drawable.sign_in_7);
            default:
                dayImage.setImageResource(R.drawable.sign_in_7);
            break;
        }
    }
}
