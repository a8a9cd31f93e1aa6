package com.torlaza.raltaria.other;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The cookbook names that a recipe can be imported into.
 */
public class ShareCookbookAdapter extends ArrayAdapter<String> {

	public ShareCookbookAdapter(Activity activity, ArrayList<String> names) {
		// Names fill text1 of the one-line row, which is how rows are found by name.
		super(activity, android.R.layout.simple_list_item_1, names);
	}
}
