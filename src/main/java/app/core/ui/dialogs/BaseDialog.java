package app.core.ui.dialogs;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the detail dialogs: the context that the dialog reads its data with (set by the dialog
 * when it is attached), and the listener that a save is reported to.
 */
public class BaseDialog extends DialogFragment {

    public Context mContext;

    public interface DialogListener {
        void onSave(Bundle bundle);
    }
}
