package app.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor

@JvmField
val DEFAULT_VALUE: Int = 0

@Volatile
private var choreographer: Choreographer? = null

/**
 * Stays null when building the handler throws, so the absence of an async main handler is not
 * fatal here.
 */
private val mainDispatcher: HandlerDispatcher? = runCatching {
	HandlerContext(createAsyncHandler(Looper.getMainLooper()))
}.getOrNull()

/**
 * Creates an async [Handler] for [looper] through reflection: `Handler.createAsync` from API 28,
 * the hidden async constructor below that, and a plain [Handler] when that constructor is missing.
 */
fun createAsyncHandler(looper: Looper): Handler {
	if (Build.VERSION.SDK_INT >= 28) {
		val handler = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper)
		return handler as Handler
	}
	val constructor: Constructor<Handler>
	try {
		constructor = Handler::class.java.getDeclaredConstructor(
			Looper::class.java,
			Handler.Callback::class.java,
			Boolean::class.javaPrimitiveType,
		)
	} catch (e: NoSuchMethodException) {
		// Falls back to a plain handler when the hidden async constructor does not exist.
		return Handler(looper)
	}
	// The trailing true asks for an async handler, whose messages skip sync barriers.
	return constructor.newInstance(looper, null, true)
}
