package app.common.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import navigation.BackPressedCallback;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Enabled from construction, so back presses go to y() instead of the default handling.
     */
    public final BackPressedCallback backCallback = new BackPressedCallback(true) {
        @Override // navigation.BackPressedCallback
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
}
