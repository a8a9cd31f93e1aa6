/*
 * Sorts maps ascending by "unit" and "name" joined with a space, trimmed and lowercased. A "null"
 * unit is rewritten to "" inside the map itself, so {unit:"null", name:"Rice"} compares as "rice".
 */
package com.torlaza.raltaria;

import java.util.Comparator;
import java.util.HashMap;

public class MyComparator implements Comparator<HashMap> {

    @Override
    public  int compare(HashMap p1, HashMap p2) {

        if (p1.get("unit").equals("null") || p1.get("unit").equals("")) {
            p1.put("unit","");
        }
        if (p2.get("unit").equals("null") || p2.get("unit").equals("")) {
            p2.put("unit","");
        }
        String s1 = p1.get("unit").toString().trim() + " " + p1.get("name").toString().trim();
        String s2 = p2.get("unit").toString().trim() + " " + p2.get("name").toString().trim();
        return s1.trim().toLowerCase().compareTo(s2.trim().toLowerCase());
    }

}
