package recurring;

/**
 * The helper that the CSV import screen keeps (ImportCSVActivity.optionsHelper); it uses none of
 * its members.
 */
public final class RecurringCheckListener {
}
