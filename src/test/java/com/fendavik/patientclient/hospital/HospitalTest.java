/*
 * Robolectric test follows the hospital flow from tab 1 of the main screen: the hospital list, a
 * hospital's home with its content list and grid, and a content page in a WebView. rows unwraps
 * the header-wrapped list adapter and waits for data, while Screens.next supplies each following
 * activity from the intent the previous screen started.
 */
package com.fendavik.patientclient.hospital;

import static com.fendavik.patientclient.Screens.next;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.patientclient.AppTestSupport;
import com.fendavik.patientclient.MainActivity;
import com.fendavik.patientclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HospitalTest extends AppTestSupport {

	private static ListAdapter rows(Activity a) throws Exception {
		ListView list = a.findViewById(R.id.list);
		// The ListView's adapter must be a HeaderViewListAdapter or the cast throws; the wrapped
		// adapter holds only data rows, so position 0 is the first row below any header.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Rows arrive after setup, so the caller gets the adapter only once it holds at least one
		// row.
		waitFor(() -> rows.getCount() > 0);
		return rows;
	}

	@Test
	public void aHospitalOfTheListShowsItsHomeAndItsPages() throws Exception {
		login("13800000000", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.showTab(1);
		main.findViewById(R.id.tv_wisdom_hospital).performClick();
		Activity list = next(main);
		// The adapter builds this row with no view to reuse, so the checks and the click go to
		// that detached view rather than a laid-out child.
		View row = rows(list).getView(0, null, (ViewGroup) list.findViewById(R.id.list));
		assertEquals("江南肿瘤医院", ((TextView) row.findViewById(R.id.text_name)).getText().toString());
		// The first hospital row must show exactly two tag views.
		assertEquals(2, ((ViewGroup) row.findViewById(R.id.ll_tag)).getChildCount());
		row.performClick();

		Activity home = next(list);
		assertEquals("江南肿瘤医院", ((TextView) home.findViewById(R.id.text_name)).getText().toString());
		ListAdapter contents = rows(home);
		View item = contents.getView(0, null, (ViewGroup) home.findViewById(R.id.list));
		assertEquals("放疗科介绍", ((TextView) item.findViewById(R.id.text_name)).getText().toString());
		GridView grid = home.findViewById(R.id.grid);
		// The grid must hold two entries before the content row's image container is clicked.
		waitFor(() -> grid.getAdapter().getCount() == 2);
		((View) item.findViewById(R.id.img).getParent()).performClick();

		Activity page = next(home);
		assertEquals("about:blank#rt", shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
	}
}
