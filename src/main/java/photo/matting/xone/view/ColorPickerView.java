/*
 * A horizontal color strip with two modes. In the default hue-bar mode, a 0 to 1 position along
 * the bar becomes a color by blending neighbouring hue stops. After setColors, the strip becomes a
 * row of fixed swatches and a touch selects one cell. Each touch point goes through pick, which
 * updates the position or the index, redraws, and tells the listener only when the resulting color
 * differs. Start and stop tracking callbacks bracket every gesture.
 */
package photo.matting.xone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    public interface OnColorPickerChangeListener {
        void onColorChanged(ColorPickerView view, int color);

        void onStartTrackingTouch(ColorPickerView view);

        void onStopTrackingTouch(ColorPickerView view);
    }

    /**
     * These stops are both drawn as the gradient and used by hueAt, so the drawn bar and the
     * picked color agree; the first and last stops are equal, so the bar wraps.
     */
    private static final int[] HUES = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Null while in hue-bar mode.
     */
    private int[] swatches;
    /**
     * Stays -1 until setColors picks a cell, then serves as an index into swatches.
     */
    private int selected = -1;
    /**
     * Fraction along the hue bar, kept within 0 to 1 by pick.
     */
    private float position;
    private OnColorPickerChangeListener listener;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 切换为色块模式，选中的序号保留
    public void setColors(int... colors) {
        swatches = colors;
        if (selected < 0) {
            // The first call selects the middle cell, e.g. index 2 of five colors.
            selected = colors.length / 2;
        }
        // Clamps an index kept from a longer earlier list, e.g. 4 becomes 2 for three colors.
        selected = Math.min(selected, colors.length - 1);
        invalidate();
    }

    public int getColor() {
        return swatches != null ? swatches[selected] : hueAt(position);
    }

    public void setOnColorPickerChangeListener(OnColorPickerChangeListener listener) {
        this.listener = listener;
    }

    private static int hueAt(float f) {
        // Scales to the six segments between stops; e.g. f = 0.5 gives s = 3.0, i = 3, t = 0,
        // which is exactly the fourth stop.
        float s = f * (HUES.length - 1);
        // Capped at the last segment, so f = 1 gives i = 5 and t = 1 and reads no stop past the
        // end.
        int i = Math.min((int) s, HUES.length - 2);
        float t = s - i;
        int a = HUES[i], b = HUES[i + 1];
        return Color.rgb(mix(Color.red(a), Color.red(b), t), mix(Color.green(a), Color.green(b), t),
                mix(Color.blue(a), Color.blue(b), t));
    }

    private static int mix(int a, int b, float t) {
        // Linear blend of one channel, rounded: t = 0 gives a and t = 1 gives b.
        return Math.round(a + (b - a) * t);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred height is 36dp, limited by the parent's spec; the width takes whatever
        // size the parent offers.
        int h = (int) (36 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        paint.setStyle(Paint.Style.FILL);
        if (swatches != null) {
            // Each swatch gets an equal share of the width.
            float cell = (float) w / swatches.length;
            // The stroke grows with the height but is at least 2px; swatches are inset by twice
            // the stroke so the selection ring drawn below fits around them.
            float stroke = Math.max(2f, h * 0.06f);
            for (int i = 0; i < swatches.length; i++) {
                paint.setColor(swatches[i]);
                rect.set(i * cell + 2 * stroke, 2 * stroke, (i + 1) * cell - 2 * stroke, h - 2 * stroke);
                canvas.drawRoundRect(rect, stroke, stroke, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(0xFF999999);
            // The ring rect is inset by half the stroke so the whole stroke stays inside the
            // selected cell.
            rect.set(selected * cell + stroke / 2, stroke / 2, (selected + 1) * cell - stroke / 2, h - stroke / 2);
            canvas.drawRoundRect(rect, stroke * 2, stroke * 2, paint);
            return;
        }
        // Half the height is the thumb radius, and the gradient runs from r to w - r, so at either
        // end the thumb's center sits over an end color.
        float r = h / 2f;
        paint.setShader(new LinearGradient(r, 0, w - r, 0, HUES, null, Shader.TileMode.CLAMP));
        rect.set(r, h * 0.3f, w - r, h * 0.7f);
        canvas.drawRoundRect(rect, h * 0.2f, h * 0.2f, paint);
        // Cleared so the thumb is filled with a flat color, not the gradient.
        paint.setShader(null);
        // Inverse of the mapping in pick: position 0 puts the thumb at x = r, and 1 puts it at x =
        // w - r.
        float x = r + position * (w - 2 * r);
        paint.setColor(getColor());
        canvas.drawCircle(x, r, r * 0.8f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r * 0.15f);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, r, r * 0.8f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag once the gesture starts
                    // here.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                pick(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                pick(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel reports stop without picking, so the color from the last move stays.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    pick(event.getX());
                }
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void pick(float x) {
        int old = getColor();
        int w = getWidth();
        if (swatches != null) {
            // Cell under x; e.g. x = 250 on a 500px view with five swatches gives 250*5/500 = 2.
            // Math.max(1, w) avoids dividing by zero before layout, and touches outside the view
            // are clamped to the end cells.
            selected = Math.max(0, Math.min(swatches.length - 1, (int) (x * swatches.length / Math.max(1, w))));
        } else {
            float r = getHeight() / 2f;
            // Clamped to 0 to 1; e.g. height 40, width 240, x = 120 gives (120 - 20) / 200 = 0.5.
            position = Math.max(0f, Math.min(1f, (x - r) / Math.max(1f, w - 2 * r)));
        }
        invalidate();
        int color = getColor();
        // Compares colors, not positions, so moves that stay inside one swatch or round to the
        // same color fire nothing.
        if (color != old && listener != null) {
            listener.onColorChanged(this, color);
        }
    }
}
