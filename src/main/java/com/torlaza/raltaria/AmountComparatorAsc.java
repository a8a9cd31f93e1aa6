/*
 * Orders maps by the string form of their "id" value, ascending and lexicographic, so "10" sorts
 * before "9".
 */
package com.torlaza.raltaria;

import java.util.Comparator;
import java.util.HashMap;

public class AmountComparatorAsc implements Comparator<HashMap>
{


	@Override
	public int compare ( HashMap lhs, HashMap rhs )
	{
		String lhsId = lhs.get( "id" )
				.toString();

		String rhsId = rhs.get( "id" )
				.toString();

		return (lhsId.compareTo( rhsId ));
	}
}
