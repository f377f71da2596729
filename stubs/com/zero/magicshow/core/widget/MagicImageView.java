// Stand-in for the magicshow library (not served by any registry): only what this app calls.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zero.magicshow.core.filter.utils.MagicFilterType;

public class MagicImageView extends SurfaceView implements SurfaceHolder.Callback {
    private Bitmap source;
    private Bitmap filtered;
    private MagicFilterType type = MagicFilterType.NONE;
    private volatile boolean surfaceReady;

    public MagicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setImageBitmap(Bitmap bitmap) {
        synchronized (this) {
            source = bitmap;
            filtered = null;
        }
        drawSurface(false);
    }

    public void setFilter(MagicFilterType type) {
        synchronized (this) {
            this.type = type;
            filtered = null;
        }
        drawSurface(false);
    }

    public MagicFilterType getFilterType() {
        return type;
    }

    public void renderFiltered() {
        drawSurface(true);
    }

    public synchronized Bitmap getBitmap() {
        if (filtered == null && source != null) {
            filtered = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            new Canvas(filtered).drawBitmap(source, 0, 0, paint(type));
        }
        return filtered;
    }

    private static Paint paint(MagicFilterType type) {
        Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
        ColorMatrix m = new ColorMatrix();
        switch (type) {
            case NONE: return p;
            case WARM: m.setScale(1.15f, 1.05f, 0.85f, 1); break;
            case COOL: m.setScale(0.85f, 1f, 1.15f, 1); break;
            case SEPIA: m.set(new float[]{0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0,
                    0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0}); break;
            case GRAY: m.setSaturation(0); break;
            case BRIGHT: m.set(new float[]{1, 0, 0, 0, 40, 0, 1, 0, 0, 40, 0, 0, 1, 0, 40, 0, 0, 0, 1, 0}); break;
            case VIVID: m.setSaturation(1.6f); break;
            case FADE:
                m.setSaturation(0.6f);
                m.postConcat(new ColorMatrix(new float[]{0.8f, 0, 0, 0, 40, 0, 0.8f, 0, 0, 40, 0, 0, 0.8f, 0, 40, 0, 0, 0, 1, 0}));
                break;
            case INVERT: m.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0}); break;
        }
        p.setColorFilter(new ColorMatrixColorFilter(m));
        return p;
    }

    // full: draw the full-size filtered bitmap (made here); otherwise draw the source through the filter.
    private void drawSurface(boolean full) {
        Bitmap bmp;
        Paint p;
        synchronized (this) {
            bmp = full ? getBitmap() : source;
            p = full ? new Paint(Paint.FILTER_BITMAP_FLAG) : paint(type);
        }
        if (!surfaceReady || bmp == null) return;
        SurfaceHolder holder = getHolder();
        Canvas c = holder.lockCanvas();
        if (c == null) return;
        c.drawColor(Color.WHITE);
        float s = Math.min((float) c.getWidth() / bmp.getWidth(), (float) c.getHeight() / bmp.getHeight());
        float w = bmp.getWidth() * s, hgt = bmp.getHeight() * s;
        float l = (c.getWidth() - w) / 2, t = (c.getHeight() - hgt) / 2;
        c.drawBitmap(bmp, null, new RectF(l, t, l + w, t + hgt), p);
        holder.unlockCanvasAndPost(c);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        drawSurface(false);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        drawSurface(false);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
