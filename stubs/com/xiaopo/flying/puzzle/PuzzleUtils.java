// Stand-in for the puzzle library com.xiaopo.flying.puzzle (not served by any registry): only what this app calls.
package com.xiaopo.flying.puzzle;

import com.xiaopo.flying.puzzle.i.a.a;
import com.xiaopo.flying.puzzle.i.b.e_2;
import com.xiaopo.flying.puzzle.j.d_2;

public class PuzzleUtils {
    // type 0: template; otherwise themes 0..1 straight, higher themes slant.
    public static PuzzleLayout getPuzzleLayout(int type, int pieceSize, int theme) {
        if (type == 0) return new d_2(pieceSize, theme);
        return theme < 2 ? new a(pieceSize, theme) : new e_2(pieceSize, theme);
    }
}
