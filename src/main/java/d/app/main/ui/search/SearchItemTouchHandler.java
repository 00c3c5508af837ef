/*
 * Shows a tapped search result in an alert dialog, with its name as the title and its formatted
 * amount, due date and display label on three lines. Currency, decimals and date format are read
 * from AppPreferences again on each tap.
 */
package d.app.main.ui.search;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.welrotor.diamondcoming.isavemoney.search.SearchActivity;

import app.backup2.Category;
import app.format.AmountFormatter;
import app.format.DateFormatter;
import app.settings.AppPreferences;
import app.util.CurrencyUtils;
import swipe.ItemClickListener;

/**
 * Written from its caller (SearchActivity): a tapped result shows its details, its amount, date and
 * budget period, as the program's search shows a result.
 */
public final class SearchItemTouchHandler implements ItemClickListener {
    public final SearchActivity activity;

    public SearchItemTouchHandler(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position, View view) {
        // Ignores taps whose position falls outside the adapter, such as a negative position or
        // one past the end of a list that has shrunk.
        if (position < 0 || position >= activity.adapter.getItemCount()) {
            return;
        }
        Category result = activity.adapter.getTransaction(position);
        AppPreferences settings = new AppPreferences(activity);
        // The currency setting is turned into a locale for formatting the budget field, with or
        // without decimals as isDisplayDecimal says.
        String amount = AmountFormatter.format(result.budget, CurrencyUtils.toLocale(settings.getCurrency()), settings.isDisplayDecimal());
        new AlertDialog.Builder(activity)
                .setTitle(result.name)
                .setMessage(amount + "\n" + DateFormatter.format(result.dueDate, settings.getDateFormat()) + "\n" + result.displayLabel)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
