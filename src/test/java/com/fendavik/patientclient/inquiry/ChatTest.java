/*
 * Robolectric tests for the doctor chat: reaching it from the consultation screen, sending text,
 * images and voice, resending a failed message, blocking forbidden or blank text, receiving
 * messages with unread counts, and adding an image to the medical record. ask turns a login and a
 * tap on the ask-doctor entry into the chat intent, which chatIntent keeps so reopen can build a
 * second chat screen for the same doctor and see the stored history. sendImage walks the picker,
 * preview and confirmation screens by handing each started intent's result back by hand, and the
 * row helpers read the chat list through InquiryTestSupport.
 */
package com.fendavik.patientclient.inquiry;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.patientclient.R;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.im.MessageService;
import com.fendavik.support.MaxImageActivity;
import com.fendavik.support.manager.ImManager;
import com.fendavik.support.toast.AudioDirUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends InquiryTestSupport {
	/**
	 * Set by openChat or directly by a test and read by reopen; it stays null until one of them
	 * runs.
	 */
	private Intent chatIntent;

	/** Logs in, opens the consultation screen and asks the managing doctor. */
	private Intent ask(String phone) throws Exception {
		login(phone, true);
		ConsultationActivity consult = Robolectric.buildActivity(ConsultationActivity.class).setup().get();
		View askDoctor = consult.findViewById(R.id.ll_ask_question);
		// Until the team has loaded, a tap only says there is no managing doctor yet.
		waitFor(() -> {
			// The toast is reset before each tap, so only a toast from that tap keeps the loop
			// retrying; the first tap that makes no toast ends it.
			ShadowToast.reset();
			askDoctor.performClick();
			return ShadowToast.getLatestToast() == null;
		});
		// After that tap, either a started chat screen or a refusal toast is awaited.
		waitFor(() -> shadowOf(consult).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
		// Returns null when the tap only showed a toast, which the refusal case asserts.
		return shadowOf(consult).getNextStartedActivity();
	}

	private MConversationActivity openChat(String phone) throws Exception {
		chatIntent = ask(phone);
		// Each call logs in and asks again, then builds the chat from the stored intent.
		return reopen();
	}

	private MConversationActivity reopen() {
		return Robolectric.buildActivity(MConversationActivity.class, chatIntent).setup().get();
	}

	private static ListAdapter rows(Activity chat) {
		// The chat list must be the ListView with id list; reading goes through
		// InquiryTestSupport's ListView overloads.
		return rows((ListView) chat.findViewById(R.id.list));
	}

	private static View row(Activity chat, int i) {
		return row((ListView) chat.findViewById(R.id.list), i);
	}

	private static String text(Activity chat, int i) {
		return text(row(chat, i), R.id.txt_content);
	}

	private static void send(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.edit_content)).setText(text);
		chat.findViewById(R.id.btn_send).performClick();
	}

	private Uri pickedImage() throws Exception {
		// A 40 by 30 ARGB_8888 bitmap is written as a JPEG at quality 90 to photo.jpg in the app's
		// cache dir, overwriting any earlier one, and its file URI is returned.
		File file = new File(app.getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return Uri.fromFile(file);
	}

	/** Picks an image from the album (or the camera), confirms it on the preview and waits for its row. */
	private void sendImage(MConversationActivity chat, int item, Intent result) throws Exception {
		// The row count is taken first so the wait at the end expects exactly one new row.
		int count = rows(chat).getCount();
		chat.findViewById(R.id.check_more).performClick();
		GridView more = chat.findViewById(R.id.gride_more);
		// item picks the entry of the more panel; the tests use 0 with a picked image's URI and 1
		// with a null result intent.
		more.getAdapter().getView(item, null, more).findViewById(R.id.btn_item).performClick();
		// The picker's started intent is answered with RESULT_OK and the given data, which must
		// start the preview screen read next.
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, result);
		Intent preview = shadowOf(chat).getNextStartedActivity();
		MaxImageActivity max = Robolectric.buildActivity(MaxImageActivity.class, preview).setup().get();
		max.findViewById(R.id.btn_save).performClick();
		// The preview's own result code and intent, set by its save button, are handed back to the
		// chat as if the preview had finished.
		shadowOf(chat).receiveResult(preview, shadowOf(max).getResultCode(), shadowOf(max).getResultIntent());
		until(() -> rows(chat).getCount() == count + 1);
	}

	@Test
	public void anAcceptingDoctorOpensTheChatARefusingOneGivesTheReason() throws Exception {
		Intent chat = ask("13800000010");
		assertEquals(MConversationActivity.class.getName(), chat.getComponent().getClassName());
		// The chat intent names the managing doctor's IM id and display name under key_targetId
		// and key_target_name.
		assertEquals("doctor_11", chat.getStringExtra("key_targetId"));
		assertEquals("李明", chat.getStringExtra("key_target_name"));
		MConversationActivity open = Robolectric.buildActivity(MConversationActivity.class, chat).setup().get();
		open.findViewById(R.id.btn_right).performClick();
		assertEquals("鼻咽癌放疗", text(next(open, MyDoctorDetail.class).getWindow().getDecorView(), R.id.myDoctorMessagegoodat));

		// Setting the account's stored manageDoctor to 12 before asking again makes the ask end in
		// the refusal toast, with no screen started.
		server.store(server.account("13800000010", true)).addProperty("manageDoctor", "12");
		assertNull(ask("13800000010"));
		assertEquals("医生休假中，暂不接受咨询", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void textImagesAndVoiceAreSentAndKeptInTheHistory() throws Exception {
		MConversationActivity chat = openChat("13800000011");
		send(chat, "医生您好");
		// The text row must appear before images are sent, because sendImage counts rows when it
		// starts.
		until(() -> rows(chat).getCount() == 1);
		// An album image with a data URI and a camera image with no result data each add one row,
		// giving three.
		sendImage(chat, 0, new Intent().setData(pickedImage()));
		sendImage(chat, 1, null);

		chat.findViewById(R.id.check_voice).performClick();
		View talk = chat.findViewById(R.id.btn_talk);
		assertEquals(View.VISIBLE, talk.getVisibility());
		long down = SystemClock.uptimeMillis();
		// The press starts a recording whose file is taken as the last entry listed in the audio
		// dir; 1600 bytes are written into it so the clip is not empty.
		talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		File[] clips = new File(AudioDirUtil.getAudioDir()).listFiles();
		try (FileOutputStream mic = new FileOutputStream(clips[clips.length - 1])) {
			mic.write(new byte[1600]);
		}
		// The test sleeps 1100 ms of real time as well as stamping the release 1100 ms after the
		// press, and the voice row is later shown as 1''.
		Thread.sleep(1100);
		talk.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_UP, 10, 10, 0));
		until(() -> rows(chat).getCount() == 4);

		// Finishing and rebuilding the chat from the same intent checks that all four messages
		// come back from history in order: text, two images, voice.
		chat.finish();
		MConversationActivity again = reopen();
		until(() -> rows(again).getCount() == 4);
		assertEquals("医生您好", text(again, 0));
		assertEquals(View.VISIBLE, row(again, 1).findViewById(R.id.img_content).getVisibility());
		assertEquals(View.VISIBLE, row(again, 2).findViewById(R.id.img_content).getVisibility());
		assertEquals("1''", text(again, 3));
	}

	@Test
	public void aTypedDraftSurvivesASwitchToVoice() throws Exception {
		MConversationActivity chat = openChat("13800000016");
		EditText input = chat.findViewById(R.id.edit_content);
		input.setText("复查时间");
		chat.findViewById(R.id.check_voice).performClick();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.btn_talk).getVisibility());
		chat.findViewById(R.id.check_voice).performClick();
		assertEquals("复查时间", input.getText().toString());
	}

	@Test
	public void aFailedMessageIsResentByATap() throws Exception {
		MConversationActivity chat = openChat("13800000012");
		// With the client disconnected the send fails, and its row must show the failed mark.
		ImManager.getClient().disconnect();
		send(chat, "在吗");
		until(() -> rows(chat).getCount() == 1);
		assertEquals(View.VISIBLE, row(chat, 0).findViewById(R.id.img_failed).getVisibility());

		// ImManager is initialised again before the failed text is tapped, so the tap resends it.
		ImManager.init(app);
		row(chat, 0).findViewById(R.id.txt_content).performClick();
		// The resend must reuse the same row: the count stays one and the failed mark goes away.
		until(() -> rows(chat).getCount() == 1 && row(chat, 0).findViewById(R.id.img_failed).getVisibility() != View.VISIBLE);
		assertEquals("在吗", text(chat, 0));
	}

	@Test
	public void forbiddenWordsAndEmptyTextAreNotSent() throws Exception {
		MConversationActivity chat = openChat("13800000013");
		// forbiddenWords is private, so reflection reads it; it is null until the word list has
		// loaded, and the sends must wait for that.
		java.lang.reflect.Field words = MConversationActivity.class.getDeclaredField("forbiddenWords");
		words.setAccessible(true);
		until(() -> {
			try {
				return words.get(chat) != null;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		send(chat, "可以代开处方吗");
		assertEquals("您的输入包含非法字符", ShadowToast.getTextOfLatestToast());
		// Text of only spaces counts as empty and gets the empty-message toast.
		send(chat, "   ");
		assertEquals("消息内容不能为空", ShadowToast.getTextOfLatestToast());
		// A short real-time sleep and an always-true waitFor give any pending send a chance to run
		// before the list is checked for no rows.
		Thread.sleep(100);
		waitFor(() -> true);
		assertEquals(0, rows(chat).getCount());
	}

	@Test
	public void aReceivedMessageShowsAndIsCountedUnreadWhileTheChatIsClosed() throws Exception {
		chatIntent = ask("13800000014");
		// The service that login starts.
		Robolectric.buildService(MessageService.class, new Intent(app, MessageService.class)).create().startCommand(0, 1);
		// The controller is kept so the chat can later be paused, stopped and destroyed in that
		// order.
		ActivityController<MConversationActivity> open = Robolectric.buildActivity(MConversationActivity.class, chatIntent).setup();
		ImManager.getClient().receive(RongIMClient.ConversationType.PRIVATE, "doctor_11", "doctor_11", TextMessage.obtain("请按时复查"));
		until(() -> rows(open.get()).getCount() == 1);
		assertEquals("请按时复查", text(open.get(), 0));
		// A message that arrives while its chat is open adds nothing to the unread count.
		assertEquals(0, AccountManager.getInstance().getChatUnreadCount(app));

		open.get().findViewById(R.id.btn_left).performClick();
		// After leaving and destroying the chat, the next message from the same doctor must count
		// as one unread.
		open.pause().stop().destroy();
		ImManager.getClient().receive(RongIMClient.ConversationType.PRIVATE, "doctor_11", "doctor_11", TextMessage.obtain("记得空腹"));
		waitFor(() -> AccountManager.getInstance().getChatUnreadCount(app) == 1);
		ConsultationActivity consult = Robolectric.buildActivity(ConsultationActivity.class).setup().get();
		// The badge is the second child of the ask-question icon's parent and must show 1.
		ViewGroup head = (ViewGroup) consult.findViewById(R.id.img_ask_question).getParent();
		assertEquals("1", ((TextView) head.getChildAt(1)).getText().toString());
	}

	@Test
	public void anImageJoinsTheMedicalRecordFolderOnceADay() throws Exception {
		MConversationActivity chat = openChat("13800000015");
		sendImage(chat, 0, new Intent().setData(pickedImage()));
		row(chat, 0).findViewById(R.id.img_content).performLongClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.text_medical_record).performClick();
		// The first upload of the day succeeds, and the server then stores one photo for the
		// account.
		until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.store(server.account("13800000015", true)).getAsJsonArray("photos").size());

		// The received image's URI points at the local test server on its port.
		Uri picture = Uri.parse("http://127.0.0.1:" + server.port() + "/v2/im/file/1.jpg");
		ImManager.getClient().receive(RongIMClient.ConversationType.PRIVATE, "doctor_11", "doctor_11", ImageMessage.obtain(picture, picture));
		until(() -> rows(chat).getCount() == 2);
		row(chat, 1).findViewById(R.id.img_content).performLongClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.text_medical_record).performClick();
		// A second upload on the same day, here of the received image, must meet the daily-limit
		// toast.
		until(() -> "您今日上传的病案数量已达上限".equals(ShadowToast.getTextOfLatestToast()));
	}
}
