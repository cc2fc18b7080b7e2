/*
 * Polls a server every five seconds for the fate of one sent message and records the final result
 * in the service's database, then posts a status notification and lets the service stop. Type 2
 * messages use the HLR endpoint and store extra network details; every other type uses the
 * delivery-status endpoint. A round skips the network call while the device is offline. The loop
 * ends only on a final status code or an interrupt. notificationId serves both as the notification
 * id and as the start id passed to stopSelf.
 */
package com.albelio.funnysms;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.NotificationCompat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

final class DeliveryStatusPoller implements Runnable {
    /**
     * The owning service supplies strings, system services, the database field and stopSelf.
     */
    final GetStatusIntentService service;

    /**
     * Assigned the first time a notification is shown; it is null until then.
     */
    NotificationManager notificationManager;
    String messageId;
    String phone;
    int notificationId;
    /**
     * The row of this message in service.database that every status update targets.
     */
    long rowId;
    /**
     * A value of 2 selects the HLR query and its status mapping; any other value selects the
     * delivery-status query.
     */
    int type;

    public DeliveryStatusPoller(GetStatusIntentService getStatusIntentService, String mId, String phoneNumber,
                                int notId, long rowid, int messageType) {
        service = getStatusIntentService;
        messageId = mId;
        phone = phoneNumber;
        notificationId = notId;
        rowId = rowid;
        type = messageType;
    }

    /**
     * Posts id and phone as a form to the HLR endpoint and returns only the first line of the
     * reply. It returns "" when the reply is empty or when the request fails before a line is
     * read. A failure while consuming the body after the read keeps the line already read.
     */
    private static String queryHlrStatus(String mId, String phoneNumber) {
        HttpPost httppost = new HttpPost("http://www.messaging-service.example/mobileapi/getdeliverystatushlr.php");
        HttpResponse hlrResponse;
        HttpClient hlrClient;
        String tmp;
        tmp = "";
        List<NameValuePair> hlrPairs = new ArrayList<NameValuePair>(2);
        hlrPairs.add(new BasicNameValuePair("id", mId));
        hlrPairs.add(new BasicNameValuePair("phone", phoneNumber));
        try {
            httppost.setEntity(new UrlEncodedFormEntity(hlrPairs));
            hlrClient = new DefaultHttpClient();
            hlrResponse = hlrClient.execute(httppost);
            BufferedReader hlrReader = new BufferedReader(new InputStreamReader(hlrResponse.getEntity().getContent()));
            // Only one line is read, so a reply spread over several lines is cut to its first line
            // before run parses it as JSON.
            tmp = hlrReader.readLine();
            if (tmp == null) {
                tmp = "";
            }
            if (hlrResponse.getEntity() != null) {
                hlrResponse.getEntity().consumeContent();
            }
        } catch (ClientProtocolException ignore) {
        } catch (IOException ignore) {
        }
        return tmp;
    }

