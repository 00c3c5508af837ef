package com.welrotor.diamondcoming.isavemoney.budget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.backup2.Budget2;
import app.backup2.Payment;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The category picker's result on the clone screen: the incomes (without a category) and the
 * expense categories that the picker kept, with their titles and amounts, replace the ones that
 * the clone will copy.
 */
public final class CloneCategoriesResultCallback implements ActivityResultCallback<ActivityResult> {
    public final CloneBudgetActivity activity;

    public CloneCategoriesResultCallback(CloneBudgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        Intent data = result.getData();
        if (result.getResultCode() != Activity.RESULT_OK || data == null) {
            return;
        }
        try {
            ArrayList<Payment> incomes = new ArrayList<>();
            // the picker is sent the incomes without a category: those with one stay as they are
            for (Payment p : activity.budgetItems) {
                if (p.categoryId > 0) {
                    incomes.add(p);
                }
            }
            JSONArray incomesJson = new JSONArray(data.getStringExtra("incomes"));
            for (int i = 0; i < incomesJson.length(); i++) {
                Payment p = new Payment();
                p.fromJson(incomesJson.getJSONObject(i));
                incomes.add(p);
            }
            ArrayList<Budget2> expenses = new ArrayList<>();
            JSONArray expensesJson = new JSONArray(data.getStringExtra("expenses"));
            for (int i = 0; i < expensesJson.length(); i++) {
                Budget2 b = new Budget2();
                b.fromJson(expensesJson.getJSONObject(i));
                expenses.add(b);
            }
            activity.budgetItems = incomes;
            activity.sourceSubcategoryCategories = expenses;
        } catch (JSONException e) {
            Log.v("jsonTrace", e.getMessage());
        }
        activity.updateSummaryText();
    }
}
