package com.welrotor.diamondcoming.isavemoney;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.budget.createbudget.CreateBudgetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * A new user's first run: the launcher opens on the dashboard's offer to create the first budget
 * (no welcome or set-up screen comes first); the budget made there is in the drawer on return and
 * is what the next start shows, its amounts in the currency that the settings hold (by default the
 * device's).
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theFirstBudgetIsMadeFromTheDashboardAndShownInTheDrawerAndAtTheNextStart() {
        ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = started.get();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_recyclerView).getVisibility());
        main.findViewById(R.id.create_budget).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateBudgetActivity.class.getName(), opened.getComponent().getClassName());

        CreateBudgetActivity form = Robolectric.buildActivity(CreateBudgetActivity.class, opened).setup().get();
        ((EditText) form.findViewById(R.id.budgetNameEditText)).setText("March");
        form.findViewById(R.id.autoFillButton).performClick();
        idle();
        form.findViewById(R.id.create_budget_button).performClick();
        idle();
        // saved, and past the premium helper's "happy moment" (no ad or rate dialog here)
        assertEquals(form.getString(R.string.budget_success), ShadowToast.getTextOfLatestToast());

        // back on the main screen, the drawer lists the new budget at once
        started.pause().resume();
        idle();
        RecyclerView rows = main.getDrawerList().recyclerView;
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        TextView first = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.drawer_item_title);
        assertEquals("March", first.getText().toString());

        MainActivity next = Robolectric.setupActivity(MainActivity.class);
        idle();
        assertEquals(View.GONE, next.findViewById(R.id.empty_recyclerView).getVisibility());
        RecyclerView list = next.findViewById(R.id.listBudgets);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        TextView income = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.net_income_value);
        assertEquals("$0.00", income.getText().toString());
    }
}
