package app.settings3;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;

import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;

import app.backup.BackupHelper;

import com.welrotor.diamondcoming.isavemoney.R;

/**
 * The JSON export's result (was app.rewarded2.FragmentActionCallback 14, whose else wrote the
 * backup JSON to the picked file): all the data as JSON, written to the created document; a
 * cancelled pick (null) does nothing.
 */
public final class ToolsJsonExportCallback implements ActivityResultCallback<Uri> {
    public final ToolsFragment fragment;

    public ToolsJsonExportCallback(ToolsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(Uri uri) {
        if (uri != null) {
            fragment.setProgressVisible(true);
            JSONObject allData = new BackupHelper(fragment.getContext(), 4).buildBackupJson();
            fragment.setProgressVisible(false);
            try {
                ParcelFileDescriptor p = fragment.requireActivity().getContentResolver().openFileDescriptor(uri, "w");
                if (p != null) {
                    FileOutputStream fileOutputStream = new FileOutputStream(p.getFileDescriptor());
                    try {
                        fileOutputStream.write(allData.toString().getBytes());
                    } finally {
                        fileOutputStream.close();
                        p.close();
                    }
                }
            } catch (IOException e) {
                // Write failures are printed and reported to the user.
                e.printStackTrace();
                Toast.makeText(fragment.requireActivity(), fragment.getString(R.string.request_fail_status), Toast.LENGTH_LONG).show();
            }
        }
    }
}
