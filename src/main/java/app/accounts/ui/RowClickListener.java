/*
 * Callback invoked with a row's position when that row's action is selected.
 */
package app.accounts.ui;

public interface RowClickListener {
    void onRowSelected(int position);
}
