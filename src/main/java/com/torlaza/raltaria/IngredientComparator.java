package com.torlaza.raltaria;

import java.util.Comparator;
import java.util.HashMap;

public class IngredientComparator implements Comparator<HashMap>{
	
	@Override
	public int compare(HashMap lhs, HashMap rhs) {
		String name = lhs.get("line_no").toString();
		String name2 = rhs.get("line_no").toString();
		return Integer.valueOf(name).compareTo(Integer.valueOf(name2));
	}
}
