/*
 * Logs incoming Firebase messages under the MyFirebaseMsgService tag: the "from" value taken from
 * remoteMessage.n, the x() payload when the check on it passes, and a notification body when p is
 * set or can be built.
 */
package com.welrotor.diamondcoming.isavemoney.supports;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

import o0.h_2;

import qg.q_2;
import qg.s_2;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public final void onMessageReceived(s_2 remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.n.getString("from"));

        // Check if message contains a data payload.
        if (((h_2) remoteMessage.x()).p > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.x());


        }

        // Check if message contains a notification payload.
        if (remoteMessage.p == null && q_2.k(remoteMessage.n)) {
            // Builds p once, when it is null and q_2.k returns true for n, and stores it on the
            // message so the log below reads it.
            remoteMessage.p = new s_2.a_2(new q_2(remoteMessage.n));
        }
        if (remoteMessage.p != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " +
                    (remoteMessage.p == null && q_2.k(remoteMessage.n)
                            ? new s_2.a_2(new q_2(remoteMessage.n)) : remoteMessage.p).a);
        }
    }
}
