/*
 * Holds six named constant arrays of integer identifiers, with 12, 5, 11, 14, 7 and 4 entries,
 * each in ascending order. Nothing here reads them. Callers that index into an array depend on
 * each id's position, so inserting an entry shifts the later indices. Because final fixes only the
 * array reference, the elements remain writable by any code.
 */
package app.common.ui;

public final class AttrIds {
    public static final int[] attrsPrimary = {2130969203, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969312,
            2130969776, 2130970195, 2130970196, 2130970205, 2130970224};
    public static final int[] attrsSecondary = {2130968662, 2130968663, 2130970101, 2130970102, 2130970103};
    public static final int[] attrsSurface = {2130969208, 2130969686, 2130969900, 2130969901, 2130969903, 2130969905, 2130969906,
            2130969908, 2130970075, 2130970076, 2130970077};
    public static final int[] attrsBackground = {2130968815, 2130968816, 2130968817, 2130968818, 2130968819, 2130968820, 2130968821,
            2130968822, 2130968823, 2130968824, 2130968825, 2130968826, 2130968827, 2130968828};
    public static final int[] attrsShapeAppearance = {2130968962, 2130969630, 2130969651, 2130969904, 2130970071, 2130970104, 2130970105};
    public static final int[] attrsExtra = {2130968576, 2130968792, 2130969144, 2130969269};
}
