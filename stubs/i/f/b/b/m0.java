package i.f.b.b;

/** Stand-in for ExoPlayer's ExoPlaybackException (obfuscated m0): the source could not be opened or played. */
public class m0 extends Exception {
    public m0(Throwable cause) {
        super(cause);
    }
}
