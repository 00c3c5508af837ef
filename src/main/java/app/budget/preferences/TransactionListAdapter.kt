/*
 * Binds a list of Settings records to RecyclerView rows whose layout and content follow a numeric
 * view type taken from each record's retries field. getItemViewType picks the type and
 * onCreateViewHolder inflates the matching layout. ItemViewHolder then looks up only the views
 * that layout uses and stores its own viewType, and onBindViewHolder dispatches on that stored
 * type to fill texts, progress views, badges and visibility. The isSorting flag, read while
 * binding, swaps detail rows for a drag handle. Currency, decimal and display preferences are read
 * on every bind, so changes show as rows are rebound.
 */
package app.budget.preferences

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.backup2.Settings
import app.format.AmountFormatter
import app.settings.AppPreferences
import app.util.CurrencyUtils
import app.util.ValueUtils
import com.welrotor.diamondcoming.isavemoney.R
import app.ui.ViewInflater
import com.pelrivel.utilscommun.views.BalanceProgressView
import com.pelrivel.utilscommun.views.Progress
import com.pelrivel.utilscommun.views.ProgressSavingView
import com.pelrivel.utilscommun.views.ProgressSpendingView
import java.text.DecimalFormat
import shared.core.ui.TextShaderFactory
import swipe.SwipeViewHolder

/**
 * arrayList is indexed directly by position in every adapter method, so it must stay in step with
 * the notify calls made on this adapter. A type with no lookup branch in ItemViewHolder still gets
 * a layout but no bound content.
 */
