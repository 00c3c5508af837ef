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
	// As a receipt image (ReceiptImageDao): parentId is the transaction, description the picture.
	public String filePath, token;
	public int type, insertDate;

	public Category2() {
	}
}
