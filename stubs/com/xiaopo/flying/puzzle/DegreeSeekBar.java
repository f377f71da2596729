// Stand-in for the puzzle library com.xiaopo.flying.puzzle (not served by any registry): only what this app calls.
package com.xiaopo.flying.puzzle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

// A tick wheel: the ticks follow the finger, so dragging left raises the value (one unit per tick gap).
public class DegreeSeekBar extends View {
    public interface ScrollingListener {
        void onScrollStart();

        void onScrollEnd();

        void onScroll(int degrees);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float gap = 10 * getResources().getDisplayMetrics().density;
    private int min = -45, max = 45, current, startValue;
    private float startX;
    private ScrollingListener listener;

    public DegreeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    public void setCurrentDegrees(int degrees) {
        current = degrees;
        invalidate();
    }

    public void setDegreeRange(int min, int max) {
        this.min = min;
        this.max = max;
        current = Math.max(min, Math.min(max, current));
        invalidate();
    }

    public void setScrollingListener(ScrollingListener l) {
        listener = l;
    }

    @Override
    protected void onMeasure(int w, int h) {
        setMeasuredDimension(getDefaultSize(0, w), resolveSize((int) (gap * 5), h));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, base = getHeight() * 0.9f, tall = getHeight() * 0.4f;
        paint.setStrokeWidth(gap / 5);
        paint.setColor(Color.GRAY);
        for (int v = min; v <= max; v++) {
            float x = cx + (v - current) * gap;
            if (x >= 0 && x <= getWidth()) canvas.drawLine(x, base, x, base - (v % 5 == 0 ? tall : tall / 2), paint);
        }
        paint.setColor(0xFFFE8431);
        canvas.drawLine(cx, base, cx, base - tall * 1.2f, paint);
        canvas.drawText(String.valueOf(current), cx, base - tall * 1.3f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = e.getX();
                startValue = current;
                if (listener != null) listener.onScrollStart();
                break;
            case MotionEvent.ACTION_MOVE:
                int v = Math.max(min, Math.min(max, startValue + Math.round((startX - e.getX()) / gap)));
                if (v != current) {
                    current = v;
                    invalidate();
                    if (listener != null) listener.onScroll(v);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onScrollEnd();
                break;
        }
        return true;
    }
}
