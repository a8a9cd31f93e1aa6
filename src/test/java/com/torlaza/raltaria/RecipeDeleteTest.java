/*
 * Drives the My Recipes screen against SERVER to check deletion in four ways: by long press from
 * the list, after re-sorting while offline, refused for a recipe in a cookbook made with no owner,
 * and from a recipe's detail screen. Each deletion goes through confirm. After each one the code
 * checks both the rows shown and SERVER's recipe map, so a row that vanishes only on screen is
 * caught.
 */
package com.torlaza.raltaria;

import static com.torlaza.raltaria.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.AdapterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import stubserver.Cookbooks;
import stubserver.Cookbooks.Cookbook;
import stubserver.Recipes.Recipe;

@RunWith(RobolectricTestRunner.class)
public class RecipeDeleteTest {

	/**
	 * Fails unless the newest alert has exactly this message, then presses its positive button. It
	 * must run right after the click that opens the dialog, or an older dialog would be the one
	 * checked.
	 */
	static void confirm(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void deletesFromTheListAndTheDetailButNotAnotherOnesRecipe() throws Exception {
		String email = newAccount();
		SERVER.setSubscriptionLevel(email, 50);
		Cookbook mine = SERVER.cookbooks.named(email, "Mine", Cookbooks.OWN);
		Recipe alpha = SERVER.recipes.add(mine, "Alpha"), beta = SERVER.recipes.add(mine, "Beta");
		Recipe special = SERVER.recipes.add(SERVER.cookbooks.named(null, "Chef's Table", 3), "Chef Special");
		// Differs from Alpha only in case, so the checks after the first deletion show that the
		// long-pressed recipe's id is removed, not every recipe whose name matches.
		Recipe twin = SERVER.recipes.add(mine, "alpha");
		MainFragmentActivity main = loginToMain(email);
		click(main, R.id.linearLayoutMYRECIPES);
		AdapterView<?> list = main.findViewById(R.id.listView_title);
		// Chef Special sits in a cookbook created with a null owner, so waiting for it shows that
		// recipes from both cookbooks have loaded before the list is asserted.
		waitUntil(() -> rows(list, R.id.tv_name).contains("Chef Special"));
		assertTrue(rows(list, R.id.tv_name).containsAll(Arrays.asList("Alpha", "Beta")));

		row(list, R.id.tv_name, "Alpha").performLongClick();
		click(main, R.id.LinearLayoutDelete);
		confirm("Click 'Yes' to Delete 'Alpha'!");
		waitForToast("Your recipe deleted");
		waitUntil(() -> !rows(list, R.id.tv_name).contains("Alpha"));
		assertFalse(SERVER.recipes.all.containsKey(alpha.id));
		assertTrue(SERVER.recipes.all.containsKey(twin.id));

		// Sorted by date and by name while offline, deleted once back online: the long-pressed row goes.
		setOnline(false);
		click(main, R.id.tv_date_header);
		click(main, R.id.tv_name_header);
		click(main, R.id.tv_name_header);
		setOnline(true);
		// The row is found by its shown text after the re-sort, and the map check below proves the
		// twin's id was the one removed.
		row(list, R.id.tv_name, "alpha").performLongClick();
		click(main, R.id.LinearLayoutDelete);
		confirm("Click 'Yes' to Delete 'alpha'!");
		waitUntil(() -> !rows(list, R.id.tv_name).contains("alpha"));
		assertFalse(SERVER.recipes.all.containsKey(twin.id));

		row(list, R.id.tv_name, "Chef Special").performLongClick();
		click(main, R.id.LinearLayoutDelete);
		confirm("Click 'Yes' to Delete 'Chef Special'!");
		// SERVER refuses this deletion, and the recipe's entry stays in the map.
		waitForToast("You don't have permission's to delete this recipe.");
		assertTrue(SERVER.recipes.all.containsKey(special.id));

		row(list, R.id.tv_name, "Beta").performClick();
		waitUntil(() -> main.findViewById(R.id.btn_share) != null);
		click(main, R.id.header_more_icon);
		click(main, R.id.LinearLayoutEdit);
		confirm("Click 'Yes' to Delete 'Beta'!");
		waitUntil(() -> current(main) instanceof FragmentMyRecipes);
		// Returning from the detail screen shows a new list view, so the reference taken earlier
		// is not reused.
		AdapterView<?> shown = main.findViewById(R.id.listView_title);
		waitUntil(() -> rows(shown, R.id.tv_name).contains("Chef Special") && !rows(shown, R.id.tv_name).contains("Beta"));
		assertFalse(SERVER.recipes.all.containsKey(beta.id));
		// Reads the app's private preferences (mode 0) and waits for storedRecipes to reach 0; the
		// default of -1 for an absent key keeps a missing entry from passing.
		waitUntil(() -> main.getSharedPreferences("raltaria", 0).getInt("storedRecipes", -1) == 0);
	}
}
