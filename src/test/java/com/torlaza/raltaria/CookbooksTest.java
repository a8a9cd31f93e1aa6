/*
 * Drives the cookbook screens end to end under Robolectric against the stub server in SERVER,
 * checking both what the screens show and what the server then holds. Each test makes fresh
 * accounts, logs in and opens the list through the cookbooks tab. The helpers find rows by text,
 * long-press them for Edit or Delete, and answer alerts. Tests that change the online flag or the
 * server's reachability restore it in a finally block.
 */
package com.torlaza.raltaria;

import static com.torlaza.raltaria.TestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.raltaria.database.DBHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.Cookbooks;
import stubserver.Cookbooks.Cookbook;
import stubserver.Recipes.Recipe;

@RunWith(RobolectricTestRunner.class)
public class CookbooksTest {

	private static AdapterView<?> list(Activity main) {
		return main.findViewById(R.id.listView_title);
	}

	/** On the cookbook list: makes one through the add button and waits until the list shows it. */
	private static void create(MainFragmentActivity main, String name) throws Exception {
		click(main, R.id.btn_add);
		type(main, R.id.cookbookname, name);
		click(main, R.id.btn_save);
		// The wait ends only when the list screen is current and shows the new name, so a caller
		// can act on that row at once.
		waitUntil(() -> current(main) instanceof FragmentCookBooks && rows(list(main), R.id.tv_name).contains(name));
	}

	private static List<String> mine(List<String> rows, List<String> mine) {
		// Keeps the rows that are among the given names, in the order the screen shows them; rows
		// Zed, Cakes, Apples with names Apples, Cakes give Cakes, Apples.
		return rows.stream().filter(mine::contains).collect(Collectors.toList());
	}

	private static Cookbook onServer(String owner, String name) {
		// Matches owner and name among all cookbooks on the server and gives null when none
		// matches, which is how the delete check sees that a cookbook is gone.
		return SERVER.cookbooks.all.values().stream().filter(c -> owner.equals(c.owner) && c.name.equals(name))
				.findFirst().orElse(null);
	}

	/** Long-presses the row and taps Edit or Delete in the top bar. */
	private static void act(MainFragmentActivity main, String name, int action) {
		row(list(main), R.id.tv_name, name).performLongClick();
		click(main, action);
	}

