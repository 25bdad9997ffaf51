// Stand-in for the MagicShow library's filter type enum.
package d.e.a.h.c.c;

public enum b_2 implements FilterModel {
    NONE, IMAGE_ADJUST, CONTRAST, SATURATION, SHARPEN, BRIGHTNESS, HUE, GRAYSCALE, SEPIA, INVERT, WARM, COOL
}
