/*
 * Pairs a label with a fixed, mutable list of strings.
 */
package app.backup2;

import java.util.ArrayList;

public final class StringListHolder {

    public final ArrayList<String> items = new ArrayList<>();
    public String label;
}
