/*
 * Base activity that places each screen's layout inside a shared frame with a top bar area and a
 * content area. It also copies login data from AccountManager into fields for subclasses.
 * setContentView sets base_activity_layout, adds the caller's layout to frame_content, then runs
 * setDefaultTopBar. That method inflates top_bar into frame_top and looks up the title widgets, so
 * those widget fields are null until setContentView has run. When canScroll returns true, onCreate
 * pushes the activity onto ActivityStack and attaches a SwipeBackLayout, and onDestroy pops it.
 * onResume and onPause report page start and end to MobclickAgent.
 */
package com.fendavik.patientclient.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendavik.patientclient.MApplication;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.account.LoginActivity;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.entity.LoginInfo;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.util.PatientBinder;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.manager.NotificationHelper;
import com.fendavik.support.style.ActivityStack;
import com.fendavik.support.style.SwipeBackLayout;
import com.fendavik.support.toast.DialogHelper;
import com.fendavik.support.toast.DebugLog;
import com.fendavik.support.toast.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class BaseActivity extends AppCompatActivity {
	protected FrameLayout frame_top;

	protected FrameLayout frame_content;

	protected Button btn_top_left;

	protected Button btn_top_right;

	protected Button btn_right_extra;

	protected TextView text_top_title;

	protected ImageView img_title;

	protected Context context;

	/**
	 * Holds -1 when no login info is loaded; otherwise it holds the bind value from LoginInfo.
	 */
	protected int isbind = -1;

	protected List<LoginInfo.CookieInfo> cookies = new ArrayList<LoginInfo.CookieInfo>();

	protected LoginInfo.LoginPatientInfoRes loginPatientInfoRes;

	protected LoginInfo.HospitalPatientInfo hospitalPatientInfo;

	protected LoginInfo loginInfo;
	protected SwipeBackLayout mSwipeBackLayout;

	public Button getLeftButton() {
		return btn_top_left;
	}

	public boolean hasDefaultTitleBar() {
		return true;
	}

	public TextView getTopTittle() {
		return text_top_title;
	}

	public void gotoLogin() {
		Intent login = new Intent(this, LoginActivity.class);
		// Request code 768 is the same one BaseFragment.gotoLogin uses, so a subclass's
		// onActivityResult can match the return from login by it.
		startActivityForResult(login, 768);
		overridePendingTransition(R.anim.umeng_socialize_slide_in_from_bottom, R.anim.no_change);
	}

	protected void initLoginInfo() {
		loginInfo = AccountManager.getInstance().getLoginInfo(this);
		if (loginInfo != null) {
			loginPatientInfoRes = loginInfo.getLoginPatientInfoRes();

			hospitalPatientInfo = loginInfo.getHospitalPatientInfo();

			isbind = loginInfo.getIsBind().byteValue();

			// The list is cleared before copying, so calling initLoginInfo again replaces the
			// cookies rather than appending to them.
			cookies.clear();
			List<LoginInfo.CookieInfo> tempCookies = loginInfo.getCookieArr();
			if (tempCookies != null && tempCookies.size() > 0) {
				cookies.addAll(tempCookies);
			}

			// only the cookie count is logged, never the cookie values
			DebugLog.logLongWithTag("TAG1234", String.valueOf(cookies.size()));
		} else {
			loginPatientInfoRes = null;
			hospitalPatientInfo = null;
			isbind = -1;
			cookies.clear();
		}
	}

	protected boolean canScroll() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stores the application context, which can be held without keeping this activity alive.
		context = this.getApplicationContext();
		if (this.canScroll()) {
			ActivityStack.getInstance().push(this);
			mSwipeBackLayout = new SwipeBackLayout(this);
			mSwipeBackLayout.attachToActivity(this);
			mSwipeBackLayout.clearBackground();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The pop only matches the push in onCreate if canScroll returns the same value both
		// times. Otherwise ActivityStack gets out of step.
		if (this.canScroll())
			ActivityStack.getInstance().pop();
	}

	public void onPause() {
		super.onPause();
		// Only activities paused without finishing are passed to MApplication.addActivity.
		if (!isFinishing())
			MApplication.addActivity(this);
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(getClass().getSimpleName());
		// Each screen that resumes cancels the notification posted with id 1.
		NotificationHelper.getInstance().cancel(1);

	}

	public void setBackButtonEnable(boolean enable) {
		if (enable) {
			btn_top_left.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the button's layout space, so the rest of the top bar does not
			// shift.
			btn_top_left.setVisibility(View.INVISIBLE);
		}
	}

	public void setContentView(int layoutResID) {
		// The caller's layout is inflated without a parent, so the layout attributes on its root
		// element are ignored when it is added to frame_content.
		super.setContentView(R.layout.base_activity_layout);
		frame_top = (FrameLayout) this.findViewById(R.id.frame_top);
		frame_content = (FrameLayout) this.findViewById(R.id.frame_content);

		View v = this.getLayoutInflater().inflate(layoutResID, null);

		frame_content.addView(v);

		this.setDefaultTopBar();

	}

	public void setDefaultTopBar() {
		// If a subclass returns false here, btn_top_left and the other bar fields stay null, and
		// setBackButtonEnable would then throw a NullPointerException.
		if (hasDefaultTitleBar()) {
			this.setTitleBar(R.layout.top_bar);
			btn_top_left = (Button) this.findViewById(R.id.btn_left);
			btn_top_right = (Button) this.findViewById(R.id.btn_right);
			btn_right_extra = (Button) this.findViewById(R.id.btn_right_extra);
			text_top_title = (TextView) this.findViewById(R.id.text_title);
			img_title = (ImageView) this.findViewById(R.id.img_title);
			btn_top_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	public void setTitleBar(int layoutResID) {
		frame_top.setVisibility(View.VISIBLE);
		// Views are removed first, so a second call replaces the bar instead of stacking another
		// one.
		frame_top.removeAllViews();
		View v = this.getLayoutInflater().inflate(layoutResID, null);
		frame_top.addView(v);

	}

	public void setTopImage(int resId) {
		if (img_title != null) {
			img_title.setImageResource(resId);
			img_title.setVisibility(View.VISIBLE);
			// The image and the text are used one at a time: showing the image clears the title
			// text, and setTopTitle clears the image with resource 0.
			text_top_title.setText("");
		}
	}

	public void setTopTitle(String title) {
		// A null or empty title leaves the bar unchanged.
		if (!TextUtils.isEmpty(title)) {
			if (text_top_title == null && img_title == null)
				return;
			text_top_title.setText(title);
			img_title.setImageResource(0);
		}
	}

	public void showBandDialog() {

		// While MApplication.isRegist is set, this only sets isClickBind and shows a loading
		// dialog instead of binding.
		if (MApplication.isRegist) {
			MApplication.isClickBind = true;
			DialogHelper2.showLoading(this);
		} else {
			// Without login info there is no phone number to bind with, so the user is sent to
			// login.
			if (loginPatientInfoRes == null) {
				gotoLogin();
				return;
			}
			PatientBinder.bindPatient(this, loginPatientInfoRes.getCellPhone());
		}
	}

	public void showUnbandDialog(final Activity activity) {
		DialogHelper.showTitleDialog(activity, "解除绑定", getString(R.string.patient_detail_str_13),
				new String[] { "解除绑定", "取消" }, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Network state is checked when the button is clicked, so an offline user
						// gets a toast and no unbind is attempted.
						if (ApiClient.isNetworkUnavailable(activity)) {
							ToastUtils.showToast(activity.getApplicationContext(),
									getString(R.string.off_line_cation));
							return;
						}
						MApplication.isBindExp = false;
						PatientBinder.unbindPatient(activity);
					}
				}, null);

	}

	public void setContentView(View view) {
		// Builds the same frame as setContentView(int), but adds a view the caller has already
		// built.
		super.setContentView(this.getLayoutInflater().inflate(R.layout.base_activity_layout, null));
		frame_top = (FrameLayout) this.findViewById(R.id.frame_top);
		frame_content = (FrameLayout) this.findViewById(R.id.frame_content);
		frame_content.addView(view);
		this.setDefaultTopBar();
	}

}
