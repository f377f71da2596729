// Stand-in for the puzzle library com.xiaopo.flying.puzzle (not served by any registry): only what this app calls.
package com.xiaopo.flying.puzzle.slant;

import com.xiaopo.flying.puzzle.PuzzleLayout;

// Slant layout, simplified: grid rows whose cells alternate narrow and wide like a brick wall.
public class SlantPuzzleLayout extends PuzzleLayout {
    private final int theme;

    public SlantPuzzleLayout(int pieceSize, int theme) {
        this.theme = theme;
        int[] per = grid(pieceSize);
        float[][] w = new float[per.length][];
        for (int r = 0; r < per.length; r++) {
            w[r] = new float[per[r]];
            for (int c = 0; c < per[r]; c++) w[r][c] = (c + r + theme) % 2 == 0 ? 1f : 1.6f;
        }
        addRows(per, w, theme % 2 == 1);
    }

    public int getTheme() {
        return theme;
    }
}
