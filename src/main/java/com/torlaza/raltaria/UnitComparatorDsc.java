/*
 * Sorts HashMap rows descending by trimmed "store" text, rewriting a "null" store to an empty
 * string in the map, so blank stores come last.
 */
package com.torlaza.raltaria;

import java.util.Comparator;
import java.util.HashMap;

public class UnitComparatorDsc implements Comparator<HashMap>{
	@Override
	public int compare(HashMap lhs, HashMap rhs) {
		if(lhs.get("store").equals("") || lhs.get("store").equals("null")){
			lhs.put("store", "");
		}
		if(rhs.get("store").equals("") || rhs.get("store").equals("null")){
			rhs.put("store", "");
		}
		String lhsName= lhs.get("store").toString().trim();
		String rhsName= rhs.get("store").toString().trim();
		// The swapped operands reverse the order: comparing "Corner" with "" gives a positive
		// result.
		return rhsName.trim().compareTo(lhsName.trim());
		
	}
}
