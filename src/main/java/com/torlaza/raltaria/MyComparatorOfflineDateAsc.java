package com.torlaza.raltaria;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Orders maps oldest first by parsing "dateForOffline" with the pattern yyyy-MM-dd'T'HH:mm:ss in
 * the default time zone. An unparseable value aborts the sort with an IllegalArgumentException
 * wrapping the ParseException.
 */
public class MyComparatorOfflineDateAsc implements Comparator<HashMap> {

    @Override
    public int compare(HashMap p1, HashMap p2) {
        SimpleDateFormat sdf;
        try {
            sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            String s1 = p1.get("dateForOffline").toString().trim();
            String s2 = p2.get("dateForOffline").toString().trim();
            return sdf.parse(s1).compareTo(sdf.parse(s2));
        } catch (ParseException e1) {
            throw new IllegalArgumentException(e1);
        }

    }

}
