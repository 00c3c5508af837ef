/*
 * Implements many small, unrelated callback, downloader and validator interfaces in one class.
 * Only isValid(value) depends on the kind given at construction, and the secondary constructor
 * ignores its arguments and fixes kind at 23. Most members forward to one platform or library call
 * or simply cast their input. The companion holds standalone helpers for content values,
 * inflation, indexed access and string building.
 */
package app.interop

import android.content.ContentResolver
import android.content.ContentValues
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import camera.CameraConfig
import com.android.volley.VolleyError
import com.yandex.div.core.Div2ImageStubProvider
import com.yandex.div.core.downloader.DivDownloader
import com.yandex.div.core.downloader.DivPatchDownloadCallback
import com.yandex.div.core.images.LoadReference
import com.yandex.div.core.view2.Div2View
import com.yandex.div.evaluable.Evaluable
import com.yandex.div.internal.parser.ListValidator
import com.yandex.div.internal.parser.ValueValidator
import config.AppSettings
import io.appmetrica.analytics.impl.Ao
import io.appmetrica.analytics.impl.xo
import loading.LoadInfo
import mapping.ValueMapper
import media.ListenerList
import network.RequestCallbacks
import org.json.JSONObject
import playback.PlaybackListener
import requests.MessageHost
import requests.MultiRequest
import requests.RequestHost
import settings.SettingsReader
import text.TextIndexes
import yads.iz
import yads.ok0

class ViewInflater(@JvmField val kind: Int) : ValueMapper, Div2ImageStubProvider, DivDownloader,
    RequestCallbacks.ErrorListener, com.applovin.impl.sdk.l_2.d_2, SettingsReader, Ao,
    ValueValidator<Any>, ListValidator<Any>, iz, MultiRequest.ResultCallback, ListenerList.Event {

    constructor(eventInfo: PlaybackListener.EventInfo?, loadInfo: LoadInfo?) : this(23)

    /**
     * Reads a global system setting by name and returns null when that name is absent.
     */
    override fun readString(resolver: ContentResolver, name: String): String? {
        return Settings.Global.getString(resolver, name)
    }

    override fun accept(o: Any?) {
        (o as ok0).a()
    }

    override fun apply(value: Any?): Any? {
        value as List<*>?
        val defaultOption = CameraConfig.DEFAULT_OPTION
        return null
    }

    override fun onError(error: VolleyError) {
        Log.d("ConvertorFragment", "error " + error.message)
    }

    /**
     * Shows the fixed message only when granted is true. granted must be a non-null Boolean, or
     * the cast throws.
     */
    override fun onResult(host: Any?, results: Any?, granted: Any?) {
        val messageHost: MessageHost = host as RequestHost
        results as Map<*, *>?
        val level = AppSettings.level
        if (granted as Boolean) {
            messageHost.showMessage(2132018552)
        }
    }

    override fun downloadPatch(view: Div2View, s: String, callback: DivPatchDownloadCallback): LoadReference {
        return DivDownloader.b(view, s, callback)
    }

    /**
     * The argument is used directly as an ARGB color, so 0 gives a transparent stub.
     */
    override fun getImageStubDrawable(i: Int): Drawable {
        return ColorDrawable(i)
    }

    override fun invoke(listener: Any?) {
        listener as PlaybackListener
    }

    /**
     * Kinds 10, 11, 12 and 14 accept non-negative longs, and kind 13 accepts a double from 0 to 1.
     * Any other kind, including 23, needs a strictly positive long, so kind 10 accepts 0L while
     * kind 23 rejects it. A value of the wrong boxed type throws ClassCastException.
     */
    override fun isValid(value: Any): Boolean {
        return when (kind) {
            10 -> (value as Long) >= 0L
            11 -> (value as Long) >= 0L
            12 -> (value as Long) >= 0L
            13 -> {
                val doubleValue = value as Double
                doubleValue >= 0.0 && doubleValue <= 1.0
            }
            14 -> (value as Long) >= 0L
            else -> (value as Long) > 0L
        }
    }

    override fun a(first: JSONObject, second: JSONObject): JSONObject {
        return xo.a(first, second)
    }

    /**
     * Any non-empty list passes.
     */
    override fun isValid(list: List<Any>): Boolean {
        return list.size >= 1
    }

    override fun a(e: Exception) {}

    companion object {
        /**
         * Builds a single-entry ContentValues, and a null value is stored as a null entry under
         * key.
         */
        @JvmStatic
        fun createContentValues(key: String?, value: String?): ContentValues =
            ContentValues().apply {
                put(key, value)
            }

        /**
         * Uses the group only for its context. The parent and attach choice come from root and
         * attachToRoot.
         */
        @JvmStatic
        fun inflateView(
            group: ViewGroup,
            resId: Int,
            root: ViewGroup?,
            attachToRoot: Boolean
        ): View {
            return LayoutInflater.from(group.context).inflate(resId, root, attachToRoot)
        }

        /**
         * Counts from the end with 1 as the last element, so size 5 and index 1 give list[4].
         * Index 0, or an index above the size, throws.
         */
        @JvmStatic
        fun getItemFromEnd(index: Int, list: ArrayList<*>): Any? {
            return list[list.size - index]
        }

        /**
         * Returns args at index, and an index outside args throws.
         */
        @JvmStatic
        fun getArgument(evaluable: Evaluable, evaluableName: String, args: List<*>, argsName: String, index: Int): Any? {
            return args[index]
        }

        /**
         * The end bound comes from TextIndexes.endIndex(string) and is applied to
         * delimitersString. A startIndex above that bound throws.
         */
        @JvmStatic
        fun substringToEnd(string: CharSequence, delimitersString: String, startIndex: Int, delimiterString2: String): String {
            val substring = delimitersString.substring(startIndex, TextIndexes.endIndex(string))
            return substring
        }

        /**
         * value is appended in its string form, so prefix "id=" with 7 gives "id=7" and a null
         * value appends "null".
         */
        @JvmStatic
        fun prependString(value: Any?, prefix: String): String {
            val result = StringBuilder(prefix).append(value).toString()
            return result
        }

        /**
         * Appends in the order prefix, first, second, value, suffix, so "a", "b", "c", 1, "d"
         * gives "abc1d". Null strings append as "null", and the builder is returned open for
         * further appends.
         */
        @JvmStatic
        fun formatEnd(value: Int, prefix: String, first: String?, second: String?, suffix: String?): StringBuilder {
            return StringBuilder(prefix).append(first).append(second).append(value).append(suffix)
        }
    }
}
