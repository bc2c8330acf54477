package androidx.localbroadcastmanager.content;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for AndroidX's LocalBroadcastManager: broadcasts within the app.
 * The app registers no local receiver, so a broadcast reaches nobody.
 */
public class LocalBroadcastManager {
    private static LocalBroadcastManager instance;

    private LocalBroadcastManager() {
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalBroadcastManager();
        }
        return instance;
    }

    /** True when a registered receiver matched (none can be registered here). */
    public boolean sendBroadcast(Intent intent) {
        return false;
    }
}
