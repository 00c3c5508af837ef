/*
 * Handles two click actions chosen by kind: passing an ad view click to a static handler, and
 * opening the premium helper's secret settings entry. The secret settings branch checks the
 * helper's debug mode. Outside debug mode the user gets an error toast. In debug mode the one-time
 * offer state in persistent storage is reset, and a background task is launched with the values
 * read before that reset. Unknown kinds are ignored.
 */
package app.budget.ui

import android.util.Patterns
import android.view.View
import android.widget.Toast
import app.debug.DebugSessionTask
import app.premium.PremiumKeys
import com.welrotor.diamondcoming.isavemoney.R
import com.pelrivel.receiptmodule.AddPhotosActivity
import com.zipoapps.premiumhelper.e_2
import com.zipoapps.premiumhelper.ui.settings.secret.PhSecretSettingsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import yads.bc1
import yads.q90
import org.json.JSONException
import org.json.JSONObject

class SettingsClickListener(val target: Any, val kind: Int) : View.OnClickListener {

    /**
     * The view may be null; only kind 1 passes it on.
     */
    override fun onClick(view: View?) {
        when (kind) {
            // 0: the transactions report's mode button, now app.budget.ui.SummaryModeListener
            1 -> {
                val adCallback = target as bc1
                q90.a(adCallback, view)
            }
            2 -> {
                val activity = target as PhSecretSettingsActivity
                val instance = e_2.a_2.a()
                if (!instance.i.config.isDebugMode()) {
                    Toast.makeText(activity, activity.getString(R.string.ph_error_secret_screen), Toast.LENGTH_LONG).show()
                    e_2.a_2.a().H.b(activity, "PhSecretActivity")
                } else {
                    // Debug mode: reset the one-time offer session and fill in test SKUs when none is set
                    val persistentStorage = instance.i
                    // The start session count is read before it is overwritten with 0, so
                    // DebugSessionTask receives the old count rather than the reset one.
                    val triggerCount = persistentStorage.get(PremiumKeys.PH_ONETIME_START_SESSION)
                    persistentStorage.put(PremiumKeys.PH_ONETIME_START_SESSION, 0)
                    val offerSku = persistentStorage.get(PremiumKeys.PH_ONETIME_OFFER_SKU)
                    // Test SKUs are written only when no offer SKU is stored. offerSku keeps the
                    // value read earlier, so the task gets that value, not the test SKU written
                    // here.
                    if (offerSku.isEmpty()) {
                        persistentStorage.put(PremiumKeys.PH_ONETIME_OFFER_SKU, "test_premium_v1_trial_7d_yearly")
                        persistentStorage.put(PremiumKeys.PH_ONETIME_OFFER_STRIKETHROUGH_SKU, "test_premium_v1_trial_7d")
                    }
                    e_2.a_2.a().H.b(activity, "PhSecretActivity")
                    // GlobalScope with Dispatchers.IO runs the task off the main thread and
                    // outside the activity's lifecycle, so it keeps running after the activity
                    // closes.
                    GlobalScope.launch(
                        Dispatchers.IO,
                        block = DebugSessionTask(persistentStorage, triggerCount, offerSku)
                    )
                }
            }
            // 3 (the companion export's email button) is exportIsmGo.GoVerifyEmailClickListener
            // else (the receipts screen's storage button) is com.pelrivel.receiptmodule.ReceiptUploadChoiceClickListener
        }
    }
}
