package expenseform;

import android.view.View;

public final class OpenCalculatorListener implements View.OnClickListener {
    public final NewExpenseFragment form;

    public OpenCalculatorListener(NewExpenseFragment f) {
        form = f;
    }

    @Override
    public void onClick(View view) {
        // Opens the cherry pick (175): a past expense to copy.
        form.backHandler.onFragmentResult(175, null);
    }
}
