/*
 * Callback that receives a row's new position when its index changes.
 */
package app.accounts.ui;

public interface PositionChangeListener {
    void onIndexChanged(int position);
}
