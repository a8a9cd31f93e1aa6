/*
 * Tests the home screen after login. It caches the system cuisines and categories in the local
 * database, stores the recipe allowance in preferences and opens a screen for each tile. It
 * refuses account and support while offline, shows the collection panel at level 50 and, once home
 * is shown again, asks for a sync when offline content is waiting. Each test logs in a fresh
 * account on the stub server and polls with waitUntil for the background loads.
 */
package com.torlaza.raltaria;

import static com.torlaza.raltaria.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import com.raltaria.database.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	@Test
	public void cachesTheSystemCatalogStoresTheAllowanceAndOpensEachTile() throws Exception {
		String email = newAccount();
		MainFragmentActivity main = loginToMain(email);
		SharedPreferences prefs = main.getSharedPreferences("raltaria", 0);
		DBHelper db = new DBHelper(main);
		// Waits for all three background results at once: an allowance of 10, six cuisines and six
		// categories.
		waitUntil(() -> prefs.getInt("allowedRecipes", -1) == 10 && names(db.getAllCuisineData(email)).size() == 6
				&& names(db.getAllCategoryData(email)).size() == 6);
		assertEquals(0, prefs.getInt("storedRecipes", -1));
		assertEquals(Arrays.asList("American", "Chinese", "French", "Indian", "Italian", "Mexican"),
				names(db.getAllCuisineData(email)));
		assertEquals(Arrays.asList("Appetizers", "Breakfast", "Desserts", "Main Dishes", "Salads", "Soups"),
				names(db.getAllCategoryData(email)));
		// The connection icon must be built from the online drawable.
		assertEquals(R.drawable.online_icon,
				shadowOf(main.findViewById(R.id.oflineimgeview).getBackground()).getCreatedFromResId());

		int[] tiles = { R.id.linearLayoutMYRECIPES, R.id.linearLayoutSHOPPING, R.id.linearLayoutSETING,
				R.id.linearLayoutMANAGE, R.id.linearLayoutCOOKBOOKS };
		Class<?>[] screens = { FragmentMyRecipes.class, FragmentShopingList.class, FragmentSetting.class,
				FragmentMyAccount.class, FragmentCookBooks.class };
		for (int i = 0; i < tiles.length; i++) {
			assertEquals(View.VISIBLE, main.findViewById(tiles[i]).getVisibility());
			click(main, tiles[i]);
			Fragment screen = current(main);
			assertEquals(screens[i], screen.getClass());
			// Back is pressed after every tile but the last, so each loop step starts from home.
			if (i < tiles.length - 1) {
				click(main, R.id.btn_back);
				assertTrue(current(main) instanceof HomeFragment);
			}
		}
	}

	@Test
	public void refusesAccountAndSupportOfflineAndShowsCollectionsToLevel50() throws Exception {
		String email = newAccount();
		SERVER.setSubscriptionLevel(email, 50);
		MainFragmentActivity main = loginToMain(email);
		// At level 50 linearLayout1 is hidden, and the collection panel and both of its options
		// are shown.
		assertEquals(View.GONE, main.findViewById(R.id.linearLayout1).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.lcbPanel).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.leCordonBleuOption).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.leCordonBleuOptionCookbooks).getVisibility());
		SharedPreferences prefs = main.getSharedPreferences("raltaria", 0);
		// Level 50 brings an allowance of 5000.
		waitUntil(() -> prefs.getInt("allowedRecipes", -1) == 5000);

		click(main, R.id.raltaRiaTab);
		setOnline(false);
		for (int tile : new int[] { R.id.linearLayoutMANAGE, R.id.linearLayoutSUPPORT }) {
			// Resetting toasts before each tile keeps one tile's toast from passing for the next.
			ShadowToast.reset();
			click(main, tile);
			assertEquals("please check your internet connection", ShadowToast.getTextOfLatestToast());
			assertTrue(current(main) instanceof HomeFragment);
		}
		click(main, R.id.leBleuTab);
		// The collection option still opens recipes while offline.
		click(main, R.id.leCordonBleuOption);
		assertTrue(current(main) instanceof FragmentMyRecipes);
	}

	@Test
	public void asksForASyncOnlyWhileShownAndComesBackAfterTheProcessEnded() throws Exception {
		String email = newAccount();
		MainFragmentActivity main = loginToMain(email);
		click(main, R.id.linearLayoutSETING);
		// An unsynced cookbook row in the local table is the offline content the prompt is about.
		new DBHelper(main).insertInCookbookTable("Camping", "", "", "2020-01-05T10:00:00", "2020-01-05T10:00:00", 2, email, 1, "a");
		// Clears the static uploadFlag. Six seconds then pass on settings with no alert, so the
		// prompt must wait until home is shown.
		HomeFragment.uploadFlag = false;
		ShadowAlertDialog.reset();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		click(main, R.id.btn_back);
		// Back on home, six more seconds bring the sync prompt.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals("Please click on the Sync button to sync your offline contents.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// The restored activity must still open the shopping list.
		MainFragmentActivity again = restore(main);
		click(again, R.id.linearLayoutSHOPPING);
		assertTrue(current(again) instanceof FragmentShopingList);
	}

	/**
	 * Reads column 1 of each row, in the order the query returns them, and closes the cursor
	 * afterwards.
	 */
	private static List<String> names(Cursor c) {
		List<String> names = new ArrayList<>();
		while (c.moveToNext())
			names.add(c.getString(1));
		c.close();
		return names;
	}
}
