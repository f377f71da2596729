// Stand-in for the magicshow library (not served by any registry): only what this app calls.
package com.zero.magicshow.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends View {
    public interface OnCheckStickerListener {
        void onStickerChecked(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Sticker current;
    private boolean locked;
    private boolean dragging;
    private float lastX, lastY;
    private OnCheckStickerListener listener;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        border.setColor(Color.WHITE);
    }

    void addSticker(Sticker sticker) {
        stickers.add(sticker);
        select(sticker);
    }

    public boolean hasNoSticker() {
        return stickers.isEmpty();
    }

    public Sticker getCurrentSticker() {
        return current;
    }

    public void setOnCheckStickerListener(OnCheckStickerListener listener) {
        this.listener = listener;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public Bitmap createBitmap() {
        Bitmap out = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        for (Sticker s : new ArrayList<>(stickers)) s.draw(c);
        return out;
    }

    private void select(Sticker sticker) {
        current = sticker;
        invalidate();
        if (listener != null) listener.onStickerChecked(sticker);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Sticker s : stickers) s.draw(canvas);
        if (locked || current == null) return;
        float[] p = current.getCorners();
        for (int n = 0; n < 8; n += 2) canvas.drawLine(p[n], p[n + 1], p[(n + 2) % 8], p[(n + 3) % 8], border);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (locked) return false;
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Sticker hit = null;
                for (int n = stickers.size() - 1; n >= 0 && hit == null; n--) {
                    if (stickers.get(n).contains(x, y)) hit = stickers.get(n);
                }
                dragging = hit != null;
                if (hit != null) {
                    stickers.remove(hit);
                    stickers.add(hit);
                    select(hit);
                } else if (current != null) {
                    current = null;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging && current != null) {
                    current.getMatrix().postTranslate(x - lastX, y - lastY);
                    invalidate();
                }
                break;
            default:
                dragging = false;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
