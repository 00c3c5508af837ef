/*
 * On click, asks the form's back handler to open a create flow, passing isCreate true and type 57
 * with request code 5.
 */
package expenseform;

import android.os.Bundle;
import android.view.View;

public final class CreateWithAlertListener implements View.OnClickListener {
    public final NewExpenseFragment form;

    public CreateWithAlertListener(NewExpenseFragment f) {
        form = f;
    }

    @Override
    public void onClick(View view) {
        Bundle b = new Bundle();
        b.putBoolean("isCreate", true);
        b.putInt("type", 57);
        form.backHandler.onFragmentResult(5, b);
    }
}