    /**
     * Looks up the number in the contacts provider and returns the display name of the first
     * match. It returns the "no name" text when nothing matches or the query gives no cursor.
     */
    private String getContactName(String phoneNum) {
        // The number is URL-encoded so that characters such as '+' survive inside the filter path.
        Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNum));

        String name = service.getString(R.string.message_noname);
        Cursor cursor = service.getContentResolver().query(lookupUri,
                                                           new String[]{ContactsContract.PhoneLookup._ID,
                                                                        ContactsContract.PhoneLookup.DISPLAY_NAME},
                                                           null,
                                                           null,
                                                           null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    // moveToNext from the cursor's initial position of -1 lands on the first row.
                    cursor.moveToNext();
                    name = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return name;
    }

    /**
     * Uses the same request shape as queryHlrStatus against the delivery-status endpoint. A ""
     * result matches no status in run, so it counts as not final yet.
     */
    private static String queryDeliveryStatus(String mId, String phoneNumber) {
        HttpPost httppost;
        HttpResponse sResponse;
        HttpClient sClient;
        String tmp;
        httppost = new HttpPost("http://www.messaging-service.example/mobileapi/getdeliverystatus.php");
        tmp = "";
        List<NameValuePair> sPairs = new ArrayList<NameValuePair>(2);
        sPairs.add(new BasicNameValuePair("id", mId));
        sPairs.add(new BasicNameValuePair("phone", phoneNumber));
        try {
            httppost.setEntity(new UrlEncodedFormEntity(sPairs));
            sClient = new DefaultHttpClient();
            sResponse = sClient.execute(httppost);
            BufferedReader sReader = new BufferedReader(new InputStreamReader(sResponse.getEntity().getContent()));
            tmp = sReader.readLine();
            if (tmp == null) {
                tmp = "";
            }
            if (sResponse.getEntity() != null) {
                sResponse.getEntity().consumeContent();
            }
        } catch (ClientProtocolException ignore) {
        } catch (IOException ignore) {
        }
        return tmp;
    }

    /**
     * stopSelf with a start id stops the service only if that id is still its most recent start. A
     * poller for an older message therefore does not end a service that has since been started
     * again.
     */
    private void stopService() {
        service.stopSelf(notificationId);
    }

    /**
     * Builds an expanded-text notification that plays the default sound and lights and posts it
     * under id. Reusing a message's notificationId replaces any earlier notification with that id.
     */
    private void showNotification(String title, String messageText, int id) {
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(messageText);

        // An empty Intent is wrapped as the content intent. FLAG_CANCEL_CURRENT cancels a previous
        // PendingIntent with the same request code 0 before creating this one.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service).setSmallIcon(R.drawable.icon)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                .setTicker(title + " " + messageText).setContentText(messageText)
                .setContentIntent(PendingIntent.getActivity(service.getApplicationContext(), 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT))
                .setWhen(System.currentTimeMillis())
                .setStyle(bigTextStyle)
                .setContentTitle(title).setCategory(NotificationCompat.CATEGORY_STATUS);

        notificationManager = (NotificationManager) service.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        // AUTO_CANCEL removes the notification when it is tapped. ONLY_ALERT_ONCE keeps a repost
        // under the same id from alerting again.
        notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
        notificationManager.notify(id, notification);
    }

    @Override
    public final void run() {

        // An empty message id means there is nothing to poll, so control goes straight to
        // stopService.
        if (!"".equals(messageId)) {
            String status = "";
            String hlrStatus = "";
            String date = "";
            // Resolved once before the loop and reused in every notification text.
            String contactName = getContactName(phone);

            // Poll every five seconds until the server reports a final status
            while (true) {
                try {
                    // The wait comes before the first query too, so the first check happens five
                    // seconds after start.
                    Thread.sleep(5000);

                    ConnectivityManager checker = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo active = checker.getActiveNetworkInfo();
                    // Offline rounds skip the query entirely and just wait for the next
                    // five-second tick.
                    boolean isOnline = (active != null) && (active.getState() == NetworkInfo.State.CONNECTED);
                    if (isOnline) {
                        if (type == 2) {
                            // Without a parsable answer the raw response is checked as the status
                            status = queryHlrStatus(messageId, phone);
                            try {
                                // The reply must be a JSON object whose key is exactly the phone
                                // string sent. STATUS, MSC, NETWORK, IMSI, OPERATOR and TIMESTAMP
                                // are read from that inner object.
                                JSONObject reader = new JSONObject(status).getJSONObject(phone);
                                status = reader.getString("STATUS");
                                // A null REGION swaps in the "disabled" text as the fifth format
                                // argument, so hlr_text always gets five values.
                                if (!reader.isNull("REGION")) {
                                    hlrStatus = String.format(service.getString(R.string.hlr_text), reader.getString("MSC"), reader.getString("NETWORK"), reader.getString("IMSI"), reader.getString("OPERATOR"), reader.getString("REGION"));
                                } else {
                                    hlrStatus = String.format(service.getString(R.string.hlr_text), reader.getString("MSC"), reader.getString("NETWORK"), reader.getString("IMSI"), reader.getString("OPERATOR"), service.getString(R.string.hlr_disabled));
                                }
                                // If a getString above throws, hlrStatus and date keep their
                                // values from the previous round, while status may already hold
                                // the parsed STATUS.
                                String tmp = reader.getString("TIMESTAMP");
                                if (tmp.equalsIgnoreCase("")) {
                                    tmp = "0";
                                }
                                // TIMESTAMP is in seconds and Date wants milliseconds, so "1500"
                                // becomes 1,500,000 ms. An empty value becomes 0, the epoch.
                                long timestamp = Long.parseLong(tmp) * 1000;
                                Date time = new Date(timestamp);
                                // The date is formatted in the device's default time zone with US
                                // digits.
                                date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(time);
                            } catch (JSONException e) {

                            }
                            // Status 0 is recorded as accepted but is not final, so polling
                            // continues without a notification.
                            if (status.equalsIgnoreCase("0")) {
                                service.database.updateMessage(rowId, service.getString(R.string.status_accepted), hlrStatus, date);
                            }
                            // Statuses 1 to 4 are final. Each stores its own status text together
                            // with the HLR details and the date, shows the HLR notification and
                            // leaves the loop.
                            if (status.equalsIgnoreCase("1")) {
                                service.database.updateMessage(rowId, service.getString(R.string.hlr_status_enabled), hlrStatus, date);
                                showNotification(service.getString(R.string.hlr_status_updated_1), String.format(service.getString(R.string.hlr_status_updated_2), phone, contactName), notificationId);
                                break;
                            }
                            if (status.equalsIgnoreCase("2")) {
                                service.database.updateMessage(rowId, service.getString(R.string.hlr_status_disabled), hlrStatus, date);
                                showNotification(service.getString(R.string.hlr_status_updated_1), String.format(service.getString(R.string.hlr_status_updated_2), phone, contactName), notificationId);
                                break;
                            }
                            if (status.equalsIgnoreCase("3")) {
                                service.database.updateMessage(rowId, service.getString(R.string.status_rejected), hlrStatus, date);
                                showNotification(service.getString(R.string.hlr_status_updated_1), String.format(service.getString(R.string.hlr_status_updated_2), phone, contactName), notificationId);
                                break;
                            }
                            if (status.equalsIgnoreCase("4")) {
                                service.database.updateMessage(rowId, service.getString(R.string.status_undeliverable), hlrStatus, date);
                                showNotification(service.getString(R.string.hlr_status_updated_1), String.format(service.getString(R.string.hlr_status_updated_2), phone, contactName), notificationId);
                                break;
                            }
                        } else {
                            // Other message types read only STATUS and TIMESTAMP, and the row gets
                            // a status and a date but no HLR details.
                            status = queryDeliveryStatus(messageId, phone);
                            try {
                                JSONObject reader = new JSONObject(status).getJSONObject(phone);
                                status = reader.getString("STATUS");
                                String tmp = reader.getString("TIMESTAMP");
                                if (tmp.equalsIgnoreCase("")) {
                                    tmp = "0";
                                }
                                long timestamp = Long.parseLong(tmp) * 1000;
                                Date time = new Date(timestamp);
                                date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(time);
                            } catch (JSONException e) {

                            }
                            // Here 1 means delivered, 2 undeliverable, 3 rejected and 4 expired.
                            // Each writes the row, posts its own notification text and ends the
                            // loop. Any other value, including "0" or an empty reply, waits for
                            // the next round.
                            if (status.equalsIgnoreCase("1")) {
                                service.database.updateStatusAndDate(rowId, service.getString(R.string.status_delivered), date);
                                showNotification(service.getString(R.string.message_delivered_1), String.format(service.getString(R.string.message_delivered_2), phone, contactName), notificationId);
                                break;
                            }
                            if (status.equalsIgnoreCase("2")) {
                                service.database.updateStatusAndDate(rowId, service.getString(R.string.status_undeliverable), date);
                                showNotification(service.getString(R.string.message_notdelivered_1), String.format(service.getString(R.string.message_notdelivered_2), phone, contactName), notificationId);
                                break;
                            }
                            if (status.equalsIgnoreCase("3")) {
                                service.database.updateStatusAndDate(rowId, service.getString(R.string.status_rejected), date);
                                showNotification(service.getString(R.string.message_spam_1), String.format(service.getString(R.string.message_spam_2), phone, contactName), notificationId);
                                break;
                            }
                            if (status.equalsIgnoreCase("4")) {
                                service.database.updateStatusAndDate(rowId, service.getString(R.string.status_expired), date);
                                showNotification(service.getString(R.string.message_expired_1), String.format(service.getString(R.string.message_expired_2), phone, contactName), notificationId);
                                break;
                            }
                        }
                    }
                } catch (InterruptedException ignore) {
                    // An interrupted sleep ends polling without writing any status.
                    stopService();
                    break;
                }
            }
        }

        // Reached after a final status, after an interrupt, or at once for an empty message id.
        stopService();
    }
}
