/*
 * Immutable value holding two drawable ids and a ratio pair. The no-crop entry in PresetLists
 * carries 0:0, so x and y can both be zero.
 */
package com.taltazo.giff.makee.entity;

/**
 * A crop ratio entry: its icons and the x:y ratio it locks the crop frame to.
 */
public class CanvasCropModel {

    private final int icon;
    private final int checkIcon;
    private final int x;
    private final int y;

    public CanvasCropModel(int icon, int checkIcon, int x, int y) {
        this.icon = icon;
        this.checkIcon = checkIcon;
        this.x = x;
        this.y = y;
    }

    public int getIcon() {
        return icon;
    }

    public int getCheckIcon() {
        return checkIcon;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
