package app.settings3;

import android.view.View;
import android.widget.Toast;

import com.welrotor.diamondcoming.isavemoney.R;

/**
 * A theme colour square: checks it alone among the four and stores its theme choice (0 to 3); a
 * colour other than the default says that it shows after a restart.
 */
public final class ThemeColorClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;
    public final int choice;

    public ThemeColorClickListener(SettingsFragment fragment, int choice) {
        this.fragment = fragment;
        this.choice = choice;
    }

    @Override
    public void onClick(View view) {
        fragment.colorDefault.setChecked(choice == 0);
        fragment.colorOne.setChecked(choice == 1);
        fragment.colorTwo.setChecked(choice == 2);
        fragment.colorThree.setChecked(choice == 3);
        fragment.themeSettings.setTheme(choice);
        if (choice != 0) {
            Toast.makeText(fragment.getContext(), fragment.getStringById(R.string.restart_message), Toast.LENGTH_LONG).show();
        }
    }
}
