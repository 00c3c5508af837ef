package shared.app.data.backup;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

import app.logging.AppLogger;

/**
 * Reads a backup file (the full backup's JSON) for the restore screen to list what it holds; an
 * unreadable file or one that is not JSON reads as an empty backup.
 */
public class BackupReader {
    public final Context context;
    public final String[] monthNames;
    public final AppLogger logger = AppLogger.instance;
    public JSONObject backupData = new JSONObject();

    public BackupReader(Context context, String filePath, String[] monthNames) {
        this.context = context;
        this.monthNames = monthNames;
        try {
            backupData = new JSONObject(new String(Files.readAllBytes(new File(filePath).toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            logger.log("Backup not read: %s", e);
        }
    }
}
