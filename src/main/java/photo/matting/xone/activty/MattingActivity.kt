/*
 * Runs the cutout editing screen over the picture held in IdPhotoStore.bitmap, and closes at once
 * when that picture is absent. A horizontal mode list switches MattingView between erase, paint
 * and brush-width settings. The undo and redo buttons are re-enabled from the view's history after
 * each action. The next button goes through showInterstitialThenRun(), while the saving itself
 * sits in the onAdDismissed() override. That override lays the cutout over white, writes the
 * result back to IdPhotoStore, and saves it on a worker thread before the screen closes.
 */
package photo.matting.xone.activty

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.widget.FrameLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.quexin.pickmedialib.MediaUtils
import com.zero.magicshow.matting.MattingMode
import com.zero.magicshow.matting.MattingModeAdapter
import com.zero.magicshow.matting.MattingView
import photo.matting.xone.App
import photo.matting.xone.R
import photo.matting.xone.ViewIds
import photo.matting.xone.ad.AdActivity
import photo.matting.xone.util.IdPhotoStore
import kotlin.concurrent.thread

class MattingActivity : AdActivity() {

    /** 当前选中的抠图模式 */
    private var status = 0

    private lateinit var mattingAdapter: MattingModeAdapter


    override fun getLayoutId(): Int {
        return R.layout.activity_fun_matting
    }

    override fun initData() {
        // With no source picture there is nothing to edit, so the screen closes and the return
        // keeps every view below from being set up.
        if (IdPhotoStore.bitmap == null) {
            finish()
            return
        }
        mTopBar.setTitle("抠图")
        mTopBar.addLeftBackImageButton().setOnClickListener { doOnBackPressed() }
        val topRight = mTopBar.addRightImageButton(R.mipmap.icon_next, R.id.topbar_right_btn)
        topRight.setOnClickListener { showInterstitialThenRun() }
        // The adapter colours the selected mode in pink and the others in gray, and it reports
        // each pick back through the listener.
        mattingAdapter = MattingModeAdapter().apply {
            this.setSelectedColor(Color.parseColor("#EC9FEB"))
            this.setNormalColor(Color.GRAY)
            this.setOnModeSelectedListener(object : MattingModeAdapter.OnModeSelectedListener {
                override fun onModeSelected(model: MattingMode) {
                    // The chosen mode is stored first; values 0 and 1 get their own calls, and any
                    // other value is passed straight to setPaintWidth().
                    status = model.value
                    when (model.value) {
                        0 -> mMattingView.setEraseMode()
                        1 -> mMattingView.setPaintMode()
                        else -> mMattingView.setPaintWidth(model.value)
                    }
                    updateUndoRedoButtons()
                }
            })
        }
        mMattingRV.run {
            layoutManager = LinearLayoutManager(this@MattingActivity, LinearLayoutManager.HORIZONTAL, false)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = mattingAdapter
        }

        mMattingUndoBtn.setOnClickListener {
            mMattingView.undo()
            updateUndoRedoButtons()
        }
        mMattingRedoBtn.setOnClickListener {
            mMattingView.redo()
            updateUndoRedoButtons()
        }
        // Sets the starting button state before anything has been drawn.
        updateUndoRedoButtons()
        mMattingView.run {
            // The listener keeps both buttons in step with strokes made directly on the view, not
            // only with the undo and redo clicks.
            this.setBitmap(IdPhotoStore.bitmap)
            this.setOnActionListener {
                updateUndoRedoButtons()
            }
        }

        showBannerAdIfDue(mBannerAdContainer, mBannerAdPlaceholder)

        // Preset applied 500 ms after setup from the "Type" extra. An unknown Type returns early
        // and skips the shared setPaintMode() call below.
        mTopBar.postDelayed({
            when (intent.getIntExtra("Type", 0)) {
                0 -> {
                    // Type 0 highlights list position 1 and then falls through to the
                    // setPaintMode() call, which is shared by both presets.
                    mattingAdapter.setSelectedPosition(1)
                }
                1 -> {
                    // Takes entry 2 of MattingMode.getModes() and throws if that list has fewer than
                    // three entries.
                    mMattingView.setPaintWidth(MattingMode.getModes()[2].value)
                    mattingAdapter.setSelectedPosition(2)
                }
                else -> return@postDelayed
            }
            mMattingView.setPaintMode()
        }, 500L)

    }

