/*
 * Adds timeout scheduling to BaseDispatcher by passing every invokeOnTimeout call unchanged to
 * DelayDefaults; the class itself stays abstract.
 */
package app.handler

import Gf.DiscoverableFragment
import mh.BaseDispatcher
import mh.DelayDefaults
import mh.DelayScheduler
import mh.TimeoutHandle

abstract class HandlerDispatcher : BaseDispatcher(), DelayScheduler {
	override fun invokeOnTimeout(
		timeMillis: Long,
		block: Runnable,
		context: DiscoverableFragment,
	): TimeoutHandle = DelayDefaults.invokeOnTimeout(timeMillis, block, context)

}
