package com.taltazo.giff.makee.entity;

import com.marvhong.videoeffect.h.b_2;
import com.taltazo.giff.makee.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A video filter entry: its icon, name and the effect type it selects.
 */
public class VideoFilterModel {

    private final int icon;
    private final String name;
    private final b_2 type;

    public VideoFilterModel(int icon, String name, b_2 type) {
        this.icon = icon;
        this.name = name;
        this.type = type;
    }

    /**
     * Position 0 is no filter.
     */
    public static List<VideoFilterModel> getModels() {
        List<VideoFilterModel> models = new ArrayList<>();
        models.add(new VideoFilterModel(R.drawable.ic_filter_none, "原图", b_2.NONE));
        models.add(new VideoFilterModel(R.drawable.ic_filter_gray, "黑白", b_2.GRAYSCALE));
        models.add(new VideoFilterModel(R.drawable.ic_filter_sepia, "怀旧", b_2.SEPIA));
        models.add(new VideoFilterModel(R.drawable.ic_filter_invert, "反色", b_2.INVERT));
        models.add(new VideoFilterModel(R.drawable.ic_filter_warm, "暖色", b_2.WARM));
        models.add(new VideoFilterModel(R.drawable.ic_filter_cool, "冷色", b_2.COOL));
        return models;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public b_2 getType() {
        return type;
    }
}
