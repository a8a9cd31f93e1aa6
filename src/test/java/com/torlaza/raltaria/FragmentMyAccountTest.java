/*
 * Checks the account screen opened from home: it shows the address, level, end date, stored and
 * allowed recipe counts, and the upgrade options above the account's level. The first test starts
 * at the free level and opens the products page in the web view. It then raises the level on the
 * stub server and checks that going back reloads the stored level and hides every option. The
 * second test starts at a paid level and expects only the higher options, also after a restore.
 */
package com.torlaza.raltaria;

import static com.torlaza.raltaria.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentMyAccountTest {

	@Test
	public void showsTheAccountAndOpensTheProductsPageForAnUpgrade() throws Exception {
		String email = newAccount();
		MainFragmentActivity main = loginToMain(email);
		click(main, R.id.linearLayoutMANAGE);
		waitUntil(() -> email.equals(text(main, R.id.emailtv)));
		// A new account is free: no end date, nothing stored, an allowance of 10 and an upsell
		// message.
		assertEquals("RaltaRia Free", text(main, R.id.subcriplvlTv));
		assertEquals("", text(main, R.id.subcripEndTv));
		assertEquals("0", text(main, R.id.storedrecipyTv));
		assertEquals("10", text(main, R.id.allowrecTv));
		assertEquals("Upgrade to store more recipes.", text(main, R.id.upsellMsgTv));
		for (int option : new int[] { R.id.raltaRiaFullOption, R.id.leCordonBleuOption, R.id.leCordonBleuAlumniOption })
			assertEquals(View.VISIBLE, main.findViewById(option).getVisibility());

		// Choosing an option shows the web view and loads the products page into it.
		click(main, R.id.raltaRiaFullOption);
		WebView page = (WebView) main.findViewById(R.id.webSubscription);
		assertEquals(View.VISIBLE, page.getVisibility());
		assertEquals("http://www.recipebox.example/products", shadowOf(page).getLastLoadedUrl());

		// The level changes on the server while the page is open, so only the reload after back
		// can bring the new level to the screen and to preferences.
		SERVER.setSubscriptionLevel(email, 50);
		click(main, R.id.btn_back);
		waitUntil(() -> main.findViewById(R.id.myAccountPanel).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, page.getVisibility());
		assertEquals("50", main.getSharedPreferences("raltaria", 0).getString("subscriptionLevelId", ""));
		for (int option : new int[] { R.id.raltaRiaFullOption, R.id.leCordonBleuOption, R.id.leCordonBleuAlumniOption })
			assertEquals(View.GONE, main.findViewById(option).getVisibility());

		// A second back leaves the account screen, and at level 50 home shows the collection
		// panel.
		click(main, R.id.btn_back);
		assertTrue(current(main) instanceof HomeFragment);
		assertEquals(View.VISIBLE, main.findViewById(R.id.lcbPanel).getVisibility());
	}

	@Test
	public void namesAPaidLevelAndOffersOnlyTheOptionsAboveIt() throws Exception {
		String email = newAccount();
		SERVER.setSubscriptionLevel(email, 30);
		MainFragmentActivity main = loginToMain(email);
		click(main, R.id.linearLayoutMANAGE);
		waitUntil(() -> email.equals(text(main, R.id.emailtv)));
		// Level 30 shows a storage level name, an end date and an allowance of 1000, with no
		// upsell message.
		assertEquals("RaltaRia.com Storage", text(main, R.id.subcriplvlTv));
		assertEquals("2099-12-31", text(main, R.id.subcripEndTv));
		assertEquals("1000", text(main, R.id.allowrecTv));
		assertEquals("", text(main, R.id.upsellMsgTv));
		assertEquals(View.GONE, main.findViewById(R.id.raltaRiaFullOption).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.leCordonBleuOption).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.leCordonBleuAlumniOption).getVisibility());

		// The restored activity must load the account again and still react to a remaining option.
		MainFragmentActivity again = restore(main);
		waitUntil(() -> email.equals(text(again, R.id.emailtv)));
		click(again, R.id.leCordonBleuOption);
		assertEquals(View.VISIBLE, again.findViewById(R.id.webSubscription).getVisibility());
	}

	private static String text(MainFragmentActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
