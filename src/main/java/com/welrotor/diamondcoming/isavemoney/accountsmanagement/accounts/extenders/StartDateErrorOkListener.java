/*
 * OK handler for the start-date error dialog; it does nothing, so pressing the button only
 * dismisses the alert.
 */
package com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders;

import android.content.DialogInterface;

final class StartDateErrorOkListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    }
}
