/*
 * Immutable pair of an item-action listener and the integer request code it goes with.
 */
package com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive;

public final class ActionHolder {
    public final ItemActionListener target;
    public final int requestCode;

    public ActionHolder(ItemActionListener target, int requestCode) {
        this.target = target;
        this.requestCode = requestCode;
    }
}
