package i.f.b.b.g2;

/** Stand-in for ExoPlayer's DefaultTrackSelector (obfuscated g2.f): the stand-in player plays the one video and audio track there is. */
public class f {
}
