package listeners;

import android.widget.CompoundButton;

/**
 * The widget settings' switches: a switch only shows its choice; the save button reads and stores
 * both (AppWidgetConfigureActivity).
 */
public final class SwitchListener implements CompoundButton.OnCheckedChangeListener {

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }
}
