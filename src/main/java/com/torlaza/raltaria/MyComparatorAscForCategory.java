package com.torlaza.raltaria;

import java.util.Comparator;
import java.util.HashMap;

public class MyComparatorAscForCategory implements Comparator<HashMap> {

    @Override
    public  int compare(HashMap p1, HashMap p2) {

        String s1 = p1.get("name").toString().trim();
        String s2 = p2.get("name").toString().trim();
        final String str1 = s1;
        final String str2 = s2;
        return str1.trim().toLowerCase().compareTo(str2.trim().toLowerCase());
    }

}
