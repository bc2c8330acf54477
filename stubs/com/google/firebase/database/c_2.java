package com.google.firebase.database;

/** Stand-in for Firebase Realtime Database's FirebaseDatabase (obfuscated name). */
public class c_2 {
    private static final c_2 INSTANCE = new c_2();

    private c_2() {
    }

    /** getInstance. */
    public static c_2 b() {
        return INSTANCE;
    }

    /** getReference: the root. */
    public DatabaseReference e() {
        return new DatabaseReference();
    }
}
