package com.torlaza.raltaria;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;

@SuppressLint("ValidFragment")
public class FragmentSupport extends Fragment {
	Context mContext;

	public FragmentSupport(Context context) {
		mContext = context;
	}
}
