package model;

/**
 * One cell of a CSV column as the column assignment lists it: its line number and its text.
 */
public final class ColumnItem {
    public final String title;
    public final String value;

    public ColumnItem(String title, String value) {
        this.title = title;
        this.value = value;
    }
}
