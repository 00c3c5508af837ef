/*
 * Runs one of eleven unrelated no-argument tasks, chosen by the integer kind fixed at
 * construction, with target cast to the type that kind expects. Kind and target must match, or
 * invoke throws ClassCastException; nothing checks the pair at construction. Most kinds are
 * one-line lookups or conversions. Kind 1 parses, sizes and optionally rasterizes an SVG. Every
 * kind outside 0 to 9 opens a start-date picker as a side effect and yields null.
 */
package app.platform.helpers

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import app.R
import app.ads.AdInfo
import app.camera.CameraConfig
import app.collections.ArrayUtils
import app.config.ConfigWrapper
import app.decode.Decoder.ImageRequest
import app.decode.ImageResult
import app.decode.ImageSizing
import app.dialogs.DatePickerFragment
import app.features.ConfigKey
import app.format.AmountFormatter
import app.functions.Provider
import app.holders.SvgHolder
import app.image.AmountTextWatcher
import app.image.Image
import app.image.ImageHelper
import app.math.Rounding
import app.payer.transactions.PayerTransactionFragment
import app.payer.transactions.StartDateListener
import app.premium.PremiumKeys
import app.request.RenderDefaults
import app.results.ResultDialog
import app.size.ScaleType
import app.size.Units
import app.svg.SvgDecoder
import app.svg.SvgDrawable
import app.svg.SvgKeys
import app.svg.ViewBox
import app.svgparser.SVG
import app.svgparser.SVG.SvgBox
import app.svgparser.SvgLength
import app.svgparser.SvgOptions
import app.svgparser.SvgRenderer
import app.svgparser.SvgRenderer.Document
import com.google.android.material.appbar.MaterialToolbar
import com.zipoapps.premiumhelper.e_2
import com.zipoapps.premiumhelper.support.ContactSupportActivity
import com.zipoapps.premiumhelper.ui.splash.PHSplashActivity
import kotlin.math.max
import kotlin.math.min

/**
 * Holds no state beyond target and kind, so each invoke runs the chosen task again from scratch;
 * kind 1 re-reads and re-parses its source on every call.
 */
