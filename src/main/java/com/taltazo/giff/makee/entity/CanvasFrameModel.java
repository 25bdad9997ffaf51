/*
 * Immutable pair of drawable ids; PresetLists gives its no-frame entry a bigIcon of 0.
 */
package com.taltazo.giff.makee.entity;

/**
 * A frame entry: the small icon in the list and the big drawable laid over the canvas.
 */
public class CanvasFrameModel {

    private final int icon;
    private final int bigIcon;

    public CanvasFrameModel(int icon, int bigIcon) {
        this.icon = icon;
        this.bigIcon = bigIcon;
    }

    public int getIcon() {
        return icon;
    }

    public int getBigIcon() {
        return bigIcon;
    }
}
