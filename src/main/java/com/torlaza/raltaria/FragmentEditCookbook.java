package com.torlaza.raltaria;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class FragmentEditCookbook extends Fragment {
	public static boolean visitedFragmentEditCookbook;
	public static String picOrTitleCookBook = "";

	public FragmentEditCookbook(Context context, int permission, String name, String description, int type,
			ArrayList<String> emails, String id, String index, String imageUrl) {
	}
}
