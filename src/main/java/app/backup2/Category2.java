package app.backup2;

/**
 * Category2 is a category row. New instances start with status 1.
 */
public final class Category2 {

	public int id, parentId;
	public String name, description;
	public String icon;
	public int position;
	public int status = 1; 

	public Category2() {
	}
}
