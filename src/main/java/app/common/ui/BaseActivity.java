package app.common.ui;

import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Enabled from construction, so back presses go to y() instead of the default handling.
     */
    public final OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override // androidx.activity.OnBackPressedCallback
        public final void handleOnBackPressed() {
            BaseActivity.this.y();
        }
    };

    @Override // androidx.activity.ComponentActivity, android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Passing this as lifecycle owner removes the callback automatically when the activity is
        // destroyed.
        getOnBackPressedDispatcher().addCallback(this, this.backCallback);
    }

    /**
     * Back as the activity would take it without backCallback: pops the fragment back stack or
     * finishes.
     */
    public void y() {
        backCallback.setEnabled(false);
        getOnBackPressedDispatcher().onBackPressed();
        backCallback.setEnabled(true);
    }
}
