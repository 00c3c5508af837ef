/*
 * Shows a backup prompt: the backup button closes it and opens UnlockFeaturesActivity, and the
 * cancel button only closes it. Before the layout is inflated, it applies the stored colour theme
 * and marks Dropbox as linked when a token is stored.
 */
package com.welrotor.diamondcoming.isavemoney;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.common.ui.BaseActivity;
import app.settings.AppPreferences;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pelrivel.checkoutmodule.UnlockFeaturesActivity;

public class CampaignBackupActivity extends BaseActivity {




    private AppPreferences settings;
    private FirebaseAnalytics firebaseAnalytics;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = new AppPreferences(getApplicationContext());

        // Theme codes 1, 2 and 3 select their styles and any other value falls back to orange;
        // setTheme must come before setContentView so the views inflate with that theme.
        if(settings.getTheme() == 1) {
            setTheme(R.style.AppThemeBlueGrey);
        }else if(settings.getTheme() == 2) {
            setTheme(R.style.AppThemePurple);
        }else if(settings.getTheme() == 3) {
            setTheme(R.style.AppThemeBlue);
        }else {
            setTheme(R.style.AppThemeOrange);
        }
        // A non-empty stored token sets the linked flag; an empty one leaves the flag as it was,
        // since nothing here clears it.
        if(!settings.getDropBoxToken().equals("")) {
            settings.setDropBoxLinked(true);
        }
        setContentView(R.layout.activity_compaign_backup);

        Button backup = findViewById(R.id.backup_now);
        Button cancel = findViewById(R.id.cancel_backup);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CampaignBackupActivity.this.finish();
            }
        });


        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing first keeps the prompt out of the back stack, and startActivity still
                // works from the finishing activity.
                CampaignBackupActivity.this.finish();
                Intent intent = new Intent(CampaignBackupActivity.this,UnlockFeaturesActivity.class);
                startActivity(intent);
            }
        });

        firebaseAnalytics =  FirebaseAnalytics.getInstance(this);
    }
}
