// Stand-in for the video effects library's filter factory: the filter for the current filter type.
package com.marvhong.videoeffect.h;

public final class a {

    public static b_2 c() {
        return com.marvhong.videoeffect.j.a.a().b();
    }
}
