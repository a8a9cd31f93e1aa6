package com.torlaza.raltaria;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Reverse text order of "date", with the same year-first format dependency.
 */
public class DateComparatorDsc implements Comparator<HashMap>
{


	@Override
	public int compare ( HashMap obj, HashMap obj1 )
	{
		String name = obj.get( "date" )
				.toString();

		String name_1 = obj1.get( "date" )
				.toString();

		return (name_1.compareTo( name ));
	}
}
