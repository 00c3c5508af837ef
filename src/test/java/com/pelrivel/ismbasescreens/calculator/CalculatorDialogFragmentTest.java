/*
 * Tests CalculatorDialogFragment under Robolectric by pressing its buttons. Each test opens the
 * dialog with action 7 and a starting value of 0.0, records what resultListener receives, presses
 * keys by id and reads the display. Together the tests fix the display rules. The starting value
 * shows as "0.0", keys append to the expression and evaluate replaces it with the result. Repeated
 * operators and points are dropped, the next digit replaces a result, and malformed input or
 * division by zero shows a toast instead of a result. Closing hands back the action and a
 * two-decimal value, then dismisses the dialog.
 */
package com.pelrivel.ismbasescreens.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.pelrivel.ismbasescreens.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CalculatorDialogFragmentTest {

    private CalculatorDialogFragment calculator;
    private Bundle result;

    @Before
    public void openCalculator() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Bundle args = new Bundle();
        args.putInt("action", 7);
        args.putDouble("value", 0.0);
        calculator = CalculatorDialogFragment.newInstance(args);
        // Keeps the last bundle; result stays null if closing never produces one.
        calculator.resultListener = bundle -> result = bundle;
        calculator.show(activity.getSupportFragmentManager(), "calculator");
        // Runs the show transaction at once, so getDialog() and display are ready when the tests
        // start.
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Clicks each key in turn on the dialog's own view, then idles the main looper once so posted
     * work finishes.
     */
    private void press(int... ids) {
        for (int id : ids) {
            ((Button) calculator.getDialog().findViewById(id)).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    private String display() {
        return calculator.display.getText().toString();
    }

    @Test
    public void typesEvaluatesAndHandsTheResultBack() {
        assertEquals("0.0", display());
        // The keys are 1, 2, +, 3, *, 4, -, 10, ., 5; the calc_keys_10 key types "0", and the
        // first digit replaces the starting "0.0", which gives "12+3*4-0.5".
        press(R.id.calc_keys_1, R.id.calc_keys_2, R.id.calc_keys_add, R.id.calc_keys_3,
                R.id.calc_keys_multiply, R.id.calc_keys_4, R.id.calc_keys_subtract, R.id.calc_keys_10,
                R.id.calc_keys_decimal, R.id.calc_keys_5);
        assertEquals("12+3*4-0.5", display());
        press(R.id.calc_evaluate);
        // Multiplication binds before addition and subtraction: 12 + 12 - 0.5 = 23.5, where strict
        // left-to-right order would give 59.5.
        assertEquals("23.5", display());

        press(R.id.calc_closure);
        assertEquals(7, result.getInt("action"));
        // The value comes back as the string "23.50", with two decimals, along with the action 7
        // from the arguments.
        assertEquals("23.50", result.getString("value"));
        assertFalse(calculator.isAdded());
    }

    @Test
    public void showsALargeStartingAmountWhole() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Bundle args = new Bundle();
        // 12345678.91 shows in full rather than in the exponent form that Double.toString gives
        // for it, 1.234567891E7.
        args.putDouble("value", 12345678.91);
        CalculatorDialogFragment large = CalculatorDialogFragment.newInstance(args);
        large.show(activity.getSupportFragmentManager(), "large");
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals("12345678.91", large.display.getText().toString());
    }

    @Test
    public void dividesWithTheCalculatorPrecision() {
        press(R.id.calc_keys_2, R.id.calc_keys_divide, R.id.calc_keys_3, R.id.calc_evaluate);
        // 2/3 shows ten decimal places, 0.6666666667, so the last digit is rounded rather than cut
        // off.
        assertEquals("0.6666666667", display());
    }

    @Test
    public void operatorsAndPointsAreNotDoubled() {
        press(R.id.calc_keys_1, R.id.calc_keys_decimal, R.id.calc_keys_5, R.id.calc_keys_decimal,
                R.id.calc_keys_add, R.id.calc_keys_multiply, R.id.calc_keys_decimal);
        // The second point in "1.5" is dropped, "*" after "+" is dropped, and a point after an
        // operator becomes "0.", which gives "1.5+0.".
        assertEquals("1.5+0.", display());
    }

    @Test
    public void aLeadingPointIsNotDoubled() {
        // After backspace on the starting display, a point typed first shows as a bare ".", and
        // the later point after "5" is dropped.
        press(R.id.calc_backspace, R.id.calc_keys_decimal, R.id.calc_keys_5, R.id.calc_keys_decimal);
        assertEquals(".5", display());
    }

    @Test
    public void backspaceAndClear() {
        // Backspace removes the last character, so "987" becomes "98"; clear resets to "0.0", and
        // the next digit then replaces it instead of appending.
        press(R.id.calc_keys_9, R.id.calc_keys_8, R.id.calc_keys_7, R.id.calc_backspace);
        assertEquals("98", display());
        press(R.id.calc_clear);
        assertEquals("0.0", display());
        press(R.id.calc_keys_4);
        assertEquals("4", display());
    }

    @Test
    public void aResultIsReplacedByTheNextNumber() {
        // After 2+2 is evaluated, typing 5 starts a new expression, so the display is "5" and not
        // "45".
        press(R.id.calc_keys_2, R.id.calc_keys_add, R.id.calc_keys_2, R.id.calc_evaluate,
                R.id.calc_keys_5);
        assertEquals("5", display());
    }

    @Test
    public void anIncompleteExpressionShowsAnErrorAndReturnsNothing() {
        // Evaluating "5+" leaves the expression on the display and shows the malformed-expression
        // toast.
        press(R.id.calc_keys_5, R.id.calc_keys_add, R.id.calc_evaluate);
        assertEquals("5+", display());
        assertEquals(calculator.getString(R.string.calculator_error_malformed),
                ShadowToast.getTextOfLatestToast());

        // Closing on an incomplete expression shows the missing-arguments toast instead and calls
        // no listener, so result stays null.
        press(R.id.calc_closure);
        assertEquals(calculator.getString(R.string.error_calculation_missing_arguments),
                ShadowToast.getTextOfLatestToast());
        assertNull(result);
    }

    @Test
    public void divisionByZeroIsAnError() {
        // calc_keys_10 types 0, so the expression is "4/0"; it stays on screen and the same
        // malformed toast appears as for incomplete input.
        press(R.id.calc_keys_4, R.id.calc_keys_divide, R.id.calc_keys_10, R.id.calc_evaluate);
        assertEquals("4/0", display());
        assertEquals(calculator.getString(R.string.calculator_error_malformed),
                ShadowToast.getTextOfLatestToast());
    }
}
