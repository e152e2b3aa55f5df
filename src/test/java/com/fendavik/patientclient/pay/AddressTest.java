/*
 * Tests the shipping-address screens. The select screen lists addresses and opens the management
 * screen, which adds, edits, deletes and sets a default through the edit form; each change is
 * checked in the list and in the server store. save fills the form, feeds an area as if the area
 * picker had returned it, submits, and hands the form's result to its caller by hand. The hand-off
 * is needed because separately built activities do not pass results to each other.
 */
package com.fendavik.patientclient.pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.patientclient.AppTestSupport;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.entity.Area;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressTest extends AppTestSupport {

	/**
	 * setup() runs create, start and resume; callers pass null when the screen needs no extras.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Fills the address form and saves it; the form answers its caller. */
	private static void save(Activity caller, EditHarvestAddressActivity form, String name) throws Exception {
		// The caller's intent is taken first, so the result delivered at the end answers that
		// exact launch.
		Intent started = shadowOf(caller).getNextStartedActivity();
		((EditText) form.findViewById(R.id.et_edit_addr_name)).setText(name);
		form.findViewById(R.id.tv_edit_select_addr).performClick();
		// The area picker is never run. Its result, an Area carrying province, city and district
		// codes with their names, is delivered straight to the form.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", new Area("44", "广东省", "4401", "广州市", "440106", "天河区")));
		form.findViewById(R.id.btn_right).performClick();
		// The form finishes only once the save request has answered.
		waitFor(form::isFinishing);
		shadowOf(caller).receiveResult(started, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
	}

	private static String row(ListView list, int i, int view) {
		// Inflates a new row each call and returns the text of one of its views.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(view)).getText().toString();
	}

	@Test
	public void addressesAreAddedEditedDeletedAndMadeDefault() throws Exception {
		login("13800000001", true);
		int uid = server.account("13800000001", true);
		SelectHarvestAddressActivity select = open(SelectHarvestAddressActivity.class, null);
		ListView selectList = select.findViewById(R.id.lv_harverst_addr);
		// The seeded account starts with one address.
		waitFor(() -> selectList.getAdapter().getCount() == 1);
		select.findViewById(R.id.btn_right).performClick();
		Intent toManage = shadowOf(select).getNextStartedActivity();
		HarvestManagementAddressActivity manage = open(HarvestManagementAddressActivity.class, toManage);
		ListView list = manage.findViewById(R.id.lv_management_addr);

		manage.findViewById(R.id.btn_right).performClick();
		EditHarvestAddressActivity add = open(EditHarvestAddressActivity.class, shadowOf(manage).peekNextStartedActivity());
		((EditText) add.findViewById(R.id.et_edit_addr_phonenumber)).setText("13900000002");
		((EditText) add.findViewById(R.id.et_edit_addr_detail)).setText("天河路88号");
		// The new address is listed first, giving a count of 2. Its address text joins province,
		// city, district and detail with no separators.
		save(manage, add, "李四");
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("李四", row(list, 0, R.id.tv_order_name));
		assertEquals("广东省广州市天河区天河路88号", row(list, 0, R.id.tv_address));

		list.getAdapter().getView(0, null, list).findViewById(R.id.tv_addr_edit).performClick();
		// Editing reopens the same form filled in, and only the name is changed.
		save(manage, open(EditHarvestAddressActivity.class, shadowOf(manage).peekNextStartedActivity()), "李小四");
		assertEquals("李小四", row(list, 0, R.id.tv_order_name));
		JsonArray stored = server.store(uid).getAsJsonArray("addresses");
		// The store keeps the edited address at index 1, while the management list shows it at row
		// 0.
		assertEquals("李小四", stored.get(1).getAsJsonObject().get("receiver").getAsString());
		ListView reopened = open(SelectHarvestAddressActivity.class, null).findViewById(R.id.lv_harverst_addr);
		waitFor(() -> reopened.getAdapter().getCount() == 2);
		// In the select screen the added address is row 1 and carries the default prefix, so it
		// became the default.
		assertEquals("【默认地址】广东省广州市天河区天河路88号", row(reopened, 1, R.id.tv_address));

		// The default is deleted, then the other address is made default; each tap waits for the app's answer.
		list.getAdapter().getView(0, null, list).findViewById(R.id.tv_addr_delect).performClick();
		// Confirms the delete popup through its btn_right, whose id comes from the support
		// library's resources.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(com.fendavik.support.ViewIdResources.btn_right).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		list.getAdapter().getView(0, null, list).findViewById(R.id.tv_addr_select).performClick();
		// The management screen sets result code 547 once the default change has been answered.
		waitFor(() -> shadowOf(manage).getResultCode() == 547);
		// The array read earlier now has one entry, so the store updates that same array object in
		// place.
		assertEquals(1, stored.size());
		assertEquals("1", stored.get(0).getAsJsonObject().get("usedDefault").getAsString());

		// The management screen's changes reach the select screen, and a new list shows the stand-in's.
		shadowOf(select).receiveResult(toManage, shadowOf(manage).getResultCode(), shadowOf(manage).getResultIntent());
		// After the deletion, row 0 shows the remaining, originally seeded address.
		assertEquals("张三", row(selectList, 0, R.id.tv_order_name));
		ListView fresh = open(SelectHarvestAddressActivity.class, null).findViewById(R.id.lv_harverst_addr);
		// A newly opened select screen loads just the one address from the server.
		waitFor(() -> fresh.getAdapter().getCount() == 1);
		assertEquals("张三", row(fresh, 0, R.id.tv_order_name));
	}

	@Test
	public void anAddressWithoutNameOrPhoneIsRefused() throws Exception {
		// No login is done here: the form refuses incomplete input before it sends anything.
		EditHarvestAddressActivity form = open(EditHarvestAddressActivity.class, null);
		((EditText) form.findViewById(R.id.et_edit_addr_phonenumber)).setText("13900000002");
		form.findViewById(R.id.btn_right).performClick();
		// Only the phone is filled in, so saving shows the incomplete-address toast and the form
		// stays open.
		assertEquals("地址填写不完整", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
	}
}
