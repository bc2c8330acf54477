package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Stand-in for Firebase Realtime Database's DatabaseReference (the root): the database is the JSON
 * file named by the environment variable FIREBASE_DB_JSON, default stubs/firebase-db.json.
 */
public class DatabaseReference {
    DatabaseReference() {
    }

    /** addListenerForSingleValueEvent: reads the file and delivers it once, on the main looper. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        String env = System.getenv("FIREBASE_DB_JSON");
        String path = env == null || env.isEmpty() ? "stubs/firebase-db.json" : env;
        Runnable delivery;
        try {
            Object tree = new JSONTokener(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).nextValue();
            delivery = () -> listener.onDataChange(new DataSnapshot(tree));
        } catch (IOException | JSONException | RuntimeException e) {
            String why = "Cannot read database file " + path + " (FIREBASE_DB_JSON): " + e;
            delivery = () -> listener.onCancelled(new DatabaseError(why));
        }
        new Handler(Looper.getMainLooper()).post(delivery);
    }
}
