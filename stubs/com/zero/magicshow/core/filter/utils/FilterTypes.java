// Stand-in for the magicshow library (not served by any registry): only what this app calls.
package com.zero.magicshow.core.filter.utils;

public class FilterTypes {
    public static final MagicFilterType[] ALL = MagicFilterType.values();
}
