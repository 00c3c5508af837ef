package app.base.core.callbacks;

import android.os.Bundle;

/** Told when a dialog's job is done, with its result. */
public interface PositiveListener {
    void onPositive(Bundle result);
}
