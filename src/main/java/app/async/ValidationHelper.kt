/*
 * Each override picks its branch from the kind fixed at construction, so one instance serves as
 * one of several unrelated callbacks or validators. The secondary constructors ignore their
 * arguments and only set kind to 18 or 19. Any kind no branch names takes the else branch of each
 * when. The companion helpers hold no state and never read kind.
 */
package app.async

import analytics.AnalyticsListener
import com.yandex.div.internal.AssertionErrorHandler
import com.yandex.div.internal.parser.JsonPropertyParser
import com.yandex.div.internal.parser.ListValidator
import com.yandex.div.internal.parser.ValueValidator
import com.yandex.div.serialization.ParsingContext
import decoder.DecoderEvaluation
import kotlin.jvm.internal.F_2
import media.Format
import org.json.JSONObject
import reflection.PropertyHandle
import requests.MultiRequester
import requests.RequestCallbacks
import requests.Requester
import util.ListenerSet
import yads.kv1
import yads.me2
import yads.mf1
import yads.mq0
import yads.re_2
import yads.rq0
import java.text.DecimalFormat
import java.util.Locale

/** Multi-purpose callback and validator whose behaviour is selected by [kind]. */
class ValidationHelper(kind: Int) : AssertionErrorHandler, ListValidator<Any>, ValueValidator<Any>, rq0, mf1, RequestCallbacks.TripleCallback, ListenerSet.Event {
    val kind = kind

    constructor(eventTime: AnalyticsListener.EventTime, format: Format, evaluation: DecoderEvaluation) : this(18)

    constructor(eventTime: AnalyticsListener.EventTime, name: String) : this(19)

    /**
     * The results argument is unused; the requester must be a MultiRequester and the third
     * argument a Boolean, and the access type is set only when that Boolean is true.
     */
    override fun onTriple(requester: Any?, results: Any?, granted: Any?) {
        val target: Requester = requester as MultiRequester
        val allGranted = granted as Boolean
        if (allGranted) target.setAccessType(2132018554)
    }

    /**
     * Only kind 15 notifies the listener; every other kind just casts it to AnalyticsListener,
     * which throws ClassCastException if it is not one.
     */
    override fun invoke(listener: Any) {
        when (kind) {
            15 -> (listener as me2).onRenderedFirstFrame()
            else -> listener as AnalyticsListener
        }
    }

    override fun createExtractors_3(): Array<mq0> = when (kind) {
        13 -> kv1.d()
        else -> re_2.a()
    }

    /**
     * Kinds 9 and 11 accept 0.0 to 1.0 inclusive, so 1.0 passes and 1.01 fails; kind 10 accepts
     * 0L, while the default branch rejects it.
     */
    override fun isValid(value: Any): Boolean = when (kind) {
        7 -> (value as String).length >= 1
        9 -> (value as Double) in (0.0).rangeTo(1.0)
        10 -> (value as Long) >= 0L
        11 -> (value as Double) in (0.0).rangeTo(1.0)
        else -> (value as Long) > 0L
    }

    /**
     * Every kind, 6 included, needs at least one element, so an empty list fails.
     */
    override fun isValid(value: List<Any>): Boolean = when (kind) {
        6 -> value.size >= 1
        else -> value.size >= 1
    }

    companion object {
        /**
         * The length includes the minus sign, so c = -42 with offset 1 gives 4.
         */
        fun offsetByDigits(c: Int, offset: Int): Int = c.toString().length + offset
        fun <T : Any> reflectProperty(c: Class<T>, x: String, y: String, field: Int, f: F_2): PropertyHandle {
            return f.g(kotlin.jvm.internal.v_2(c, x, y, field))
        }
        fun appendInt(value: Int, s: String): String {
            return StringBuilder(s).append(value).toString()
        }

        fun formatAppend(fmt: DecimalFormat, d: Double, faqUrl: StringBuilder, s: String): String {
            faqUrl.append(fmt.format(d))
            faqUrl.append(s)
            return faqUrl.toString()
        }
        /**
         * Only x and locale2 affect the result.
         */
        fun toLowerCaseIn(locale: Locale, s: String, x: String, locale2: Locale, s2: String): String {
            return x.lowercase(locale2)
        }

        fun buildJsonObject(context: ParsingContext, s1: String, s2: String): JSONObject {
            val obj = JSONObject()
            JsonPropertyParser.write(context, obj, s1, s2)
            return obj
        }
    }
}
