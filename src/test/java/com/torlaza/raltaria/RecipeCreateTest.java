/*
 * Walks a new recipe through the five create steps, then checks the result in the detail screen,
 * on the stub server and in the recipe list. Step one checks the required name and cookbook and
 * picks a picture from a registered content stream. Step two adds, moves and edits ingredient,
 * subtitle and text lines, and step three adds instructions. Step four survives a saved and
 * restored state and a failed server call, and step five picks a category. Each step is entered
 * only after waitUntil sees its fragment current.
 */
package com.torlaza.raltaria;

import static com.torlaza.raltaria.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import stubserver.Cookbooks;
import stubserver.Recipes.Recipe;

@RunWith(RobolectricTestRunner.class)
public class RecipeCreateTest {

	/**
	 * Text of the TextView with that id.
	 */
	static String text(Activity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** Adds a step 2 line: amount, unit, ingredient and preparation, or a subtitle's or text's words. */
	static void addLine(Activity main, int button, String... fields) {
		click(main, button);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The field count picks the boxes: one fills only edtingredientname, any other count fills
		// four boxes in order, so callers pass one or four fields.
		int[] ids = fields.length == 1 ? new int[] { R.id.edtingredientname }
				: new int[] { R.id.edtAmount, R.id.edtUnit, R.id.edtingredientname, R.id.edtDescription };
		for (int i = 0; i < ids.length; i++)
			((EditText) dialog.findViewById(ids[i])).setText(fields[i]);
		dialog.findViewById(R.id.btn_add).performClick();
	}

	@Test
	public void createsARecipeInFiveStepsThatTheDetailAndTheListShow() throws Exception {
		String email = newAccount();
		SERVER.cookbooks.named(email, "Family", Cookbooks.OWN);
		// A 41 by 29 picture; its width of 41 is how the detail and the thumbnail later show they
		// hold this picture.
		byte[] picture = png(41, 29);
		MainFragmentActivity main = loginToMain(email);
		SharedPreferences prefs = main.getSharedPreferences("raltaria", 0);
		waitUntil(() -> prefs.getInt("allowedRecipes", 0) == 10);
		click(main, R.id.linearLayoutMYRECIPES);
		waitForToast("No Recipes found.");
		click(main, R.id.btn_add);
		assertTrue(current(main) instanceof FragmentCreateRecipe1);
		Spinner cookbooks = main.findViewById(R.id.cookbookSpinner), cuisines = main.findViewById(R.id.cuisineSpinner);
		// The cuisine spinner fills in the background, and more than one entry means its list has
		// arrived.
		waitUntil(() -> cuisines.getCount() > 1);
		click(main, R.id.btn_next);
		assertEquals("Please enter recipe name.", ShadowToast.getTextOfLatestToast());
		type(main, R.id.edtName, "Pancakes");
		click(main, R.id.btn_next);
		assertEquals("Please select cookbook.", ShadowToast.getTextOfLatestToast());
		type(main, R.id.edtDescription, "Fluffy");
		type(main, R.id.edtServing, "4");
		type(main, R.id.edtYield, "12");
		type(main, R.id.edtYieldUnit, "pancakes");
		cookbooks.setSelection(((ArrayAdapter<String>) cookbooks.getAdapter()).getPosition("Family"));
		cuisines.setSelection(((ArrayAdapter<String>) cuisines.getAdapter()).getPosition("Italian"));
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Registers the bytes under a content URI so that reading the URI from the picker result
		// yields them.
		shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(picture));
		click(main, R.id.recipeImageView);
		Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT + " image/*", picker.getAction() + " " + picker.getType());
		// Hands back the picker's result with the registered URI, as if the image was chosen.
		shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
		click(main, R.id.btn_next);

