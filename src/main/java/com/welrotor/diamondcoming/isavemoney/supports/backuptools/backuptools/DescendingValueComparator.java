/*
 * Sorts backup file listings; each Object is cast to FileEntry, so any other element type throws
 * ClassCastException.
 */
package com.welrotor.diamondcoming.isavemoney.supports.backuptools.backuptools;

import java.util.Comparator;

import models.FileEntry;

// orders file entries by value, highest first
public final class DescendingValueComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        // Passing o2 before o1 reverses the order: values 2.0 and 5.0 sort as 5.0, 2.0.
        return Double.compare(((FileEntry) o2).value, ((FileEntry) o1).value);
    }
}
