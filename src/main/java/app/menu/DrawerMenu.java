/*
 * Names each kind of row the navigation drawer can show, one constant per entry from the recent
 * budget down to about, with GROUP and SEPARATOR as the last two kinds.
 */
package app.menu;

/**
 * The navigation drawer's menu: what each row stands for.
 */
public final class DrawerMenu {

    public enum MenuType {
        RECENT_BUDGET,
        NEW_MONTHLY_BUDGET,
        ALL_BUDGETS,
        ARCHIVE_DELETE_BUDGETS,
        RECURRING_TRANSACTIONS,
        TRANSACTION_ACTIVITY,
        ACCOUNTS,
        PAYEES,
        PAYERS,
        MERGE_BUDGET,
        ESTIMATOR_TOOL,
        FORECAST_TOOL,
        POINTAGE,
        ANALYTICS,
        MANAGE_LABELS,
        TRASH_CAN,
        TOOLS_AND_SETTING,
        UPGRADE_APP,
        ABOUT,
        GROUP,
        SEPARATOR
    }
}
