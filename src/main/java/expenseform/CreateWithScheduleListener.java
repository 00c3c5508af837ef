/*
 * On click, asks the form's back handler to open a create flow, passing isCreate true and type 62
 * with request code 24.
 */
package expenseform;

import android.os.Bundle;
import android.view.View;

public final class CreateWithScheduleListener implements View.OnClickListener {
    public final NewExpenseFragment form;

    public CreateWithScheduleListener(NewExpenseFragment f) {
        form = f;
    }

    @Override
    public void onClick(View view) {
        Bundle b = new Bundle();
        b.putBoolean("isCreate", true);
        b.putInt("type", 62);
        form.backHandler.onFragmentResult(24, b);
    }
}
