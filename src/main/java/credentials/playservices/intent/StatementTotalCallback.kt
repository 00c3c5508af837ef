package credentials.playservices.intent

import La.q_2
import La.r_2
import android.content.Context
import androidx.camera.core.impl.DeferrableSurface
import com.google.android.gms.tasks.OnSuccessListener
import com.yandex.div.core.view2.divs.widgets.DivPagerView
import com.yandex.div.internal.widget.indicator.PagerIndicatorView
import app.util2.DateFormatter
import estimates.EstimatorDateFragment
import h0.F_2
import java.util.Calendar
import java.util.concurrent.Executor
import k1.p_2
import app.util.ValueUtils
import app.dialogs.DatePickerFragment
import yads.ce2
import yads.me2
import yads.mf1
import yads.wn0
import yads.zn0
import z.c0_2

// One instance stands for one of several callbacks; kind selects which one.
class StatementTotalCallback(@JvmField val target: Any?, @JvmField val kind: Int) :
	OnSuccessListener<Any?>, La.d_2, a2.c_2.c_3<Any?>, DatePickerFragment.OnDateSelectedListener,
	DivPagerView.OnItemsUpdatedCallback, k1.i_2, mf1 {

	// recalculateTotal (a new statement's closing balance) moved to extenders.ClosingBalanceListener

	/**
	 * kind picks which object receives the completer. The returned string only labels the pending
	 * future.
	 */
	override fun attachCompleter(completer: a2.c_2.a_2<Any?>): Any = when (kind) {
		2 -> {
			val surface = target as DeferrableSurface
			// The write happens while holding surface.a's monitor.
			synchronized(surface.a) { surface.d = completer }
			"DeferrableSurface-termination($surface)"
		}
		5 -> {
			val future = target as F_2
			// Unlike the surface branches, this assignment takes no lock.
			future.k = completer
			"ReleasedFuture $future"
		}
		else -> {
			val session = target as c0_2
			synchronized(session.a) {
				// The check requires session.l to be empty before the completer is stored, all
				// under session.a.
				Z9.d_2.l("Release completer expected to be null", session.l == null)
				session.l = completer
				"Release[session=$session]"
			}
		}
	}

	override fun b() {
		PagerIndicatorView.a(target as PagerIndicatorView)
	}

	override fun c(componentContainer: r_2): Any? = when (kind) {
		1 -> target
		else -> jb.d_2(
			componentContainer.a(Context::class.java),
			componentContainer.a(Aa.e_2::class.java).f(),
			componentContainer.e(q_2.a(jb.e_2::class.java)),
			componentContainer.c(vb.f_2::class.java),
			componentContainer.g(target as q_2) as Executor,
		)
	}

	override fun onDateSelected(selectedDate: Calendar) {
		val fragment = target as EstimatorDateFragment
		// The millis are copied into the fragment's own Calendar rather than replacing that
		// object.
		fragment.calendar.timeInMillis = selectedDate.timeInMillis
		fragment.dateText!!.text = DateFormatter.formatDate(fragment.calendar.timeInMillis, fragment.preferences().dateFormat())
	}

	override fun i(d: Double): Double = k1.e_2.a(target as p_2, d)

	override fun invoke(value: Any?) {
		// kind 8 expects target to be a List. Any other kind expects a ce2, and a mismatch throws
		// ClassCastException.
		when (kind) {
			8 -> wn0.a(target as List<*>, value as me2)
			else -> zn0.g(target as ce2, value as me2)
		}
	}

	override fun onSuccess(result: Any?) {
		(target as HiddenActivityResultHandler).invoke(result)
	}
}
