package i.a.a.a;

/** Stand-in for the crystal-range-seekbar change listener under the obfuscated name the music screen uses. */
public interface a extends seekbar.RangeChangeListener {
    void a(Number min, Number max);

    @Override
    default void onRangeChanged(Number min, Number max) {
        a(min, max);
    }
}
