/*
 * Drives the login screen under Robolectric, with the help of AppTestSupport. fill builds the
 * screen, types a phone and password and taps login. One test checks everything a successful login
 * leaves behind: the stored phone and uid, the ApiClient account key, the IM user id, a started
 * MessageService and scheduled alarms. One checks that bad input is refused with a toast and
 * nothing is stored. One checks that the server picker writes the request and static URLs.
 */
package com.fendavik.patientclient.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.fendavik.patientclient.AppTestSupport;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.im.MessageService;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.manager.ImManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {

	/**
	 * Builds a fresh, fully set-up LoginActivity on every call. A second call in the same test
	 * therefore starts from an empty form instead of reusing the first screen.
	 */
	private LoginActivity fill(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
		((EditText) login.findViewById(R.id.edit_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	@Test
	public void loginStoresSessionConnectsImAndSchedulesReminders() throws Exception {
		// The account is registered before logging in. The uid it returns is later expected both
		// as the patient uid and as the ApiClient account key.
		int uid = server.account("13800000001", true);
		LoginActivity login = fill("13800000001", "abc123");
		waitFor(login::isFinishing);
		assertEquals("13800000001", AccountManager.getInstance().getLoginPhone(app));
		assertEquals(Integer.valueOf(uid), AccountManager.getInstance().getLoginInfo(app).getLoginPatientInfoRes().getPatientUid());
		assertEquals(String.valueOf(uid), ApiClient.loadAccount(app).getKey());
		assertNotNull(ImManager.getUserId());
		// Drains every started service intent, because other services may be started before or
		// after MessageService. The check passes if any one of them targets it.
		boolean messageService = false;
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
			messageService |= MessageService.class.getName().equals(i.getComponent().getClassName());
		assertTrue(messageService);
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Alarms are scheduled after the login finishes, so this waits for at least one instead of
		// asserting at once.
		waitFor(() -> !shadowOf(alarms).getScheduledAlarms().isEmpty());
	}

	@Test
	public void badPhoneOrEmptyPasswordIsRefusedOnScreen() throws Exception {
		LoginActivity login = fill("1380000", "abc123");
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		// The second attempt uses an eleven-digit phone, so only the empty password is at fault.
		login = fill("13800000000", "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		// Gives any stray asynchronous login attempt time to land before asserting that none
		// finished the screen or stored login info.
		Thread.sleep(300);
		waitFor(() -> true);
		assertFalse(login.isFinishing());
		assertNull(AccountManager.getInstance().getLoginInfo(app));
	}

	@Test
	public void serverPickerSetsTheUrls() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((android.view.View) login.findViewById(R.id.tv_select_netmode).getParent()).performClick();
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
		shadowOf(list).performItemClick(0);
		assertEquals(login.getString(R.string.request_url_dev), ApiClient.getRequestUrl(app));
		assertEquals(login.getString(R.string.static_url_dev), ApiClient.getStaticUrl(app));
	}
}
