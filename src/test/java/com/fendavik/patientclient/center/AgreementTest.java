/*
 * Checks that the informed-consent row on the treatment tab opens the list of consent forms. It
 * then checks that item 1 of that list opens a form page with its title and its web page loaded.
 * Screens.next and Screens.click step from screen to screen.
 */
package com.fendavik.patientclient.center;

import static com.fendavik.patientclient.Screens.click;
import static com.fendavik.patientclient.Screens.next;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fendavik.patientclient.AppTestSupport;
import com.fendavik.patientclient.MainActivity;
import com.fendavik.patientclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgreementTest extends AppTestSupport {

	@Test
	public void theConsentFormsOfTheTreatmentTabOpenTheirPages() throws Exception {
		login("13800000000", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.showTab(1);
		((View) main.findViewById(R.id.tv_informed_consent).getParent()).performClick();
		Activity forms = next(main);
		click(forms, R.id.list, 1);
		Activity form = next(forms);
		assertEquals("化疗知情同意书", ((TextView) form.findViewById(R.id.text_title)).getText().toString());
		assertEquals("about:blank#consent2", shadowOf((WebView) form.findViewById(R.id.web)).getLastLoadedUrl());
	}
}
