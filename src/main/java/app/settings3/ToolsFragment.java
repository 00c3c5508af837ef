/*
 * Builds the tools screen. onCreate registers two activity-result launchers: a create-document one
 * answered by ToolsJsonExportCallback and a get-content one answered by
 * ToolsRestorePickedCallback. onCreateView inflates the layout and keeps its root and progress
 * bar. onViewCreated then looks the buttons up in that stored root and attaches listeners that
 * each receive this fragment. The launchers and the progress bar sit in public fields, so those
 * listeners and callbacks can reach them through the fragment, and setProgressVisible switches the
 * bar.
 */
package app.settings3;

import app.navigation.BaseFragment;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import com.welrotor.diamondcoming.isavemoney.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

public class ToolsFragment extends BaseFragment {

    public View rootView;

    public ActivityResultLauncher<String> createJsonLauncher;

    public ActivityResultLauncher<String> openDocumentLauncher;

    public ProgressBar progressBar;

    @Override // app.navigation.BaseFragment
    public final String getTitleText() {
        return "ToolsFragment";
    }

    /**
     * Null-safe, so callers may use it before the view exists.
     */
    public final void setProgressVisible(boolean visible) {
        View view = this.progressBar;
        if (view != null) {
            if (visible) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered in onCreate because the Activity Result API throws if a fragment registers
        // after it has reached STARTED. The String passed at launch is the suggested file name.
        this.createJsonLauncher = registerForActivityResult(new ActivityResultContracts.CreateDocument(), new ToolsJsonExportCallback(this));
        // GetContent takes a MIME type string at launch and hands its callback the picked Uri, or
        // null when the user cancels.
        this.openDocumentLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), new ToolsRestorePickedCallback(this));
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_tools, viewGroup, false);
        // The root is stored so onViewCreated can search this same view. The progress bar is
        // fetched here so setProgressVisible has a view to work on from this point on.
        this.rootView = inflate;
        this.progressBar = inflate.findViewById(R.id.progressBarTools);
        return this.rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setHasOptionsMenu(true);
        backHandler.onPermissionsResult(new int[0]);
        backHandler.setActionBarTitle(getString(R.string.my_tools), false);
        Button openJsonButton = this.rootView.findViewById(R.id.open_json_file);
        Button exportButton = this.rootView.findViewById(R.id.export_button);
        Button importButton = this.rootView.findViewById(R.id.import_button);
        Button deleteButton = this.rootView.findViewById(R.id.delete_tools);
        Button resetAllButton = this.rootView.findViewById(R.id.reset_all_button);
        Button reorderButton = this.rootView.findViewById(R.id.reorder_account_button);
        Button syncLocalNamesButton = this.rootView.findViewById(R.id.synchronize_account_localnames);
        // deleteButton (ClickHandler2 11: after the accounts permission, a task C_2 8 that
        // stands nowhere) and openJsonButton (ActionClickListener3 10): their listeners stand
        // nowhere, so these buttons do nothing.
        exportButton.setOnClickListener(new ToolsJsonExportClickListener(this));
        importButton.setOnClickListener(new ToolsRestorePickClickListener(this));
        // resetAllButton (SecondaryClickListener 8: the wipe-all dialog DialogDismisser) waits:
        // its confirmation calls a handleResult that stands nowhere.
        // The reorder button is hidden and never given a listener.
        reorderButton.setVisibility(View.GONE);
        syncLocalNamesButton.setOnClickListener(new ToolsDataExportClickListener(this));
    }
}
