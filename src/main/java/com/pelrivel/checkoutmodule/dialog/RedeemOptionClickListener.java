package com.pelrivel.checkoutmodule.dialog;

import android.os.Bundle;
import android.view.View;

/** A button of the purchase options box: hands its action to the host screen and closes the box. */
public final class RedeemOptionClickListener implements View.OnClickListener {
    public final RedeemOptionsDialog dialog;
    public final int action;

    public RedeemOptionClickListener(RedeemOptionsDialog dialog, int action) {
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        Bundle extra = new Bundle();
        extra.putInt("action", action);
        dialog.listener.onNotice(extra);
        dialog.dismiss();
    }
}
