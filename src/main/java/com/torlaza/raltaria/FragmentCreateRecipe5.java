/*
 * Shows a checklist of recipe categories for the recipe passed to the constructor and, on "next",
 * attaches the checked ones to that recipe before moving to FragmentDetailRecipe. onCreateView
 * fills the static catogerylist, either from the server through CategoryTask or, with no
 * connection, from DBHelper, and then binds a MyAdapter whose mCheckStates records ticks by list
 * position. The save handler turns the checked rows into the jsonArray field, which
 * SaveRecipeLongTask sends as a PUT body; offline it writes each checked category to the local
 * database instead. Each network task that receives a 401 status clears the stored auth and opens
 * LoginActivity.
 */
package com.torlaza.raltaria;

import com.torlaza.raltaria.other.AppConstants;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaza.raltaria.other.Data;
import com.raltaria.database.DBHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lint check for fragment constructors is suppressed because the context, recipe id and recipe
 * name reach this fragment only through this constructor, not through fragment arguments.
 */
@SuppressLint("ValidFragment")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FragmentCreateRecipe5 extends Fragment {
	Context mContext;
	ActionBar actionBar;
	Button backButton;
	Button Savebutton;
	ListView listView;

	/**
	 * One HashMap per category, with keys id (Integer), name, system (Boolean), Recipes and
	 * mod_date. The list is static, so it outlives a fragment instance; each successful load
	 * clears and refills it. Positions in this list are the positions the adapter and mCheckStates
	 * use.
	 */
	public static ArrayList catogerylist = new ArrayList();
	/**
	 * Filled only by LoadRecipeTask. Entry 0 is a list of 14 scalar recipe fields, and entries 1
	 * to 6 are lists of maps for ingredients, instructions, images, categories, cookbooks and the
	 * single cuisine.
	 */
	public static ArrayList detailList = new ArrayList();
	MyAdapter adapter;

	String auth;
	SharedPreferences preferences;

	String user_email;
	int storedRecipes;
	String type;
	LinearLayout container;
	DBHelper dbHelper;
	int recipe_id;
	String recipe_name;

	public FragmentCreateRecipe5(Context context, int recipe_id,
			String recipe_name) {
		mContext = context;
		this.recipe_id = recipe_id;
		this.recipe_name = recipe_name;
	}

	/**
	 * Kept at the same length as catogerylist: both load paths add one Data("NOT SELECT", false,
	 * false) for every category row.
	 */
	public static ArrayList<Data> selectedlist = new ArrayList<Data>();
	ImageView header_save_icon;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_create_recipe5,
				container, false);
		// Retaining the instance keeps fields such as adapter and jsonArray when the activity is
		// recreated.
		setRetainInstance(true);
		dbHelper = new DBHelper(mContext);

		// Values are read from the "raltaria" preferences, with an empty string or 0 when nothing
		// is stored. auth becomes the Authorization header of every request, and user_email
		// selects and tags the offline category rows.
		preferences = mContext.getSharedPreferences("raltaria",
				Context.MODE_PRIVATE);
		auth = preferences.getString("auth", "");
		user_email = preferences.getString("user_email", "");
		storedRecipes = preferences.getInt("storedRecipes", 0);

		ActionBar abar = getActivity().getActionBar();
		abar.setCustomView(R.layout.custom_view);
		abar.setDisplayShowTitleEnabled(false);
		abar.setDisplayShowCustomEnabled(true);
		
		backButton = (Button) rootView.findViewById(R.id.btn_back);
		Savebutton = (Button) rootView.findViewById(R.id.btn_next);

		listView = (ListView) rootView.findViewById(R.id.listView1);

		// Online, categories arrive asynchronously and the adapter is set in
		// CategoryTask.onPostExecute. Offline, the list is built synchronously here.
		if (Utils.isInternetAvailable(mContext)) {
			new CategoryTask().execute();
		} else {
			Cursor c = dbHelper.getAllCategoryData(user_email);
			catogerylist.clear();
			selectedlist.clear();
			// Cursor columns are read by index: 0 id, 1 name, 2 recipes, 3 modification date, 4
			// system flag, where 1 means true and any other value false. An empty cursor skips the
			// block, so adapter stays null and the list shows no rows.
			if (c.moveToFirst()) {
				do {
					selectedlist.add(new Data("NOT SELECT", false, false));
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("id", c.getInt(0));
					map.put("name", c.getString(1));
					int system = c.getInt(4);
					if (system == 1) {
						map.put("system", true);
					} else {
						map.put("system", false);
					}
					map.put("Recipes", c.getString(2));
					map.put("mod_date", c.getString(3));
					catogerylist.add(map);

				} while (c.moveToNext());

				adapter = new MyAdapter();
				listView.setAdapter(adapter);
			}

			// The cursor is closed whether or not it had rows.
			if ((c != null) && (!c.isClosed())) {

				c.close();
			}
		}

		// Back replaces this screen with FragmentEditRecipe4 for the same recipe and saves no
		// ticks.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Fragment fragment = new FragmentEditRecipe4(mContext,
						recipe_id, recipe_name);
				FragmentManager fragmentManager = getFragmentManager();
				fragmentManager
						.beginTransaction()
						.replace(R.id.frame_container, fragment).commit();
			}
		});

		Savebutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				savetag = "next";
				// The array is rebuilt on every press, so ticks from an earlier press are not
				// resent. SaveRecipeLongTask reads this field from its background thread, so it
				// must be filled before the task starts.
				jsonArray = new JSONArray();
				for (int i = 0; i < catogerylist.size(); i++) {
					// Index i in mCheckStates matches index i in catogerylist, since getView tags
					// each checkbox with its list position. With no adapter (the download failed)
					// nothing is checked.
					if (adapter != null && adapter.mCheckStates.get(i) == true) {
						// Example: if rows 0 and 2 are checked and hold ids 7 and 12 named Soup
						// and Bread, the array becomes
						// [{"Id":7,"Name":"Soup"},{"Id":12,"Name":"Bread"}]. A row whose map
						// cannot give an id or name is skipped by the empty catch.
						JSONObject json;
						try {
							json = new JSONObject();
							HashMap<String, Object> map = (HashMap<String, Object>) catogerylist
									.get(i);
							int id = (Integer) map.get("id");
							String name = map.get("name").toString();
							json.put("Id", id);
							json.put("Name", name);
							jsonArray.put(json);
						} catch (Exception e) {

						}

					}

				}

				// There are three outcomes. If something is checked and the device is online, the
				// PUT runs and navigation waits for its result. If something is checked and the
				// device is offline, rows are inserted locally and the screen moves on. If nothing
				// is checked, the screen moves on and nothing is saved.
				if (jsonArray.length() > 0) {
					if (Utils.isInternetAvailable(mContext)) {
						new SaveRecipeLongTask().execute();
					} else {

						// adapter needs no null check here, because jsonArray can be non-empty
						// only if adapter existed when it was built. The loop re-reads
						// catogerylist, so it gets the same ids and names that went into the JSON.
						for (int i = 0; i < catogerylist.size(); i++) {
							if (adapter.mCheckStates.get(i) == true) {

								try {

									HashMap<String, Object> map = (HashMap<String, Object>) catogerylist
											.get(i);
									int id = (Integer) map.get("id");

									String name = map.get("name")
											.toString();
									// Each checked category is inserted with the recipe id, user
									// email, both names and the literal "a". A failing insert is
									// swallowed and the loop continues with the next row.
									dbHelper.insertInRecipe5CategoryData(id,
											recipe_id, user_email, name,
											recipe_name, "a");
									System.out.println();
								} catch (Exception e) {

								}

							}
						}
						// Navigation follows the inserts whether or not each of them succeeded.
						Fragment fragment = new FragmentDetailRecipe(
								mContext, recipe_id, recipe_name);
						FragmentManager fragmentManager = getFragmentManager();
						fragmentManager
						.beginTransaction()
						.replace(R.id.frame_container,
								fragment).commit();
					}
				} else {

					Fragment fragment = new FragmentDetailRecipe(mContext,
							recipe_id, recipe_name);
					FragmentManager fragmentManager = getFragmentManager();
					fragmentManager
							.beginTransaction()
							.replace(R.id.frame_container, fragment)
							.commit();
				}

			}
		});
		return rootView;

	}

	// this class is used to set our list view
	class MyAdapter extends BaseAdapter implements
			CompoundButton.OnCheckedChangeListener {

		TextView tv, tv1;
		CheckBox cb;

		/**
		 * Holds check state keyed by list position, defaulting to false for rows never touched.
		 * Because row views are recycled, this map is the only record of ticks. Each load builds a
		 * new adapter, so ticks start empty again.
		 */
		private SparseBooleanArray mCheckStates;

		LayoutInflater mInflater;

		MyAdapter() {
			mCheckStates = new SparseBooleanArray(catogerylist.size());
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {

			// The row count is read from the static list on each call.
			return catogerylist.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the position itself and getItemId returns 0 for every row, so row
			// data has to be read from catogerylist.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View vi = convertView;
			// A row layout is inflated only when no recycled view is offered. Otherwise the
			// recycled view is rebound below.
			if (convertView == null)
				vi = mInflater.inflate(R.layout.create_recipe5_listrow, null);

			tv = (TextView) vi.findViewById(R.id.cat_titletv);
			cb = (CheckBox) vi.findViewById(R.id.cat_checkbox);
			HashMap<String, Object> map = (HashMap<String, Object>) catogerylist
					.get(position);
			tv.setText(map.get("name").toString());

			// The tag is set before setChecked. On a recycled row the listener already attached is
			// this adapter, so if setChecked fires it, the stored value is written back under the
			// new position rather than the old one.
			cb.setTag(position);
			cb.setChecked(mCheckStates.get(position, false));
			cb.setOnCheckedChangeListener(this);
			return vi;
		}

		public boolean isChecked(int position) {
			return mCheckStates.get(position, false);
		}

		public void setChecked(int position, boolean isChecked) {
			mCheckStates.put(position, isChecked);

		}

		public void toggle(int position) {
			// Flips the stored state through the same map that onCheckedChanged writes, without
			// touching any CheckBox view.
			setChecked(position, !isChecked(position));

		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// The position comes from the tag set in getView, so a tick is recorded for the row
			// currently shown in that view.
			mCheckStates.put((Integer) buttonView.getTag(), isChecked);

		}

	}

	/**
	 * Reads the account record with a GET and, on success, stores AllowedRecipes and StoredRecipes
	 * in preferences. It is started after a successful category save and shows no progress dialog.
	 */
	class AccountDetailTask extends AsyncTask<String, String, String> {

		Dialog dialog;

		private String Error = null;

		String respStr, code, msg;

		int statusCode = -1;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(
					CoreProtocolPNames.USER_AGENT,
					System.getProperty("http.agent"));

			String url = AppConstants.API_SERVER_URL + "account";

			HttpGet httpget = new HttpGet(url);
			httpget.setHeader("Authorization", auth);
			try {

				HttpResponse resp = httpClient.execute(httpget);

				statusCode = resp.getStatusLine().getStatusCode();

				// If execute throws, respStr stays null. onPostExecute then fails on new
				// JSONObject(null) and the exception is caught and printed.
				respStr = EntityUtils.toString(resp.getEntity());

			} catch (Exception ex) {
				Error = ex.getMessage();
				try {
					dialog.cancel();
				} catch (Exception e4) {

				}
			}
			return respStr;
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				// A 401 clears auth and starts LoginActivity with CLEAR_TASK and NEW_TASK, which
				// clears the existing task. The response is still parsed below.
				if (statusCode == 401) {
					preferences.edit().putString("auth", "").commit();
					Intent logIntent = new Intent(mContext,
							LoginActivity.class);
					logIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					FragmentCreateRecipe5.this.getActivity().startActivity(
							logIntent);
				}
				JSONObject js = new JSONObject(result);
				int ApiResultStatus = js.getInt("ApiResultStatus");

				// Only an ApiResultStatus of 0 is acted on. Result is a JSON string that is parsed
				// again to reach the counters.
				if (ApiResultStatus == 0) {
					String string = js.getString("Result");
					JSONObject accountDetail = new JSONObject(string);
					int AllowedRecipes = accountDetail
							.getInt("AllowedRecipes");
					int StoredRecipes = accountDetail.getInt("StoredRecipes");

					preferences.edit()
							.putInt("allowedRecipes", AllowedRecipes).commit();

					preferences.edit().putInt("storedRecipes", StoredRecipes)
							.commit();
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
		}

	}

	/**
	 * Selected categories as [{"Id":..,"Name":..}], built by the save handler and sent as the body
	 * of SaveRecipeLongTask.
	 */
	JSONArray jsonArray;

	class SaveRecipeLongTask extends AsyncTask<String, String, String> {

		Dialog dialog;

		private String Error = null;

		String respStr, code, msg;

		int statusCode = -1;

		/**
		 * The URL is fixed when the task object is constructed, using this fragment's recipe_id.
		 */
		String url = AppConstants.API_SERVER_URL + "recipe/" + recipe_id
				+ "/category";

		@Override
		protected void onPreExecute() {
			// The non-cancelable progress dialog blocks input until onPostExecute closes it.
			dialog = new Dialog(getActivity(),
					R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected String doInBackground(String... params) {

			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(
					CoreProtocolPNames.USER_AGENT,
					System.getProperty("http.agent"));

			HttpPut httpPost = new HttpPut(url);
			httpPost.setHeader("Authorization", auth);
			httpPost.setHeader("Content-Type", "application/json");
			try {
				// The body is encoded as UTF-8, and the JSON content type is declared by the
				// header above.
				StringEntity stringEntity = new StringEntity(jsonArray.toString(), "UTF-8");

				httpPost.setEntity(stringEntity);
				HttpResponse resp = httpClient.execute(httpPost);
				statusCode = resp.getStatusLine().getStatusCode();
				respStr = EntityUtils.toString(resp.getEntity());
				System.out.println("OKAY!");
				Log.i("***************", respStr);
			} catch (Exception ex) {
				Error = ex.getMessage();
				try {
					dialog.cancel();
				} catch (Exception e4) {

				}
			}
			return respStr;
		}

		@Override
		protected void onPostExecute(String result) {

			// The dialog is closed before any outcome is handled.
			dialog.cancel();
			if (statusCode == 401) {
				preferences.edit().putString("auth", "").commit();
				Intent logIntent = new Intent(mContext,
						LoginActivity.class);
				logIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				FragmentCreateRecipe5.this.getActivity().startActivity(
						logIntent);
			}

			try {

				JSONObject js = new JSONObject(result);
				int ApiResultStatus = js.getInt("ApiResultStatus");
				// On success, the account counters are refreshed in a separate task and the screen
				// moves to FragmentDetailRecipe. A non-zero status leaves the user here with no
				// message. A null or malformed response throws and shows the connection toast.
				if (ApiResultStatus == 0) {

					new AccountDetailTask().execute();
					Fragment fragment = new FragmentDetailRecipe(mContext,
							recipe_id, recipe_name);
					FragmentManager fragmentManager = getFragmentManager();
					fragmentManager
							.beginTransaction()
							.replace(R.id.frame_container, fragment)
							.commit();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext, "Please check your internet connection.", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Fetches the full recipe with a GET on recipe/{recipe_id}, flattens it into detailList in
	 * onPostExecute, and then moves to FragmentDetailRecipe.
	 */
	class LoadRecipeTask extends AsyncTask<String, String, String> {

		Dialog dialog;

		private String Error = null;

		String respStr, code, msg;

		int statusCode = -1;

		@Override
		protected void onPreExecute() {
			dialog = new Dialog(getActivity(),
					R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(
					CoreProtocolPNames.USER_AGENT,
					System.getProperty("http.agent"));

			String url = AppConstants.API_SERVER_URL + "recipe/" + recipe_id;

			HttpGet httpget = new HttpGet(url);
			httpget.setHeader("Authorization", auth);
			try {

				HttpResponse resp = httpClient.execute(httpget);

				statusCode = resp.getStatusLine().getStatusCode();

				respStr = EntityUtils.toString(resp.getEntity());
				System.out.println("OKAY!");
				Log.i("***************", respStr);
			} catch (Exception ex) {
				Error = ex.getMessage();
				try {
					dialog.cancel();
				} catch (Exception e4) {

				}
			}
			return respStr;
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.cancel();

			try {
				if (statusCode == 401) {
					preferences.edit().putString("auth", "").commit();
					Intent logIntent = new Intent(mContext,
							LoginActivity.class);
					logIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					FragmentCreateRecipe5.this.getActivity().startActivity(
							logIntent);
				}
				JSONObject js = new JSONObject(result);
				int ApiResultStatus = js.getInt("ApiResultStatus");

				if (ApiResultStatus == 0) {
					// detailList is cleared before parsing. If any field is missing, a getter
					// throws partway, so detailList keeps only the entries added before that point
					// and the screen does not move.
					detailList.clear();
					String Result = js.getString("Result");

					JSONObject detailobject = new JSONObject(Result);
					ArrayList arrayList = new ArrayList();
					int Id = detailobject.getInt("Id");
					String Name = detailobject.getString("Name");
					String Description = detailobject.getString("Description");
					String Yield = detailobject.getString("Yield");
					String YieldUnit = detailobject.getString("YieldUnit");
					String Servings = detailobject.getString("Servings");
					String PrepTime = detailobject.getString("PrepTime");
					String TotalTime = detailobject.getString("TotalTime");
					String CookTime = detailobject.getString("CookTime");
					String Author = detailobject.getString("Author");
					String Source = detailobject.getString("Source");
					String Copyright = detailobject.getString("Copyright");
					String Notes = detailobject.getString("Notes");
					String ServingIdeas = detailobject
							.getString("ServingIdeas");

					arrayList.add(Id);
					arrayList.add(Name);
					arrayList.add(Description);
					arrayList.add(Yield);
					arrayList.add(YieldUnit);
					arrayList.add(Servings);
					arrayList.add(PrepTime);
					arrayList.add(TotalTime);
					arrayList.add(CookTime);
					arrayList.add(Author);
					arrayList.add(Source);
					arrayList.add(Copyright);
					arrayList.add(Notes);
					arrayList.add(ServingIdeas);
					detailList.add(arrayList);

					// Each nested collection is read as text with getString and then parsed again
					// as a JSONArray. Entries 1 to 5 are built the same way.
					String Ingredients = detailobject.getString("Ingredients");
					JSONArray jsonArray = new JSONArray(Ingredients);
					ArrayList arrayList2 = new ArrayList();
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						JSONObject ingredobject = jsonArray.getJSONObject(i);
						int ing_id = ingredobject.getInt("Id");
						String ing_text = ingredobject
								.getString("IngredientText");
						String ing_code = ingredobject.getString("Code");
						Double ing_amount = ingredobject
								.getDouble("DecimalAmount");
						String ing_Unit = ingredobject.getString("Unit");

						map.put("ing_id", ing_id);
						map.put("ing_text", ing_text);
						map.put("ing_code", ing_code);
						map.put("ing_amount", ing_amount);
						map.put("ing_Unit", ing_Unit);
						arrayList2.add(map);
					}
					detailList.add(arrayList2);

					String Instructions = detailobject
							.getString("Instructions");
					JSONArray jsonArray1 = new JSONArray(Instructions);
					ArrayList arrayList3 = new ArrayList();
					for (int i = 0; i < jsonArray1.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						JSONObject instructionObject = jsonArray1.getJSONObject(i);
						int ing_id = instructionObject.getInt("Id");
						String ins_text = instructionObject.getString("Text");

						map.put("ing_id", ing_id);
						map.put("ins_text", ins_text);
						arrayList3.add(map);
					}
					detailList.add(arrayList3);

					String RecipeImages = detailobject
							.getString("RecipeImages");
					JSONArray jsonArray2 = new JSONArray(RecipeImages);
					ArrayList arrayList4 = new ArrayList();
					for (int i = 0; i < jsonArray2.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						JSONObject imageObject = jsonArray2.getJSONObject(i);
						String AttachedImage = imageObject
								.getString("AttachedImage");
						// Each image's AttachedImage is itself an object holding both the full and
						// the thumbnail URL.
						JSONObject jsonobject = new JSONObject(AttachedImage);
						String imageurl = jsonobject.getString("ImageUrl");
						String ThumbnailUrl = jsonobject
								.getString("ThumbnailUrl");
						map.put("ThumbnailUrl", ThumbnailUrl);
						map.put("imageurl", imageurl);
						arrayList4.add(map);
					}
					detailList.add(arrayList4);

					String Categories = detailobject.getString("Categories");
					JSONArray jsonArray3 = new JSONArray(Categories);
					ArrayList arrayList5 = new ArrayList();
					for (int i = 0; i < jsonArray3.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						JSONObject categoryObject = jsonArray3.getJSONObject(i);
						int cat_id = categoryObject.getInt("Id");
						String cat_name = categoryObject.getString("Name");
						// Category entries use the keys cat_id and ins_text.
						map.put("cat_id", cat_id);
						map.put("ins_text", cat_name);
						arrayList5.add(map);
					}
					detailList.add(arrayList5);

					String Cookbooks = detailobject.getString("Cookbooks");
					JSONArray jsonArray4 = new JSONArray(Cookbooks);
					ArrayList arrayList6 = new ArrayList();
					for (int i = 0; i < jsonArray4.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						JSONObject cookbookObject = jsonArray4.getJSONObject(i);
						int cook_id = cookbookObject.getInt("Id");
						String cook_name = cookbookObject.getString("Name");
						map.put("cook_id", cook_id);
						map.put("cook_name", cook_name);
						arrayList6.add(map);
					}
					detailList.add(arrayList6);

					String Cuisine = detailobject.getString("Cuisine");
					ArrayList arrayList7 = new ArrayList();

					// Cuisine is a single object, wrapped in a one-element list so that every
					// entry from 1 to 6 is a list.
					HashMap<String, Object> map = new HashMap<String, Object>();
					JSONObject cuisineObject = new JSONObject(Cuisine);
					int cuisine_id = cuisineObject.getInt("Id");
					String cuisine_name = cuisineObject.getString("Name");
					map.put("cuisine_id", cuisine_id);
					map.put("cuisine_name", cuisine_name);
					arrayList7.add(map);
					detailList.add(arrayList7);

					Fragment fragment = new FragmentDetailRecipe(mContext,
							recipe_id, recipe_name);
					FragmentManager fragmentManager = getFragmentManager();
					fragmentManager
							.beginTransaction()
							.replace(R.id.frame_container, fragment)
							.commit();

				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}
	}

	String savetag;

	/**
	 * Downloads the category list with a GET, replaces catogerylist and selectedlist with the
	 * result, and binds a new adapter.
	 */
	class CategoryTask extends AsyncTask<String, String, String> {

		Dialog dialog;

		private String Error = null;

		String respStr, code, msg;

		int statusCode = -1;

		@Override
		protected void onPreExecute() {
			dialog = new Dialog(getActivity(),
					R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(
					CoreProtocolPNames.USER_AGENT,
					System.getProperty("http.agent"));

			String url = AppConstants.API_SERVER_URL + "category";

			HttpGet httpget = new HttpGet(url);
			httpget.setHeader("Authorization", auth);
			try {

				HttpResponse resp = httpClient.execute(httpget);

				statusCode = resp.getStatusLine().getStatusCode();

				respStr = EntityUtils.toString(resp.getEntity());
				System.out.println("OKAY!");
				Log.i("***************", respStr);
			} catch (Exception ex) {
				Error = ex.getMessage();
				try {
					dialog.cancel();
				} catch (Exception e4) {

				}
			}
			return respStr;
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.cancel();

			try {

				if (statusCode == 401) {
					preferences.edit().putString("auth", "").commit();
					Intent logIntent = new Intent(mContext,
							LoginActivity.class);
					logIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					FragmentCreateRecipe5.this.getActivity().startActivity(
							logIntent);
				}

				JSONObject js = new JSONObject(result);
				int ApiResultStatus = js.getInt("ApiResultStatus");

				if (ApiResultStatus == 0) {
					// Both lists are cleared only after a success status. A failed download
					// therefore keeps whatever the static lists held before.
					catogerylist.clear();
					selectedlist.clear();
					JSONArray jsonArray = js.getJSONArray("Result");

					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject category = jsonArray.getJSONObject(i);
						selectedlist.add(new Data("NOT SELECT", false, false));
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("id", category.getInt("Id"));
						map.put("name", category.getString("Name"));
						map.put("system", category.getBoolean("System"));
						try {

							// org.json returns the text "null" for a JSON null. That value, like a
							// missing Recipes key caught below, is stored as an empty string.
							String recipes = category.getString("Recipes");

							if (recipes.equals("null")) {
								map.put("Recipes", "");
							} else {
								map.put("Recipes", recipes);
							}
						} catch (Exception e) {
							map.put("Recipes", "");
						}

						map.put("mod_date",
								category.getString("LastModified"));
						catogerylist.add(map);
					}

					// A new adapter is sized to the new list and starts with nothing checked.
					adapter = new MyAdapter();
					listView.setAdapter(adapter);

				}

			} catch (Exception e) {
				e.printStackTrace();

			}

		}

	}

}
