/*
 * Holds layout and selection settings of a custom view as public mutable fields. Only mode and
 * orientation have accessors, and each replaces null with a default and stores it.
 */
package ui.state;

import mode.DisplayMode;

/** Mutable state container for a custom view. */
public final class ViewState {

    public Orientation orientation;

    public DisplayMode mode;

    public int width;

    public int height;

    public int minWidth;

    public int minHeight;

    public int maxWidth;

    public int maxHeight;

    public int padding;

    public float weight;

    public int spacing;

    public int itemCount;

    public int selectedIndex = -1;

    public boolean enabled;

    public boolean visible;

    public ToggleMode toggle; // stored as enum

    public int columnCount;

    public int rowCount;

    public int lastIndex;

    public long timestamp;

    public boolean expanded;

    /**
     * Starts at 3, and selectedIndex at -1, while the other ints start at 0.
     */
    public int pageSize = 3;

    public ViewState() {
    }

    /**
     * After the first call the field holds DisplayMode.NONE instead of null, so direct reads of
     * mode see the default too.
     */
    public DisplayMode getMode() {
        if (mode == null) mode = DisplayMode.NONE;
        return mode;
    }

    /**
     * Like getMode, it stores HORIZONTAL on first use, changing the field itself and not only the
     * returned value.
     */
    public Orientation getOrientation() {
        if (orientation == null) orientation = Orientation.HORIZONTAL;
        return orientation;
    }
}
