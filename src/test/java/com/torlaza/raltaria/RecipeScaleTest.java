/*
 * Checks scaling from a recipe's detail screen: fixed factors of two and one half, a typed serving
 * target, validation alerts, and mixed and fraction amounts. It also covers lines with other
 * codes, large yields, and saving the scaled amounts back to SERVER. openRecipe logs in and opens
 * the account's single recipe. The two scaleTo overloads open the scale dialog from the header
 * menu and submit either a factor button or a typed target.
 */
package com.torlaza.raltaria;

import static com.torlaza.raltaria.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import stubserver.Cookbooks;
import stubserver.Recipes.Recipe;

@RunWith(RobolectricTestRunner.class)
public class RecipeScaleTest {

	/**
	 * Returns the newest alert's message; it fails if no alert has been shown yet.
	 */
	static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Logs in and opens the account's only recipe, once its ingredient lines show. */
	static MainFragmentActivity openRecipe(String email, String name, int lines) throws Exception {
		MainFragmentActivity main = loginToMain(email);
		click(main, R.id.linearLayoutMYRECIPES);
		AdapterView<?> list = main.findViewById(R.id.listView_title);
		waitUntil(() -> rows(list, R.id.tv_name).size() == 1);
		row(list, R.id.tv_name, name).performClick();
		// Waiting for the expected number of ingredient rows ensures the detail has rendered
		// before any scaling starts.
		waitUntil(() -> rows(main.findViewById(R.id.ingredientListview), R.id.tv_name).size() == lines);
		return main;
	}

	/**
	 * Returns the detail's ingredient lines after submitting with btn2x or btn1by2; the dialog's
	 * base serving field is left as filled.
	 */
	static List<String> scaleTo(MainFragmentActivity main, int button) {
		click(main, R.id.header_more_icon);
		click(main, R.id.LinearLayoutDelete);
		click(main, button);
		click(main, R.id.submitbtn);
		return rows(main.findViewById(R.id.ingredientListview), R.id.tv_name);
	}

	@Test
	public void scalesByTwoByHalfAndToAServingCountAndSavesTheScaledRecipe() throws Exception {
		String email = newAccount();
		Recipe r = SERVER.recipes.add(SERVER.cookbooks.named(email, "Family", Cookbooks.OWN), "Pancakes");
		r.servings = "4";
		r.yield = "12";
		r.yieldUnit = "pancakes";
		r.ingredient("I", 2, null, "cup", "flour", "sifted").ingredient("I", 0, "1/2", "tsp", "salt", null);
		MainFragmentActivity main = openRecipe(email, "Pancakes", 2);
		TextView servings = main.findViewById(R.id.servingTv), yield = main.findViewById(R.id.yieldTv);

		// Factor 2 from 4 servings: 2 cup becomes 4, 1/2 tsp becomes 1, servings become 8 and
		// yield 24.
		assertEquals(Arrays.asList("4 cup flour, sifted", "1 tsp salt"), scaleTo(main, R.id.btn2x));
		assertEquals("8 24 pancakes", servings.getText() + " " + yield.getText());
		// Halving works from the stored recipe, not the doubled view: 4 servings become 2, 2 cup
		// becomes 1, 1/2 tsp becomes 1/4, and yield becomes 6.
		assertEquals(Arrays.asList("1 cup flour, sifted", "1/4 tsp salt"), scaleTo(main, R.id.btn1by2));
		assertEquals("2 6 pancakes", servings.getText() + " " + yield.getText());

		click(main, R.id.header_more_icon);
		click(main, R.id.LinearLayoutDelete);
		click(main, R.id.submitbtn);
		assertEquals("Please enter some value in \"Scale to\" box.", alert());
		type(main, R.id.servingEditText, "1");
		click(main, R.id.btn1by2);
		// From a base of 1, halving would give 0.5 servings, which the dialog refuses.
		assertEquals("You cannot scale below 1 serving.", alert());
		type(main, R.id.servingEditText, "4");
		type(main, R.id.scaletoEditText, "6");
		// Target 6 from base 4 is factor 1.5: 2 cup becomes 3, 1/2 tsp becomes 3/4, and 12
		// pancakes become 18.
		click(main, R.id.submitbtn);
		assertEquals(Arrays.asList("3 cup flour, sifted", "3/4 tsp salt"),
				rows(main.findViewById(R.id.ingredientListview), R.id.tv_name));
		assertEquals("6 18 pancakes", servings.getText() + " " + yield.getText());

		click(main, R.id.imageSave);
		// The save sends the scaled values: servings 6, yield 18, decimal 3.0 for flour, fraction
		// 3/4 for salt, and the text unchanged.
		waitUntil(() -> "6".equals(r.servings) && "3/4".equals(r.ingredients.get(1).get("FractionAmount")));
		assertEquals("18", r.yield);
		assertEquals(3.0, r.ingredients.get(0).get("DecimalAmount"));
		assertEquals("salt", r.ingredients.get(1).get("IngredientText"));
	}

	/**
	 * Overload that types a target serving count instead of pressing a factor button.
	 */
	static void scaleTo(MainFragmentActivity main, String servings) {
		click(main, R.id.header_more_icon);
		click(main, R.id.LinearLayoutDelete);
		type(main, R.id.scaletoEditText, servings);
		click(main, R.id.submitbtn);
	}

	@Test
	public void scalesMixedAmountsRecipeLinesTextLinesAndLargeYields() throws Exception {
		String email = newAccount();
		Recipe r = SERVER.recipes.add(SERVER.cookbooks.named(email, "Family", Cookbooks.OWN), "Tarts");
		r.servings = "4";
		r.yield = "12";
		r.yieldUnit = "tarts";
		r.ingredient("I", 0, "1 1/5", "cup", "sugar", null).ingredient("R", 0, "1/2", "cup", "Pie crust", null)
				.ingredient("T", 0, null, null, "Season to taste", null);
		MainFragmentActivity main = openRecipe(email, "Tarts", 3);

		click(main, R.id.header_more_icon);
		click(main, R.id.LinearLayoutDelete);
		type(main, R.id.servingEditText, "");
		click(main, R.id.btn2x);
		type(main, R.id.scaletoEditText, "6");
		click(main, R.id.submitbtn);
		// Scaling with the base serving field emptied leaves the save control hidden.
		assertEquals(View.GONE, main.findViewById(R.id.imageSave).getVisibility());

		scaleTo(main, "400");
		// 400 from base 4 is factor 100, so 12 tarts become 1200.
		assertEquals("1200 tarts", ((TextView) main.findViewById(R.id.yieldTv)).getText().toString());
		scaleTo(main, "6");
		// At 6 (factor 1.5), 1 1/5 = 1.2 cups becomes 1.8 and is shown as a decimal; the R line's
		// 1/2 becomes 3/4; the T line keeps its text unscaled.
		assertEquals(Arrays.asList("1.8 cup sugar", "3/4 cup Pie crust", "Season to taste"),
				rows(main.findViewById(R.id.ingredientListview), R.id.tv_name));

		click(main, R.id.imageSave);
		// The saved sugar line has no fraction, only the decimal 1.8.
		waitUntil(() -> "6".equals(r.servings) && r.ingredients.get(0).get("FractionAmount") == null);
		assertEquals(1.8, r.ingredients.get(0).get("DecimalAmount"));
		assertEquals("3/4", r.ingredients.get(1).get("FractionAmount"));
		assertEquals("Season to taste", r.ingredients.get(2).get("IngredientText"));
	}
}
