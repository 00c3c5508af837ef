package D4;

import com.pelrivel.pinprotect.EnablePinActivity;

/**
 * Posted when the confirmation differs from the first entry: nothing is stored, the message says
 * the PINs differ and both entries start over.
 */
public final class FromAccountSelectedListener implements Runnable {
    public final Object target;
    public final int kind;

    public FromAccountSelectedListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        EnablePinActivity activity = (EnablePinActivity) target;
        activity.pinInput = "";
        activity.storedPin = "";
        activity.messageText.setText(activity.getString(com.welrotor.diamondcoming.isavemoney.R.string.pin_mismatch));
        activity.hintText.setText(activity.getString(com.welrotor.diamondcoming.isavemoney.R.string.pin_enter));
        activity.updateDots(activity.pinInput.length());
    }
}
