/*
 * Reports result code 26 to the fragment's back handler with isCreate true and type 61, the
 * counterpart of CreateAlternateListener's 25 and 63.
 */
package app.income;

import android.os.Bundle;
import android.view.View;

public final class CreateDefaultListener implements View.OnClickListener {
    public final NewIncomeFragment fragment;

    public CreateDefaultListener(NewIncomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCreate", true);
        bundle.putInt("type", 61);
        this.fragment.backHandler.onFragmentResult(26, bundle);
    }
}
