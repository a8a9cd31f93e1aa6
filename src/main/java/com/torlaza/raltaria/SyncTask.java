/*
 * Runs a full two-way sync on a background thread. The constructor takes the saved auth and email,
 * onPreExecute blocks the screen with a dialog, and doInBackground runs three upload passes before
 * three download passes. Uploads go first because the downloads replace each recipe's parts with
 * the server's. Every call goes through send and check, which record the last HTTP status and
 * throw on any failure. onPostExecute reads that status and the result to log out on 401, or to
 * report success or error.
 */
package com.torlaza.raltaria;

import com.torlaza.raltaria.other.AppConstants;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Base64;
import android.widget.Toast;

import com.raltaria.database.DBHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The main menu's Sync, behind the progress dialog. First it uploads what was changed offline
 * (rows marked 'a' or 'c' added, 'e' edited, 'd' deleted) with the calls the screens make online,
 * writes the server's ids back and marks the rows 's'; then it downloads the account's cookbooks,
 * recipes with their parts, shopping lists and items into the local database for offline use.
 * The first call that fails ends it, leaving the rest queued for the next sync.
 */
class SyncTask extends AsyncTask<String, String, String> {
	Activity activity;
	SharedPreferences preferences;
	String auth, user_email;
	DBHelper dbHelper;
	Dialog dialog;
	HttpClient httpClient;
	/**
	 * Holds the status of the last checked answer and stays -1 until one arrives. A failure
	 * without any answer leaves the previous call's status.
	 */
	int statusCode = -1;

	SyncTask(Activity activity) {
		this.activity = activity;
		// A missing auth or email is read as an empty string.
		preferences = activity.getSharedPreferences("raltaria", Context.MODE_PRIVATE);
		auth = preferences.getString("auth", "");
		user_email = preferences.getString("user_email", "");
		dbHelper = new DBHelper(activity);
	}

