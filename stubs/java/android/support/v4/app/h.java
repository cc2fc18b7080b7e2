/*
 * Stand-in for the support library's notification builder, under the short names
 * that the app calls; it hands each call on to android.app.Notification.Builder.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class h {
    private final Context context;
    private final Notification.Builder builder;

    public h(Context context) {
        this.context = context;
        builder = new Notification.Builder(context);
    }

    /** The small icon: the app's own. */
    public h aux() {
        builder.setSmallIcon(context.getApplicationInfo().icon);
        return this;
    }

    /** The default sound and lights. */
    public h Aux() {
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
        return this;
    }

    /** Shown as a status report. */
    public h aUx() {
        builder.setCategory(Notification.CATEGORY_STATUS);
        return this;
    }

    public h aUx(String ticker) {
        builder.setTicker(ticker);
        return this;
    }

    public h Aux(String text) {
        builder.setContentText(text);
        return this;
    }

    public h aux(PendingIntent intent) {
        builder.setContentIntent(intent);
        return this;
    }

    public h aux(long when) {
        builder.setWhen(when);
        return this;
    }

    public h aux(i style) {
        builder.setStyle(style.style);
        return this;
    }

    public h aux(String title) {
        builder.setContentTitle(title);
        return this;
    }

    public Notification AUx() {
        return builder.build();
    }
}
