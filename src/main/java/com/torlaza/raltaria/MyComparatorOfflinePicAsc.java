package com.torlaza.raltaria;

import java.util.Comparator;

/**
 * Ascending name order of the offline picture view's name list.
 */
public class MyComparatorOfflinePicAsc implements Comparator<String> {

    @Override
    public int compare(String s1, String s2) {
        // Case and outer spaces are ignored, so " apple" sorts with "Apple". A null name throws.
        return s1.trim().toLowerCase().compareTo(s2.trim().toLowerCase());
    }

}
