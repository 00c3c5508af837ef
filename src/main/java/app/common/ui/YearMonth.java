package app.common.ui;

/**
 * A budget's period as Budget.toSummary gives it: the comment (its name, if any) and the start and
 * end times in seconds. Plain mutable data holder with public fields and no validation.
 */
public final class YearMonth {
    public String comment;
    public int startDate;
    public int endDate;
}
