/*
 * On click, asks the form's back handler to open a create flow, passing isCreate true and type 61
 * with request code 26.
 */
package expenseform;

import android.os.Bundle;
import android.view.View;

public final class CreateWithRemindersListener implements View.OnClickListener {
    public final NewExpenseFragment form;

    public CreateWithRemindersListener(NewExpenseFragment f) {
        form = f;
    }

    @Override
    public void onClick(View view) {
        Bundle b = new Bundle();
        b.putBoolean("isCreate", true);
        b.putInt("type", 61);
        form.backHandler.onFragmentResult(26, b);
    }
}
