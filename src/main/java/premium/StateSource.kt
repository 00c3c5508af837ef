/*
 * Supplies the event and state streams that PremiumUiDelegate collects and acts on.
 */
package premium

import model.UiEvent
import model.UiState
import ph.Y_2
import ph.c_2

interface StateSource<SS> {
    val eventFlow: c_2<UiEvent>
    val stateFlow: Y_2<UiState<SS>>
}
