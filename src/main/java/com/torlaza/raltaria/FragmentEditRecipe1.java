/*
 * Fills the create flow's step 1 with an existing recipe and turns its saving into an edit.
 * listsLoaded loads the recipe, from the API online or the local recipe1 row offline, sets the
 * fields and ids, and only then hands over to the base step's own listsLoaded. saveOffline
 * rewrites the recipe1 row. request supplies a PUT to the recipe's coreinfo path, and nextStep
 * continues to the edit version of step 2 with the same id and name.
 */
package com.torlaza.raltaria;

import com.torlaza.raltaria.other.AppConstants;
import com.torlaza.raltaria.other.ImageLoader2;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPut;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits a recipe's core info ("highlights"): step 1 (FragmentCreateRecipe1) filled first with the
 * recipe's values, from the server online and from its recipe1 row offline; then on to
 * FragmentEditRecipe2.
 */
@SuppressLint("ValidFragment")
public class FragmentEditRecipe1 extends FragmentCreateRecipe1 {

	/**
	 * The same recipe_id goes to the API call online and to the local row lookup offline, so the
	 * caller must pass the id that fits the current mode.
	 */
	public FragmentEditRecipe1(Context context, int recipeId, String recipeName) {
		super(context);
		recipe_id = recipeId;
		recipe_name = recipeName;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base view is built first, so titletv exists before it is renamed.
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		titletv.setText("EDIT RECIPE");
		return rootView;
	}

	/** Fills the step with the recipe once the cookbooks and cuisines are there to choose from. */
	@Override
	void listsLoaded() {
		// Connectivity picks the source once, when the lists arrive.
		if (Utils.isInternetAvailable(mContext)) {
			new ApiTask(this, recipe_id) {
				@Override
				void loaded(Object result) throws JSONException {
					JSONObject recipe = (JSONObject) result;
					nameEditText.setText(recipe.getString("Name"));
					descriptionEditText.setText(text(recipe, "Description"));
					servingEditText.setText(text(recipe, "Servings"));
					yieldEditText.setText(text(recipe, "Yield"));
					yieldUnitEditText.setText(text(recipe, "YieldUnit"));
					// Only the first listed cookbook is taken as the recipe's cookbook.
					cookbook_id = recipe.getJSONArray("Cookbooks").getJSONObject(0).getInt("Id");
					// With no Cuisine, cuisine_id keeps whatever value it already had.
					if (!recipe.isNull("Cuisine"))
						cuisine_id = recipe.getJSONObject("Cuisine").getInt("Id");
					JSONArray images = recipe.getJSONArray("RecipeImages");
					if (images.length() > 0)
						new ImageLoader2(mContext).DisplayImage(AppConstants.SERVER_URL + images.getJSONObject(0)
								.getJSONObject("AttachedImage").getString("ImageUrl"), recipeImageView);
					// The base step's listsLoaded is named through the outer class, because a bare
					// super here would mean ApiTask's parent. It is called last, so the base sees
					// the recipe's cookbook_id and cuisine_id.
					FragmentEditRecipe1.super.listsLoaded();
				}
			}.execute();
		} else {
			// Columns read: 2 name, 3 description, 4 servings, 5 yield, 6 yield unit, 8 cookbook
			// id, 10 cuisine id, 13 picture as base64.
			Cursor c = dbHelper.getRecipeFromLocalId(user_email, recipe_id);
			if (c.moveToFirst()) {
				nameEditText.setText(c.getString(2));
				descriptionEditText.setText(c.getString(3));
				servingEditText.setText(c.getString(4));
				yieldEditText.setText(c.getString(5));
				yieldUnitEditText.setText(c.getString(6));
				cookbook_id = c.getInt(8);
				cuisine_id = c.getInt(10);
				if (!c.isNull(13) && c.getString(13).length() > 0) {
					// Keeping the stored base64 lets saveOffline write the same picture back when
					// no new one is picked.
					imageBase64 = c.getString(13);
					byte[] picture = Base64.decode(imageBase64, Base64.DEFAULT);
					recipeImageView.setImageBitmap(BitmapFactory.decodeByteArray(picture, 0, picture.length));
				}
			}
			// The cursor is closed before the base step runs.
			c.close();
			super.listsLoaded();
		}
	}

	/** The recipe1 row takes the new values, marked 'a' while the recipe is, else 'e'. */
	@Override
	void saveOffline() {
		Cursor c = dbHelper.getcreatetypeRecipe1FromLocalid(user_email, recipe_id);
		// A row still marked 'a' has not been uploaded yet, so it stays an add and sync still
		// creates it. Any other status, or no row at all, becomes 'e'.
		String type = c.moveToFirst() && c.getString(0).equals("a") ? "a" : "e";
		c.close();
		// The timestamp uses the device's local time with no zone.
		dbHelper.editRecipe1(recipe_id, recipe_name, description, serving, yield, yield_unit,
				cookbook_name, cookbook_id, cuisine_name, cuisine_id, imageBase64,
				new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()), user_email, type);
	}

	@Override
	Fragment nextStep() {
		return new FragmentEditRecipe2(mContext, recipe_id, recipe_name);
	}

	/** PUT /api/recipe/{id}/coreinfo, with a newly picked picture as Image (base64). */
	@Override
	HttpEntityEnclosingRequestBase request() {
		// For example, recipe_id 42 gives API_SERVER_URL + "recipe/42/coreinfo".
		return new HttpPut(AppConstants.API_SERVER_URL + "recipe/" + recipe_id + "/coreinfo");
	}
}
