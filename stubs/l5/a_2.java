package l5;

/** Stand-in for Firebase Realtime Database's DatabaseError (obfuscated name). */
public class a_2 {
    private final String message;

    public a_2(String message) {
        this.message = message;
    }

    /** getMessage. */
    public String g() {
        return message;
    }
}
