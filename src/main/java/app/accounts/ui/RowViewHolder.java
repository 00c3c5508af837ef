/*
 * Inflates and binds one reconciliation row for a ReconciliationEntry, choosing between two
 * layouts by the entry's ticked flag. Ticked entries show the primary layout with description,
 * amount and date plus the matched notes, balance and creation date. Other entries show the
 * secondary layout with description, amount and date only. The visible layout's button forwards
 * the holder's position to primaryCallback or secondaryCallback. A caller can replace item and
 * call bind again to redraw, as ReconciliationSelectionListener does.
 */
package app.accounts.ui;

import app.backup2.ReconciliationEntry;

import app.format.AmountFormatter;
import app.format.DateFormatter;

import com.welrotor.diamondcoming.isavemoney.R;

import app.settings.AppPreferences;
import app.util.CurrencyUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Locale;

public final class RowViewHolder {
    public final ConstraintLayout rootView;

    /**
     * Not final so a caller can swap in another entry and call bind to refresh the same views.
     */
    public ReconciliationEntry item;
    public final AppPreferences settings;
    /**
     * Derived once from the currency setting in the constructor, so a later currency change does
     * not affect holders that already exist.
     */
    public final Locale locale;

    public final TextView titleView;
    public final LinearLayout primaryLayout;
    public final ConstraintLayout secondaryLayout;
    public final ImageButton primaryButton;
    public final TextView primaryTextA;
    public final TextView primaryTextB;
    public final TextView primaryAmountView;
    public final TextView primaryNoteView;
    public final TextView primaryBalanceView;
    public final TextView primaryDateView;

    public final TextView secondaryTitleView;
    public final TextView secondaryTextA;
    public final TextView secondaryAmountView;
    public final ImageButton secondaryButton;

    /**
     * The callbacks and position are read when a button is clicked, not when bind runs, so they
     * may be set after construction but must be in place before the user taps.
     */
    public PrimaryRowListener primaryCallback;
    public RowClickListener secondaryCallback;

    public int position;

    public RowViewHolder(AppPreferences settings, LayoutInflater inflater, ViewGroup parent, ReconciliationEntry item) {
        this.item = item;
        this.settings = settings;
        this.locale = CurrencyUtils.toLocale(settings.getCurrency());

        // Inflated with attachToRoot false, so the caller must add rootView to a parent itself.
        rootView = (ConstraintLayout) inflater.inflate(R.layout.reconciliation_statement_row, parent, false);
        primaryLayout = rootView.findViewById(R.id.row_primary);
        titleView = rootView.findViewById(R.id.title_textview);
        primaryButton = rootView.findViewById(R.id.primary_delete_button);
        primaryTextA = rootView.findViewById(R.id.primary_default_text);
        primaryTextB = rootView.findViewById(R.id.primary_small_text);
        primaryAmountView = rootView.findViewById(R.id.primary_medium_text);
        primaryNoteView = rootView.findViewById(R.id.primary_note_text);
        primaryBalanceView = rootView.findViewById(R.id.primary_balance_text);
        primaryDateView = rootView.findViewById(R.id.primary_date_text);
        secondaryLayout = rootView.findViewById(R.id.row_secondary);
        secondaryButton = rootView.findViewById(R.id.secondary_delete_button);
        secondaryTitleView = rootView.findViewById(R.id.secondary_title_text);
        secondaryTextA = rootView.findViewById(R.id.secondary_default_text);
        secondaryAmountView = rootView.findViewById(R.id.secondary_medium_text);

        // bind runs inside the constructor, so item must be non-null when the holder is built and
        // the callbacks are not yet needed.
        bind();
    }

    public void bind() {
        // Only a ticked value of exactly 1 selects the matched layout; 0 or any other value
        // selects the unmatched one.
        if(item.ticked == 1) {
            primaryLayout.setVisibility(View.VISIBLE);
            secondaryLayout.setVisibility(View.GONE);

            primaryTextA.setText(item.description);

            String amount = AmountFormatter.format(item.amount, locale, settings.isDisplayDecimal());
            primaryAmountView.setText(amount);
            String date = DateFormatter.format(item.transactionDate, settings.getDateFormat());
            primaryTextB.setText(date);
            primaryNoteView.setText(item.notes);

            // Balance and amount use the same locale and decimal setting, so the matched figure
            // and the original figure are formatted alike.
            String balance = AmountFormatter.format(item.balance, locale, settings.isDisplayDecimal());
            primaryBalanceView.setText(balance);
            String createdDate = DateFormatter.format(item.createdAt, settings.getDateFormat());
            primaryDateView.setText(createdDate);

            // A new click listener is attached on every bind, replacing the previous one, so
            // repeated binds do not stack handlers.
            primaryButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            primaryCallback.onRowClicked(position);
                        }
                    }
            );
        } else {
            primaryLayout.setVisibility(View.GONE);
            secondaryLayout.setVisibility(View.VISIBLE);

            secondaryTitleView.setText(item.description);

            // Each layout formats its own copy of the amount and date because only one layout is
            // visible at a time.
            String amount = AmountFormatter.format(item.amount, locale, settings.isDisplayDecimal());
            secondaryAmountView.setText(amount);

            String date = DateFormatter.format(item.transactionDate, settings.getDateFormat());
            secondaryTextA.setText(date);

            secondaryButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            secondaryCallback.onRowSelected(position);
                        }
                    }
            );
        }
    }
}
