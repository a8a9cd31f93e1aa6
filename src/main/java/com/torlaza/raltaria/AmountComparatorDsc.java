/*
 * Orders maps by the string form of their "id" value, descending and lexicographic, so "9" sorts
 * before "10".
 */
package com.torlaza.raltaria;

import java.util.Comparator;
import java.util.HashMap;

public class AmountComparatorDsc implements Comparator<HashMap>
{


	@Override
	public int compare ( HashMap lhs, HashMap rhs )
	{
		String lhsId = lhs.get( "id" )
				.toString();

		String rhsId = rhs.get( "id" )
				.toString();

		return (rhsId.compareTo( lhsId ));
	}
}
