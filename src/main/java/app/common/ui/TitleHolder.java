/*
 * Mutable holder for one string, public and unchecked, which may be null.
 */
package app.common.ui;

public final class TitleHolder {
    public String value;
}
