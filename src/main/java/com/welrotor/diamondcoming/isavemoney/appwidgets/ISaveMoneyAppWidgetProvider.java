/*
 * Widget provider for a gauge widget. It sums the recently opened budget's incomes, section
 * budgets and section spending, then draws two ring gauges as bitmaps and places them in each
 * widget with the budget name. onUpdate sets the preferences store, calls refreshTotals to fill
 * the shared total and flag fields, and then builds every widget id from them. drawGauge turns a
 * sweep angle, a status flag and a centre text into a picture, and showMessage swaps the body for
 * a single message. The small-widget subclass reuses refreshTotals and showMessage with its own
 * layout.
 */
package com.welrotor.diamondcoming.isavemoney.appwidgets;

import app.format.DateFormatter;

import app.format.AmountFormatter;

import app.logging.Logger;

import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.db.MonthlyBudgetDao;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Payment;

import app.util.CurrencyUtils;

import app.settings.AppPreferences;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RemoteViews;

import com.welrotor.diamondcoming.isavemoney.MainActivity;
import com.welrotor.diamondcoming.isavemoney.R;

import app.access.AccessChecker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * Provider for the gauge widget.
 */
public class ISaveMoneyAppWidgetProvider extends AppWidgetProvider {


    /**
     * refreshTotals assigns it only from the first budget row, so it keeps its previous value when
     * none is found.
     */
    public String budgetName = "";
    /**
     * Starts true; refreshTotals sets it to false once a nonzero budget id is read, and nothing in
     * this class sets it back.
     */
    public Boolean noBudget = true;

    /**
     * Filled by refreshTotals and read by onUpdate here and in the small-widget subclass, so they
     * hold meaningful values only after refreshTotals has run.
     */
    public Double totalIncome;
    public Double totalSpent;
    public Double totalBudgeted;

    public final AmountFormatter logger = new AmountFormatter();
    public AppPreferences budgetStore;


    /**
     * Creates a gauge image for the widget.
     *
     * @param context      The current context.
     * @param width        Pixel width of the gauge image.
     * @param height       Pixel height of the gauge image.
     * @param positiveOrNegative Whether the value is in good standing; selects fill color and label.
     * @param value        Sweep angle of the filled arc in degrees.
     * @param centerValueOrEmpty Text in the center of the gauge.
     * @param type         1 -> income gauge, 2 -> budget gauge.
     * @return Bitmap of the gauge.
     */
    public static Bitmap drawGauge(
            Context context, int width, int height,
            Boolean positiveOrNegative,
            float value, String centerValueOrEmpty, int type) {

        // A new ARGB_8888 bitmap starts fully transparent, so only the track, arc and text show on
        // the widget.
        Bitmap gauge = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(gauge);

        float strokeWidth = context.getResources().getDimension(R.dimen.imw_gauge_strokewidth);
        float textSize = context.getResources().getDimension(R.dimen.imw_gauge_textsize);

        int canvasTextColor = context.getResources().getColor(R.color.color_primary);
        int canvasTrackColor = context.getResources().getColor(R.color.white);
        // Type 1 takes green A and any other type green B. The three positive fill colours come
        // from the same resource, and both negative colours are red.
        int canvasFillColor1 = context.getResources().getColor(type==1? R.color.imw_fill_greenA: R.color.imw_fill_greenB);
        int canvasFillColor2 = context.getResources().getColor(type==1? R.color.imw_fill_greenA: R.color.imw_fill_greenB);
        int canvasFillColor3 = context.getResources().getColor(type==1? R.color.imw_fill_greenA: R.color.imw_fill_greenB);
        int canvasFillColor4 = context.getResources().getColor(R.color.imw_fill_red);
        int canvasFillColor5 = context.getResources().getColor(R.color.imw_fill_red);
        String labelPositive = context.getResources().getString(type==1? R.string.imw_income_label: R.string.imw_status_label);
        // Type 1 uses the income and spending labels, and any other type uses the status and
        // over-spent labels.
        String labelNegative = context.getResources().getString(type==1? R.string.imw_spending_label: R.string.imw_over_spent_label);

        Typeface canvasTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);

