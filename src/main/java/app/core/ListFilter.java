/*
 * Declares a conversion from a List to an ArrayList, with one shared default implementation built
 * once around a new plain Object.
 */
package app.core;

import app.camera.DefaultListFilter;

import java.util.ArrayList;
import java.util.List;

public interface ListFilter {
    public static final DefaultListFilter DEFAULT = createDefault();

    static DefaultListFilter createDefault() {
        final Object obj = new Object();
        return new DefaultListFilter(obj);
    }

    ArrayList toArrayList(List list);
}
