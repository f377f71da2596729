/*
 * Base for screens that work on a single picture. Its path arrives under the "Picture" extra, and
 * results go back under the same key. Subclasses call loadPictureFromIntent first, then loadBitmap
 * to decode the file asynchronously with a progress dialog shown meanwhile, and createResultIntent
 * to package an output path.
 */
package photo.matting.xone.activty;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import photo.matting.xone.ad.AdActivity;

public abstract class PsBaseActivity extends AdActivity {

    protected String picturePath;

    protected final String getPicturePath() {
        return this.picturePath;
    }

    /**
     * Returns true after calling finish when the extra is missing or empty, so the caller should
     * stop its setup. A missing extra is stored as "" rather than null.
     */
    protected final boolean loadPictureFromIntent() {
        String str = getIntent().getStringExtra("Picture");
        if (str == null) {
            str = "";
        }
        this.picturePath = str;
        if (str.isEmpty()) {
            finish();
            return true;
        }
        return false;
    }

    /**
     * Glide decodes picturePath on its own threads. The success callback receives the decoded
     * bitmap and the fail callback takes no argument; each runs only after the progress dialog is
     * dismissed.
     */
    protected final void loadBitmap(Function1<? super Bitmap, Unit> success, Function0<Unit> fail) {
        showProgress();
        RequestBuilder<Bitmap> builder = Glide.with(this.context).asBitmap();
        builder.load(this.picturePath);
        builder.into(new CustomTarget<Bitmap>() {
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                dismissProgress();
                success.invoke(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                dismissProgress();
                fail.invoke();
            }
        });
    }

    /**
     * Uses the same "Picture" key that loadPictureFromIntent reads, so a result can be fed
     * straight into another screen of this kind.
     */
    protected final Intent createResultIntent(String str) {
        Intent intent = new Intent();
        intent.putExtra("Picture", str);
        return intent;
    }

}
