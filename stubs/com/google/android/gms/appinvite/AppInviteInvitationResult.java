/*
 * Stand-in for Google Play services' App Invites and its API client (play-services-appinvite and
 * play-services-base), which can't run here: their client needs Play services on the device and the
 * Play services version in the manifest, which under this host breaks the application's own info.
 * No Play services are here: the client reports the connection failure, and no invitation waits.
 */
package com.google.android.gms.appinvite;

import android.content.Intent;

import com.google.android.gms.common.api.Result;

public interface AppInviteInvitationResult extends Result {
    Intent getInvitationIntent();
}
