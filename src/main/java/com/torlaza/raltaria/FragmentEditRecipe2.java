package com.torlaza.raltaria;

import com.torlaza.raltaria.other.EditRecipe2Adapter;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits a recipe's ingredient lines: step 2 (FragmentCreateRecipe2) filled first with the recipe's
 * lines, from the server online and from its recipe2 rows offline, shown by EditRecipe2Adapter;
 * then on to FragmentEditRecipe3.
 */
@SuppressLint("ValidFragment")
@SuppressWarnings("unchecked")
public class FragmentEditRecipe2 extends FragmentCreateRecipe2 {
	/** Step 2's list, under the name EditRecipe2Adapter reads it by. */
	public static ArrayList arrayList = FragmentCreateRecipe2.arrayList;

	public FragmentEditRecipe2(Context context, int recipeId, String recipeName) {
		super(context, recipeId, recipeName);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		titletv.setText("EDIT RECIPE");
		if (Utils.isInternetAvailable(mContext)) {
			new ApiTask(this, recipe_id) {
				@Override
				void loaded(Object result) throws JSONException {
					JSONObject recipe = (JSONObject) result;
					JSONArray lines = recipe.getJSONArray("Ingredients");
					for (int i = 0; i < lines.length(); i++) {
						JSONObject line = lines.getJSONObject(i);
						// Double.toString gives "2.0" for 2, which is cut to "2". A value of 2.5
						// stays "2.5".
						String amount = Double.toString(line.getDouble("DecimalAmount"));
						if (amount.endsWith(".0"))
							amount = amount.substring(0, amount.length() - 2);
						// An amount of 0 shows the line's FractionAmount instead, such as "1/2".
						// The argument order is type, amount, unit, text, preparation.
						arrayList.add(line(type(line.getString("Code")),
								amount.equals("0") ? text(line, "FractionAmount") : amount, text(line, "Unit"),
								text(line, "IngredientText"), text(line, "Preparation")));
					}
					// The adapter is only set once every line is in the list.
					listView.setAdapter(adapter());
				}
			}.execute();
		} else {
			Cursor c = dbHelper.getIngredientDataFromlocalId(user_email, recipe_id);
			if (c.moveToFirst()) {
				do {
					// recipe2 columns: 7 type, 4 amount, 5 unit, 2 text, 3 preparation, in the
					// same order as the online lines.
					arrayList.add(line(type(c.getString(7)), c.getString(4), c.getString(5), c.getString(2),
							c.getString(3)));
				} while (c.moveToNext());
			}
			c.close();
			listView.setAdapter(adapter());
		}
		return rootView;
	}

	/** A line's type from the server's Code (I, R, S, TEXT) or a recipe2 row's (INGREDIENT, ...). */
	static String type(String code) {
		// Only the first letter counts, so "I" and "INGREDIENT" both give INGREDIENT. Any other
		// code, even an empty one, gives TEXT. A null code throws.
		return code.startsWith("I") ? "INGREDIENT" : code.startsWith("R") ? "RECIPE"
				: code.startsWith("S") ? "SUBTITLE" : "TEXT";
	}

	@Override
	BaseAdapter adapter() {
		return new EditRecipe2Adapter(mContext, arrayList, listView);
	}

	@Override
	Fragment nextStep() {
		return new FragmentEditRecipe3(mContext, recipe_id, recipe_name);
	}
}
