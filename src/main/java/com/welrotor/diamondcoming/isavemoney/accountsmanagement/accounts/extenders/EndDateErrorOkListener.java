/*
 * OK handler for the end-date error dialog; it does nothing, so pressing the button only dismisses
 * the alert.
 */
package com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders;

import android.content.DialogInterface;

final class EndDateErrorOkListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    }
}
