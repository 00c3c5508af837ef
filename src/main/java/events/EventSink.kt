package events

import kotlinx.coroutines.flow.MutableSharedFlow

internal sealed interface EventSink {
  /**
   * The flow subscribers collect; because it is mutable, holders can emit on it directly too.
   */
  val events: MutableSharedFlow<EventMarker>

  /**
   * Emits the event without suspending and returns whether it was accepted.
   */
  fun tryEmit(marker: EventMarker): Boolean

  /**
   * Emits the event, suspending while the flow cannot accept it.
   */
  suspend fun emit(marker: EventMarker)
}
