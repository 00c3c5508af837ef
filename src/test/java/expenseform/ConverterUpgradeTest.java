package expenseform;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.pelrivel.checkoutmodule.UnlockFeaturesActivity;
import com.welrotor.diamondcoming.isavemoney.AddExpenseActivity;
import com.welrotor.diamondcoming.isavemoney.R;

import app.ui.listeners.DigitsInputFragment;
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

/** The expense form's converter while unpaid: its converted amount can't be taken, and its upgrade button opens the checkout. */
@RunWith(RobolectricTestRunner.class)
public class ConverterUpgradeTest {
    private RatesServer server;

    @Before
    public void setUp() throws Exception {
        server = RatesServer.start(Paths.get("stubs/rates/eur-rates.txt"));
        CurrencyRatesViewModel.ratesUrl = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void unpaidTheConverterOffersTheUpgrade() {
        AddExpenseActivity activity = Robolectric.buildActivity(AddExpenseActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), AddExpenseActivity.class)).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        NewExpenseFragment form = (NewExpenseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame);
        form.requireView().findViewById(R.id.btn_converter).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View keys = ((DigitsInputFragment) form.getChildFragmentManager().findFragmentByTag("currencyConversion")).requireView();

        assertEquals(View.GONE, keys.findViewById(R.id.btn_convert_use).getVisibility());
        keys.findViewById(R.id.btn_convert_upgrade).performClick();
        assertEquals(UnlockFeaturesActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
