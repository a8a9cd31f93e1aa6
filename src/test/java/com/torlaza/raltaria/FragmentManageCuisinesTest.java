/*
 * Drives the cuisine management screen end to end against the stub server. The first test adds,
 * renames and deletes a cuisine of the logged-in account and checks each change both in the list
 * and through the server's cuisine API. The second checks that a system cuisine refuses edit and
 * delete, and that a cuisine made by another account stays out of view. Each test reaches the
 * screen from home (settings, then cuisines) and waits for the six rows before acting. The private
 * helpers read rows through the list adapter, long-press a row by name, press dialog buttons and
 * call the server with the screen's login.
 */
package com.torlaza.raltaria;

import static com.torlaza.raltaria.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.ReplacementServer.map;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.Cookbooks;

@RunWith(RobolectricTestRunner.class)
public class FragmentManageCuisinesTest {

	@Test
	public void addsRenamesAndDeletesOwnCuisinesAndGoesBackToSettings() throws Exception {
		String email = newAccount();
		// Gives a stored recipe the cuisine French (Id 3, the id the second test addresses as
		// cuisine/3) so that French has a recipe count of 1.
		SERVER.recipes.add(SERVER.cookbooks.named(email, "Mine", Cookbooks.OWN), "Cassoulet").cuisine = map("Id", 3, "Name", "French");
		MainFragmentActivity main = loginToMain(email);
		click(main, R.id.linearLayoutSETING);
		click(main, R.id.btn_cuisines);
		ListView list = (ListView) main.findViewById(R.id.listView_title);
		// Six rows are the six cuisines a new account starts with, so nothing of this account's
		// own is listed yet.
		waitUntil(() -> rows(list).size() == 6);
		// The tv_date view of the French row holds its recipe count, 1 from the Cassoulet above.
		assertEquals("1", TestSupport.rows(list, R.id.tv_date).get(rows(list).indexOf("French")));
		// Touching the count header re-sorts the list, and French, the only cuisine with a recipe,
		// then ends up last of the six, at index 5.
		click(main, R.id.tv_count);
		assertEquals("French", rows(list).get(5));

		click(main, R.id.btn_add);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Saving with an empty name is refused with a toast and leaves the same dialog open, which
		// the next lines fill in.
		press(dialog, R.id.btn_save);
		assertEquals("Please enter Item", ShadowToast.getTextOfLatestToast());
		((TextView) dialog.findViewById(R.id.edt_Item)).setText("Thai");
		press(dialog, R.id.btn_save);
		waitUntil(() -> rows(list).contains("Thai"));
		// The server must hold the new cuisine as the account's own, with "System":false.
		assertTrue(api(main, "GET", "cuisine", null).contains("\"Name\":\"Thai\",\"System\":false"));

		longPress(list, "Thai");
		// Edit acts on the row selected by the long press just above.
		click(main, R.id.LinearLayoutEdit);
		dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.edt_Item)).setText("Thai Street");
		press(dialog, R.id.btn_save);
		waitUntil(() -> rows(list).contains("Thai Street"));
		assertFalse(rows(list).contains("Thai"));
		assertTrue(api(main, "GET", "cuisine", null).contains("\"Name\":\"Thai Street\""));

		longPress(list, "Thai Street");
		click(main, R.id.LinearLayoutDelete);
		// Confirms the delete in the alert, after which the list is back to six rows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> rows(list).size() == 6);
		assertFalse(api(main, "GET", "cuisine", null).contains("Thai"));
		// The selection goes with the deleted row, and with a reload of the list.
		assertSelectionAsked(main, R.id.LinearLayoutEdit);
		click(main, R.id.tv_count);
		longPress(list, "French");
		// French is selected, then the header icon reloads the list in its first order with
		// American on top, and a second reload comes before delete is checked for a selection.
		click(main, R.id.header_more_icon);
		waitUntil(() -> rows(list).get(0).equals("American"));
		click(main, R.id.header_more_icon);
		assertSelectionAsked(main, R.id.LinearLayoutDelete);

		click(main, R.id.btn_back);
		// After back, the restored activity must still be on settings, and its cuisines button
		// must still open the cuisine screen.
		MainFragmentActivity again = restore(main);
		assertTrue(current(again) instanceof FragmentSetting);
		click(again, R.id.btn_cuisines);
		assertTrue(current(again) instanceof FragmentManageCuisines);
	}

	@Test
	public void aSystemCuisineCanNeitherBeChangedNorDeletedAndOwnCuisinesArePerAccount() throws Exception {
		MainFragmentActivity other = loginToMain(newAccount());
		// Another account creates Nordic through the API, and the account logged in next must not
		// see it.
		assertTrue(api(other, "POST", "cuisine/", "{\"Name\":\"Nordic\"}").startsWith("200 "));
		MainFragmentActivity main = loginToMain(newAccount());
		click(main, R.id.linearLayoutSETING);
		click(main, R.id.btn_cuisines);
		ListView list = (ListView) main.findViewById(R.id.listView_title);
		waitUntil(() -> rows(list).size() == 6);

		longPress(list, "French");
		click(main, R.id.LinearLayoutEdit);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.edt_Item)).setText("Gallic");
		press(dialog, R.id.btn_save);
		assertEquals("Sorry! You can't edit system cuisine.", ShadowToast.getTextOfLatestToast());
		longPress(list, "French");
		click(main, R.id.LinearLayoutDelete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so the work posted by the delete runs before the toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Can't delete this cuisine.", ShadowToast.getTextOfLatestToast());

		// The server keeps the same rules: changing or deleting system cuisine 3 gives 403, and a
		// blank name gives 400.
		assertTrue(api(main, "PUT", "cuisine/3", "{\"Id\":3,\"Name\":\"Gallic\"}").startsWith("403 "));
		assertTrue(api(main, "DELETE", "cuisine/3", null).startsWith("403 "));
		assertTrue(api(main, "POST", "cuisine/", "{\"Name\":\" \"}").startsWith("400 "));
		String cuisines = api(main, "GET", "cuisine", null);
		assertTrue(cuisines.contains("\"Name\":\"French\""));
		assertFalse(cuisines.contains("Nordic"));

		// The restored screen must load the same six rows again.
		ListView restored = (ListView) restore(main).findViewById(R.id.listView_title);
		waitUntil(() -> rows(restored).size() == 6);
	}

	/**
	 * Builds each row's view from the adapter and reads its tv_name, so rows off screen count too.
	 * A missing adapter gives an empty list, which lets waitUntil poll before loading ends.
	 */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			rows.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.tv_name)).getText().toString());
		return rows;
	}

	/** Scrolls the named row into view and touches and holds it. */
	private static void longPress(ListView list, String name) {
		// indexOf gives -1 for a name not in the list, so callers must pass a row that exists.
		int position = rows(list).indexOf(name);
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		// Child views are numbered from the first visible row, so the adapter position is shifted
		// by getFirstVisiblePosition.
		list.getChildAt(position - list.getFirstVisiblePosition()).performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertSelectionAsked(MainFragmentActivity main, int action) {
		// Clears the last alert so the message read below can only come from this click.
		ShadowAlertDialog.reset();
		click(main, action);
		assertEquals("A row must be selected. To select a row, touch and hold the row for 1-2 seconds.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	private static void press(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Calls the server as the screen's logged-in account; returns the status and the Result. */
	private static String api(MainFragmentActivity main, String method, String path, String body) throws Exception {
		Object result = call(auth(main), method, path, body);
		// call returns an Integer for a failed status and the Result otherwise. Both become a
		// string that starts with the status, such as "403 " or "200 " followed by the Result.
		return result instanceof Integer ? result + " " : "200 " + result;
	}
}
