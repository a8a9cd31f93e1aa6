/*
 * Orders ingredient maps by "line_no" as integers, so "2" sorts before "10"; a missing or
 * non-numeric value throws.
 */
package com.torlaza.raltaria;

import java.util.Comparator;
import java.util.HashMap;

public class IngredientComparator implements Comparator<HashMap>{
	
	@Override
	public int compare(HashMap lhs, HashMap rhs) {
		String lhsLineNo = lhs.get("line_no").toString();
		String rhsLineNo = rhs.get("line_no").toString();
		return Integer.valueOf(lhsLineNo).compareTo(Integer.valueOf(rhsLineNo));
	}
}
