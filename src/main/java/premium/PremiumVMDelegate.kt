/*
 * Runs the logic behind an onboarding or relaunch premium screen. It exposes a UI state flow and a
 * one-shot event channel, starts purchases through the helper's purchase manager, and logs
 * purchase start, success and failure to analytics. The screen type from the config sets the
 * analytics source and what finishing does. For onboarding, finishing marks onboarding complete
 * and asks the UI to open an activity or close; for relaunch, it registers lifecycle callbacks and
 * closes. A successful purchase reports revenue to Singular and then finishes the same way as
 * completeOnboarding.
 */
package premium

import analytics.ConfigKeys
import android.app.Activity
import androidx.core.os.bundleOf
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import billing.Billing
import com.singular.sdk.Singular
import com.zipoapps.premiumhelper.PremiumHelper
import com.zipoapps.premiumhelper.toto.TotoOffer
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import premium.ui.OnboardingEvent
import premium.ui.OnboardingState
import paywall.PaywallType
import paywall.isRelaunch
import purchase.PurchaseOffer
import relaunch.RelaunchActivityCallbacks
import screen.ScreenMode
import util.isResponseOk
import java.util.concurrent.CopyOnWriteArrayList

/**
 * SS is the screen-specific payload carried inside OnboardingState; this class passes it through
 * without inspecting it.
 */
