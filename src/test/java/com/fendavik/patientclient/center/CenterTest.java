/*
 * Robolectric tests for the personal-center tab and the screens it opens: profile and avatar,
 * bound-patient details, health record, medical-record photos, sign-in and coin history, sharing,
 * feedback and person data. center() logs in as PHONE, shows the fourth tab and clears the
 * activities started so far. open() then taps a view, checks the type of the started intent and
 * builds that activity, so each test walks a real chain of screens. Private helpers find windows,
 * popups and list dialogs by their position or their text. Each test checks the result both on
 * screen and in the stub's store for uid; tests that must see reloaded data pause and resume the
 * main controller.
 */
package com.fendavik.patientclient.center;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Adapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.fendavik.patientclient.AppTestSupport;
import com.fendavik.patientclient.MainActivity;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.anticancerhelper.AreaActivity;
import com.fendavik.patientclient.center.reminder.MedicalReminderActivity;
import com.fendavik.patientclient.entity.LoginInfo;
import com.fendavik.patientclient.pay.HarvestManagementAddressActivity;
import com.fendavik.patientclient.pay.SettleAccountsWebActivity;
import com.fendavik.patientclient.view.PullListView;
import com.fendavik.support.MaxImageActivity;
import com.fendavik.support.MaxImageActivityForPhotos;
import com.fendavik.support.toast.InputUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sobot.chat.SobotApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CenterTest extends AppTestSupport {
	/**
	 * The account every test logs in as; each helper and test asks the stub for its account with
	 * bound set to true.
	 */
	private static final String PHONE = "13800000001";
	/**
	 * The stub's id for PHONE's account, set before each test checks the store; it keys
	 * server.store(uid).
	 */
	private int uid;
	/**
	 * Kept so a test can pause and resume the main screen, which makes the center tab show data
	 * saved on other screens.
	 */
	private ActivityController<MainActivity> main;

	/** Logs in and shows the personal center tab of the main screen. */
	private MainActivity center() throws Exception {
		uid = server.account(PHONE, true);
		login(PHONE, true);
		main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity m = main.get();
		((ViewGroup) m.findViewById(R.id.tabs)).getChildAt(3).performClick();
		waitFor(() -> m.findViewById(R.id.patienCenterName).isShown());
		// Clears what the main screen started during setup, so the next getNextStartedActivity
		// returns the screen a test's own tap opened.
		shadowOf(m).clearNextStartedActivities();
		return m;
	}

	/** Logs in as PHONE's bound account and opens the person screen once its data has loaded. */
	private PersonDataActivity personData() throws Exception {
		uid = server.account(PHONE, true);
		login(PHONE, true);
		PersonDataActivity p = Robolectric.buildActivity(PersonDataActivity.class).setup().get();
		// The screen first shows empty fields; the name arriving marks the end of loading.
		waitFor(() -> "张三".equals(text(p, R.id.edit_name)));
		return p;
	}

	/** Taps the view and opens the screen it starts, which must be of that type. */
	private static <T extends Activity> T open(Activity from, View tapped, Class<T> type) {
		tapped.performClick();
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
		return open(from, from.findViewById(id), type);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Searches the whole decor view, so it also finds ids outside the content view.
	 */
	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Taps the row around the view, because these screens attach the listener to the parent, not
	 * to the inner view.
	 */
	private static void row(Activity a, int id) {
		((View) a.findViewById(id).getParent()).performClick();
	}

	/**
	 * The last root view WindowManagerGlobal registered is the window shown last, such as a popup
	 * or dialog over the activity.
	 */
	private static View top() {
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		return windows.get(windows.size() - 1);
	}

	/**
	 * Depth-first search in child order for a TextView whose text equals the given text exactly;
	 * returns the first match, or null.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	/** Taps the entry showing this text in the window shown last (a popup menu or dialog). */
	private static void tap(String text) {
		// Climbs from the matched text to the nearest ancestor with a click listener, since menu
		// entries often attach it to a container.
		View v = find(top(), text);
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
	}

	/** Picks the item from the list dialog that shows next. */
	private static void pick(String item) throws InterruptedException {
		// Waits for a dialog that is showing and has a list, since pickers may open after a delay
		// or a load.
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(R.id.list) != null;
		});
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
		for (int i = 0; i < list.getCount(); i++)
			if (item.equals(list.getItemAtPosition(i))) {
				shadowOf(list).performItemClick(i);
				return;
			}
		fail(item);
	}

	private static Adapter items(ListView list) {
		// Header-wrapped lists are unwrapped, so position 0 is the first data row and counts leave
		// out headers and footers.
		return list.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
	}

	private static View firstPhoto(ListView days) {
		// Builds the first day's row and then the first cell of its nested photo grid; these are
		// fresh views bound to the same data.
		GridView grid = items(days).getView(0, null, days).findViewById(R.id.grid_image);
		return grid.getAdapter().getView(0, null, grid);
	}

	/** A picture file as the album hands it back. */
	private Uri image() throws Exception {
		// A 40×40 PNG written to the cache dir, so decoding and upload handle a real image file.
		File f = new File(app.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(f);
	}

	private static void resetClickInterval() throws Exception {
		// Zeroes InputUtils' private static lastClickTime by reflection; the tests call this just
		// before a tap that closely follows another.
		Field f = InputUtils.class.getDeclaredField("lastClickTime");
		f.setAccessible(true);
		f.setLong(null, 0);
	}

	@Test
	public void profileAvatarAndNameAreSavedAndShownOnTheCenterTab() throws Exception {
		MainActivity m = center();
		PatienInfoDetailActivity info = open(m, R.id.ll_base_info, PatienInfoDetailActivity.class);
		assertEquals("张三", text(info, R.id.patien_detail_name));
		// The avatar row opens a menu; 相册 picks from the album.
		row(info, R.id.patienHeadImg);
		tap("相册");
		Intent album = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, album.getAction());
		shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(image()));
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop intent's data is the picked file. Its decoded bitmap is returned in "data", the
		// way a crop app returns its result.
		Bitmap cropped = BitmapFactory.decodeFile(crop.getData().getPath());
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// The picture URL appears in the saved login info only after the upload reply arrives.
		waitFor(() -> AccountManager.getInstance().getLoginInfo(app).getLoginPatientInfoRes().getPictureUrl() != null);
		assertTrue(AccountManager.getInstance().getLoginInfo(app).getLoginPatientInfoRes().getPictureUrl()
				.startsWith("http://127.0.0.1:" + server.port() + "/"));
		// The stand-in serves the picture it stored, which then shows.
		ImageView head = info.findViewById(R.id.patienHeadImg);
		// Glide's drawable shows that the uploaded picture was fetched back from the stub.
		waitFor(() -> head.getDrawable() instanceof GlideDrawable);
		open(info, R.id.ll_my_address, HarvestManagementAddressActivity.class);

		((EditText) info.findViewById(R.id.patien_detail_name)).setText("张小三");
		info.findViewById(R.id.btn_right).performClick();
		waitFor(info::isFinishing);
		// Pausing and resuming refreshes the center tab with the new name.
		main.pause().resume();
		waitFor(() -> "张小三".equals(text(m, R.id.patienCenterName)));
		// The stand-in kept it: the next login brings it back.
		AccountManager.getInstance().saveLoginInfo(app, null);
		login(PHONE, true);
		LoginInfo.LoginPatientInfoRes me = AccountManager.getInstance().getLoginInfo(app).getLoginPatientInfoRes();
		assertEquals("张小三", me.getPatientName());
		assertNotNull(me.getPictureUrl());
	}

	@Test
	public void boundPatientDetailsAreShown() throws Exception {
		MainActivity m = center();
		BindPatienInfoDetailActivity d = open(m, R.id.ll_bind_info, BindPatienInfoDetailActivity.class);
		// The hospital field is filled last by the async load, so the other fields are checked
		// once it shows.
		waitFor(() -> "江南肿瘤医院".equals(text(d, R.id.patien_center_detail_hospital)));
		assertEquals("张三", text(d, R.id.patien_center_detail_name));
		assertEquals("Z2024001", text(d, R.id.patien_center_detail_code));
		assertEquals("T2N1M0", text(d, R.id.patien_center_detail_fenqi));
	}

	@Test
	public void healthRecordIsCreatedWithThePickersThenShownAndEdited() throws Exception {
		// An empty healthRecords array makes the account have no record, so the center shows
		// ll_no_health and hides the notebook entry.
		server.store(server.account(PHONE, true)).add("healthRecords", new JsonArray());
		MainActivity m = center();
		waitFor(() -> m.findViewById(R.id.ll_no_health).isShown() && !m.findViewById(R.id.ll_jishiben).isShown());
		HealthInfoActivity h = open(m, R.id.ll_no_health, HealthInfoActivity.class);
		// The title tells the modes apart: 新建 when the record is new, 编辑 when editing.
		waitFor(() -> "新建档案资料".equals(text(h, R.id.text_title)));
		((EditText) h.findViewById(R.id.et_health_name)).setText("李四");
		row(h, R.id.tv_health_sex);
		pick("女");
		resetClickInterval();
		row(h, R.id.tv_health_age);
		Dialog date = ShadowDialog.getLatestDialog();
		((DatePicker) date.findViewById(R.id.date_picker)).updateDate(1970, 4, 3);
		date.findViewById(R.id.text_submit).performClick();
		// Age is the current year minus 1970, not adjusted for whether the birthday has passed
		// this year.
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1970), text(h, R.id.tv_health_age));
		row(h, R.id.tv_health_bingzhong);
		pick("鼻咽癌");
		row(h, R.id.tv_health_isme);
		pick("家属");

		row(h, R.id.tv_health_jiguan);
		Intent toArea = shadowOf(h).getNextStartedActivity();
		// Native place goes through two screens: provinces/cities, then districts. Their results
		// are relayed back by hand, innermost first.
		ChoseAreaActivity chose = Robolectric.buildActivity(ChoseAreaActivity.class, toArea).setup().get();
		ExpandableListView provinces = chose.findViewById(R.id.list);
		waitFor(() -> provinces.getExpandableListAdapter().getGroupCount() == 2);
		provinces.expandGroup(1);
		// With group 0 collapsed and group 1 expanded, flat position 2 is the first child of group
		// 1 (group 0 at 0, group 1 at 1).
		provinces.performItemClick(null, 2, 0);
		Intent toDistrict = shadowOf(chose).getNextStartedActivity();
		AreaActivity area = Robolectric.buildActivity(AreaActivity.class, toDistrict).setup().get();
		ListView districts = area.findViewById(R.id.list);
		waitFor(() -> districts.getCount() == 2);
		// Item 1 is the second district, expected to be 天河区.
		shadowOf(districts).performItemClick(1);
		shadowOf(chose).receiveResult(toDistrict, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
		shadowOf(h).receiveResult(toArea, shadowOf(chose).getResultCode(), shadowOf(chose).getResultIntent());
		assertEquals("广东省广州市天河区", text(h, R.id.tv_health_jiguan));

		// Tapping the stage text opens the T/N/M picker panel.
		h.findViewById(R.id.tv_health_fenqi).performClick();
		waitFor(() -> h.findViewById(R.id.ll_health_fenqi).isShown());
		row(h, R.id.text_begin_stage);
		pick("T2期");
		row(h, R.id.text_area_stage);
		pick("N1期");
		row(h, R.id.text_transfer_stage);
		pick("M0期");
		// While editing, each picked stage is followed by a comma; the reloaded record at 626
		// shows no trailing comma.
		assertEquals("T2,N1,M0,", text(h, R.id.tv_health_fenqi));
		row(h, R.id.tv_health_zhuanyi);
		pick("淋巴结转移");
		row(h, R.id.tv_health_fangan);
		pick("化疗");
		h.findViewById(R.id.btn_right).performClick();
		waitFor(h::isFinishing);

		JsonObject saved = server.store(uid).getAsJsonArray("healthRecords").get(0).getAsJsonObject();
		// 女 is stored as "F".
		assertEquals("F", saved.get("sex").getAsString());
		assertEquals("天河区", saved.getAsJsonObject("nativePlace").get("districtName").getAsString());
		assertEquals("化疗", saved.getAsJsonObject("treatmentPlan").get("cnName").getAsString());
		main.pause().resume();
		waitFor(() -> "李四".equals(text(m, R.id.tv_health_info)));
		// The relation picked as 家属 shows in brackets, and the notebook entry now shows as well.
		assertEquals("[家属]", text(m, R.id.tv_health_belong));
		assertTrue(m.findViewById(R.id.ll_jishiben).isShown());

		HealthInfoActivity e = open(m, R.id.ll_health_info, HealthInfoActivity.class);
		waitFor(() -> "编辑档案资料".equals(text(e, R.id.text_title)));
		assertEquals("鼻咽癌", text(e, R.id.tv_health_bingzhong));
		assertEquals("广东省广州市天河区", text(e, R.id.tv_health_jiguan));
		assertEquals("T2,N1,M0", text(e, R.id.tv_health_fenqi));
		((EditText) e.findViewById(R.id.et_health_hospital)).setText("江南肿瘤医院");
		e.findViewById(R.id.btn_right).performClick();
		waitFor(e::isFinishing);
		JsonArray records = server.store(uid).getAsJsonArray("healthRecords");
		// Saving an edit replaces the record, not adding a second one.
		assertEquals(1, records.size());
		assertEquals("江南肿瘤医院", records.get(0).getAsJsonObject().get("hospitalName").getAsString());
		assertEquals("N1", records.get(0).getAsJsonObject().getAsJsonObject("tnmNode").get("enName").getAsString());
	}

	@Test
	public void medicalRecordPhotoIsUploadedListedRemarkedViewedAndDeleted() throws Exception {
		MainActivity m = center();
		MedicalRecordActivity first = open(m, R.id.rl_case_report, MedicalRecordActivity.class);
		// showAddMedicalGuide shows while the folder is empty.
		waitFor(() -> first.findViewById(R.id.showAddMedicalGuide).isShown());
		first.findViewById(R.id.btn_add).performClick();
		tap("相册");
		Intent album = shadowOf(first).getNextStartedActivity();
		shadowOf(first).receiveResult(album, Activity.RESULT_OK, new Intent().setData(image()));
		Intent toPreview = shadowOf(first).getNextStartedActivity();
		MaxImageActivity preview = Robolectric.buildActivity(MaxImageActivity.class, toPreview).setup().get();
		preview.findViewById(R.id.btn_save).performClick();
		// The preview's result code is relayed with no data; saving there triggers the upload.
		shadowOf(first).receiveResult(toPreview, shadowOf(preview).getResultCode(), null);
		waitFor(() -> server.store(uid).has("photos") && server.store(uid).getAsJsonArray("photos").size() == 1);

		// A new screen instance is opened, so the photo list comes from the stub and not from
		// local state.
		MedicalRecordActivity r = open(m, R.id.rl_case_report, MedicalRecordActivity.class);
		ListView days = r.findViewById(R.id.lisView);
		waitFor(() -> items(days).getCount() == 1);
		// Photos are grouped by upload day, shown as yyyy.MM.dd, and the only one is today's.
		assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date()), text(items(days).getView(0, null, days), R.id.text_time));
		View photo = firstPhoto(days);
		photo.findViewById(R.id.btn_edit).performClick();
		((EditText) top().findViewById(R.id.edit_content)).setText("CT报告");
		top().findViewById(R.id.btn_ok).performClick();
		// firstPhoto is rebuilt on each check, because a cell built earlier does not pick up the
		// changed data.
		waitFor(() -> "CT报告".equals(text(firstPhoto(days), R.id.text_instruct)));
		assertEquals("CT报告", server.store(uid).getAsJsonArray("photos").get(0).getAsJsonObject().get("remark").getAsString());

		photo.findViewById(R.id.img).performClick();
		ActivityController<MaxImageActivityForPhotos> viewer = Robolectric.buildActivity(MaxImageActivityForPhotos.class,
				shadowOf(r).getNextStartedActivity()).setup();
		ViewPager pager = viewer.get().findViewById(R.id.showMaxImgs);
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals("CT报告", text(pager, R.id.showPhotoRemark));
		// Back from the viewer, whose list here is the folder's own (Robolectric hands extras over uncopied).
		viewer.pause().stop().destroy();

		// btn_right switches the list to selection mode; tapping the image then selects it instead
		// of opening the viewer.
		r.findViewById(R.id.btn_right).performClick();
		// photo was built before the edit, but its listeners still act on the same list.
		photo.findViewById(R.id.img).performClick();
		assertEquals("已选择1张图片", text(r, R.id.text_title));
		r.findViewById(R.id.img_delete).performClick();
		tap("确定");
		// Deleting the only photo empties the stub's list and brings back the empty-folder prompt.
		waitFor(() -> server.store(uid).getAsJsonArray("photos").size() == 0 && r.findViewById(R.id.showAddMedicalGuide).isShown());
	}

	@Test
	public void dailySignInAddsCoinsToTheHistory() throws Exception {
		MainActivity m = center();
		SignInActivity s = open(m, R.id.sign_in, SignInActivity.class);
		waitFor(() -> s.findViewById(R.id.btn_sign).isShown());
		assertEquals("您连续签到0天", text(s, R.id.text_serial_day));
		s.findViewById(R.id.btn_sign).performClick();
		// The sign button is disabled once the sign-in is recorded.
		waitFor(() -> !s.findViewById(R.id.btn_sign).isEnabled());
		assertEquals("您连续签到1天", text(s, R.id.text_serial_day));

		ScoreActivity score = open(s, R.id.btn_right, ScoreActivity.class);
		ListView list = score.findViewById(R.id.listView);
		// Two history entries, the new sign-in at the top with +1; the total shown is 11.
		waitFor(() -> items(list).getCount() == 2);
		assertEquals("11", text(score, R.id.showMyScoreCounts));
		View newest = items(list).getView(0, null, list);
		assertEquals("每日签到", text(newest, R.id.score_upload_head_img));
		assertEquals("+1", text(newest, R.id.score_upload_counts));
		ScoreInstructionActivity rules = open(score, R.id.btn_right, ScoreInstructionActivity.class);
		assertTrue(text(rules, R.id.showScoreText).contains("什么是抗癌币"));

		// A fresh sign-in screen shows 已签到 and still 1 day, so signing in does not repeat on the
		// same day.
		SignInActivity again = open(m, R.id.sign_in, SignInActivity.class);
		waitFor(() -> again.findViewById(R.id.btn_sign).isShown());
		assertEquals("已签到", text(again, R.id.btn_sign));
		assertEquals("您连续签到1天", text(again, R.id.text_serial_day));
	}

	@Test
	public void coinHistoryLoadsTheNextPageAtTheEnd() throws Exception {
		// 25 entries of 1 coin each.
		JsonArray points = new JsonArray();
		for (int i = 0; i < 25; i++) {
			JsonObject p = new JsonObject();
			p.addProperty("name", "分享文章");
			p.addProperty("date", "20240301090000");
			p.addProperty("score", 1);
			points.add(p);
		}
		server.store(server.account(PHONE, true)).add("points", points);
		ScoreActivity score = open(center(), R.id.my_core, ScoreActivity.class);
		ListView list = score.findViewById(R.id.listView);
		// The first page holds 20 entries, while the total already shows all 25 coins.
		waitFor(() -> items(list).getCount() == 20);
		assertEquals("25", text(score, R.id.showMyScoreCounts));
		// Scrolling to the last row loads the next page: 20 + 5 = 25.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> items(list).getCount() == 25);
	}

	@Test
	public void aCoinHistoryThatFailedToLoadLoadsOnAPullToRefresh() throws Exception {
		MainActivity m = center();
		setServerReachable(false);
		ScoreActivity score = open(m, R.id.my_core, ScoreActivity.class);
		PullListView list = score.findViewById(R.id.listView);
		// The failed load shows a network toast and leaves the list empty.
		waitFor(() -> "网络连接异常".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, items(list).getCount());
		setServerReachable(true);
		long t = SystemClock.uptimeMillis();
		// A hand-built pull-down: press at y=10, then move to 10, 20 and 1000, and release at
		// 1000, all with the same event time, a drag of 990 pixels.
		int[][] pull = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 10}, {MotionEvent.ACTION_MOVE, 20},
				{MotionEvent.ACTION_MOVE, 1000}, {MotionEvent.ACTION_UP, 1000}};
		for (int[] e : pull)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
		// The refresh loads the one existing entry, and the total becomes 10.
		waitFor(() -> items(list).getCount() == 1);
		assertEquals("10", text(score, R.id.showMyScoreCounts));
	}

	@Test
	public void inviteCodeIsShownAndShared() throws Exception {
		PatientShareInfoActivity s = open(center(), R.id.toShareFriends, PatientShareInfoActivity.class);
		// The invite code ends with the account's uid.
		waitFor(() -> text(s, R.id.showCodeName).endsWith(String.valueOf(uid)));
		ShadowToast.reset();
		s.findViewById(R.id.patient_share_weixin).performClick();
		// Sharing to WeChat shows no toast.
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void welfareNotebookAndOrdersOpenTheirPages() throws Exception {
		MainActivity m = center();
		MyWelfareActivity w = open(m, R.id.ll_my_welfare, MyWelfareActivity.class);
		assertNotNull(find(w.getWindow().getDecorView(), "没有可以使用的福利"));
		HealthNotepadActivity n = open(m, R.id.rl_health_report, HealthNotepadActivity.class);
		n.findViewById(R.id.text_reminder).performClick();
		assertEquals(MedicalReminderActivity.class.getName(), shadowOf(n).getNextStartedActivity().getComponent().getClassName());
		m.findViewById(R.id.ll_my_order).performClick();
		Intent orders = shadowOf(m).getNextStartedActivity();
		assertEquals(SettleAccountsWebActivity.class.getName(), orders.getComponent().getClassName());
		// The order list URL is built on the static URL (the stub's root), not on the /v2/ request
		// URL.
		assertEquals("http://127.0.0.1:" + server.port() + "/query/order/list", orders.getStringExtra("url"));
	}

	@Test
	public void contactAndSuggestionOpenTheCustomerChat() throws Exception {
		MainActivity m = center();
		// SobotApi.started is cleared before each tap, so a non-null value proves that this tap
		// started the chat.
		SobotApi.started = null;
		m.findViewById(R.id.suggestion).performClick();
		assertNotNull(SobotApi.started);
		SobotApi.started = null;
		ContactMeActivity c = open(m, R.id.ll_contact_me, ContactMeActivity.class);
		assertEquals(c.getString(R.string.feedback_phone), text(c, R.id.feedbackPhone));
		// The click interval is reset because the contact row is tapped soon after the suggestion
		// tap.
		resetClickInterval();
		row(c, R.id.iv_callme);
		assertNotNull(SobotApi.started);
	}

	@Test
	public void feedbackIsPostedAndAnEmptyOneRefused() throws Exception {
		uid = server.account(PHONE, true);
		login(PHONE, true);
		FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		EditText content = f.findViewById(R.id.feedback_content);
		content.setText("   ");
		f.findViewById(R.id.feedback_submit).performClick();
		// Gives any request from the whitespace-only submit time to reach the stub before the test
		// checks that nothing was stored.
		Thread.sleep(300);
		waitFor(() -> true);
		assertFalse(f.isFinishing());
		assertFalse(server.store(uid).has("feedback"));
		content.setText("希望增加复诊提醒");
		f.findViewById(R.id.feedback_submit).performClick();
		waitFor(f::isFinishing);
		assertEquals("希望增加复诊提醒", server.store(uid).getAsJsonArray("feedback").get(0).getAsString());
		// After posting, the screen closes and shows the feedback_question6 text as a toast.
		assertEquals(f.getString(R.string.feedback_question6), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void personDataIsLoadedAndSaved() throws Exception {
		PersonDataActivity p = personData();
		assertEquals(PHONE, text(p, R.id.edit_phone));
		// A bound account's own data shows the relation 本人.
		assertEquals("本人", text(p, R.id.text_bind_relative));
		((EditText) p.findViewById(R.id.edit_phone)).setText("13900000000");
		p.findViewById(R.id.btn_submit).performClick();
		waitFor(p::isFinishing);
		assertEquals("13900000000", server.store(uid).getAsJsonObject("person").get("telephone").getAsString());
	}

	@Test
	public void aFailedSaveClosesItsPopupAndCanBeSentAgain() throws Exception {
		PersonDataActivity p = personData();
		((EditText) p.findViewById(R.id.edit_phone)).setText("13900000000");
		View submit = p.findViewById(R.id.btn_submit);
		setServerReachable(false);
		submit.performClick();
		// The request was already sent to the closed port, so restoring the URL does not save it;
		// the failure makes the button tappable again.
		setServerReachable(true);
		waitFor(submit::isClickable);
		// Past the loading popup's delay nothing is left over the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertSame(p.getWindow().getDecorView(), top());
		submit.performClick();
		waitFor(p::isFinishing);
		assertEquals("13900000000", server.store(uid).getAsJsonObject("person").get("telephone").getAsString());
	}

	@Test
	public void anAreaChangeAloneIsSaved() throws Exception {
		// A first visit records a birthday, so every field the screen compares is on record.
		PersonDataActivity first = personData();
		first.findViewById(R.id.text_birthday).performClick();
		// The birthday picker is the platform DatePickerDialog; month 4 is May.
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(1980, 4, 3);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "1980年5月3日".equals(text(first, R.id.text_birthday)));
		first.findViewById(R.id.btn_submit).performClick();
		waitFor(first::isFinishing);

		PersonDataActivity p = Robolectric.buildActivity(PersonDataActivity.class).setup().get();
		// The reloaded birthday is zero-padded (05月03日), unlike the 5月3日 shown right after
		// picking.
		waitFor(() -> "1980年05月03日".equals(text(p, R.id.text_birthday)));
		p.findViewById(R.id.text_area).performClick();
		Intent toArea = shadowOf(p).getNextStartedActivity();
		ChoseAreaActivity chose = Robolectric.buildActivity(ChoseAreaActivity.class, toArea).setup().get();
		ExpandableListView provinces = chose.findViewById(R.id.list);
		waitFor(() -> provinces.getExpandableListAdapter().getGroupCount() == 2);
		provinces.expandGroup(1);
		// Group 1 expanded and group 0 collapsed puts its second child at flat position 3. Here
		// the chooser's result comes back directly, with no district screen.
		provinces.performItemClick(null, 3, 0);
		shadowOf(p).receiveResult(toArea, shadowOf(chose).getResultCode(), shadowOf(chose).getResultIntent());
		assertEquals("广东省深圳市", text(p, R.id.text_area));
		p.findViewById(R.id.btn_submit).performClick();
		waitFor(p::isFinishing);
		// Only the area changed, and the stub stored city uid 4403 for it.
		assertEquals("4403", server.store(uid).getAsJsonObject("person").getAsJsonObject("area").get("cityUid").getAsString());
	}
}
