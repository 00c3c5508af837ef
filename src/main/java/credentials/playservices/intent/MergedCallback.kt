package credentials.playservices.intent

import A.n_2
import G.X_2
import J5.k_2
import X.q_2
import android.content.Context
import android.location.LocationManager
import android.util.Log
import android.view.MenuItem
import androidx.credentials.playservices.HiddenActivity
import androidx.preference.Preference
import com.welrotor.diamondcoming.isavemoney.financialforecast.estimator.EstimatorActivity
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnFailureListener
import currencies.CurrencyRatesUpdater
import database.DatabaseHelper
import app.util2.DateFormatter
import estimates.FirstEstimatorFragment
import estimates.SecondEstimatorFragment
import estimates.ThirdEstimatorFragment
import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable
import io.appmetrica.analytics.location.impl.r_2
import java.util.Calendar
import java.util.concurrent.RejectedExecutionException
import k1.p_2
import app.dialogs.DatePickerFragment
import ranges.DateRangeFragment
import z.B_2
import z.c0_2
import z.o_2

// One instance stands for one of several callbacks; kind selects which one.
class MergedCallback(@JvmField val target: Any?, @JvmField val kind: Int) :
	OnFailureListener, FunctionWithThrowable<Any?, Any?>, Qa.b_2, k_2.b_2, a2.c_2.c_3<Any?>, L9.g_2.b_2,
	k1.i_2, Preference.c_2, DatePickerFragment.OnDateSelectedListener {

	// Applies the session config again while the session is open.
	fun reapplySessionConfig() {
		val session = target as c0_2
		// The state check and the config call happen under the same session.a lock.
		synchronized(session.a) {
			if (session.j == c0_2.a_2.OPENED) {
				session.r(session.f)
			}
		}
	}

	override fun apply_2(a: Any?): Any? = r_2.a(target as r_2, a as LocationManager)

	override fun attachCompleter(completer: a2.c_2.a_2<Any?>): Any = when (kind) {
		4 -> {
			val future = target as q_2.a_2
			future.p = completer
			"SettableFuture hashCode: " + future.hashCode()
		}
		10 -> {
			val session = target as o_2
			try {
				session.c.execute(n_2(13, session, completer))
			} catch (e: RejectedExecutionException) {
				// If the executor rejects the task, the completer fails here instead of never
				// completing.
				completer.d(RuntimeException("Unable to check if repeating request is available. Camera executor shut down."))
			}
			"isRepeatingRequestAvailable"
		}
		else -> {
			val task = target as B_2.g_2
			// Both branches complete with null. task.a.r(2) runs only when task.e.d() is true.
			if (!task.e.d()) {
				completer.b(null)
			} else {
				X_2.a("Camera2CapturePipeline", "ScreenFlashTask#preCapture: enable torch")
				task.a.r(2)
				completer.b(null)
			}
			"EnableTorchInternal"
		}
	}

	override fun b(handler: Qa.a_2) {
		val deferred = target as Na.a_2
		synchronized(deferred) {
			// While still pending, remember the handler for later delivery.
			if (deferred.b is Qa.c_2) {
				deferred.c.add(handler)
			}
			// The handler is passed on whether or not it was also queued.
			deferred.b.b(handler)
		}
	}

	override fun e(response: String) {
		val updater = target as CurrencyRatesUpdater
		val ratesRepository = updater.ratesRepository
		val readableDatabase = DatabaseHelper(ratesRepository.context as Context).readableDatabase
		// All currency_rates rows are deleted before SaveRatesTask stores the new response.
		readableDatabase.delete("currency_rates", null, null)
		if (readableDatabase.isOpen) {
			readableDatabase.close()
		}
		Log.d("SUCCESS", response)
		updater.SaveRatesTask().execute(response)
	}

	override fun f(preference: Preference): Boolean {
		com.zipoapps.premiumhelper.e_2.a_2.a()
		val context = (target as com.zipoapps.premiumhelper.ui.settings.a_2).requireContext()
		com.zipoapps.premiumhelper.e_2.a_2.a().F.i(context)
		return true
	}

	override fun onDateSelected(date: Calendar) {
		val dialog = target as DateRangeFragment
		dialog.endCalendar().timeInMillis = date.timeInMillis
		dialog.textEndDate.text = DateFormatter.formatDate(dialog.endCalendar().timeInMillis, dialog.preferences().dateFormat())
		// Keep the start date before the end date.
		if (dialog.endCalendar().timeInMillis < dialog.startCalendar().timeInMillis) {
			dialog.startCalendar().timeInMillis = dialog.endCalendar().timeInMillis
			// The start becomes the end minus 30 days. For example, an end at day 100 gives a
			// start at day 70.
			dialog.startCalendar().add(Calendar.DAY_OF_YEAR, -30)
			dialog.textStartDate.text = DateFormatter.formatDate(dialog.startCalendar().timeInMillis, dialog.preferences().dateFormat())
		}
	}

	override fun i(d: Double): Double {
		val params = target as p_2
		val slope = params.b
		val result: Double
		// Piecewise curve: (b·d + c)^a + f for d ≥ e, else d·d + g. For example, with a=2, b=1,
		// c=0, f=0 and d=3 ≥ e, the result is 9.
		if (d >= params.e) {
			result = Math.pow(slope * d + params.c, params.a) + params.f
		} else {
			val linear = params.d * d
			result = params.g + linear
		}
		return result
	}

	// k (the forecast's bottom bar): moved to EstimatorActivity.onEstimatorNavItemSelected

	override fun onFailure(exception: Exception) {
		val activity = target as HiddenActivity
		// Status codes found in E2.a_2.a map to CREATE_INTERRUPTED. Everything else maps to
		// CREATE_UNKNOWN.
		val errorType = if (exception is ApiException && E2.a_2.a.contains(exception.statusCode))
			"CREATE_INTERRUPTED" else "CREATE_UNKNOWN"
		val receiver = activity.b!!
		activity.a(
			receiver,
			errorType,
			"During save password, found password failure response from one tap ${exception.message}"
		)
	}
}
