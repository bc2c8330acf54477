package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/** Stand-in for AndroidX Core's NotificationCompat (obfuscated h_2). */
public class h_2 {

    /** NotificationCompat.Builder: the framework's Notification.Builder on a channel. */
    public static class c {
        private final Notification.Builder builder;

        public c(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        /** setContentTitle. */
        public c b(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** setSmallIcon. */
        public c b(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** setPriority (used before channels; the channel's importance rules now). */
        @SuppressWarnings("deprecation")
        public c a(int priority) {
            builder.setPriority(priority);
            return this;
        }

        /** setContentIntent. */
        public c a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** setAutoCancel. */
        public c a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** setProgress. */
        public c a(int max, int progress, boolean indeterminate) {
            builder.setProgress(max, progress, indeterminate);
            return this;
        }

        /** setContentText. */
        public c a(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** build. */
        public Notification a() {
            return builder.build();
        }
    }
}
