// Stand-in for the RangeSeekBar library's thumb: its value and the text shown above it.
package com.jaygoo.widget;

public class SeekBar {

    float value;
    String indicator = "";

    // The thumb's current value.
    public float getProgress() {
        return value;
    }

    // Sets the text shown above the thumb.
    public void setIndicatorText(String text) {
        indicator = text;
    }
}
