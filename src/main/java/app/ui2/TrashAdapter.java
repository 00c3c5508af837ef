/*
 * Lists trashed Snapshot records, showing a title line and a timestamp for each. A snapshot's kind
 * decides how path is read: for some kinds it is shown as text, for the others it is parsed as
 * JSON into the matching record class whose title, comment or budget summary becomes the line.
 * Parse errors are logged and leave the title blank, and the timestamp uses the user's date and
 * time patterns.
 */
package app.ui2;

import com.welrotor.diamondcoming.isavemoney.R;
import app.format.DateFormatter;

import app.ui.ViewInflater;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Expense2;
import app.backup2.Payment;
import app.backup2.Snapshot;
import app.backup2.Transaction;
import app.backup2.Transfer;

import app.settings.AppPreferences;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONObject;

public final class TrashAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must be assigned, with context and settings, before rows are bound or counted.
     */
    public ArrayList<Snapshot> items;
    public Context context;
    public AppPreferences settings;

    @Override
    public int getItemViewType(int position) {
        // One row layout serves every kind.
        return 0;
    }


    public static final class CategoryViewHolder extends RecyclerView.ViewHolder {
        public final TextView primaryView;
        public final TextView dateView;


        /**
         * Finds the title and time views once per inflated row.
         */
        public CategoryViewHolder(View view) {
            super(view);
            this.primaryView = view.findViewById(R.id.txtDate);
            this.dateView = view.findViewById(R.id.txtTime);
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewInflater.inflateView(parent, R.layout.trashed_view, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        Snapshot item = items.get(position);

        // Stays empty for unknown kinds or when parsing fails, so such rows show a blank title.
        String title = "";


        // Kinds 4, 5 and 6 store the plain text directly
        if (item.kind == 4
                || item.kind == 6
                || item.kind == 5) {
            viewHolder.primaryView.setText(item.path);
        }
        else {

            // Each kind parses into its own record class. Kinds 1 and 3 use different budget
            // classes, and kind 7 shows the transfer comment.
            switch (item.kind) {
                case 0:
                    try {
                        JSONObject obj = new JSONObject(item.path);
                        Payment pjWrapper = new Payment();
                        pjWrapper.fromJson(obj);

                        title = pjWrapper.title;
                    } catch (Exception ee) {
                        // Any exception, not only JSON errors, is caught and logged at error
                        // level, leaving title empty.
                        Log.e("CATEGORY_TYPE", ee.getMessage());
                    }
                    break;
                case 1:
                    try {
                        JSONObject obj = new JSONObject(item.path);
                        Budget2 cjWrapper = new Budget2();
                        cjWrapper.fromJson(obj);

                        title = cjWrapper.title;
                    } catch (Exception ee) {
                        Log.e("CATEGORY_TYPE", ee.getMessage());
                    }
                    break;
                case 2:
                    try {
                        JSONObject obj = new JSONObject(item.path);
                        Expense2 bjWrapper = new Expense2();
                        bjWrapper.fromJson(obj);
                        title = bjWrapper.title;
                    } catch (Exception ee) {
                        Log.e("CATEGORY_TYPE", ee.getMessage());
                    }
                    break;
                case 7:
                    try {
                        JSONObject obj = new JSONObject(item.path);
                        Transfer djWrapper = new Transfer();
                        djWrapper.fromJson(obj);
                        title = djWrapper.comment;
                    } catch (Exception ee) {
                        Log.e("CATEGORY_TYPE", ee.getMessage());
                    }
                    break;
                case 3:
                    try {
                        // Kind 3 logs the raw JSON and the parsed map at verbose level before
                        // building the title.
                        Log.v("CATEGORY_TYPE", item.path);

                        JSONObject obj = new JSONObject(item.path);
                        Budget gjWrapper = new Budget();
                        gjWrapper.fromJson(obj);

                        Log.v("CATEGORY_TYPE", gjWrapper.toMap().toString());

                        // The budget summary is turned into display text with the Context, so
                        // context must be set.
                        title = DateFormatter.getDisplayTimeText(gjWrapper.toSummary(), context);
                    } catch (Exception ee) {
                        Log.e("CATEGORY_TYPE", ee.getMessage());
                    }
                    break;
                case 8:
                    try {
                        JSONObject obj = new JSONObject(item.path);
                        Transaction hjWrapper = new Transaction();
                        hjWrapper.fromJson(obj);
                        title = hjWrapper.title;
                    } catch (Exception ee) {
                        Log.e("CATEGORY_TYPE", ee.getMessage());
                    }
                    break;
                default:
                    break;
            }


            // Set for every parsed kind, even when empty, so a recycled row never keeps an earlier
            // title.
            viewHolder.primaryView.setText(title);
        }

        // item.size is passed as the time value and shown with one pattern made by joining the
        // date and time formats with a space, e.g. dd/MM/yyyy and HH:mm give dd/MM/yyyy HH:mm.
        viewHolder.dateView.setText(DateFormatter.format(
                item.size,
                this.settings.getDateFormat() + " " + this.settings.getTimeFormat()
        ));

    }

    @Override
    public int getItemCount() {
        // The row count comes straight from items.
        return items.size();
    }
}
