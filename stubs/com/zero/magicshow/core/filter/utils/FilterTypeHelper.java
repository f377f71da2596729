// Stand-in for the magicshow library (not served by any registry): only what this app calls.
package com.zero.magicshow.core.filter.utils;

public class FilterTypeHelper {
    private static final String[] NAMES = {"原图", "暖色", "冷色", "怀旧", "黑白", "明亮", "鲜艳", "淡雅", "反色"};
    private static final int[] COLORS = {android.R.color.white, android.R.color.holo_orange_light,
            android.R.color.holo_blue_light, android.R.color.holo_orange_dark, android.R.color.darker_gray,
            android.R.color.holo_green_light, android.R.color.holo_red_light, android.R.color.holo_purple,
            android.R.color.black};

    public static String getName(MagicFilterType type) {
        return NAMES[type.ordinal()];
    }

    public static int getThumbnail(MagicFilterType type) {
        return COLORS[type.ordinal()];
    }
}
