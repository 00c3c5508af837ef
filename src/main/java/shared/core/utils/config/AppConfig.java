package shared.core.utils.config;

/**
 * Written from its callers (PayeeTnxFragment, PayerTnxFragment): the status of a cleared (checked)
 * transaction, 9 as the program's lists store it in "active", and the type of an expense (0, as
 * the budget sections count expense categories).
 */
public final class AppConfig {
    public static final String CHECKED_STATUS = "9";
    public static final String EXPENSE_TYPE = "0";
}
