/*
 * Lets the user change which categories a recipe belongs to, and saves the choice to the server
 * or, when offline, to the local database. When the view is created, CategoryTask fetches the
 * category list over HTTP, or DBHelper reads it when there is no connection. Both paths fill the
 * static catogerylist, sort it and attach a MyAdapter whose checkboxes start checked for the names
 * in the recipe's current category list. Checked state lives in the adapter's SparseBooleanArray
 * keyed by row position, so the save handler and SaveRecipeLongTask read it by the same sorted
 * index. After a successful save the recipe's local category rows are rewritten and
 * FragmentDetailRecipe replaces this fragment, while the back button returns to
 * FragmentEditRecipe4.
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
import java.util.Collections;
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

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("ValidFragment")
public class FragmentEditRecipe5 extends Fragment {

	Context mContext;
	ActionBar actionBar;
	SharedPreferences preferences;

	/**
	 * Static, so its contents outlive any one fragment instance; both loaders clear it before
	 * refilling. Each entry is a map with id, name, system, Recipes and mod_date, and after
	 * sorting its indices are the row positions used by the adapter and the save code.
	 */
	public static ArrayList catogerylist = new ArrayList();
	/**
	 * Filled with one "NOT SELECT" placeholder per category in the same loop that fills
	 * catogerylist, so both lists have the same size; it is cleared alongside it.
	 */
	public static ArrayList selectedlist = new ArrayList();
	DBHelper dbHelper;
	String user_email;
	/**
	 * Stays null until a category list has loaded, which the save handler checks before doing
	 * anything.
	 */
	MyAdapter adapter;
	String auth;
	LinearLayout container;
	ListView listView;
	Button Savebutton,backButton;
	ImageView header_save_icon;
	String type;
	String savetag;
	/**
	 * The same list object held at index 4 of FragmentCreateRecipe5.detailList, not a copy, so
	 * removals made by the adapter's click handler change that shared list too.
	 */
	ArrayList CategoriesList;
	/**
	 * Built by the save click handler and read by SaveRecipeLongTask as the PUT body, so it must
	 * be filled before that task executes.
	 */
	JSONArray jsonArray;
	int recipe_id;
	String recipe_name;
	boolean startingTheActivity = true;
	/**
	 * Takes its inputs through the constructor rather than an argument bundle, which is why the
	 * ValidFragment lint check is suppressed; recipe_id selects the server and database records,
	 * and recipe_name is passed on to the next fragments.
	 */
	public FragmentEditRecipe5(Context mContext,int recipe_id,String recipe_name){
		this.mContext=mContext;
		this.recipe_id = recipe_id;
		this.recipe_name = recipe_name;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_create_recipe5, container, false);
		// setRetainInstance keeps this fragment object, and so its constructor fields, across
		// activity recreation such as rotation.
		setRetainInstance(true);
		
		dbHelper = new DBHelper(mContext);
		preferences = mContext.getSharedPreferences("raltaria", Context.MODE_PRIVATE);
		// auth is sent as the Authorization header of every request here, and user_email scopes
		// every DBHelper read and write.
		auth = preferences.getString("auth", "");
		user_email = preferences.getString("user_email", "");
		final ActionBar actionBar = getActivity().getActionBar();
		actionBar.setCustomView(R.layout.custom_view);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		backButton = (Button) rootView.findViewById(R.id.btn_back);
		Savebutton = (Button) rootView.findViewById(R.id.btn_next);
		TextView texttitle = (TextView) rootView.findViewById(R.id.textView1);
		texttitle.setText("EDIT RECIPE");
		listView = (ListView) rootView.findViewById(R.id.listView1);
		// Index 4 of FragmentCreateRecipe5.detailList holds the recipe's current categories, each
		// a map whose "ins_text" key carries the category name; LoadRecipeTask builds the list in
		// that order (details, ingredients, instructions, images, categories, cookbooks, cuisine).
		CategoriesList = (ArrayList)FragmentCreateRecipe5.detailList.get(4);
		// Online, the list arrives asynchronously, so the adapter is only set in
		// CategoryTask.onPostExecute; tapping save before then returns early.
		if(Utils.isInternetAvailable(mContext)){
		new CategoryTask().execute();
		}else{
			Cursor rsSet = dbHelper.getAllCategoryData(user_email);
			catogerylist.clear();
			selectedlist.clear();
			// With no local categories, no adapter is set, and the save button then does nothing.
			if(rsSet.moveToFirst()){
				do{
					selectedlist.add(new Data("NOT SELECT", false,false));
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("id", rsSet.getInt(0));
					map.put("name", rsSet.getString(1));
					// Column 4 holds the system flag as an integer: 1 becomes true, any other
					// value false. Columns 0 to 3 give id, name, Recipes and mod_date.
					int sys = rsSet.getInt(4);
					if(sys==1){
						map.put("system", true);
					}else{
						map.put("system", false);
					}
					map.put("Recipes", rsSet.getString(2));
					map.put("mod_date", rsSet.getString(3));
					catogerylist.add(map);
				}while(rsSet.moveToNext());
				if(rsSet != null && !rsSet.isClosed()) {
					rsSet.close();
				}
				// Sorting must come before the adapter is built, because check states are stored
				// by index into this sorted order.
				Collections.sort(catogerylist, new MyComparatorAscForCategory());
				adapter = new MyAdapter();
				listView.setAdapter(adapter);
			}
		}
		backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // replacing the fragment
            		Fragment fragment = new FragmentEditRecipe4(mContext,recipe_id, recipe_name);
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.frame_container, fragment).commit();
            }
        });

		Savebutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (adapter == null) return;
				savetag = "next";	
				// A fresh array on each click, so a second tap does not append duplicates to the
				// request body.
				jsonArray = new JSONArray();
				// mark every category already assigned to the recipe as checked
				for(int i=0; i<CategoriesList.size();i++){
					for(int b=0; b<catogerylist.size(); b++){
						HashMap map = (HashMap) CategoriesList.get(i);
						String name = map.get("ins_text").toString();
						if(name.equals(((HashMap) catogerylist.get(b)).get("name").toString())){
							adapter.mCheckStates.put(b, true);
						}
					}
				}
				// getView marks rows only as they are drawn, so the pass above also covers rows
				// never scrolled into view. Example: if CategoriesList holds a map whose ins_text
				// is "Soups" and "Soups" sits at sorted index 3, index 3 is now true and this loop
				// adds {"Id":<its id>,"Name":"Soups"}. A category whose map throws is logged and
				// left out.
				for (int i = 0; i < catogerylist.size(); i++) {
					if(adapter.mCheckStates.get(i) == true){
						try{
							JSONObject category = new JSONObject();
							HashMap map = (HashMap) catogerylist.get(i);
							int id = (int) map.get("id");
							String name = map.get("name").toString();
							category.put("Id", id);
							category.put("Name", name);
							Log.e("Names in list before to save", name);
							jsonArray.put(category);
						}
						catch(Exception e){
							Log.e("Error at load the list", e.getMessage());
						}
					}
				}
				// Online, the server is updated first and local rows change only after it reports
				// success; offline, local rows are changed at once.
				if(Utils.isInternetAvailable(mContext)){
					new SaveRecipeLongTask().execute();	
				}else{
					Cursor rsSet = dbHelper.getRecipe5CategoryDataFromLocalid(user_email,recipe_id);
					// Example: if the first stored category row for this recipe has "a" in column
					// 4, the rows written below keep "a"; any other value, or no stored row at
					// all, gives "e".
					String ctype = "e";
					if(rsSet.moveToFirst()){
						String type = rsSet.getString(4);
						if(type.equals("a")){
							ctype="a";
						}else{
							ctype="e";
						}
					}
					if(rsSet != null && !rsSet.isClosed()) {
						rsSet.close();
					}
					// All existing local category rows for the recipe are deleted and only the
					// checked set is reinserted, so unchecked categories disappear. The type must
					// be read above, before this delete removes the row it comes from.
					dbHelper.deleteCategoryData(user_email,recipe_id);
					for (int i = 0; i < catogerylist.size(); i++) {
						if(adapter.mCheckStates.get(i) == true){
							try{
								HashMap map = (HashMap) catogerylist.get(i);
								int id = (int) map.get("id");
								String name = map.get("name").toString();
								dbHelper.insertInRecipe5CategoryData(id, recipe_id, user_email, name,recipe_name,ctype);
								System.out.println();
							}catch(Exception e){
								// ignored
							}
						}
					}
					// Navigation happens only after the writes above; the online path does the
					// same from SaveRecipeLongTask.onPostExecute.
					Fragment fragment = new FragmentDetailRecipe(mContext,recipe_id, recipe_name);
	                FragmentManager fragmentManager = getFragmentManager();
	                fragmentManager.beginTransaction()
	                        .replace(R.id.frame_container, fragment).commit();	
				}
			}
		});

		return rootView;
	}

	/**
	 * Row adapter over catogerylist: each row shows the category name and a checkbox whose state
	 * is tracked in mCheckStates by position.
	 */
	class MyAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

		/**
		 * Keyed by position; a missing key reads as false, so only rows that have been checked at
		 * some point have entries.
		 */
		private SparseBooleanArray mCheckStates;
		LayoutInflater mInflater;
		/**
		 * Shared by all rows: the change listener set in getView writes the checkbox's new state
		 * here, and the click listener reads it.
		 */
		boolean CategoryisChecked;
		TextView tv;
		TextView tv1;
		CheckBox cb;

		MyAdapter() {
			mCheckStates = new SparseBooleanArray(catogerylist.size());
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			return catogerylist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		/**
		 * Rows have no stable ids: every row reports 0, and getItem returns the position itself.
		 */
		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Row views are recycled, so the checkbox is reset from mCheckStates each time and then
		 * forced on for any name in CategoriesList, which also records that in mCheckStates.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View vi = convertView;
			if (convertView == null) {
				vi = mInflater.inflate(R.layout.create_recipe5_listrow, null);
			}
			tv = (TextView) vi.findViewById(R.id.cat_titletv);
			cb = (CheckBox) vi.findViewById(R.id.cat_checkbox);
			HashMap map = (HashMap) catogerylist.get(position);
			tv.setText(map.get("name").toString());
			cb.setTag(position);
			cb.setChecked(mCheckStates.get(position, false));
			for(int i=0; i<CategoriesList.size();i++){
				HashMap cmap = (HashMap) CategoriesList.get(i);
				String name = cmap.get("ins_text").toString();
				if(name.equals(map.get("name").toString())){
					cb.setChecked(true);
					mCheckStates.put(position, true);
				}
			}
			
			// This listener is replaced straight away by the one set below, so only that one takes
			// effect.
			cb.setOnCheckedChangeListener(this);	
			// CompoundButton toggles its state before running the click listener, so by now the
			// change listener below has stored the new state in CategoryisChecked.
			cb.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (CategoryisChecked) {
						mCheckStates.put(position, true);
						Log.e("click","agregado");
					} else {
						mCheckStates.put(position, false);
						Log.e("click","eliminado");
						// Unchecking also drops the name from CategoriesList; otherwise getView
						// and the save handler would mark it checked again from that list.
						for (int b = 0; b < CategoriesList.size(); b++) {
							HashMap bmap = (HashMap) CategoriesList.get(b);
							String name = bmap.get("ins_text").toString();
							if(name.equals(((HashMap) catogerylist.get(position)).get("name").toString())){
								CategoriesList.remove(b);
							}
						}
						// Every name left in CategoriesList is marked checked again, and the rows
						// are redrawn from mCheckStates.
						for(int i=0; i<CategoriesList.size();i++){
							for(int b=0; b<catogerylist.size(); b++){
								HashMap bmap = (HashMap) CategoriesList.get(i);
								String name = bmap.get("ins_text").toString();
								if(name.equals(((HashMap) catogerylist.get(b)).get("name").toString())){
									notifyDataSetChanged();
									mCheckStates.put(b, true);
								}
							}
						}
						
					}
				}
			});
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton view, boolean isChecked) {
					CategoryisChecked = isChecked;
				}
			});
			return vi;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
		}

		public boolean isChecked(int position) {
			return mCheckStates.get(position, false);
		}

		public void setChecked(int position, boolean isChecked) {
			mCheckStates.put(position, isChecked);
		}

		public void toggle(int position) {
			setChecked(position, !isChecked(position));
		}

	}

	// Loads the category list
	class CategoryTask extends AsyncTask<String, String, String> {
		private String Error = null;
		String code, respStr, msg;
		Dialog dialog;
		/**
		 * statusCode stays -1 and respStr stays null when the request throws, so the 401 branch is
		 * skipped.
		 */
		int statusCode = -1;

		@Override
		protected void onPreExecute() {
			dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... param) {
			HttpClient httpClient = new DefaultHttpClient();
			// Sends a GET to API_SERVER_URL plus "category" with the stored auth token, using the
			// platform's http.agent property as the User-Agent.
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, System.getProperty("http.agent"));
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
				try{
					dialog.cancel();
				}catch(Exception e){

				}
			}
			// Returns null when the request failed, which makes the JSON parse in onPostExecute
			// throw into its catch, so no adapter is set.
			return respStr;
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.cancel();
			try {
				// A 401 clears the stored auth and starts LoginActivity on a cleared task. Parsing
				// still goes on below, and a body that is not JSON is caught.
				if(statusCode == 401 ){
					preferences.edit().putString("auth", "").commit();
					Intent intent = new Intent(mContext,LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivity().startActivity(intent);
				}
				// The body must carry ApiResultStatus. Only 0 rebuilds the list, and any other
				// value leaves the previous list and adapter as they were.
				JSONObject response = new JSONObject(result);
				int ApiResultStatus = response.getInt("ApiResultStatus");
				if(ApiResultStatus==0){
					catogerylist.clear();
					selectedlist.clear();
					JSONArray jsonArray = response.getJSONArray("Result");
					for(int i=0; i<jsonArray.length(); ++i) {
						JSONObject object = jsonArray.getJSONObject(i);
						selectedlist.add(new Data("NOT SELECT", false,false));
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("id", object.getInt("Id"));
						map.put("name", object.getString("Name"));
						map.put("system", object.getBoolean("System"));
						try {
							String recipes = object.getString("Recipes");
							// A JSON null read with getString comes back as the text "null", so it
							// is stored as an empty string. A missing Recipes key makes getString
							// throw and is stored the same way.
							if (recipes.equals("null")){
								map.put("Recipes", "");
							} else {
								map.put("Recipes", recipes);
							}
						} catch (Exception e){
							map.put("Recipes", "");
						}
						map.put("mod_date", object.getString("LastModified"));
						catogerylist.add(map);
					}
					// Sorted before the adapter is created, as on the offline path, so positions
					// match the save code.
					Collections.sort(catogerylist, new MyComparatorAscForCategory());
					adapter = new MyAdapter();
					listView.setAdapter(adapter);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}    
	}
	
	class SaveRecipeLongTask extends AsyncTask<String, String, String> {
		private String Error = null;
		String code, respStr, msg;
		Dialog dialog;
		/**
		 * Built when the task object is created, from recipe_id; for example, recipe 42 gives
		 * API_SERVER_URL + "recipe/42/category".
		 */
		String url = AppConstants.API_SERVER_URL + "recipe/"+recipe_id+"/category";
		int statusCode = -1;

		@Override
		protected void onPreExecute() {
			dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... param) {
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, System.getProperty("http.agent"));
			HttpPut httpPost = new HttpPut(url);
			httpPost.setHeader("Authorization", auth);
			httpPost.setHeader("Content-Type", "application/json");
			try {
				// The body is jsonArray as set by the last save click, a list of {"Id","Name"}
				// objects encoded as UTF-8 and sent with PUT.
				StringEntity entity = new StringEntity(jsonArray.toString(), "UTF-8");
				httpPost.setEntity(entity);
				HttpResponse resp = httpClient.execute(httpPost);
				statusCode=resp.getStatusLine().getStatusCode();
				respStr = EntityUtils.toString(resp.getEntity());
				System.out.println("OKAY!");
				Log.i("***************", respStr);  

			} catch (Exception ex) {
				Error = ex.getMessage();
				try{
					dialog.cancel();
				}catch(Exception e){

				}
			}
			return respStr;
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.cancel();
			// Unlike the other tasks, the 401 check sits outside the try; parsing then follows as
			// usual.
			if(statusCode == 401 ){
				preferences.edit().putString("auth", "").commit();
				Intent intent = new Intent(mContext,LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().startActivity(intent);
			}
			try {
				JSONObject response = new JSONObject(result);
				int ApiResultStatus = response.getInt("ApiResultStatus");
				if(ApiResultStatus==0){
					// Local rows are replaced only after ApiResultStatus 0, and always with type
					// "e", whereas the offline path may keep "a".
					dbHelper.deleteCategoryData(user_email,recipe_id);
					for (int i = 0; i < catogerylist.size(); i++) {
						if(adapter.mCheckStates.get(i) == true){
							try{
								HashMap map = (HashMap) catogerylist.get(i);
								int id = (int) map.get("id");
								String name = map.get("name").toString();
								dbHelper.insertInRecipe5CategoryData(id, recipe_id, user_email, name,recipe_name,"e");
								System.out.println();
							}catch(Exception e){
								// ignored
							}
						}
					}
					Fragment fragment = new FragmentDetailRecipe(mContext,recipe_id, recipe_name);
	                FragmentManager fragmentManager = getFragmentManager();
	                fragmentManager.beginTransaction()
	                        .replace(R.id.frame_container, fragment).commit();				
				}
			} catch (Exception e) {
				// Any parse failure, including a null body after a network error, ends here with a
				// connection toast and no navigation.
				e.printStackTrace();
				Toast.makeText(mContext, "Please check your internet connection.", Toast.LENGTH_LONG).show();
			}
		}    
	}
	
	/**
	 * Requests recipe/{recipe_id}, rebuilds FragmentCreateRecipe5.detailList in place from the
	 * Result object, then opens FragmentDetailRecipe.
	 */
	class LoadRecipeTask extends AsyncTask<String, String, String> {
		private String Error = null;
		String code, respStr, msg;
		Dialog dialog;
		int statusCode = -1;

		@Override
		protected void onPreExecute() {
			dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... param) {
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, System.getProperty("http.agent"));
			String url = AppConstants.API_SERVER_URL + "recipe/"+recipe_id;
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
				try{
					dialog.cancel();
				}catch(Exception e){

				}
			}
			return respStr;
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.cancel();
			try {
				if(statusCode == 401 ){
					preferences.edit().putString("auth", "").commit();
					Intent intent = new Intent(mContext,LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivity().startActivity(intent);
				}
				JSONObject response = new JSONObject(result);
				int ApiResultStatus = response.getInt("ApiResultStatus");
				if(ApiResultStatus==0){
					// Cleared before parsing, so if a later field is missing and parsing throws,
					// detailList is left partly filled.
					FragmentCreateRecipe5.detailList.clear(); 
					String Result = response.getString("Result");
					JSONObject object = new JSONObject(Result);
					ArrayList arrlst1 = new ArrayList();
					int id = object.getInt("Id");
					String Name = object.getString("Name");
					String Description = object.getString("Description");
					String Yield = object.getString("Yield");
					String YieldUnit = object.getString("YieldUnit");
					String Servings = object.getString("Servings");
					String PrepTime = object.getString("PrepTime");
					String TotalTime = object.getString("TotalTime");
					String CookTime = object.getString("CookTime");
					String Author = object.getString("Author");
					String Source = object.getString("Source");
					String Copyright = object.getString("Copyright");
					String Notes = object.getString("Notes");
					String ServingIdeas = object.getString("ServingIdeas");
					// Index 0 of detailList is a flat list of 14 values, the integer Id followed
					// by 13 strings in this fixed order, so readers must go by position.
					arrlst1.add(id);
					arrlst1.add(Name);
					arrlst1.add(Description);
					arrlst1.add(Yield);
					arrlst1.add(YieldUnit);
					arrlst1.add(Servings);
					arrlst1.add(PrepTime);
					arrlst1.add(TotalTime);
					arrlst1.add(CookTime);
					arrlst1.add(Author);
					arrlst1.add(Source);
					arrlst1.add(Copyright);
					arrlst1.add(Notes);
					arrlst1.add(ServingIdeas);
					FragmentCreateRecipe5.detailList.add(arrlst1);
					String Ingredients = object.getString("Ingredients");
					JSONArray jsonArray = new JSONArray(Ingredients);
					ArrayList mList = new ArrayList();
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap map = new HashMap();
						JSONObject obj = jsonArray.getJSONObject(i);
						int ing_id = obj.getInt("Id");
						String ing_text = obj.getString("IngredientText");
						String ing_code = obj.getString("Code");
						double ing_amount = obj.getDouble("DecimalAmount");
						String ing_Unit = obj.getString("Unit");
						map.put("ing_id", ing_id);
						map.put("ing_text", ing_text);
						map.put("ing_code", ing_code);
						map.put("ing_amount", ing_amount);
						map.put("ing_Unit", ing_Unit);
						mList.add(map);

					}
					FragmentCreateRecipe5.detailList.add(mList);
					String Instructions = object.getString("Instructions");
					JSONArray jsonArray2 = new JSONArray(Instructions);
					ArrayList m1List1 = new ArrayList();
					for (int i = 0; i < jsonArray2.length(); i++) {
						HashMap map1 = new HashMap();
						JSONObject obj1 = jsonArray2.getJSONObject(i);
						int ins_id = obj1.getInt("Id");
						String ins_text = obj1.getString("Text");
						// Instruction maps keep the id under "ing_id", the same key the ingredient
						// maps use, with the text under "ins_text".
						map1.put("ing_id", ins_id);
						map1.put("ins_text", ins_text);
						m1List1.add(map1);

					}
					FragmentCreateRecipe5.detailList.add(m1List1);
					String RecipeImages = object.getString("RecipeImages");
					JSONArray jsonArray3 = new JSONArray(RecipeImages);
					ArrayList m2List1 = new ArrayList();
					for (int i = 0; i < jsonArray3.length(); i++) {
						HashMap map2 = new HashMap();
						JSONObject obj2 = jsonArray3.getJSONObject(i);
						String AttachedImage = obj2.getString("AttachedImage");
						JSONObject object1 = new JSONObject(AttachedImage);
						String imageurl = object1.getString("ImageUrl");
						String ThumbnailUrl = object1.getString("ThumbnailUrl");
						map2.put("ThumbnailUrl", ThumbnailUrl);
						map2.put("imageurl", imageurl);
						m2List1.add(map2);

					}
					FragmentCreateRecipe5.detailList.add(m2List1);
					String Categories = object.getString("Categories");
					JSONArray jsonArray5 = new JSONArray(Categories);
					ArrayList m4List1 = new ArrayList();
					for (int i = 0; i < jsonArray5.length(); i++) {
						HashMap map4 = new HashMap();
						JSONObject obj4 = jsonArray5.getJSONObject(i);
						int cat_id = obj4.getInt("Id");
						String cat_name = obj4.getString("Name");
						map4.put("cat_id", cat_id);
						// Category names are stored under "ins_text", the key this fragment
						// matches against catogerylist names when pre-checking rows.
						map4.put("ins_text", cat_name);
						m4List1.add(map4);

					}
					FragmentCreateRecipe5.detailList.add(m4List1);
					String Cookbooks = object.getString("Cookbooks");
					JSONArray jsonArray6 = new JSONArray(Cookbooks);
					ArrayList m5List1 = new ArrayList();
					for (int i = 0; i < jsonArray6.length(); i++) {
						HashMap map5 = new HashMap();
						JSONObject obj5 = jsonArray6.getJSONObject(i);
						int cook_id = obj5.getInt("Id");
						String cook_name = obj5.getString("Name");
						map5.put("cook_id", cook_id);
						map5.put("cook_name", cook_name);
						m5List1.add(map5);

					}
					FragmentCreateRecipe5.detailList.add(m5List1);
					String Cuisine = object.getString("Cuisine");
					ArrayList m3List1 = new ArrayList();
					HashMap map6 = new HashMap();
					// Cuisine is a single object, wrapped in a one-element list so every entry of
					// detailList is a list.
					JSONObject obj6 = new JSONObject(Cuisine);
					int cuisine_id = obj6.getInt("Id");
					String cuisine_name = obj6.getString("Name");
					map6.put("cuisine_id", cuisine_id);
					map6.put("cuisine_name", cuisine_name);
					m3List1.add(map6);
					FragmentCreateRecipe5.detailList.add(m3List1);
					
					// Navigation happens only on ApiResultStatus 0; on any exception the screen
					// stays as it is with no message.
					Fragment fragment = new FragmentDetailRecipe(mContext,recipe_id, recipe_name);
	                getFragmentManager().beginTransaction()
	                .replace(R.id.frame_container, fragment).commit();	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}    
	}
}
