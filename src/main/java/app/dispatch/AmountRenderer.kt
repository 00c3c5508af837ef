/*
 * Gathers implementations of many unrelated callback interfaces into one class, and the integer
 * kind picks the behaviour in the shared methods apply, fromBundle and isValid. With kind 0, apply
 * returns the simple class name of an extractor's underlying object; with any other kind it turns
 * stored work rows into WorkInfo objects. Most other overrides pass their arguments straight to
 * one helper or do nothing. The companion holds separate helpers that build a billing result, set
 * formatted amount text and compare a lowercased value.
 */
package app.dispatch

import amounts.AmountFormatter
import analytics.PlaybackListener
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.work.Data
import androidx.work.WorkInfo
import arch.Mapper
import charts.SecondChartSelectionListener
import chartview.ChartSelectionListener
import collectionutil.CollectionUtils
import com.android.billingclient.api.BillingResult
import com.yandex.div.internal.parser.ValueValidator
import com.yandex.div.json.TemplateParsingEnvironment
import config.AppConfig
import curves.DoubleMapping
import extractor.ExtractorSource
import extractor.MediaExtractor
import formats.FormatExtractor
import mediautil.ListenerSet
import app.permissions.PermissionUtils
import permissions.ReasonScope
import permissions.RequestScope
import app.settings.AppPreferences
import transition.SceneTransition
import viewcompat.InsetsListener
import viewcompat.WindowInsetsCompat
import workmodel.WorkRecord
import java.util.Locale
import java.util.UUID
import yads.AdGroupBundles
import yads.AdInsets
import yads.AdMediaBundles
import yads.AdPlaybackBundles
import yads.AdType
import yads.AdTypeIndexer
import yads.AdTypeIndexes
import yads.BundleCreator
import yads.BundleValue

/**
 * Implements several small callback interfaces; [kind] picks the behaviour where one callback
 * serves more than one use.
 */