		waitUntil(() -> current(main) instanceof FragmentCreateRecipe2);
		addLine(main, R.id.addIngredientBtn, "2", "cup", "flour", "sifted");
		addLine(main, R.id.addSubtitleBtn, "For the topping");
		addLine(main, R.id.addIngredientBtn, "1/2", "tsp", "salt", "");
		addLine(main, R.id.addTextBtn, "Season to taste");
		ListView lines = main.findViewById(R.id.ingredientListView);
		// Moves row 2 (salt) above the subtitle, giving flour, salt, subtitle, text. ingredienttv
		// is blank for the subtitle and text lines, hence flour, salt, "", "".
		lines.getAdapter().getView(2, null, lines).findViewById(R.id.UprowTv).performClick();
		assertEquals(Arrays.asList("flour", "salt", "", ""), rows(lines, R.id.ingredienttv));
		// Row 1 is now salt, and its edit dialog renames it to sea salt.
		lines.getAdapter().getView(1, null, lines).findViewById(R.id.editbtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.edtingredientname)).setText("sea salt");
		edit.findViewById(R.id.btn_add).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("sea salt", ((TextView) lines.getChildAt(1).findViewById(R.id.ingredienttv)).getText().toString());
		click(main, R.id.btn_next);

		waitUntil(() -> current(main) instanceof FragmentCreateRecipe3);
		click(main, R.id.addtextbtn);
		// An empty text is refused with a toast.
		waitForToast("please enter text");
		type(main, R.id.addedittext, "Mix everything.");
		click(main, R.id.addtextbtn);
		type(main, R.id.addedittext, "Fry.");
		click(main, R.id.btn_next);

		waitUntil(() -> current(main) instanceof FragmentCreateRecipe4);
		// The system restores the step after the app's process was killed; then back to the first.
		Bundle state = new Bundle();
		// Saves the state and builds a second activity from it, which must open on step four.
		new Instrumentation().callActivityOnSaveInstanceState(main, state);
		assertTrue(current(Robolectric.buildActivity(MainFragmentActivity.class).setup(state).get()) instanceof FragmentCreateRecipe4);
		// The original activity is then restarted through performRestart by reflection, and the
		// steps go on in it.
		ReflectionHelpers.callInstanceMethod(Activity.class, main, "performRestart", ClassParameter.from(boolean.class, true));
		click(main, R.id.preptimeTv);
		Dialog time = ShadowDialog.getLatestDialog();
		((TimePicker) time.findViewById(R.id.pickertime)).setCurrentMinute(10);
		time.findViewById(R.id.setalarm).performClick();
		// The notes mix in non-ASCII letters, and the detail must show them unchanged.
		type(main, R.id.edtNotes, "Best warm – Тёплым");
		// While the server is unreachable, next fails with a toast. The finally clears the flag
		// even if the wait fails, so the retry below reaches the server.
		SERVER.unreachable = true;
		try {
			click(main, R.id.btn_next);
			waitForToast("Please check your internet connection.");
		} finally {
			SERVER.unreachable = false;
		}
		click(main, R.id.btn_next);

		waitUntil(() -> current(main) instanceof FragmentCreateRecipe5);
		AdapterView<?> categories = main.findViewById(R.id.listView1);
		waitUntil(() -> rows(categories, R.id.cat_titletv).contains("Breakfast"));
		// Ticks Breakfast through its checkbox view.
		row(categories, R.id.cat_titletv, "Breakfast").findViewById(R.id.cat_checkbox).performClick();
		click(main, R.id.btn_next);

		waitUntil(() -> current(main) instanceof FragmentDetailRecipe && text(main, R.id.descriptionTv).equals("Fluffy"));
		// The header is upper case, and the yield joins amount and unit.
		assertEquals(Arrays.asList("PANCAKES", "4", "12 pancakes", "Family", "Italian", "00:10", "Best warm – Тёплым"),
				Arrays.asList(text(main, R.id.recite_HeaderTv), text(main, R.id.servingTv), text(main, R.id.yieldTv),
						text(main, R.id.cookbookTv), text(main, R.id.cuisineTv), text(main, R.id.preparation_prepTimeTv),
						text(main, R.id.preparation_noteTv)));
		// Lines keep the moved order, with salt before the subtitle. Ingredient lines join amount,
		// unit and name, then the preparation after a comma.
		assertEquals(Arrays.asList("2 cup flour, sifted", "1/2 tsp sea salt", "For the topping", "Season to taste"),
				rows(main.findViewById(R.id.ingredientListview), R.id.tv_name));
		assertEquals(Arrays.asList("Mix everything.", "Fry."), rows(main.findViewById(R.id.intractionListview), android.R.id.text1));
		assertEquals(Arrays.asList("Breakfast"), rows(main.findViewById(R.id.categoriesListview), android.R.id.text1));
		ImageView shown = main.findViewById(R.id.ImageView);
		waitUntil(() -> shown.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 41);
		Recipe stored = SERVER.recipes.all.values().stream().filter(r -> r.owner.equals(email)).findFirst().get();
		assertTrue(Arrays.equals(picture, stored.picture));
		assertEquals(Arrays.asList("I", "I", "S", "TEXT"), Arrays.asList(stored.ingredients.stream().map(l -> l.get("Code")).toArray()));
		// The stored count in preferences rises to 1 after the save.
		waitUntil(() -> prefs.getInt("storedRecipes", 0) == 1);

		click(main, R.id.btn_back);
		AdapterView<?> list = main.findViewById(R.id.listView_title);
		waitUntil(() -> rows(list, R.id.tv_name).equals(Arrays.asList("Pancakes")));
		// pictureTitleTv switches to the grid view, whose first thumbnail must be the 41-pixel
		// picture.
		click(main, R.id.pictureTitleTv);
		AdapterView<?> grid = main.findViewById(R.id.cookbookgridview);
		ImageView thumbnail = grid.getAdapter().getView(0, null, grid).findViewById(R.id.image);
		waitUntil(() -> thumbnail.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == 41);
	}
}
