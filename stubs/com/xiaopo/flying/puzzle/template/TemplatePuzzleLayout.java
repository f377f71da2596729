// Stand-in for the puzzle library com.xiaopo.flying.puzzle (not served by any registry): only what this app calls.
package com.xiaopo.flying.puzzle.template;

import android.graphics.RectF;

import com.xiaopo.flying.puzzle.PuzzleLayout;

// Template layout: one large piece (top, or left for odd themes) and the rest in a strip beside it.
public class TemplatePuzzleLayout extends PuzzleLayout {
    public TemplatePuzzleLayout(int pieceSize, int theme) {
        boolean left = theme % 2 == 1;
        if (pieceSize < 2) {
            areas.add(new RectF(0, 0, 1, 1));
            return;
        }
        float big = 2f / 3;
        areas.add(left ? new RectF(0, 0, big, 1) : new RectF(0, 0, 1, big));
        int rest = pieceSize - 1;
        for (int i = 0; i < rest; i++) {
            float s = (float) i / rest, e = (float) (i + 1) / rest;
            areas.add(left ? new RectF(big, s, 1, e) : new RectF(s, big, e, 1));
        }
    }
}
