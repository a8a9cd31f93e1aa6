package com.torlaza.raltaria;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Reverse text order of the "Recipes" count, so "3" comes before "12".
 */
public class CountComparatorDsc implements Comparator<HashMap>
{


    @Override
    public int compare ( HashMap obj, HashMap obj1 )
    {
        String name1 = obj.get( "Recipes" )
                .toString();

        String name_1 =obj1.get( "Recipes" )
                .toString();

        //descending order
        return (name_1.compareTo( name1 ));

    }
}
