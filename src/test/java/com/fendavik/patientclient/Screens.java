/*
 * Test helpers that follow the app from screen to screen without knowing the target class in
 * advance, and tap list rows only once the data has arrived.
 */
package com.fendavik.patientclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import org.robolectric.Robolectric;

/** Steps between screens: open the screen a tap started, tap a row once the list holds it. */
public final class Screens {
	private Screens() {
	}

	public static Activity next(Activity from) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		// The class comes from the started intent's component name, and the same intent with its
		// extras sets up the new screen.
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
	}

	public static void click(Activity a, int list, int position) throws Exception {
		AdapterView<?> v = a.findViewById(list);
		// Waits until the list holds position + 1 items; tapping earlier would hit a row that does
		// not exist yet.
		AppTestSupport.waitFor(() -> v.getAdapter() != null && v.getAdapter().getCount() > position);
		shadowOf(v).performItemClick(position);
	}
}
