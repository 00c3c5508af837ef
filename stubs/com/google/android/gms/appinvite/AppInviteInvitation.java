/*
 * Stand-in for Google Play services' App Invites and its API client (play-services-appinvite and
 * play-services-base), which can't run here: their client needs Play services on the device and the
 * Play services version in the manifest, which under this host breaks the application's own info.
 * No Play services are here: the client reports the connection failure, and no invitation waits.
 */
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class AppInviteInvitation {
    static final String ACTION = "com.google.android.gms.appinvite.ACTION_APP_INVITE";
    static final String INVITATION_IDS = "com.google.android.gms.appinvite.RESULT_INVITATION_IDS";

    /** The ids of the invitations sent (none when the invitation screen did not send any). */
    public static String[] getInvitationIds(int resultCode, Intent data) {
        String[] ids = resultCode == Activity.RESULT_OK && data != null ? data.getStringArrayExtra(INVITATION_IDS) : null;
        return ids == null ? new String[0] : ids;
    }

    /** The invitation screen's intent, with what the invitation says. */
    public static final class IntentBuilder {
        private final Intent intent = new Intent(ACTION);

        public IntentBuilder(CharSequence title) {
            intent.putExtra("title", title);
        }

        public IntentBuilder setMessage(CharSequence message) {
            intent.putExtra("message", message);
            return this;
        }

        public IntentBuilder setDeepLink(Uri deepLink) {
            intent.putExtra("deepLink", deepLink);
            return this;
        }

        public IntentBuilder setCustomImage(Uri image) {
            intent.putExtra("customImage", image);
            return this;
        }

        public IntentBuilder setCallToActionText(CharSequence text) {
            intent.putExtra("callToActionText", text);
            return this;
        }

        public IntentBuilder setEmailHtmlContent(String html) {
            intent.putExtra("emailHtmlContent", html);
            return this;
        }

        public IntentBuilder setEmailSubject(String subject) {
            intent.putExtra("emailSubject", subject);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }
}
