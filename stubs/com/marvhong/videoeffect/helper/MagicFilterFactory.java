// Stand-in for the video effects library's filter factory: the filter for the current filter type.
package com.marvhong.videoeffect.helper;

import com.marvhong.videoeffect.utils.ConfigUtils;

public final class MagicFilterFactory {

    public static MagicFilterType getFilter() {
        return ConfigUtils.getInstance().getMagicFilterType();
    }
}
