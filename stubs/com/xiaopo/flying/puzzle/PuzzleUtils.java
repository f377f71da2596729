// Stand-in for the puzzle library com.xiaopo.flying.puzzle (not served by any registry): only what this app calls.
package com.xiaopo.flying.puzzle;

import com.xiaopo.flying.puzzle.slant.SlantPuzzleLayout;
import com.xiaopo.flying.puzzle.straight.StraightPuzzleLayout;
import com.xiaopo.flying.puzzle.template.TemplatePuzzleLayout;

public class PuzzleUtils {
    // type 0: template; otherwise themes 0..1 straight, higher themes slant.
    public static PuzzleLayout getPuzzleLayout(int type, int pieceSize, int theme) {
        if (type == 0) return new TemplatePuzzleLayout(pieceSize, theme);
        return theme < 2 ? new StraightPuzzleLayout(pieceSize, theme) : new SlantPuzzleLayout(pieceSize, theme);
    }
}
