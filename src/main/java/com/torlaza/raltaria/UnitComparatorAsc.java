/*
 * Sorts HashMap rows ascending by trimmed "store" text, rewriting a "null" store to an empty
 * string in the map itself, so blank stores come first.
 */
package com.torlaza.raltaria;

import java.util.Comparator;
import java.util.HashMap;

public class UnitComparatorAsc implements Comparator<HashMap>{
	@Override
	public int compare(HashMap lhs, HashMap rhs) {
		String lhsName="";
		String rhsName="";
		// If either map has no "store", the exception is swallowed and both names stay empty, so
		// the pair compares equal.
		try{
			if(lhs.get("store").equals("null") || lhs.get("store").equals("")){
				lhs.put("store", "");
			}
			if(rhs.get("store").equals("null") || rhs.get("store").equals("")){
				rhs.put("store", "");
			}
			lhsName= lhs.get("store").toString().trim();
			rhsName= rhs.get("store").toString().trim();
		}catch (Exception e) {
		}
		return lhsName.trim().compareTo(rhsName.trim());
		
	}
}
