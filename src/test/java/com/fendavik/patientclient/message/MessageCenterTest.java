/*
 * Follows one message from unread to read. The message center lists message types with unread
 * counts, and the doctor type's detail list shows the message with a dot. Opening the message
 * hides the dot and marks it read on the server, and on resume the center rebuilds its type rows
 * without the count. The center's controller is kept so it can be paused while the detail screen
 * is used and resumed afterwards.
 */
package com.fendavik.patientclient.message;

import static com.fendavik.patientclient.Screens.next;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.patientclient.AppTestSupport;
import com.fendavik.patientclient.MainActivity;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.center.CenterIndexFragment;
import com.fendavik.patientclient.information.InformationDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest extends AppTestSupport {

	@Test
	public void aMessageReadInItsTypeIsNoLongerShownUnread() throws Exception {
		login("13800000000", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tab 3 shows the center fragment, whose btn_right opens the message center.
		main.showTab(3);
		// The fragment is found by type, so the test does not depend on the order of the fragment
		// list.
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof CenterIndexFragment)
				f.getView().findViewById(R.id.btn_right).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		ActivityController<MessageIndexActivity> center = Robolectric.buildActivity(MessageIndexActivity.class, open).setup();
		ViewGroup types = center.get().findViewById(R.id.ll_message_type);
		// Two type rows load asynchronously; index 1 is the doctor type, with an unread count of
		// 1.
		waitFor(() -> types.getChildCount() == 2);
		View doctor = types.getChildAt(1);
		assertEquals("医生消息", ((TextView) doctor.findViewById(R.id.text_title)).getText().toString());
		assertEquals("1", ((TextView) doctor.findViewById(R.id.text_count)).getText().toString());
		doctor.performClick();
		// Pausing puts the center in the background; the resume near the end is what triggers the
		// reload checked last.
		center.pause();

		// Screens.next builds the activity the center started.
		MessageDetailActivity detail = (MessageDetailActivity) next(center.get());
		ListView list = detail.findViewById(R.id.list);
		// The list has a header, so the data rows come from the wrapped adapter.
		ListAdapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> rows.getCount() == 1);
		View row = rows.getView(0, null, list);
		assertEquals("复查提醒", ((TextView) row.findViewById(R.id.text_title)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.v_dot).getVisibility());
		((View) row.findViewById(R.id.text_detail).getParent()).performClick();
		// Clicking the row body starts the information detail screen.
		assertEquals(InformationDetailActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// Passing the old row as convertView rebinds it; the now invisible dot shows the adapter's
		// data was marked read locally.
		assertEquals(View.INVISIBLE, rows.getView(0, row, list).findViewById(R.id.v_dot).getVisibility());

		int uid = server.account("13800000000", true);
		// The stored message at index 2 is the one opened; the wait covers the asynchronous
		// mark-read request.
		waitFor(() -> server.store(uid).getAsJsonArray("messages").get(2).getAsJsonObject().get("isRead").getAsInt() == 1);
		center.resume();
		// A different view at index 1 proves the rows were rebuilt rather than reused, and a GONE
		// count means no unread message is left.
		waitFor(() -> types.getChildCount() == 2 && types.getChildAt(1) != doctor
				&& types.getChildAt(1).findViewById(R.id.text_count).getVisibility() == View.GONE);
	}
}
