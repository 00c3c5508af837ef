package credentials.playservices.intent

import D.w_2
import G.X_2
import G.v0_2
import M.h_2
import M.s_2
import N.a0_2
import android.location.LocationManager
import android.os.Bundle
import androidx.preference.Preference
import com.applovin.impl.s4_2
import com.applovin.impl.w1_2
import com.google.android.gms.tasks.OnSuccessListener
import app.util2.DateFormatter
import h0.r_2
import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable
import io.appmetrica.analytics.location.impl.u_2
import java.util.Calendar
import java.util.Objects
import java.util.concurrent.atomic.AtomicReference
import k1.p_2
import app.dialogs.DatePickerFragment
import q3.K_2
import ranges.DateRangeFragment
import yads.af_2
import yads.ig0
import yads.kb0
import yads.me2
import yads.mf1
import yads.wn0
import yads.ye_2

// One instance stands for one of several callbacks; kind selects which one.
class ForwardingListener(@JvmField val target: Any?, @JvmField val kind: Int) : OnSuccessListener<Any?>,
	FunctionWithThrowable<Any?, Any?>, a0_2.a_2, Pa.a_2, s4_2.b_2, v0_2.e_2, k1.i_2, a2.c_2.c_3<Any?>, mf1,
	Preference.c_2, k3.j_2.a_2, DatePickerFragment.OnDateSelectedListener {

	/**
	 * Only the payload is kept, with kind 13, so invoke reaches the final branch.
	 */
	constructor(eventTime: r3.b_2.a_2, payload: q3.f_2) : this(payload, 13)

	override fun a(success: Boolean, a: Any?, b: Any?) {
		w1_2.g(target as w1_2, success, a as Void?, b as Void?)
	}

	override fun apply_2(a: Any?): Any? = u_2.a(target as u_2, a as LocationManager)

	/**
	 * This applies for every kind. The completer goes into the atomic reference, and the string is
	 * only a label.
	 */
	override fun attachCompleter(completer: a2.c_2.a_2<Any?>): Any {
		@Suppress("UNCHECKED_CAST")
		(target as AtomicReference<Any?>).set(completer)
		return "Terminate InputBuffer"
	}

	override fun b(imageReader: a0_2) {
		val captureNode = target as s_2
		try {
			val image = imageReader.a()
			// A null image means there is nothing to deliver.
			if (image != null) {
				if (captureNode.a == null) {
					X_2.g("CaptureNode", "Postview image is closed due to request completed or aborted")
					// With no current request, nothing else receives the image, so it is closed
					// here.
					image.close()
				} else {
					val inputEdge = captureNode.e
					// This throws NullPointerException when e is unset, and that exception is not
					// caught below.
					Objects.requireNonNull(inputEdge)
					val postviewConsumer = inputEdge.b
					val request = captureNode.a
					postviewConsumer.accept(h_2(request, image))
				}
			}
		} catch (e: IllegalStateException) {
			// Only IllegalStateException is logged and swallowed.
			X_2.d("CaptureNode", "Failed to acquire latest image of postview", e)
		}
	}

	override fun d(bundle: Bundle) {
		(target as Na.a_2).a.d(bundle)
	}

	override fun f(preference: Preference): Boolean {
		val settings = target as com.zipoapps.premiumhelper.ui.settings.a_2
		mh.h_2.c(w_2.H(settings), null, null, pe.a_2(settings, null), 3)
		return true
	}

	override fun onDateSelected(date: Calendar) {
		val dialog = target as DateRangeFragment
		dialog.startCalendar().timeInMillis = date.timeInMillis
		dialog.textStartDate.text = DateFormatter.formatDate(dialog.startCalendar().timeInMillis, dialog.preferences().dateFormat())
		// Keep the end date after the start date.
		if (dialog.startCalendar().timeInMillis > dialog.endCalendar().timeInMillis) {
			dialog.endCalendar().timeInMillis = dialog.startCalendar().timeInMillis
			// For example, a start at day 100 that passes the end makes the end day 130.
			dialog.endCalendar().add(Calendar.DAY_OF_YEAR, 30)
			dialog.textEndDate.text = DateFormatter.formatDate(dialog.endCalendar().timeInMillis, dialog.preferences().dateFormat())
		}
	}

	override fun i(d: Double): Double = k1.e_2.b(target as p_2, d)

	override fun invoke(value: Any?) {
		// Each kind fixes the expected target and value types. A mismatch throws
		// ClassCastException.
		when (kind) {
			9 -> kb0.d(target as ye_2, value as af_2)
			10 -> wn0.a(target as ig0, value as me2)
			12 -> {
				val listener = value as h3.u_2.b_2
				val playbackInfo = target as K_2
				listener.onPlayWhenReadyChanged(playbackInfo.l, playbackInfo.m)
			}
			else -> (value as r3.b_2).a(target as q3.f_2)
		}
	}

	override fun onSuccess(result: Any?) {
		(target as HiddenActivityTaskHandler).invoke(result)
	}

	override fun a(state: G.j_2) {
		target as r_2
	}
}
