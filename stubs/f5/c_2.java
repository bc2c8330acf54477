package f5;

import android.content.Context;

/** Stand-in for Firebase's FirebaseApp (obfuscated name): the default app, made once. */
public class c_2 {
    private static c_2 app;

    private c_2() {
    }

    /** initializeApp: returns the default app. */
    public static synchronized c_2 p(Context context) {
        if (app == null) {
            app = new c_2();
        }
        return app;
    }
}
