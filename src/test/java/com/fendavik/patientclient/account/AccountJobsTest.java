/*
 * Drives the account screens reached from the login screen: registering, refusing bad register
 * input, resetting a password and choosing a role. Each form is filled by requesting an SMS code,
 * waiting for the toast that confirms it, then typing code 1234 and a password. Registration also
 * runs the BindService the app queued, to check that it offers the hospital patient whose record
 * matches the new phone, and that a new account shows an empty health record.
 */
package com.fendavik.patientclient.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendavik.patientclient.AppTestSupport;
import com.fendavik.patientclient.MainActivity;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.entity.PatientInfo;
import com.fendavik.patientclient.service.BindService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestSupport {

	/** Opens the login screen and from it the screen that the view opens. */
	private <T extends Activity> T fromLogin(int view, Class<T> screen) {
		// The login screen is only a starting point; its next started intent is whatever the given
		// view's click launches.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(view).performClick();
		return Robolectric.buildActivity(screen, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	private static void fill(Activity a, String phone, String password) throws Exception {
		((EditText) a.findViewById(R.id.edit_phone)).setText(phone);
		a.findViewById(R.id.btn_get_code).performClick();
		// The toast appears only after the code request has returned, so the code and password are
		// typed after it.
		waitFor(() -> "短信验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) a.findViewById(R.id.edit_code)).setText("1234");
		((EditText) a.findViewById(R.id.edit_password)).setText(password);
	}

	@Test
	public void registerLogsInAndOffersTheHospitalPatientOfThePhone() throws Exception {
		// Main is launched first because the offer screen is looked for among main's started
		// activities below.
		MainActivity main = launch(new Intent());
		RegistActivity regist = fromLogin(R.id.text_regist, RegistActivity.class);
		fill(regist, "13900000001", "abc123");
		((CheckBox) regist.findViewById(R.id.cb_terms)).setChecked(true);
		regist.findViewById(R.id.btn_submit).performClick();
		waitFor(regist::isFinishing);
		assertEquals("恭喜！注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13900000001", AccountManager.getInstance().getLoginInfo(app).getLoginPatientInfoRes().getCellPhone());
		Intent bind = null;
		// Drains every started service and keeps the last BindService intent; other services in
		// the queue are skipped.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
			if (BindService.class.getName().equals(i.getComponent().getClassName()))
				bind = i;
		// Robolectric does not run started services by itself, so the test creates the service and
		// delivers the intent.
		Robolectric.buildService(BindService.class, bind).create().startCommand(0, 1);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent offer = shadowOf(main).getNextStartedActivity();
		assertEquals(BindPatientSecondActivity.class.getName(), offer.getComponent().getClassName());
		// The offer carries the matched patient as the serializable "patientInfo" extra.
		assertEquals("李四", ((PatientInfo) offer.getSerializableExtra("patientInfo")).getPatientName());
		// A new account starts with no health record.
		MainActivity center = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) center.findViewById(R.id.tabs)).getChildAt(3).performClick();
		// The personal center tab shows the empty-record panel only after its request returns.
		waitFor(() -> center.findViewById(R.id.ll_no_health).getVisibility() == View.VISIBLE);
		assertEquals("未添加", ((TextView) center.findViewById(R.id.tv_health_belong)).getText().toString());
	}

	@Test
	public void registerRefusesAShortPasswordAndUntickedTerms() throws Exception {
		RegistActivity regist = fromLogin(R.id.text_regist, RegistActivity.class);
		// A five-character password: the length rule is checked before the terms box.
		fill(regist, "13700000001", "abc12");
		regist.findViewById(R.id.btn_submit).performClick();
		assertEquals("密码长度不能少于6位", ShadowToast.getTextOfLatestToast());
		((EditText) regist.findViewById(R.id.edit_password)).setText("abc123");
		// The password now passes, so the unticked terms box is what stops the submit.
		regist.findViewById(R.id.btn_submit).performClick();
		assertEquals("请先阅读隐私协议和服务条款", ShadowToast.getTextOfLatestToast());
		// Neither refusal sends the form, so the screen stays open.
		assertFalse(regist.isFinishing());
	}

	@Test
	public void resetPasswordReturnsToLogin() throws Exception {
		ResetPasswordActivity reset = fromLogin(R.id.text_find_password, ResetPasswordActivity.class);
		fill(reset, "13800000001", "newpass1");
		reset.findViewById(R.id.btn_submit).performClick();
		// okPopup skips any loading popup and waits for the result popup.
		PopupWindow done = okPopup();
		assertEquals("重置密码成功,请使用新密码登录", ((TextView) done.getContentView().findViewById(R.id.txt_content)).getText());
		done.getContentView().findViewById(R.id.btn_ok).performClick();
		assertTrue(reset.isFinishing());
		// The reset screen sets result code 1025 for whoever started it and also starts the login
		// screen.
		assertEquals(1025, shadowOf(reset).getResultCode());
		Intent next = shadowOf(reset).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void choosingARoleIsStored() throws Exception {
		// account returns the user id, which keys the stub's store of the fields the app saved for
		// that user.
		int uid = server.account("13800000000", false);
		login("13800000000", false);
		// Nothing in the app opens this screen.
		ChoseRoleTypeActivity role = Robolectric.buildActivity(ChoseRoleTypeActivity.class).setup().get();
		role.findViewById(R.id.btn_chose_helper).performClick();
		// The role is saved by a request, so the test waits for the field to reach the stub.
		waitFor(() -> server.store(uid).has("patientType"));
		// The helper button stores patientType 5.
		assertEquals(5, server.store(uid).get("patientType").getAsInt());
	}
}