        Paint gaugePaintTrack = new Paint(Paint.ANTI_ALIAS_FLAG);
        gaugePaintTrack.setStyle(Paint.Style.STROKE);
        gaugePaintTrack.setStrokeWidth(strokeWidth);
        gaugePaintTrack.setAntiAlias(true);

        Paint gaugePaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        gaugePaintFill.setStyle(Paint.Style.STROKE);
        gaugePaintFill.setStrokeWidth(strokeWidth);
        gaugePaintFill.setAntiAlias(true);

        Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintText.setStyle(Paint.Style.FILL);
        paintText.setAntiAlias(true);
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setTextSize(textSize);
        paintText.setTypeface(canvasTypeface);

        Paint paintLabel = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintLabel.setStyle(Paint.Style.FILL);
        paintLabel.setAntiAlias(true);
        paintLabel.setTextAlign(Paint.Align.CENTER);
        paintLabel.setTextSize(textSize * 2 / 3);
        paintLabel.setTypeface(canvasTypeface);
        paintLabel.setColor(canvasTextColor);
        int center_x = width / 2;
        int center_y = height / 2;
        int radius;

        // The radius is half the shorter side minus the stroke width rounded down. For a 200 by
        // 150 bitmap with stroke 10.6, the centre is (100, 75) and the radius is 75 - 10 = 65.
        if (center_x > center_y) {
            radius = center_y - (int) Math.floor(strokeWidth);
        } else {
            radius = center_x - (int) Math.floor(strokeWidth);
        }

        // draw the background
        gaugePaintTrack.setColor(canvasTrackColor);
        canvas.drawCircle(center_x, center_y, radius, gaugePaintTrack);

        // create the fill arc
        RectF gaugeArc = new RectF();
        // The arc bounds are the ring's bounding square, so the fill lies on top of the background
        // track.
        gaugeArc.set(center_x - radius, center_y - radius, center_x + radius, center_y + radius);


        // draw the filled arc
        if (positiveOrNegative) {
            // The 180-degree split chooses between two gradients with the same centre and radius,
            // and on the positive side both use the same colour resource.
            if (value <= 180) {
                gaugePaintFill.setShader(new RadialGradient(
                        strokeWidth, (int) Math.floor(strokeWidth), radius * 2, canvasFillColor1, canvasFillColor2, Shader.TileMode.CLAMP));
            } else {
                gaugePaintFill.setShader(new RadialGradient(
                        strokeWidth, (int) Math.floor(strokeWidth), radius * 2, canvasFillColor3, canvasFillColor2, Shader.TileMode.CLAMP));
            }
        } else {
            gaugePaintFill.setShader(new RadialGradient(strokeWidth, (int) Math.floor(strokeWidth), radius * 2, canvasFillColor4, canvasFillColor5, Shader.TileMode.CLAMP));

        }
        // The arc starts at 180 degrees, the left side of the ring, and sweeps clockwise: 90 fills
        // up to the top and 360 closes the ring.
        canvas.drawArc(gaugeArc, 180, value, false, gaugePaintFill);
        // The label sits one and a half stroke widths above the centre, at two thirds of the
        // centre text's size.
        if (positiveOrNegative) {
            //label positive
            canvas.drawText(labelPositive, center_x, center_y - strokeWidth * 3 / 2, paintLabel);

        }else {
            //label negative
            canvas.drawText(labelNegative, center_x, center_y - strokeWidth * 3 / 2, paintLabel);
        }

        // The centre text takes the second positive colour or the second red, matching the arc.
        if (positiveOrNegative) {
            //positive paint
            paintText.setColor(canvasFillColor2);
        } else {
            //negative paint
            paintText.setColor(canvasFillColor5);
        }

        // Longer centre texts are shrunk: 14 to 18 characters use four fifths of the size, 19 to
        // 22 two thirds, and 23 or more 0.56, so a 20-character text at size 30 is drawn at 20.
        if (centerValueOrEmpty != null)

        if ((centerValueOrEmpty.length() > 13) && ((centerValueOrEmpty.length() < 19))){
            textSize =  textSize * 4 / 5;
        } else if ((centerValueOrEmpty.length() >= 19) && ((centerValueOrEmpty.length() < 23))) {
            textSize = textSize * 2 / 3;
        } else if ((centerValueOrEmpty.length() >= 23)) {
            textSize =  textSize * 0.56F;
        }

