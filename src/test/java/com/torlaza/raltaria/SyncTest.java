/*
 * Checks the offline copy made by the Sync menu action: after a sync and with the connection off,
 * the lists, recipes, recipe detail and cookbooks screens show stored data; changes made or queued
 * offline reach the stub server with the next sync; and a queued entry the server rejects stops
 * the sync and stays queued. Each test seeds the SERVER stub for a new account, logs in, syncs,
 * then calls setOnline(false). Results are compared with the server's data read back through call
 * with the account's auth, or with the local DBHelper tables.
 */
package com.torlaza.raltaria;

import static com.torlaza.raltaria.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.ReplacementServer.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltaria.database.DBHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.Cookbooks;
import stubserver.Recipes.Recipe;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

	static String text(Activity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	static void sync(MainFragmentActivity main) throws Exception {
		// The toast is cleared first so a success toast from an earlier sync cannot satisfy the
		// wait.
		ShadowToast.reset();
		shadowOf(main).clickMenuItem(R.id.action_sync);
		waitForToast("Your offline contents synced successfully.");
	}

	/** The list screen's offline icon. */
	static int icon(Activity main) {
		// getCreatedFromResId gives the drawable resource the background was made from, which
		// callers compare with R.drawable.offline_icon.
		return shadowOf(main.findViewById(R.id.oflineimgeview).getBackground()).getCreatedFromResId();
	}

	/** The account's one shopping list on the server: its name, then "amount unit item store have" of each item. */
	static List<String> shoppingList(Activity main) throws Exception {
		JSONArray lists = (JSONArray) call(auth(main), "GET", "shopping", null);
		// Fails unless the account has exactly one list on the server.
		assertEquals(1, lists.length());
		List<String> shown = new ArrayList<>(Arrays.asList(lists.getJSONObject(0).getString("Name")));
		JSONArray items = ((JSONObject) call(auth(main), "GET", "shopping/" + lists.getJSONObject(0).getInt("Id") + "/shoppingitem",
				null)).getJSONArray("ShoppingItems");
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			// An empty store leaves two spaces: "2", "cup", "flour", "", false gives "2 cup flour
			// false".
			shown.add(item.getString("Amount") + " " + item.getString("Unit") + " " + item.getString("Item") + " "
					+ item.getString("StoreLocation") + " " + item.getBoolean("Have"));
		}
		return shown;
	}

	@Test
	public void afterASyncTheListsAndTheDetailShowTheStoredDataOffline() throws Exception {
		String email = newAccount();
		Cookbooks.Cookbook family = SERVER.cookbooks.named(email, "Family", Cookbooks.OWN);
		SERVER.cookbooks.named(email, "Barbecue", Cookbooks.OWN);
		Recipe r = SERVER.recipes.add(family, "Pancakes");
		r.description = "Fluffy";
		r.ingredient("I", 0, "1/2", "tsp", "salt", null).ingredient("S", 0, null, null, "For the topping", null)
				.ingredient("R", 0, "1/2", "cup", "Pie crust", null);
		r.instructions.add("Mix everything.");
		r.notes = "Best warm";
		r.categories.add(map("Id", 1, "Name", "Breakfast"));
		r.picture = png(41, 29);
		SERVER.recipes.add(family, "Apple Pie");
		MainFragmentActivity main = loginToMain(email);
		// The lists and the item are made straight on the server after login, so only the sync
		// brings them to the device.
		int list = ((JSONObject) call(auth(main), "POST", "shopping", "{\"Name\":\"Weekend\"}")).getInt("Id");
		call(auth(main), "POST", "shopping/" + list + "/shoppingitem?fromText=true", "{\"Item\":\"2 cup flour\"}");
		call(auth(main), "POST", "shopping", "{\"Name\":\"Party\"}");
		sync(main);

		setOnline(false);
		click(main, R.id.linearLayoutSHOPPING);
		// Offline, both lists come from the stored copy, with Party first until the name header is
		// tapped.
		assertEquals(Arrays.asList("Party", "Weekend"), rows(main.findViewById(R.id.listView_title), R.id.tv_name));
		assertEquals(R.drawable.offline_icon, icon(main));
		click(main, R.id.tv_name_header);
		assertEquals(Arrays.asList("Weekend", "Party"), rows(main.findViewById(R.id.listView_title), R.id.tv_name));
		row(main.findViewById(R.id.listView_title), R.id.tv_name, "Weekend").performClick();
		assertTrue(current(main) instanceof MyShoppingListItem);
		// Index 1 skips the blank first row of the items screen.
		assertEquals("2 cup flour", rows(main.findViewById(R.id.listView_title), R.id.titleTv).get(1));
		// Two backs: from the items to the lists, then to the home screen.
		click(main, R.id.btn_back);
		click(main, R.id.btn_back);

		click(main, R.id.linearLayoutMYRECIPES);
		AdapterView<?> recipes = main.findViewById(R.id.listView_title);
		assertEquals(Arrays.asList("Apple Pie", "Pancakes"), rows(recipes, R.id.tv_name));
		assertEquals(R.drawable.offline_icon, icon(main));
		click(main, R.id.tv_name_header);
		assertEquals(Arrays.asList("Pancakes", "Apple Pie"), rows(recipes, R.id.tv_name));
		type(main, R.id.searchEditText, "pan");
		click(main, R.id.searchButton);
		row(recipes, R.id.tv_name, "Pancakes").performClick();
		assertTrue(current(main) instanceof FragmentDetailRecipe);
		waitUntil(() -> text(main, R.id.descriptionTv).equals("Fluffy"));
		assertEquals("1/2 tsp salt", rows(main.findViewById(R.id.ingredientListview), R.id.tv_name).get(0));
		assertEquals(Arrays.asList("Mix everything."), rows(main.findViewById(R.id.intractionListview), android.R.id.text1));
		assertEquals("Best warm", text(main, R.id.preparation_noteTv));
		assertEquals(Arrays.asList("Breakfast"), rows(main.findViewById(R.id.categoriesListview), android.R.id.text1));
		ImageView picture = main.findViewById(R.id.ImageView);
		// Width 41 shows the stored picture was loaded offline.
		waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 41);
		// Scaling by 1.5 is saved offline; 1/2 cup times 1.5 gives the "3/4 cup Pie crust" read
		// after reopening.
		RecipeScaleTest.scaleTo(main, "1.5");
		click(main, R.id.imageSave);
		click(main, R.id.btn_back);
		row(main.findViewById(R.id.listView_title), R.id.tv_name, "Pancakes").performClick();
		waitUntil(() -> rows(main.findViewById(R.id.ingredientListview), R.id.tv_name).contains("3/4 cup Pie crust"));
		click(main, R.id.btn_back);
		click(main, R.id.btn_back);

		click(main, R.id.linearLayoutCOOKBOOKS);
		assertEquals(Arrays.asList("Barbecue", "Family"), rows(main.findViewById(R.id.listView_title), R.id.tv_name));
		assertEquals(R.drawable.offline_icon, icon(main));
		click(main, R.id.tv_name_header);
		assertEquals(Arrays.asList("Family", "Barbecue"), rows(main.findViewById(R.id.listView_title), R.id.tv_name));
	}

	/** The picture of the tile that shows that name. */
	static int tileWidth(Activity main, String name) {
		AdapterView<?> grid = main.findViewById(R.id.cookbookgridview);
		// The tile's position is the index of its label; getView builds that tile afresh to read
		// its picture.
		ImageView image = grid.getAdapter().getView(rows(grid, R.id.imagetextTv).indexOf(name), null, grid).findViewById(R.id.image);
		// A tile with no bitmap gives 0.
		return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() : 0;
	}

	@Test
	public void offlineSearchesShowEachRecipeWithItsPictureAndStayAfterTheDetail() throws Exception {
		String email = newAccount();
		Cookbooks.Cookbook family = SERVER.cookbooks.named(email, "Family", Cookbooks.OWN);
		SERVER.recipes.add(family, "Pancakes").picture = png(41, 29);
		SERVER.recipes.add(family, "pancake mix").categories.add(map("Id", 3, "Name", "Desserts"));
		SERVER.recipes.add(family, "Panna cotta").categories.add(map("Id", 3, "Name", "Desserts"));
		MainFragmentActivity main = loginToMain(email);
		sync(main);

		setOnline(false);
		click(main, R.id.linearLayoutMYRECIPES);
		type(main, R.id.searchEditText, "pan");
		click(main, R.id.searchButton);
		// Switches to the picture grid; the tap after returning from the detail switches back.
		click(main, R.id.pictureTitleTv);
		assertEquals(41, tileWidth(main, "Pancakes"));
		row(main.findViewById(R.id.cookbookgridview), R.id.imagetextTv, "Pancakes").performClick();
		assertTrue(current(main) instanceof FragmentDetailRecipe);
		click(main, R.id.btn_back);
		// The grid still shows the picture after the detail is left.
		assertEquals(41, tileWidth(main, "Pancakes"));
		click(main, R.id.pictureTitleTv);

		click(main, R.id.filterbutton);
		click(main, R.id.categoriesDropdownButton);
		AdapterView<?> names = main.findViewById(R.id.cuisinelist);
		// Picking Desserts in the category list filters the search to the two recipes in that
		// category.
		names.performItemClick(null, rows(names, android.R.id.text1).indexOf("Desserts"), 0);
		click(main, R.id.searchButton2);
		assertEquals(Arrays.asList("pancake mix", "Panna cotta"), rows(main.findViewById(R.id.listView_title), R.id.tv_name));
		row(main.findViewById(R.id.listView_title), R.id.tv_name, "pancake mix").performClick();
		assertTrue(current(main) instanceof FragmentDetailRecipe);
		click(main, R.id.btn_back);
		// The filtered results are still shown after coming back from the detail.
		assertEquals(Arrays.asList("pancake mix", "Panna cotta"), rows(main.findViewById(R.id.listView_title), R.id.tv_name));
	}

	@Test
	public void changesMadeOfflineReachTheServerWithTheSync() throws Exception {
		String email = newAccount();
		Recipe pancakes = SERVER.recipes.add(SERVER.cookbooks.named(email, "Family", Cookbooks.OWN), "Pancakes");
		pancakes.instructions.add("Mix everything.");
		pancakes.notes = "Best warm";
		MainFragmentActivity main = loginToMain(email);
		// Waits until the login has stored allowedRecipes as 10 before syncing.
		waitUntil(() -> main.getSharedPreferences("raltaria", 0).getInt("allowedRecipes", 0) == 10);
		sync(main);

		setOnline(false);
		// Offline, the sync is refused with an alert, which is dismissed before the screens are
		// used.
		shadowOf(main).clickMenuItem(R.id.action_sync);
		assertEquals("You are currently offline. Sync can only be done in online mode.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		click(main, R.id.linearLayoutMYRECIPES);
		click(main, R.id.btn_add);
		type(main, R.id.edtName, "Waffles");
		Spinner cookbooks = main.findViewById(R.id.cookbookSpinner);
		// The cookbook picked at index 1 is checked on the server below as Family.
		cookbooks.setSelection(1);
		click(main, R.id.btn_next);
		assertTrue(current(main) instanceof FragmentCreateRecipe2);
		// Cyrillic ingredient text checks the sync sends it unchanged.
		RecipeCreateTest.addLine(main, R.id.addIngredientBtn, "2", "cup", "мука", "");
		click(main, R.id.btn_next);
		assertTrue(current(main) instanceof FragmentCreateRecipe3);
		type(main, R.id.addedittext, "Bake.");
		// This header button saves the step and leaves on the recipe detail.
		click(main, R.id.header_more_icon_LinearLayout);
		assertTrue(current(main) instanceof FragmentDetailRecipe);
		click(main, R.id.btn_back);
		row(main.findViewById(R.id.listView_title), R.id.tv_name, "Pancakes").performClick();
		assertTrue(current(main) instanceof FragmentDetailRecipe);
		click(main, R.id.intructionsEditBtn);
		type(main, R.id.addedittext, "Serve.");
		click(main, R.id.header_more_icon_LinearLayout);
		assertTrue(current(main) instanceof FragmentDetailRecipe);
		assertEquals(Arrays.asList("Mix everything.", "Serve."), rows(main.findViewById(R.id.intractionListview), android.R.id.text1));
		click(main, R.id.preparationTimeEditBtn);
		type(main, R.id.edtNotes, "Best hot");
		click(main, R.id.header_more_icon_LinearLayout);
		assertTrue(current(main) instanceof FragmentDetailRecipe);
		click(main, R.id.btn_back);
		click(main, R.id.btn_back);
		click(main, R.id.linearLayoutSHOPPING);
		click(main, R.id.btn_add);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edt_Item)).setText("Party");
		dialog.findViewById(R.id.btn_add).performClick();
		row(main.findViewById(R.id.listView_title), R.id.tv_name, "Party").performClick();
		assertTrue(current(main) instanceof MyShoppingListItem);
		click(main, R.id.btn_add);
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edt_Item)).setText("flour");
		((EditText) dialog.findViewById(R.id.edt_amount)).setText("2");
		((EditText) dialog.findViewById(R.id.edt_unit)).setText("cup");
		dialog.findViewById(R.id.btn_add).performClick();

		setOnline(true);
		click(main, R.id.btn_back);
		// Back online, the lists screen loads the server's lists, none yet, so it shows this
		// toast.
		waitForToast("No Shopping List found.");
		// After five idle seconds the screen asks for a sync of the offline changes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please click on the Sync button to sync your offline contents.", shadowOf(prompt).getMessage().toString());
		prompt.dismiss();
		sync(main);
		Recipe waffles = SERVER.recipes.all.values().stream().filter(r -> r.owner.equals(email) && r.name.equals("Waffles"))
				.findFirst().get();
		assertEquals("Family", waffles.cookbooks.get(0).name);
		assertEquals("мука", waffles.ingredients.get(0).get("IngredientText"));
		assertEquals(Arrays.asList("Bake."), waffles.instructions);
		assertEquals(Arrays.asList("Mix everything.", "Serve."), pancakes.instructions);
		assertEquals("Best hot", pancakes.notes);
		// The offline list and item reached the server; the empty store gives two spaces before
		// false.
		assertEquals(Arrays.asList("Party", "2 cup flour  false"), shoppingList(main));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// Ten seconds after the sync no new prompt has replaced the dismissed one.
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
	}

	/** The first column of a query's first row. */
	static int first(Cursor c) {
		// The cursor must have a row: moveToFirst is not checked and getInt would throw on an
		// empty cursor. The cursor is closed here.
		c.moveToFirst();
		int value = c.getInt(0);
		c.close();
		return value;
	}

	@Test
	public void queuedDeletionsEditsAndAdditionsReachTheServerOnceAndAFailedCallKeepsTheRestQueued() throws Exception {
		String email = newAccount();
		Cookbooks.Cookbook family = SERVER.cookbooks.named(email, "Family", Cookbooks.OWN);
		Recipe pancakes = SERVER.recipes.add(family, "Pancakes"), waffles = SERVER.recipes.add(family, "Waffles");
		Cookbooks.Cookbook old = SERVER.cookbooks.named(email, "Old", Cookbooks.OWN);
		MainFragmentActivity main = loginToMain(email);
		int list = ((JSONObject) call(auth(main), "POST", "shopping", "{\"Name\":\"Weekend\"}")).getInt("Id");
		call(auth(main), "POST", "shopping/" + list + "/shoppingitem?fromText=true", "{\"Item\":\"2 cup flour\"}");
		int egg = ((JSONObject) call(auth(main), "POST", "shopping/" + list + "/shoppingitem?fromText=true", "{\"Item\":\"1 egg\"}")).getInt("Id");
		sync(main);

		// What the screens queue offline.
		DBHelper db = new DBHelper(main);
		// Queues the changes offline screens would make: deletes with "d", edits with "e", new
		// rows with "a" or "c".
		db.updateRecipe1StatusWith_id(email, first(db.getLocalRecipeIdFromServerId(email, pancakes.id)), "d");
		db.editRecipe1ServingFromLocalid(first(db.getLocalRecipeIdFromServerId(email, waffles.id)), "6", "2020-01-05T10:00:00",
				"", email, "e");
		db.updateCookbookstatus(email, first(db.getcookbookWithServerid(email, old.id)), "d");
		db.insertInCookbookTable("Camping", "Outdoors", "", "2020-01-05T10:00:00", "2020-01-05T10:00:00", 2, email, 1, "a");
		int local = first(db.getLocalRowId(email, list));
		db.updateShopingListName(email, local, "Picnic", "e");
		Cursor items = db.getAllShopingItemData(email, local);
		// Of the two kept items, the egg is queued for deletion and the flour is edited to 3 cups,
		// store Aisle 3, had.
		while (items.moveToNext())
			if (items.getInt(1) == egg)
				db.updateShopingItemStatus(email, items.getInt(0), "d");
			else
				db.editShopingItem(email, items.getInt(0), "flour", "3", "cup", "", "", "Aisle 3", "", "e", true);
		items.close();
		db.insertCreateShopingItemTable(email, local, "milk", "1", "l", "", "", "", "", false, "c");
		// The second sync must find nothing queued: no recipe, cookbook or item is sent twice and
		// the counts stay the same.
		for (int i = 0; i < 2; i++) {
			sync(main);
			assertEquals(Arrays.asList("Waffles 6"), SERVER.recipes.all.values().stream().filter(r -> r.owner.equals(email))
					.map(r -> r.name + " " + r.servings).collect(Collectors.toList()));
			assertEquals(Arrays.asList("Family", "Camping"), SERVER.cookbooks.all.values().stream()
					.filter(c -> email.equals(c.owner)).map(c -> c.name).collect(Collectors.toList()));
			// The rename, the edit, the delete of the egg and the new milk are all on the server
			// after each pass.
			assertEquals(Arrays.asList("Picnic", "3 cup flour Aisle 3 true", "1 l milk  false"), shoppingList(main));
			assertEquals(2, db.getAllcookbook(email).getCount());
			assertEquals(2, db.getAllShopingItemData(email, local).getCount());
		}

		// A recipe in a cookbook the server does not have stops the sync; it stays queued.
		db.insertInRecipe1Table("Waffles", "", "", "", "", "Gone", 99, "", 0, "", "2020-01-05T10:00:00",
				"2020-01-05T10:00:00", email, "a");
		shadowOf(main).clickMenuItem(R.id.action_sync);
		waitForToast("Error syncing your data, try again.");
		// The failed recipe is still in the local table of created recipes.
		assertEquals(1, db.getCreatedRecipe1(email).getCount());
	}
}
