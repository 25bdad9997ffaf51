// Stand-in for the MagicShow library's crop window edges: each edge's current coordinate in view pixels.
package com.zero.magicshow.crop.a.a;

public enum a {
    LEFT, TOP, RIGHT, BOTTOM;

    private float coordinate;

    public float g() {
        return coordinate;
    }

    public void set(float coordinate) {
        this.coordinate = coordinate;
    }
}