    /**
     * Each view is looked up on first use, so none of these may be read before the layout from
     * getLayoutId() is in place.
     */
    private val mMattingUndoBtn: QMUIAlphaImageButton by lazy { findViewById<QMUIAlphaImageButton>(ViewIds.qibUndo) }
    private val mMattingRedoBtn: QMUIAlphaImageButton by lazy { findViewById<QMUIAlphaImageButton>(ViewIds.qibRedo) }
    private val mTopBar: QMUITopBarLayout by lazy { findViewById<QMUITopBarLayout>(ViewIds.topBar) }
    private val mMattingView: MattingView by lazy { findViewById<MattingView>(ViewIds.mattingView) }
    private val mMattingRV: RecyclerView by lazy { findViewById<RecyclerView>(ViewIds.recyclerPictureMatting) }
    private val mBannerAdContainer: FrameLayout by lazy { findViewById<FrameLayout>(ViewIds.bannerContainer) }
    private val mBannerAdPlaceholder: FrameLayout by lazy { findViewById<FrameLayout>(ViewIds.bannerPlaceholder) }


    /**
     * Both buttons mirror the view's canUndo()/canRedo() state, so this runs after every action
     * that can change the history.
     */
    private fun updateUndoRedoButtons() {
        mMattingUndoBtn.isEnabled = mMattingView.canUndo()
        mMattingRedoBtn.isEnabled = mMattingView.canRedo()
    }

    /**
     * Does nothing when no area has been painted except show a warning, so an empty cutout is
     * never saved.
     */
    override fun onAdDismissed() {
        super.onAdDismissed()

        mTopBar.post {
            if (mMattingView.hasPaintedArea()) {
                showUncancelableProgress("正在保存...")
                val bitmap = mMattingView.getMattingImage()
                // Fills a new ARGB_8888 bitmap of the same size with white and draws the cutout
                // over it at (0,0). A fully transparent pixel therefore becomes pure white, and an
                // opaque pixel stays unchanged.
                val newBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(newBitmap)
                canvas.drawColor(Color.WHITE)
                canvas.drawBitmap(bitmap, 0f, 0f, null)
                // The white-backed result replaces the shared bitmap before the thread starts, so
                // the thread saves this version and later readers of IdPhotoStore see it.
                IdPhotoStore.bitmap = newBitmap
                // The file write runs off the UI thread under a progress dialog that cannot be
                // cancelled. Dismissing it, the toast and finish() go back through runOnUiThread.
                thread {
                    MediaUtils.saveBitmap(this, IdPhotoStore.bitmap, App.getInstance().getSavePath())
                    runOnUiThread {
                        dismissProgress()
                        Toast.makeText(this, "保存成功~", Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }
            } else {
                showWarnTip(mTopBar, "请先绘制抠图区域")
            }
        }
    }

    override fun onDestroy() {
        // Calls release() on the matting view before the base class tears the activity down.
        mMattingView.release()
        super.onDestroy()
    }

    /**
     * Top bar's left button. When isIdle() is false it clears the selection with
     * setSelectedPosition(-1) and clearMode() and stays on this screen instead of leaving.
     */
    override fun doOnBackPressed() {
        if (mMattingView.isIdle()) {
            super.doOnBackPressed()
        } else {
            mattingAdapter.setSelectedPosition(-1)
            mMattingView.clearMode()
            updateUndoRedoButtons()
        }
    }

}
