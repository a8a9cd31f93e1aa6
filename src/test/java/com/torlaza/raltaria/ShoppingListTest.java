/*
 * Drives the shopping-list screens through Robolectric as a user would, by tapping views, filling
 * dialogs and long-pressing rows, and checks each result in up to three places: the rows shown,
 * the server's JSON read back with the logged-in account's auth, and the local DBHelper tables.
 * Every private helper that clicks idles the main looper afterwards, so work posted by the click
 * runs before the test reads the screen. Screens and dialogs are reached through current(main) and
 * ShadowDialog's latest dialog, so each helper acts on whatever is showing at that moment. Each
 * test makes a fresh account and builds on the state its earlier steps left, so their order
 * matters.
 */
package com.torlaza.raltaria;

import static com.torlaza.raltaria.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.Instrumentation;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltaria.database.DBHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import stubserver.Cookbooks;

@RunWith(RobolectricTestRunner.class)
public class ShoppingListTest {

	/**
	 * Alert text a screen shows when Delete is tapped before any row was chosen with a long press;
	 * both the lists and the items screen are checked against it.
	 */
	private static final String NO_ROW = "A row must be selected. To select a row, touch and hold the row for 1-2 seconds.";

	/** Home -> SHOPPING; waits for the first load. */
	private static FragmentShopingList openLists(MainFragmentActivity main) throws Exception {
		// After the tap, the screen's loading dialog must be the latest dialog; if none had been
		// shown, getLatestDialog would be null and the wait below would throw.
		click(main, R.id.linearLayoutSHOPPING);
		// The cast fails with ClassCastException if the SHOPPING tap did not put the lists screen
		// on top.
		FragmentShopingList lists = (FragmentShopingList) current(main);
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return lists;
	}

	private static List<String> rows(Fragment screen) {
		ListView list = (ListView) screen.getView().findViewById(R.id.listView_title);
		// populateItems makes the ListView build its child views from the adapter, so
		// getChildCount and getChildAt below see every row and not an empty, unlaid-out list.
		shadowOf(list).populateItems();
		List<String> names = new ArrayList<>();
		// Child order follows adapter position, which longPress and openList rely on when they
		// turn a name's index here into a child index.
		for (int i = 0; i < list.getChildCount(); i++)
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
		return names;
	}

