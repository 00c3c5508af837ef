package credentials.playservices.intent

import G.X_2
import La.q_2
import La.r_2
import N.v0_2
import android.util.Log
import androidx.camera.core.impl.DeferrableSurface
import androidx.credentials.playservices.HiddenActivity
import androidx.media3.common.PlaybackException
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import com.applovin.impl.h5_2
import com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive.DriveBackupHelper
import com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive.GoogleDriveSyncActivity
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.RemoteConfigRegistrar
import h0.F_2
import h3.m
import java.util.concurrent.ScheduledFuture
import k1.p_2
import yads.ce2
import yads.me2
import yads.mf1
import yads.wn0
import yads.zn0
import z.B_2
import z.C0_2
import z.M_2

// One instance stands for one of several callbacks; kind selects which one.
class RowRemoveListener(@JvmField val target: Any?, @JvmField val kind: Int) :
	OnFailureListener, a2.c_2.c_3<Any?>, lb.a_2.a_3, u.a_2, k1.i_2, m9.a_2.a_3, mf1, k3.j_2.b_2, k3.j_2.a_2,
	OnCompleteListener<Any?>, DriveBackupHelper.BackupsCallback, La.d_2, MediaCodecUtil.e_2 {

	/**
	 * Only the error is kept, with kind 11, so invoke reaches the onPlayerError branch. eventTime
	 * is dropped.
	 */
	constructor(eventTime: r3.b_2.a_2, error: PlaybackException) : this(error, 11)

	// onRowRemoved (12: a new statement's row delete) moved to extenders.StatementRowRemoveListener

	override fun apply_2(a: Any?): Any? {
		// kind 4 delegates. Every other kind treats target as a C0_2 session.
		when (kind) {
			4 -> return com.applovin.impl.sdk.ad.b_2.C(target as com.applovin.impl.sdk.ad.b_2, a as h5_2)
			else -> {
				val session = target as C0_2
				val captureSession = session.d
				// This acts only in SESSION_INITIALIZED. In any other state it changes nothing and
				// returns null.
				if (session.i == C0_2.a_2.SESSION_INITIALIZED) {
					val surfaces: List<DeferrableSurface> = session.h.b()
					val arrayList = ArrayList<v0_2>()
					for (surface in surfaces) {
						// Every surface must be a v0_2. The check runs before the cast.
						Z9.d_2.g("Surface must be SessionProcessorSurface", surface is v0_2)
						arrayList.add(surface as v0_2)
					}
					session.g = M_2(captureSession, arrayList)
					X_2.a("ProcessingCaptureSession", "== onCaptureSessinStarted (id = ${session.m})")
					session.a.e()
					// The state moves past SESSION_INITIALIZED after session.a.e(), so a repeated
					// call does nothing.
					session.i = C0_2.a_2.ON_CAPTURE_SESSION_STARTED
					val sessionConfig = session.f
					if (sessionConfig != null) {
						session.h(sessionConfig)
					}
					// A pending j is applied once and then cleared, so it is never applied twice.
					if (session.j != null) {
						session.a(session.j)
						session.j = null
					}
				}
				return null
			}
		}
	}

	/**
	 * kind 1 stores into surface.f under surface.a, kind 5 into future.m, and any other kind into
	 * B_2.f_2.a.
	 */
	override fun attachCompleter(completer: a2.c_2.a_2<Any?>): Any = when (kind) {
		1 -> {
			val surface = target as DeferrableSurface
			synchronized(surface.a) { surface.f = completer }
			"DeferrableSurface-close($surface)"
		}
		5 -> {
			val future = target as F_2
			future.m = completer
			"ReadyToReleaseFuture $future"
		}
		else -> {
			(target as B_2.f_2).a = completer
			"waitFor3AResult"
		}
	}

	override fun b(a: Any?, result: h3.l_2) {
		val listener = a as h3.u_2.b_2
		target as q3.u_2
	}

	override fun c(componentContainer: r_2): Any? = RemoteConfigRegistrar.a(target as q_2, componentContainer)

	override fun onBackupsLoaded(uris: ArrayList<*>) {
		val activity = target as GoogleDriveSyncActivity
		val adapter = activity.adapter
		// The data is replaced before notifyDataSetChanged so the list redraws with the new
		// backups.
		adapter.backups = uris
		adapter.notifyDataSetChanged()
		activity.refreshBackupViews()
	}

	override fun e(provider: lb.b_2) {
		(provider.get() as zb.a_2).a(target as Oa.d_2)
		if (Log.isLoggable("FirebaseCrashlytics", 3)) {
			Log.d("FirebaseCrashlytics", "Registering RemoteConfig Rollouts subscriber", null)
		}
	}

	override fun execute(): Any? {
		val initializer = target as k9.l_2
		for (transportContext in initializer.b.m()) {
			// This is called with 1 for every transport context that initializer.b.m() returns.
			initializer.c.b(transportContext, 1)
		}
		return null
	}

	override fun f(format: Any?): Int {
		val decoderInfo = format as androidx.media3.exoplayer.mediacodec.d_2
		val mediaFormat = target as m
		val formatMimeType = mediaFormat.m
		val codecMimeType = decoderInfo.b
		// The decoder counts as a match if its MIME equals the format's own MIME or the
		// alternative given by MediaCodecUtil.b.
		val mimeTypeMatches = codecMimeType == formatMimeType || codecMimeType == MediaCodecUtil.b(mediaFormat)
		// Returns 1 only when the MIME matches and decoderInfo.c accepts the format. Otherwise it
		// returns 0.
		return if (!mimeTypeMatches || !decoderInfo.c(mediaFormat, false)) 0 else 1
	}

	// Scales a value by the display density.
	fun dpToPx(f: Float): Float = (target as bi.u_2).k.density * f

	override fun i(d: Double): Double = k1.e_2.c(target as p_2, d)

	override fun invoke(value: Any?) {
		when (kind) {
			8 -> (target as wn0).a(value as me2)
			9 -> zn0.h(target as ce2, value as me2)
			else -> (value as r3.b_2).onPlayerError(target as PlaybackException)
		}
	}

	/**
	 * Runs whatever the task's outcome. cancel(false) does not interrupt work that is already
	 * running.
	 */
	override fun onComplete(task: Task<Any?>) {
		(target as ScheduledFuture<*>).cancel(false)
	}

	override fun onFailure(exception: Exception) {
		val activity = target as HiddenActivity
		// Status codes found in E2.a_2.a map to CREATE_INTERRUPTED. Every other failure maps to
		// CREATE_UNKNOWN.
		val errorType = if (exception is ApiException && E2.a_2.a.contains(exception.statusCode))
			"CREATE_INTERRUPTED" else "CREATE_UNKNOWN"
		// activity.b must be set, or !! throws NullPointerException.
		val receiver = activity.b!!
		activity.a(
			receiver,
			errorType,
			"During create public key credential, fido registration failure: ${exception.message}"
		)
	}
}