        paintText.setTextSize(textSize);
        canvas.drawText(centerValueOrEmpty, center_x, center_y, paintText);

        return gauge;
    }

    /**
     * Hides the body and shows only the message. onUpdate here and in the small-widget subclass
     * use it for the unregistered and no-budget cases, because both layouts share these view ids.
     */
    public static void showMessage(RemoteViews views, String properMessage) {
        views.setViewVisibility(R.id.ims_widget_message_layout, View.VISIBLE);
        views.setViewVisibility(R.id.ims_widget_body_layout, View.GONE);
        views.setTextViewText(R.id.ims_widget_message, properMessage);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        final int N = appWidgetIds.length;

        // Must be set before refreshTotals, which reads the recently opened budget id through it.
        budgetStore = new AppPreferences(context);
        Resources res = context.getResources();
        String[] typeface_name = res.getStringArray(R.array.ims_widgets_spinner_typeface);

        Locale localeFormat = CurrencyUtils.toLocale(budgetStore.getCurrency());

        // Totals are computed once per update and reused for every widget id, so all instances
        // show the same budget.
        refreshTotals(context);
        boolean  isRegistered = AccessChecker.isRegistered();

        for (int appWidgetId = 0; appWidgetId < N; ++appWidgetId) {
            int currentId = appWidgetIds[appWidgetId];

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.ims_2_widget);
            Intent appOpen = new Intent(context, MainActivity.class).putExtra("widget", true);
            views.setOnClickPendingIntent(R.id.ims_widget_whole_layout, PendingIntent.getActivity(context, 1, appOpen, PendingIntent.FLAG_IMMUTABLE));


            if (!isRegistered) {
                showMessage(views, context.getResources().getString(R.string.app_not_registered));
            } else if (noBudget) {
                showMessage(views, context.getResources().getString(R.string.no_budget_alert_message));

            } else {
                views.setViewVisibility(R.id.ims_widget_message_layout, View.GONE);
                views.setViewVisibility(R.id.ims_widget_body_layout, View.VISIBLE);
                views.setTextViewText(R.id.ims_widget_message, "");
                views.setTextViewText(R.id.imw_bodyLayout_budgetName, budgetName);

                Intent addExpenseIntent = new Intent(context, MainActivity.class);
                addExpenseIntent.putExtra("NOTIFICATION", "new_expense").putExtra("widget", true);
                // Request code 0 without an action keeps this intent distinct from both code 1
                // intents.
                views.setOnClickPendingIntent(R.id.imw_addentry_addexpense_button, PendingIntent.getActivity(context, 0, addExpenseIntent, PendingIntent.FLAG_IMMUTABLE));

                Intent addIncomeIntent = new Intent(context, MainActivity.class);
                // the action keeps it apart from the whole-layout intent, which has the same request code
                addIncomeIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                addIncomeIntent.putExtra("NOTIFICATION", "new_income").putExtra("widget", true);
                views.setOnClickPendingIntent(R.id.imw_addentry_addincome_button, PendingIntent.getActivity(context, 1, addIncomeIntent, PendingIntent.FLAG_IMMUTABLE));

                // The gauge bitmaps are square, using this width dimension for both sides.
                int widgetWidth = (int) context.getResources().getDimension(R.dimen.imw2_gauge_width);

                String gaugeCenterValue;
                float gaugeIncomeFill = 0;
                float gaugeBudgetFill = 0;
                // The income gauge sweeps spending as a share of income: 150 spent of 600 gives
                // 150 * 360 / 600 = 90 degrees. Zero income leaves it at 0, and spending above
                // income is capped at 360.
                if (totalIncome > 0) {
                    gaugeIncomeFill = (new Float(totalSpent * 360 / totalIncome));
                }
                if (gaugeIncomeFill > 360.0) {
                    gaugeIncomeFill = new Float(360.0);
                }

                double balance = totalIncome - totalSpent;
                // A zero balance counts as positive, so the gauge keeps the green fill and the
                // positive label when spending equals income.
                Boolean isBalancePositive = balance >= 0;
                gaugeCenterValue = AmountFormatter.format(balance, localeFormat, budgetStore.isDisplayDecimal());
                String gaugeBudgetString;
                views.setImageViewBitmap(R.id.imw_menuLayout_incomeFill, drawGauge(context, widgetWidth, widgetWidth, isBalancePositive, gaugeIncomeFill, gaugeCenterValue, 1));

                // Budget use is shown as a percentage with two decimals: 150 spent of 200 budgeted
                // gives 75.00% and a 270-degree sweep. With nothing budgeted, both stay at 0.
                Double percentageBudget = 0.0;
                NumberFormat numberFormat = new DecimalFormat("0.00");
                if (totalBudgeted > 0) {
                    percentageBudget = (totalSpent / totalBudgeted * 100);
                }
                if (totalBudgeted > 0) {
                    gaugeBudgetFill = (new Float(totalSpent * 360 / totalBudgeted));
                }
                if (gaugeBudgetFill > 360.0) {
                    gaugeBudgetFill = new Float(360.0);
                }

                gaugeBudgetString = numberFormat.format(percentageBudget);
                gaugeBudgetString += "%";

                // The budget gauge turns red only above 100 percent; exactly 100.00% still takes
                // the positive colour and label.
                isBalancePositive = percentageBudget <= 100;
                views.setImageViewBitmap(R.id.imw_menuLayout_budgetFill, drawGauge(context, widgetWidth, widgetWidth, isBalancePositive, gaugeBudgetFill, gaugeBudgetString, 2));
            }
            appWidgetManager.updateAppWidget(currentId, views);
        }
    }

    /**
     * Resets the three totals, then fills them from the database for a nonzero budget id. Income
     * is the sum of the budget's payments. Each section adds its amount, or its spending when the
     * amount is 0 or less, to the budgeted total, and adds its spending to the spent total. Unlike
     * the summary widget, no initial balance is added to income.
     */
    public final void refreshTotals(Context context) {

        totalIncome = 0.0;
        totalSpent = 0.0;
        totalBudgeted = 0.0;
        int recentBudgetId = (int) budgetStore.getRecentlyOpenedAccountId();

        Logger.log("Budget Id: " + recentBudgetId);

        if (recentBudgetId != 0) {
            noBudget = Boolean.FALSE;
            List<Budget> budgetList = new MonthlyBudgetDao(context).listBudgetsById(recentBudgetId);
            List<Payment> incomeList = new IncomeRepository(context).getByMonthlyBudget(recentBudgetId);

            Logger.log("Incomes: "+incomeList.size());

            BudgetSectionDao budgetSectionDao = new BudgetSectionDao(context);
            List<Budget2> budgetSectionList = budgetSectionDao.listByBudget(recentBudgetId, 0);


            Logger.log("Budget Section: "+budgetSectionList.size());

            Logger.log("Number of budget: " + budgetList.size());
            if (budgetList.size() > 0) {


                Budget budget = budgetList.get(0);

                String budgetNameString = DateFormatter.getDisplayTimeText(budget.toSummary(), context);

                // Names longer than 27 characters keep their first 26; exactly 27 stays whole.
                if (budgetNameString.length() > 27) {
                    budgetNameString = budgetNameString.substring(0, 26);
                }
                budgetName = budgetNameString;
            }
            for (int i = 0; i < incomeList.size(); i++) {
                totalIncome +=  incomeList.get(i).amount;
            }

            for (int i = 0; i < budgetSectionList.size(); i++) {
                Budget2 budgetSection = budgetSectionList.get(i);
                ExpenseDao expenseDao = new ExpenseDao(context);
                // A new ExpenseDao is made for each section; a section of 100 with 40 spent adds
                // 100 budgeted and 40 spent.
                double spentAmount = expenseDao.sumByBudgetSection((int) budgetSection.id);

                // Sections without a set amount count their spending as budgeted
                totalBudgeted += budgetSection.amount <= 0 ? spentAmount : budgetSection.amount;
                totalSpent += spentAmount;
            }
        }
    }


}
