/*
 * Checks the treatment timeline on MainActivity's tab 1 after login. The test waits for the type
 * name to appear, then expects the pager to open on step 5 and reads that step's description and
 * tip. Clicking the tab at index 3 moves the pager there, and the back-to-current view returns it
 * to 5. The text helper casts the found view to TextView, so a missing id makes it throw.
 */
package com.fendavik.patientclient.treatment;

import static org.junit.Assert.*;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fendavik.patientclient.AppTestSupport;
import com.fendavik.patientclient.MainActivity;
import com.fendavik.patientclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TreatmentProgressTest extends AppTestSupport {

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void theTimelineOpensOnTheCurrentStepAndComesBackToIt() throws Exception {
		login("13800000001", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.showTab(1);
		ViewPager pager = main.findViewById(R.id.vp_treatment);
		View screen = main.getWindow().getDecorView();
		waitFor(() -> text(screen, R.id.tv_type_name).length() > 0);
		assertEquals("放射治疗 - 张三", text(screen, R.id.tv_type_name));
		assertEquals(5, pager.getCurrentItem());
		// Reaches the step's view through getItem(5); that fragment must already have a view, or
		// the text lookups fail.
		View current = ((FragmentPagerAdapter) pager.getAdapter()).getItem(5).getView();
		assertEquals("放疗进行中。", text(current, R.id.tv_description));
		assertEquals("治疗期间注意休息。", text(current, R.id.tv_tip));

		TabLayout tabs = main.findViewById(R.id.tl_treatment);
		// The click goes to the custom view's parent, the tab view that handles selection, not to
		// the custom view itself.
		View first = (View) tabs.getTabAt(3).getCustomView().getParent();
		assertEquals("登记", text(first, R.id.tv_name));
		first.performClick();
		assertEquals(3, pager.getCurrentItem());
		View back = main.findViewById(R.id.tv_back_current);
		assertEquals(View.VISIBLE, back.getVisibility());
		back.performClick();
		assertEquals(5, pager.getCurrentItem());
	}
}
