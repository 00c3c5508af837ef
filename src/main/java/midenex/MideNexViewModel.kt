/*
 * Builds the server-driven premium screen state by combining the premium screen's offer state with
 * the layout from the layout manager. Init reads the screen type and source from saved state. It
 * then loads the layout to get a placement name and picks the theme from night mode before
 * creating the PremiumScreen. The combined flow starts as LoadingState and loads content when
 * first collected. A null layout becomes EmptyState.
 */
package midenex

import android.app.Application
import android.content.res.Configuration
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zipoapps.premiumhelper.PremiumHelper
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import loader.ServerDrivenUiLayout
import logging.AppLogger
import manager.LayoutManager
import offers.ContentModel
import offers.ServerDrivenRepository
import offers.UiState
import premium.PremiumArgs
import premium.PremiumScreen
import premium.ScreenType
import providers.ResourceProvider
import providers.Source
import theme.ThemeMode

class MideNexViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle,
    layoutManager: LayoutManager
) : ViewModel()
{
    val repository = ServerDrivenRepository(
        context = application,
        resources = ResourceProvider(application),
        adInfo = PremiumHelper.getInstance().i,
    )

    private val coordinator = PremiumHelper.getInstance().I

    private val isStartLikePro: Boolean
    private val screenState: PremiumScreen<ContentModel>

    val uiState: StateFlow<MideNexUiState>

    init
    {
        val configuration = PremiumHelper.getInstance().i

        // Falls back to RELAUNCH when the launch arguments carry no screen type.
        val screenType = savedStateHandle.get<ScreenType>("premium_screen_type") ?: ScreenType.RELAUNCH
        val source = savedStateHandle.get<String>("source")
        val args = PremiumArgs(screenType, source)

        val layoutLoadResult = ServerDrivenUiLayout(configuration).load(application)

        // Takes the parent directory name of the layout path, so "a/b/layout.json" gives "b". A
        // path with no '/' yields the whole path unchanged.
        val placementName = layoutLoadResult.path.substringBeforeLast('/').substringAfterLast('/')
        // Only UI_MODE_NIGHT_YES after masking selects DARK, so an undefined night mode counts as
        // light.
        val theme = if ((application.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) ThemeMode.DARK else ThemeMode.LIGHT
        screenState = PremiumScreen(viewModelScope, args, PremiumHelper.getInstance(), Source.SDUI, placementName, theme)

        // Read by the defaultContent lambda below, so it must be assigned before the combined flow
        // is built.
        isStartLikePro = screenState.screenType == ScreenType.START_LIKE_PRO
        // The lazy value is never read, so its block never runs
        lazy { this }

        AppLogger.info("[SERVER_DRIVEN] init, ${hashCode()}")

        uiState = combine(
            // Starts loading the screen content once the screen state is collected
            flow = screenState.uiState.onStart {
                screenState.load(
                    defaultContent = { repository.load(false, isStartLikePro) },
                    onOfferChanged = { offer -> coordinator.onOfferChanged(offer) }
                )
            },
            flow2 = layoutManager.layoutState,
            // Converts the screen state and the loaded layout to a MideNexUiState
            transform = { uiState, layoutState ->
                AppLogger.debug("[SERVER_DRIVEN] uiState: $uiState, layoutState.variables: ${layoutState?.variables}")

                if (layoutState != null)
                {
                    MideNexUiState.PremiumJsonViewState(
                        layoutWithVariables = layoutState,
                        priceText = (uiState as? UiState.Content<ContentModel>)?.data?.priceText ?: "",
                        onCloseButtonClick = { screenState.close() },
                        onCtaButtonClick = { activity -> screenState.purchase(activity) },
                    )
                }
                else
                {
                    AppLogger.warn("[SERVER_DRIVEN] layoutState is null")
                    MideNexUiState.EmptyState
                }
            }
        ).stateIn(viewModelScope, SharingStarted.Eagerly, MideNexUiState.LoadingState)
    }
}
