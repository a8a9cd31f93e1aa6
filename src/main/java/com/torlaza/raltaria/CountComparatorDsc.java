/*
 * Orders maps by the text of their "Recipes" value, descending; the comparison is by characters,
 * not by number, so "3" comes before "12".
 */
package com.torlaza.raltaria;

import java.util.Comparator;
import java.util.HashMap;

public class CountComparatorDsc implements Comparator<HashMap>
{


    @Override
    public int compare ( HashMap obj, HashMap obj1 )
    {
        String count = obj.get( "Recipes" )
                .toString();

        String otherCount =obj1.get( "Recipes" )
                .toString();

        //descending order
        return (otherCount.compareTo( count ));

    }
}
