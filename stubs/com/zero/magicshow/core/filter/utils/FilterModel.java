// Stand-in for the MagicShow library's filter model: what the filter list shows (the MagicFilterType values).
package com.zero.magicshow.core.filter.utils;

public interface FilterModel {
}
