/*
 * Immutable entry that pairs a drawable, a Chinese display name and a MagicFilterType from the
 * video effect library; getModels builds the fixed list of six choices.
 */
package com.taltazo.giff.makee.entity;

import com.marvhong.videoeffect.helper.MagicFilterType;
import com.taltazo.giff.makee.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A video filter entry: its icon, name and the effect type it selects.
 */
public class VideoFilterModel {

    private final int icon;
    private final String name;
    private final MagicFilterType type;

    public VideoFilterModel(int icon, String name, MagicFilterType type) {
        this.icon = icon;
        this.name = name;
        this.type = type;
    }

    /**
     * Position 0 is no filter.
     */
    public static List<VideoFilterModel> getModels() {
        // Returns a new list on every call, so a caller can change its copy without affecting
        // others; an adapter position maps to the filter at the same index.
        List<VideoFilterModel> models = new ArrayList<>();
        // The order here is the order shown, so inserting an entry above another shifts every
        // saved index below it.
        models.add(new VideoFilterModel(R.drawable.ic_filter_none, "原图", MagicFilterType.NONE));
        models.add(new VideoFilterModel(R.drawable.ic_filter_gray, "黑白", MagicFilterType.GRAYSCALE));
        models.add(new VideoFilterModel(R.drawable.ic_filter_sepia, "怀旧", MagicFilterType.SEPIA));
        models.add(new VideoFilterModel(R.drawable.ic_filter_invert, "反色", MagicFilterType.INVERT));
        models.add(new VideoFilterModel(R.drawable.ic_filter_warm, "暖色", MagicFilterType.WARM));
        models.add(new VideoFilterModel(R.drawable.ic_filter_cool, "冷色", MagicFilterType.COOL));
        return models;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public MagicFilterType getType() {
        return type;
    }
}
