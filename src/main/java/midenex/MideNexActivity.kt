/*
 * Turns a MideNexUiState into Compose UI. While loading it shows a centered spinner. Once ready it
 * renders the server-driven layout with its price text and its close and purchase callbacks. When
 * there is no layout it draws nothing and finishes the hosting activity.
 */
package midenex

import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import logging.AppLogger
import renderer.render

@Composable
fun ContentView(state: MideNexUiState)
{
    when (state)
    {
        MideNexUiState.LoadingState ->
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }

        MideNexUiState.EmptyState -> {
            val activity = LocalActivity.current
            // Keyed on the activity, so finish runs once when EmptyState is entered and not on
            // every recomposition. With no activity in the composition, the screen just stays
            // blank.
            LaunchedEffect(activity) {
                if (activity != null) {
                    AppLogger.log("[SERVER_DRIVEN] No layout found for SDU, finishing")
                    activity.finish()
                }
            }
        }

        is MideNexUiState.PremiumJsonViewState ->
            render(
                data = state.layoutWithVariables,
                priceText = state.priceText,
                onCloseButtonClick = state.onCloseButtonClick,
                onCtaButtonClick = state.onCtaButtonClick
            )
    }
}
