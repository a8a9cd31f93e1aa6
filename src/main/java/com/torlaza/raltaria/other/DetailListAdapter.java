package com.torlaza.raltaria.other;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.ArrayList;

/**
 * The instruction and category lists of the recipe detail screen: one line a row, its "ins_text".
 */
public class DetailListAdapter extends SimpleAdapter {

	public DetailListAdapter(Context context, ArrayList rows) {
		// Each row map must hold its line under "ins_text"; no other key is shown.
		super(context, rows, android.R.layout.simple_list_item_1, new String[] { "ins_text" },
				new int[] { android.R.id.text1 });
	}
}
