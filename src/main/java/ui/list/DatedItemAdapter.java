/*
 * Shows statements as rows of statement number and formatted date, all in one layout. Callers must
 * set items and context before binding. The date pattern comes from the date_format preference and
 * falls back to a string resource when the key is absent.
 */
package ui.list;

import app.format.DateFormatter;

import app.ui.core.PreferenceReader;

import app.ui.ViewInflater;

import app.backup2.Statement;

import app.util.CurrencyUtils;

import com.pelrivel.ismbasescreens.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class DatedItemAdapter extends RecyclerView.Adapter {
    public ArrayList<Statement> items;
    public Context context;

    public DatedItemAdapter() {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DatedItemViewHolder h = (DatedItemViewHolder) holder;
        SharedPreferences sharedpreferences = this.context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
        String currencyCode = PreferenceReader.readLocale(sharedpreferences, this.context, "currency");
        String listCurrency = "en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN".toLowerCase();
        // The test is a plain substring match on the lowercased list. Any code contained in it
        // selects en_IN; "hi_IN" matches, and so does any shorter run of characters found in an
        // entry.
        if (listCurrency.contains(currencyCode.toLowerCase())) {
            currencyCode = "en_IN";
        }

        CurrencyUtils.toLocale(currencyCode);
        Statement statement = this.items.get(position);
        h.nameText.setText(statement.statementNumber);
        // A stored date_format wins, and the resource default applies only when that key is
        // missing.
        String dateText = DateFormatter.format(statement.statementDate, sharedpreferences.getString("date_format", this.context.getResources().getString(2132017628)));
        h.dateText.setText(dateText);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses type 0, and onCreateViewHolder does not consult viewType.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = ViewInflater.inflate(parent, 2131558911, parent, false);
        return new DatedItemViewHolder(itemView);
    }

    /**
     * Views are looked up once in the constructor, so binding only sets text.
     */
    public static final class DatedItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final TextView dateText;

        public DatedItemViewHolder(View itemView) {
            super(itemView);
            this.nameText = itemView.findViewById(R.id.list_statement_name);
            this.dateText = itemView.findViewById(R.id.list_statement_date);
        }
    }
}
