/*
 * A TextureView that, once a ratio is set, measures itself to the largest size of that ratio that
 * fits the space offered; with either ratio value zero it takes the full space.
 */
package photo.matting.xone.view.camera2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class AutoFitTextureView extends TextureView {
    private int ratioWidth;
    private int ratioHeight;

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(int width, int height) {
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        if (ratioWidth == 0 || ratioHeight == 0) {
            setMeasuredDimension(w, h);
        } else if (h == 0 || w < h * ratioWidth / ratioHeight) {
            setMeasuredDimension(w, w * ratioHeight / ratioWidth);
        } else {
            setMeasuredDimension(h * ratioWidth / ratioHeight, h);
        }
    }
}
