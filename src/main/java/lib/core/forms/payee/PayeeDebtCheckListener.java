package lib.core.forms.payee;

import android.view.View;
import android.widget.CompoundButton;

import com.pelrivel.communforms.payee.NewPayeeFragment;

/**
 * Written from its caller (NewPayeeFragment): the debt fields show while the box is ticked.
 */
public final class PayeeDebtCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final NewPayeeFragment fragment;

    public PayeeDebtCheckListener(NewPayeeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        fragment.debtOptions.setVisibility(checked ? View.VISIBLE : View.GONE);
    }
}
