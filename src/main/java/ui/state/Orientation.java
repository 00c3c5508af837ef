/*
 * Two layout directions; ViewState falls back to HORIZONTAL when none is set.
 */
package ui.state;

public enum Orientation { HORIZONTAL, VERTICAL }
