/*
 * Checks the currency rate store after a fetch from a local stub rates server. Before each test
 * the server is started from a stub file, and CurrencyRatesViewModel's static ratesUrl is pointed
 * at it, so fetchRates never touches the network. One test fetches and then reads a cross rate
 * from CurrencyRateStore. The other reads the same pair with nothing stored.
 */
package currency.rates;

import static app.db.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import currency.CurrencyRateStore;

import java.math.BigDecimal;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rates.RatesServer;

/** Currency converter: rates fetched from the (local) rates server convert an amount. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CurrencyRatesViewModelTest {
    private RatesServer server;

    @Before
    public void startServer() throws Exception {
        server = RatesServer.start(Paths.get("stubs/rates/eur-rates.txt"));
        CurrencyRatesViewModel.ratesUrl = server.url();
    }

    @After
    public void stopServer() {
        // Stops the server after every test, so each test starts a fresh one.
        server.stop();
    }

    /**
     * Blocks until the callback given to fetchRates has run; the array lets the lambda set the
     * flag. The assert after waitFor fails the test if the wait ended without the flag being set.
     */
    private static void fetch(CurrencyRatesViewModel viewModel) throws InterruptedException {
        final boolean[] saved = {false};
        viewModel.fetchRates(() -> saved[0] = true);
        waitFor(() -> saved[0]);
        assertTrue("rates saved", saved[0]);
    }

    @Test
    public void fetchedRatesConvertAnAmount() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        fetch(new CurrencyRatesViewModel(app));

        BigDecimal rate = new CurrencyRateStore(app).findRate("USD", "GBP");
        // The expected cross rate is 0.85 / 1.08 ≈ 0.787037, checked to within 1e-9.
        assertEquals(0.85 / 1.08, rate.doubleValue(), 1e-9);
        // Converting 100 gives 100 × 0.787037 ≈ 78.7037, which lies within 0.01 of 78.70.
        assertEquals(78.70, new BigDecimal("100").multiply(rate).doubleValue(), 0.01);
    }

    @Test
    public void pairWithoutRatesReadsZero() {
        // zero is what makes the converter fetch the rates
        Application app = ApplicationProvider.getApplicationContext();
        assertEquals(BigDecimal.ZERO, new CurrencyRateStore(app).findRate("USD", "GBP"));
    }
}
