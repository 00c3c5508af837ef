package com.pelrivel.checkoutmodule;

import android.app.Activity;
import android.content.DialogInterface;

/** A checkout dialog's button that closes the screen behind it. */
public final class ExitClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public ExitClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
