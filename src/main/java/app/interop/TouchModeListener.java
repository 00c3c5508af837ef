/*
 * Publishes the view's input mode when touch mode changes: true becomes mode 1 and false becomes
 * mode 2. The mode is wrapped in a new InputMode and set into the view's mode state, and getClass
 * throws if that state is null.
 */
package app.interop;

import android.view.ViewTreeObserver;

import androidx.compose.ui.platform.AndroidComposeView;

import app.input.InputMode;
import app.input.InputModeState;

public final class TouchModeListener implements ViewTreeObserver.OnTouchModeChangeListener {
    public final AndroidComposeView view;
    public TouchModeListener(AndroidComposeView view) {
        this.view = view;
    }
    @Override
    public final void onTouchModeChanged(boolean it) {
        InputModeState inputModes = view.q0;
        int mode = it ? 1 : 2;
        inputModes.getClass();
        InputMode inputMode = new InputMode(mode);
        inputModes.modeState.setValue(inputMode);
    }
}
