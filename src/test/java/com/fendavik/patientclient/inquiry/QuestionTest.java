/*
 * Tests asking questions and reading replies on the consultation screens, using until, next, rows,
 * row and text from InquiryTestSupport. openQuestions logs in, records the account uid and checks
 * the unread-reply badge on the consultation screen. It then opens the question list once that
 * list shows the single seeded question. The tests ask a new question, send a follow-up reply, and
 * page through a long reply list, checking both the screens and the server's stored data.
 */
package com.fendavik.patientclient.inquiry;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.patientclient.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class QuestionTest extends InquiryTestSupport {
	/**
	 * Set by openQuestions so a test can read this account's stored questions afterwards.
	 */
	private int uid;

	private QuestionListActivity openQuestions() throws Exception {
		login("13800000001", true);
		uid = server.account("13800000001", true);
		ConsultationActivity consult = Robolectric.buildActivity(ConsultationActivity.class).setup().get();
		// The seeded question's unread reply shows as a badge beside the icon.
		until(() -> consult.findViewById(R.id.img_ask_questions).getParent() instanceof FrameLayout);
		ViewGroup icon = (ViewGroup) consult.findViewById(R.id.img_ask_questions).getParent();
		assertEquals("1", ((TextView) icon.getChildAt(1)).getText().toString());
		consult.findViewById(R.id.ll_ask_questions).performClick();
		QuestionListActivity questions = next(consult, QuestionListActivity.class);
		until(() -> rows(questions.findViewById(R.id.list)).getCount() == 1);
		return questions;
	}

	@Test
	public void anAskedQuestionIsListedAndRepliesExpand() throws Exception {
		QuestionListActivity questions = openQuestions();
		ListView list = questions.findViewById(R.id.list);
		questions.findViewById(R.id.toQuestTionAsk).performClick();
		Intent asking = shadowOf(questions).getNextStartedActivity();
		AskQuestionActivity ask = Robolectric.buildActivity(AskQuestionActivity.class, asking).setup().get();
		EditText content = ask.findViewById(R.id.askQuestionContent);
		// A one-character question is rejected with a toast about the two-character minimum, and
		// the screen stays open.
		content.setText("痛");
		ask.findViewById(R.id.askQuestionSubmit).performClick();
		assertEquals("问题长度不少于2位", ShadowToast.getTextOfLatestToast());
		// The demo link starts the format screen, which next consumes before the real submit.
		ask.findViewById(R.id.showDemoQuestion).performClick();
		next(ask, QuestionFormatActivity.class);
		content.setText("放疗期间能吃海鲜吗？");
		ask.findViewById(R.id.askQuestionSubmit).performClick();
		until(ask::isFinishing);
		// The ask screen's own result code is passed back to the list, as the system would do on
		// return.
		shadowOf(questions).receiveResult(asking, shadowOf(ask).getResultCode(), null);

		// The new question is listed first, so the seeded question with its reply moves to row 1.
		until(() -> rows(list).getCount() == 2);
		assertEquals("放疗期间能吃海鲜吗？", text(row(list, 0), R.id.showQuestionContent));
		assertEquals("1条回复", text(row(list, 1), R.id.showQuestionReplyCounts));
		ViewGroup replies = row(list, 1).findViewById(R.id.showReplyView);
		((View) replies.getParent()).findViewById(R.id.showQuestionReplyCounts).performClick();
		// Clicking the reply count fills showReplyView asynchronously, so the test waits for its
		// one child.
		until(() -> replies.getChildCount() == 1);
		assertEquals("医生:", text(replies.getChildAt(0), R.id.show_reply_content_doctor_name));
		assertEquals("多喝水，可含服润喉片。", text(replies.getChildAt(0), R.id.show_reply_content_doctor));
	}

	@Test
	public void aFollowUpReplyIsAddedToTheQuestion() throws Exception {
		QuestionListActivity questions = openQuestions();
		row(questions.findViewById(R.id.list), 0).findViewById(R.id.showQuestionReply).performClick();
		MoreQuestionListActivity more = next(questions, MoreQuestionListActivity.class);
		ListView replies = more.findViewById(R.id.showMoreReplyList);
		until(() -> rows(replies).getCount() == 1);
		((EditText) more.findViewById(R.id.reply_content_message)).setText("谢谢医生");
		more.findViewById(R.id.reply_send_message).performClick();
		// The sent reply is appended after the doctor's reply and shown with the patient prefix.
		until(() -> rows(replies).getCount() == 2);
		assertEquals("本人:谢谢医生", text(row(replies, 1), R.id.show_reply_content_doctor));
		assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());
		// The server now stores two replies for the question, the seeded one and the one just
		// sent.
		assertEquals(2, server.store(uid).getAsJsonArray("questions").get(0).getAsJsonObject().getAsJsonArray("replies").size());
	}

	@Test
	public void aLongReplyListLoadsTheNextPageAtTheEnd() throws Exception {
		JsonArray seeded = server.store(server.account("13800000001", true)).getAsJsonArray("questions")
				.get(0).getAsJsonObject().getAsJsonArray("replies");
		// Copies the seeded reply for i from 2 to 25, giving 24 copies with distinct uids and
		// content, so 25 replies in all.
		for (int i = 2; i <= 25; i++) {
			JsonObject reply = seeded.get(0).getAsJsonObject().deepCopy();
			reply.addProperty("patientQuesReplyUid", i);
			reply.addProperty("content", "第" + i + "条回复");
			seeded.add(reply);
		}
		QuestionListActivity questions = openQuestions();
		row(questions.findViewById(R.id.list), 0).findViewById(R.id.showQuestionReply).performClick();
		MoreQuestionListActivity more = next(questions, MoreQuestionListActivity.class);
		ListView replies = more.findViewById(R.id.showMoreReplyList);
		// Only the first 20 replies are shown at first.
		until(() -> rows(replies).getCount() == 20);
		// Selecting the last item reaches the end of the list, which loads the remaining 5.
		replies.setSelection(replies.getCount() - 1);
		until(() -> rows(replies).getCount() == 25);
		Set<String> shown = new HashSet<>();
		// Collecting all 25 rows' text into a set shows that the second page adds new replies
		// instead of repeating the first page.
		for (int i = 0; i < 25; i++)
			shown.add(text(row(replies, i), R.id.show_reply_content_doctor));
		assertEquals(25, shown.size());
	}
}