class AmountRenderer(
    val kind: Int,
) : SecondChartSelectionListener, ChartSelectionListener.Callback, ExtractorSource, SceneTransition.ListenerNotifier, TemplateParsingEnvironment.TemplateFactory, Mapper, DoubleMapping, ValueValidator, InsetsListener, BundleCreator, AdTypeIndexer, PermissionUtils.TripleCallback, ListenerSet.Event {

    /**
     * Ignores all three arguments and always sets kind 23, so apply takes the work-row branch,
     * fromBundle decodes media bundles and isValid requires a Long above zero.
     */
    constructor(eventInfo: PlaybackListener.EventInfo, flag: Boolean, index: Int) : this(23)

    /**
     * A value that is not an AdType throws ClassCastException.
     */
    override fun getTypeIndex(o: Any?): Int = AdTypeIndexes.typeIndex(o as AdType)

    override fun apply(o: Any?): Any? = when (kind) {
        0 -> (o as MediaExtractor).underlying().javaClass.simpleName
        else -> {
            // A null list gives null; otherwise each row becomes exactly one WorkInfo, in the same
            // order.
            val list = o as List<WorkRecord.InfoRow?>?
            if (list != null) {
                val arrayList = ArrayList<WorkInfo>(CollectionUtils.collectionSizeOrDefault(list, 10))
                for (row in list) {
                    // The row!! means a null element throws; progress is the first stored Data, or
                    // Data.EMPTY when none is stored.
                    val progress = (if (!row!!.progress.isEmpty()) row.progress[0] as Data else Data.EMPTY)

                    // row.id must parse as a UUID, otherwise fromString throws
                    // IllegalArgumentException.
                    val fromString = UUID.fromString(row.id)
                    val hashSet = HashSet(row.tags)
                    // An interval of 0 marks a one-off job with null periodicity; interval 900000
                    // with flex 300000 gives PeriodicityInfo(900000, 300000).
                    val periodicity = if (row.intervalDuration != 0L) (WorkInfo.PeriodicityInfo(row.intervalDuration, row.flexDuration)) else null
                    // Only ENQUEUED rows get a computed next run time, and all other states get
                    // Long.MAX_VALUE; the first argument is true once the row has had at least one
                    // run attempt.
                    val nextRunTime = (if (row.state == WorkInfo.State.ENQUEUED) {
                        @Suppress("UNUSED_VARIABLE")
                        val tag = WorkRecord.TAG
                        WorkRecord.Scheduling.nextRunTime(row.state == WorkInfo.State.ENQUEUED && row.runAttemptCount > 0, row.runAttemptCount, row.backoffPolicy, row.backoffDelayDuration, row.lastEnqueueTime, row.periodCount, row.intervalDuration != 0L, row.initialDelay, row.flexDuration, row.intervalDuration, row.nextScheduleTimeOverride)
                    } else Long.MAX_VALUE)
                    val g = row.constraints
                    val c = row.output
                    val o1 = row.stopReason
                    val b = row.state
                    val h1 = row.runAttemptCount
                    val generation = row.generation
                    // Arguments follow this order: id, state, tags, output, progress, attempt
                    // count, generation, constraints, initial delay, periodicity, next run time,
                    // stop reason.
                    arrayList.add(WorkInfo(fromString, b, hashSet, c, progress, h1, generation, g, row.initialDelay, periodicity, nextRunTime, o1))
                }
                arrayList
            } else null
        }
    }

    /**
     * Each call returns a new one-element array holding a new FormatExtractor.
     */
    override fun createExtractors(): Array<MediaExtractor> = arrayOf(FormatExtractor())

    /**
     * The casts throw if o is not a ReasonScope, theme is not a Map or isDense is not a Boolean,
     * so a wrong argument fails before any reason is shown.
     */
    override fun applyTheme(o: Any?, theme: Any?, isDense: Any?) {
        val viewPart: RequestScope = o as ReasonScope
        theme as Map<*, *>
        isDense as Boolean

        @Suppress("UNUSED_VARIABLE")
        val mode = AppConfig.MODE

        // The reason is shown only in the dense case; otherwise nothing happens.
        if (isDense) {
            viewPart.showReason(2132018435)
        }
    }

    override fun applyWindowInsets(view: View, d0: WindowInsetsCompat): WindowInsetsCompat =
        AdInsets.dispatch(view, d0)

    /**
     * Kind 18 decodes playback bundles and kind 19 decodes group bundles; every other kind,
     * including 23 from the secondary constructor, decodes media bundles.
     */
    override fun fromBundle(bundle: Bundle): BundleValue = when (kind) {
        18 -> AdPlaybackBundles.fromBundle(bundle)
        19 -> AdGroupBundles.fromBundle(bundle)
        else -> AdMediaBundles.fromBundle(bundle)
    }

    /**
     * Returns an empty string when applicationInfo is null.
     */
    override fun getMinSdkString(context: Context): String =
        context.applicationInfo?.minSdkVersion?.toString() ?: ""

    override fun identityValue(d1: Double): Double = d1

    /**
     * Only casts the argument, so anything that is not a PlaybackListener throws.
     */
    override fun invoke(o: Any?) { o as PlaybackListener }

    /**
     * Kinds 11 and 12 accept a Double from 0.0 to 1.0 inclusive, so 0.5 passes and 1.2 fails;
     * kinds 9, 10, 13, 14 and 15 accept a Long of 0 or more; every other kind needs a Long above
     * 0, so 0 fails.
     */
    override fun isValid(o: Any?): Boolean = when (kind) {
        11, 12 -> (o as Double).let { it >= 0.0 && it <= 1.0 }
        9, 10, 13, 14, 15 -> (o as Long) >= 0L
        else -> (o as Long) > 0L
    }

    /**
     * Forwards the pause to the listener; b is not used.
     */
    override fun pauseTransition(f: SceneTransition.Listener, l: SceneTransition, b: Boolean) {
        f.onTransitionPause(l)
    }

    companion object {
        fun buildBillingResult(code: Int, str: String): BillingResult {
            val builder = BillingResult.newBuilder()
            builder.setResponseCode(code)
            builder.setDebugMessage(str)
            return builder.build()
        }

        /**
         * Whether decimals appear depends on the stored display-decimal preference.
         */
        fun setFormattedAmount(prefs: AppPreferences, amount: Double, locale: Locale, textView: TextView) {
            textView.text = AmountFormatter.format(amount, locale, prefs.isDisplayDecimal())
        }

        fun equalsIgnoreCaseLocale(
            tagName: String,
            value: String,
            valueName: String,
            expectedValue: String,
        ): Boolean {
            // Only value and expectedValue are compared: value is lowercased in the default locale
            // and expectedValue is used as given, so an expectedValue with uppercase letters never
            // matches.
            return value.lowercase(Locale.getDefault()) == expectedValue
        }
    }
}
