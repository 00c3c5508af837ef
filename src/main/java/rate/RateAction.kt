package rate

/**
 * Sealed class representing Rate action
 */
sealed class RateAction {
    /**
     * Action that indicates that rate flow was completed
     */
    data class FlowCompleted(val rateUi: OutputConfigImpl.ReviewResult) : RateAction()

    /**
     * Action that indicates that rate was sent to Google Play
     */
    data class SendToGooglePlay(val withDelay: Boolean = false) : RateAction()

    /**
     * Action that indicates that rate was sent to support
     */
    data class SendToSupport(val supportEmail: String, val supportVipEmail: String) : RateAction()
}
