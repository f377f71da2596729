// Stand-in for the magicshow library (not served by any registry): only what this app calls.
package g.e.a.m;

import java.util.Arrays;
import java.util.List;

public class a {
    private static final List<a> MODES = Arrays.asList(new a(0, "橡皮擦"), new a(1, "画笔"), new a(60, "粗画笔"), new a(15, "细画笔"));
    private final int value;
    private final String name;

    private a(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int a() {
        return value;
    }

    public String b() {
        return name;
    }

    public static List<a> c() {
        return MODES;
    }
}
