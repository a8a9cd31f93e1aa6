package com.torlaza.raltaria;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * The recipe detail screen as the lists and the recipe steps open it. Its code is
 * NewDetailFragment's, so both names show one screen and share its statics.
 */
@SuppressLint("ValidFragment")
public class FragmentDetailRecipe extends NewDetailFragment {

	public FragmentDetailRecipe(Context context, int recipeId, String recipeName) {
		super(context, recipeId, recipeName);
	}

	public FragmentDetailRecipe(Context context, int recipeId, String recipeName, int cookbookTypeId) {
		super(context, recipeId, recipeName);
		// typeId belongs to NewDetailFragment and is set after its constructor has run.
		typeId = cookbookTypeId;
	}
}
