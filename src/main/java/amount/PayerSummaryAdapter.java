/*
 * Shows a single formatted money amount in a one-row RecyclerView list. The holder is built from
 * an inflated layout, and each bind reads the currency and decimal settings from private shared
 * preferences, so changed settings appear on the next bind. The amount field is read only at bind
 * time, so it must be set before the row is bound.
 */
package amount;

import app.format.AmountFormatter;

import app.ui.ViewInflater;
import app.ui.core.PreferenceReader;
import app.util.CurrencyUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

public final class PayerSummaryAdapter
    extends RecyclerView.Adapter<PayerSummaryAdapter.AmountViewHolder>
{
  public final Context context;

  /**
   * Read only in onBindViewHolder, so a new value shows only after the row is bound again.
   */
  public double amount;

  public static final class AmountViewHolder
      extends RecyclerView.ViewHolder
  {
    public TextView amountView;

    public AmountViewHolder(@NonNull View itemView)
    {
      super(itemView);
    }
  }

  public PayerSummaryAdapter(Context context)
  {
    this.context = context;
  }

  @Override
  public final int getItemViewType(int position)
  {
    // Every row reports the same view type, so one holder layout serves the whole list.
    return 1;
  }

  @NonNull
  @Override
  public final PayerSummaryAdapter.AmountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
  {
    View view = ViewInflater.inflateView(parent, 2131558867, parent, false);
    AmountViewHolder viewHolder = new AmountViewHolder(view);

    viewHolder.amountView = view.findViewById(2131363696);
    ImageButton backButton = view.findViewById(2131362396);

    return viewHolder;
  }

  @Override
  public final void onBindViewHolder(PayerSummaryAdapter.AmountViewHolder viewHolder, int position)
  {
    Context context = this.context;
    // Both settings come from this one private preferences file. A stored currency of hi_IN is
    // wrapped as ,hi_in, and found in the comma-bounded list below, giving en_IN, while fr_FR
    // passes through unchanged.
    SharedPreferences sharedPrefs = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);

    // The check below is a case-insensitive test against whole entries of the list, so a fragment
    // of one, such as "_IN", does not map to en_IN.
    String currency = PreferenceReader.readLocale(sharedPrefs, context, "currency");
    // All Indian locales are formatted as en_IN
    Locale currencyLocale = CurrencyUtils.toLocale(",en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN,".toLowerCase().contains("," + currency.toLowerCase() + ",") ? "en_IN" : currency);

    // Decimals are shown unless the setting has been stored as false.
    boolean showDecimals = sharedPrefs.getBoolean("pref_display_decimal", true);

    String formattedAmount = AmountFormatter.format(amount, currencyLocale, showDecimals);

    viewHolder.amountView.setText(formattedAmount);
  }

  @Override
  public final int getItemCount()
  {
    // The list always has exactly one row, at position 0.
    return 1;
  }
}
