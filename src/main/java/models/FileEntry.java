package models;

/** A backup file in the cloud: its name, its path there, and its value (the time it was saved, ms). */
public class FileEntry {
    public String name;
    public String path;
    public double value;

    public FileEntry(String name, String path, double value) {
        this.name = name;
        this.path = path;
        this.value = value;
    }
}
