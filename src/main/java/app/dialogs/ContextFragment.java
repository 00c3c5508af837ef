/*
 * Base dialog fragment that keeps its attached Context and takes the host activity as its
 * NoticeListener when created; since onAttach runs before onCreate, subclasses may use context
 * from onCreate on.
 */
package app.dialogs;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class ContextFragment extends DialogFragment {
    public Context context;
    public NoticeListener listener;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            // A host activity that does not implement NoticeListener fails here with a
            // ClassCastException naming that activity.
            this.listener = (NoticeListener) getActivity();
            this.context = context;
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement NoticeDialogListener");
        }
    }

    public interface NoticeListener {
        void onDialogAction(Bundle bundle);
    }
}
