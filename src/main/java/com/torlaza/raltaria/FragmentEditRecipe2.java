package com.torlaza.raltaria;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class FragmentEditRecipe2 extends Fragment {
	public static ArrayList arrayList = new ArrayList();
	Context mContext;
	int recipe_id;
	String recipe_name;

	public FragmentEditRecipe2(Context context, int recipeId, String recipeName) {
		mContext = context;
		recipe_id = recipeId;
		recipe_name = recipeName;
	}
}
