package com.welrotor.diamondcoming.isavemoney.dialogs;

import android.os.Bundle;

/** The callbacks that the older screens' dialogs report to. */
public interface DialogCallbacks {
    /** Takes a dialog's choice: its "action" and what goes with it (such as a "position"). */
    interface OfferActionListener {
        void onOfferAction(Bundle result);
    }
}
