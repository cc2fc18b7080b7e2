/*
 * Runs a DeliveryStatusPoller on a new thread for each start request, so onStartCommand returns to
 * the main thread at once. The poller gets the intent's message id, phone, row id (default -1),
 * type (default 1) and the startId. onCreate opens the MessagesDatabase kept in a field.
 */
package com.albelio.funnysms;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GetStatusIntentService extends Service {

    MessagesDatabase database;

    @Override
    public void onCreate() {
        super.onCreate();
        database = new MessagesDatabase(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(new DeliveryStatusPoller(this, intent.getStringExtra("id"),
                intent.getStringExtra("phone"), startId,
                intent.getLongExtra("rowId", -1), intent.getIntExtra("type", 1))).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
