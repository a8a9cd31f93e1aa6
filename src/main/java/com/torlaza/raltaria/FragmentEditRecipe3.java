/*
 * Preloads the create flow's step 3 with a recipe's existing instruction lines. Online it takes
 * the non-null Text of each server instruction; offline it takes column 2 of each recipe3 row.
 * Either way it collects the lines first and then replays them through the step's own text box and
 * Add button, so every line takes the same path as one the user typed. nextStep continues to the
 * edit version of step 4.
 */
package com.torlaza.raltaria;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits a recipe's instructions: step 3 (FragmentCreateRecipe3) with the recipe's lines added
 * first, from the server online and from its recipe3 rows offline; then on to FragmentEditRecipe4.
 */
@SuppressLint("ValidFragment")
public class FragmentEditRecipe3 extends FragmentCreateRecipe3 {

	public FragmentEditRecipe3(Context context, int recipeId, String recipeName) {
		super(context, recipeId, recipeName);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// It is final so the anonymous ApiTask can reach it once the answer comes.
		final View rootView = super.onCreateView(inflater, container, savedInstanceState);
		final ArrayList<String> lines = new ArrayList<String>();
		if (Utils.isInternetAvailable(mContext)) {
			new ApiTask(this, recipe_id) {
				@Override
				void loaded(Object result) throws JSONException {
					JSONObject recipe = (JSONObject) result;
					JSONArray instructions = recipe.getJSONArray("Instructions");
					// Instructions whose Text is null are skipped, not added as empty lines.
					for (int i = 0; i < instructions.length(); i++)
						if (!instructions.getJSONObject(i).isNull("Text"))
							lines.add(instructions.getJSONObject(i).getString("Text"));
					// Lines are added only after the whole answer is read, in server order.
					addLines(rootView, lines);
				}
			}.execute();
		} else {
			Cursor c = dbHelper.getInstructionRecipe3FromLocalid(user_email, recipe_id);
			if (c.moveToFirst()) {
				do {
					lines.add(c.getString(2));
				} while (c.moveToNext());
			}
			c.close();
			addLines(rootView, lines);
		}
		return rootView;
	}

	/** Adds each line with step 3's own Add button, as a user types and adds it. */
	void addLines(View rootView, ArrayList<String> lines) {
		// performClick runs the button's listener synchronously, so each line is in the box when
		// its click is handled, and the order is kept.
		EditText textIn = (EditText) rootView.findViewById(R.id.addedittext);
		View addButton = rootView.findViewById(R.id.addtextbtn);
		for (String line : lines) {
			textIn.setText(line);
			addButton.performClick();
		}
	}

	@Override
	Fragment nextStep() {
		return new FragmentEditRecipe4(mContext, recipe_id, recipe_name);
	}
}
