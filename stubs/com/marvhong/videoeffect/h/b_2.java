// Stand-in for the video effects library's filter type enum.
package com.marvhong.videoeffect.h;

public enum b_2 {
    NONE, GRAYSCALE, SEPIA, INVERT, WARM, COOL
}
