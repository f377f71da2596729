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
import com.zero.magicshow.matting.MattingView
import g.e.a.j.a
import photo.matting.xone.App
import photo.matting.xone.R
import photo.matting.xone.ViewIds
import photo.matting.xone.ad.AdActivity
import photo.matting.xone.util.IdPhotoStore
import kotlin.concurrent.thread

class MattingActivity : AdActivity() {

    /** 当前选中的抠图模式 */
    private var status = 0

    private lateinit var mattingAdapter: a


    override fun getLayoutId(): Int {
        return R.layout.activity_fun_matting
    }

    override fun initData() {
        // Every step below reads IdPhotoStore.bitmap, so without one the screen closes before any
        // setup.
        if (IdPhotoStore.bitmap == null) {
            finish()
            return
        }
        mTopBar.setTitle("抠图")
        mTopBar.addLeftBackImageButton().setOnClickListener { doOnBackPressed() }
        val topRight = mTopBar.addRightImageButton(R.mipmap.icon_next, R.id.topbar_right_btn)
        topRight.setOnClickListener { showInterstitialThenRun() }
        mattingAdapter = a().apply {
            this.e(Color.parseColor("#EC9FEB"))
            this.f(Color.GRAY)
            this.g(object : a.b {
                override fun a(model: g.e.a.m.a) {
                    // The chosen mode is stored first; values 0 and 1 get their own calls, and any
                    // other value is passed straight to s().
                    status = model.a()
                    when (model.a()) {
                        0 -> mMattingView.u()
                        1 -> mMattingView.t()
                        else -> mMattingView.s(model.a())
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
            mMattingView.v()
            updateUndoRedoButtons()
        }
        mMattingRedoBtn.setOnClickListener {
            mMattingView.o()
            updateUndoRedoButtons()
        }
        updateUndoRedoButtons()
        mMattingView.run {
            this.r(IdPhotoStore.bitmap)
            this.setOnActionListener {
                updateUndoRedoButtons()
            }
        }

        showBannerAdIfDue(mBannerAdContainer, mBannerAdPlaceholder)

        // Preset applied 500 ms after setup from the "Type" extra. An unknown Type returns early
        // and skips the shared t() call below.
        mTopBar.postDelayed({
            when (intent.getIntExtra("Type", 0)) {
                0 -> {
                    mattingAdapter.h(1)
                }
                1 -> {
                    // Takes entry 2 of c() and throws if that list has fewer than three entries.
                    mMattingView.s(g.e.a.m.a.c()[2].a())
                    mattingAdapter.h(2)
                }
                else -> return@postDelayed
            }
            mMattingView.t()
        }, 500L)

    }

    private val mMattingUndoBtn: QMUIAlphaImageButton by lazy { findViewById<QMUIAlphaImageButton>(ViewIds.qibUndo) }
    private val mMattingRedoBtn: QMUIAlphaImageButton by lazy { findViewById<QMUIAlphaImageButton>(ViewIds.qibRedo) }
    private val mTopBar: QMUITopBarLayout by lazy { findViewById<QMUITopBarLayout>(ViewIds.topBar) }
    private val mMattingView: MattingView by lazy { findViewById<MattingView>(ViewIds.mattingView) }
    private val mMattingRV: RecyclerView by lazy { findViewById<RecyclerView>(ViewIds.recyclerPictureMatting) }
    private val mBannerAdContainer: FrameLayout by lazy { findViewById<FrameLayout>(ViewIds.bannerContainer) }
    private val mBannerAdPlaceholder: FrameLayout by lazy { findViewById<FrameLayout>(ViewIds.bannerPlaceholder) }


    /**
     * Both buttons mirror the view's j()/i() state, so this runs after every action that can
     * change the history.
     */
    private fun updateUndoRedoButtons() {
        mMattingUndoBtn.isEnabled = mMattingView.j()
        mMattingRedoBtn.isEnabled = mMattingView.i()
    }

    override fun onAdDismissed() {
        super.onAdDismissed()

        // The cut-out is drawn onto a white ARGB_8888 bitmap of the same size, so transparent
        // areas are saved as white. The stored bitmap is replaced before the save.
        mTopBar.post {
            if (mMattingView.h()) {
                showUncancelableProgress("正在保存...")
                val bitmap = mMattingView.getMattingImage()
                val newBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(newBitmap)
                canvas.drawColor(Color.WHITE)
                canvas.drawBitmap(bitmap, 0f, 0f, null)
                IdPhotoStore.bitmap = newBitmap
                // The file write runs off the main thread. The progress dialog cannot be
                // dismissed, so the screen stays until the save finishes and it closes.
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
        mMattingView.p()
        super.onDestroy()
    }

    /**
     * Top bar's left button. When g() is false it clears the selection with h(-1) and k() and
     * stays on this screen instead of leaving.
     */
    override fun doOnBackPressed() {
        if (mMattingView.g()) {
            super.doOnBackPressed()
        } else {
            mattingAdapter.h(-1)
            mMattingView.k()
            updateUndoRedoButtons()
        }
    }

}
