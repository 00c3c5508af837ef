/*
 * Orders strings with String.compareTo, which compares UTF-16 code units and is case-sensitive.
 */
package com.welrotor.diamondcoming.isavemoney.utils;

import java.util.Comparator;

public class ListArrayComparator implements Comparator<String> {
    @Override
    public int compare(String string1, String string2) {
        return string1.compareTo(string2);
    }
}
