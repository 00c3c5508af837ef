package app.callbacks;

/** Told when a dialog has changed what its screen shows, so the screen shows it again. */
public interface RefreshCallback {
    void refresh();
}
