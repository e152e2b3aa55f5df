/*
 * Walks the bind flow from the personal center tab: the four lookup methods (ID card, radiation
 * number, medical number, and phone plus SMS code), the list shown for several matches, the
 * confirm screen, the detail screen and unbinding. Screens are opened one at a time from the
 * app-wide started-activity queue, and results are handed back up the chain by hand with
 * receiveResult. 13700000009 has no patient on record, so its bind info opens the method screen,
 * while 13900000001 matches one and goes straight to the confirm screen.
 */
package com.fendavik.patientclient.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.patientclient.AppTestSupport;
import com.fendavik.patientclient.MainActivity;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.center.BindPatienInfoDetailActivity;
import com.fendavik.patientclient.util.DialogHelper;
import com.fendavik.support.toast.InputUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BindTest extends AppTestSupport {

	/** The personal center tab of a user of that phone, logged in. */
	private MainActivity center(String phone) throws Exception {
		// Logged in as unbound, so the center tab starts from the bind prompt.
		login(phone, false);
		// Built without launch; the login stored by login is already in place.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(3).performClick();
		return main;
	}

	/** Opens the screen that was started next, as the app starts it. */
	private <T extends Activity> T next(Class<T> screen) throws Exception {
		// Waits on the app-wide queue, since the screen that starts the next one differs from step
		// to step.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Fails with both class names when the app opened a different screen.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** A tap a second after the last one: the bind screens ignore quicker taps. */
	private static void tap(View v) {
		// Zeroing the static last-click time makes this click look long after the previous one,
		// whatever the real clock says.
		ReflectionHelpers.setStaticField(InputUtils.class, "lastClickTime", 0L);
		v.performClick();
	}

	/** The bind method screen's lookup with its two fields filled. */
	private BindPatientFirstActivity lookup(BindPatientActivity methods, int button, int name, String nameText, int number, String numberText) throws Exception {
		tap(methods.findViewById(button));
		BindPatientFirstActivity first = next(BindPatientFirstActivity.class);
		((EditText) first.findViewById(name)).setText(nameText);
		((EditText) first.findViewById(number)).setText(numberText);
		// btn_right submits the lookup; the screen it leads to is left for the caller to open, as
		// it depends on how many patients match.
		tap(first.findViewById(R.id.btn_right));
		return first;
	}

	@Test
	public void bindByEachMethodThenTheCenterShowsTheBoundPatient() throws Exception {
		MainActivity main = center("13700000009");
		main.findViewById(R.id.ll_bind_info).performClick();
		// No patient of the account's phone: the bind methods open.
		BindPatientActivity methods = next(BindPatientActivity.class);
		// The ID card lookup finds one patient and goes straight to the confirm screen, which is
		// only checked for the name.
		lookup(methods, R.id.btn_bind_patient_idcard, R.id.edit_name_iccard, "李四", R.id.edit_iccard, "110101196001011234");
		assertEquals("李四", ((TextView) next(BindPatientSecondActivity.class).findViewById(R.id.patien_center_detail_name)).getText());
		lookup(methods, R.id.btn_bind_patient_radiation, R.id.edit_name_radiation, "李四", R.id.edit_radiation, "S2101");
		assertEquals("李四", ((TextView) next(BindPatientSecondActivity.class).findViewById(R.id.patien_center_detail_name)).getText());
		// The medical number lookup finds a different patient from the first two lookups.
		lookup(methods, R.id.btn_bind_patient_medical, R.id.edit_name_medical, "王强", R.id.edit_medical, "Z2024103");
		assertEquals("王强", ((TextView) next(BindPatientSecondActivity.class).findViewById(R.id.patien_center_detail_name)).getText());
		// The phone method uses the phone and code fields instead, and this phone matches two
		// patients.
		BindPatientFirstActivity first = lookup(methods, R.id.btn_bind_patient, R.id.edit_phone, "13900000002", R.id.edit_code, "1234");
		BindPatientFirstResultMoreActivity more = next(BindPatientFirstResultMoreActivity.class);
		ListView list = more.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		// Builds row 1's view from the adapter and taps it to pick the second match before
		// confirming.
		list.getAdapter().getView(1, null, list).performClick();
		tap(more.findViewById(R.id.btn_right));
		BindPatientSecondActivity second = next(BindPatientSecondActivity.class);
		// Confirming on the second screen binds the chosen patient and finishes it.
		tap(second.findViewById(R.id.btn_right));
		waitFor(second::isFinishing);
		// The stored login now holds the patient picked from the list.
		assertEquals("王强", AccountManager.getInstance().getLoginInfo(app).getHospitalPatientInfo().getPatientName());
		// Each screen hands the result down to the one that started it.
		shadowOf(more).receiveResult(second.getIntent(), shadowOf(second).getResultCode(), null);
		shadowOf(first).receiveResult(more.getIntent(), shadowOf(more).getResultCode(), null);
		shadowOf(methods).receiveResult(first.getIntent(), shadowOf(first).getResultCode(), null);
		shadowOf(main).receiveResult(methods.getIntent(), shadowOf(methods).getResultCode(), null);
		// Once main has the result, the unbound hint is hidden.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_unbind_show).getVisibility());
		main.findViewById(R.id.ll_bind_info).performClick();
		BindPatienInfoDetailActivity detail = next(BindPatienInfoDetailActivity.class);
		TextView number = detail.findViewById(R.id.patien_center_detail_code);
		// The detail screen fills the number after its request returns, so the test waits for the
		// text first.
		waitFor(() -> number.getText().length() > 0);
		assertEquals("Z2024103", number.getText().toString());
		assertEquals("王强", ((TextView) detail.findViewById(R.id.patien_center_detail_name)).getText().toString());
	}

	@Test
	public void aLookupWithNoMatchShowsTheFailDialog() throws Exception {
		MainActivity main = center("13700000009");
		main.findViewById(R.id.ll_bind_info).performClick();
		BindPatientActivity methods = next(BindPatientActivity.class);
		// An ID number with no matching patient.
		lookup(methods, R.id.btn_bind_patient_idcard, R.id.edit_name_iccard, "李四", R.id.edit_iccard, "110101196001019999");
		// The failure dialog is read from DialogHelper's static field, and the wait holds until it
		// is showing with the failure title.
		waitFor(() -> DialogHelper.dialog != null && DialogHelper.dialog.isShowing()
				&& "绑定失败".equals(((TextView) DialogHelper.dialog.getContentView().findViewById(R.id.tv_title)).getText().toString()));
	}

	@Test
	public void bindByTheAccountsPhoneAndUnbind() throws Exception {
		// This phone has a patient on record, so bind info opens the confirm screen directly.
		MainActivity main = center("13900000001");
		main.findViewById(R.id.ll_bind_info).performClick();
		BindPatientSecondActivity second = next(BindPatientSecondActivity.class);
		tap(second.findViewById(R.id.btn_right));
		waitFor(second::isFinishing);
		// Main receives the confirm screen's result directly, as no method screens were opened in
		// between.
		shadowOf(main).receiveResult(second.getIntent(), shadowOf(second).getResultCode(), null);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_unbind_show).getVisibility());
		main.findViewById(R.id.ll_bind_info).performClick();
		BindPatienInfoDetailActivity detail = next(BindPatienInfoDetailActivity.class);
		detail.findViewById(R.id.patien_center_detail_reset).performClick();
		// btn_left of the popup confirms the unbind.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_left).performClick();
		waitFor(detail::isFinishing);
		assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, AccountManager.getInstance().getLoginInfo(app).getIsBind().intValue());
		// Unbinding starts a fresh main screen, whose center tab shows the unbound hint again.
		MainActivity after = next(MainActivity.class);
		((ViewGroup) after.findViewById(R.id.tabs)).getChildAt(3).performClick();
		assertEquals(View.VISIBLE, after.findViewById(R.id.tv_unbind_show).getVisibility());
	}

	@Test
	public void backClosesTheBindConfirmScreen() throws Exception {
		center("13900000001").findViewById(R.id.ll_bind_info).performClick();
		BindPatientSecondActivity second = next(BindPatientSecondActivity.class);
		// Both the down and up events are sent, as a real back press delivers them.
		second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(second.isFinishing());
	}
}
