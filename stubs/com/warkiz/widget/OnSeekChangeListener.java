package com.warkiz.widget;

/** Stand-in for IndicatorSeekBar's OnSeekChangeListener: the seek bar's callbacks. */
public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
