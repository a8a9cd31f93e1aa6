/*
 * Tests two options of the main screen's menu. Notifications opens its own screen with an
 * expandable list whose first group opens to show its text. Trending opens a screen where the
 * filter panel replaces the upper footer, and hiding the panel brings that footer back after a
 * delay. The trending screen must also survive a restored activity, with its filter button still
 * working.
 */
package com.torlaza.raltaria;

import static com.torlaza.raltaria.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Test
	public void opensNotificationsThatExpandToTheirText() throws Exception {
		MainFragmentActivity main = loginToMain(newAccount());
		assertTrue(shadowOf(main).clickMenuItem(R.id.action_notifications));
		NotificationsActivity notifications = next(main, NotificationsActivity.class);
		ExpandableListView list = (ExpandableListView) notifications.findViewById(R.id.list);
		// Two collapsed groups; expanding the first adds one child row, so the count goes to
		// three.
		assertEquals(2, list.getChildCount());
		View group = list.getChildAt(0);
		assertEquals("Text Heading", ((TextView) group.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("03 MAY 14", ((TextView) group.findViewById(android.R.id.text2)).getText().toString());
		// Clicking the group header at position 0 expands it, and idling lets the list lay out the
		// new child.
		list.performItemClick(group, 0, list.getItemIdAtPosition(0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, list.getChildCount());
		assertTrue(((TextView) list.getChildAt(1).findViewById(android.R.id.text1)).getText().toString()
				.startsWith("This is dummy text"));
		click(notifications, R.id.notifbackbutton1);
		assertTrue(notifications.isFinishing());
	}

	@Test
	public void opensTrendingWhoseFilterPanelShowsAndHides() throws Exception {
		MainFragmentActivity main = loginToMain(newAccount());
		assertTrue(shadowOf(main).clickMenuItem(R.id.action_trending));
		assertTrue(current(main) instanceof FragmentTrending);
		click(main, R.id.filterbutton);
		assertEquals(View.VISIBLE, main.findViewById(R.id.footerSearchlayout).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.uperfooterlayout).getVisibility());
		// Hiding the panel takes effect at once, but the upper footer returns only later.
		click(main, R.id.portraithidebutton);
		assertEquals(View.GONE, main.findViewById(R.id.footerSearchlayout).getVisibility());
		// 1200 ms on the main looper is enough for the upper footer to come back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		assertEquals(View.VISIBLE, main.findViewById(R.id.uperfooterlayout).getVisibility());

		MainFragmentActivity again = restore(main);
		assertTrue(current(again) instanceof FragmentTrending);
		click(again, R.id.filterbutton);
		assertEquals(View.VISIBLE, again.findViewById(R.id.footerSearchlayout).getVisibility());
	}
}
