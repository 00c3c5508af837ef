package com.welrotor.diamondcoming.isavemoney;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.PowerManager;

/**
 * Written from its callers (OnAlarmReceiver, ReminderService): the base of a service woken by an
 * alarm. handleAlarm keeps the device awake from the alarm's broadcast on; each intent the service
 * is started with is handled on the service's own thread (onHandleIntent), then the lock is let go.
 */
public abstract class AlarmScheduler extends Service {
    static PowerManager.WakeLock lock;
    final String name;
    Handler handler;

    public AlarmScheduler(String name) {
        this.name = name;
    }

    abstract void onHandleIntent(Intent intent);

    public static synchronized void handleAlarm(Context context) {
        if (lock == null) {
            PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            lock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "isavemoney:" + AlarmScheduler.class.getSimpleName());
        }
        lock.acquire(10 * 60 * 1000L);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.post(() -> {
            try {
                onHandleIntent(intent);
            } finally {
                synchronized (AlarmScheduler.class) {
                    if (lock != null && lock.isHeld()) lock.release();
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.getLooper().quitSafely();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
