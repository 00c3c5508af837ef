/*
 * Drives the currency converter inside the expense form through real clicks on an
 * AddExpenseActivity built by Robolectric. CurrencyRatesViewModel's rates URL points at a local
 * stub server. openConverter builds the activity and taps the converter button, and pick opens a
 * currency list dialog and clicks a code. After each step the main looper is drained, so posted
 * fragment transactions and dialogs take effect before the next lookup. The purchase flag is
 * static: the paid test sets it, and tearDown resets it.
 */
package expenseform;

import static app.db.TestData.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.pelrivel.checkoutmodule.UnlockFeaturesActivity;
import com.welrotor.diamondcoming.isavemoney.AddExpenseActivity;
import com.welrotor.diamondcoming.isavemoney.R;
import com.zipoapps.premiumhelper.Purchases;

import app.ui.listeners.DigitsInputFragment;
import app.ui.listeners.SelectionDialog;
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

/** The currency converter as the expense form opens it: an amount converted from dollars to pounds at the fetched rate; unpaid, it offers the upgrade. */
@RunWith(RobolectricTestRunner.class)
public class ConverterTest {
    private RatesServer server;

    @Before
    public void setUp() throws Exception {
        server = RatesServer.start(Paths.get("stubs/rates/eur-rates.txt"));
        CurrencyRatesViewModel.ratesUrl = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
        // Resets the static purchase flag so a paid test cannot leak into the next one, which
        // keeps the unpaid test on its default.
        Purchases.setPurchased(false);
    }

    /**
     * Runs every task queued on the main looper; fragment commits and dialog shows only land after
     * this.
     */
    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a currency button and the code in the list that it opens. */
    private static void pick(DigitsInputFragment converter, int button, String code) {
        converter.requireView().findViewById(button).performClick();
        idle();
        // The picker is looked up by tag only after idle, because showing the dialog is posted
        // rather than immediate.
        SelectionDialog list = (SelectionDialog) converter.getChildFragmentManager().findFragmentByTag("currencyPicker");
        ListView rows = ((AlertDialog) list.getDialog()).getListView();
        // Scans all rows and clicks each one whose item equals code, so a code that is not in the
        // list clicks nothing.
        for (int i = 0; i < rows.getCount(); i++) {
            if (code.equals(rows.getItemAtPosition(i))) rows.performItemClick(null, i, i);
        }
        idle();
    }

    /** The expense form as AddExpenseActivity opens it, its converter button tapped. */
    private static NewExpenseFragment openConverter() {
        // The intent carries no extras; setup takes the activity through create, start and resume.
        AddExpenseActivity activity = Robolectric.buildActivity(AddExpenseActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), AddExpenseActivity.class)).setup().get();
        idle();
        NewExpenseFragment form = (NewExpenseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame);
        form.requireView().findViewById(R.id.btn_converter).performClick();
        idle();
        return form;
    }

    @Test
    public void convertsAnAmountBetweenTwoCurrencies() throws Exception {
        Purchases.setPurchased(true);
        NewExpenseFragment form = openConverter();
        DigitsInputFragment converter = (DigitsInputFragment) form.getChildFragmentManager().findFragmentByTag("currencyConversion");
        View keys = converter.requireView();
        // the first opening fetches the day's rates
        waitFor(() -> keys.findViewById(R.id.progress_rates).getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, keys.findViewById(R.id.progress_rates).getVisibility());

        pick(converter, R.id.btn_base_currency, "USD");
        pick(converter, R.id.btn_target_currency, "GBP");
        // Tapping 1, 0, 0 enters the amount 100.
        for (int id : new int[]{R.id.key_1, R.id.key_0, R.id.key_0}) {
            keys.findViewById(id).performClick();
        }
        // The result is 100 × 0.85 / 1.08 = 78.7037…, checked to four decimals.
        assertEquals("100 dollars at 0.85 / 1.08", 78.7037, Double.parseDouble(((android.widget.TextView) keys.findViewById(R.id.txt_converted)).getText().toString()), 0.0001);
        keys.findViewById(R.id.btn_convert_use).performClick();
        idle();
        // Using the conversion writes it to the expense amount field with two decimals: 78.7037
        // becomes "78.70".
        assertEquals("78.70", form.amountField.getText().toString());
    }

    /** Unpaid, the converted amount can't be taken, and the upgrade button opens the checkout. */
    @Test
    public void unpaidTheConverterOffersTheUpgrade() {
        // The purchase flag is left at false here, so the converter shows its unpaid state.
        NewExpenseFragment form = openConverter();
        View keys = ((DigitsInputFragment) form.getChildFragmentManager().findFragmentByTag("currencyConversion")).requireView();

        // With no purchase, the button that takes the converted amount is GONE, not merely
        // disabled.
        assertEquals(View.GONE, keys.findViewById(R.id.btn_convert_use).getVisibility());
        keys.findViewById(R.id.btn_convert_upgrade).performClick();
        assertEquals(UnlockFeaturesActivity.class.getName(),
                Shadows.shadowOf(form.requireActivity()).getNextStartedActivity().getComponent().getClassName());
    }
}
