// Stand-in for the MagicShow library's filter type enum.
package com.zero.magicshow.core.filter.utils;

public enum MagicFilterType implements FilterModel {
    NONE, IMAGE_ADJUST, CONTRAST, SATURATION, SHARPEN, BRIGHTNESS, HUE, GRAYSCALE, SEPIA, INVERT, WARM, COOL
}
