/*
 * Takes one recipe through each edit button on its detail screen against SERVER: highlights,
 * ingredients, instructions, preparation notes and categories. After each save it checks both the
 * detail screen and SERVER's copy of the recipe. The steps must run in this order, because each
 * edit starts from the detail screen that the previous save returned to. The instruction step
 * makes SERVER refuse the first save and then accept a retry. The last part goes offline and
 * checks that the notes editor comes back in an activity rebuilt from saved instance state.
 */
package com.torlaza.raltaria;

import static com.torlaza.raltaria.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.ReplacementServer.map;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.os.Bundle;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubserver.Cookbooks;
import stubserver.Recipes.Recipe;

@RunWith(RobolectricTestRunner.class)
public class RecipeEditTest {

	static String text(Activity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/**
	 * Most edit screens here are committed through this header control; the categories screen uses
	 * btn_next instead.
	 */
	static void save(Activity main) {
		click(main, R.id.header_more_icon_LinearLayout);
	}

	@Test
	public void editsEachPartFromTheDetailsEditButtons() throws Exception {
		String email = newAccount();
		Recipe r = SERVER.recipes.add(SERVER.cookbooks.named(email, "Family", Cookbooks.OWN), "Pancakes");
		// A second cookbook of the same owner, so the spinner has another entry to move the recipe
		// to.
		SERVER.cookbooks.named(email, "Weekend", Cookbooks.OWN);
		r.description = "Fluffy";
		r.servings = "4";
		r.cuisine = map("Id", 5, "Name", "Italian");
		r.ingredient("I", 2, null, "cup", "flour", "sifted").ingredient("S", 0, null, null, "For the topping", null);
		r.instructions.add("Mix everything.");
		r.notes = "Best warm";
		r.categories.add(map("Id", 2, "Name", "Breakfast"));
		byte[] picture = png(41, 29);
		r.picture = picture;
		MainFragmentActivity main = loginToMain(email);
		click(main, R.id.linearLayoutMYRECIPES);
		AdapterView<?> list = main.findViewById(R.id.listView_title);
		waitUntil(() -> rows(list, R.id.tv_name).size() == 1);
		row(list, R.id.tv_name, "Pancakes").performClick();
		waitUntil(() -> text(main, R.id.descriptionTv).equals("Fluffy"));

		click(main, R.id.hightlightEditBtn);
		waitUntil(() -> text(main, R.id.edtName).equals("Pancakes"));
		Spinner cookbooks = main.findViewById(R.id.cookbookSpinner), cuisines = main.findViewById(R.id.cuisineSpinner);
		assertEquals(Arrays.asList("EDIT RECIPE", "Fluffy", "4", "Family", "Italian"), Arrays.asList(text(main, R.id.textView1),
				text(main, R.id.edtDescription), text(main, R.id.edtServing), cookbooks.getSelectedItem(), cuisines.getSelectedItem()));
		type(main, R.id.edtDescription, "Very fluffy");
		// Selects Weekend by its adapter position; the cast assumes the spinner's adapter holds
		// cookbook names as strings.
		cookbooks.setSelection(((ArrayAdapter<String>) cookbooks.getAdapter()).getPosition("Weekend"));
		save(main);
		waitUntil(() -> current(main) instanceof FragmentDetailRecipe && text(main, R.id.descriptionTv).equals("Very fluffy"));
		assertEquals("Weekend", text(main, R.id.cookbookTv));
		assertEquals("Weekend", r.cookbooks.get(0).name);
		// assertSame proves SERVER still holds the original byte array, so the highlight save did
		// not replace the picture.
		assertSame(picture, r.picture);

		click(main, R.id.ingredientsEditBtn);
		ListView lines = main.findViewById(R.id.ingredientListView);
		waitUntil(() -> rows(lines, R.id.ingredienttv).equals(Arrays.asList("flour, sifted", "")));
		assertEquals(Arrays.asList("2", ""), rows(lines, R.id.amounttv));
		// Row views are built straight from the adapter to press their edit buttons, and the
		// dialog that opens is then fetched as the latest one.
		lines.getAdapter().getView(0, null, lines).findViewById(R.id.editbtn).performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.edtAmount)).setText("3");
		edit.findViewById(R.id.btn_add).performClick();
		lines.getAdapter().getView(1, null, lines).findViewById(R.id.editbtn).performClick();
		// Runs pending main-thread work, so the first edit has finished and the second row's
		// dialog is the latest one before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.edtingredientname)).setText("For the glaze");
		edit.findViewById(R.id.btn_add).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The section row's edited text shows in the list before any save.
		assertEquals("For the glaze", ((TextView) lines.getChildAt(1).findViewById(R.id.subtitletv)).getText().toString());
		save(main);
		waitUntil(() -> current(main) instanceof FragmentDetailRecipe && rows(main.findViewById(R.id.ingredientListview), R.id.tv_name)
				.equals(Arrays.asList("3 cup flour, sifted", "For the glaze")));
		assertEquals(Arrays.asList("I", "S"), Arrays.asList(r.ingredients.get(0).get("Code"), r.ingredients.get(1).get("Code")));

