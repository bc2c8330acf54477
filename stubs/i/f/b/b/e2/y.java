package i.f.b.b.e2;

/** Stand-in for ExoPlayer's MediaSource (obfuscated e2.y): what a player prepares. */
public interface y {
}
