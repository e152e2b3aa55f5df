/*
 * Checks that the launcher screen starts MainActivity with PAGE_FLAG passed on unchanged and
 * finishes itself, and that the main screen built from that intent lays out its content view. It
 * uses no BackendStub and logs nobody in, so the launcher's started intent is read at once,
 * without waiting.
 */
package com.fendavik.patientclient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensMainWithItsExtras() {
		// Fails early if Robolectric did not create the app's own Application class from the
		// manifest.
		assertTrue(RuntimeEnvironment.getApplication() instanceof MApplication);
		Intent launch = new Intent().putExtra("PAGE_FLAG", "page_message");
		InitActivity init = Robolectric.buildActivity(InitActivity.class, launch).setup().get();
		Intent next = shadowOf(init).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("page_message", next.getStringExtra("PAGE_FLAG"));
		assertTrue(init.isFinishing());
		assertNotNull(Robolectric.buildActivity(MainActivity.class, next).setup().get().findViewById(R.id.main_content));
	}
}
