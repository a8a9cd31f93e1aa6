package com.torlaza.raltaria.other;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The name list of a search field's drop-down (cookbooks or categories).
 */
public class CreateRecipeListAdapter extends ArrayAdapter<String> {

	public CreateRecipeListAdapter(Context context, ArrayList<String> names) {
		// Each name fills text1 of the platform's one-line row, in the list's order.
		super(context, android.R.layout.simple_list_item_1, names);
	}
}
