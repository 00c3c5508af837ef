package app.common.ui;

/**
 * Plain mutable data holder with public fields and no validation.
 */
public final class YearMonth {
    public String label;
    public int sortOrder;
    public int typeId;
}
