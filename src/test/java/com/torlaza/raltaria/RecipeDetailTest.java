/*
 * Fills every field of one recipe on SERVER, opens it from the picture grid of My Recipes, and
 * checks how the detail screen shows each field. It then checks that the back button returns to
 * the grid. The text helper reads a TextView by id and backs most of the assertions.
 */
package com.torlaza.raltaria;

import static com.torlaza.raltaria.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stubserver.ReplacementServer.map;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.Cookbooks;
import stubserver.Recipes.Recipe;

@RunWith(RobolectricTestRunner.class)
public class RecipeDetailTest {

	/**
	 * Casts the found view to TextView, so an id that is missing or names another kind of view
	 * fails with an exception rather than a failed comparison.
	 */
	static String text(Activity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheStoredRecipeAndReturnsToThePictureView() throws Exception {
		String email = newAccount();
		Recipe r = SERVER.recipes.add(SERVER.cookbooks.named(email, "Family", Cookbooks.OWN), "Pancakes");
		r.description = "Fluffy";
		r.servings = "4";
		r.yield = "12";
		r.yieldUnit = "pancakes";
		r.cuisine = map("Id", 2, "Name", "American");
		// Three lines: a whole amount of 2 with unit, name and preparation; a fraction-only amount
		// with no preparation; and an S-coded line that has only text.
		r.ingredient("I", 2, null, "cup", "flour", "sifted").ingredient("I", 0, "1/2", "tsp", "salt", null)
				.ingredient("S", 0, null, null, "For the topping", null);
		r.instructions.addAll(Arrays.asList("Mix everything.", "Fry."));
		r.prepTime = "00:10";
		r.cookTime = "00:15";
		r.totalTime = "00:25";
		r.notes = "Best warm";
		r.servingIdeas = "With syrup";
		r.source = "Grandma";
		r.copyright = "Family";
		r.author = "Jane";
		r.categories.add(map("Id", 1, "Name", "Breakfast"));
		r.picture = png(41, 29);
		MainFragmentActivity main = loginToMain(email);
		click(main, R.id.linearLayoutMYRECIPES);
		AdapterView<?> list = main.findViewById(R.id.listView_title);
		waitUntil(() -> rows(list, R.id.tv_name).size() == 1);
		// Switches the list to picture view and opens the recipe from its grid tile, which is the
		// view the back button must later restore.
		click(main, R.id.pictureTitleTv);
		row(main.findViewById(R.id.cookbookgridview), R.id.imagetextTv, "Pancakes").performClick();

		assertTrue(current(main) instanceof FragmentDetailRecipe);
		waitUntil(() -> text(main, R.id.descriptionTv).equals("Fluffy"));
		assertEquals("PANCAKES", text(main, R.id.recite_HeaderTv));
		assertEquals("4", text(main, R.id.servingTv));
		// Yield and unit are joined with a space, so 12 and pancakes give "12 pancakes".
		assertEquals("12 pancakes", text(main, R.id.yieldTv));
		assertEquals("Family", text(main, R.id.cookbookTv));
		assertEquals("American", text(main, R.id.cuisineTv));
		// Traced: 2 + "cup" + "flour" + ", sifted"; the second line shows its fraction 1/2 because
		// the whole amount is 0, and leaves out the null preparation; the S line shows its text
		// alone.
		assertEquals(Arrays.asList("2 cup flour, sifted", "1/2 tsp salt", "For the topping"),
				rows(main.findViewById(R.id.ingredientListview), R.id.tv_name));
		assertEquals(Arrays.asList("Mix everything.", "Fry."), rows(main.findViewById(R.id.intractionListview), android.R.id.text1));
		assertEquals(Arrays.asList("Breakfast"), rows(main.findViewById(R.id.categoriesListview), android.R.id.text1));
		assertEquals(Arrays.asList("Best warm", "With syrup", "00:10", "00:15", "00:25", "Grandma", "Family", "Jane"),
				Arrays.asList(text(main, R.id.preparation_noteTv), text(main, R.id.preparation_sourceIdeaTv),
						text(main, R.id.preparation_prepTimeTv), text(main, R.id.preparation_cookTimeTv),
						text(main, R.id.preparation_totalTimeTv), text(main, R.id.preparation_sourceTv),
						text(main, R.id.preparation_copyrightTv), text(main, R.id.preparation_authorTv)));
		ImageView picture = main.findViewById(R.id.ImageView);
		// The image arrives later than the text, so the wait compares the decoded bitmap's width
		// with the 41-pixel PNG instead of accepting any drawable.
		waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 41);

		click(main, R.id.btn_back);
		assertTrue(current(main) instanceof FragmentMyRecipes);
		waitUntil(() -> rows(main.findViewById(R.id.cookbookgridview), R.id.imagetextTv).equals(Arrays.asList("Pancakes")));
		// After back, the grid is still visible and the toggle reads TITLE, so picture view
		// survived the trip to the detail screen.
		assertEquals(View.VISIBLE, main.findViewById(R.id.cookbookgridview).getVisibility());
		assertEquals("TITLE", text(main, R.id.pictureTitleTv));
	}
}
