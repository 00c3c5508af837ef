/*
 * On a click, calls onDialogClosed and then goBack on the ToolsFragment's backHandler. The button
 * index is ignored, so every button this listener is set on acts the same way.
 */
package app.settings3;

import app.navigation.BaseFragment;

import android.content.DialogInterface;

public final class ToolsDialogPositiveListener implements DialogInterface.OnClickListener {

    public final ToolsFragment fragment;

    public ToolsDialogPositiveListener(ToolsFragment toolsFragment) {
        this.fragment = toolsFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        BaseFragment baseFragment = this.fragment;
        baseFragment.backHandler.onDialogClosed();
        baseFragment.backHandler.goBack();
    }
}
