// Stand-in for the MagicShow library's filter helper: each filter's name and icon.
package com.zero.magicshow.core.filter.utils;

import com.taltazo.giff.makee.R;

public final class FilterHelper {

    public static String getName(FilterModel model) {
        switch ((MagicFilterType) model) {
            case GRAYSCALE:
                return "黑白";
            case SEPIA:
                return "怀旧";
            case INVERT:
                return "反色";
            case WARM:
                return "暖色";
            case COOL:
                return "冷色";
            default:
                return "原图";
        }
    }

    public static int getIcon(FilterModel model) {
        switch ((MagicFilterType) model) {
            case GRAYSCALE:
                return R.drawable.ic_filter_gray;
            case SEPIA:
                return R.drawable.ic_filter_sepia;
            case INVERT:
                return R.drawable.ic_filter_invert;
            case WARM:
                return R.drawable.ic_filter_warm;
            case COOL:
                return R.drawable.ic_filter_cool;
            default:
                return R.drawable.ic_filter_none;
        }
    }
}
