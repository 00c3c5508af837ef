/*
 * Welcome screen that sets up Firebase Remote Config when it is created. onCreate applies settings
 * with a zero-second minimum fetch interval and reads key/value defaults from the
 * remote_config_defaults XML resource with a pull parser. It registers those defaults, logs three
 * config values, then fetches and activates remote values, with a listener receiving the result.
 * The settings and defaults calls are asynchronous and their tasks are not awaited, so the logged
 * values are read before either is known to have taken effect.
 */
package com.welrotor.diamondcoming.isavemoney.onboarding;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.welrotor.diamondcoming.isavemoney.IsaveMoneyApplication;
import com.welrotor.diamondcoming.isavemoney.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WelcomeScreenActivity extends AppCompatActivity
{
    public static final int NO_REQUEST = 0;

    public IsaveMoneyApplication app;

    public FirebaseRemoteConfig remoteConfig;


    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_screen);

        // The cast needs the application class to be IsaveMoneyApplication, or it throws
        // ClassCastException.
        app = (IsaveMoneyApplication)getApplicationContext();

        remoteConfig = FirebaseRemoteConfig.getInstance();
        // minimum fetch interval of zero seconds
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0L).build();

        remoteConfig.setConfigSettingsAsync(configSettings).addOnCompleteListener(new SettingsCompleteListener());

        // read the default values from the XML resource
        Context context = getApplicationContext();
        // Starts empty and stays empty if resources are missing; if parsing throws partway,
        // entries closed before the error are kept and still registered.
        HashMap<String, String> defaultValues = new HashMap<String, String>();
        try {
            Resources resources = context.getResources();
            if (resources == null) {
                Log.e("FirebaseRemoteConfig",
                        "Could not find the resources of the current context while trying to set defaults from an XML.");
            } else {
                XmlResourceParser xml = resources.getXml(R.xml.remote_config_defaults);
                try {
                    int eventType = xml.getEventType();
                    // currentTag names the element whose text is being read; key and value hold
                    // the parts of the entry in progress.
                    String currentTag = null;
                    String key = null;
                    String value = null;
                    // Example: <entry><key>k</key><value>v</value></entry> gives a START_TAG key
                    // then TEXT k, which sets key, then the same for value, and END_TAG entry
                    // stores k→v.
                    for (; eventType != XmlPullParser.END_DOCUMENT; eventType = xml.next()) {
                        if (eventType == XmlPullParser.START_TAG) {
                            currentTag = xml.getName();
                        } else if (eventType == XmlPullParser.END_TAG) {
                            // Only closing an entry element stores a pair; an entry missing its
                            // key or value is logged and dropped, and a repeated key overwrites
                            // the earlier value.
                            if (xml.getName().equals("entry")) {
                                if (key != null && value != null) {
                                    defaultValues.put(key, value);
                                } else {
                                    Log.w("FirebaseRemoteConfig",
                                            "An entry in the defaults XML has an invalid key and/or value tag.");
                                }
                                key = null;
                                value = null;
                            }
                            // Every end tag clears currentTag, so text after a closed element is
                            // not taken as key or value text.
                            currentTag = null;
                        } else if (eventType == XmlPullParser.TEXT && currentTag != null) {
                            switch (currentTag) {
                                case "key":
                                    key = xml.getText();
                                    break;
                                case "value":
                                    value = xml.getText();
                                    break;
                                // Text under any tag other than key or value is logged and
                                // ignored.
                                default:
                                    Log.w("FirebaseRemoteConfig",
                                            "Encountered an unexpected tag while parsing the defaults XML.");
                                    break;
                            }
                        }
                    }
                } finally {
                    // Closes the parser whether the loop finishes or throws.
                    xml.close();
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // Errors are logged, not rethrown, so onCreate goes on to register whatever defaults
            // were collected.
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e);
        }

        remoteConfig.setDefaultsAsync(defaultValues);

        // Read before fetchAndActivate below completes, so these values do not yet reflect this
        // fetch.
        Log.v("RemoteValues", "Values 1: " +
                remoteConfig.getString("onboarding_screen_variant") + " / " +
                remoteConfig.getString("checkout_variant") + " / " +
                remoteConfig.getString("user_dashboard_color"));

        // fetch the remote values, then activate them; the listener receives the activation
        // result.
        remoteConfig.fetchAndActivate().addOnCompleteListener(new RemoteConfigCompleteListener(this));
    }
}
