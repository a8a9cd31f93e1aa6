package com.torlaza.raltaria;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Sorts by the "id" value compared as text, so "10" comes before "9".
 */
public class AmountComparatorAsc implements Comparator<HashMap>
{


	@Override
	public int compare ( HashMap obj, HashMap obj1 )
	{
		String name = obj.get( "id" )
				.toString();

		String name_1 =obj1.get( "id" )
				.toString();

		return (name.compareTo( name_1 ));
	}
}
