// Stand-in for the magicshow library (not served by any registry): only what this app calls.
package com.zero.magicshow.stickers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

public class TextSticker extends Sticker {
    private final String[] lines;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Typeface typeface;
    private int color;
    private int alpha = 255;
    private float width, height;

    public TextSticker(String text, float textSize) {
        lines = text.split("\n");
        paint.setTextSize(textSize);
        measure();
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        paint.setTypeface(typeface);
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTextColor(int color) {
        this.color = color;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getAlpha() {
        return alpha;
    }

    // Re-measures the text and keeps the sticker's centre where it was.
    public void resizeText() {
        float[] c = {width / 2, height / 2};
        matrix.mapPoints(c);
        measure();
        float[] n = {width / 2, height / 2};
        matrix.mapPoints(n);
        matrix.postTranslate(c[0] - n[0], c[1] - n[1]);
    }

    private void measure() {
        width = 0;
        for (String line : lines) width = Math.max(width, paint.measureText(line));
        height = paint.getFontSpacing() * lines.length;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        paint.setColor(color);
        paint.setAlpha(alpha);
        float y = -paint.ascent();
        for (String line : lines) {
            canvas.drawText(line, 0, y, paint);
            y += paint.getFontSpacing();
        }
    }
}
