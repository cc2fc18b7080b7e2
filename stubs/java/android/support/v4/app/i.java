/*
 * Stand-in for the support library's big-text notification style, under the short
 * names that the app calls; it hands on to android.app.Notification.BigTextStyle.
 */
package android.support.v4.app;

import android.app.Notification;

public class i {
    final Notification.BigTextStyle style = new Notification.BigTextStyle();

    public i aux(String title) {
        style.setBigContentTitle(title);
        return this;
    }

    public i Aux(String text) {
        style.bigText(text);
        return this;
    }
}
