package app.accounts.ui;

/**
 * Receives the position of the matched row whose remove button was pressed (the match is undone).
 */
public interface PrimaryRowListener {
    void onRowClicked(int position);
}
