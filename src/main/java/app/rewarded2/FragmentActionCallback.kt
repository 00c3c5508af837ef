/*
 * Implements many unrelated single-method callback interfaces in one class, holding an untyped
 * target and an integer kind. Each method casts target, and usually its argument, to what that
 * interface needs, so an instance works only through the interface matching the target it was
 * built with. apply and onActivityResult also branch on kind. AdMobRewardedProvider builds it with
 * kind 0 as the earned-reward listener, storing the reward on the provider.
 */
package app.rewarded2

import D2.g_2

import G.A0_2
import G.X_2

import N.a0_2

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.speech.RecognizerIntent
import android.util.Range
import android.view.View
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.camera.view.PreviewView
import androidx.preference.Preference

import app.backup.BackupHelper

import com.applovin.impl.h5_2
import com.welrotor.diamondcoming.isavemoney.R
import com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders.NewStatementActivity
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.tasks.OnSuccessListener
import app.settings3.SettingsFragment

import app.dialogs.DatePickerFragment

import ads.fullscreen.FullscreenAdProvider
import app.rewarded.RewardItem2

import h3.u_2

import app.income.NewIncomeFragment

import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar

import k1.i_2
import k1.p_2

import k3.j_2

import kotlin.math.pow

import logging.AppLogger


import q3.K_2

import app.permissions2.BundleCallback

import statements.BalanceCheck

import tools.BackupFragment
import app.settings3.ToolsFragment

import y2.d0_2
import y2.s_2

import yads.iz
import yads.k22
import yads.l12
import yads.ny1
import yads.ok0
import yads.zc0

import z.U0_2

class FragmentActionCallback(
        val target: Any?,
        val kind: Int
) : OnUserEarnedRewardListener, OnSuccessListener<Any?>, u.a_2<Any?, Any?>, ActivityResultCallback<Any?>, i_2, s_2,
        k22, iz, Preference.OnPreferenceClickListener, j_2.a_2<Any?>,
        BundleCallback, BalanceCheck.Listener, a0_2.a_2 {

    override fun a(l: l12): Boolean = ny1.b(target as ny1, l)

    override fun accept(t: Any?) {
        zc0.a(target as Exception, t as ok0)
    }

    /**
     * kind 4 delegates to b_2.L, kind 2 reads a Float range from target, and every other kind sets
     * STREAMING on the target and returns null.
     */
    override fun apply(t: Any?): Any? {
        when (kind) {
            4 -> {
                return com.applovin.impl.sdk.ad.b_2.L(target as com.applovin.impl.sdk.ad.b_2, t as h5_2)
            }
            2 -> {
                val state = t as A0_2
                val zoomRatio = state.d()
                @Suppress("UNCHECKED_CAST")
                val range = target as Range<Float>
                val maxIntensity = range.upper
                val minIntensity = range.lower
                // state.d() is read twice, once as the raw ratio and once with the range bounds;
                // upper is passed to S.a_2 before lower.
                val linearZoom = N.d_2.A(state.d(), range.lower, range.upper)
                return S.a_2(zoomRatio, maxIntensity, minIntensity, linearZoom)
            }
            else -> {
                (target as androidx.camera.view.a_2).b(PreviewView.StreamState.STREAMING)
                return null
            }
        }
    }

    override fun b(image: a0_2) {
        val controlImpl = target as U0_2
        // An IllegalStateException from image.a() is logged and swallowed; a null value is skipped
        // as well.
        try {
            val value = image.a()
            if (value != null) controlImpl.c.c(value)
        } catch (e: IllegalStateException) {
            X_2.c("ZslControlImpl", "Failed to acquire latest image IllegalStateException = "
                    + e.message)
        }
    }

    // e (the main screen's window insets): moved to com.welrotor.diamondcoming.isavemoney.MainInsetsListener

    override fun onPreferenceClick(preference: Preference): Boolean {
        // Launches only when both config and deleteAccountUrl are non-null; true is returned
        // either way, so the click always counts as handled.
        val fragment = target as SettingsFragment
        val value = fragment.config
        if (value != null) {
            val result = value.deleteAccountUrl
            if (result != null) {
                val launcher = fragment.deleteAccountLauncher
                launcher.launch(result)
            }
        }
        return true
    }

    // onDateSelected (the payer chart's end date) moved to app.payer.transactions.PayerChartDateClick

    override fun onResult(data: Bundle) {
        val fragment = target as ToolsFragment
        fragment.handleResult(data)
    }

    /**
     * Piecewise: below e*d the input is divided by d; from there on (progress^(1/a) - c)/b. With
     * d=0.5, e=0.1, a=2, b=1, c=0, 0.04 is below 0.05 and gives 0.08, while 0.25 gives 0.5.
     */
    override fun i(progress: Double): Double {
        val parameters = target as p_2
        val e = parameters.e
        val d = parameters.d
        return if (progress >= e * d) {
            (progress.pow(1.0 / parameters.a) - parameters.c) / parameters.b
        } else {
            progress / d
        }
    }

    override fun invoke(t: Any?) {
        (t as u_2.b_2).onPlaybackSuppressionReasonChanged((target as K_2).n)
    }

    override fun onActivityResult(result: Any?) {
        when (kind) {
            // 3: moved to app.income.SpeechResultCallback

            else -> {
                // Every kind reaches this branch, which treats result as the target Uri for the
                // backup; a null Uri does nothing.
                val uri = result as Uri?
                val fragment = target as BackupFragment
                if (uri != null) {
                    // The loading indicator covers only the JSON export and is off again before
                    // the file is written.
                    fragment.setLoading(true)
                    val backupHelper = BackupHelper(fragment.context, 4)
                    val allData = backupHelper.exportJson()
                    fragment.setLoading(false)
                    try {
                        // Opens in write mode; a null descriptor writes nothing, and use closes
                        // the stream and descriptor even if write throws.
                        val p = fragment.requireActivity().contentResolver.openFileDescriptor(uri, "w")
                        if (p != null) {
                            p.use {
                                FileOutputStream(p.fileDescriptor).use { fileOutputStream ->
                                    fileOutputStream.write(allData.toString().toByteArray())
                                }
                            }
                        }
                    } catch (e: IOException) {
                        // Write failures are printed and reported to the user.
                        e.printStackTrace()
                        // Only IOException is caught; the user then sees a failure toast.
                        Toast.makeText(fragment.requireActivity(), fragment.getString(R.string.request_fail_status), Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    override fun onSuccess(result: Any?) {
        (target as g_2).invoke(result)
    }

    override fun onUserEarnedReward(item: RewardItem) {
        val provider: FullscreenAdProvider<*> = target as AdMobRewardedProvider
        AppLogger.debug(provider.mLogTag + " AdMob onUserEarnedReward")

        val type = item.type
        val amount = item.amount
        // Type and amount are copied into RewardItem2 on the provider, where
        // AdMobFullScreenCallback clears them on dismissal.
        provider.rewardItem = RewardItem2(type, amount)
    }

    override fun onInsufficientFunds() {
        val activity: Context = target as NewStatementActivity
        Toast.makeText(activity.applicationContext, activity.getString(R.string.no_money_new_statement),
                Toast.LENGTH_SHORT).show()
    }
}
