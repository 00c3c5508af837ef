package expenseform;

import android.view.View;

public final class OpenCalculatorListener implements View.OnClickListener {
    public final NewExpenseFragment form;

    public OpenCalculatorListener(NewExpenseFragment f) {
        form = f;
    }

    @Override
    public void onClick(View view) {
        // Navigates to destination 121 with no arguments.
        form.navigator.navigate(175, null);
    }
}
