/*
 * Step 1 of the recipe wizard. onCreateView builds the cookbook and cuisine choice lists, either
 * from two chained API calls or from local cursors, and then listsLoaded gives them to the
 * spinners. save() checks the form and copies it into the recipe fields. It then either sends them
 * with send(), whose coreInfo() reads those fields, or writes a local row with saveOffline() and
 * moves on at once. Both paths end in showNext(), which reads savetag to choose between the detail
 * screen and nextStep().
 */
package com.torlaza.raltaria;

import com.torlaza.raltaria.other.AppConstants;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.raltaria.database.DBHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Step 1 of creating a recipe: name, description, servings, yield, cookbook, cuisine and a picture
 * from the system's picker. Online it creates the recipe on the server, offline it adds a recipe1
 * row marked 'a'; then step 2 follows with the new id. FragmentEditRecipe1 is this step for an
 * existing recipe.
 */
@SuppressLint("ValidFragment")
public class FragmentCreateRecipe1 extends Fragment {
	static final int PICK_IMAGE = 1;
	Context mContext;
	/**
	 * cookbook_id starts as the id passed in by the second constructor, or 0, so listsLoaded can
	 * preselect it; recipe_id is set only by saveOffline or by the server's answer.
	 */
	int cookbook_id, cuisine_id, recipe_id;
	String cookbook_name = "", cuisine_name, recipe_name, description, serving, yield, yield_unit;
	SharedPreferences preferences;
	/**
	 * savetag is "next" or "save", set by the button just before save(); showNext() compares it
	 * with "save".
	 */
	String user_email, savetag;
	/** The picked picture, base64 as DBHelper's image_base holds it; "" while none is picked. */
	String imageBase64 = "";
	DBHelper dbHelper;
	TextView titletv;
	EditText nameEditText, descriptionEditText, servingEditText, yieldEditText, yieldUnitEditText;
	Spinner cookbookSpinner, cuisineSpinner;
	ImageView recipeImageView;
	Button backButton, nextbutton;
	RelativeLayout header_more_icon_LinearLayout;
	/** Entry 0 of each list is "Please Select", id 0. */
	ArrayList<Integer> cookbookIds = new ArrayList<Integer>(), cuisineIds = new ArrayList<Integer>();
	ArrayList<String> cookbookNames = new ArrayList<String>(), cuisineNames = new ArrayList<String>();

	public FragmentCreateRecipe1(Context context) {
		mContext = context;
	}

	/**
	 * Opens step 1 with this cookbook already chosen once the lists load.
	 */
	public FragmentCreateRecipe1(Context context, int cookbookId, String cookbookName) {
		mContext = context;
		cookbook_id = cookbookId;
		cookbook_name = cookbookName;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_create_recipe1,
				container, false);
		setRetainInstance(true);
		dbHelper = new DBHelper(mContext);
		preferences = mContext.getSharedPreferences("raltaria",
				Context.MODE_PRIVATE);
		user_email = preferences.getString("user_email", "");

		ActionBar actionBar = getActivity().getActionBar();
		actionBar.setCustomView(R.layout.custom_view_for_others);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		// The save icon lives in the activity's custom action bar view, not in rootView, so it is
		// found through getActivity().
		ImageView header_save_icon = (ImageView) getActivity().findViewById(
				R.id.header_more_icon);
		header_save_icon.setBackgroundResource(R.drawable.header_save_icon);
		header_more_icon_LinearLayout = (RelativeLayout) getActivity()
				.findViewById(R.id.header_more_icon_LinearLayout);

		titletv = (TextView) rootView.findViewById(R.id.textView1);
		backButton = (Button) rootView.findViewById(R.id.btn_back);
		nextbutton = (Button) rootView.findViewById(R.id.btn_next);
		nameEditText = (EditText) rootView.findViewById(R.id.edtName);
		descriptionEditText = (EditText) rootView.findViewById(R.id.edtDescription);
		servingEditText = (EditText) rootView.findViewById(R.id.edtServing);
		yieldEditText = (EditText) rootView.findViewById(R.id.edtYield);
		yieldUnitEditText = (EditText) rootView.findViewById(R.id.edtYieldUnit);
		cookbookSpinner = (Spinner) rootView.findViewById(R.id.cookbookSpinner);
		cuisineSpinner = (Spinner) rootView.findViewById(R.id.cuisineSpinner);
		recipeImageView = (ImageView) rootView.findViewById(R.id.recipeImageView);

		recipeImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, PICK_IMAGE);
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().beginTransaction()
						.replace(R.id.frame_container, new FragmentMyRecipes(mContext)).commit();
			}
		});
		nextbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				savetag = "next";
				save();
			}
		});
		header_more_icon_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				savetag = "save";
				save();
			}
		});

		// With setRetainInstance the lists survive a rebuilt view, so they are emptied first. The
		// "Please Select" entry at index 0 keeps each name list's positions matched to its id
		// list.
		cookbookIds.clear();
		cookbookNames.clear();
		cuisineIds.clear();
		cuisineNames.clear();
		cookbookIds.add(0);
		cookbookNames.add("Please Select");
		cuisineIds.add(0);
		cuisineNames.add("Please Select");
		// Online the spinners get their adapters only later, after both API answers arrive;
		// offline listsLoaded runs right away.
		if (Utils.isInternetAvailable(mContext)) {
			loadList("cookbook");
		} else {
			// Offline a recipe's cookbook is the local cookbook row (_id), as the offline lists read it.
			Cursor c = dbHelper.getAllcookbook(user_email);
			if (c.moveToFirst()) {
				do {
					cookbookIds.add(c.getInt(0));
					cookbookNames.add(c.getString(2));
				} while (c.moveToNext());
			}
			c.close();
			c = dbHelper.getAllCuisineData(user_email);
			if (c.moveToFirst()) {
				do {
					cuisineIds.add(c.getInt(0));
					cuisineNames.add(c.getString(1));
				} while (c.moveToNext());
			}
			c.close();
			listsLoaded();
		}
		return rootView;
	}

	/** Shows the cookbooks and cuisines, with cookbook_id and cuisine_id chosen. */
	void listsLoaded() {
		cookbookSpinner.setAdapter(new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item, cookbookNames));
		cuisineSpinner.setAdapter(new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item, cuisineNames));
		// indexOf gives -1 for an id not in the list, for example a cookbook id of 7 that the
		// server did not return; Math.max turns that into 0, the "Please Select" entry.
		cookbookSpinner.setSelection(Math.max(0, cookbookIds.indexOf(cookbook_id)));
		cuisineSpinner.setSelection(Math.max(0, cuisineIds.indexOf(cuisine_id)));
	}

	/** The picture picked in the system's picker: shown, and kept to send with the recipe. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful answer to this fragment's own picker request, carrying data, goes on;
		// a cancel leaves any earlier picture in place.
		if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null)
			return;
		try {
			InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// read returns -1 at the end of the stream, which stops the copy; each pass appends
			// only the n bytes just read.
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			in.close();
			byte[] picture = out.toByteArray();
			Bitmap bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
			// Bytes that don't decode as a picture change nothing, so imageBase64 keeps the
			// previous choice.
			if (bitmap != null) {
				recipeImageView.setImageBitmap(bitmap);
				// Base64.DEFAULT inserts line breaks into the text, which is sent and stored as it
				// is.
				imageBase64 = Base64.encodeToString(picture, Base64.DEFAULT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void save() {
		recipe_name = nameEditText.getText().toString().trim();
		if (recipe_name.length() == 0) {
			Toast.makeText(mContext, "Please enter recipe name.", Toast.LENGTH_LONG).show();
			return;
		}
		int cookbookPosition = cookbookSpinner.getSelectedItemPosition();
		// A position of 0 is the placeholder, and -1 means nothing is selected, as when the lists
		// have not loaded yet; either stops the save.
		if (cookbookPosition < 1) {
			Toast.makeText(mContext, "Please select cookbook.", Toast.LENGTH_LONG).show();
			return;
		}
		cookbook_id = cookbookIds.get(cookbookPosition);
		cookbook_name = cookbookNames.get(cookbookPosition);
		// Cuisine is optional: the placeholder, or -1 clamped to 0, gives cuisine_id 0, and
		// coreInfo then leaves Cuisine out.
		int cuisinePosition = Math.max(0, cuisineSpinner.getSelectedItemPosition());
		cuisine_id = cuisineIds.get(cuisinePosition);
		cuisine_name = cuisineNames.get(cuisinePosition);
		description = descriptionEditText.getText().toString();
		serving = servingEditText.getText().toString();
		yield = yieldEditText.getText().toString();
		yield_unit = yieldUnitEditText.getText().toString();
		if (Utils.isInternetAvailable(mContext)) {
			send();
		} else {
			saveOffline();
			showNext();
		}
	}

	void saveOffline() {
		// No time zone is set, so this is the device's local time; the same string is used as both
		// the create and the modify date.
		String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
		dbHelper.insertInRecipe1Table(recipe_name, description, serving, yield, yield_unit,
				cookbook_name, cookbook_id, cuisine_name, cuisine_id, imageBase64, date, date,
				user_email, "a");
		// The new row's _id, found by the modify date it was just given.
		Cursor c = dbHelper.getRecipeLocalId(user_email, date);
		// If several rows share the same second, the last one in the cursor is taken; with no
		// match recipe_id keeps its earlier value.
		if (c.moveToLast())
			recipe_id = c.getInt(0);
		c.close();
	}

	void showNext() {
		// Only "save" jumps to the detail screen; "next" goes to whatever nextStep() returns,
		// which an edit subclass can override.
		Fragment fragment = savetag.equals("save") ? new FragmentDetailRecipe(mContext,
				recipe_id, recipe_name) : nextStep();
		getFragmentManager().beginTransaction()
				.replace(R.id.frame_container, fragment).commit();
	}

	/**
	 * Step 2 gets this recipe's id and name; offline that id is the local row id.
	 */
	Fragment nextStep() {
		return new FragmentCreateRecipe2(mContext, recipe_id, recipe_name);
	}

	/**
	 * Creates the recipe: POST /api/recipe with the body PUT /api/recipe/{id}/coreinfo takes, plus
	 * the picked picture as Image (base64). Result is the new recipe, with its Id.
	 */
	HttpEntityEnclosingRequestBase request() {
		return new HttpPost(AppConstants.API_SERVER_URL + "recipe");
	}

	/** The core info as request() sends it; the sync sends stored rows with it. */
	JSONObject coreInfo() throws JSONException {
		JSONObject info = new JSONObject();
		info.put("Name", recipe_name);
		info.put("Description", description);
		info.put("Yield", yield);
		info.put("YieldUnit", yield_unit);
		info.put("Servings", serving);
		// LastModified is the moment the body is built, in the device's local time.
		info.put("LastModified", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
		// Id 0 is the placeholder, so "no cuisine" sends no Cuisine object at all.
		if (cuisine_id != 0)
			info.put("Cuisine", new JSONObject().put("Id", cuisine_id).put("Name", cuisine_name));
		// The recipe is sent with a single cookbook, the one chosen in the spinner.
		info.put("Cookbooks", new JSONArray().put(new JSONObject().put("Id", cookbook_id)
				.put("Name", cookbook_name)));
		// Image is sent only after a picture has been picked, since imageBase64 is "" until then.
		if (imageBase64.length() > 0)
			info.put("Image", imageBase64);
		return info;
	}

	/** Sends the core info (see request()) and goes on with the recipe the server returns. */
	void send() {
		new ApiTask(this, request()) {
			@Override
			Object body() throws JSONException {
				return coreInfo();
			}

			@Override
			void loaded(Object result) throws JSONException {
				// ApiTask hands over the Result value of the answer; it must be an object with Id
				// and Name, or the cast or lookups throw, and ApiTask prints that error without
				// moving on.
				JSONObject recipe = (JSONObject) result;
				recipe_id = recipe.getInt("Id");
				recipe_name = recipe.getString("Name");
				showNext();
			}
		}.execute();
	}

	/** GET /api/cookbook, then GET /api/cuisine, each list's Id and Name; then listsLoaded. */
	void loadList(final String path) {
		new ApiTask(this, new HttpGet(AppConstants.API_SERVER_URL + path)) {
			@Override
			void loaded(Object result) throws JSONException {
				// One anonymous task handles both lists, chosen by path. The "cookbook" answer
				// starts the "cuisine" call, so listsLoaded runs once, after both lists are
				// filled; only code 0 answers reach this method.
				boolean cookbooks = path.equals("cookbook");
				JSONArray jsonArray = (JSONArray) result;
				for (int i = 0; i < jsonArray.length(); i++) {
					(cookbooks ? cookbookIds : cuisineIds).add(jsonArray.getJSONObject(i).getInt("Id"));
					(cookbooks ? cookbookNames : cuisineNames).add(jsonArray.getJSONObject(i).getString("Name"));
				}
				if (cookbooks)
					loadList("cuisine");
				else
					listsLoaded();
			}
		}.execute();
	}
}
