/*
 * The three states of the server-driven premium screen: loading, no layout, or a layout with price
 * text and callbacks.
 */
package midenex

import android.app.Activity
import layout.BudgetSelectionFragment

sealed interface MideNexUiState {

    object LoadingState : MideNexUiState

    object EmptyState : MideNexUiState

    data class PremiumJsonViewState(
        val layoutWithVariables: BudgetSelectionFragment,
        val priceText: String,
        val onCloseButtonClick: () -> Unit,
        val onCtaButtonClick: (Activity) -> Unit,
    ) : MideNexUiState
}
