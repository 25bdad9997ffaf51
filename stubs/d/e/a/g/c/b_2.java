// Stand-in for the MagicShow library's filter list: the filters offered to pick from.
package d.e.a.g.c;

import d.e.a.h.c.c.FilterModel;

public final class b_2 {

    public static final FilterModel[] a = {
            d.e.a.h.c.c.b_2.NONE,
            d.e.a.h.c.c.b_2.GRAYSCALE,
            d.e.a.h.c.c.b_2.SEPIA,
            d.e.a.h.c.c.b_2.INVERT,
            d.e.a.h.c.c.b_2.WARM,
            d.e.a.h.c.c.b_2.COOL
    };
}
