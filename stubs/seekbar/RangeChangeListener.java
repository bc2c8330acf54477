package seekbar;

/**
 * Stand-in for the crystal-range-seekbar library's change listener
 * (interfaces.OnRangeSeekbarChangeListener.valueChanged), under the fullest name the tree uses.
 * j2.a_2 and i.a.a.a.a extend it under the obfuscated names the cutter, trimmer and music screens use.
 */
public interface RangeChangeListener {

    /** Called with the selected range; CrystalRangeSeekbar reports both values as Long. */
    void onRangeChanged(Number min, Number max);
}
