package com.torlaza.raltaria;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Reverse text order of "id", so "9" comes before "10".
 */
public class AmountComparatorDsc implements Comparator<HashMap>
{


	@Override
	public int compare ( HashMap obj, HashMap obj1 )
	{
		String name = obj.get( "id" )
				.toString();

		String name_1 = obj1.get( "id" )
				.toString();

		return (name_1.compareTo( name ));
	}
}
