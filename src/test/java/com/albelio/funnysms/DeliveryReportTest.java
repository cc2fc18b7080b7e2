/*
 * Drives GetStatusIntentService end to end. For a fresh message id, the operator side of the
 * backend holds a report, the test inserts a "sent" row and starts the service for it. It then
 * checks what the service wrote into that row and which notification it posted. Tests pass type 1
 * for delivery reports and type 2 for HLR lookups.
 */
package com.albelio.funnysms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DeliveryReportTest extends BackendTestBase {

    /**
     * The instant of TIMESTAMP=1765000000 that every report here carries, in milliseconds,
     * formatted in the default time zone; each row's date must match it.
     */
    private static final String DATE = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US)
            .format(new Date(1765000000000L));

    /** Reports the message, runs the service for it, then each later report after a poll,
     *  until it stops itself; then its row. */
    private static Cursor report(int type, String... reports) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String phone = newPhone();
        String id = "m" + phone;
        operator("message", "id=" + id + "&phone=" + phone + "&" + reports[0]);
        ContentValues values = new ContentValues();
        values.put("status", "sent");
        long rowId;
        // A separate helper instance, closed right after the insert; the service opens its own in
        // onCreate.
        try (MessagesDatabase database = new MessagesDatabase(app)) {
            rowId = database.getWritableDatabase().insert("messages", null, values);
        }

        Intent intent = new Intent(app, GetStatusIntentService.class).putExtra("id", id)
                .putExtra("phone", phone).putExtra("rowId", rowId).putExtra("type", type);
        // startId 7: the service must later stop itself with this id, and the notification is
        // looked up under the same number.
        GetStatusIntentService service = Robolectric.buildService(GetStatusIntentService.class, intent)
                .create().startCommand(0, 7).get();
        for (int i = 1; i < reports.length; i++) {
            // Each later report is posted only after seven seconds, so the service has to poll
            // more than once to see it.
            Thread.sleep(7000);
            operator("message", "id=" + id + "&phone=" + phone + "&" + reports[i]);
        }
        // Waits at most 300 × 100 ms = 30 s for the service to stop itself.
        for (int i = 0; i < 300 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(100);
        }
        assertEquals(7, shadowOf(service).getStopSelfId());
        // Reads through the service's own database helper; the returned cursor is left open on the
        // row.
        Cursor row = service.database.getReadableDatabase().rawQuery(
                "SELECT status, hlr, date FROM messages WHERE _id = ?",
                new String[]{String.valueOf(rowId)});
        assertTrue(row.moveToFirst());
        assertEquals(DATE, row.getString(2));
        return row;
    }

    private static String notificationTitle() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(7).extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void deliveredMessageUpdatesItsRowAndNotifies() throws Exception {
        Cursor row = report(1, "STATUS=1&TIMESTAMP=1765000000");
        assertEquals(text(R.string.status_delivered), row.getString(0));
        assertEquals(text(R.string.message_delivered_1), notificationTitle());
    }

    @Test
    public void emptyReplyIsPolledAgain() throws Exception {
        // An empty first report must not end the polling: the row may only show delivered once the
        // second report arrives seven seconds later.
        Cursor row = report(1, "", "STATUS=1&TIMESTAMP=1765000000");
        assertEquals(text(R.string.status_delivered), row.getString(0));
    }

    @Test
    public void hlrLookupWithoutRegionWritesItsText() throws Exception {
        // Carries no region field, so the last argument of hlr_text must be the hlr_disabled text.
        Cursor row = report(2, "STATUS=1&TIMESTAMP=1765000000&MSC=79000000000&NETWORK=25001"
                + "&IMSI=250010000000000&OPERATOR=MTS");
        assertEquals(text(R.string.hlr_status_enabled), row.getString(0));
        assertEquals(text(R.string.hlr_text, "79000000000", "25001", "250010000000000", "MTS",
                text(R.string.hlr_disabled)), row.getString(1));
        assertEquals(text(R.string.hlr_status_updated_1), notificationTitle());
    }
}
