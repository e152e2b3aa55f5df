/*
 * Robolectric tests walk the health-evaluation flow from the service tab through a questionnaire
 * to its result page, and check the notices for a questionnaire without a score and one removed on
 * the server before it is submitted. openService and next are shared static helpers: the first
 * returns the intent a service entry starts, and the second builds the next activity from the
 * intent a screen started, so each step of a test consumes exactly one started intent, in order.
 * answer drives the question pager page by page, and open skips the list screens by building the
 * test page straight from an Evaluate extra.
 */
package com.fendavik.patientclient.evaluate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.patientclient.AppTestSupport;
import com.fendavik.patientclient.MainActivity;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.entity.Evaluate;
import com.fendavik.patientclient.entity.ServiceOutside;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EvaluateTest extends AppTestSupport {

	/** Taps the service tab's entry of that key and returns the intent it starts. */
	public static Intent openService(String key) throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(2).performClick();
		GridView grid = main.findViewById(R.id.gride_content);
		// The grid fills after setup, so its count is polled before entries are compared; with an
		// empty grid the loop would click nothing.
		waitFor(() -> grid.getCount() > 0);
		// Every entry whose serve key equals key is clicked, not just the first, and each item
		// must be a ServiceOutside or the cast throws.
		for (int i = 0; i < grid.getCount(); i++)
			if (key.equals(((ServiceOutside) grid.getAdapter().getItem(i)).getServeKey()))
				shadowOf(grid).performItemClick(i);
		// getNextStartedActivity removes the intent it returns, and gives null when no entry
		// matched and nothing was started.
		return shadowOf(main).getNextStartedActivity();
	}

	/** Builds the activity that the screen started last, checking its class. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// Each read consumes the oldest unread started intent, so calls must follow the order the
		// screens were opened; with nothing started the intent is null and getComponent throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Answers each question with the given row and returns the test page when all are answered. */
	private EvaluateTestActivity answer(EvaluateTestActivity test, int... rows) throws InterruptedException {
		MyViewPager pager = test.findViewById(R.id.id_vp_viewpager);
		waitFor(() -> pager.getAdapter() != null);
		for (int i = 0; i < rows.length; i++) {
			int page = i;
			// Question i is answered only once the pager shows page i; for rows {1, 0} the test
			// clicks row 1 on page 0, then waits for page 1 and clicks row 0 there.
			waitFor(() -> pager.getCurrentItem() == page);
			// The fragment comes from the adapter's getItem for that page, and its view must
			// already exist for the answer list to be found.
			ListView answers = ((CustomListFragment) ((QuestionPagerAdapter) pager.getAdapter()).getItem(page))
					.getView().findViewById(R.id.list_title);
			shadowOf(answers).performItemClick(rows[i]);
			// Half a second of main-looper time lets work the click posted with a delay run, such
			// as the page turn the next iteration waits for.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		return test;
	}

	@Test
	public void answersTheQuestionsAndShowsTheResult() throws Exception {
		login("13800000001", true);
		EvaluateActivity list = Robolectric.buildActivity(EvaluateActivity.class, openService("serve_key_health_evaluat")).setup().get();
		ListView evaluations = list.findViewById(R.id.list_evalute);
		// Two evaluations are expected, and the first one's index page must carry the title
		// checked below.
		waitFor(() -> evaluations.getCount() == 2);
		shadowOf(evaluations).performItemClick(0);
		EvaluateIndexActivity index = next(list, EvaluateIndexActivity.class);
		assertEquals("肿瘤风险评估", ((TextView) index.findViewById(R.id.text_evaluate_title)).getText().toString());
		index.findViewById(R.id.btn_start_test).performClick();
		// Row 1 answers the first question and row 0 the second; after the last answer the next
		// button must read the finish label.
		EvaluateTestActivity test = answer(next(index, EvaluateTestActivity.class), 1, 0);
		Button done = test.findViewById(R.id.btn_next);
		assertEquals("完成", done.getText().toString());
		done.performClick();
		// The test page must finish itself before the result page it started is read.
		waitFor(test::isFinishing);
		EvaluateResultActivity result = next(test, EvaluateResultActivity.class);
		// The result arrives through loadDataWithBaseURL, so the HTML data, not a URL, is searched
		// for the higher-risk wording.
		assertTrue(shadowOf((WebView) result.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("较高风险"));
	}

	private EvaluateTestActivity open(int uid) {
		// The Evaluate carries only a uid, with empty strings and a null last argument, under the
		// key_evalute extra.
		Intent intent = new Intent(app, EvaluateTestActivity.class).putExtra("key_evalute", new Evaluate(uid, "", "", "", null));
		return Robolectric.buildActivity(EvaluateTestActivity.class, intent).setup().get();
	}

	@Test
	public void deletedAndUnscoredQuestionnairesShowTheirNotices() throws Exception {
		login("13800000001", true);
		// Questionnaire 2 is answered with a single row; its result page shows the thank-you text
		// instead of a risk level.
		EvaluateTestActivity survey = answer(open(2), 0);
		survey.findViewById(R.id.btn_next).performClick();
		waitFor(survey::isFinishing);
		EvaluateResultActivity thanks = next(survey, EvaluateResultActivity.class);
		assertTrue(shadowOf((WebView) thanks.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("感谢您的参与"));
		// Three seconds of looper time must make the thank-you page close itself and start the
		// evaluation list.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(thanks.isFinishing());
		assertEquals(EvaluateActivity.class.getName(), shadowOf(thanks).getNextStartedActivity().getComponent().getClassName());

		EvaluateTestActivity test = answer(open(1), 0, 0);
		// The first questionnaire is removed from the stored data of account 1001 after answering
		// but before submitting, so the submit meets a deleted questionnaire.
		server.store(1001).getAsJsonArray("questionnaires").remove(0);
		test.findViewById(R.id.btn_next).performClick();
		// The content layout turning GONE marks the notice as handled; its text is then read from
		// the latest popup window.
		waitFor(() -> test.findViewById(R.id.ll_show_content).getVisibility() == View.GONE);
		TextView notice = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.txt_content);
		assertEquals("该评测已经被删除了", notice.getText().toString());
		// Three more seconds must close the test page behind the notice.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(test.isFinishing());
	}
}
