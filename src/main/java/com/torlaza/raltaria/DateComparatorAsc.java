package com.torlaza.raltaria;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Text comparison of "date"; this gives date order only when the format runs year first.
 */
public class DateComparatorAsc implements Comparator<HashMap>
{


	@Override
	public int compare ( HashMap obj, HashMap obj1 )
	{
		String name = obj.get( "date" )
				.toString();

		String name_1 =obj1.get( "date" )
				.toString();

		return (name.compareTo( name_1 ));
	}
}
