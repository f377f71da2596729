// Stand-in for the puzzle library com.xiaopo.flying.puzzle (not served by any registry): only what this app calls.
package com.xiaopo.flying.puzzle.straight;

import com.xiaopo.flying.puzzle.PuzzleLayout;

// Straight layout: a grid chosen from the piece count; odd themes lay the grid out in columns.
public class StraightPuzzleLayout extends PuzzleLayout {
    private final int theme;

    public StraightPuzzleLayout(int pieceSize, int theme) {
        this.theme = theme;
        addRows(grid(pieceSize), null, theme % 2 == 1);
    }

    public int getTheme() {
        return theme;
    }
}
