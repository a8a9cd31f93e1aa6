package com.torlaza.raltaria;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;

@SuppressLint("ValidFragment")
public class FragmentSetting extends Fragment {
	Context mContext;

	public FragmentSetting(Context context) {
		mContext = context;
	}
}
