package B1;

import android.app.Activity;
import android.app.backup.BackupManager;
import android.content.Context;

import com.pelrivel.pinprotect.EnablePinActivity;

/**
 * Posted when the confirmation matches the first entry: the PIN is stored under pref_pin_code in
 * the app's preferences (read back by AppPreferences.getPinCode) and the screen finishes with
 * RESULT_OK for the settings screen that asked (request code 123).
 */
public final class MediaMetadata implements Runnable {
    public final Object target;
    public final int kind;

    public MediaMetadata(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        EnablePinActivity activity = (EnablePinActivity) target;
        activity.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE).edit()
                .putString("pref_pin_code", activity.storedPin).commit();
        new BackupManager(activity).dataChanged();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
