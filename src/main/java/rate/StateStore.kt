/*
 * Holds the rate dialog's state: a ViewState flow with one flag per star, one-shot RateAction
 * events through a buffered channel, and support emails read once from the PremiumHelper config.
 * Creating it logs the dialog-shown event, and sendRateResult sends the rating event at most once
 * per instance.
 */
package rate

import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.zipoapps.premiumhelper.PremiumHelper
import core.EventLogger
import core.PremiumKeys
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import mi.a_2

class StateStore(
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * Buffered, so actions sent before the UI collects are kept; receiveAsFlow hands each action
     * to just one collector.
     */
    private val events = Channel<RateAction>(Channel.BUFFERED)
    val eventFlow = events.receiveAsFlow()
    /**
     * Read lazily from saved state; a missing key gives a blank value, which is later reported as
     * unknown.
     */
    val ratingSource by lazy { savedStateHandle.get<String>("rating_source").orEmpty() }
    var rateShown = false
    var rateSent = false

    val supportEmail = PremiumHelper.getInstance().i.get(PremiumKeys.PH_SUPPORT_EMAIL)
    val supportVipEmail = PremiumHelper.getInstance().i.get(PremiumKeys.PH_SUPPORT_VIP_EMAIL)
    /**
     * If either address is blank, the title switches to the oops string.
     */
    val noSupportEmail = supportEmail.isBlank() || supportVipEmail.isBlank()

    val uiState = MutableStateFlow(
        ViewState(
            firstRate = false,
            secondRate = false,
            thirdRate = false,
            fourthRate = false,
            fifthRate = false,
            notSent = false,
            resourceUI = if (noSupportEmail) {
                R.string.ph_rate_title_oops
            } else {
                R.string.ph_rate_title
            },
            sendButtonLock = true,
            showLoadingBar = false,
        )
    )

    val uiStateFlow = uiState.asStateFlow()

    init {
        PremiumHelper.getInstance().m.logEvent(
            "Rate_us_shown",
            bundleOf("type" to EventLogger.RateUsType.DIALOG.value)
        )
    }

    /**
     * Flags are checked from first to fifth and the first true one wins, so if third and fifth are
     * both set the result is 3; if none is set it is 0.
     */
    fun getSelectedStars(): Int {
        with(uiStateFlow) {
            return when {
                value.firstRate -> 1
                value.secondRate -> 2
                value.thirdRate -> 3
                value.fourthRate -> 4
                value.fifthRate -> 5
                else -> 0
            }
        }
    }

    fun sendRateResult(rating: Int, action: String) {
        // Only the first call sends; later calls return here even with a different rating or
        // action.
        if (rateSent) return
        rateSent = true
        val source = ratingSource.takeIf { it.isNotBlank() } ?: "unknown"
        val params = bundleOf(
            "RateGrade" to rating,
            "RateDebug" to PremiumHelper.getInstance().i.appConfig.isDebugMode(),
            "RateType" to "stars",
            "RateAction" to action,
            "RateSource" to source,
        )
        with(a_2.a) {
            p("RateUs")
            a("Sending event: $params")
        }
        PremiumHelper.getInstance().m
            .sendEvent(PremiumHelper.getInstance().m.createEvent("Rate_us_complete", false, params))
    }
}
