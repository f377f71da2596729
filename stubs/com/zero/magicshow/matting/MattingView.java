// Stand-in for the magicshow library (not served by any registry): only what this app calls.
package com.zero.magicshow.matting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MattingView extends View {
    public interface OnActionListener {
        void onAction();
    }

    private static final int IDLE = -1, ERASE = 0, PAINT = 1;
    private static final int TINT = Color.rgb(236, 64, 180);

    private static class Stroke {
        final Path path = new Path();
        final float width;
        final boolean erase;

        Stroke(float width, boolean erase) {
            this.width = width;
            this.erase = erase;
        }
    }

    private final List<Stroke> history = new ArrayList<>();
    private int applied;
    private Stroke current;
    private Bitmap bitmap, mask;
    private int mode = IDLE;
    private float width = 40;
    private final Matrix matrix = new Matrix(), inverse = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private OnActionListener listener;

    public MattingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        history.clear();
        applied = 0;
        current = null;
        invalidate();
    }

    public void setPaintMode() {
        mode = PAINT;
    }

    public void setEraseMode() {
        mode = ERASE;
    }

    public void setPaintWidth(int w) {
        width = w;
        mode = PAINT;
    }

    public void clearMode() {
        mode = IDLE;
        current = null;
        invalidate();
    }

    public boolean isIdle() {
        return mode == IDLE;
    }

    public void undo() {
        if (!canUndo()) return;
        applied--;
        redrawMask();
        notifyAction();
    }

    public void redo() {
        if (!canRedo()) return;
        drawStroke(history.get(applied++));
        invalidate();
        notifyAction();
    }

    public boolean canUndo() {
        return applied > 0;
    }

    public boolean canRedo() {
        return applied < history.size();
    }

    public boolean hasPaintedArea() {
        for (int n = 0; n < applied; n++) if (!history.get(n).erase) return true;
        return false;
    }

    public Bitmap getMattingImage() {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        c.drawBitmap(mask, 0, 0, null);
        Paint p = new Paint();
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(bitmap, 0, 0, p);
        return out;
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public void release() {
        if (mask != null) mask.recycle();
        mask = null;
        bitmap = null;
        history.clear();
        applied = 0;
        current = null;
        listener = null;
    }

    private void notifyAction() {
        if (listener != null) listener.onAction();
    }

    private static Paint strokePaint(Stroke s) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeWidth(s.width);
        p.setColor(TINT);
        if (s.erase) p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        return p;
    }

    private void drawStroke(Stroke s) {
        new Canvas(mask).drawPath(s.path, strokePaint(s));
    }

    private void redrawMask() {
        mask.eraseColor(Color.TRANSPARENT);
        for (int n = 0; n < applied; n++) drawStroke(history.get(n));
        invalidate();
    }

    private void updateMatrix() {
        float s = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        matrix.setScale(s, s);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * s) / 2, (getHeight() - bitmap.getHeight() * s) / 2);
        matrix.invert(inverse);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || mask == null) return;
        updateMatrix();
        canvas.save();
        canvas.concat(matrix);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        canvas.saveLayerAlpha(0, 0, bitmap.getWidth(), bitmap.getHeight(), 120);
        canvas.drawBitmap(mask, 0, 0, null);
        if (current != null) canvas.drawPath(current.path, strokePaint(current));
        canvas.restore();
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || mask == null || mode == IDLE) return false;
        updateMatrix();
        float[] pt = {event.getX(), event.getY()};
        inverse.mapPoints(pt);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke(width, mode == ERASE);
                current.path.moveTo(pt[0], pt[1]);
                current.path.lineTo(pt[0] + 0.1f, pt[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) current.path.lineTo(pt[0], pt[1]);
                break;
            case MotionEvent.ACTION_UP:
                if (current == null) break;
                current.path.lineTo(pt[0], pt[1]);
                while (history.size() > applied) history.remove(history.size() - 1);
                history.add(current);
                drawStroke(current);
                applied++;
                current = null;
                notifyAction();
                break;
            case MotionEvent.ACTION_CANCEL:
                current = null;
                break;
        }
        invalidate();
        return true;
    }
}
