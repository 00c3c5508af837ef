/*
 * Covers the older PIN login screen, the get-it-free and invite-friend screens, and the
 * subscription screen. The PIN test stores a PIN in the app's preferences file and one budget. It
 * types digits by sending touch-down events to pad buttons found by resource name. It then checks
 * the wrong-PIN message, the recovery answer for a wrong and a right month code, and finally the
 * authenticated flag and the start of the main activity. The subscription test checks only the
 * path where the store cannot be reached.
 */
package com.welrotor.diamondcoming.isavemoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.backup2.Budget;
import app.db.MonthlyBudgetDao;
import app.db.TestData;

import com.welrotor.diamondcoming.huaweicheckoutmodule.subscription.SubscriptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The older PIN screen, the premium-for-free and invite screens, and the Huawei subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class OlderPinAndInviteTest {

    private static void type(LoginActivity activity, String digits) {
        for (char digit : digits.toCharArray()) {
            // Each digit maps to the view id named pad_ followed by that digit, so "1235" touches
            // pad_1, pad_2, pad_3 and pad_5 in that order.
            int id = activity.getResources().getIdentifier("pad_" + digit, "id", activity.getPackageName());
            // Only an ACTION_DOWN at (10, 10) is sent, with no ACTION_UP, so the test relies on
            // the pad reacting to the touch-down itself.
            activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        }
    }

    private static String text(LoginActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pinScreenRefusesAWrongPinRecoversItAndOpensOnTheRightOne() {
        Context context = ApplicationProvider.getApplicationContext();
        // The PIN goes into the iSaveMoney preferences file in private mode (0). commit writes it
        // synchronously before the login screen is created.
        context.getSharedPreferences("iSaveMoney", 0).edit().putString("pref_pin_code", "1234").commit();
        Budget budget = new Budget();
        // The budget's dates fix the month and year that the recovery code below must match.
        budget.startDate = TestData.day(2025, 0, 1);
        budget.endDate = TestData.day(2025, 0, 31);
        new MonthlyBudgetDao(context).insertBudget(budget);
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);

        // "1235" differs from the stored "1234" only in its last digit; the screen shows the
        // wrong-PIN message and clears what was typed.
        type(activity, "1235");
        assertEquals(activity.getString(R.string.login_wrong_password), text(activity, R.id.pin_not_match));
        assertEquals("", text(activity, R.id.text_password));

        // the PIN is shown for the month and year of the current budget only
        activity.findViewById(R.id.btn_forgot).performClick();
        ((TextView) activity.findViewById(R.id.question)).setText("022025");
        // The code "022025" is one month off the budget, so the answer stays empty. "012025"
        // matches the budget's month and year, written as two-digit month followed by the year,
        // and reveals the PIN after the fixed prefix.
        activity.findViewById(R.id.btn_recover).performClick();
        assertEquals("", text(activity, R.id.responseQuestion));
        ((TextView) activity.findViewById(R.id.question)).setText("012025");
        activity.findViewById(R.id.btn_recover).performClick();
        assertEquals(activity.getString(R.string.login_this_is_pin) + "1234", text(activity, R.id.responseQuestion));

        type(activity, "1234");
        // The right PIN sets the application's authenticated flag and starts the main activity as
        // its next screen.
        assertTrue(((IsaveMoneyApplication) activity.getApplication()).authenticated);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void getItFreeInvitesAndReviews() {
        GetItFreeActivity activity = Robolectric.setupActivity(GetItFreeActivity.class);
        activity.findViewById(R.id.invite_friends).performClick();
        assertEquals(InviteFriendActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.give_review).performClick();
        // The review button opens a market: URI, and the preference pref_asked_feedback is set to
        // true in the same file.
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        assertTrue(activity.getSharedPreferences("iSaveMoney", 0).getBoolean("pref_asked_feedback", false));

        InviteFriendActivity invite = Robolectric.setupActivity(InviteFriendActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The action bar title is read after the looper has run the work the invite screen posted
        // while starting.
        assertEquals(invite.getString(R.string.title_activity_invite_friend), invite.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void subscriptionsSayTheStoreCouldNotBeReached() {
        SubscriptionActivity activity = Robolectric.setupActivity(SubscriptionActivity.class);
        // Under the test runner the store cannot be reached: the error toast shows, the progress
        // bar stays visible, and the content stays hidden.
        assertEquals(activity.getString(R.string.external_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        assertFalse(activity.findViewById(R.id.content).getVisibility() == View.VISIBLE);
    }
}
