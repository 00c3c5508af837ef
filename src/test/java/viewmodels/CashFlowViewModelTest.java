/*
 * Robolectric tests, run with a plain Application, that CashFlowViewModel lists the help sections
 * shipped with the app. They also check that a response passed to AdvertisePermissionFactory
 * replaces those sections only when it parses as help data, and that it then records an update
 * time in the shared preferences held by RendererCapabilities.
 */
package viewmodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import credentials.playservices.intent.AdvertisePermissionFactory;

import java.util.List;

import model.HelpSection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import prefs.RendererCapabilities;

import sync.HelpCenterRequester;

/** Help center data: the articles ship with the app; a downloaded copy takes their place. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CashFlowViewModelTest {
    private Application app;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        // The static preferences must be set before any view model or requester reads them; the
        // test reads the update time from this same store.
        RendererCapabilities.preferences = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    private List<HelpSection> sections() {
        // A new view model is built on each call, so each list read reflects the responses that
        // came before it.
        return new CashFlowViewModel(app).getChartData().getValue();
    }

    @Test
    public void shippedArticlesAreListed() {
        List<HelpSection> sections = sections();
        assertEquals("Getting started", sections.get(0).title);
        assertEquals("Create your first budget", sections.get(0).entries.get(0).text);
        assertEquals("list-number", sections.get(0).entries.get(0).content.get(2).type);
    }

    @Test
    public void downloadedHelpReplacesShippedOnlyWhenItReads() {
        AdvertisePermissionFactory listener = new AdvertisePermissionFactory(new HelpCenterRequester(app));
        // Unparseable text leaves the three shipped sections in place and records no update time.
        listener.onResponse("not json");
        assertEquals(3, sections().size());
        assertEquals(0L, RendererCapabilities.preferences.getLong("datalastdataupdated44", 0L));

        listener.onResponse("[{\"title\": \"New\", \"entries\": [{\"text\": \"Widgets\", \"content\": "
                + "[{\"type\": \"flat-text\", \"lines\": [\"Add one.\"]}]}]}]");
        List<HelpSection> sections = sections();
        assertEquals(1, sections.size());
        assertEquals("Widgets", sections.get(0).entries.get(0).text);
        assertTrue(RendererCapabilities.preferences.getLong("datalastdataupdated44", 0L) > 0L);
    }
}
