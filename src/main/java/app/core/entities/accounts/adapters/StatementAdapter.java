/*
 * Binds Statement records to statement_list_row rows, each showing the record's number, its note
 * and its stating balance formatted as money. The preferences object is built once in the
 * constructor but read on every bind, so a currency or decimal setting changed elsewhere shows up
 * at the next bind. The list is held by reference in a public field, so whoever changes it must
 * also notify the adapter.
 */
package app.core.entities.accounts.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

import java.util.ArrayList;

import app.backup2.Statement;
import app.format.AmountFormatter;
import app.settings.AppPreferences;
import app.ui.ViewInflater;
import app.util.CurrencyUtils;

/**
 * Written from its caller (BankCheckFragment): the statements, or the reconciliations shown as
 * statements, each with its number, note and opening balance.
 */
public class StatementAdapter extends RecyclerView.Adapter<StatementAdapter.ViewHolder> {
    /**
     * Public and not final so the caller can swap the list; the swipe and tap listeners read rows
     * from it by adapter position, so it must match what is shown.
     */
    public ArrayList<Statement> items;
    public final AppPreferences settings;

    public StatementAdapter(ArrayList<Statement> items, Context context) {
        this.items = items;
        this.settings = new AppPreferences(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached, since the RecyclerView attaches the row
        // itself.
        return new ViewHolder(ViewInflater.inflate(parent, R.layout.statement_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Statement statement = items.get(position);
        holder.number.setText(statement.statementNumber);
        holder.note.setText(statement.note);
        // Formatted for the locale of the stored currency code, with or without decimals as the
        // setting says; both settings are read again at each bind.
        holder.balance.setText(AmountFormatter.format(statement.statingBalance, CurrencyUtils.toLocale(settings.getCurrency()), settings.isDisplayDecimal()));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView number;
        public final TextView note;
        public final TextView balance;

        /**
         * Looks up the three text views once per holder, so binding only sets text.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.statement_number);
            note = itemView.findViewById(R.id.statement_note);
            balance = itemView.findViewById(R.id.statement_balance);
        }
    }
}
