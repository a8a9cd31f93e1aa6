/*
 * Tests browsing at level 60. The blog option lists only the blog cookbook's recipes. The
 * collection option lists only the classics and has no add button. A collection recipe opens with
 * its ingredients but refuses scaling and editing, and back from the detail returns to the same
 * collection list and header.
 */
package com.torlaza.raltaria;

import static com.torlaza.raltaria.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Cookbooks;

@RunWith(RobolectricTestRunner.class)
public class RecipeCollectionsTest {

	@Test
	public void aLeCordonBleuAccountBrowsesBothCollectionsReadOnly() throws Exception {
		String email = newAccount();
		SERVER.setSubscriptionLevel(email, 60);
		SERVER.recipes.add(SERVER.cookbooks.named(email, "Mine", Cookbooks.OWN), "Toast");
		// An ingredient line with code I, amount 1, unit kg and name chicken, which the detail
		// shows as "1 kg chicken".
		SERVER.recipes.add(SERVER.cookbooks.named(null, "Classics", 3), "Coq au Vin")
				.ingredient("I", 1, null, "kg", "chicken", null);
		SERVER.recipes.add(SERVER.cookbooks.named(null, "From the Blog", 4), "Tarte Tatin");
		MainFragmentActivity main = loginToMain(email);

		click(main, R.id.leCordonBleuOptionCookbooks);
		AdapterView<?> list = main.findViewById(R.id.listView_title);
		waitUntil(() -> rows(list, R.id.tv_name).contains("Tarte Tatin"));
		assertEquals("BLOG COOKBOOK", ((TextView) main.findViewById(R.id.tvheader)).getText().toString());
		// The blog view must not mix in the classics.
		assertFalse(rows(list, R.id.tv_name).contains("Coq au Vin"));
		click(main, R.id.btn_back);

		click(main, R.id.leCordonBleuOption);
		AdapterView<?> collection = main.findViewById(R.id.listView_title);
		waitUntil(() -> rows(collection, R.id.tv_name).contains("Coq au Vin"));
		assertEquals("RECIPE COLLECTION", ((TextView) main.findViewById(R.id.tvheader)).getText().toString());
		assertFalse(rows(collection, R.id.tv_name).contains("Toast") || rows(collection, R.id.tv_name).contains("Tarte Tatin"));
		// INVISIBLE hides the add button but keeps its place in the layout.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_add).getVisibility());

		row(collection, R.id.tv_name, "Coq au Vin").performClick();
		waitUntil(() -> rows(main.findViewById(R.id.ingredientListview), R.id.tv_name).contains("1 kg chicken"));
		click(main, R.id.header_more_icon);
		// Here LinearLayoutDelete leads to scaling, as its refusal shows.
		click(main, R.id.LinearLayoutDelete);
		assertEquals("You Don't have permission to scale this recipe",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		click(main, R.id.LinearLayoutEdit);
		assertEquals("You Don't have permission to edit this recipe",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Dismissed so the alert is gone before going back.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		click(main, R.id.btn_back);
		AdapterView<?> back = main.findViewById(R.id.listView_title);
		waitUntil(() -> rows(back, R.id.tv_name).contains("Coq au Vin"));
		assertEquals("RECIPE COLLECTION", ((TextView) main.findViewById(R.id.tvheader)).getText().toString());
	}
}
