package seekbar;

/**
 * Stand-in for the crystal-range-seekbar library's change listener
 * (interfaces.OnRangeSeekbarChangeListener.valueChanged), under the fullest name the tree uses.
 * The obfuscated j2.a_2.a and i.a.a.a.a.a callers point here.
 */
public interface RangeChangeListener {

    /** Called with the selected range; CrystalRangeSeekbar reports both values as Long. */
    void onRangeChanged(Number min, Number max);
}
