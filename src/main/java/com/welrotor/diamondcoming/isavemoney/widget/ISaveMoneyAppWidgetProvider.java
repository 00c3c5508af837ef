/*
 * Draws the home-screen budget widget for the current budget. loadTotals sums income, spending and
 * section budgets from the repositories and the database into shared fields. onUpdate calls it
 * once per broadcast, then fills every requested widget id with either a message (not premium, or
 * no budget) or two ring images made by drawProgressBitmap: spending against income and spending
 * against budget. showMessage and loadTotals are also used by a subclass, so loadTotals must run
 * before any of these fields is read.
 */
package com.welrotor.diamondcoming.isavemoney.widget;

import android.app.PendingIntent;
import android.app.backup.BackupManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.welrotor.diamondcoming.isavemoney.MainActivity;
import com.welrotor.diamondcoming.isavemoney.R;

import core.app.data.model.BudgetItem;
import core.app.data.model.BudgetSection;
import core.app.data.model.Income;
import core.app.data.prefs.AppPreferences;
import core.app.data.source.BudgetRepository;
import core.app.data.source.ExpenseRepository;
import core.app.data.source.IncomeRepository;
import core.app.util.AppUtils;
import core.app.util.locale.CurrencyLocales;
import logging.AppLogger;
import core.generated.support.outline.StringOps;
import feature.premium.PremiumCheck;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ISaveMoneyAppWidgetProvider extends AppWidgetProvider {

    public String[] monthNames;
    public AppPreferences preferences;
    /**
     * Running sums set by loadTotals: income of the current budget, spending over its sections,
     * and the per-section budget total.
     */
    public Double totalIncome;
    public Double totalExpense;
    public Double totalBudget;
    /**
     * Name of the first budget item, at most 26 characters after loadTotals; stays empty when the
     * budget has no items.
     */
    public String budgetDescription = "";
    /**
     * Starts true and is cleared by loadTotals only when a current budget id is found; onUpdate
     * shows the not-found message while it is true.
     */
    public Boolean budgetNotFound = true;
    public AppLogger logger = new AppLogger("ISaveMoneyAppWidgetProvider");

    /**
     * Renders a width by height ring: a gray full circle, an arc of progressAngle degrees starting
     * at the left side and going clockwise, a status label above the centre and the amount text at
     * the centre. widgetType 1 uses the green color with the summary_saving and summary_overspent
     * labels; any other value uses pink with summary_inbudget and summary_passbudget. isBudget
     * false switches both the arc and the amount to progressPinkColor.
     */
    public final Bitmap drawProgressBitmap(Context context, int width, int height, Boolean isBudget, float progressAngle, String amount, int widgetType) {

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        Float widgetThickness = context.getResources().getDimension(R.dimen.widget_progress_thickness);
        Float widgetSubTitleTextSize = context.getResources().getDimension(R.dimen.widget_progress_title_size);

        int darkGrayColor = context.getResources().getColor(R.color.widget_dark_color);
        int backGroundGrayColor = context.getResources().getColor(R.color.budget_summary_progress_gray);

        // These three colors resolve to the same resource for a given widgetType, so both
        // gradients in the isBudget branch show a single color; only the not-in-budget branch
        // changes color.
        int budgetStartColor = (widgetType == 1 ? context.getResources().getColor(R.color.progressGreenColor) : context.getResources().getColor(R.color.budget_summary_progress_pink));
        int overBudgetStartColor = (widgetType == 1 ? context.getResources().getColor(R.color.progressGreenColor) : context.getResources().getColor(R.color.budget_summary_progress_pink));
        int budgetEndColor = (widgetType == 1 ? context.getResources().getColor(R.color.progressGreenColor) : context.getResources().getColor(R.color.budget_summary_progress_pink));
        int overBudgetEndColor = context.getResources().getColor(R.color.progressPinkColor);

        String overBudgetLabel = context.getResources().getString(R.string.summary_passbudget);
        String budgetLabel = context.getResources().getString(R.string.summary_inbudget);
        if (widgetType == 1) {
            budgetLabel = context.getResources().getString(R.string.summary_saving);
            overBudgetLabel = context.getResources().getString(R.string.summary_overspent);
        }

        Typeface typeFaceArialReg = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);

        Paint paintOutline = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintOutline.setStyle(Paint.Style.STROKE);
        paintOutline.setStrokeWidth(widgetThickness);
        paintOutline.setAntiAlias(true);

        Paint paintProgressActive = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintProgressActive.setStyle(Paint.Style.STROKE);
        paintProgressActive.setStrokeWidth(widgetThickness);
        paintProgressActive.setAntiAlias(true);

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(widgetSubTitleTextSize);
        textPaint.setTypeface(typeFaceArialReg);

        Paint textPaintSmall = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaintSmall.setStyle(Paint.Style.FILL);
        textPaintSmall.setAntiAlias(true);
        textPaintSmall.setTextAlign(Paint.Align.CENTER);
        textPaintSmall.setTextSize(widgetSubTitleTextSize * 2 / 3);
        textPaintSmall.setTypeface(typeFaceArialReg);
        textPaintSmall.setColor(darkGrayColor);

        int midHeight = (height / 2);
        int midWidth = width / 2;
        //circle radius
        int circleRadius;
        // The radius fits the shorter half-side minus the stroke thickness so the stroke stays
        // inside the bitmap. Example: 200 by 160 with thickness 12.5 gives midWidth 100, midHeight
        // 80, radius 80 - 12 = 68.
        if (midWidth > midHeight) {
            circleRadius = midHeight - (int) (Math.floor(widgetThickness));
        } else {
            circleRadius = midWidth - (int) (Math.floor(widgetThickness));
        }

        paintOutline.setColor(backGroundGrayColor);
        canvas.drawCircle(midWidth, midHeight, circleRadius, paintOutline);

        //draw partial

        RectF oval = new RectF();
        // Bounding box of the gray circle, so the arc drawn into it lies exactly on the ring.
        oval.set(midWidth - circleRadius, midHeight - circleRadius,
                midWidth + circleRadius, midHeight + circleRadius);


        if (isBudget) {
            if (progressAngle > 180) {
                paintProgressActive.setShader(new RadialGradient(widgetThickness,
                        (int) Math.floor(widgetThickness),
                        circleRadius * 2,
                        budgetStartColor,
                        budgetEndColor,
                        Shader.TileMode.CLAMP));

            } else {
                paintProgressActive.setShader(new RadialGradient(widgetThickness,
                        (int) Math.floor(widgetThickness),
                        circleRadius * 2,
                        overBudgetStartColor,
                        budgetStartColor,
                        Shader.TileMode.CLAMP));
            }
        } else {
            paintProgressActive.setShader(new RadialGradient(widgetThickness,
                    (int) Math.floor(widgetThickness),
                    circleRadius * 2,
                    overBudgetEndColor,
                    overBudgetEndColor,
                    Shader.TileMode.CLAMP));

        }

        // Canvas angles run clockwise from the right, so 180 starts the arc at the left edge; a
        // sweep of 90 ends at the top and 360 closes the ring.
        canvas.drawArc(oval, ((float) 180), progressAngle, false, paintProgressActive);

        if (isBudget) {
            if (budgetLabel == null) {
                budgetLabel = "";
            }
            // The label sits one and a half stroke widths above the centre, over the amount drawn
            // at midHeight.
            canvas.drawText(budgetLabel, midWidth, midHeight - ((float) (widgetThickness * 3.0 / 2.0)), textPaintSmall);
        } else {
            if (overBudgetLabel == null) {
                overBudgetLabel = "";
            }
            canvas.drawText(overBudgetLabel, midWidth, midHeight - ((float) (widgetThickness * 3.0 / 2.0)), textPaintSmall);
        }

        if (isBudget) {
            textPaint.setColor(budgetEndColor);
        } else {
            textPaint.setColor(overBudgetEndColor);
        }

        float textSize = widgetSubTitleTextSize;

        // Longer amounts get a smaller font so they fit inside the ring. Lengths up to 13 keep
        // the full size.
        if (amount != null) {
            // Example: a 15-character amount draws at 4/5 of the title size, a 21-character one at
            // 2/3, and a 25-character one at 0.56.
            if (amount.length() > 13 &&  amount.length() < 20) {
                textSize = widgetSubTitleTextSize * 4 / 5;
            } else if (amount.length() >= 20  && amount.length() < 24) {
                textSize = widgetSubTitleTextSize * 2 / 3;
            } else if (amount.length() >= 24 ) {
                textSize = (float) (0.56 * widgetSubTitleTextSize);
            }
        }

        textPaint.setTextSize(textSize);
        // The text baseline is at midHeight, so the amount sits just above the vertical centre of
        // the ring.
        canvas.drawText(amount, midWidth, midHeight, textPaint);

        return bitmap;
    }

    /**
     * Switches the widget to its message state, with the message shown and the content hidden.
     * onUpdate sets both visibilities the other way when it fills the content.
     */
    public void showMessage(RemoteViews views, String message) {
        views.setViewVisibility(R.id.message_wrapper, View.VISIBLE);
        views.setViewVisibility(R.id.content_display, View.GONE);
        views.setTextViewText(R.id.display_user_message, message);
    }

    /**
     * Fills totalIncome, totalExpense and totalBudget for the budget BudgetRepository reports as
     * current, resetting all three to zero first so a missing budget yields zeros. Income is
     * summed from the repository; spending is summed per section with one SQL SUM over active
     * expenses, opening and closing the database for each section.
     */
    public void loadTotals(Context context) {


        //fetch budget id
        totalIncome = 0.0;
        totalExpense = 0.0;
        totalBudget = 0.0;

        int budgetId = (int) BudgetRepository.getCurrentBudgetId();
        logger.log("Budget Id: " + budgetId);

        //if a budget id was found
        if (budgetId != 0) {
            budgetNotFound = false;
            //fetch the budget
            ExpenseRepository expenseDataSource = new ExpenseRepository(context);
            ArrayList<BudgetItem> budgetItems = expenseDataSource.getBudgetItems(budgetId);
            //fetch all income

            IncomeRepository incomeDataSource = new IncomeRepository(context);
            ArrayList<Income> incomes = incomeDataSource.getIncomes(budgetId);
            logger.log("Incomes: " + incomes.size());

            //get total budget
            BudgetRepository budgetSectionDataSource = new BudgetRepository(context);
            ArrayList<BudgetSection> budgetSections = budgetSectionDataSource.getSections(budgetId, 0);
            logger.log("Budget Section: " + budgetSections.size());

            logger.log("Number of budget: " + budgetItems.size());

            if (budgetItems.size() > 0) {
                budgetDescription = budgetItems.get(0).getName();
                budgetDescription = AppUtils.getDisplayName(budgetDescription, context);
                //if budget description is very large
                if (budgetDescription.length() > 27) {
                    budgetDescription = budgetDescription.substring(0, 26);
                }
            }

            for (int i = 0; i < incomes.size(); i++) {
                Income income = incomes.get(i);
                totalIncome += income.amount;
            }

            for (int i = 0; i < budgetSections.size(); i++) {
                BudgetSection section = budgetSections.get(i);
                //get total expense

                new BackupManager(context);
                int sectionId = (int) section.id;
                SQLiteDatabase database = StringOps.openDatabase(context);
                new ArrayList<>();

                // Only expenses whose active column holds one of the two statuses from AppUtils
                // are summed, and the section id is placed into the SQL text.
                String sql = "SELECT SUM(amount) FROM expenses WHERE budget_section_id = '" + sectionId + "' AND active  IN (" + AppUtils.getActiveStatusOne() + ", " + AppUtils.getActiveStatusTwo() + ") ";
                Log.v("iSaveMoney", sql);
                Cursor cursor = database.rawQuery(sql, null);

                double totalExpenseTemp = 0.0;
                // An aggregate query yields one row, so the SUM is read from column 0; the zero
                // default covers a cursor with no row.
                if (cursor.moveToFirst()) {
                    totalExpenseTemp = cursor.getDouble(0);
                }
                cursor.close();
                if (database.isOpen()) {
                    database.close();
                }
                // A section with no positive budget adds its spending to the budget total, so it
                // counts as exactly used. Otherwise the section's budgetAmount is added.
                totalBudget += (section.budgetAmount <= 0 ? totalExpenseTemp : section.budgetAmount);
                // Example: a section budgeted 300 with 100 spent adds 300 to the budget and 100 to
                // spending; a section budgeted 0 with 50 spent adds 50 to both totals.
                totalExpense += totalExpenseTemp;
            }
        }
    }

    /**
     * Runs loadTotals and the premium check once, then builds a RemoteViews per id from those
     * shared results, so every widget in one call shows the same numbers. Every id gets the
     * open-app click; only a premium user with a current budget gets the rings and the add
     * buttons.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        final int N = appWidgetIds.length;
        logger.log("UpdateWidget Updated All");
        preferences = new AppPreferences(context);
        monthNames = context.getResources().getStringArray(R.array.months_array);

        String currencyCode = preferences.getCurrency();
        // Locale used to format the net amount shown on the first ring.
        Locale currencyLocale = CurrencyLocales.getLocale(currencyCode);
        loadTotals(context);

        // Perform this loop procedure for each App Widget that belongs to this provider
        Boolean isPremium = PremiumCheck.isPremium(preferences);
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            // Get the layout for the App Widget and attach an on-click listener to the button
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.isavemoney_appwidget);
            // Register an onClickListener
            Intent intent = new Intent(context, MainActivity.class);
            // Request code 1 here; the buttons below use their own codes, since PendingIntents
            // that differ only in extras and share a request code can match and resolve to the
            // same intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, AppUtils.getPendingIntentFlags());
            views.setOnClickPendingIntent(R.id.open_app, pendingIntent);
            if (!isPremium) {
                showMessage(views, context.getResources().getString(R.string.widget_upgrade));
            } else {
                if (this.budgetNotFound) {
                    showMessage(views, context.getResources().getString(R.string.widget_not_found));
                } else {
                    views.setViewVisibility(R.id.message_wrapper, View.GONE);
                    views.setViewVisibility(R.id.content_display, View.VISIBLE);
                    views.setTextViewText(R.id.display_user_message, "");
                    //load budget description
                    views.setTextViewText(R.id.budgetDescription, budgetDescription);
                    //add expense button
                    Intent expenseIntent = new Intent(context, MainActivity.class);
                    // The two add buttons differ by the NOTIFICATION extra, new_expense versus
                    // new_income, and by request codes 0 and 2.
                    expenseIntent.putExtra("NOTIFICATION", "new_expense");
                    PendingIntent expensePendingIntent = PendingIntent.getActivity(context, 0, expenseIntent, AppUtils.getPendingIntentFlags());
                    views.setOnClickPendingIntent(R.id.add_expense, expensePendingIntent);
                    //add income button
                    Intent incomeIntent = new Intent(context, MainActivity.class);
                    incomeIntent.putExtra("NOTIFICATION", "new_income");
                    PendingIntent incomePendingIntent = PendingIntent.getActivity(context, 2, incomeIntent, AppUtils.getPendingIntentFlags());
                    views.setOnClickPendingIntent(R.id.add_income, incomePendingIntent);
                    //draw remaining budget
                    //width and height is used twice since the view should always be circular
                    int progressCircleWidth = (int) context.getResources().getDimension(R.dimen.widget_progress_circle_width);

                    // Arc share of spending over income: 500 spent of 2000 income gives 90
                    // degrees. With no income the angle stays 0, and spending above income is
                    // clamped to a full 360.
                    Float netRemainingAngle = 0.0f;
                    if (totalIncome > 0) {
                        netRemainingAngle = (new Float((totalExpense * 360) / (totalIncome)));
                    }
                    if (netRemainingAngle > 360.0) {
                        netRemainingAngle = new Float(360);
                    }
                    // The text shows income minus spending, and a negative result draws the ring
                    // as overspent: 2000 - 2500 = -500 gives the pink arc and the overspent label.
                    Double netRemainingAmount = totalIncome - totalExpense;

                    Boolean isNetRemainingInBudget = true;


                    if (netRemainingAmount < 0) {
                        isNetRemainingInBudget = false;
                    }
                    String netSavingText = AppUtils.formatAmount(netRemainingAmount, currencyLocale);
                    Bitmap netBudgetProgress = drawProgressBitmap(context, progressCircleWidth, progressCircleWidth, isNetRemainingInBudget, netRemainingAngle, netSavingText, 1);
                    views.setImageViewBitmap(R.id.graphic_1, netBudgetProgress);
                    //draw spent budget used in decimal format
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    // Percent of the summed budget spent, e.g. 450 of 300 is 150.00; it stays 0
                    // when totalBudget is not positive.
                    double budgetUsed = 0.0;
                    if (totalBudget > 0) {
                        budgetUsed = ((double) totalExpense / (double) totalBudget) * 100;
                    }
                    Float offsetAngle = 0.0f;
                    if (totalBudget > 0) {
                        // Same mapping as the first ring: 450 of 300 gives 540 degrees, clamped to
                        // 360, while budgetUsed above 100 marks the ring as over budget.
                        offsetAngle = (new Float((totalExpense * 360) / (totalBudget)));
                    }
                    if (offsetAngle > 360.0) {
                        offsetAngle = new Float(360);
                    }
                    Boolean isBudgetnotExceeded = true;
                    if (budgetUsed > 100) {
                        isBudgetnotExceeded = false;
                    }
                    // widgetType 2 selects the pink colors and the in-budget and over-budget
                    // labels; the amount text comes from StringOps.formatWithSuffix with the
                    // "0.00" format and the "%" suffix.
                    Bitmap spentBudgetProgress = drawProgressBitmap(context, progressCircleWidth, progressCircleWidth, isBudgetnotExceeded, offsetAngle, StringOps.formatWithSuffix(decimalFormat, budgetUsed, new StringBuilder(), "%"), 2);
                    views.setImageViewBitmap(R.id.graphic_2, spentBudgetProgress);
                }
            }
            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

}
