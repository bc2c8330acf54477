package com.crystal.crystalrangeseekbar.interfaces;

/** Stand-in for the crystal-range-seekbar library's change listener. */
public interface OnRangeSeekbarChangeListener {

    /** Called with the selected range; CrystalRangeSeekbar reports both values as Long. */
    void valueChanged(Number minValue, Number maxValue);
}
