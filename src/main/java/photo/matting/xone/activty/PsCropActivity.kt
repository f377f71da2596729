/*
 * Shows the picture loaded from the intent and opens UCrop on it right away. The crop result
 * arrives in turnCropBack, which saves it to the save folder, opens PsSaveActivity and closes this
 * screen. The next button reopens the cropper for the same source.
 */
package photo.matting.xone.activty

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.quexin.pickmedialib.MediaUtils
import com.yalantis.ucrop.UCrop
import org.jetbrains.anko.startActivity
import photo.matting.xone.App
import photo.matting.xone.R
import photo.matting.xone.util.ImageUtils
import java.io.File

/** 裁剪：交给 UCrop 裁剪，结果保存后打开 PsSaveActivity */
class PsCropActivity : PsBaseActivity() {

    companion object {
        fun start(context: Context?, picture: String) {
            context?.startActivity<PsCropActivity>("Picture" to picture)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ps_crop
    }

    override fun initData() {
        // When loadPictureFromIntent returns true, nothing else is set up.
        if (loadPictureFromIntent()) return
        val topBar = findViewById<QMUITopBarLayout>(R.id.topbar)
        topBar.setTitle("裁剪")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        topBar.addRightImageButton(R.mipmap.icon_next, R.id.top_bar_right_image).setOnClickListener { startCrop() }
        Glide.with(this).load(picturePath).into(findViewById<ImageView>(R.id.iv_picture))
        startCrop()
    }

    private fun startCrop() {
        // Each crop writes to a fresh timestamped file in the cache dir, so a repeated crop does
        // not reuse an earlier output.
        val output = File(cacheDir, "crop_${System.currentTimeMillis()}.jpg")
        UCrop.of(Uri.fromFile(File(picturePath)), Uri.fromFile(output)).start(this)
    }

    override fun turnCropBack(resultUri: Uri?) {
        // The result Uri is the file Uri built in startCrop, so its path is decoded directly and
        // re-saved under getSavePath.
        val path = ImageUtils.saveBitmap(this, MediaUtils.toBitmap(resultUri?.path), App.getInstance().savePath)
        PsSaveActivity.start(this, path)
        finish()
    }
}
