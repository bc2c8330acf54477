package l5;

import com.google.firebase.database.a_2;

/** Stand-in for Firebase Realtime Database's ValueEventListener (obfuscated name). */
public interface d_2 {
    /** onCancelled. */
    void a(l5.a_2 error);

    /** onDataChange. */
    void b(a_2 snapshot);
}
