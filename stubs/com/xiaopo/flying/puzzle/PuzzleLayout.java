// Stand-in for the puzzle library com.xiaopo.flying.puzzle (not served by any registry): only what this app calls.
package com.xiaopo.flying.puzzle;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

// Areas are rectangles in unit coordinates (0..1) of a square.
public abstract class PuzzleLayout {
    protected final List<RectF> areas = new ArrayList<>();

    public int getAreaCount() {
        return areas.size();
    }

    // Rows of cells, top to bottom; cell c of row r has width weights.get(r)[c] (normalised).
    protected void addRows(int[] perRow, float[][] weights, boolean columns) {
        for (int r = 0; r < perRow.length; r++) {
            float t = (float) r / perRow.length, b = (float) (r + 1) / perRow.length, sum = 0, x = 0;
            for (int c = 0; c < perRow[r]; c++) sum += weights == null ? 1 : weights[r][c];
            for (int c = 0; c < perRow[r]; c++) {
                float w = (weights == null ? 1 : weights[r][c]) / sum;
                areas.add(columns ? new RectF(t, x, b, x + w) : new RectF(x, t, x + w, b));
                x += w;
            }
        }
    }

    protected static int[] grid(int n) {
        int cols = (int) Math.ceil(Math.sqrt(n)), rows = (n + cols - 1) / cols;
        int[] per = new int[rows];
        for (int r = 0; r < rows; r++) per[r] = n / rows + (r < n % rows ? 1 : 0);
        return per;
    }
}
