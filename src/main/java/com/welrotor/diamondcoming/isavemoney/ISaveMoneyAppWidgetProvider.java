/*
 * Drives the home-screen budget widget. Each update reads the current budget id from
 * AppPreferences, totals its incomes and per-category spending through the storage classes, and
 * draws a bar bitmap that compares the two. onUpdate first sets the prefs and monthNames fields,
 * then calls loadBudgetData, which fills the shared incomeTotal, expenseTotal, budgetTotal and
 * budgetTitle fields that the drawing code reads. The same figures are rendered into a RemoteViews
 * for every widget id, together with two buttons that open MainActivity for a new expense or a new
 * income. The budget content is shown only when the stored licence is premium.
 */
package com.welrotor.diamondcoming.isavemoney;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.welrotor.diamondcoming.isavemoney.domaines.BudgetCategory;
import com.welrotor.diamondcoming.isavemoney.domaines.ExpenseItem;
import com.welrotor.diamondcoming.isavemoney.domaines.Expense;
import com.welrotor.diamondcoming.isavemoney.domaines.MonthYearPeriod;
import com.welrotor.diamondcoming.isavemoney.storage.BudgetItemDao;
import com.welrotor.diamondcoming.isavemoney.storage.BudgetRepository;
import com.welrotor.diamondcoming.isavemoney.storage.ExpenseDao;
import com.welrotor.diamondcoming.isavemoney.storage.IncomeDao;
import com.welrotor.diamondcoming.isavemoney.utils.CurrencyFormatter;
import com.welrotor.diamondcoming.isavemoney.utils.LocaleUtils;
import com.welrotor.diamondcoming.isavemoney.utils.PeriodFormatter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implementation of App Widget functionality.
 */
public class ISaveMoneyAppWidgetProvider extends AppWidgetProvider {

    public static String ACTION_REFRESH="com.welrotor.diamondcoming.isavemoney.REFRESH";
    String [] monthNames;
    private static String LOG_TAG = "WidgetLog";
    AppPreferences prefs;
    /**
     * Converts density-independent pixels to pixels using the display metrics and truncates the
     * result; for example, 100 dp at density 2.0 gives 200.
     */
    public static int dpToPx(final float dp, final Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }
    /**
     * These totals are shared between loadBudgetData and onUpdate. They stay null until
     * loadBudgetData sets them to 0.0, so onUpdate must load the data before drawing.
     */
    Double incomeTotal;
    Double expenseTotal;
    Double budgetTotal;
    /**
     * loadBudgetData does not reset this field, so when a budget id is set but no period is
     * returned, the title keeps whatever value the field already had.
     */
    String budgetTitle  = "";
    /**
     * Reads prefs and monthNames, so onUpdate must assign both first. A budget id of 0 means no
     * budget is selected: the totals stay at 0.0 and the title becomes the not-found string.
     */
    public void loadBudgetData(Context context){
        incomeTotal = 0.0;
        expenseTotal = 0.0;
        budgetTotal = 0.0;

                ArrayList<BudgetCategory> allBudgetSection= new ArrayList<>();
                int currentBudgetId = (int)prefs.getCurrentBudgetId();
                Log.v("TestData", "Budget Id: " + currentBudgetId);

                if(currentBudgetId!=0) {

                    BudgetRepository repository = new BudgetRepository(context);
                    ArrayList<MonthYearPeriod> budgets = repository.getBudgets(currentBudgetId);

                    IncomeDao incomeDao = new IncomeDao(context);
                    ArrayList<Expense> allIncomes = incomeDao.getIncomes(currentBudgetId);
                    Log.i(LOG_TAG,"Incomes: " + allIncomes.size());

                    BudgetItemDao budgetItemDao = new BudgetItemDao(context);
                    allBudgetSection = budgetItemDao.getSections(currentBudgetId);
                    Log.i(LOG_TAG,"Budget Section: " + allBudgetSection.size());
                    Log.i(LOG_TAG,"Number of budget: " + budgets.size());

                    // Uses the first period returned. A title longer than 27 characters is cut to
                    // its first 26, so a 30-character title becomes 26 characters while a
                    // 27-character one is kept whole.
                    if(budgets.size()>0) {
                        budgetTitle = PeriodFormatter.formatPeriod(budgets.get(0),context,monthNames);
                        budgetTitle = budgetTitle.length() > 27 ? budgetTitle.substring(0, 26) : budgetTitle;
                    }


                    // Adds every income amount for this budget into incomeTotal.
                    for(int i=0;i<allIncomes.size();i++){
                        Expense e = allIncomes.get(i);
                        double current = incomeTotal;
                        incomeTotal = current + e.amount;
                    }

                    for(int i=0;i<allBudgetSection.size();i++){
                        ExpenseItem expense = new ExpenseItem();
                        BudgetCategory b = allBudgetSection.get(i);
                        ExpenseDao expenseDao = new ExpenseDao(context);
                        // The amount already spent in this category, looked up by the section id
                        // cast to int; it is always added to expenseTotal.
                        double expenseBudgetTotalPay = expenseDao.getTotalByCategory((int)b.id);
                        // Sections without a budget amount count what was already spent
                        double expenseBudgetTotalToPay = b.budgetAmount<=0?expenseBudgetTotalPay:b.budgetAmount;
                        budgetTotal = budgetTotal + expenseBudgetTotalToPay;
                        expenseTotal = expenseTotal + expenseBudgetTotalPay;
                    }
                }else{
                    budgetTitle = context.getResources().getString(R.string.widget_not_found);
                }
            }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        final int N = appWidgetIds.length;
        Log.v("UpdateWidget","UpdateWidget Updated All");