	@Override
	protected void onPreExecute() {
		// The screens' sync prompt keeps quiet while the sync runs.
		HomeFragment.uploadFlag = true;
		dialog = new Dialog(activity, R.style.CustomDialogTheme);
		dialog.setContentView(R.layout.progress);
		// It cannot be dismissed, so the screen stays blocked until onPostExecute cancels it.
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected String doInBackground(String... params) {
		httpClient = new DefaultHttpClient();
		// Every request sends the device's own http.agent as its user agent.
		httpClient.getParams().setParameter("http.useragent",
				System.getProperty("http.agent"));
		try {
			uploadCookbooks();
			uploadRecipes();
			uploadShopping();
			downloadCookbooks();
			downloadRecipes();
			downloadShopping();
			// Any non-null result means success. null means some step threw.
			return "synced";
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		dialog.cancel();
		// The flag is cleared whatever the outcome.
		HomeFragment.uploadFlag = false;
		// A 401 is checked before the result, so an expired login always goes to login. The saved
		// auth is cleared, and the new task flags drop the current screens from the back stack.
		if (statusCode == 401) {
			preferences.edit().putString("auth", "").commit();
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			activity.startActivity(intent);
		} else if (result != null) {
			Toast.makeText(activity, "Your offline contents synced successfully.",
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(activity, "Error syncing your data, try again.",
					Toast.LENGTH_LONG).show();
		}
	}

	/** The Result of an answer, which must be HTTP 200 with ApiResultStatus 0. */
	Object check(String response, int status) throws Exception {
		// The status is stored before parsing, so it survives even when the body is not JSON. For
		// example, HTTP 200 with ApiResultStatus 2 still throws.
		statusCode = status;
		JSONObject object = new JSONObject(response);
		if (status != 200 || object.getInt("ApiResultStatus") != 0)
			throw new Exception("Sync stopped on HTTP " + status + ": " + response);
		return object.get("Result");
	}

	/** Sends a call, with a JSON body when one is given, and checks its answer. */
	Object send(HttpRequestBase request, Object body) throws Exception {
		request.setHeader("Authorization", auth);
		// A body is only given with POST and PUT, because the cast needs an entity-carrying
		// request.
		if (body != null) {
			request.setHeader("Content-Type", "application/json");
			((HttpEntityEnclosingRequestBase) request).setEntity(new StringEntity(body.toString(), "UTF-8"));
		}
		HttpResponse resp = httpClient.execute(request);
		return check(EntityUtils.toString(resp.getEntity()), resp.getStatusLine().getStatusCode());
	}

	Object get(String path) throws Exception {
		return send(new HttpGet(AppConstants.API_SERVER_URL + path), null);
	}

	/** Offline cookbook rows and recipe1.cookbook_id name a cookbook by its local _id. */
	int cookbookServerId(int localId) {
		// Returns 0 when no cookbook row has that local _id.
		Cursor c = dbHelper.getcookbookidFromRowid(user_email, localId);
		int id = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return id;
	}

	/**
	 * Created cookbooks are POSTed and get their server Id written back. Edited ones are PUT by
	 * server id (column 1). Deleted ones are DELETEd, then their recipes and the row are removed.
	 */
	void uploadCookbooks() throws Exception {
		// Columns: 0 _id, 1 server_id, 2 title, 3 description, 5 image_base.
		Cursor c = dbHelper.getCreatedcookbook(user_email);
		while (c.moveToNext()) {
			JSONObject cookbook = (JSONObject) send(new HttpPost(AppConstants.API_SERVER_URL + "cookbook"),
					FragmentCreateCookbook.body(c.getString(2), c.getString(3), c.getString(5)));
			dbHelper.updateCookbookId(user_email, c.getInt(0), cookbook.getInt("Id"), "s");
		}
		c.close();
		c = dbHelper.getEditcookbook(user_email);
		while (c.moveToNext()) {
			send(new HttpPut(AppConstants.API_SERVER_URL + "cookbook/" + c.getInt(1)),
					FragmentCreateCookbook.body(c.getString(2), c.getString(3), c.getString(5)));
			dbHelper.updateCookbookstatus(user_email, c.getInt(0), "s");
		}
		c.close();
		c = dbHelper.getDeletecookbook(user_email);
		while (c.moveToNext()) {
			send(new HttpDelete(AppConstants.API_SERVER_URL + "cookbook/" + c.getInt(1)), null);
			// The server deletes the cookbook's recipes with it.
			dbHelper.deleteRecipeFromCookBookId(user_email, c.getInt(0));
			// Recipes are removed by the cookbook's local _id, but the cookbook row is removed by
			// its server id.
			dbHelper.deleteCookbook(user_email, c.getInt(1));
		}
		c.close();
	}

	/** Step 1 (create) or its edit twin filled from a recipe1 row whose title is in column i. */
	FragmentCreateRecipe1 coreInfo(FragmentCreateRecipe1 step, Cursor c, int i) {
		step.recipe_name = c.getString(i);
		step.description = c.getString(i + 1);
		step.serving = c.getString(i + 2);
		step.yield = c.getString(i + 3);
		step.yield_unit = c.getString(i + 4);
		step.cookbook_name = c.getString(i + 5);
		step.cookbook_id = cookbookServerId(c.getInt(i + 6));
		step.cuisine_name = c.getString(i + 7);
		step.cuisine_id = c.getInt(i + 8);
		step.imageBase64 = c.isNull(i + 11) ? "" : c.getString(i + 11);
		return step;
	}

	/**
	 * Created recipes come first, so the parts pass below can use the server ids they receive.
	 */
	void uploadRecipes() throws Exception {
		Cursor c = dbHelper.getCreatedRecipe1(user_email);
		while (c.moveToNext()) {
			// The step object only carries the fields, and its request and coreInfo build the
			// call.
			FragmentCreateRecipe1 step = coreInfo(new FragmentCreateRecipe1(activity), c, 1);
			JSONObject recipe = (JSONObject) send(step.request(), step.coreInfo());
			dbHelper.updateRecipe1_Id(user_email, c.getInt(0), recipe.getInt("Id"), "s");
		}
		c.close();
		c = dbHelper.getEditedRecipe1(user_email);
		while (c.moveToNext()) {
			// An edit step's request is a PUT to recipe/{server id}/coreinfo.
			FragmentCreateRecipe1 step = coreInfo(new FragmentEditRecipe1(activity,
					c.getInt(1), c.getString(2)), c, 2);
			send(step.request(), step.coreInfo());
			dbHelper.updateRecipe1StatusWith_id(user_email, c.getInt(0), "s");
		}
		c.close();
		c = dbHelper.getDeletedRecipe1(user_email);
		while (c.moveToNext()) {
			int local = c.getInt(0);
			// A row with no server id was never uploaded, so only local data is removed.
			if (!c.isNull(1))
				send(new HttpDelete(AppConstants.API_SERVER_URL + "recipe/" + c.getInt(1)), null);
			// Every part of the recipe is removed by its local _id.
			dbHelper.deleteRecipe(user_email, local);
			dbHelper.deleteRecipe2Ingredient(user_email, local);
			dbHelper.deleteRecipe3Instruction(user_email, local);
			dbHelper.deleteRecipe4MoreInfo(user_email, local);
			dbHelper.deleteCategoryData(user_email, local);
		}
		c.close();
		// Each part of a recipe is sent whole, by its step's own request, when any of its rows is
		// not in step with the server.
		c = dbHelper.getAllRecipe(user_email);
		while (c.moveToNext()) {
			// Column 0 is the local _id and column 1 the server id. Parts are keyed locally but
			// sent to the server id.
			int local = c.getInt(0), id = c.getInt(1);
			String name = c.getString(2);
			boolean queued = false;
			Cursor p = dbHelper.getIngredientDataFromlocalId(user_email, local);
			// Step 2's static list is rebuilt from the rows before lines() is called on it.
			FragmentCreateRecipe2.arrayList.clear();
			while (p.moveToNext()) {
				// Status is in column 8. A single unsynced row makes the whole list go.
				queued |= !p.getString(8).equals("s");
				// Columns 7 type, 4 amount, 5 unit, 2 text and 3 preparation, in the order step 2
				// reads them offline.
				FragmentCreateRecipe2.arrayList.add(FragmentCreateRecipe2.line(FragmentEditRecipe2.type(p.getString(7)),
						p.getString(4), p.getString(5), p.getString(2), p.getString(3)));
			}
			p.close();
			if (queued) {
				send(new FragmentCreateRecipe2(activity, id, name).request(), FragmentCreateRecipe2.lines());
				dbHelper.updateRecipe2StatusWithLocalid(user_email, local, "s", id);
			}

			queued = false;
			p = dbHelper.getInstructionRecipe3FromLocalid(user_email, local);
			FragmentCreateRecipe3.arrayList.clear();
			while (p.moveToNext()) {
				queued |= !p.getString(4).equals("s");
				FragmentCreateRecipe3.arrayList.add(p.getString(2));
			}
			p.close();
			if (queued) {
				// The step gets this sync's auth, and its save task runs directly on this thread.
				// check then applies the same rules to its answer as to the other calls.
				FragmentCreateRecipe3 step3 = new FragmentCreateRecipe3(activity, id, name);
				step3.auth = auth;
				FragmentCreateRecipe3.SaveRecipeLongTask task3 = step3.new SaveRecipeLongTask();
				check(task3.doInBackground(), task3.statusCode);
				dbHelper.updateRecipe3StatusWithLocalid(user_email, local, "s", id);
			}

			p = dbHelper.getRecipe4CreateTypeWithLocalId(user_email, local);
			// Only an existing row whose status is not 's' is sent.
			queued = p.moveToFirst() && !p.getString(1).equals("s");
			p.close();
			p = dbHelper.getAllRecipe4Data(user_email, local);
			if (queued && p.moveToFirst()) {
				FragmentCreateRecipe4 step4 = new FragmentCreateRecipe4(activity, id, name);
				step4.auth = auth;
				step4.note = p.getString(2);
				step4.servingidea = p.getString(3);
				step4.preptime = p.getString(4);
				step4.cooktime = p.getString(5);
				step4.totaltime = p.getString(6);
				step4.source = p.getString(7);
				step4.copyright = p.getString(8);
				step4.author = p.getString(9);
				FragmentCreateRecipe4.SaveRecipeLongTask task4 = step4.new SaveRecipeLongTask();
				check(task4.doInBackground(), task4.statusCode);
				dbHelper.updateRecipe4ServerIdWithLocalid(user_email, local, "s", id);
			}
			p.close();

			queued = false;
			p = dbHelper.getRecipe5CategoryDataFromLocalid(user_email, local);
			FragmentCreateRecipe5 step5 = new FragmentCreateRecipe5(activity, id, name);
			step5.auth = auth;
			step5.jsonArray = new JSONArray();
			// Status is in column 4. Every category is put in the body, but the body is only sent
			// when one of them is unsynced.
			while (p.moveToNext()) {
				queued |= !p.getString(4).equals("s");
				step5.jsonArray.put(new JSONObject().put("Id", p.getInt(0)).put("Name", p.getString(2)));
			}
			p.close();
			if (queued) {
				FragmentCreateRecipe5.SaveRecipeLongTask task5 = step5.new SaveRecipeLongTask();
				check(task5.doInBackground(), task5.statusCode);
				dbHelper.updateRecipe5Status(user_email, local, "s");
			}
		}
		c.close();
	}

	/**
	 * Created lists are POSTed and edited lists are PUT. Then deleted items are sent, then each
	 * list's unsynced items, and deleted lists come last.
	 */
	void uploadShopping() throws Exception {
		// Columns: 0 _id, 1 shoping_id, 2 shoping_name.
		Cursor c = dbHelper.getCreatedShopingListData(user_email);
		while (c.moveToNext()) {
			JSONObject list = (JSONObject) send(new HttpPost(AppConstants.API_SERVER_URL + "shopping"),
					new JSONObject().put("Name", c.getString(2)));
			dbHelper.updateShopingListStatusWithId(user_email, c.getInt(0), "s", list.getInt("Id"));
		}
		c.close();
		c = dbHelper.getEditShopingListData(user_email);
		while (c.moveToNext()) {
			SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			// Both dates are the current UTC time with milliseconds and a literal Z.
			isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			String modifydate = isoFormat.format(new Date());
			send(new HttpPut(AppConstants.API_SERVER_URL + "shopping"), new JSONObject()
					.put("Name", c.getString(2)).put("Id", Integer.toString(c.getInt(1)))
					.put("DateCreated", modifydate).put("LastUpdated", modifydate));
			dbHelper.updateShopingListStatus(user_email, c.getInt(0), "s");
		}
		c.close();
		// Items: 0 _id, 1 local_id (the list's _id), 2 server_id.
		c = dbHelper.getDeletedShopingItemData(user_email);
		while (c.moveToNext()) {
			Cursor l = dbHelper.getShopingIdFromRowId(user_email, c.getInt(1));
			// A DELETE is sent only when the item has a server id and its list is found. The local
			// row goes either way.
			if (!c.isNull(2) && l.moveToFirst())
				send(new HttpDelete(AppConstants.API_SERVER_URL + "shopping/" + l.getInt(0)
						+ "/shoppingitem/" + c.getInt(2)), null);
			l.close();
			dbHelper.deleteShopingItemFromRowId(user_email, c.getInt(0));
		}
		c.close();
		c = dbHelper.getAllShopingListData(user_email);
		while (c.moveToNext()) {
			// Column 1 is the list's server id, which is filled in by the created pass for new
			// lists.
			String itemsUrl = AppConstants.API_SERVER_URL + "shopping/" + c.getInt(1) + "/shoppingitem";
			// Items: 0 _id, 1 server_id, 2 item, 3 amount, 4 unit, 5 recipe, 6 coupon, 7 store,
			// 8 cost, 9 status (Have).
			Cursor i = dbHelper.getAllShopingItemData(user_email, c.getInt(0));
			while (i.moveToNext()) {
				Cursor t = dbHelper.getCreatedTypeShopingItemDataFromRowid(user_email, i.getInt(0));
				// An item with no status row counts as 's' and is skipped.
				String type = t.moveToFirst() ? t.getString(0) : "s";
				t.close();
				if (type.equals("s"))
					continue;
				boolean have = i.getInt(9) == 1;
				// An item made offline is added as the item screen adds one online, from its text.
				int id = !i.isNull(1) ? i.getInt(1) : ((JSONObject) send(new HttpPost(itemsUrl + "?fromText=true"),
						new JSONObject().put("Item", i.getString(3) + " " + i.getString(4) + " " + i.getString(2))
								.put("Have", have))).getInt("Id");
				// An 'e' item is also PUT with every field, after being created if it had no
				// server id.
				if (type.equals("e"))
					send(new HttpPut(itemsUrl + "/" + id), new JSONObject().put("Id", Integer.toString(id))
							.put("Amount", i.getString(3)).put("Unit", i.getString(4)).put("Item", i.getString(2))
							.put("Have", have).put("StoreLocation", i.getString(7)).put("Recipe", i.getString(5))
							.put("Coupon", i.getString(6))
							.put("Cost", i.getString(8).length() > 0 ? Double.parseDouble(i.getString(8)) : 0.0));
				dbHelper.updateShopingItemStatusWithId(user_email, i.getInt(0), "s", id);
			}
			i.close();
		}
		c.close();
		c = dbHelper.getDeleteShopingListData(user_email);
		while (c.moveToNext()) {
			send(new HttpDelete(AppConstants.API_SERVER_URL + "shopping/" + c.getInt(1)), null);
			dbHelper.deleteShopingItemUsingLocalId(user_email, c.getInt(0));
			dbHelper.deleteShopingList(user_email, c.getInt(1));
		}
		c.close();
	}

	void downloadCookbooks() throws Exception {
		JSONArray cookbooks = (JSONArray) get("cookbook");
		for (int i = 0; i < cookbooks.length(); i++) {
			JSONObject cookbook = cookbooks.getJSONObject(i);
			int id = cookbook.getInt("Id");
			String name = cookbook.getString("Name"), description = ApiTask.text(cookbook, "Description"),
					date = cookbook.getString("LastModified");
			// An existing row is updated by server id, and a row is inserted only when the edit
			// finds none. New cookbooks get an empty image.
			if (!dbHelper.editCookbookWithServerId(user_email, id, name, description, date, "s"))
				dbHelper.insertInCookbookTableWithServerId(id, name, description, "", date, date,
						cookbook.getInt("Permission"), user_email, cookbook.getInt("Type"), "s");
		}
	}

	void downloadRecipes() throws Exception {
		JSONArray recipes = (JSONArray) get("recipe");
		for (int i = 0; i < recipes.length(); i++) {
			int id = recipes.getJSONObject(i).getInt("Id");
			// Each recipe is fetched whole, one GET per recipe.
			JSONObject recipe = (JSONObject) get("recipe/" + id);
			String name = recipe.getString("Name"), date = recipe.getString("LastModified"),
					description = ApiTask.text(recipe, "Description"), servings = ApiTask.text(recipe, "Servings"),
					yield = ApiTask.text(recipe, "Yield"), yieldUnit = ApiTask.text(recipe, "YieldUnit");
			JSONObject cookbook = recipe.getJSONArray("Cookbooks").getJSONObject(0);
			Cursor c = dbHelper.getcookbookWithServerid(user_email, cookbook.getInt("Id"));
			// Cookbooks are downloaded first, so the local _id is usually found. Otherwise it is
			// 0.
			int cookbookId = c.moveToFirst() ? c.getInt(0) : 0;
			c.close();
			String cuisineName = recipe.isNull("Cuisine") ? "" : recipe.getJSONObject("Cuisine").getString("Name");
			// With no Cuisine, the name is "" and the id is 0.
			int cuisineId = recipe.isNull("Cuisine") ? 0 : recipe.getJSONObject("Cuisine").getInt("Id");
			if (!dbHelper.editRecipe1FromServerId(id, name, description, servings, yield, yieldUnit,
					cookbook.getString("Name"), cookbookId, cuisineName, cuisineId, "", date, user_email, "s"))
				dbHelper.insertInRecipe1TableWithServerid(id, name, description, servings, yield, yieldUnit,
						cookbook.getString("Name"), cookbookId, cuisineName, cuisineId, "", date, date, user_email, "s");
			if (!recipe.isNull("ThumbnailUrl")) {
				// The thumbnail is fetched with no Authorization header and no check, and its
				// bytes are stored as base64.
				HttpResponse resp = httpClient.execute(new HttpGet(AppConstants.SERVER_URL + recipe.getString("ThumbnailUrl")));
				dbHelper.editRecipe1ImageFromServerId(id, Base64.encodeToString(
						EntityUtils.toByteArray(resp.getEntity()), Base64.DEFAULT), user_email);
			}
			// The local _id is looked up again after the upsert, so inserted and updated recipes
			// are handled alike.
			c = dbHelper.getLocalRecipeIdFromServerId(user_email, id);
			c.moveToFirst();
			int local = c.getInt(0);
			c.close();
			// The parts are the server's, in place of the stored ones.
			dbHelper.deleteRecipe2Ingredient(user_email, local);
			dbHelper.deleteRecipe3Instruction(user_email, local);
			dbHelper.deleteRecipe4MoreInfo(user_email, local);
			dbHelper.deleteCategoryData(user_email, local);
			JSONArray lines = recipe.getJSONArray("Ingredients");
			for (int j = 0; j < lines.length(); j++) {
				JSONObject line = lines.getJSONObject(j);
				// Amounts as step 2 shows them: "2" for 2.0, the fraction when there is one.
				String amount = Double.toString(line.getDouble("DecimalAmount")).replaceAll("\\.0$", "");
				if (amount.equals("0"))
					amount = ApiTask.text(line, "FractionAmount");
				dbHelper.insertInRecipe2TableWithServerId(id, local, user_email,
						ApiTask.text(line, "IngredientText"), ApiTask.text(line, "Preparation"),
						amount, ApiTask.text(line, "Unit"), line.getString("LineNumber"),
						FragmentEditRecipe2.type(line.getString("Code")), "s");
			}
			lines = recipe.getJSONArray("Instructions");
			for (int j = 0; j < lines.length(); j++)
				dbHelper.insertInRecipe3TableWithServerId(id, local, user_email,
						ApiTask.text(lines.getJSONObject(j), "Text"),
						lines.getJSONObject(j).getString("LineNumber"), "s");
			// The recipe's more-info fields are stored as one recipe4 row.
			dbHelper.insertInRecipe4Table(local, user_email, ApiTask.text(recipe, "Notes"),
					ApiTask.text(recipe, "ServingIdeas"), ApiTask.text(recipe, "PrepTime"),
					ApiTask.text(recipe, "CookTime"), ApiTask.text(recipe, "TotalTime"),
					ApiTask.text(recipe, "Source"), ApiTask.text(recipe, "Copyright"),
					ApiTask.text(recipe, "Author"), "s");
			lines = recipe.getJSONArray("Categories");
			for (int j = 0; j < lines.length(); j++)
				dbHelper.insertInRecipe5CategoryData(lines.getJSONObject(j).getInt("Id"), local, user_email,
						lines.getJSONObject(j).getString("Name"), name, "s");
		}
	}

	void downloadShopping() throws Exception {
		JSONArray lists = (JSONArray) get("shopping");
		for (int i = 0; i < lists.length(); i++) {
			JSONObject list = lists.getJSONObject(i);
			int id = list.getInt("Id");
			String date = list.getString("LastUpdated");
			if (!dbHelper.UpdateShopingListTableFromServer(user_email, list.getString("Id"), list.getString("Name"), date, "s"))
				dbHelper.insertOnlineShopingListTable(id, user_email, list.getString("Name"), date,
						list.getString("DateCreated"), false, "s");
			// Items are stored under the list's local row id, so it is looked up after the upsert.
			Cursor c = dbHelper.getLocalRowId(user_email, id);
			c.moveToFirst();
			int local = c.getInt(0);
			c.close();
			// This call's Result is an object, and the items are in its ShoppingItems array.
			JSONArray items = ((JSONObject) get("shopping/" + id + "/shoppingitem")).getJSONArray("ShoppingItems");
			for (int j = 0; j < items.length(); j++) {
				JSONObject item = items.getJSONObject(j);
				// Items are upserted by server Id. Local items missing from the server are left in
				// place.
				if (!dbHelper.editShopingItemWithServerId(user_email, item.getInt("Id"), item.getString("Item"),
						item.getString("Amount"), item.getString("Unit"), item.getString("Recipe"),
						item.getString("Coupon"), item.getString("StoreLocation"), item.getString("Cost"), "s",
						item.getBoolean("Have")))
					dbHelper.insertShopingItemFromServer(user_email, local, item.getInt("Id"), item.getString("Item"),
							item.getString("Amount"), item.getString("Unit"), item.getString("Recipe"),
							item.getString("Coupon"), item.getString("StoreLocation"), item.getString("Cost"),
							item.getBoolean("Have"), "s");
			}
		}
	}
}
