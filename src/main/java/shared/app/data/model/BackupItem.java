package shared.app.data.model;

/** A row of the restore screen's list: a section header (kind 0) or one record of the backup (its key, the record's token). */
public class BackupItem {
    public String key;
    public String label;
    public int kind;
    public int selectable;
}
