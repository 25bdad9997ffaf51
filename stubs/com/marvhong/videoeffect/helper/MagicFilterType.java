// Stand-in for the video effects library's filter type enum.
package com.marvhong.videoeffect.helper;

public enum MagicFilterType {
    NONE, GRAYSCALE, SEPIA, INVERT, WARM, COOL
}
