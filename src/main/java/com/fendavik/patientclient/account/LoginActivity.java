/*
 * Lets a user sign in with a phone number and password and, in test builds, choose which server
 * the app talks to. onCreate builds the views, then the server list, then the input listeners, and
 * finally pre-fills the last login phone from AccountManager. A login tap checks both fields,
 * shows a loading dialog and hands off to AccountManager.loginEncoded, whose outcome arrives
 * through loginCallback's 200, 300 and 400 handlers. The chosen server is written through
 * ApiClient.setRequestUrl and ApiClient.setStaticUrl, while non-test builds are pinned to the
 * production URLs.
 */
package com.fendavik.patientclient.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.patientclient.MApplication;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.common.CommonAdapter;
import com.fendavik.patientclient.common.ViewHolder;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.entity.NetMode;
import com.fendavik.patientclient.im.MessageService;
import com.fendavik.patientclient.view.MContainsEmojiEditText;
import com.fendavik.support.handler.MessageHandler;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.InputUtils;
import com.fendavik.support.toast.KeyboardUtil;
import com.fendavik.support.toast.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录页
 */
public class LoginActivity extends Activity {
	private
	Button loginButton ;
	private
	TextView registText ,findPasswordText;
	private
	EditText phoneEdit;
	private
	MContainsEmojiEditText passwordEdit;

	private
	ImageView phoneClearImage;//清除按钮
	private
	ImageView passwordClearImage;//清除按钮
	private
	ImageView cancelImage; //左上角退出按钮

	/**
	 * Rebuilt each time the server dialog opens, over the same netModes list.
	 */
	private CommonAdapter<NetMode> adapter;

	/**
	 * Shows the name of the current server; its parent row is what opens the server dialog in test
	 * builds.
	 */
	private TextView netModeText;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so any child screen that returns 1025 also closes
		// login, whatever its request code (find-password uses 1024).
		if(resultCode == 1025)
			finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initViews();
		initNetModes();
		// initListeners must run after initViews, because it uses phoneEdit, passwordEdit and the
		// clear buttons assigned there; initNetModes finds its own label and only needs the layout
		// set.
		initListeners();

