// Stand-in for the magicshow library (not served by any registry): only what this app calls.
package com.zero.magicshow.matting;

import java.util.Arrays;
import java.util.List;

public class MattingMode {
    private static final List<MattingMode> MODES = Arrays.asList(new MattingMode(0, "橡皮擦"), new MattingMode(1, "画笔"), new MattingMode(60, "粗画笔"), new MattingMode(15, "细画笔"));
    private final int value;
    private final String name;

    private MattingMode(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public static List<MattingMode> getModes() {
        return MODES;
    }
}
