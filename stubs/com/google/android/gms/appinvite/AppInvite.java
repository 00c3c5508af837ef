/*
 * Stand-in for Google Play services' App Invites and its API client (play-services-appinvite and
 * play-services-base), which can't run here: their client needs Play services on the device and the
 * Play services version in the manifest, which under this host breaks the application's own info.
 * No Play services are here: the client reports the connection failure, and no invitation waits.
 */
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class AppInvite {
    public static final Object API = new Object();
    public static final AppInviteApi AppInviteApi = new AppInviteApi();

    public static final class AppInviteApi {
        /** The invitation that opened the app: with no Play services, none (its status says why). */
        public PendingResult<AppInviteInvitationResult> getInvitation(GoogleApiClient client, Activity activity, boolean autoLaunchDeepLink) {
            return new PendingResult<>(new AppInviteInvitationResult() {
                @Override
                public Status getStatus() {
                    return new Status(CommonStatusCodes.API_NOT_CONNECTED);
                }

                @Override
                public Intent getInvitationIntent() {
                    return null;
                }
            });
        }
    }
}
