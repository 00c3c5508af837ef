/*
 * Creates timestamped export files in the app's external downloads folder and sends a finished
 * file through a share intent. exportToNewFile builds the file with createTimestampedFile and
 * passes on its uri and path. shareFile picks a label and mime type from the file type, turns the
 * path into a content uri and hands the intent to the helper instance from getInstance.
 */
package share;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zipoapps.premiumhelper.PremiumHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.function.BiConsumer;

public final class FileShare {

    public static String getFileExtension(String filePath) {
        // Returns the text after the last dot, so report.csv gives csv. With no dot, lastIndexOf
        // is -1 and the whole string comes back.
        int lastIndexOfDot = filePath.lastIndexOf(".");
        return filePath.substring(lastIndexOfDot + 1);
    }

    public static File createTimestampedFile(Context context, String filePath) throws IOException {
        // Create full timestamp by adding time (hours, minutes, seconds) after date
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new java.util.Date());

        // Add timestamp to the filename
        String filename = getFileExtension(filePath);
        // The prefix is the getFileExtension value with the timestamp between underscores.
        // createTempFile inserts random digits before the suffix, so two files made in the same
        // second still get distinct names.
        filename += "_" + timestamp + "_";
        // getExternalFilesDir can return null when external storage is unavailable; createTempFile
        // then uses the system temporary directory.
        File storageDir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS);
        return File.createTempFile(filename, "." + getFileExtension(filePath), storageDir);
    }

    /**
     * Makes a new timestamped file of the downloads folder (createTimestampedFile) and hands its uri
     * and path to export; a file that can't be made is only logged. The exports' menu items use it.
     */
    public static void exportToNewFile(Context context, String filePath, BiConsumer<Uri, String> export) {
        try {
            File file = createTimestampedFile(context, filePath);
            export.accept(Uri.fromFile(file), file.getAbsolutePath());
        } catch (IOException e) {
            Log.v("LogException", ": " + e.getMessage());
        }
    }

    public static void shareFile(Context context, Activity activity, String file, String docType) {
        Log.v("TraceFileName", "fileType: " + docType);

        String docName;
        String mimeType = "application/pdf";
        // pdf gives PDF and application/pdf. xlsx passes through the CSV branch and is then
        // overwritten below. Any other type is treated as CSV.
        if (docType.equals("pdf")) {
            docName = "PDF";
        } else {
            docName = "CSV";
            mimeType = "text/csv";
        }
        if (docType.equals("xlsx")) {
            docName = "MS Excel";
            mimeType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
        }

        // The authority must match the provider declared in the manifest. A file outside that
        // provider's configured paths makes getUriForFile throw IllegalArgumentException.
        Uri fileuri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new java.io.File(file));

        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.setType("message/rfc822");

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(2132017467).replace("[xxftypexx]", docName) + "." + docType);
        shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(2132017452).replace("[xxftypexx]", docName));

        shareIntent.setType(mimeType);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileuri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  //Granting temporarily required read permissions to receiving app - to open the pdf for instance.
        // Putting the uri in the clip data lets the read grant flag cover it when the intent is
        // wrapped by a chooser.
        shareIntent.setClipData(ClipData.newRawUri("", fileuri));
        try {
            String title = context.getString(2132017451);

            PremiumHelper premiumHelper = PremiumHelper.getInstance();

            String title2 = activity.getString(2132017451);

            premiumHelper.e.c(activity, shareIntent, title2);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(context, context.getString(2132018355), Toast.LENGTH_SHORT).show();
        }
    }
}
