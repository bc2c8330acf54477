package com.google.firebase.database;

/** Stand-in for Firebase Realtime Database's FirebaseDatabase. */
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** getReference: the root. */
    public DatabaseReference getReference() {
        return new DatabaseReference();
    }
}
