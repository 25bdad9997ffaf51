// Stand-in for the MagicShow library's filter list: the filters offered to pick from.
package com.zero.magicshow.core.filter.utils;

public final class MagicFilterList {

    public static final FilterModel[] FILTERS = {
            MagicFilterType.NONE,
            MagicFilterType.GRAYSCALE,
            MagicFilterType.SEPIA,
            MagicFilterType.INVERT,
            MagicFilterType.WARM,
            MagicFilterType.COOL
    };
}
