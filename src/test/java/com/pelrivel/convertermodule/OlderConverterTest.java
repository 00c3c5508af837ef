/*
 * Runs the older converter dialog against a local RatesServer that serves
 * stubs/rates/eur-rates.txt. CurrencyRatesViewModel.ratesUrl is pointed at the server before each
 * test, and the server is stopped afterwards. The test waits for the rates to load and picks both
 * currencies through the picker list. It then types 100 on the keypad and checks the converted
 * amount, and finally cancels to close the dialog.
 */
package com.pelrivel.convertermodule;

import static app.db.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrivel.convertermodule.fragment.ConverterFragment;
import com.pelrivel.convertermodule.fragment.CurencyFragment;
import com.pelrivel.convertermodule.fragment.CurrencyAdapter;
import com.welrotor.diamondcoming.isavemoney.R;

import currency.rates.CurrencyRatesViewModel;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import rates.RatesServer;

/** The older converter: it fetches the day's rates, its currency list picks a pair, and the keypad's amount converts. */
@RunWith(RobolectricTestRunner.class)
public class OlderConverterTest {
    private RatesServer server;

    @Before
    public void setUp() throws Exception {
        server = RatesServer.start(Paths.get("stubs/rates/eur-rates.txt"));
        // ratesUrl is a static field, so it must be set before the converter is created for its
        // fetch to reach this server.
        CurrencyRatesViewModel.ratesUrl = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the picker for one currency button and clicks every row whose currency text starts
     * with the given code. Each such row is scrolled into view first, because RecyclerView only
     * has view holders for laid-out positions and findViewHolderForAdapterPosition otherwise
     * returns null.
     */
    private static void pick(ConverterFragment converter, int button, String code) {
        converter.requireView().findViewById(button).performClick();
        idle();
        CurencyFragment list = (CurencyFragment) converter.getChildFragmentManager().findFragmentByTag("currencyPicker");
        RecyclerView rows = list.getDialog().findViewById(R.id.rv_currency);
        CurrencyAdapter adapter = (CurrencyAdapter) rows.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getCurrencies().get(i).startsWith(code)) {
                rows.scrollToPosition(i);
                idle();
                rows.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        idle();
    }

    @Test
    public void convertsAnAmountBetweenThePickedCurrencies() throws Exception {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        ConverterFragment converter = ConverterFragment.newInstance(host, true);
        converter.show(host.getSupportFragmentManager(), "converter");
        idle();
        View keys = converter.requireView();
        // Rates load in the background, so the test waits until the inprogress view is no longer
        // visible before picking.
        waitFor(() -> keys.findViewById(R.id.inprogress).getVisibility() != View.VISIBLE);

        pick(converter, R.id.btn_currency_one, "USD");
        pick(converter, R.id.btn_currency_two, "GBP");
        assertEquals("GBP", ((Button) keys.findViewById(R.id.btn_currency_two)).getText().toString());
        for (int id : new int[]{R.id.pad_num1, R.id.pad_num0, R.id.pad_num0}) {
            keys.findViewById(id).performClick();
        }
        // Worked number: 100 × 0.85 ÷ 1.08 = 78.7037 to four places, using the rates named in the
        // message.
        assertEquals("100 dollars at 0.85 / 1.08", 78.7037,
                Double.parseDouble(((TextView) keys.findViewById(R.id.et_destination)).getText().toString()), 0.0001);
        // Cancel dismisses the dialog, so once the looper drains its tag is gone from the host.
        keys.findViewById(R.id.btn_cancel).performClick();
        idle();
        assertNull(host.getSupportFragmentManager().findFragmentByTag("converter"));
    }
}
