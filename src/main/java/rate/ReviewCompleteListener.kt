/*
 * Maps the end of the in-app review flow to a result for the callback and counts one more rate UI
 * showing.
 */
package rate

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class ReviewCompleteListener(
    private val startTime: Long,
    private val callback: OutputConfigImpl.ReviewCallback,
    private val viewModel: OutputConfigImpl
) :
    OnCompleteListener<Void> {

    override fun onComplete(task: Task<Void>) {
        // The review counts as shown only if the flow took longer than two seconds.
        val result =
            if (System.currentTimeMillis() - startTime > 2000) {
                OutputConfigImpl.ReviewResult.IN_APP_REVIEW
            } else {
                OutputConfigImpl.ReviewResult.NONE
            }
        // The count rises on every completion, so a 1500 ms flow reports NONE yet is still
        // counted.
        callback.onResult(result)
        (viewModel.rateCountManagerLazy.value as RateCountManager).onRateUiShown()
    }
}
