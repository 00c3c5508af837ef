package credentials.playservices.intent;

import currency.rates.CurrencyRatesViewModel;

import com.android.volley.Response;

/**
 * Holds a target for the callback that kind picks: kind 3 receives the rates server's answer for a
 * CurrencyRatesViewModel and parses and stores it off the main thread; kind 9 only carries the
 * Drive download's listener (DriveFileDownloadTask reads target).
 */
public final class RatesResponseListener implements Response.Listener<String> {
    public final Object target;
    public final int kind;

    public RatesResponseListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onResponse(String response) {
        CurrencyRatesViewModel viewModel = (CurrencyRatesViewModel) target;
        viewModel.new ParseRatesTask().execute(response);
    }
}
