package com.torlaza.raltaria;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;

@SuppressLint("ValidFragment")
public class FragmentEditRecipe3 extends Fragment {
	Context mContext;
	int recipe_id;
	String recipe_name;

	public FragmentEditRecipe3(Context context, int recipeId, String recipeName) {
		mContext = context;
		recipe_id = recipeId;
		recipe_name = recipeName;
	}
}
