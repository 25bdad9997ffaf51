// Stand-in for the MagicShow library's filter model: what the filter list shows (the b_2 filter types).
package d.e.a.h.c.c;

public interface FilterModel {
}
