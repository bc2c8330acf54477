package com.google.firebase;

import android.content.Context;

/** Stand-in for Firebase's FirebaseApp: the default app, made once. */
public class FirebaseApp {
    private static FirebaseApp app;

    private FirebaseApp() {
    }

    /** initializeApp: returns the default app. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (app == null) {
            app = new FirebaseApp();
        }
        return app;
    }
}
