package app.common.checkout.billing

/** Receives BillingManager's progress messages. */
interface LogListener {
    fun onLog(message: String)
}
