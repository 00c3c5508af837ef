/*
 * Offers three choices on a themed screen. The no-thanks button closes the activity, the invite
 * button opens InviteFriendActivity, and the review button logs an event, opens this app's store
 * listing and stores that a review was given. The theme index from AppPreferences must be applied
 * before setContentView so the buttons inflate with that style.
 */
package com.welrotor.diamondcoming.isavemoney;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.common.ui.BaseActivity;
import app.settings.AppPreferences;
import com.welrotor.diamondcoming.isavemoney.dialogs.DialogCallbacks;
import com.google.firebase.analytics.FirebaseAnalytics;

public class GetItFreeActivity extends BaseActivity implements DialogCallbacks.RateDialogListener{

    private AppPreferences prefs;
    FirebaseAnalytics firebaseAnalytics;
    @Override
    public void onRateDialogDismissed(Bundle args) {

    }

    Button giveReviewButton;
    Button inviteFriendsButton;
    Button noThanksButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = new AppPreferences(getApplicationContext());
        if(prefs.getThemeChoice()==1){
            setTheme(R.style.AppThemeBlueGrey);
        }else if(prefs.getThemeChoice()==2){
            setTheme(R.style.AppThemePurple);
        }else if(prefs.getThemeChoice()==3){
            setTheme(R.style.AppThemeBlue);
        }else{
            setTheme(R.style.AppThemeOrange);
        }

        setContentView(R.layout.activity_get_it_free);

        prefs = new AppPreferences(getApplicationContext());

        giveReviewButton = (Button)(findViewById(R.id.give_review));
        inviteFriendsButton = (Button)(findViewById(R.id.invite_friends));
        noThanksButton = (Button)(findViewById(R.id.no_thanks));

        // Assigned before any click listener can run, so the inherited analytics field is ready
        // when the review button logs its event.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        noThanksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        inviteFriendsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GetItFreeActivity.this,InviteFriendActivity.class);

                startActivity(i);
            }
        });

        giveReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                firebaseAnalytics.logEvent("YesForReview", new Bundle());

                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store screen out of the back stack, and MULTIPLE_TASK with
                // NEW_DOCUMENT opens it in its own task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                // If no installed app handles the market scheme, the store's web page is opened
                // instead; that second startActivity is not guarded.
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                }

                // Set right after either launch, whether or not the user actually leaves a review.
                prefs.setReviewGiven(true);
            }
        });
    }


}
