package credentials.playservices.intent;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import com.android.volley.Response;

import prefs.RendererCapabilities;

import sync.HelpCenterRequester;

import viewmodels.CashFlowViewModel;

/**
 * The help center download's listener (target: a HelpCenterRequester): keeps the help server's
 * sections in files/helpcenter.json, where CashFlowViewModel reads them in place of the articles
 * that ship with the app, and notes when, so that the next download waits a day.
 */
public final class AdvertisePermissionFactory implements Response.Listener<String> {
    public final Object target;

    public AdvertisePermissionFactory(Object target) {
        this.target = target;
    }

    @Override
    public final void onResponse(String response) {
        Context context = ((HelpCenterRequester) target).context;
        try {
            // the data must parse as sections before it replaces what the help center shows
            CashFlowViewModel.parseSections(response);
            try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), CashFlowViewModel.FILE_NAME))) {
                out.write(response.getBytes(StandardCharsets.UTF_8));
            }
            RendererCapabilities.preferences.edit()
                    .putLong("datalastdataupdated44", System.currentTimeMillis()).apply();
        } catch (Exception e) {
            Log.d("HelpCenter", "help data not kept: " + e);
        }
    }
}
