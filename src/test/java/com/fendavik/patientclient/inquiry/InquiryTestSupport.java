/*
 * Shared helpers for the inquiry screen tests. Each test starts with a cleared RongIMClient
 * singleton. The static helpers poll a condition while advancing the main looper, read list rows
 * past any header wrapper, and build the activity a screen just launched. A test usually clicks a
 * view, builds the started screen with next, then calls until so that screen's asynchronous list
 * can fill.
 */
package com.fendavik.patientclient.inquiry;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.patientclient.AppTestSupport;

import org.junit.Before;
import org.robolectric.Robolectric;

import io.rong.imlib.RongIMClient;

import java.lang.reflect.Field;

import java.time.Duration;
import java.util.function.BooleanSupplier;

abstract class InquiryTestSupport extends AppTestSupport {

	/** The IM stand-in keeps its history in a static, which would outlast the app's install. */
	@Before
	public void freshImClient() throws Exception {
		// Reflection sets the static "client" field to null, so the next test builds a new client
		// with empty history; setAccessible lets the write pass Java access checks.
		Field client = RongIMClient.class.getDeclaredField("client");
		client.setAccessible(true);
		client.set(null, null);
	}

	/** Like waitFor, but lets the clock run too, so that layout passes (and the posts queued behind them) happen. */
	static void until(BooleanSupplier condition) throws InterruptedException {
		waitFor(() -> {
			// Each poll first moves the paused main looper forward 20 ms; without this, delayed
			// posts and layout passes would never run, and the condition might never become true.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return condition.getAsBoolean();
		});
	}

	/** The rows of a list, without its pull header or footer. */
	static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// ListView wraps its adapter in HeaderViewListAdapter once headers or footers are added,
		// and that wrapper counts the header as a position; unwrapping makes position 0 the first
		// data row.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static View row(ListView list, int i) {
		// A null convertView makes the adapter inflate a new row on every call, so two calls never
		// return the same view object.
		return rows(list).getView(i, null, list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Builds the screen that from last started, as Android would. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity consumes the recorded intent, so a second call for the same
		// launch finds the next intent or none at all.
		return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
	}
}
