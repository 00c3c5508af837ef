package events

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Propagates application level events to subscribers through a shared
 * flow that buffers up to 16 events and drops the oldest when full.
 */
internal class EventChannel : EventSink {

  /**
   * With replay at 0, an event emitted before a collector starts is never delivered to that
   * collector.
   */
  private val mutableEvents =
    MutableSharedFlow<EventMarker>(
      replay = 0,
      extraBufferCapacity = 16,
      onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

  override val events = mutableEvents


  /**
   * With DROP_OLDEST this always returns true: a full buffer loses its oldest event instead.
   */
  override fun tryEmit(marker: EventMarker): Boolean =
    mutableEvents.tryEmit(marker)

  override suspend fun emit(marker: EventMarker) {
    mutableEvents.emit(marker)
  }
}
