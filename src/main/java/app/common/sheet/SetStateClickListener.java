/*
 * A ViewCommand that holds a bottom sheet behavior and a fixed state value. Running it passes that
 * value to the behavior's J method and always reports the command as handled.
 */
package app.common.sheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import accessibility.ViewCommand;

public final class SetStateClickListener implements ViewCommand {
    public final BottomSheetBehavior sheet;
    public final int state;

    public SetStateClickListener(BottomSheetBehavior bottomSheetBehavior, int i) {
        this.sheet = bottomSheetBehavior;
        this.state = i;
    }

    @Override // accessibility.ViewCommand
    public final boolean onClick(View view) {
        this.sheet.J(this.state);
        return true;
    }
}
