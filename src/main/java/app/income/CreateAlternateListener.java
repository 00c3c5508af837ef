/*
 * Reports result code 25 to the fragment's back handler with isCreate true and type 63, the
 * counterpart of CreateDefaultListener's 26 and 61.
 */
package app.income;

import android.os.Bundle;
import android.view.View;

public final class CreateAlternateListener implements View.OnClickListener {
    public final NewIncomeFragment fragment;

    public CreateAlternateListener(NewIncomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCreate", true);
        bundle.putInt("type", 63);
        this.fragment.backHandler.onFragmentResult(25, bundle);
    }
}
