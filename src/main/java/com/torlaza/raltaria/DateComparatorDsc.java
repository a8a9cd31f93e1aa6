/*
 * Orders maps by their "date" value as text, descending, which matches time order only for
 * year-first, fixed-width dates.
 */
package com.torlaza.raltaria;

import java.util.Comparator;
import java.util.HashMap;

public class DateComparatorDsc implements Comparator<HashMap>
{


	@Override
	public int compare ( HashMap map1, HashMap map2 )
	{
		String date1 = map1.get( "date" )
				.toString();

		String date2 = map2.get( "date" )
				.toString();

		return (date2.compareTo( date1 ));
	}
}
