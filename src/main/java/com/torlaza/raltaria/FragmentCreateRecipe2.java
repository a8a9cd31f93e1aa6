package com.torlaza.raltaria;

import android.app.Fragment;

import java.util.ArrayList;

public class FragmentCreateRecipe2 extends Fragment {
	public static ArrayList arrayList = new ArrayList();
}
