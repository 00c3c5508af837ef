/*
 * Callback that does nothing on dismissal, result or error.
 */
package premium

class EmptyCallback : PremiumUiDelegate.Callback<Any?> {
    override fun onDismissed() {}
    override fun onResult(result: Any?) {}
    override fun onError() {}
}
