package i.f.b.b;

/** Stand-in for ExoPlayer's Player (obfuscated h1): its event listener. States: 1 idle, 2 buffering, 3 ready, 4 ended. */
public interface h1 {
    /** Player.EventListener; every method has an empty default. */
    interface a {
        /** onPlayerStateChanged(playWhenReady, playbackState). */
        default void a(boolean playWhenReady, int playbackState) {
        }

        /** onPlayerError. */
        default void a(m0 error) {
        }
    }
}