	private static void longPress(Fragment screen, String name) {
		ListView list = (ListView) screen.getView().findViewById(R.id.listView_title);
		// indexOf gives -1 for a name that is not shown, and getChildAt(-1) gives null, so the
		// name must be on screen or this throws.
		list.getChildAt(rows(screen).indexOf(name)).performLongClick();
		// Runs what the long click posted, such as marking the row as chosen, before the next tap
		// reads that choice.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tap(Fragment screen, int id) {
		screen.getView().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types into the dialog now showing, and returns it. */
	private static Dialog dialogType(int id, String text) {
		// Only the newest dialog is reached, so the dialog must already be open, as after tap(...,
		// R.id.btn_add) or an Edit tap.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(id)).setText(text);
		return dialog;
	}

	private static void press(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the server holds for the account logged in to the app. */
	private static Object server(Activity activity, String path) throws Exception {
		// The result is a parsed JSON value; callers cast it to JSONArray for "shopping" and to
		// JSONObject for a list's items.
		return call(auth(activity), "GET", path, null);
	}

	private static JSONArray serverLists(Activity activity) throws Exception {
		return (JSONArray) server(activity, "shopping");
	}

	/** The server's items of a list, as "amount unit item". */
	private static List<String> texts(Activity activity, int listId) throws Exception {
		// The items endpoint answers with an object whose ShoppingItems array holds the list's
		// items in the order the server gives them.
		JSONArray held = ((JSONObject) server(activity, "shopping/" + listId + "/shoppingitem")).getJSONArray("ShoppingItems");
		List<String> texts = new ArrayList<>();
		// Runs of spaces are collapsed, so an empty unit drops out: Amount "3.0", Unit "", Item
		// "eggs" gives "3.0  eggs" and then "3.0 eggs".
		for (int i = 0; i < held.length(); i++)
			texts.add((held.getJSONObject(i).getString("Amount") + " " + held.getJSONObject(i).getString("Unit") + " "
					+ held.getJSONObject(i).getString("Item")).replaceAll(" +", " "));
		return texts;
	}

	/** The item rows shown (the blank first row left out), as the user reads them. */
	private static List<String> items(Fragment screen) {
		ListView list = (ListView) screen.getView().findViewById(R.id.listView_title);
		shadowOf(list).populateItems();
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Each item row's text sits in titleTv; the blank first row trims to an empty string
			// and is skipped.
			String text = ((TextView) list.getChildAt(i).findViewById(R.id.titleTv)).getText().toString();
			if (!text.trim().isEmpty())
				texts.add(text.trim().replaceAll(" +", " "));
		}
		return texts;
	}

	/** The item row showing this text; a long press on a row reaches the list's listener. */
	private static View itemRow(Fragment screen, String text) {
		ListView list = (ListView) screen.getView().findViewById(R.id.listView_title);
		// The +1 steps over the blank first row that items() leaves out: "3 eggs" at index 1 of
		// items() is child 2 of the list.
		return list.getChildAt(items(screen).indexOf(text) + 1);
	}

	private static void longPressItem(Fragment screen, String text) {
		ListView list = (ListView) screen.getView().findViewById(R.id.listView_title);
		View row = itemRow(screen, text);
		int position = list.indexOfChild(row);
		// The list's own listener is called with the child index as both position and id, the
		// index counting the blank first row, as a real long press would pass it.
		list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean ticked(Fragment screen, String text) {
		// Reads the tick from the row's checkbox as now drawn, so callers read it after the screen
		// has refreshed.
		return ((CheckBox) itemRow(screen, text).findViewById(R.id.titlecheckbox)).isChecked();
	}

	private static MyShoppingListItem openList(MainFragmentActivity main, Fragment lists, String name)
			throws Exception {
		ListView list = (ListView) lists.getView().findViewById(R.id.listView_title);
		// A tap on a list's row opens its items screen, which must then be on top for the cast
		// below.
		list.getChildAt(rows(lists).indexOf(name)).performClick();
		MyShoppingListItem items = (MyShoppingListItem) current(main);
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return items;
	}

	private static void newList(FragmentShopingList lists, String name) throws Exception {
		tap(lists, R.id.btn_add);
		// The add dialog opened by btn_add takes the name in edt_Item and is confirmed with its
		// own btn_add.
		press(dialogType(R.id.edt_Item, name), R.id.btn_add);
		// Done only when the new name is among the rows; the toast that goes with it stays for the
		// caller to check.
		waitUntil(() -> rows(lists).contains(name));
	}

	private static void addItem(Fragment items, String text) throws Exception {
		tap(items, R.id.btn_add);
		press(dialogType(R.id.edt_Item, text), R.id.btn_add);
		// Waits on the success toast, then clears it so a later wait for the same text needs a new
		// toast and cannot pass on this one.
		waitForToast("Item added successfully");
		ShadowToast.reset();
		// Returns only once the add dialog has closed, so the next tap does not find it as the
		// latest dialog.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** The recipe detail and the tests fill it; the next test starts without it. */
	@After
	public void forgetTheRecipesIngredients() {
		FragmentDetailRecipe.ingredientList = null;
	}

	@Test
	public void createsRenamesSortsAndDeletesShoppingLists() throws Exception {
		// A new account starts with no lists, which is why the first load reports "No Shopping
		// List found."
		String email = newAccount();
		MainFragmentActivity main = loginToMain(email);
		FragmentShopingList lists = openLists(main);
		assertEquals("No Shopping List found.", ShadowToast.getTextOfLatestToast());

		newList(lists, "Weekend");
		assertEquals("Shopping List added successfully", ShadowToast.getTextOfLatestToast());

		tap(lists, R.id.btn_add);
		// Cyrillic text checks that a non-ASCII name reaches the server and comes back unchanged.
		Dialog add = dialogType(R.id.edt_Item, "Вечеринка");
		// Ticking the keep-offline box shows a tip alert at once; the add dialog stays open behind
		// it and is confirmed after the tip is dismissed.
		press(add, R.id.chechBox);
		assertEquals("Tip: Press the Sync button in the main menu to download changes for offline use",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		press(add, R.id.btn_add);
		waitUntil(() -> rows(lists).size() == 2);
		JSONArray onServer = serverLists(main);
		// Index 1 is expected to be the list just added, Weekend being at index 0.
		assertEquals("Вечеринка", onServer.getJSONObject(1).getString("Name"));
		// Only the list added with the box ticked is kept offline, so the local table holds one
		// row, whose column 1 is the server Id.
		Cursor kept = new DBHelper(main).getAllShopingListData(email);
		assertTrue(kept.moveToFirst());
		assertEquals(onServer.getJSONObject(1).getInt("Id"), kept.getInt(1));
		assertEquals(1, kept.getCount());

		longPress(lists, "Вечеринка");
		tap(lists, R.id.LinearLayoutEdit);
		// An empty name is refused with a toast and the dialog stays open, so the same dialog
		// takes the next name.
		Dialog rename = dialogType(R.id.edt_Item, "");
		press(rename, R.id.btn_save);
		assertEquals("Please enter name", ShadowToast.getTextOfLatestToast());
		dialogType(R.id.edt_Item, "Barbecue");
		press(rename, R.id.btn_save);
		waitForToast("Shopping list updated successfully");
		waitUntil(() -> rows(lists).contains("Barbecue"));
		kept = new DBHelper(main).getAllShopingListData(email);
		kept.moveToFirst();
		// Column 2 of the kept row holds the name, so the rename reached the local copy as well as
		// the server.
		assertEquals("Barbecue", kept.getString(2));

		// Each header tap reverses its order: the first name tap puts Weekend before Barbecue and
		// the next puts Barbecue first; the date header first shows the older list, Weekend,
		// first.
		tap(lists, R.id.tv_name_header);
		waitUntil(() -> rows(lists).equals(Arrays.asList("Weekend", "Barbecue")));
		tap(lists, R.id.tv_name_header);
		waitUntil(() -> rows(lists).equals(Arrays.asList("Barbecue", "Weekend")));
		tap(lists, R.id.tv_date_header);
		waitUntil(() -> rows(lists).equals(Arrays.asList("Weekend", "Barbecue")));
		tap(lists, R.id.tv_date_header);
		waitUntil(() -> rows(lists).equals(Arrays.asList("Barbecue", "Weekend")));

		longPress(lists, "Weekend");
		// Offline, Delete is refused at once with an alert, before any confirmation is asked.
		setOnline(false);
		tap(lists, R.id.LinearLayoutDelete);
		assertEquals("You are currently offline. Shopping list can only be deleted in online mode.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		setOnline(true);
		tap(lists, R.id.LinearLayoutDelete);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Click 'Yes' to Delete 'Weekend'!", shadowOf(confirm).getMessage().toString());
		// Only the confirm dialog's positive button sends the delete; the toast and the single
		// remaining row follow.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("Your shopping list deleted successfully.");
		waitUntil(() -> rows(lists).equals(Arrays.asList("Barbecue")));
		JSONArray left = serverLists(main);
		assertEquals(1, left.length());
		assertEquals("Barbecue", left.getJSONObject(0).getString("Name"));
		// restore(main) rebuilds the activity; the new lists screen loads from the server again
		// and shows just Barbecue.
		FragmentShopingList again = (FragmentShopingList) current(restore(main));
		waitUntil(() -> rows(again).equals(Arrays.asList("Barbecue")));

		// The reloaded rows ask for a new choice; offline, a list kept offline takes a rename, and
		// a delete confirmed after the connection dropped marks it for the sync.
		tap(lists, R.id.LinearLayoutDelete);
		// After the reload no row is chosen, so Delete gives the no-row alert until Barbecue is
		// long-pressed again.
		assertEquals(NO_ROW, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		longPress(lists, "Barbecue");
		setOnline(false);
		tap(lists, R.id.LinearLayoutEdit);
		press(dialogType(R.id.edt_Item, "Grill"), R.id.btn_save);
		// The offline rename shows at once with no wait, since it changes only the kept copy.
		assertEquals(Arrays.asList("Grill"), rows(lists));
		setOnline(true);
		tap(lists, R.id.tv_name_header);
		// Back online, the header tap reloads from the server, which still holds Barbecue.
		waitUntil(() -> rows(lists).equals(Arrays.asList("Barbecue")));
		longPress(lists, "Barbecue");
		tap(lists, R.id.LinearLayoutDelete);
		setOnline(false);
		// The connection drops between the Delete tap and the confirmation, so the confirmed
		// delete goes to the local delete table.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// One row in the delete table means the delete is queued for the next sync.
		waitUntil(() -> new DBHelper(main).getDeleteShopingListData(email).getCount() == 1);
	}

	@Test
	public void addsEditsChecksSortsAndDeletesItems() throws Exception {
		String email = newAccount();
		MainFragmentActivity main = loginToMain(email);
		FragmentShopingList lists = openLists(main);
		newList(lists, "Weekend");
		// Weekend is the account's only list, at index 0 of the server's array.
		int listId = serverLists(main).getJSONObject(0).getInt("Id");
		// Kept offline too, so the items are mirrored in the local database.
		DBHelper db = new DBHelper(main);
		// Adds Weekend to the local online-list table under its server Id, so the items screen
		// mirrors its items into the local database.
		db.insertOnlineShopingListTable(listId, email, "Weekend", "2020-01-05T10:00:00", "2020-01-05T10:00:00", false, "s");

		MyShoppingListItem items = openList(main, lists, "Weekend");
		// The lists' screen asks for a sync while it is shown, not from this one.
		db.insertInCookbookTable("Camping", "", "", "2020-01-05T10:00:00", "2020-01-05T10:00:00", 2, email, 1, "a");
		// With uploadFlag cleared and six seconds idled on the items screen, no sync prompt must
		// appear; the cookbook row is then removed so it does not touch the rest of the test.
		HomeFragment.uploadFlag = false;
		ShadowAlertDialog.reset();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		db.getWritableDatabase().delete("cookbook", "title=?", new String[] { "Camping" });
		// The empty list sorts both ways.
		for (int i = 0; i < 2; i++) {
			tap(items, R.id.orderbyTv);
			tap(items, R.id.orderByName);
		}
		tap(items, R.id.btn_add);
		// An empty item is refused with a toast; the dialog stays open, so the test dismisses it
		// before adding.
		press(dialogType(R.id.edt_Item, ""), R.id.btn_add);
		assertEquals("Please enter Item", ShadowToast.getTextOfLatestToast());
		ShadowDialog.getLatestDialog().dismiss();
		addItem(items, "milk");
		addItem(items, "3 eggs");
		addItem(items, "2 cups flour");
		// Rows appear in the order they were added.
		assertEquals(Arrays.asList("milk", "3 eggs", "2 cups flour"), items(items));

		longPressItem(items, "2 cups flour");
		tap(items, R.id.LinearLayoutEdit);
		// The edit dialog splits the item into fields; amount 2.5 and unit kg with item flour show
		// as "2.5 kg flour".
		Dialog edit = dialogType(R.id.edt_amount, "2.5");
		dialogType(R.id.edt_unit, "kg");
		dialogType(R.id.edt_store, "Market");
		dialogType(R.id.edt_cost, "3.5");
		press(edit, R.id.btn_save);
		waitForToast("Shopping item updated successfully");
		ShadowToast.reset();
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing() && items(items).contains("2.5 kg flour"));

		// After an edit, a check-off goes to its own row.
		itemRow(items, "3 eggs").findViewById(R.id.titlecheckbox).performClick();
		waitForToast("Shopping item updated successfully");
		// Purchase ticks the chosen row and saves it, keeping the other ticks; again, it unticks.
		longPressItem(items, "2.5 kg flour");
		// Purchase sets the chosen row's tick on the first pass and clears it on the second, while
		// 3 eggs stays ticked both times.
		for (boolean tick : new boolean[] { true, false }) {
			ShadowToast.reset();
			tap(items, R.id.LinearLayoutPurchage);
			waitForToast("Shopping item updated successfully");
			assertEquals(tick, ticked(items, "2.5 kg flour"));
			assertTrue(ticked(items, "3 eggs"));
		}

		tap(items, R.id.orderbyTv);
		tap(items, R.id.orderByName);
		// Order by name sorts on the item text: eggs, flour, milk; a second choice reverses it.
		assertEquals(Arrays.asList("3 eggs", "2.5 kg flour", "milk"), items(items));
		assertTrue(ticked(items, "3 eggs"));
		tap(items, R.id.orderbyTv);
		tap(items, R.id.orderByName);
		assertEquals(Arrays.asList("milk", "2.5 kg flour", "3 eggs"), items(items));

		longPressItem(items, "milk");
		// Delete asks for confirmation; only the positive button removes milk.
		tap(items, R.id.LinearLayoutDelete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("Your item deleted");
		waitUntil(() -> items(items).size() == 2);
		// After a delete no row stays chosen, so a second Delete gives the no-row alert.
		tap(items, R.id.LinearLayoutDelete);
		assertEquals(NO_ROW, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// getLocalRowId turns the server list Id into the local row id that keys the kept items.
		Cursor local = db.getLocalRowId(email, listId);
		local.moveToFirst();
		Cursor kept = db.getAllShopingItemData(email, local.getInt(0));
		assertEquals(2, kept.getCount());
		kept.moveToLast();
		// Column 8 of the last kept item holds the cost saved by the edit, 3.5.
		assertEquals("3.5", kept.getString(8));

		tap(items, R.id.btn_back);
		FragmentShopingList back = (FragmentShopingList) current(main);
		// Back on the lists screen, Weekend is the only row once it has loaded.
		waitUntil(() -> rows(back).size() == 1);
		MyShoppingListItem again = openList(main, back, "Weekend");
		assertEquals(Arrays.asList("3 eggs", "2.5 kg flour"), items(again));
		ExpandableListView shown = (ExpandableListView) again.getView().findViewById(R.id.listView_title);
		// Group 2 is the flour row, group 0 being the blank first row; its child view shows the
		// cost 3.5 with two decimals, "3.50".
		assertEquals("3.50", ((TextView) shown.getExpandableListAdapter().getChildView(2, 0, false, null, shown)
				.findViewById(R.id.costTv)).getText().toString());
		// An edit in a freshly opened list keeps the row's own tick.
		longPressItem(again, "3 eggs");
		tap(again, R.id.LinearLayoutEdit);
		press(dialogType(R.id.edt_amount, "4"), R.id.btn_save);
		waitForToast("Shopping item updated successfully");
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing() && items(again).contains("4 eggs"));
		// The edited row keeps the tick it had before the edit.
		assertTrue(((CheckBox) itemRow(again, "4 eggs").findViewById(R.id.titlecheckbox)).isChecked());
		JSONArray held = ((JSONObject) server(main, "shopping/" + listId + "/shoppingitem"))
				.getJSONArray("ShoppingItems");
		assertEquals(2, held.length());
		// On the server eggs are had and flour is not, having been unticked by the second
		// Purchase.
		assertTrue(held.getJSONObject(0).getBoolean("Have"));
		JSONObject flour = held.getJSONObject(1);
		assertFalse(flour.getBoolean("Have"));
		// Amount, unit, store and cost all reached the server: "2.5", "kg", "Market" and 3.5 give
		// "2.5 kg Market 3.5".
		assertEquals("2.5 kg Market 3.5", flour.getString("Amount") + " " + flour.getString("Unit") + " "
				+ flour.getString("StoreLocation") + " " + flour.getDouble("Cost"));

		// Amounts of 1000 and more load; offline, a check-off and an edit reach the kept copies, and
		// back online a check-off goes to its own row.
		addItem(again, "1000.5 g sugar");
		assertTrue(items(again).contains("1000.5 g sugar"));
		setOnline(false);
		// Offline, the check-off and the edit change only the kept copies and show at once, with
		// no toast to wait for.
		itemRow(again, "1000.5 g sugar").findViewById(R.id.titlecheckbox).performClick();
		longPressItem(again, "4 eggs");
		tap(again, R.id.LinearLayoutEdit);
		press(dialogType(R.id.edt_amount, "5"), R.id.btn_save);
		assertEquals(Arrays.asList("5 eggs", "2.5 kg flour", "1000.5 g sugar"), items(again));
		assertTrue(ticked(again, "1000.5 g sugar"));
		setOnline(true);
		ShadowToast.reset();
		// Back online, ticking flour must mark index 1, flour's own row, as had on the server.
		itemRow(again, "2.5 kg flour").findViewById(R.id.titlecheckbox).performClick();
		waitForToast("Shopping item updated successfully");
		assertTrue(((JSONObject) server(main, "shopping/" + listId + "/shoppingitem")).getJSONArray("ShoppingItems")
				.getJSONObject(1).getBoolean("Have"));

		// Brought back by the system after its process was stopped, the list shows again.
		Bundle saved = new Bundle();
		// Saves the activity's state as the system would, then builds a new activity from that
		// bundle, which must bring the items screen back with all three items.
		new Instrumentation().callActivityOnSaveInstanceState(main, saved);
		MainFragmentActivity restored = Robolectric.buildActivity(MainFragmentActivity.class).setup(saved).get();
		waitUntil(() -> items(current(restored)).size() == 3);
	}

	/**
	 * Builds one entry in the map form FragmentDetailRecipe.ingredientList holds: a numeric
	 * amount, a fraction string, a unit and the text.
	 */
	private static HashMap<String, Object> ingredient(double amount, String fraction, String unit, String text) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("ing_amount", amount);
		map.put("ing_frac_amount", fraction);
		map.put("ing_Unit", unit);
		map.put("ing_text", text);
		return map;
	}

	@Test
	public void addsARecipesIngredientsToAChosenList() throws Exception {
		String email = newAccount();
		MainFragmentActivity main = loginToMain(email);
		FragmentShopingList lists = openLists(main);
		newList(lists, "Weekend");
		int listId = serverLists(main).getJSONObject(0).getInt("Id");
		// A list made offline and not yet synced stays while AddListActivity loads the server's.
		// Weekend is kept offline too.
		DBHelper db = new DBHelper(main);
		// Weekend is kept offline under its server Id with status "s"; Picnic exists only locally
		// with status "c" and one item.
		db.insertOnlineShopingListTable(listId, email, "Weekend", "2020-01-05T10:00:00", "2020-01-05T10:00:00", false, "s");
		db.insertCreateShopingListTable(email, "Picnic", "2020-01-05T10:00:00", "2020-01-05T10:00:00", false, "c");
		Cursor picnic = db.getCreatedShopingListData(email);
		picnic.moveToFirst();
		db.insertCreateShopingItemTable(email, picnic.getInt(0), "milk", "1", "l", "", "", "", "", false, "c");

		// As the recipe detail fills it from the recipe (a null unit arrives as "null").
		FragmentDetailRecipe.ingredientList = new ArrayList<>(Arrays.asList(ingredient(2, "", "cup", "flour"),
				ingredient(0, "1/2", "tsp", "salt"), ingredient(3, "", "null", "eggs")));
		// AddListActivity is started with the stored auth value as an extra, as the app hands it
		// over.
		String auth = main.getSharedPreferences("raltaria", 0).getString("auth", "");
		AddListActivity add = Robolectric.buildActivity(AddListActivity.class,
				new Intent(main, AddListActivity.class).putExtra("auth", auth)).setup().get();
		ListView choices = (ListView) add.findViewById(R.id.listView_title);
		// Only the server's list is offered; the local-only Picnic is not, yet its item stays in
		// the local table.
		waitUntil(() -> choices.getAdapter() != null && choices.getAdapter().getCount() == 1);
		assertEquals(1, db.getAllShopingItemData(email, picnic.getInt(0)).getCount());
		// Done with no list chosen is refused with a toast and the screen stays open.
		click(add, R.id.btn_done);
		assertEquals("Please select shopping list.", ShadowToast.getTextOfLatestToast());
		shadowOf(choices).populateItems();
		choices.getChildAt(0).performClick();
		// The items' answers come in one at a time: the screen closes after the last, with no
		// item's progress dialog left showing.
		List<Runnable> answers = new ArrayList<>();
		// Queued AsyncTask work is kept in answers instead of being run, so each answer can be
		// released one by one.
		ShadowPausedAsyncTask.overrideExecutor(answers::add);
		click(add, R.id.btn_done);
		// The first queued task, once its result is posted, queues three more, one for each
		// ingredient; the normal executor is restored before they run.
		answers.remove(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowPausedAsyncTask.overrideExecutor(null);
		assertEquals(3, answers.size());
		answers.remove(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Item added successfully", ShadowToast.getTextOfLatestToast());
		// After one item's answer the toast shows but the screen stays open, since two answers are
		// still queued.
		assertFalse(add.isFinishing());
		answers.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
		// The screen closes only after the last answer, and none of the progress dialogs it showed
		// is left showing.
		assertTrue(add.isFinishing());
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		assertEquals(3, ((JSONObject) server(main, "shopping/" + listId + "/shoppingitem"))
				.getJSONArray("ShoppingItems").length());

		MyShoppingListItem items = openList(main, lists, "Weekend");
		// The three ingredients show on the list in the order they were given.
		assertEquals(Arrays.asList("2 cup flour", "1/2 tsp salt", "3 eggs"), items(items));

		// Chosen online, the list kept offline takes the items when the connection drops before Done.
		AddListActivity again = Robolectric.buildActivity(AddListActivity.class,
				new Intent(main, AddListActivity.class).putExtra("auth", auth)).setup().get();
		ListView offered = (ListView) again.findViewById(R.id.listView_title);
		waitUntil(() -> offered.getAdapter() != null && offered.getAdapter().getCount() == 1);
		shadowOf(offered).populateItems();
		offered.getChildAt(0).performClick();
		// The list is chosen online and the connection drops before Done, so the items go to the
		// kept copy of Weekend.
		setOnline(false);
		click(again, R.id.btn_done);
		Cursor weekend = db.getLocalRowId(email, listId);
		weekend.moveToFirst();
		// Six kept items: the three added before plus the three added offline now.
		assertEquals(6, db.getAllShopingItemData(email, weekend.getInt(0)).getCount());
	}

	@Test
	public void addsARecipesIngredientsFromItsDetailToAnExistingAndToANewList() throws Exception {
		String email = newAccount();
		Cookbooks.Cookbook family = SERVER.cookbooks.named(email, "Family", Cookbooks.OWN);
		SERVER.recipes.add(family, "Toast");
		// Toast has no ingredients and Pancakes has three; the third has neither fraction nor
		// unit.
		SERVER.recipes.add(family, "Pancakes").ingredient("I", 2, null, "cup", "flour", "sifted")
				.ingredient("I", 0, "1/2", "tsp", "salt", null).ingredient("I", 3, null, null, "eggs", null);
		MainFragmentActivity main = loginToMain(email);
		String auth = main.getSharedPreferences("raltaria", 0).getString("auth", "");
		// Weekend is made straight on the server, so the lists screen has not loaded it before.
		int weekend = ((JSONObject) call(auth, "POST", "shopping", "{\"Name\":\"Weekend\"}")).getInt("Id");
		click(main, R.id.linearLayoutMYRECIPES);
		AdapterView<?> recipes = main.findViewById(R.id.listView_title);
		waitUntil(() -> TestSupport.rows(recipes, R.id.tv_name).size() == 2);
		TestSupport.row(recipes, R.id.tv_name, "Toast").performClick();
		// Toast's detail fills the static list with an empty list, not null, which both add
		// entries then refuse.
		waitUntil(() -> FragmentDetailRecipe.ingredientList != null && FragmentDetailRecipe.ingredientList.isEmpty());
		for (int entry : new int[] { R.id.tv_existing_list, R.id.tv_new_list }) {
			ShadowToast.reset();
			click(main, R.id.LinearLayoutAddtoShoping);
			press(ShadowDialog.getLatestDialog(), entry);
			assertEquals("Please add ingredient", ShadowToast.getTextOfLatestToast());
		}
		// Neither refused entry started another activity.
		assertNull(shadowOf(main).getNextStartedActivity());

		click(main, R.id.btn_back);
		AdapterView<?> again = main.findViewById(R.id.listView_title);
		waitUntil(() -> TestSupport.rows(again, R.id.tv_name).size() == 2);
		TestSupport.row(again, R.id.tv_name, "Pancakes").performClick();
		waitUntil(() -> TestSupport.rows(main.findViewById(R.id.ingredientListview), R.id.tv_name).size() == 3);

		click(main, R.id.LinearLayoutAddtoShoping);
		press(ShadowDialog.getLatestDialog(), R.id.tv_existing_list);
		// next(main, ...) takes the activity the existing-list entry started.
		AddListActivity add = next(main, AddListActivity.class);
		ListView choices = (ListView) add.findViewById(R.id.listView_title);
		waitUntil(() -> choices.getAdapter() != null && choices.getAdapter().getCount() == 1);
		shadowOf(choices).populateItems();
		choices.getChildAt(0).performClick();
		click(add, R.id.btn_done);
		waitForToast("Item added successfully");
		assertTrue(add.isFinishing());
		// The server keeps recipe amounts as decimals, so "2.0" and "3.0" appear here, while the
		// screen shows "2" and "3".
		List<String> expected = Arrays.asList("2.0 cup flour", "1/2 tsp salt", "3.0 eggs");
		waitUntil(() -> texts(main, weekend).size() == 3);
		assertEquals(expected, texts(main, weekend));

		click(main, R.id.LinearLayoutAddtoShoping);
		press(ShadowDialog.getLatestDialog(), R.id.tv_new_list);
		// An empty name is refused, so the add is begun again from the detail screen.
		press(dialogType(R.id.edt_Item, ""), R.id.btn_add);
		assertEquals("Please enter Item", ShadowToast.getTextOfLatestToast());
		click(main, R.id.LinearLayoutAddtoShoping);
		press(ShadowDialog.getLatestDialog(), R.id.tv_new_list);
		press(dialogType(R.id.edt_Item, "Pancake day"), R.id.btn_add);
		// Adding to a new list ends on the lists screen, where the new list must appear.
		waitUntil(() -> current(main) instanceof FragmentShopingList);
		FragmentShopingList lists = (FragmentShopingList) current(main);
		waitUntil(() -> rows(lists).contains("Pancake day"));
		// Index 1 is the new list, Weekend being at index 0.
		int made = serverLists(main).getJSONObject(1).getInt("Id");
		waitUntil(() -> texts(main, made).size() == 3);
		assertEquals(expected, texts(main, made));
		MyShoppingListItem items = openList(main, lists, "Pancake day");
		assertEquals(Arrays.asList("2 cup flour", "1/2 tsp salt", "3 eggs"), items(items));
	}
}
