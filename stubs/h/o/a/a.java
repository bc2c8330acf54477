package h.o.a;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for AndroidX's LocalBroadcastManager (obfuscated h.o.a.a): broadcasts within the app.
 * The app registers no local receiver, so a broadcast reaches nobody.
 */
public class a {
    private static a instance;

    private a() {
    }

    /** getInstance. */
    public static synchronized a a(Context context) {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    /** sendBroadcast: true when a registered receiver matched (none can be registered here). */
    public boolean a(Intent intent) {
        return false;
    }
}
