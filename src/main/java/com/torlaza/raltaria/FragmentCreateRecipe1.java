package com.torlaza.raltaria;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;

@SuppressLint("ValidFragment")
public class FragmentCreateRecipe1 extends Fragment {
	Context mContext;
	int cookbook_id;
	String cookbook_name = "";

	public FragmentCreateRecipe1(Context context) {
		mContext = context;
	}

	public FragmentCreateRecipe1(Context context, int cookbookId, String cookbookName) {
		mContext = context;
		cookbook_id = cookbookId;
		cookbook_name = cookbookName;
	}
}