class PremiumVMDelegate<SS>(
    scope: CoroutineScope,
    private val config: PremiumArgs,
    private val premiumHelper: PremiumHelper = PremiumHelper.instance,
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val paywallType: PaywallType,
    private val layoutId: String?,
    private val screenMode: ScreenMode,
) : StateSource<SS> {

    private val billing: Billing = Billing.instance

    private val dispatcher: CoroutineDispatcher

    private val stateFlow = MutableStateFlow<OnboardingState<SS>>(OnboardingState.Idle)
    /**
     * Read-only view of the state, returned again by stateFlow().
     */
    val uiState: StateFlow<OnboardingState<SS>> = stateFlow.asStateFlow()

    /**
     * With a buffered channel, trySend in completeOnboarding can succeed before the UI collects.
     * receiveAsFlow hands each event to a single collector, so Open or Close is consumed once.
     */
    private val eventChannel = Channel<OnboardingEvent>(Channel.BUFFERED)
    val events = eventChannel.receiveAsFlow()

    private val source: String
    private val startMode: ScreenType
    /**
     * firstOrNull on this copy-on-write list reads a consistent snapshot from whatever thread
     * completeOnboarding runs on.
     */
    private val offers = CopyOnWriteArrayList<PurchaseOffer>()
    /**
     * The current purchase coroutine. purchase cancels it before starting another, so only one
     * collector reacts to purchase results.
     */
    private var job: Job? = null

    private val scope: CoroutineScope

    init {
        this.dispatcher = ioDispatcher

        val cleanScrope = scope
        this.scope = cleanScrope

        startMode = config.screenType
        // Onboarding always reports "onboarding". Other modes use config.source and fall back to
        // "relaunch" when it is null. This value becomes the logger's purchase source and the
        // "offer" field.
        source = if (startMode == ScreenType.START_LIKE_PRO) {
            "onboarding"
        } else {
            config.source ?: "relaunch"
        }
        if (startMode == ScreenType.START_LIKE_PRO) {
            val eventLogger = premiumHelper.eventLogger
            // The onboarding-start log is launched rather than awaited, so construction does not
            // wait on it.
            GlobalScope.launch {
                eventLogger.logOnboardingStart()
            }
        }
    }

    fun completeOnboarding(
        onFinish: (() -> Unit)?
    ) {
        // onFinish runs before the preference write and the events, so it sees the state from
        // before completion.
        onFinish?.invoke()
        val instance = premiumHelper
        when (config.screenType) {
            ScreenType.START_LIKE_PRO -> {
                instance.preferences.sharedPreferences.edit()
                    .putBoolean("is_onboarding_complete", true)
                    .apply()
                // True only when the first offer is a Product with non-null productDetails. An
                // empty list or another offer kind gives false.
                val isOfferLoaded =
                    (offers.firstOrNull() as? PurchaseOffer.Product)?.productDetails != null

                instance.eventLogger.sendEvent(
                    "Onboarding_complete", bundleOf(
                        "sku" to instance.eventLogger.configuration.get(ConfigKeys.PH_MAIN_SKU),
                        "offer_loaded" to isOfferLoaded
                    )
                )

                // Users with an active purchase go to the main activity and the rest to the intro
                // activity. If the chosen class is null, the screen only closes.
                val intentClass = if (instance.hasActivePurchase()) {
                    instance.configuration.appConfig.mainActivityClass
                } else {
                    instance.configuration.appConfig.introActivityClass
                }

                if (intentClass == null) {
                    eventChannel.trySend(OnboardingEvent.Close)
                    return
                }
                eventChannel.trySend(OnboardingEvent.Open(intentClass))
            }

            // Relaunch mode registers callbacks on the coordinator's application, then tells the
            // UI to close.
            ScreenType.RELAUNCH -> {
                val relaunchCoordinator = instance.relaunchCoordinator
                val callbacks = RelaunchActivityCallbacks(relaunchCoordinator)
                relaunchCoordinator.application.registerActivityLifecycleCallbacks(callbacks)
                eventChannel.trySend(OnboardingEvent.Close)
            }
        }
    }

    override fun stateFlow(): StateFlow<OnboardingState<SS>> = uiState

    override fun eventFlow(): Flow<OnboardingEvent?> = events

    fun purchase(
        purchaseFlow: PurchaseOffer,
        activity: Activity
    ) {
        val eventLogger = premiumHelper.eventLogger
        // Set on the logger before the start event; the success and failure events read it back
        // from the logger.
        eventLogger.purchaseSource = source
        eventLogger.sendEvent(
            "Purchase_started", bundleOf(
                "offer" to source,
                "sku" to purchaseFlow.sku,
                "paywall_type" to paywallType.value,
                "layout_id" to (layoutId ?: ""),
                "screen_mode" to screenMode.value
            )
        )
        // In debug mode, an empty sku skips billing and completes as though the purchase had
        // succeeded.
        if (premiumHelper.configuration.appConfig.isDebugMode && purchaseFlow.sku.isEmpty()) {
            completeOnboarding(null)
            return
        }

        job?.cancel()
        // The billing flow runs in the activity's lifecycleScope, while result collection runs in
        // the delegate's scope. If the activity is not a LifecycleOwner, no billing flow starts,
        // but collection still does.
        job = scope.launch {
            with(premiumHelper.purchaseManager) {
                totoOffer =
                    if (activity.isRelaunch()) TotoOffer.Relaunch else TotoOffer.Onboarding
                if (activity is LifecycleOwner) {
                    activity.lifecycleScope.launch {
                        launchBillingFlow(purchaseFlow, activity)
                    }
                }
            }
            // collect does not end by itself. It handles every emitted result until this job is
            // cancelled or the scope ends, always tagging events with this call's sku.
            premiumHelper.purchaseManager.purchaseResults.asSharedFlow().collect {
                if (it.billingResult.isResponseOk()) {
                    // Only the last purchase in the result is used. Null purchases give an empty
                    // orderId and skip the revenue report.
                    val purchaseDetails = it.purchases?.lastOrNull()
                    val accountIdentifiers = purchaseDetails?.purchase
                    val orderId = accountIdentifiers?.orderId

                    premiumHelper.eventLogger.sendEvent(
                        "Purchase_success", bundleOf(
                            "offer" to premiumHelper.eventLogger.purchaseSource,
                            "sku" to purchaseFlow.sku,
                            "orderId" to (orderId ?: ""),
                            "paywall_type" to paywallType.value,
                            "layout_id" to (layoutId ?: ""),
                            "screen_mode" to screenMode.value
                        )
                    )

                    // Report the paid price to Singular: one-time products use their offer price,
                    // subscriptions the first pricing phase of their first offer
                    purchaseDetails?.let {
                        val productDetails = it.productDetails ?: return@let
                        val price = if (productDetails.productType == "inapp") {
                            productDetails.oneTimePurchaseOfferDetails
                                ?.let { offer -> offer.priceCurrencyCode to offer.priceAmountMicros }
                        } else {
                            productDetails.subscriptionOfferDetails
                                ?.firstOrNull()
                                ?.pricingPhases
                                ?.pricingPhaseList
                                ?.firstOrNull()
                                ?.let { phase -> phase.priceCurrencyCode to phase.priceAmountMicros }
                        } ?: return@let

                        // Micros become currency units: 4_990_000 becomes 4.99 in the reported
                        // currency code.
                        Singular.revenue(
                            price.first,
                            price.second / 1_000_000.0,
                            purchaseDetails,
                            mapOf("premium_helper_version" to "5.2.1")
                        )
                    }

                    // Runs after revenue reporting, so for onboarding the Open or Close event
                    // follows the Singular call.
                    completeOnboarding(null)
                } else {
                    // Any non-OK result only logs the failure; the screen stays up and collection
                    // continues.
                    val billingResult = it.billingResult
                    premiumHelper.eventLogger.sendEvent(
                        "Purchase_failed", bundleOf(
                            "offer" to premiumHelper.eventLogger.purchaseSource,
                            "sku" to purchaseFlow.sku,
                            "error_code" to billingResult.responseCode,
                            "error_message" to (billingResult.debugMessage ?: ""),
                            "paywall_type" to paywallType.value,
                            "layout_id" to (layoutId ?: ""),
                            "screen_mode" to screenMode.value
                        )
                    )
                }
            }
        }
    }
}
