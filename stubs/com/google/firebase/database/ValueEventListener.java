package com.google.firebase.database;

/** Stand-in for Firebase Realtime Database's ValueEventListener. */
public interface ValueEventListener {
    /** onCancelled. */
    void onCancelled(DatabaseError error);

    /** onDataChange. */
    void onDataChange(DataSnapshot snapshot);
}
