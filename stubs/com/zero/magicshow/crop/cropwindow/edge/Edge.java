// Stand-in for the MagicShow library's crop window edges: each edge's current coordinate in view pixels.
package com.zero.magicshow.crop.cropwindow.edge;

public enum Edge {
    LEFT, TOP, RIGHT, BOTTOM;

    private float coordinate;

    public float getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(float coordinate) {
        this.coordinate = coordinate;
    }
}
