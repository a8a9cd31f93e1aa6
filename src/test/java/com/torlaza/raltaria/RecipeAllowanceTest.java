/*
 * Tests that the add button on the recipe list refuses to start a new recipe in two cases. The
 * first is when stored and unsynced recipes together reach the allowance. The second is when the
 * list shows a read-only cookbook. Each refusal is an alert, and the recipe list stays the current
 * screen.
 */
package com.torlaza.raltaria;

import static com.torlaza.raltaria.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.AdapterView;

import com.raltaria.database.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Cookbooks;
import stubserver.Cookbooks.Cookbook;

@RunWith(RobolectricTestRunner.class)
public class RecipeAllowanceTest {

	/**
	 * Message text of the latest alert dialog.
	 */
	static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void noStepOneAtTheAllowanceOrInAReadOnlyCookbook() throws Exception {
		String email = newAccount();
		Cookbook family = SERVER.cookbooks.named(email, "Family", Cookbooks.OWN);
		for (int i = 0; i < 9; i++)
			SERVER.recipes.add(family, "Dish " + i);
		MainFragmentActivity main = loginToMain(email);
		// A recipe made offline and not yet synced counts with the nine stored ones: 10 of 10.
		new DBHelper(main).insertInRecipe1Table("Toast", "", "", "", "", "Family", 1, "Please Select", 0, "",
				"2020-01-05T10:00:00", "2020-01-05T10:00:00", email, "a");
		SharedPreferences prefs = main.getSharedPreferences("raltaria", 0);
		// The stored count from the server is 9 and does not include the unsynced local recipe.
		waitUntil(() -> prefs.getInt("allowedRecipes", 0) == 10 && prefs.getInt("storedRecipes", 0) == 9);
		click(main, R.id.linearLayoutMYRECIPES);
		AdapterView<?> list = main.findViewById(R.id.listView_title);
		// Only the nine stored recipes are listed, yet add is still refused.
		waitUntil(() -> rows(list, R.id.tv_name).size() == 9);
		click(main, R.id.btn_add);
		assertEquals("You have reached the maximum allowed recipes. Please upgrade your account to create more recipes.",
				alert());
		assertTrue(current(main) instanceof FragmentMyRecipes);

		// A read-only cookbook (a collection), opened as its row in the cookbook list opens it.
		Cookbook classics = SERVER.cookbooks.named(null, "Classics", 3);
		// Puts the fragment into the frame container by hand, with the cookbook's id and name.
		main.getFragmentManager().beginTransaction().replace(R.id.frame_container,
				new FragmentMyRecipes(main, classics.id, "Classics", "cookbook", "", "true")).commit();
		// The empty-list toast shows loading has finished before add is tried.
		waitForToast("No Recipes found.");
		click(main, R.id.btn_add);
		assertEquals("You Don't have permission to create recipe in this cookbook", alert());
		assertTrue(current(main) instanceof FragmentMyRecipes);
	}
}
