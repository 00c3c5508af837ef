/*
 * Attribute id arrays: two hold the platform name attribute, one an app attribute.
 */
package app.attrs;

public final class Attrs {
    public static final int[] platformIdsPrimary = {android.R.attr.name};
    public static final int[] platformIdsSecondary = {android.R.attr.name};
    public static final int[] appIds = {2130969006};
}
