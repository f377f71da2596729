// Stand-in for the puzzle library com.xiaopo.flying.puzzle (not served by any registry): only what this app calls.
package com.xiaopo.flying.puzzle;

import com.xiaopo.flying.puzzle.straight.StraightPuzzleLayout;

public class PuzzleLayouts {
    // The default layout offered for nine pictures: a 3 x 3 straight grid, theme 0.
    public static PuzzleLayout getDefaultLayout() {
        return new StraightPuzzleLayout(9, 0);
    }
}
