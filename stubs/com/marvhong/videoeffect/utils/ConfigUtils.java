// Stand-in for the video effects library's holder of the current filter type.
package com.marvhong.videoeffect.utils;

import com.marvhong.videoeffect.helper.MagicFilterType;

public final class ConfigUtils {

    private static final ConfigUtils INSTANCE = new ConfigUtils();
    private MagicFilterType type = MagicFilterType.NONE;

    public static ConfigUtils getInstance() {
        return INSTANCE;
    }

    public void setMagicFilterType(MagicFilterType type) {
        this.type = type;
    }

    public MagicFilterType getMagicFilterType() {
        return type;
    }
}
