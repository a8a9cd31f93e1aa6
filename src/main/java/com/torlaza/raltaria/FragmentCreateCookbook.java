package com.torlaza.raltaria;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;

@SuppressLint("ValidFragment")
public class FragmentCreateCookbook extends Fragment {
	Context mContext;

	public FragmentCreateCookbook(Context context) {
		mContext = context;
	}
}