		//将登录手机号，上次登录的手机号填充到edittext
		String phone = AccountManager.getInstance().getLoginPhone(this);
		// An empty saved phone leaves the field as the layout defines it.
		if(!TextUtils.isEmpty(phone))
			this.phoneEdit.setText(phone);
	}

	@Override
	public void onPause() {
		super.onPause();
		// A pause without finishing registers the activity with MApplication.addActivity. When
		// finishing, the slide-out exit animation is used unless the intent's key_isRsgist extra
		// is true. In either case analytics is paused and any loading dialog is dismissed.
		if(!isFinishing()){
			MApplication.addActivity(this);
		}
		else{
			if(!getIntent().getBooleanExtra("key_isRsgist",false)){
				this.overridePendingTransition(R.anim.no_change, R.anim.umeng_socialize_slide_out_from_bottom);
			}
		}
		MobclickAgent.onPause(this);
		DialogHelper2.dismissLoading();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			// One intent carrying FLAG_ACTIVITY_CLEAR_TOP is built for every click, but only the
			// register and find-password branches use it.
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			switch (view.getId()){
				case R.id.btn_login://登录
					String phone = phoneEdit.getText().toString();
					// A failed check stops the login before the dialog is shown or any request is
					// sent.
					if(!InputUtils.checkPhone(getApplicationContext(),phone))
						return;

					String password = passwordEdit.getText().toString();
					if(!InputUtils.checkPassword(getApplicationContext(),password))
						return;

					DialogHelper2.showLoadingMessage(LoginActivity.this, "正在登录...");
					KeyboardUtil.hideKeyboard(LoginActivity.this);
					// The result comes back through loginCallback; each of its handlers dismisses
					// the loading dialog shown above, and so does onPause.
					AccountManager.getInstance().loginEncoded(LoginActivity.this,phone,password,loginCallback);
					break;
				case R.id.text_regist://注册
					intent.setClass(getApplicationContext(), RegistActivity.class);
					//registSource
					if(getIntent().hasExtra("registSource"))
						intent.putExtra("registSource",getIntent().getStringExtra("registSource"));
					// The registration-source extra is passed on unchanged, and RegistActivity
					// sends it as field "t".
					startActivity(intent);
					break;
				case R.id.text_find_password:
					intent.setClass(getApplicationContext(), ResetPasswordActivity.class);
					// Started with request code 1024; onActivityResult closes login when this
					// screen returns result code 1025.
					startActivityForResult(intent,1024);
					break;
				case R.id.login_delete_img1:
					// Clearing the phone also clears the password, while the second clear button
					// empties the password only.
					phoneEdit.setText("");
					passwordEdit.setText("");
					break;
				case R.id.login_delete_img2:
					passwordEdit.setText("");
					break;
				case R.id.img_cancel://叉号，结束activity
					finish();
					break;
			}
		}
	};

	/**
	 * The success handler passes msg.obj as a String to openRegisterPage. The 300 handler shows
	 * msg.obj in a one-button popup when it is present, and the 400 handler shows a timeout toast.
	 * Both failure handlers re-enable phoneEdit.
	 */
	private MessageHandler loginCallback = new MessageHandler() {
		@Override
		public void onReceive200(Message msg) {
			DialogHelper2.dismissLoading();

			// After a successful login, medical reminders are fetched, the cached area list is
			// cleared and MessageService is started from the application object.
			AccountManager.getInstance().fetchMedicalReminders(LoginActivity.this);

            //在登录的时候，清除地区列表
            getSharedPreferences("area_list",Context.MODE_PRIVATE).edit().clear().commit();

			Intent intent = new Intent(getApplicationContext(), MessageService.class);
			getApplication().startService(intent);

			// The key_isRsgist extra tells openRegisterPage whether this login follows
			// registration.
			AccountManager.getInstance().openRegisterPage(LoginActivity.this,(String) msg.obj,getIntent().getBooleanExtra("key_isRsgist", false));

			//友盟统计数据,调试模式
			MobclickAgent.setDebugMode(true);
			//关闭Activity自带的页面统计
			MobclickAgent.openActivityDurationTrack(false);
			// Analytics settings are applied only after a successful login.
			MobclickAgent.setScenarioType(getApplicationContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
		}

		@Override
		public void onReceive300(Message msg) {
			DialogHelper2.dismissLoading();
			phoneEdit.setEnabled(true);
			if(msg.obj!=null)
				DialogHelper2.showSingleButtonPopup(LoginActivity.this,(String)msg.obj,"确定",null);
		}

		@Override
		public void onReceive400(Message msg) {
			DialogHelper2.dismissLoading();
			phoneEdit.setEnabled(true);
			ToastUtils.showToast(getApplicationContext(), "访问网络超时，请重试！");
		}
	};

	/**
	 * Server entries in display order; the selector dialog maps its row positions straight to
	 * indexes in this list.
	 */
	private List<NetMode> netModes = new ArrayList<NetMode>();

	/**
	 * 服务器地址列表
	 */
	public void initNetModes(){
		// Clearing first stops a repeated call from adding duplicate entries.
		netModes.clear();
		// Each entry holds a display name, a request base URL and a static-file base URL. The
		// first four take both URLs from string resources, and the rest pair a fixed request URL
		// with a static URL resource.
		netModes.add(new NetMode("内网开发", this.getResources().getString(R.string.request_url_dev), this.getResources().getString(R.string.static_url_dev)));
		netModes.add(new NetMode("内网测试", this.getResources().getString(R.string.request_url_inner), this.getResources().getString(R.string.static_url_inner)));
		netModes.add(new NetMode("外网测试", this.getResources().getString(R.string.request_url_outside), this.getResources().getString(R.string.static_url_outside)));
		netModes.add(new NetMode("生产环境", this.getResources().getString(R.string.request_url_produce), this.getResources().getString(R.string.static_url_produce)));
		netModes.add(new NetMode("张伟", "http://192.168.2.61:91/v2/", this.getResources().getString(R.string.static_url_inner)));
		netModes.add(new NetMode("李娜", "http://192.168.2.69:81/v2/", this.getResources().getString(R.string.static_url_dev)));
		netModes.add(new NetMode("陈晨", "http://192.168.2.68:81/v2/", this.getResources().getString(R.string.static_url_inner)));
		netModes.add(new NetMode("刘强", "http://192.168.2.65:91/v2/", this.getResources().getString(R.string.static_url_inner)));
		netModes.add(new NetMode("杨光", "http://192.168.2.52:81/v2/", this.getResources().getString(R.string.static_url_inner)));
		netModes.add(new NetMode("周敏", "http://192.168.2.74:81/v2/", this.getResources().getString(R.string.static_url_inner)));
		netModes.add(new NetMode("吴昊", "http://192.168.2.47:83/v2/", this.getResources().getString(R.string.static_url_inner)));
		netModes.add(new NetMode("孙悦", "http://192.168.2.32:81/v2/", this.getResources().getString(R.string.static_url_inner)));
		netModes.add(new NetMode("平台测试", "http://192.168.1.51:3091/v2/", this.getResources().getString(R.string.static_url_inner)));
		netModes.add(new NetMode("郑涛", "http://192.168.2.43:7001/v2/", this.getResources().getString(R.string.static_url_inner)));
		try {

			netModeText = (TextView) findViewById(R.id.tv_select_netmode);

			PackageManager packageManager = getPackageManager();
			ApplicationInfo appInfo = packageManager.getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			// Test mode is read as a Boolean from the application's TEST_MODE meta-data.
			boolean isTestMode = (Boolean) appInfo.metaData.get("TEST_MODE");
			boolean isTest = isTestMode;

			// Non-test builds hide the selector row, which keeps its space because it is made
			// INVISIBLE. They set the production URLs on every call, replacing any earlier choice,
			// and return before the click listener is attached.
			if (!isTest) {
				View parentView = (View) netModeText.getParent();
				parentView.setVisibility(View.INVISIBLE);
				ApiClient.setRequestUrl(this.getApplicationContext(), this.getResources().getString(R.string.request_url_produce));
				ApiClient.setStaticUrl(this.getApplicationContext(), this.getResources().getString(R.string.static_url_produce));
				return;
			}

			//初始化默认地址
			if(ApiClient.requestUrl == null ) {
				// In test builds the inner-test URLs are the default only when ApiClient has no
				// request URL yet, so an existing choice is kept.
				ApiClient.setRequestUrl(this.getApplicationContext(), this.getResources().getString(R.string.request_url_inner));
				ApiClient.setStaticUrl(this.getApplicationContext(), this.getResources().getString(R.string.static_url_inner));
			}

			// The label shows the first entry whose request URL equals the current one. For
			// example, request_url_inner matches the second entry. If no entry matches, the label
			// keeps its layout text.
			for (NetMode netMode : netModes) {
				if (ApiClient.requestUrl.equals(netMode.getRequestModeUrl())) {
					netModeText.setText(netMode.getRequestModeName());
					break;
				}
			}

			View parentView = (View) netModeText.getParent();
			parentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					final AlertDialog dlg = new AlertDialog.Builder(
							LoginActivity.this,R.style.DialogStyle).create();
					// The dialog is shown before its window content is replaced, because
					// AlertDialog installs its own layout when first shown and would otherwise
					// overwrite dialog_str_list.
					dlg.show();

					Window window = dlg.getWindow();
					window.setContentView(R.layout.dialog_str_list);
					ListView listView = (ListView) window.findViewById(R.id.list);
					adapter = new CommonAdapter<NetMode>(LoginActivity.this,R.layout.str_list_item,netModes) {
						@Override
						public void convert(ViewHolder helper, int item, List<NetMode> mDatas) {
							TextView text = (TextView) helper.findView(R.id.text);
							// item is the row position, so the row reads its name from netModes at
							// that same index.
							text.setText(netModes.get(item).getRequestModeName());
						}
					};
					listView.setAdapter(adapter);

					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							dlg.dismiss();
							NetMode netMode = netModes.get(position);
							// Picking an entry switches both URLs and calls
							// ApiClient.clearAccount, so a server change clears the stored
							// account.
							ApiClient.setRequestUrl(LoginActivity.this.getApplicationContext(), netMode.getRequestModeUrl());
							ApiClient.setStaticUrl(LoginActivity.this.getApplicationContext(), netMode.getRequestModePicUrl());
							ApiClient.clearAccount(LoginActivity.this.getApplicationContext());
							netModeText.setText(netMode.getRequestModeName());
						}
					});
					KeyboardUtil.hideKeyboard(LoginActivity.this);
				}
			});
		} catch(PackageManager.NameNotFoundException ex){
			// If the package info is missing, this is only logged, and the selector gets no click
			// listener.
			ex.printStackTrace();
		}
	}

    public void initViews(){
        loginButton = (Button)findViewById(R.id.btn_login);
        registText = (TextView)findViewById(R.id.text_regist);
		findPasswordText = (TextView)findViewById(R.id.text_find_password);
		loginButton.setOnClickListener(clickListener);
        registText.setOnClickListener(clickListener);
		findPasswordText.setOnClickListener(clickListener);

		//登录,账号,密码
		phoneEdit = (EditText)findViewById(R.id.edit_phone);
		phoneEdit.setOnClickListener(clickListener);
		passwordEdit = (MContainsEmojiEditText)findViewById(R.id.edit_password);

		//清除按钮
		phoneClearImage = (ImageView)findViewById(R.id.login_delete_img1);
		phoneClearImage.setOnClickListener(clickListener);
		passwordClearImage = (ImageView)findViewById(R.id.login_delete_img2);
		passwordClearImage.setOnClickListener(clickListener);

		//左上角关闭按钮
		cancelImage = (ImageView)findViewById(R.id.img_cancel);
		cancelImage.setOnClickListener(clickListener);
	}


	/**
	 * A clear button is visible only while its field is focused and non-empty. The text watchers
	 * handle typing and the focus listeners handle focus moves.
	 */
	public void initListeners() {
		//监听输入框输入
		phoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

            @Override
			public void afterTextChanged(Editable editable) {
				//非空并且有焦点才显示清除按钮
				if (editable.length() > 0&&phoneEdit.hasFocus())
					phoneClearImage.setVisibility(View.VISIBLE);
				else
					phoneClearImage.setVisibility(View.INVISIBLE);
			}
		});

		//监听输入框输入
		passwordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

            @Override
			public void afterTextChanged(Editable editable) {
				//非空并且有焦点才显示清除按钮
				if (editable.length() > 0&&passwordEdit.hasFocus())
					passwordClearImage.setVisibility(View.VISIBLE);
				else
					passwordClearImage.setVisibility(View.INVISIBLE);
			}
		});

		//设置输入框的焦点监听,如果有焦点并且内容非空则显示清除按钮
		phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// Losing focus hides the button with GONE, while the text watcher uses INVISIBLE,
				// so this path also releases the button's space in the layout.
				if(hasFocus&&phoneEdit.getText().length()>0)
					phoneClearImage.setVisibility(View.VISIBLE);
				else
					phoneClearImage.setVisibility(View.GONE);
			}
		});
		passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus&&passwordEdit.getText().length()>0)
					passwordClearImage.setVisibility(View.VISIBLE);
				else
					passwordClearImage.setVisibility(View.GONE);
			}
		});
	}

}
