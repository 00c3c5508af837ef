/*
 * Collects many SDK callback interfaces in one class whose kind value, fixed at construction,
 * picks the variant in apply_2 and in both isValid methods. Other overrides pass their argument to
 * a static helper, compute a value directly or do nothing. Kind is the only state, so the methods
 * need no call order.
 */
package app.ui.core

import android.app.backup.BackupManager
import android.content.Context
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.view.View
import androidx.media3.common.PlaybackException
import app.permissions.MultiplePermissionsRequester
import app.permissions.PermissionUtils
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.yandex.div.internal.parser.ListValidator
import com.yandex.div.internal.parser.ValueValidator
import io.appmetrica.analytics.impl.kn
import io.appmetrica.analytics.impl.tk
import java.util.Locale
import O4.l_2
import p0.k_2
import y2.s_2
import yads.ew2
import yads.ik1
import yads.iz
import yads.ks2
import yads.l00
import yads.ms2
import yads.ql2
import yads.vk1
import yads.wk1
import yads.wq
import yads.xq

// One implementation shared by several callbacks of the ad, analytics and media SDKs; kind selects
// the variant where they differ. Split out of PreferenceReader, where the decompiler had folded it.
class SdkCallbacks(@JvmField val kind: Int) : vb.e_2.a_2, l_2.g_2, u.a_2<Any?, Any?>, s_2, kn,
        ListValidator<Any>, ValueValidator<Any>, l00<ks2>, iz, wq, vk1<ik1>,
        PermissionUtils.TripleCallback<MultiplePermissionsRequester, Map<String, Boolean>, Boolean>,
        k3.j_2.a_2<r3.b_2>, SuccessContinuation<com.google.firebase.remoteconfig.internal.c_2.a_2, Void> {

    /**
     * Both arguments are dropped; kind 23 matches no branch, so apply_2 and both isValid methods
     * take their else cases.
     */
    constructor(eventTime: r3.b_2.a_2, error: PlaybackException) : this(23)

    override fun invoke(listener: r3.b_2) {
    }

    override fun accept(value: ks2) {
        ms2.a(value)
    }

    /**
     * Kind 4 returns the input unchanged; any other kind wraps it, and the cast throws when the
     * input is of another type.
     */
    override fun apply_2(input: Any?): Any? = when (kind) {
        4 -> input
        else -> k_2(input as g0.g_2)
    }

    override fun showDialogIfNeeded(
        requester: MultiplePermissionsRequester,
        grantedPermissions: Map<String, Boolean>,
        showDialogIfNeeded: Boolean
    ) {
        o8.a_2.w
        // The message shows only when the third argument is true; otherwise the call has no
        // visible effect.
        if (showDialogIfNeeded) {
            requester.showMessage(2132018559)
        }
    }

    override fun e(view: View, insets: y2.d0_2): y2.d0_2 {
        return com.vungle.ads.internal.ui.a_2.a(view, insets)
    }

    override fun fromBundle(bundle: Bundle): xq = ql2.a(bundle)

    override fun g(context: Context): String {
        // Gives the target SDK level as text, for example "34"; a missing application info gives
        // empty text instead.
        return context.applicationInfo?.targetSdkVersion?.toString() ?: ""
    }

    /**
     * Kind 10 accepts zero or more, kind 14 a fraction from 0.0 to 1.0 inclusive, and every other
     * kind only positive longs. For example, 0L fails for kind 23 but passes for kind 10.
     */
    override fun isValid(value: Any): Boolean = when (kind) {
        10 -> (value as Long) >= 0L
        14 -> {
            val doubleValue = value as Double
            doubleValue >= 0.0 && doubleValue <= 1.0
        }
        else -> (value as Long) > 0L
    }

    override fun a(database: SQLiteDatabase): Boolean = tk.a(database)

    override fun onInitializationCompleted() {
        ew2.a()
    }

    override fun a(item: ik1): Int = wk1.a(item)

    override fun a(listener: l_2.f_2, transition: l_2, isReversed: Boolean) {
        // Reports a cancel to the listener whatever isReversed holds.
        listener.onTransitionCancel(transition)
    }

    /**
     * Ignores the response and completes at once with a null result.
     */
    override fun then(response: com.google.firebase.remoteconfig.internal.c_2.a_2?): Task<Void> {
        return Tasks.forResult(null)
    }

    /**
     * Kind 12 needs at least two items, and every other kind needs one, so an empty list never
     * passes.
     */
    override fun isValid(list: List<Any>): Boolean = when (kind) {
        9 -> list.size >= 1
        11 -> list.size >= 1
        12 -> list.size >= 2
        else -> list.size >= 1
    }

    companion object {

        @JvmStatic
        fun buildString(prefix: String, value: Wh.h_2?): String {
            return "$prefix$value"
        }
    }
}
