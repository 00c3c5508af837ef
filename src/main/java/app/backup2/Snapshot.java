/*
 * Plain record of an item's id, path, kind and size.
 */
package app.backup2;

public final class Snapshot {

    public long id;
    public String path;
    public int kind;
    public long size;
}
