package res.attrs;

/**
 * Holds a fixed table of attribute ids; other code relies on the position of each entry, so keep
 * the order.
 */
public final class AttrIds {
	// Attribute resource ids.
	public static final int[] ids = new int[]{
	16842948,
	16842987,
	16842993,
	2130969137,
	2130969138,
	2130969139,
	2130969140,
	2130969141,
	2130969324,
	2130969768,
	2130969898,
	2130969928};
}
