/*
 * Orders maps A to Z by trimmed "name", compared after lowercasing, so "bread" precedes "Cake".
 */
package com.torlaza.raltaria;

import java.util.Comparator;
import java.util.HashMap;

public class MyComparatorOfflineAsc implements Comparator<HashMap> {

    @Override
    public  int compare(HashMap p1, HashMap p2) {

        String s1 = p1.get("name").toString().trim();
        String s2 = p2.get("name").toString().trim();
        return s1.toLowerCase().compareTo(s2.toLowerCase());
    }

}
