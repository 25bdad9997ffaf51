// Stand-in for the video effects library's holder of the current filter type.
package com.marvhong.videoeffect.j;

import com.marvhong.videoeffect.h.b_2;

public final class a {

    private static final a INSTANCE = new a();
    private b_2 type = b_2.NONE;

    public static a a() {
        return INSTANCE;
    }

    public void c(b_2 type) {
        this.type = type;
    }

    public b_2 b() {
        return type;
    }
}
