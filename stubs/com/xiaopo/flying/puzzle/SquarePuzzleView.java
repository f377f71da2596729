// Stand-in for the puzzle library com.xiaopo.flying.puzzle (not served by any registry): only what this app calls.
package com.xiaopo.flying.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SquarePuzzleView extends View {
    private static class Piece {
        Bitmap bitmap;
        final Matrix turn = new Matrix();
        float dx, dy;

        Piece(Bitmap b) {
            bitmap = b;
        }
    }

    private PuzzleLayout layout;
    private final List<Piece> pieces = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int selected = -1, lineSize = 4, lineColor, selectedLineColor, handleBarColor;
    private boolean touchEnable, needDrawLine, needDrawOuterLine;
    private float piecePadding, pieceRadian, lastX, lastY;

    public SquarePuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int w, int h) {
        super.onMeasure(w, h);
        int s = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(s, s);
    }

    public void setPuzzleLayout(PuzzleLayout layout) {
        this.layout = layout;
        pieces.clear();
        selected = -1;
        invalidate();
    }

    public void setTouchEnable(boolean b) { touchEnable = b; }

    public void setNeedDrawLine(boolean b) { needDrawLine = b; invalidate(); }

    public void setNeedDrawOuterLine(boolean b) { needDrawOuterLine = b; invalidate(); }

    public int getLineSize() { return lineSize; }

    public void setLineSize(int s) { lineSize = s; invalidate(); }

    public void setLineColor(int c) { lineColor = c; invalidate(); }

    public void setSelectedLineColor(int c) { selectedLineColor = c; invalidate(); }

    public void setHandleBarColor(int c) { handleBarColor = c; invalidate(); }

    // Changes show at once; there are no transition animations.
    public void setAnimateDuration(int d) {}

    public void setPiecePadding(float p) { piecePadding = p; invalidate(); }

    public float getPieceRadian() { return pieceRadian; }

    public void setPieceRadian(float r) { pieceRadian = r; invalidate(); }

    public boolean isNeedDrawLine() { return needDrawLine; }

    public void clearHandling() { selected = -1; invalidate(); }

    public void addPieces(List<Bitmap> bitmaps) {
        for (Bitmap b : bitmaps) if (layout != null && pieces.size() < layout.getAreaCount()) pieces.add(new Piece(b));
        invalidate();
    }

    public void replace(Bitmap bitmap, String path) {
        if (selected >= 0) pieces.set(selected, new Piece(bitmap));
        invalidate();
    }

    public void rotate(float degrees) {
        if (selected >= 0) pieces.get(selected).turn.postRotate(degrees);
        invalidate();
    }

    public void flipHorizontally() {
        if (selected >= 0) pieces.get(selected).turn.postScale(-1, 1);
        invalidate();
    }

    public void flipVertically() {
        if (selected >= 0) pieces.get(selected).turn.postScale(1, -1);
        invalidate();
    }

    private RectF rectOf(int i) {
        RectF a = layout.areas.get(i), r = new RectF();
        int s = getWidth();
        r.set(a.left * s, a.top * s, a.right * s, a.bottom * s);
        r.inset(piecePadding / 2, piecePadding / 2);
        return r;
    }

    // Centre-crops the (turned) picture into the area, keeping the drag offset within the picture.
    private Matrix matrixOf(Piece p, RectF r) {
        Matrix m = new Matrix();
        m.setTranslate(-p.bitmap.getWidth() / 2f, -p.bitmap.getHeight() / 2f);
        m.postConcat(p.turn);
        RectF b = new RectF(0, 0, p.bitmap.getWidth(), p.bitmap.getHeight());
        m.mapRect(b);
        float sc = Math.max(r.width() / b.width(), r.height() / b.height());
        float mx = (b.width() * sc - r.width()) / 2, my = (b.height() * sc - r.height()) / 2;
        p.dx = Math.max(-mx, Math.min(mx, p.dx));
        p.dy = Math.max(-my, Math.min(my, p.dy));
        m.postScale(sc, sc);
        m.postTranslate(r.centerX() + p.dx, r.centerY() + p.dy);
        return m;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layout == null) return;
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < pieces.size(); i++) {
            RectF r = rectOf(i);
            Path clip = new Path();
            clip.addRoundRect(r, pieceRadian, pieceRadian, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clip);
            canvas.drawBitmap(pieces.get(i).bitmap, matrixOf(pieces.get(i), r), bitmapPaint);
            canvas.restore();
        }
        int s = getWidth();
        paint.setStrokeWidth(lineSize);
        paint.setColor(lineColor);
        if (needDrawLine) {
            for (RectF a : layout.areas) {
                float l = a.left * s, t = a.top * s, rt = a.right * s, b = a.bottom * s;
                if (a.left > 0) canvas.drawLine(l, t, l, b, paint);
                if (a.top > 0) canvas.drawLine(l, t, rt, t, paint);
                if (a.right < 1) canvas.drawLine(rt, t, rt, b, paint);
                if (a.bottom < 1) canvas.drawLine(l, b, rt, b, paint);
            }
        }
        if (needDrawOuterLine) canvas.drawRect(lineSize / 2f, lineSize / 2f, s - lineSize / 2f, s - lineSize / 2f, paint);
        if (selected >= 0) {
            RectF r = rectOf(selected);
            paint.setStrokeWidth(Math.max(lineSize, 2));
            paint.setColor(selectedLineColor);
            canvas.drawRoundRect(r, pieceRadian, pieceRadian, paint);
            float h = Math.min(r.width(), r.height()) / 8;
            paint.setColor(handleBarColor);
            paint.setStrokeWidth(Math.max(lineSize, 2) * 2);
            canvas.drawLine(r.centerX() - h, r.top, r.centerX() + h, r.top, paint);
            canvas.drawLine(r.centerX() - h, r.bottom, r.centerX() + h, r.bottom, paint);
            canvas.drawLine(r.left, r.centerY() - h, r.left, r.centerY() + h, paint);
            canvas.drawLine(r.right, r.centerY() - h, r.right, r.centerY() + h, paint);
        }
    }

    /**
     * Touch in this stub only selects the piece under the finger and drags its picture within its
     * area, unlike the library's view, which also zooms pieces with two fingers, swaps pieces and
     * lets the lines between areas be dragged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!touchEnable || layout == null) return false;
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            selected = -1;
            for (int i = 0; i < pieces.size(); i++) if (rectOf(i).contains(e.getX(), e.getY())) selected = i;
        } else if (e.getAction() == MotionEvent.ACTION_MOVE && selected >= 0) {
            Piece p = pieces.get(selected);
            p.dx += e.getX() - lastX;
            p.dy += e.getY() - lastY;
        }
        lastX = e.getX();
        lastY = e.getY();
        invalidate();
        return true;
    }
}