        // Both fields are read inside loadBudgetData, and the locale from the language preference
        // is used to format the amounts shown as text.
        prefs = new AppPreferences(context);
        monthNames = context.getResources().getStringArray(R.array.months_array);
        Locale locale = LocaleUtils.getLocale(prefs.getLanguage());

        // Data is loaded once per update, so every widget id in appWidgetIds shows the same budget
        // figures.
        loadBudgetData(context);

        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            Log.v("UpdateWidget","UpdateWidget id: " + appWidgetIds[i]);

            // Construct the RemoteViews object
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.isavemoney_appwidget);



            Intent newExpenseIntent = new Intent(context, MainActivity.class);
            newExpenseIntent.putExtra("NOTIFICATION", "new_expense");
            // The two PendingIntents target the same activity and differ only in their extra,
            // which does not count when Android matches PendingIntents. The distinct request codes
            // 0 and 1 keep them separate, so FLAG_UPDATE_CURRENT does not overwrite one with the
            // other's extra.
            PendingIntent newExpensePendingIntent = PendingIntent.getActivity(context, 0, newExpenseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.add_expense, newExpensePendingIntent);

            Intent newIncomeIntent = new Intent(context, MainActivity.class);
            newIncomeIntent.putExtra("NOTIFICATION", "new_income");
            PendingIntent newIncomePendingIntent = PendingIntent.getActivity(context, 1, newIncomeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.add_income, newIncomePendingIntent);

            Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
            // The width comes from the maximum-width option in dp and is converted with dpToPx,
            // while the height uses the minimum-height option, also converted with dpToPx.
            int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);

            int width = dpToPx(minWidth,context);
            int height = dpToPx(options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT),context);
            Log.v("minWidth","Min Width: " + width);
            Log.v("minWidth","Min Height: " + height);


            int bgRectColor = 0;
            int greenColorStart = 0;
            int greenColorEnd = 0;
            int redColorStart = 0;
            int redColorEnd = 0;


            // API 23 and later use the getColor overload that takes a theme, passing null; older
            // versions use the single-argument form.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                bgRectColor = context.getResources().getColor(R.color.w_grey,null);
                greenColorStart =  context.getResources().getColor(R.color.w_green1,null);
                greenColorEnd =  context.getResources().getColor(R.color.w_green2,null);
                redColorStart =  context.getResources().getColor(R.color.w_red1,null);
                redColorEnd =  context.getResources().getColor(R.color.w_red2,null);

            } else {
                bgRectColor = context.getResources().getColor(R.color.w_grey);
                greenColorStart =  context.getResources().getColor(R.color.w_green1);
                greenColorEnd =  context.getResources().getColor(R.color.w_green2);
                redColorStart =  context.getResources().getColor(R.color.w_red1);
                redColorEnd =  context.getResources().getColor(R.color.w_red2);
            }



                Paint greenRectPaint = new Paint();
                Paint bgRectPaint = new Paint();
                Paint redRectPaint = new Paint();

                greenRectPaint.setColor(greenColorStart);
                bgRectPaint.setColor(bgRectColor);
                redRectPaint.setColor(redColorStart);




                // Without a positive width and height, nothing is drawn and the bar, amounts and
                // title are left untouched. The click intents and licence visibility are still
                // applied below.
                if (width > 0 && height > 0) {

                    Bitmap bgRect = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bgRect);

                    // This is the grey background track. On Lollipop and later its ends are
                    // rounded with a radius of half the height, giving a pill shape; older
                    // versions get a plain rectangle.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        canvas.drawRoundRect(0, 0, width, height, height / 2, height / 2, bgRectPaint);
                    }else {
                        canvas.drawRect(0, 0, width, height, bgRectPaint);
                    }

                    // This branch handles spending above income: the red bar takes the full
                    // available length and the green bar inside it is scaled by income over
                    // expense. With width 445, expense 200 and income 50, the red bar is 400 px
                    // and the green one 100 px.
                    if (expenseTotal > incomeTotal) {

                        // Both outcomes are 45, so 45 px at the right end of the track always stay
                        // uncovered.
                        float barwidth = incomeTotal > 0 ? 45 : 45;
                        float expenseBarWidth = expenseTotal > 0 ? width - barwidth : 0;
                        double greeenRectWidth = expenseBarWidth * incomeTotal / expenseTotal;

                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Float topOffset =new Float(0);
                            Float bottomOffset = new Float(height);
                            Float rectHeight = new Float(height);

                            // A bar shorter than the widget height is drawn as a square centred
                            // vertically, with a corner radius of half its side, so it appears as
                            // a circle. Height 60 and a bar of 40 give top 10, bottom 50 and
                            // radius 20.
                            if(expenseBarWidth<height){
                                topOffset = Float.valueOf((height - expenseBarWidth)/2);
                                rectHeight = Float.valueOf(expenseBarWidth);
                                bottomOffset = topOffset + rectHeight;
                            }


                            // The gradient runs from the start colour at x 0 to the end colour at
                            // half the red bar's length, and CLAMP keeps the end colour beyond
                            // that point.
                            redRectPaint.setShader(new LinearGradient(0, Math.round(rectHeight/2), Math.round(expenseBarWidth / 2), Math.round(rectHeight/2), redColorStart, redColorEnd, Shader.TileMode.CLAMP));
                            canvas.drawRoundRect(0, topOffset, expenseBarWidth, bottomOffset, rectHeight / 2, rectHeight / 2, redRectPaint);
                        } else {
                            redRectPaint.setShader(new LinearGradient(0, Math.round(height / 2), Math.round(expenseBarWidth / 2), Math.round(height / 2), redColorStart, redColorEnd, Shader.TileMode.CLAMP));
                            canvas.drawRect(0, 0, expenseBarWidth, height, redRectPaint);
                        }

                        // Drawn after the red bar so the green part lies on top of it.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Float topOffset =new Float(0);
                            Float bottomOffset = new Float(height);
                            Float rectHeight = new Float(height);

                            if(greeenRectWidth<height){
                                topOffset = Float.valueOf((height - (float)greeenRectWidth)/2);
                                rectHeight = Float.valueOf((float)greeenRectWidth);
                                bottomOffset = topOffset + rectHeight;
                            }

                            greenRectPaint.setShader(new LinearGradient(0, Math.round(rectHeight/2), (int) Math.round(greeenRectWidth / 2), Math.round(rectHeight/2), greenColorStart, greenColorEnd, Shader.TileMode.CLAMP));
                            canvas.drawRoundRect(0, topOffset, (float)greeenRectWidth, bottomOffset, rectHeight / 2, rectHeight / 2, greenRectPaint);
                        } else {
                            greenRectPaint.setShader(new LinearGradient(0, Math.round(height / 2), Math.round(greeenRectWidth / 2), Math.round(height / 2), greenColorStart, greenColorEnd, Shader.TileMode.CLAMP));
                            canvas.drawRect(0, 0, (float)greeenRectWidth, height, greenRectPaint);
                        }

                    } else {

                        // This branch handles income at least equal to spending, which includes
                        // both totals being zero. The green bar takes the full length and the red
                        // bar is scaled by expense over income, so width 445, income 200 and
                        // expense 50 give a 400 px green bar and a 100 px red one.
                        float barwidth = expenseTotal > 0 ? 45 : 45;
                        float incomeBarWidth = incomeTotal > 0 ? width - barwidth : 0;
                        double redRectWidth = incomeBarWidth * expenseTotal / incomeTotal;

                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Float topOffset =new Float(0);
                            Float bottomOffset = new Float(height);
                            Float rectHeight = new Float(height);

                            if(incomeBarWidth<height){
                                topOffset = Float.valueOf((height - incomeBarWidth)/2);
                                rectHeight = Float.valueOf(incomeBarWidth);
                                bottomOffset = topOffset + rectHeight;
                            }

                            greenRectPaint.setShader(new LinearGradient(0, Math.round(rectHeight/2), Math.round(incomeBarWidth / 2), Math.round(rectHeight/2), greenColorStart, greenColorEnd, Shader.TileMode.CLAMP));
                            canvas.drawRoundRect(0, topOffset, incomeBarWidth, bottomOffset, rectHeight / 2, rectHeight / 2, greenRectPaint);
                        } else {
                            greenRectPaint.setShader(new LinearGradient(0, Math.round(height / 2), Math.round(incomeBarWidth / 2), Math.round(height / 2), greenColorStart, greenColorEnd, Shader.TileMode.CLAMP));
                            canvas.drawRect(0, 0, incomeBarWidth, height, greenRectPaint);
                        }

                        // Red is painted last here, over the green income bar.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Float topOffset =new Float(0);
                            Float bottomOffset = new Float(height);
                            Float rectHeight = new Float(height);

                            if(redRectWidth<height){
                                topOffset = Float.valueOf((height - (float)redRectWidth)/2);
                                rectHeight = Float.valueOf((float)redRectWidth);
                                bottomOffset = topOffset + rectHeight;
                            }
                            
                            redRectPaint.setShader(new LinearGradient(0, Math.round(rectHeight/2), (int) Math.round(redRectWidth / 2), Math.round(rectHeight/2), redColorStart, redColorEnd, Shader.TileMode.CLAMP));
                            canvas.drawRoundRect(0, topOffset, (float) redRectWidth, bottomOffset, rectHeight / 2, rectHeight / 2, redRectPaint);
                        } else {
                            redRectPaint.setShader(new LinearGradient(0, Math.round(height / 2), (int) Math.round(redRectWidth / 2), Math.round(height / 2), redColorStart, redColorEnd, Shader.TileMode.CLAMP));
                            canvas.drawRect(0, 0, (float) redRectWidth, height, redRectPaint);
                        }
                    }



                    // Each amount line is written only when its preference is on; otherwise the
                    // text already in the layout is kept.
                    if (prefs.isWidgetExpenseVisible()){
                        views.setTextViewText(R.id.expense_value,context.getResources().getString(R.string.widget_expense) + CurrencyFormatter.format(expenseTotal,locale));
                    }

                    if (prefs.isWidgetIncomeVisible()){
                        views.setTextViewText(R.id.incomes_value,context.getResources().getString(R.string.widget_income) +CurrencyFormatter.format(incomeTotal,locale));
                    }

                    views.setImageViewBitmap(R.id.graphic, bgRect);

                    views.setTextViewText(R.id.budget_title,budgetTitle);
                }




            // Any licence value other than exactly premium hides the widget content and shows the
            // free_member view instead. The totals are still loaded and drawn above.
            if(!(prefs.getLicence().equals("premium"))){
                views.setViewVisibility(R.id.free_member,View.VISIBLE);
                views.setViewVisibility(R.id.widget_content,View.GONE);

            }else{
                views.setViewVisibility(R.id.free_member,View.GONE);
                views.setViewVisibility(R.id.widget_content,View.VISIBLE);
            }

            Log.v("UpdateWidget","UpdateWidget licence" + prefs.getLicence().equals("premium"));
            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

}