	private static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Waits for the alert with that message and taps its positive button. */
	private static void answer(String message) throws Exception {
		// Checks the message text as well, since an earlier dialog can still be the latest one
		// until the expected alert appears.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && message.equals(alert()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the click posted to the main looper, so the action the button starts has begun
		// before the caller waits on its result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsSortsShowsOpensAndDeletesCookbooks() throws Exception {
		String email = newAccount();
		SERVER.setSubscriptionLevel(email, 50);
		// Adds a cookbook with no owner directly on the server; by its name and age it falls
		// between the account's own cookbooks in the sorts below.
		SERVER.cookbooks.named(null, "Basics", 3);
		MainFragmentActivity main = loginToMain(email);
		click(main, R.id.linearLayoutCOOKBOOKS);
		for (String name : new String[] { "Bread", "Cakes", "Apples" })
			create(main, name);
		Recipe rye = SERVER.recipes.add(onServer(email, "Bread"), "Rye");
		Recipe sponge = SERVER.recipes.add(onServer(email, "Cakes"), "Sponge");

		// Each row is the order after one more click on the matching header: the first name click
		// gives Z to A, the second A to Z, the two date clicks give creation order (Basics, Bread,
		// Cakes, Apples) and its reverse, and the type click puts the own cookbooks A to Z before
		// Basics.
		String[][] sorts = { { "Cakes", "Bread", "Basics", "Apples" }, { "Apples", "Basics", "Bread", "Cakes" },
				{ "Basics", "Bread", "Cakes", "Apples" }, { "Apples", "Cakes", "Bread", "Basics" },
				{ "Apples", "Bread", "Cakes", "Basics" } };
		int[] headers = { R.id.tv_name_header, R.id.tv_name_header, R.id.tv_date_header, R.id.tv_date_header, R.id.tv_Type };
		// Level 50 sees every collection on the server, also those of other tests.
		List<String> mine = Arrays.asList(sorts[0]);
		for (int i = 0; i < sorts.length; i++) {
			click(main, headers[i]);
			List<String> expected = Arrays.asList(sorts[i]);
			waitUntil(() -> mine(rows(list(main), R.id.tv_name), mine).equals(expected));
		}

		click(main, R.id.pictureTitleTv);
		AdapterView<?> grid = main.findViewById(R.id.cookbookgridview);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.linearLayout_title).getVisibility());
		// The grid keeps the last sort chosen in the list, the type order.
		assertEquals(Arrays.asList(sorts[4]), mine(rows(grid, R.id.imagetextTv), mine));
		click(main, R.id.pictureTitleTv);
		assertEquals(View.VISIBLE, main.findViewById(R.id.linearLayout_title).getVisibility());

		act(main, "Cakes", R.id.LinearLayoutDelete);
		answer("Are you sure you want to delete the cookbook 'Cakes'? This will permanently delete all recipes associated with this cookbook.");
		waitForToast("Your cookbook deleted successfully.");
		waitUntil(() -> !rows(list(main), R.id.tv_name).contains("Cakes"));
		// The server loses the cookbook and, checked next, the recipe Sponge filed in it, as the
		// dialog warned.
		assertEquals(null, onServer(email, "Cakes"));
		assertFalse(SERVER.recipes.all.containsKey(sponge.id));
		// After the delete no row is chosen, so Edit answers with the selection alert instead of
		// opening a screen.
		click(main, R.id.LinearLayoutEdit);
		assertTrue(alert().endsWith(" must be selected. To select a row, touch and hold the row for 1-2 seconds."));

		row(list(main), R.id.tv_name, "Bread").performClick();
		waitUntil(() -> current(main) instanceof FragmentMyRecipes && rows(list(main), R.id.tv_name).contains("Rye"));
		assertEquals(Arrays.asList("Rye"), rows(list(main), R.id.tv_name));
		click(main, R.id.btn_add);
		assertTrue(current(main) instanceof FragmentCreateRecipe1);
		// The opened cookbook's id and name stay in FragmentMyRecipes' static fields while the
		// create screen shows it preselected.
		assertEquals(onServer(email, "Bread").id, FragmentMyRecipes.cat_recipe_id);
		assertEquals("Bread", FragmentMyRecipes.cat_recipe_name);
		Spinner cookbooks = main.findViewById(R.id.cookbookSpinner);
		waitUntil(() -> "Bread".equals(cookbooks.getSelectedItem()));
		type(main, R.id.edtName, "Sourdough");
		click(main, R.id.btn_next);
		waitUntil(() -> current(main) instanceof FragmentCreateRecipe2);
		// Next already stores the recipe on the server, filed under the same Bread object that
		// onServer returns.
		assertTrue(SERVER.recipes.all.values().stream()
				.anyMatch(r -> r.name.equals("Sourdough") && r.cookbooks.get(0) == onServer(email, "Bread")));
		assertTrue(SERVER.recipes.all.containsKey(rye.id));
	}

	@Test
	public void createsACookbookWithDescriptionAndCover() throws Exception {
		String email = newAccount();
		MainFragmentActivity main = loginToMain(email);
		click(main, R.id.linearLayoutCOOKBOOKS);
		click(main, R.id.btn_add);
		// The list asks for a sync while it is shown, not from this screen.
		new DBHelper(main).insertInCookbookTable("Camping", "", "", "2020-01-05T10:00:00", "2020-01-05T10:00:00", 2, email, 1, "a");
		// With an offline cookbook in the local table and the upload flag cleared, the six idle
		// seconds show that no sync prompt comes while the create screen is open.
		HomeFragment.uploadFlag = false;
		// Clears earlier dialogs so the null check sees only those raised during the wait.
		ShadowAlertDialog.reset();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		click(main, R.id.btn_save);
		// Saving with an empty name is refused with a toast and leaves the screen open.
		waitForToast("Please enter cookbook name.");
		type(main, R.id.cookbookname, "Picnic");
		type(main, R.id.cookbookdescription, "Food for the park");
		click(main, R.id.coverimage);
		// The cover tap starts a content picker for a result; the test answers it with a temporary
		// 13 by 9 PNG file.
		Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		File png = File.createTempFile("cover", ".png");
		png.deleteOnExit();
		Files.write(png.toPath(), png(13, 9));
		shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		click(main, R.id.btn_save);
		waitUntil(() -> current(main) instanceof FragmentCookBooks && rows(list(main), R.id.tv_name).contains("Picnic"));
		// The offline cookbook inserted earlier is what makes the sync prompt appear once the list
		// is back.
		answer("Please click on the Sync button to sync your offline contents.");

		Cookbook picnic = onServer(email, "Picnic");
		assertEquals("Food for the park", picnic.description);
		// The server stores the cover as the file's exact bytes.
		assertArrayEquals(Files.readAllBytes(png.toPath()), picnic.cover);
		click(main, R.id.pictureTitleTv);
		AdapterView<?> grid = main.findViewById(R.id.cookbookgridview);
		ImageView cover = row(grid, R.id.imagetextTv, "Picnic").findViewById(R.id.image);
		// Checks the 13 by 9 size so that only the uploaded cover, not some other bitmap in the
		// tile, ends the wait.
		waitUntil(() -> cover.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 13
				&& ((BitmapDrawable) cover.getDrawable()).getBitmap().getHeight() == 9);
	}

	@Test
	public void editsAndSharesACookbookThatTheMemberSeesWithTheSharedPermission() throws Exception {
		String owner = newAccount(), member = newAccount();
		MainFragmentActivity main = loginToMain(owner);
		click(main, R.id.linearLayoutCOOKBOOKS);
		create(main, "Family");
		create(main, "Secret");
		act(main, "Family", R.id.LinearLayoutEdit);
		assertEquals("Family", ((EditText) main.findViewById(R.id.cookbookname)).getText().toString());
		type(main, R.id.cookbookname, "Family Meals");
		type(main, R.id.cookbookdescription, "Sunday dinners");
		// Family is shared with the permission box ticked and Secret with it as loaded, which the
		// server records as READ_WRITE and READ_ONLY.
		type(main, R.id.shareemails, member);
		((CheckBox) main.findViewById(R.id.sharepermission)).setChecked(true);
		click(main, R.id.btn_save);
		waitUntil(() -> current(main) instanceof FragmentCookBooks && rows(list(main), R.id.tv_name).contains("Family Meals"));
		// Reaches the grid through the filter menu this time, showing that a long-press in the
		// grid also chooses the row for Edit.
		click(main, R.id.filterbutton);
		click(main, R.id.btn_pic);
		row(main.findViewById(R.id.cookbookgridview), R.id.imagetextTv, "Secret").performLongClick();
		click(main, R.id.LinearLayoutEdit);
		assertEquals("Secret", ((EditText) main.findViewById(R.id.cookbookname)).getText().toString());
		type(main, R.id.shareemails, member);
		click(main, R.id.btn_save);
		waitUntil(() -> current(main) instanceof FragmentCookBooks && rows(list(main), R.id.tv_name).contains("Secret"));
		Cookbook family = onServer(owner, "Family Meals"), secret = onServer(owner, "Secret");
		assertEquals("Sunday dinners", family.description);
		assertEquals(Arrays.asList(member), family.members);
		assertEquals(Cookbooks.READ_WRITE, family.sharePermission);
		assertEquals(Arrays.asList(member), secret.members);
		assertEquals(Cookbooks.READ_ONLY, secret.sharePermission);
		// Soup is added only after the sharing, so the member can see it only through the server.
		SERVER.recipes.add(secret, "Soup");

		MainFragmentActivity other = loginToMain(member);
		click(other, R.id.linearLayoutCOOKBOOKS);
		waitUntil(() -> rows(list(other), R.id.tv_name).containsAll(Arrays.asList("Family Meals", "Secret")));
		act(other, "Secret", R.id.LinearLayoutEdit);
		// With read-only sharing the member gets an alert instead of the edit screen.
		assertEquals("You don't have permission to edit this cookbook.", alert());
		act(other, "Family Meals", R.id.LinearLayoutDelete);
		answer("Are you sure you want to delete the cookbook 'Family Meals'? This will permanently delete all recipes associated with this cookbook.");
		// Read-write sharing still does not let the member delete: the server refuses and the
		// cookbook stays.
		waitUntil(() -> "You don't have permission to perform this action.".equals(alert()));
		assertTrue(SERVER.cookbooks.all.containsKey(family.id));
		act(other, "Family Meals", R.id.LinearLayoutEdit);
		assertTrue(current(other) instanceof FragmentEditCookbook);
		// The edit screen shows the read-write sharing as the ticked permission box.
		assertTrue(((CheckBox) other.findViewById(R.id.sharepermission)).isChecked());
		click(other, R.id.btn_back);
		waitUntil(() -> rows(list(other), R.id.tv_name).contains("Secret"));
		row(list(other), R.id.tv_name, "Secret").performClick();
		waitUntil(() -> current(other) instanceof FragmentMyRecipes && rows(list(other), R.id.tv_name).contains("Soup"));
	}

	@Test
	public void editsTheCookbookChosenOfflineAlsoAfterASortAndShowsTheListAgainAfterTheProcessEnded() throws Exception {
		MainFragmentActivity main = loginToMain(newAccount());
		click(main, R.id.linearLayoutCOOKBOOKS);
		// Two made online are kept offline by a sync; the list is loaded online once more, and
		// then the connection drops.
		create(main, "Mains");
		create(main, "Baking");
		// The sync stores Mains and Baking offline; Quick Lunches, made after it, is absent from
		// the offline list checked below.
		SyncTest.sync(main);
		create(main, "Quick Lunches");
		setOnline(false);
		try {
			click(main, R.id.tv_date_header);
			click(main, R.id.tv_name_header);
			// Editing after two sorts checks that the row picked, not its place before sorting,
			// decides which cookbook opens.
			act(main, "Mains", R.id.LinearLayoutEdit);
			type(main, R.id.cookbookname, "Soups");
			click(main, R.id.btn_save);
			waitUntil(() -> rows(list(main), R.id.tv_name).equals(Arrays.asList("Baking", "Soups")));

			create(main, "Zucchini");
			create(main, "Apples");
			click(main, R.id.filterbutton);
			click(main, R.id.btn_title);
			act(main, "Apples", R.id.LinearLayoutEdit);
			type(main, R.id.cookbookname, "Pears");
			click(main, R.id.btn_save);
			List<String> names = Arrays.asList("Baking", "Pears", "Soups", "Zucchini");
			waitUntil(() -> rows(list(main), R.id.tv_name).equals(names));
			click(main, R.id.tv_name_header);
			act(main, "Zucchini", R.id.LinearLayoutEdit);
			// After a further name sort reorders the list, the edit screen still opens the
			// cookbook that was long-pressed.
			assertEquals("Zucchini", ((EditText) main.findViewById(R.id.cookbookname)).getText().toString());

			click(main, R.id.btn_back);
			// The recreated activity shows the list again in title order, with the offline edits
			// kept.
			MainFragmentActivity again = restore(main);
			assertEquals(names, rows(list(again), R.id.tv_name));
		} finally {
			// Restoring the flag in finally keeps a failed wait from leaving later tests offline.
			setOnline(true);
		}
	}

	@Test
	public void importsTheRecipeOnAWebPageIntoTheChosenCookbook() throws Exception {
		// Port 0 lets the system choose a free port, read back through getAddress for the page
		// address.
		HttpServer pages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		pages.createContext("/", exchange -> {
			byte[] page = ("<html><head><title>Kitchen blog</title></head><body><h1>Pancakes</h1>"
					+ "<ul><li>2 eggs</li><li>1 cup <b>flour</b></li></ul></body></html>").getBytes(StandardCharsets.UTF_8);
			boolean found = exchange.getRequestURI().getPath().equals("/pancakes");
			// Only /pancakes exists; any other path gets 404 and, with the -1 length, no body.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? page.length : -1);
			exchange.getResponseBody().write(found ? page : new byte[0]);
			exchange.close();
		});
		pages.start();
		String site = "http://127.0.0.1:" + pages.getAddress().getPort();
		try {
			String email = newAccount();
			MainFragmentActivity main = loginToMain(email);
			click(main, R.id.linearLayoutCOOKBOOKS);
			create(main, "Imported");
			create(main, "Other");

			ShareCookbookActivity share = startImport(site + "/pancakes");
			ListView names = share.findViewById(R.id.listView_title_share);
			pick(names, "Imported");
			answer("This recipe was imported into your selected cookbook.");
			assertTrue(share.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
			Intent result = shadowOf(share).getResultIntent();
			// The result intent carries the new recipe's server id under rec_id, which finds it on
			// the stub.
			Recipe pancakes = SERVER.recipes.all.get(result.getIntExtra("rec_id", 0));
			assertEquals("Pancakes", result.getStringExtra("rec_name"));
			assertEquals("Pancakes", pancakes.name);
			assertEquals(Arrays.asList(onServer(email, "Imported")), pancakes.cookbooks);
			// The bold tag inside the second item is dropped, leaving its plain text.
			assertEquals("1 cup flour", pancakes.ingredients.get(1).get("IngredientText"));
			assertEquals(2, pancakes.ingredients.size());

			int recipes = SERVER.recipes.all.size();
			ShareCookbookActivity failed = startImport(site + "/gone");
			pick(failed.findViewById(R.id.listView_title_share), "Other");
			// A page answering 404 gives the failure alert; the activity still closes and no
			// recipe is added.
			answer("The recipe could not be imported. Please try again with a different website.");
			assertTrue(failed.isFinishing());
			assertEquals(recipes, SERVER.recipes.all.size());

			// A network failure is told, when importing and when loading the cookbooks.
			ShareCookbookActivity cut = startImport(site + "/pancakes");
			// Set after the cookbooks have loaded, so only the import request fails.
			SERVER.unreachable = true;
			pick(cut.findViewById(R.id.listView_title_share), "Other");
			waitForToast("Please check your internet connection.");
			ShadowToast.reset();
			// A fresh activity without a url fails already when loading the cookbook names.
			Robolectric.buildActivity(ShareCookbookActivity.class).setup();
			waitForToast("Please check your internet connection.");
			assertEquals(recipes, SERVER.recipes.all.size());
		} finally {
			SERVER.unreachable = false;
			pages.stop(0);
		}
	}

	private static ShareCookbookActivity startImport(String url) throws Exception {
		// Clears the previous import's dialogs so answer waits for this import's alert.
		ShadowAlertDialog.reset();
		ShareCookbookActivity share = Robolectric.buildActivity(ShareCookbookActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShareCookbookActivity.class).putExtra("url", url)).setup().get();
		ListView names = share.findViewById(R.id.listView_title_share);
		// The account has just two cookbooks, Imported and Other, so a count of 2 means the names
		// have loaded.
		waitUntil(() -> names.getAdapter() != null && names.getAdapter().getCount() == 2);
		return share;
	}

	private static void pick(ListView names, String name) {
		View row = row(names, android.R.id.text1, name);
		int position = rows(names, android.R.id.text1).indexOf(name);
		names.performItemClick(row, position, position);
	}
}
