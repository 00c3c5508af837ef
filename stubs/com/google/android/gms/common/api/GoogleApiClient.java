/*
 * Stand-in for Google Play services' App Invites and its API client (play-services-appinvite and
 * play-services-base), which can't run here: their client needs Play services on the device and the
 * Play services version in the manifest, which under this host breaks the application's own info.
 * No Play services are here: the client reports the connection failure, and no invitation waits.
 */
package com.google.android.gms.common.api;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public final class GoogleApiClient {
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private OnConnectionFailedListener listener;

        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            return this;
        }

        /** Connects as the activity starts; here Play services are missing, which the listener hears. */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            this.listener = listener;
            return this;
        }

        public GoogleApiClient build() {
            if (listener != null) {
                listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
            }
            return new GoogleApiClient();
        }
    }
}
