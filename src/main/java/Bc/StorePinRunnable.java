package Bc;

import com.pelrivel.pinprotect.EnablePinActivity;

/**
 * Posted once the first PIN entry has four digits: the entry is kept in storedPin to be confirmed,
 * the input is cleared and the hint asks for the PIN again.
 */
public final class StorePinRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public StorePinRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        EnablePinActivity activity = (EnablePinActivity) target;
        activity.storedPin = activity.pinInput;
        activity.pinInput = "";
        activity.hintText.setText(activity.getString(2132017742));
        activity.updateDots(activity.pinInput.length());
    }
}