		click(main, R.id.intructionsEditBtn);
		// FragmentCreateRecipe3.arrayList is a static field, read here as the sign that the stored
		// step has loaded into the editor.
		waitUntil(() -> FragmentCreateRecipe3.arrayList.equals(Arrays.asList("Mix everything.")));
		// The new step mixes an en dash with Cyrillic letters, so the save must carry non-ASCII
		// text through intact.
		type(main, R.id.addedittext, "Serve – Подавать.");
		// A save the server refuses (the recipe is briefly gone), then the same save again.
		SERVER.recipes.all.remove(r.id);
		save(main);
		// Waits for the dialog shown during the refused save to close before the recipe goes back
		// into the map.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		SERVER.recipes.all.put(r.id, r);
		save(main);
		// The expected list holds the new step once, so the refused save followed by the retry did
		// not add it twice.
		waitUntil(() -> current(main) instanceof FragmentDetailRecipe && rows(main.findViewById(R.id.intractionListview), android.R.id.text1)
				.equals(Arrays.asList("Mix everything.", "Serve – Подавать.")));
		assertEquals(Arrays.asList("Mix everything.", "Serve – Подавать."), r.instructions);

		click(main, R.id.preparationTimeEditBtn);
		waitUntil(() -> text(main, R.id.edtNotes).equals("Best warm"));
		type(main, R.id.edtNotes, "Best hot – Горячим");
		save(main);
		waitUntil(() -> current(main) instanceof FragmentDetailRecipe && text(main, R.id.preparation_noteTv).equals("Best hot – Горячим"));
		assertEquals("Best hot – Горячим", r.notes);

		click(main, R.id.categoriesEditBtn);
		AdapterView<?> categories = main.findViewById(R.id.listView1);
		waitUntil(() -> rows(categories, R.id.cat_titletv).contains("Desserts"));
		// Breakfast starts checked because the recipe already has that category.
		assertTrue(((CheckBox) row(categories, R.id.cat_titletv, "Breakfast").findViewById(R.id.cat_checkbox)).isChecked());
		// Clicking the box toggles it, and btn_next saves the list, so the recipe ends with
		// Breakfast plus Desserts, two entries on SERVER.
		row(categories, R.id.cat_titletv, "Desserts").findViewById(R.id.cat_checkbox).performClick();
		click(main, R.id.btn_next);
		waitUntil(() -> current(main) instanceof FragmentDetailRecipe && rows(main.findViewById(R.id.categoriesListview), android.R.id.text1)
				.equals(Arrays.asList("Breakfast", "Desserts")));
		assertEquals(2, r.categories.size());

		click(main, R.id.categoriesEditBtn);
		AdapterView<?> again = main.findViewById(R.id.listView1);
		waitUntil(() -> rows(again, R.id.cat_titletv).contains("Desserts"));
		CheckBox breakfast = row(again, R.id.cat_titletv, "Breakfast").findViewById(R.id.cat_checkbox);
		breakfast.performClick();
		// The box flips at once on click, before any save, which is why its state can be asserted
		// here.
		assertFalse(breakfast.isChecked());
		click(main, R.id.btn_next);
		waitUntil(() -> current(main) instanceof FragmentDetailRecipe && rows(main.findViewById(R.id.categoriesListview), android.R.id.text1)
				.equals(Arrays.asList("Desserts")));

		// Offline, a recipe with no local copy still opens its more info, also when the system
		// restores the screen after the app's process was killed.
		setOnline(false);
		click(main, R.id.preparationTimeEditBtn);
		assertTrue(current(main) instanceof FragmentEditRecipe4);
		Bundle state = new Bundle();
		// Saves the activity's state into a bundle the way the system does before killing the
		// process. An activity built from that bundle must show FragmentEditRecipe4 again while
		// offline.
		new Instrumentation().callActivityOnSaveInstanceState(main, state);
		assertTrue(current(Robolectric.buildActivity(MainFragmentActivity.class).setup(state).get()) instanceof FragmentEditRecipe4);
	}
}
