// Stand-in for the magicshow library (not served by any registry): only what this app calls.
package g.e.a.k.b;

import com.zero.magicshow.core.filter.utils.MagicFilterType;

public class a {
    public static final MagicFilterType[] a = MagicFilterType.values();
}
