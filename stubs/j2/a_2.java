package j2;

/** Stand-in for the crystal-range-seekbar change listener under the obfuscated name the cutter and trimmer use. */
public interface a_2 extends seekbar.RangeChangeListener {
    void a(Number min, Number max);

    @Override
    default void onRangeChanged(Number min, Number max) {
        a(min, max);
    }
}
