/*
 * Array adapter that renders each suggestion string into an inflated expense item row, and reuses
 * a recycled row when given one.
 */
package app.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welrotor.diamondcoming.isavemoney.R;

/**
 * Adapter that shows each string in its own item layout.
 */
public final class StringSuggestionAdapter extends ArrayAdapter<String> {

    public final Context context;
    public final String[] items;

    public StringSuggestionAdapter(Context context, String[] items) {
        // getView does not use the layout passed to super; it inflates its own row layout.
        super(context, android.R.layout.simple_dropdown_item_1line, items);

        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public final View getView(int i, View view, @NonNull ViewGroup parent) {

        String item = items[i];

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_expense_overall, null);
        }

        // A null string leaves the row as it came, so a recycled row keeps its previous text.
        if (item != null) {

            TextView expItemName = view.findViewById(R.id.expense_item_name);

            if (expItemName != null) {
                expItemName.setText(item);
            }
        }

        return view;
    }
}
