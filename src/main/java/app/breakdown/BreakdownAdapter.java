/*
 * Builds one row per Settings item, showing its label with the amount formatted for the currency
 * locale, the item's percentage of totalSum, and a solid bar whose width is the item's share of
 * totalAmount scaled to maxBarWidth. The caller must set items, context, totalAmount, totalSum,
 * maxBarWidth, typeface and barColors before the list binds. The Double totals are unboxed during
 * binding, so they must not be null. Binding writes the computed bar width back into each item's
 * mode field.
 */
package app.breakdown;

import app.backup2.Settings;
import app.ui.ViewInflater;
import app.ui.core.PreferenceReader;
import app.util.CurrencyUtils;

import app.format.AmountFormatter;
import app.text.StringUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

public final class BreakdownAdapter extends RecyclerView.Adapter<BreakdownAdapter.ItemHolder> {

    /**
     * Backing list, read by position; each item's scale is the amount that drives both the
     * percentage and the bar.
     */
    public ArrayList<Settings> items;

    public Context context;

    /**
     * Denominator for bar width, kept apart from totalSum so bars can be scaled against a
     * different total than the percentages.
     */
    public Double totalAmount;
    public int maxBarWidth;
    public Double totalSum;

    public Typeface typeface;

    /**
     * Colour resource ids; only the first entry is ever used, so every bar has the same colour.
     */
    public int[] barColors;

    public static final class ItemHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView percentView;
        public final RelativeLayout barContainer;

        public ItemHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.title);
            percentView = view.findViewById(R.id.content);
            barContainer = view.findViewById(R.id.picture);

        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Settings item = items.get(position);
        // Returns the item's retries value. onCreateViewHolder ignores viewType, so every row
        // inflates the same layout whatever this returns.
        return item.retries;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {

        ItemHolder itemHolder = (ItemHolder) holder;

        SharedPreferences settings = this.context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
        // The currency preference holds a locale tag such as "xx_YY"; it is matched
        // case-insensitively against whole entries of the Indian list below.
        String Currency = PreferenceReader.readLocale(settings, this.context, "currency");

        // Indian locales are all shown with the en_IN format
        Locale locale = CurrencyUtils.toLocale(",en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN,".toLowerCase().contains("," + Currency.toLowerCase() + ",") ? "en_IN" : Currency);

        Settings item = items.get(position);

        // Example: label "Food" with scale 1234.5 gives "Food (" + formatted amount + ")", with
        // decimals dropped when pref_display_decimal is false.
        String barTitle = item.label+" ("+ AmountFormatter.format(item.scale, locale, settings.getBoolean("pref_display_decimal", true))+")";

        itemHolder.titleView.setText(barTitle);
        itemHolder.titleView.setTypeface(typeface, Typeface.NORMAL);
        DecimalFormat df = new DecimalFormat("#0.00");
        // Guards the division, so a zero or negative total shows "0.0%". Example: scale 25 and
        // totalSum 200 give 12.50 and the text "12.50%".
        if (totalSum > 0) {
            Double val = ((item.scale / totalSum) * 100);
            itemHolder.percentView.setText(StringUtils.appendBoth(new StringBuilder(), df.format(val), "%"));
        } else {
            itemHolder.percentView.setText("0.0%");
        }
        itemHolder.percentView.setTypeface(typeface, Typeface.NORMAL);
        if(item.scale > 0) {
            // Example: maxBarWidth 300, scale 50 and totalAmount 200 give round(75.0) = 75 pixels.
            item.mode = (int) Math.round(maxBarWidth * item.scale / totalAmount);
        } else item.mode = 0;

        // Clamps the bar when an item's scale is larger than totalAmount.
        if(item.mode > maxBarWidth){
            item.mode = maxBarWidth;
        }
        // Bitmap.createBitmap rejects a width of 0, so zero-width bars hide the container instead
        // of drawing.
        if(item.mode > 0) {
            Paint paint = new Paint();
            DisplayMetrics dm = new DisplayMetrics();

            paint.setColor(context.getResources().getColor(barColors[0]));

            // The bar is a fixed 30 pixels high and item.mode pixels wide, filled edge to edge
            // with the first bar colour.
            Bitmap bitmap = Bitmap.createBitmap(item.mode, 30, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawRect(0, 0, item.mode, 30, paint);
            ImageView imageView = new ImageView(context);
            imageView.setImageBitmap(bitmap);
            //addView() on the RelativeLayout so that imageView is visible
            itemHolder.barContainer.removeAllViews();
            // Recycled holders keep their old children; removing them first ensures each row shows
            // exactly one bar.
            itemHolder.barContainer.addView(imageView);
            itemHolder.barContainer.setVisibility(View.VISIBLE);
        }
        else{
            itemHolder.barContainer.setVisibility(View.GONE);
        }

    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = ViewInflater.inflateView(parent, R.layout.breakdown_row, parent, false);

        ItemHolder holder = new ItemHolder(view);

        return holder;
    }
}
