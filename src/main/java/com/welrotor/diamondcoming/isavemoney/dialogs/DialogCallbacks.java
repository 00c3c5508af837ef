package com.welrotor.diamondcoming.isavemoney.dialogs;

import android.os.Bundle;

/** What a screen hears back from the older dialogs that it opens. */
public interface DialogCallbacks {
    /** Takes a dialog's choice: its "action" and what goes with it (such as a "position"). */
    interface OfferActionListener {
        void onOfferAction(Bundle result);
    }

    /** The rate prompt was closed, with what the user chose. */
    interface RateDialogListener {
        void onRateDialogDismissed(Bundle args);
    }
}