class TaskInvoker(private val target: Any, private val kind: Int) : Provider {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val self = target as LimitCheck
                // True only while current is strictly below limit; equal values give false.
                self.current.value() < self.limit.value()
            }
            1 -> {
                val self = target as SvgDecoder
                // use closes the stream once parsing ends, including when parsing throws.
                val svg = self.source.source().use { SVG.parse(it.inputStream()) }
                val svgHolder = SvgHolder(svg)

                val viewBox = svg.viewBox?.let {
                    ViewBox(it.left, it.top, it.right, it.bottom)
                }

                var width = 0f
                var height = 0f

                // With useDensity set and a viewBox present, the intrinsic size is the viewBox
                // extent. Otherwise the document's own viewBox size is used, and a document with
                // no root element fails with IllegalArgumentException.
                if (self.useDensity && viewBox != null) {
                    width = viewBox.right - viewBox.left
                    height = viewBox.bottom - viewBox.top
                } else {
                    requireNotNull(svg.rootElement) { "SVG document is empty" }
                    width = svg.documentViewBox.width
                    requireNotNull(svg.rootElement) { "SVG document is empty" }
                    height = svg.documentViewBox.height
                }

                // Only positive dimensions are scaled, so a zero or negative size stays
                // non-positive and later falls back to 512. Example: 100 by 50 at density 2
                // becomes 200 by 100.
                if (self.options.units == Units.DP) {
                    val density = self.densityProvider.invoke(self.options.density)
                    if (width > 0) {
                        width *= density
                    }

                    if (height > 0) {
                        height *= density
                    }
                }

                // A non-positive dimension becomes 512 pixels, so the sizing call gets a usable
                // source size even when the document gives none.
                val nativeWidth = if (width > 0) Rounding.toPixels(width) else 512
                val nativeHeight = if (height > 0) Rounding.toPixels(height) else 512

                val target = ImageSizing.computeSize(
                    nativeWidth,
                    nativeHeight,
                    self.options.units,
                    self.options.fit,
                    ImageHelper.resolve(
                        self.options,
                        RenderDefaults.UNITS
                    )
                )

                // The size comes packed: width in the high 32 bits, height in the low 32 bits.
                var scaledWidth = (target shr 32).toInt()
                var scaledHeight = (target and 0xffffffffL).toInt()

                // Rescales from the float size so the aspect ratio holds. Example: with 200 by 100
                // and a packed target of 400 by 400, FIT takes min(2, 4) = 2, giving 400 by 200,
                // and FILL takes max, giving 800 by 400. If either dimension is non-positive, the
                // packed size is used unchanged.
                if (width > 0 && height > 0) {
                    val ratioW = scaledWidth / width
                    val ratioH = scaledHeight / height
                    val scale = when (self.options.fit) {
                        ScaleType.FILL -> max(ratioW, ratioH)
                        ScaleType.FIT -> min(ratioW, ratioH)
                    }

                    scaledWidth = (width * scale).toInt()
                    scaledHeight = (height * scale).toInt()
                    // Without a viewBox, the root gets one spanning the intrinsic size, so the
                    // 100% width and height set below scale the content to the drawing bounds.
                    if (viewBox == null) {
                        requireNotNull(svg.rootElement) { "SVG document is empty" }.viewBox =
                            SvgBox(0f, 0f, width - 0f, height - 0f)
                    }
                }

                requireNotNull(svg.rootElement) { "SVG document is empty" }.width = SvgLength.parse("100%")
                requireNotNull(svg.rootElement) { "SVG document is empty" }.height = SvgLength.parse("100%")
                // When the options carry a CSS value, it is prepared and rendered into a
                // stylesheet on new options attached to the holder; otherwise the holder's options
                // are left as they were.
                ImageHelper.resolve(self.options, SvgKeys.CSS)?.let {
                    val options = SvgOptions()
                    val renderer = SvgRenderer(
                        SvgRenderer.Screen.screen,
                        SvgRenderer.Mode.RenderOptions
                    )
                    val css = Document(it)
                    css.prepare()
                    options.stylesheet = renderer.render(css)
                    svgHolder.options = options
                }

                val image: Image = SvgDrawable(svg, svgHolder.options, scaledWidth, scaledHeight)
                // With preserveAspect set, the drawable is drawn once into an ARGB_8888 bitmap of
                // the scaled size and returned flagged true; otherwise the drawable itself is
                // returned flagged false. Bitmap creation throws if either scaled dimension is
                // zero.
                if (self.preserveAspect) {
                    val bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888)
                    image.draw(Canvas(bitmap))
                    ImageResult(
                        AmountTextWatcher.fromBitmap(bitmap),
                        true
                    )
                } else {
                    ImageResult(image, false)
                }
            }
            2 -> ArrayUtils.asList(target as Array<*>)
            3 -> {
                // Maps each config key to a fixed index from 0 to 3. The when has no else branch,
                // so it must cover every key to compile.
                when ((target as CameraConfig).key()) {
                    ConfigKey.DYNAMIC_RANGE -> 0
                    ConfigKey.FPS_RANGE -> 1
                    ConfigKey.VIDEO_STABILIZATION -> 2
                    ConfigKey.IMAGE_FORMAT -> 3
                }
            }
            // Kinds 4, 6 and 9 look up a view by id and yield null when the current layout has no
            // such view.
            4 -> {
                (target as ResultDialog).findViewById(R.id.mainLayout) as View?
            }
            5 -> {
                ConfigWrapper((target as e_2).k.value)
            }
            6 -> {
                (target as ContactSupportActivity).findViewById(R.id.toolbar) as MaterialToolbar?
            }
            7 -> {
                AmountFormatter.format(target as ImageRequest)
            }
            8 -> {
                (target as AdInfo).get(PremiumKeys.PH_RATE_US_COUNT)
            }
            9 -> {
                (target as PHSplashActivity).findViewById(R.id.ph_logo) as ImageView?
            }
            else -> {
                val self = target as PayerTransactionFragment
                val bundle = Bundle()
                bundle.putInt("action", 88)
                // The picker starts at the fragment's start date in epoch milliseconds; max_date
                // and min_date are passed as 0.
                bundle.putLong("current_date", self.startDate.timeInMillis)
                bundle.putLong("max_date", 0)
                bundle.putLong("min_date", 0)

                val fragment = DatePickerFragment.newInstance(bundle)
                // The listener is given the fragment itself. Showing through childFragmentManager
                // ties the dialog to this fragment's lifecycle.
                fragment.listener = StartDateListener(self)
                fragment.show(self.childFragmentManager, "start_date")
                // This kind runs only for its side effect and always yields null.
                null
            }
        }
    }
}
