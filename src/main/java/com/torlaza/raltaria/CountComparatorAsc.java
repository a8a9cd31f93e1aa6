/*
 * Orders maps by the text of their "Recipes" value, ascending; the comparison is by characters,
 * not by number, so "12" comes before "3".
 */
package com.torlaza.raltaria;

import java.util.Comparator;
import java.util.HashMap;

public class CountComparatorAsc implements Comparator<HashMap>
{


    @Override
    public int compare ( HashMap obj, HashMap obj1 )
    {
        String count = obj.get( "Recipes" )
                .toString();

        String otherCount =obj1.get( "Recipes" )
                .toString();

        //ascending order
       return (count.compareTo( otherCount ));

    }
}
