package com.welrotor.diamondcoming.isavemoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Push messages: the manifest's messaging service takes a message and logs what it carries. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the service needs no more than the manifest
public class MyFirebaseMessagingServiceTest {

    @Test
    public void declaredServiceLogsAPushMessage() {
        Application app = ApplicationProvider.getApplicationContext();
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        assertEquals(MyFirebaseMessagingService.class.getName(), services.get(0).serviceInfo.name);

        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage("sender-1", Collections.singletonMap("budget", "7"),
                new RemoteMessage.Notification("Your budget is ready")));

        String log = ShadowLog.getLogsForTag("MyFirebaseMsgService").toString();
        assertTrue(log, log.contains("From: sender-1") && log.contains("budget=7")
                && log.contains("Your budget is ready"));
    }
}