class TransactionListAdapter(val context: Context, var arrayList: ArrayList<Settings>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Kept for the adapter's whole life and read by getItemViewType and onCreateViewHolder;
     * onBindViewHolder builds its own AppPreferences on each call.
     */
    val prefs = AppPreferences(context)
    /**
     * Fixed at construction, so a later theme change needs a new adapter; it is used only as the
     * bar color of the reduced type-31 layout.
     */
    val accentColor: Int
    var layoutManager: ItemTouchHelper? = null

    /**
     * Read on each bind: when true, rows of types 123, 37, 124 and 38 show the spinning expandIcon
     * instead of detailsRow, and type-31 rows swap expandButton and collapseButton. Rows already
     * on screen keep their old state until they are bound again.
     */
    var isSorting = false
    /**
     * Applied with Typeface.NORMAL to the amount texts of types 37, 124 and 38.
     */
    val typeface: Typeface = Typeface.SANS_SERIF

    init {
        val themeChoice = prefs.getThemeChoice()
        // Theme choices 1, 2 and 3 each pick their own accent; any other value, for example 0,
        // falls back to accent_material_light_2.
        accentColor = if (themeChoice == 1) {
            context.resources.getColor(R.color.accent_material_light_3, null)
        } else if (themeChoice == 2) {
            context.resources.getColor(R.color.accent_material_light_5, null)
        } else if (themeChoice == 3) {
            context.resources.getColor(R.color.accent_material_light_6, null)
        } else {
            context.resources.getColor(R.color.accent_material_light_2, null)
        }
        context.resources.getColor(R.color.negative_icon, null)
        context.resources.getColor(R.color.negative_foreground, null)
        context.resources.getColor(R.color.negative_background, null)
        context.resources.getColor(R.color.primary_material_light, null)
        context.resources.getColor(R.color.primary_background_material, null)
        context.resources.getColor(R.color.primary_dark_material_light, null)
    }

    /**
     * Direct index into arrayList, so a position outside 0 until size throws
     * IndexOutOfBoundsException.
     */
    fun getItem(i: Int): Settings {
        return arrayList[i]
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    /**
     * Returns the record's retries value as the view type, except that 123 becomes 142 while
     * pref_enable_label_incomes is on (its default). ItemViewHolder stores 142 as viewType 123, so
     * both bind through the same code and differ only in the inflated layout.
     */
    override fun getItemViewType(i: Int): Int {
        val shouldReplaceWithIncome = prefs.preferences.getBoolean("pref_enable_label_incomes", true)
        val item = arrayList[i]
        return if (shouldReplaceWithIncome && item.retries == 123) {
            142
        } else {
            item.retries
        }
    }

    /**
     * Dispatch uses holder.viewType as set in ItemViewHolder, not the type of the position. Rows
     * of type 142 therefore run the 123 code, and types with no lookup branch (such as 35 or
     * unknown values) keep viewType 0 and get nothing bound. Each !! read requires the layout for
     * that type to contain the view it looks up.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val itemViewHolder = holder as ItemViewHolder
        val context = this.context
        val appPrefs = AppPreferences(context)
        val sharedPreferences = appPrefs.preferences
        // Locale and the decimal setting are read fresh for every bind and passed to each
        // AmountFormatter.format call below.
        val locale = CurrencyUtils.toLocale(appPrefs.getCurrency())
        val item = arrayList[i]
        val viewType = itemViewHolder.viewType
        var amountText: TextView? = null
        // Drag-handle setup shared by the four sortable types. While sorting, detailsRow is hidden
        // and expandIcon spins with rotation_centered; otherwise detailsRow shows and the icon is
        // hidden. Both views must exist in these layouts.
        if (viewType == 123 || viewType == 37 || viewType == 124 || viewType == 38) {
            val isSorting = this.isSorting
            val detailsRow = itemViewHolder.detailsRow
            val expandIcon = itemViewHolder.expandIcon
            if (isSorting && expandIcon != null) {
                detailsRow!!.setVisibility(View.GONE)
                expandIcon.setVisibility(View.VISIBLE)
                expandIcon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotation_centered))
            } else {
                detailsRow!!.setVisibility(View.VISIBLE)
                expandIcon!!.setVisibility(View.GONE)
            }
            // The DragStartListener is attached to expandIcon whether sorting is on or off.
            expandIcon!!.setOnTouchListener(DragStartListener(this, itemViewHolder))
        }
        val typeface = this.typeface
        val initialBadge = itemViewHolder.initialBadge
        val changeValue = itemViewHolder.amountView
        val title = itemViewHolder.titleView
        // Type 123, which also covers 142 rows: plain-weight title, minValue as the amount, and a
        // letter badge when the label is non-empty.
        if (viewType == 123) {
            title!!.setText(item.label)
            title.setTypeface(null, Typeface.NORMAL)
            changeValue!!.text = AmountFormatter.format(item.minValue, locale, appPrefs.isDisplayDecimal())
            if (item.label.length > 0) {
                // Only the first character is used, upper-cased, so a label like "rent" shows "R".
                val substring = item.label.substring(0, 1).uppercase()
                initialBadge!!.setText(substring)
                // Badge background is picked from the position of the first letter
                val badgeBackgrounds = intArrayOf(R.drawable.circle_drawable_blue, R.drawable.circle_drawable, R.drawable.circle_drawable_orange, R.drawable.circle_drawable_violet, R.drawable.circle_drawable_green, R.drawable.circle_drawable_pink, R.drawable.circle_drawable_aqua, R.drawable.circle_drawable_yellow, R.drawable.circle_drawable_indigo)
                // The character's position in the key string, taken mod 9, picks one of the nine
                // backgrounds. "Q" is at 0 and gives circle_drawable_blue, while "A" is at 10 and
                // gives 10 % 9 = 1, circle_drawable. A character not in the string, such as "-",
                // gives -1 and falls back to index 0.
                val letterIndex = "QWERTYUIOPASDFGHJKLZXCVBNM1234567890qwertyuiopasdfghjklzxcvbnm".indexOf(substring)
                initialBadge.setBackground(context.resources.getDrawable(badgeBackgrounds[if (letterIndex == -1) 0 else letterIndex % 9], null))
                initialBadge.setVisibility(View.VISIBLE)
            } else {
                // The badge is hidden for an empty label so that a recycled holder does not keep
                // the previous row's letter.
                initialBadge!!.setVisibility(View.GONE)
            }
        }
        // Type 37: like 123 but without a badge, plus the record's format text in noteView.
        if (viewType == 37) {
            title!!.setText(item.label)
            title.setTypeface(null, Typeface.NORMAL)
            changeValue!!.text = AmountFormatter.format(item.minValue, locale, appPrefs.isDisplayDecimal())
            changeValue!!.setTypeface(typeface, Typeface.NORMAL)
            itemViewHolder.noteView!!.setText(item.format)
        }
        // Type 36: the icon is tinted with item.count at once, then ColorFilterRunnable is posted
        // 500 ms later on the calling thread's looper through Handler().
        if (viewType == 36) {
            amountText = changeValue
            title!!.setText(item.label)
            itemViewHolder.iconView!!.setColorFilter(item.count)
            Handler().postDelayed(ColorFilterRunnable(itemViewHolder, item), 500)
            amountText!!.text = AmountFormatter.format(item.minValue, locale, appPrefs.isDisplayDecimal())
        }
        if (viewType == 31) {
            val scale = item.scale
            val minValue = item.minValue
            // A zero in either value yields 0 instead of dividing. For example, scale 250 over
            // minValue 1000 gives 25.0, and a negative minValue gives a negative percent.
            val percent = if (scale != 0.0 && minValue != 0.0) {
                (scale / minValue) * 100.0
            } else {
                0.0
            }
            // This reads the same preference that chose the layout in onCreateViewHolder. The
            // progress views of the other layout stay null in ItemViewHolder, which is why they
            // are reached through ?.let.
            val displayReduced = sharedPreferences.getBoolean("pref_reduce_display", false)
            val percentView = itemViewHolder.percentView

            if (displayReduced) {
                // The ftr_percent string carries the placeholder [xxprcentxx], which is replaced
                // by the percent with one decimal, so 25 becomes "25.0".
                percentView!!.setText(context.getString(R.string.ftr_percent).replace("[xxprcentxx]", DecimalFormat("0.0").format(ValueUtils.roundTo8(percent))))

                // Any exception while configuring the spending view is swallowed, and the view is
                // left as it was.
                try {
                    itemViewHolder.spendingProgress?.let {
                        it.maxValue = item.maxValue
                        it.currentValue = item.scale
                        it.barColor = accentColor
                        it.invalidate()
                    }

                } catch (e: Exception) { }

                // The saving view gets minValue as its maximum and scale as its current value, and
                // its text shows what is left: minValue 1000 and scale 250 show the formatted 750.
                itemViewHolder.savingProgress?.let {
                    it.maxValue = item.minValue
                    it.currentValue = item.scale
                    val remainingText = AmountFormatter.format(it.maxValue - it.currentValue, locale, appPrefs.isDisplayDecimal())
                    it.percentText = remainingText
                    it.invalidate()
                }

            } else {
                // The full layout feeds two ring views with angles in degrees, each capped at 360.
                var balanceAngle = 0f
                var incomeAngle: Float
                var balance = 0.0
                var balanceNegative = false

                // balanceAngle = scale * 360 / minValue when minValue is positive, else 0. For
                // example, scale 250 of 1000 gives 90, while scale 1500 gives 540, which is
                // clipped to 360 below.
                if (item.minValue > 0) {
                    balanceAngle = (item.scale * 360 / item.minValue).toFloat()
                }

                if (balanceAngle > 360) {
                    balanceAngle = 360f
                }

                // balance is what minValue has left after scale, and a negative result flags the
                // ring as negative: 1000 - 1500 = -500.
                balance = item.minValue - item.scale
                if (balance < 0) {
                    balanceNegative = true
                }

                var displayPercent: Double = 0.0
                // incomeAngle and displayPercent both compare scale with maxValue: scale 250 of
                // 500 gives 180 degrees and 50.0%. A maxValue of 0 or less leaves both at 0.
                incomeAngle = if (item.maxValue > 0) {
                    displayPercent = (item.scale / item.maxValue) * 100.0
                    (item.scale * 360 / item.maxValue).toFloat()
                } else {
                    0f
                }

                // Only the angle is capped. displayPercent keeps values above 100, and
                // displayPercent > 100.0 is what the income ring receives as its second argument.
                val displayIncome = incomeAngle > 360
                if (displayIncome) { incomeAngle = 360f }

                // Either ring may be absent from the layout, in which case the ?. calls skip it.
                val balanceProgress = itemViewHolder.balanceProgress
                val incomeProgress = itemViewHolder.incomeProgress

                balanceProgress?.setProgressValues(AmountFormatter.format(balance, locale, appPrefs.isDisplayDecimal()), balanceNegative, true, balanceAngle)
                incomeProgress?.setProgressValues(java.lang.String.valueOf(DecimalFormat("0.0").format(displayPercent) + "%"), displayPercent > 100.0, true, incomeAngle)
                // percentView shows the minValue-based percent, not displayPercent. With scale
                // 250, minValue 1000 and maxValue 500 it shows "25.0%" while the income ring shows
                // 50.0%.
                val formatPercent = DecimalFormat("0.0").format(ValueUtils.roundTo8(percent))
                percentView!!.setText(java.lang.String.valueOf(formatPercent + "%"))
            }

            // These five texts are set in both type-31 layouts, so each layout must contain
            // balanceView, incomeView, spentView, remainingView and provisionalView.
            val balanceText = AmountFormatter.format(item.minValue, locale, appPrefs.isDisplayDecimal())
            itemViewHolder.balanceView!!.setText(balanceText)

            val incomeText = AmountFormatter.format(item.scale, locale, appPrefs.isDisplayDecimal())
            itemViewHolder.incomeView!!.setText(incomeText)

            val expenseText = AmountFormatter.format(item.maxValue, locale, appPrefs.isDisplayDecimal())
            itemViewHolder.spentView!!.setText(expenseText)

            // remaining normally subtracts maxValue, but when scale exceeds maxValue and
            // pref_provisional_balance is off it subtracts scale. For example, minValue 1000,
            // maxValue 300 and scale 400 give 600 instead of 700.
            var remaining = item.minValue - item.maxValue
            if (item.maxValue < item.scale && !sharedPreferences.getBoolean("pref_provisional_balance", false)) {
                remaining = item.minValue - item.scale
            }
            val remainingText = AmountFormatter.format(remaining, locale, appPrefs.isDisplayDecimal())
            itemViewHolder.remainingView!!.setText(remainingText)

            // provisionalView always shows maxValue - scale, which is negative when scale is
            // larger.
            val plannedText = AmountFormatter.format(item.maxValue - item.scale, locale, appPrefs.isDisplayDecimal())
            itemViewHolder.provisionalView!!.setText(plannedText)

            val labelIncomesOn = sharedPreferences.getBoolean("pref_enable_label_incomes", true)
            val labelButtonOn = itemViewHolder.labelButtonOn
            var labelButtonOff = itemViewHolder.labelButtonOff

            // pref_enable_label_incomes picks which of the two label buttons shows. The pageIndex
            // check after it hides both when pageIndex is 0 or less.
            if (labelIncomesOn) {
                labelButtonOff!!.setVisibility(android.view.View.GONE)
                labelButtonOn!!.setVisibility(android.view.View.VISIBLE)
            } else {
                labelButtonOff!!.setVisibility(android.view.View.VISIBLE)
                labelButtonOn!!.setVisibility(android.view.View.GONE)
            }

            if (item.pageIndex <= 0) {
                labelButtonOff!!.setVisibility(android.view.View.GONE)
                labelButtonOn!!.setVisibility(android.view.View.GONE)
            }

            val position = item.pageIndex
            // With a positive pageIndex or offsetCount, the collapse button shows outside sorting
            // and the expand button shows during it; otherwise actionButton, collapseButton and
            // expandButton are all hidden. This isSorting is the adapter field, since the local
            // copy only lives inside the drag-handle block above.
            if (position > 0 || item.offsetCount > 0) {
                val expandButton = itemViewHolder.expandButton
                val saveButton = itemViewHolder.collapseButton

                if (!isSorting) {
                    expandButton!!.setVisibility(android.view.View.GONE)
                    saveButton!!.setVisibility(android.view.View.VISIBLE)
                } else {
                    expandButton!!.setVisibility(android.view.View.VISIBLE)
                    saveButton!!.setVisibility(android.view.View.GONE)
                }
            } else {
                itemViewHolder.actionButton!!.setVisibility(android.view.View.GONE)
                itemViewHolder.collapseButton!!.setVisibility(android.view.View.GONE)
                itemViewHolder.expandButton!!.setVisibility(android.view.View.GONE)
            }
        }

        // categoryIcon is looked up only for types 29 and 30.
        val imageView = itemViewHolder.categoryIcon
        // Types 29 and 30 bind the same way: title and minValue, each painted with a shader from
        // TextShaderFactory built from the text, its size and the theme choice.
        if (viewType == 29) {
            amountText = changeValue
            title!!.setText(item.label)
            amountText!!.setText(AmountFormatter.format(item.minValue, locale, appPrefs.isDisplayDecimal()))
            amountText!!.getPaint().setShader(TextShaderFactory.createShader(context, amountText, item.minValue.toString(), amountText!!.getTextSize(), appPrefs.getThemeChoice()))
            title!!.getPaint().setShader(TextShaderFactory.createShader(context, title, item.label, title!!.getTextSize(), appPrefs.getThemeChoice()))
            imageView!!.setImageResource(if (item.sound) R.drawable.ic_arrow_right_bottom else R.drawable.ic_arrow_left_top)
        }
        if (viewType == 30) {
            amountText = changeValue
            title!!.setText(item.label)
            amountText!!.setText(AmountFormatter.format(item.minValue, locale, appPrefs.isDisplayDecimal()))
            amountText!!.getPaint().setShader(TextShaderFactory.createShader(context, amountText, item.minValue.toString(), amountText!!.getTextSize(), appPrefs.getThemeChoice()))
            title!!.getPaint().setShader(TextShaderFactory.createShader(context, title, item.label, title!!.getTextSize(), appPrefs.getThemeChoice()))
            // This is the same mapping as type 29, written the other way round: sound true still
            // gives ic_arrow_right_bottom and false gives ic_arrow_left_top.
            imageView!!.setImageResource(if (!item.sound) R.drawable.ic_arrow_left_top else R.drawable.ic_arrow_right_bottom)
        }
        // statsBar is looked up only for types 124 and 38; other types get null here and never
        // touch it.
        val progressbar = itemViewHolder.statsBar
        // Type 124: bold title. A non-zero maxValue, negative included, puts maxValue in statLabel
        // and maxValue - scale in the amount. A zero maxValue puts scale in savingsText instead.
        // Row switching happens only when the layout has savingsRow.
        if (viewType == 124) {
            val amountLabel = changeValue
            val savingsRow = itemViewHolder.savingsRow
            val balanceRow = itemViewHolder.balanceRow
            val savingsText = itemViewHolder.savingsText
            val statLabel = itemViewHolder.statLabel
            val statValue = itemViewHolder.statValue
            title!!.setText(item.label)
            title.setTypeface(null, Typeface.BOLD)
            val d = item.maxValue
            // Both comparisons test the same value, so any non-zero maxValue takes this branch.
            if (d != 0.0 && d != 0.0) {
                if (savingsRow != null) {
                    savingsRow.setVisibility(View.GONE)
                    balanceRow!!.setVisibility(View.VISIBLE)
                }
                val intraPeriodText = AmountFormatter.format(item.maxValue, locale, appPrefs.isDisplayDecimal())
                statLabel!!.setText(intraPeriodText)
                amountLabel!!.text = AmountFormatter.format(item.maxValue - item.scale, locale, appPrefs.isDisplayDecimal())
            } else if (savingsRow != null) {
                val savingsAmount = AmountFormatter.format(item.scale, locale, appPrefs.isDisplayDecimal())
                savingsText!!.setText(savingsAmount)
                savingsRow.setVisibility(View.VISIBLE)
                balanceRow!!.setVisibility(View.GONE)
            }
            amountLabel!!.setTypeface(typeface, Typeface.NORMAL)
            // statValue shows scale in either case, in the default text color.
            val budgetLimitText = AmountFormatter.format(item.scale, locale, appPrefs.isDisplayDecimal())
            statValue!!.setText(budgetLimitText)
            statValue.setTypeface(typeface, Typeface.NORMAL)
            statValue.setTextColor(context.resources.getColor(R.color.primary_text_default_material_light))
            val spent = item.scale
            val elapsed = item.maxValue
            // The bar is fed maxValue then scale and is hidden unless maxValue is positive;
            // setValuesAndShowText is then called with the same pair.
            progressbar!!.setValues(elapsed, spent)
            if (item.maxValue > 0) {
                progressbar.setVisibility(android.view.View.VISIBLE)
            } else {
                progressbar.setVisibility(android.view.View.GONE)
            }
            progressbar.setValuesAndShowText(item.maxValue, item.scale)
        }
        // Type 38: bold title and a letter badge chosen the same way as for type 123, with figures
        // derived from maxValue and offset.
        if (viewType == 38) {
            title!!.setText(item.label)
            title.setTypeface(null, Typeface.BOLD)
            val legendGross = itemViewHolder.changeLabel
            val legendSpent = itemViewHolder.changeText
            val summaryAmount = itemViewHolder.dueAmount
            val minContent = itemViewHolder.dueDetailRow
            val statusText = itemViewHolder.dueRow
            // With a positive maxValue, the detail row shows maxValue and change = maxValue -
            // offset. A negative change is shown as its absolute value with a "+" prefix in
            // negative_amount color, so maxValue 100 and offset 130 show "+30". A positive change
            // picks ftgmeas, while zero or negative picks ftgmeu.
            if (item.maxValue > 0) {
                if (statusText != null) {
                    statusText.setVisibility(android.view.View.GONE)
                    minContent!!.setVisibility(android.view.View.VISIBLE)
                }
                summaryAmount!!.text = AmountFormatter.format(item.maxValue, locale, appPrefs.isDisplayDecimal())
                val change = item.maxValue - item.offset
                val prefix = if (change < 0) "+" else ""
                val changeAmountText = AmountFormatter.format(kotlin.math.abs(change), locale, appPrefs.isDisplayDecimal())
                legendSpent!!.setText(prefix + changeAmountText)
                legendSpent.setTextColor(context.resources.getColor(if (change < 0) R.color.negative_amount else R.color.primary_text_default_material_light))
                val changeLabelText = if (change > 0) R.string.ftgmeas else R.string.ftgmeu
                legendGross!!.setText(context.getString(changeLabelText))
            } else {
                // For a maxValue of 0 or less, offset goes into dueText and the detail row is
                // hidden, but only when the layout has dueRow.
                if (statusText != null) {
                    val statusAmount = AmountFormatter.format(item.offset, locale, appPrefs.isDisplayDecimal())
                    itemViewHolder.dueText!!.setText(statusAmount)
                    statusText.setVisibility(android.view.View.VISIBLE)
                    minContent!!.setVisibility(android.view.View.GONE)
                }
            }
            // summaryAmount must exist even when the else branch above left it unfilled.
            summaryAmount!!.setTypeface(typeface, Typeface.NORMAL)
            // spentText always shows offset, whatever maxValue is.
            val spentAmountText = AmountFormatter.format(item.offset, locale, appPrefs.isDisplayDecimal())
            val spentText = itemViewHolder.spentText
            spentText!!.setText(spentAmountText)
            spentText.setTypeface(typeface, Typeface.NORMAL)
            spentText.setTextColor(context.resources.getColor(R.color.primary_text_default_material_light))
            val current = item.offset
            val maximum = item.maxValue
            // The bar receives maxValue and offset twice, through setValues and through the
            // maxValue and currentValue properties below, before invalidate() redraws it.
            progressbar!!.setValues(item.maxValue, item.offset)
            if (item.maxValue > 0) {
                progressbar.setVisibility(android.view.View.VISIBLE)
            } else {
                progressbar.setVisibility(android.view.View.GONE)
            }
            // Index 0 is the track color, and indices 1-2, 3-4 and 5-6 fill the start and end
            // pairs for the normal, warning and danger states. Within each pair both entries hold
            // the same value.
            val colorsReal = arrayOf("#e3e3f4", "#FFEE75", "#FFEE75", "#2196F3", "#2196F3", "#68d460", "#68d460")
            progressbar.maxValue = maximum
            progressbar.currentValue = current
            progressbar.showValue = true
            progressbar.trackColor = Color.parseColor(colorsReal[0])
            progressbar.normalStartColor = Color.parseColor(colorsReal[1])
            progressbar.normalEndColor = Color.parseColor(colorsReal[2])
            progressbar.warningStartColor = Color.parseColor(colorsReal[3])
            progressbar.warningEndColor = Color.parseColor(colorsReal[4])
            progressbar.dangerStartColor = Color.parseColor(colorsReal[5])
            progressbar.dangerEndColor = Color.parseColor(colorsReal[6])
            // Logs maximum/current at verbose level under the StatVals tag on every bind.
            Log.v("StatVals", "Stat vals $maximum/$current")
            progressbar.invalidate()
            if (item.label.length > 0) {
                val firstLetter = item.label.substring(0, 1).uppercase()
                initialBadge!!.setText(firstLetter)
                // Badge background is picked from the position of the first letter
                val badgeBackgrounds = intArrayOf(R.drawable.circle_drawable_blue, R.drawable.circle_drawable, R.drawable.circle_drawable_orange, R.drawable.circle_drawable_violet, R.drawable.circle_drawable_green, R.drawable.circle_drawable_pink, R.drawable.circle_drawable_aqua, R.drawable.circle_drawable_yellow, R.drawable.circle_drawable_indigo)
                val letterIndex = "QWERTYUIOPASDFGHJKLZXCVBNM1234567890qwertyuiopasdfghjklzxcvbnm".indexOf(firstLetter)
                initialBadge.setBackground(context.resources.getDrawable(badgeBackgrounds[if (letterIndex == -1) 0 else letterIndex % 9], null))
                initialBadge.setVisibility(android.view.View.VISIBLE)
            } else {
                initialBadge!!.setVisibility(android.view.View.GONE)
            }
        }
        // Type 239: the card background is drawable_card_negative for a positive maxValue and
        // drawable_card_positive for zero or less, and cardText shows maxValue.
        if (viewType == 239) {
            val cardLayout = itemViewHolder.cardLayout
            if (item.maxValue > 0) {
                cardLayout!!.setBackground(ContextCompat.getDrawable(context, R.drawable.drawable_card_negative))
            } else {
                cardLayout!!.setBackground(ContextCompat.getDrawable(context, R.drawable.drawable_card_positive))
            }
            itemViewHolder.cardText!!.setText(AmountFormatter.format(item.maxValue, locale, appPrefs.isDisplayDecimal()))
        }
    }

    /**
     * Maps the view type to a layout and hands both to ItemViewHolder. Types 29/30, 31 and the
     * default each have a reduced variant, chosen by pref_reduce_display at creation time. A
     * holder keeps its layout after that preference changes until RecyclerView creates a new one.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val context = this.context
        return if (i == 123) {
            ItemViewHolder(i, context, ViewInflater.inflate(viewGroup, R.layout.view_transaction_list_item_archived, viewGroup, false))
        } else if (i == 38) {
            ItemViewHolder(i, context, ViewInflater.inflate(viewGroup, R.layout.view_transaction_list_due, viewGroup, false))
        } else if (i == 142) {
            ItemViewHolder(i, context, ViewInflater.inflate(viewGroup, R.layout.view_transaction_list_descriptor, viewGroup, false))
        } else if (i == 36) {
            ItemViewHolder(i, context, ViewInflater.inflate(viewGroup, R.layout.view_transaction_list_divider, viewGroup, false))
        } else if (i == 37) {
            ItemViewHolder(i, context, ViewInflater.inflate(viewGroup, R.layout.view_transaction_list_expandable, viewGroup, false))
        } else if (i == 29 || i == 30) {
            ItemViewHolder(i, context, if (prefs.preferences.getBoolean("pref_reduce_display", false)) ViewInflater.inflate(viewGroup, R.layout.view_transaction_list_simpled_refund, viewGroup, false) else ViewInflater.inflate(viewGroup, R.layout.view_transaction_list_simpled, viewGroup, false))
        } else if (i == 31) {
            ItemViewHolder(i, context, if (prefs.preferences.getBoolean("pref_reduce_display", false)) ViewInflater.inflate(viewGroup, R.layout.view_transaction_list_insights_reduced, viewGroup, false) else ViewInflater.inflate(viewGroup, R.layout.view_transaction_list_insights, viewGroup, false))
        } else if (i == 239) {
            ItemViewHolder(i, context, ViewInflater.inflate(viewGroup, R.layout.view_transaction_list_confinded, viewGroup, false))
        } else if (i == 35) {
            ItemViewHolder(i, context, ViewInflater.inflate(viewGroup, R.layout.view_transaction_list_blank, viewGroup, false))
        } else {
            ItemViewHolder(i, context, if (prefs.preferences.getBoolean("pref_reduce_display", false)) ViewInflater.inflate(viewGroup, R.layout.view_transaction_list_theme_reduced, viewGroup, false) else ViewInflater.inflate(viewGroup, R.layout.view_transaction_list_theme, viewGroup, false))
        }
    }

    /**
     * Caches the views a layout type needs in nullable fields, leaves the rest null, and records
     * the type that onBindViewHolder dispatches on. The constructor argument i must be the type
     * the view was inflated for.
     */
    class ItemViewHolder(i: Int, context: Context, view: View) : SwipeViewHolder(view) {

        /**
         * Used only to choose the type-31 progress views at construction.
         */
        val prefs = AppPreferences(context)

        var amountView: TextView? = null
        var detailsRow: LinearLayout? = null
        var actionButton: Button? = null
        var expandButton: ImageButton? = null
        var balanceProgress: BalanceProgressView? = null
        var savingProgress: ProgressSavingView? = null
        var spendingProgress: ProgressSpendingView? = null
        var incomeProgress: BalanceProgressView? = null
        var balanceRow: LinearLayout? = null
        var balanceView: TextView? = null
        var incomeView: TextView? = null
        var percentView: TextView? = null
        var dueAmount: TextView? = null
        var dueDetailRow: LinearLayout? = null
        var dueRow: LinearLayout? = null
        var dueText: TextView? = null
        var categoryIcon: ImageView? = null
        var collapseButton: ImageButton? = null
        var iconView: ImageView? = null
        var initialBadge: Button? = null
        var noteView: TextView? = null
        var changeLabel: TextView? = null
        var changeText: TextView? = null
        var spentText: TextView? = null
        var labelButtonOff: ImageButton? = null
        var labelButtonOn: ImageButton? = null
        var spentView: TextView? = null
        var remainingView: TextView? = null
        var statLabel: TextView? = null
        var savingsRow: LinearLayout? = null
        var savingsText: TextView? = null
        var statsBar: Progress? = null
        var provisionalView: TextView? = null
        var statValue: TextView? = null
        var titleView: TextView? = null
        var statsFrame: FrameLayout? = null
        /**
         * Set at the end of each type branch in init. It stays 0 for types with no branch, and 142
         * is stored as 123.
         */
        var viewType = 0
        var expandIcon: ImageView? = null
        var cardLayout: ConstraintLayout? = null
        var cardText: TextView? = null

        init {
            // Only types 123, 142, 37, 124 and 38 set a content layout (the swiped front); for the
            // others it stays null.
            viewForeground = null
            // Types 123 and 142 share these lookups. The badge cast is wrapped so that an
            // initialTile which is not a Button leaves initialBadge null instead of throwing.
            if (i == 123 || i == 142) {
                titleView = view.findViewById<View?>(R.id.textViewDebt) as TextView?
                amountView = view.findViewById<View?>(R.id.textViewSpent) as TextView?
                noteView = view.findViewById<View?>(R.id.note) as TextView?
                try {
                    initialBadge = view.findViewById<View?>(R.id.initialTile) as Button?
                } catch (e: Exception) {
                }
                val budgetLayout = view.findViewById<View?>(R.id.budgetLayout) as LinearLayout?
                statsFrame = view.findViewById<View?>(R.id.frameStats) as FrameLayout?
                detailsRow = view.findViewById<View?>(R.id.detailsRow) as LinearLayout?
                expandIcon = view.findViewById<View?>(R.id.expandIcon) as ImageView?
                val detailsLayout = view.findViewById<View?>(R.id.detailsRow) as LinearLayout?
                viewForeground = view.findViewById<View?>(R.id.contentLayout) as LinearLayout?
                viewType = 123
            }
            // Type 37 looks up no badge, and its bind branch does not use one.
            if (i == 37) {
                titleView = view.findViewById<View?>(R.id.textViewDebt) as TextView?
                amountView = view.findViewById<View?>(R.id.textViewSpent) as TextView?
                noteView = view.findViewById<View?>(R.id.note) as TextView?
                expandIcon = view.findViewById<View?>(R.id.expandIcon) as ImageView?
                expandIcon = view.findViewById<View?>(R.id.expandIcon) as ImageView?
                detailsRow = view.findViewById<View?>(R.id.detailsRow) as LinearLayout?
                val detailsLayout = view.findViewById<View?>(R.id.detailsRow) as LinearLayout?
                viewForeground = view.findViewById<View?>(R.id.contentLayout) as LinearLayout?
                viewType = 37
            }
            // Type 36 uses its own view ids and sets no foreground.
            if (i == 36) {
                titleView = view.findViewById<View?>(R.id.textView) as TextView?
                iconView = view.findViewById<View?>(R.id.imageView) as ImageView?
                amountView = view.findViewById<View?>(R.id.dividerAmount) as TextView?
                viewType = 36
            }
            // The same pref_reduce_display test as in onCreateViewHolder picks which pair of
            // progress views to look up, matching the layout inflated for this holder; the other
            // pair stays null.
            if (i == 31) {
                if (prefs.preferences.getBoolean("pref_reduce_display", false)) {
                    spendingProgress = view.findViewById<View?>(R.id.spendingProgress) as ProgressSpendingView?
                    savingProgress = view.findViewById<View?>(R.id.savingProgress) as ProgressSavingView?
                } else {
                    incomeProgress = view.findViewById<View?>(R.id.incomeProgress) as BalanceProgressView?
                    balanceProgress = view.findViewById<View?>(R.id.balanceProgress) as BalanceProgressView?
                    val button = view.findViewById<View?>(R.id.optionsButton) as ImageButton?
                }
                // These ids must exist in both type-31 layouts, since onBindViewHolder uses !! on
                // them.
                balanceView = view.findViewById<View?>(R.id.balanceView) as TextView?
                incomeView = view.findViewById<View?>(R.id.incomeView) as TextView?
                spentView = view.findViewById<View?>(R.id.ocde) as TextView?
                remainingView = view.findViewById<View?>(R.id.balanceLeft) as TextView?
                provisionalView = view.findViewById<View?>(R.id.incomeLeft) as TextView?
                percentView = view.findViewById<View?>(R.id.currentPercent) as TextView?
                labelButtonOff = view.findViewById<View?>(R.id.labelButtonOff) as ImageButton?
                labelButtonOn = view.findViewById<View?>(R.id.labelButtonOn) as ImageButton?
                actionButton = view.findViewById<View?>(R.id.summaryButton) as Button?
                expandButton = view.findViewById<View?>(R.id.expandButton) as ImageButton?
                collapseButton = view.findViewById<View?>(R.id.collapseButton) as ImageButton?
                viewType = 31
            }
            // Type 124 looks up both the savings row and the balance row, and onBindViewHolder
            // shows one of them.
            if (i == 124) {
                titleView = view.findViewById<View?>(R.id.textViewDebt) as TextView?
                amountView = view.findViewById<View?>(R.id.textViewSpent) as TextView?
                statLabel = view.findViewById<View?>(R.id.budgetAmount) as TextView?
                statValue = view.findViewById<View?>(R.id.budgetMinuend) as TextView?
                statsBar = view.findViewById<View?>(R.id.statsBar) as Progress?
                expandIcon = view.findViewById<View?>(R.id.expandIcon) as ImageView?
                val detailsLayout = view.findViewById<View?>(R.id.detailsRow) as LinearLayout?
                viewForeground = view.findViewById<View?>(R.id.contentLayout) as LinearLayout?
                statsFrame = view.findViewById<View?>(R.id.frameStats) as FrameLayout?
                detailsRow = view.findViewById<View?>(R.id.detailsRow) as LinearLayout?
                savingsText = view.findViewById<View?>(R.id.savingsMinuend) as TextView?
                savingsRow = view.findViewById<View?>(R.id.savingsLayout) as LinearLayout?
                balanceRow = view.findViewById<View?>(R.id.balanceLayout) as LinearLayout?
                viewType = 124
            }
            // Type 38 has no amountView; its figures go to dueAmount, spentText, changeText and
            // dueText.
            if (i == 38) {
                titleView = view.findViewById<View?>(R.id.textViewDebt) as TextView?
                dueAmount = view.findViewById<View?>(R.id.textViewSubdebt) as TextView?
                spentText = view.findViewById<View?>(R.id.budgetAmountDue) as TextView?
                changeText = view.findViewById<View?>(R.id.subminuend) as TextView?
                changeLabel = view.findViewById<View?>(R.id.subminuendText) as TextView?
                statsBar = view.findViewById<View?>(R.id.statsBar) as Progress?
                expandIcon = view.findViewById<View?>(R.id.expandIcon) as ImageView?
                val detailsLayout = view.findViewById<View?>(R.id.detailsRow) as LinearLayout?
                viewForeground = view.findViewById<View?>(R.id.contentLayout) as LinearLayout?
                statsFrame = view.findViewById<View?>(R.id.frameStats) as FrameLayout?
                detailsRow = view.findViewById<View?>(R.id.detailsRow) as LinearLayout?
                initialBadge = view.findViewById<View?>(R.id.initialTile) as Button?
                dueText = view.findViewById<View?>(R.id.dedit) as TextView?
                dueRow = view.findViewById<View?>(R.id.dueLayout) as LinearLayout?
                dueDetailRow = view.findViewById<View?>(R.id.shorterDetailsRow) as LinearLayout?
                viewType = 38
            }
            // Types 29 and 30 look up the same three views.
            if (i == 29) {
                titleView = view.findViewById<View?>(R.id.textViewDebt) as TextView?
                amountView = view.findViewById<View?>(R.id.textViewSpent) as TextView?
                categoryIcon = view.findViewById<View?>(R.id.categoryIcon) as ImageView?
                viewType = 29
            }
            if (i == 30) {
                titleView = view.findViewById<View?>(R.id.textViewDebt) as TextView?
                amountView = view.findViewById<View?>(R.id.textViewSpent) as TextView?
                categoryIcon = view.findViewById<View?>(R.id.categoryIcon) as ImageView?
                viewType = 30
            }
            // Type 239 needs only the card container and its text.
            if (i == 239) {
                cardLayout = view.findViewById<View?>(R.id.cardLayout) as ConstraintLayout?
                cardText = view.findViewById<View?>(R.id.cardText) as TextView?
                viewType = 239
            }
        }
    }
}
