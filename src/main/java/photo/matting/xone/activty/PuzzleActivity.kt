/*
 * Runs a template collage editor that arranges picked photos into a square puzzle view and saves
 * the result as an image. The start method packs the layout type, piece size, theme id and media
 * list into the intent; initData then sets up the top bar and the picker launcher and calls
 * initPuzzle. initPuzzle builds the PuzzleLayout and queues loadBitmaps, which fills the view once
 * puzzleLayout.areaCount bitmaps have arrived. The mode field is shared between onClick and the
 * seek bar listener, and it decides whether scrolling changes line size or corner radius. Saving
 * starts in onAdDismissed, goes through a permission request, and then reaches savePuzzle.
 */
package photo.matting.xone.activty

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.quexin.pickmedialib.MediaModel
import com.quexin.pickmedialib.MediaUtils
import com.quexin.pickmedialib.PickMediaContract
import com.quexin.pickmedialib.PickMediaParams
import com.xiaopo.flying.puzzle.DegreeSeekBar
import com.xiaopo.flying.puzzle.PuzzleLayout
import com.xiaopo.flying.puzzle.PuzzleUtils
import com.xiaopo.flying.puzzle.SquarePuzzleView
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import photo.matting.xone.App
import photo.matting.xone.R
import photo.matting.xone.ViewIds
import photo.matting.xone.ad.AdActivity
import photo.matting.xone.adapter.PictureColorAdapter
import photo.matting.xone.util.PermissionHelper
import kotlin.concurrent.thread

class PuzzleActivity : AdActivity(), View.OnClickListener {
    companion object {
        /**
         * The extras go under the keys "type", "piece_size", "theme_id" and "MediaModel", which
         * initPuzzle reads back, so both sides must change together. With a null context nothing
         * is started.
         */
        fun start(
            context: Context?,
            type: Int,
            pieceSize: Int,
            themeId: Int,
            model: ArrayList<MediaModel>
        ) {
            context?.startActivity<PuzzleActivity>(
                "type" to type,
                "piece_size" to pieceSize,
                "theme_id" to themeId,
                "MediaModel" to model
            )
        }
    }

    /**
     * Assigned in initPuzzle and read by the Glide callbacks in loadBitmaps for areaCount. It
     * stays uninitialised if initPuzzle finishes early, but then no loads are queued either.
     */
    private lateinit var puzzleLayout: PuzzleLayout
    // What the degree seek bar adjusts: 1 = line size, 2 = piece corner radius
    private var mode = 0
    /**
     * Stays null until initData registers it, which is why the replace button launches it with a
     * safe call.
     */
    private var pickLauncher: ActivityResultLauncher<PickMediaParams>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_fun_puzzle
    }

    override fun initData() {
        showBannerAdIfDue(findViewById(ViewIds.firstAdContainer), findViewById(ViewIds.secondAdContainer))
        val mTopBar = findViewById<QMUITopBarLayout>(ViewIds.topBar)
        mTopBar.setTitle("模板拼图")
        mTopBar.addLeftImageButton(R.mipmap.ic_picture_back, R.id.qmui_topbar_item_left_back).setOnClickListener {
            finish()
        }
        mTopBar.addRightImageButton(R.mipmap.ic_picture_fun_sure, R.id.topbar_right_btn).setOnClickListener {
            // The confirm button does not save directly; saving is started from onAdDismissed.
            showInterstitialThenRun()
        }
        pickLauncher = registerForActivityResult(PickMediaContract()) { result ->
            if (result.isSuccess) {
                // Only the first picked item, data[0], is loaded, even if the picker returns more.
                Glide.with(this).asBitmap().load(result.data[0].path)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onLoadCleared(placeholder: Drawable?) {}

                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            // The picked bitmap is handed to the view's replace method, so only
                            // the view's own state decides which piece it lands in.
                            findViewById<SquarePuzzleView>(ViewIds.puzzleView).replace(resource, "")
                        }
                    })
            }
        }
        initPuzzle()
    }

    override fun onAdDismissed() {
        super.onAdDismissed()
        // Posting onto the top bar's queue runs the permission request after the current dismissal
        // callback returns; only onGranted is handled, so a denial does nothing here.
        findViewById<QMUITopBarLayout>(ViewIds.topBar).post {
            PermissionHelper.request(
                activity,
                object : PermissionHelper.PermissionCallback {
                    override fun onGranted() {
                        savePuzzle()
                    }
                },
                Manifest.permission.MANAGE_EXTERNAL_STORAGE
            )
        }
    }

    private fun initPuzzle() {
        val type = intent.getIntExtra("type", -1)
        val pieceSize = intent.getIntExtra("piece_size", -1)
        val themeId = intent.getIntExtra("theme_id", -1)
        val models: ArrayList<MediaModel>? = intent.getParcelableArrayListExtra("MediaModel")
        // getIntExtra falls back to -1, so any missing extra, or a null or empty model list,
        // closes the screen before the layout is built or any load is queued.
        if (models == null || models.isEmpty() || type == -1 || pieceSize == -1 || themeId == -1) {
            finish()
            return
        }
        puzzleLayout = PuzzleUtils.getPuzzleLayout(type, pieceSize, themeId)
        findViewById<SquarePuzzleView>(ViewIds.puzzleView).setPuzzleLayout(
            puzzleLayout
        )

        findViewById<SquarePuzzleView>(ViewIds.puzzleView).run {
            setTouchEnable(true) // 允许你拖动图片位置
            setNeedDrawLine(false) // 设置不画出挨着的图片间线
            setNeedDrawOuterLine(false) // 设置不画出屏幕外轮廓线
            // Setting lineSize here must come before the seek bar setup below, because that setup
            // reads lineSize to get its starting value of 4.
            lineSize = 4 // 设置线的宽度
            setLineColor(Color.BLACK) // 设置图片间线的颜色
            setSelectedLineColor(Color.BLACK) // 设置图片选中时边框的颜色
            setHandleBarColor(Color.BLACK) // 设置图片可调整部分指示器的颜色
            setAnimateDuration(300) // 设置图片过渡动画的时间
            setPiecePadding(10f) // 设置图片间隙的宽度

        }
        val colorAdapter = PictureColorAdapter(buildColorList())
        with(findViewById<DegreeSeekBar>(ViewIds.degreeSeekBar)) {
            // The seek bar starts at the current line size in the 0 to 30 range. Until a border or
            // corner button sets mode, scrolling changes nothing.
            setCurrentDegrees(
                this@PuzzleActivity.findViewById<SquarePuzzleView>(
                    ViewIds.puzzleView
                ).lineSize
            )
            setDegreeRange(0, 30)
            setScrollingListener(
                object : DegreeSeekBar.ScrollingListener {
                    override fun onScrollStart() {}

                    override fun onScrollEnd() {}

                    override fun onScroll(degrees: Int) {
                        // Negative degrees are clamped to 0, so a scroll to -5 sets 0. In mode 2
                        // the value becomes the radius as a float, so 12 gives 12.0f.
                        val progress = if (degrees < 0) 0 else degrees
                        when (mode) {
                            1 -> this@PuzzleActivity.findViewById<SquarePuzzleView>(
                                ViewIds.puzzleView
                            ).lineSize = progress
                            2 -> this@PuzzleActivity.findViewById<SquarePuzzleView>(
                                ViewIds.puzzleView
                            ).pieceRadian = progress.toFloat()
                        }
                    }
                })
        }
        colorAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The background changes only when setSelectedPosition returns true.
                if (colorAdapter.setSelectedPosition(position))
                    findViewById<SquarePuzzleView>(ViewIds.puzzleView).setBackgroundColor(
                        colorAdapter.getItem(position)
                    )
            }
        })
        val mRvColor = findViewById<RecyclerView>(ViewIds.recyclerPictureColor)
        mRvColor.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        (mRvColor.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        mRvColor.adapter = colorAdapter
        // The posted block runs on the UI thread after initPuzzle has returned, so the progress
        // dialog and the loads start only once setup is complete.
        findViewById<SquarePuzzleView>(ViewIds.puzzleView).post {
            loadBitmaps(models)
        }
        // All seven buttons share this activity as listener, and onClick tells them apart by
        // comparing the clicked view.
        findViewById<QMUIAlphaTextView>(ViewIds.replaceButton).setOnClickListener(this)
        findViewById<QMUIAlphaTextView>(ViewIds.rotateButton).setOnClickListener(this)
        findViewById<QMUIAlphaTextView>(ViewIds.horizontalFlipButton).setOnClickListener(this)
        findViewById<QMUIAlphaTextView>(ViewIds.verticalFlipButton).setOnClickListener(this)
        findViewById<QMUIAlphaTextView>(ViewIds.borderButton).setOnClickListener(this)
        findViewById<QMUIAlphaTextView>(ViewIds.cornerButton).setOnClickListener(this)
        findViewById<QMUIAlphaTextView>(ViewIds.backgroundButton).setOnClickListener(this)
    }

    /**
     * Returns 22 colours: transparent, black and white, followed by the 19 parsed hex values.
     * Adapter positions index this list directly, so position 0 is transparent.
     */
    private fun buildColorList(): ArrayList<Int> {
        val colorList = java.util.ArrayList<Int>()
        colorList.add(Color.TRANSPARENT)
        colorList.add(Color.BLACK)
        colorList.add(Color.WHITE)
        for (color in arrayOf(
            "#f44336",
            "#e91e63",
            "#9c27b0",
            "#673ab7",
            "#3f51b5",
            "#2196f3",
            "#03a9f4",
            "#00bcd4",
            "#009688",
            "#4caf50",
            "#8bc34a",
            "#cddc39",
            "#ffeb3b",
            "#ffc107",
            "#ff9800",
            "#ff5722",
            "#795548",
            "#9e9e9e",
            "#607d8b"
        )) {
            // Color.parseColor throws IllegalArgumentException on a malformed string, so every
            // entry must keep the #rrggbb form.
            colorList.add(Color.parseColor(color))
        }
        return colorList
    }

    /**
     * Bitmaps are collected in the order their loads finish, not the order of the list. A failed
     * load is replaced by the error image so it still counts. addPieces runs only when the count
     * equals puzzleLayout.areaCount.
     */
    private fun loadBitmaps(list: ArrayList<MediaModel>) {
        showProgressDialog("正在加载图片...")
        // One list is shared by every target's callbacks. Glide delivers CustomTarget callbacks on
        // the main thread, so the adds do not overlap.
        val bitmaps = ArrayList<Bitmap>()
        for (m in list) {
            Glide.with(this)
                .asBitmap()
                .load(m.path)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        bitmaps.add(
                            BitmapFactory.decodeResource(
                                resources,
                                R.mipmap.ic_picture_error
                            )
                        )
                        // The check uses ==, so addPieces runs once, at the moment the count
                        // reaches areaCount. In a four-area layout with four models, the fourth
                        // callback to finish, whether success or failure, triggers it.
                        if (bitmaps.size == puzzleLayout.areaCount) {
                            dismissProgress()
                            findViewById<SquarePuzzleView>(ViewIds.puzzleView).addPieces(bitmaps)
                        }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        bitmaps.add(resource)
                        if (bitmaps.size == puzzleLayout.areaCount) {
                            dismissProgress()
                            findViewById<SquarePuzzleView>(ViewIds.puzzleView).addPieces(bitmaps)
                        }
                    }
                })
        }
    }

    /**
     * The seek bar and the colour list are kept from showing together. The border and corner
     * buttons hide the colour list, and the background button hides the seek bar.
     */
    override fun onClick(view: View?) {
        val mRvColor = findViewById<RecyclerView>(ViewIds.recyclerPictureColor)
        if (view == findViewById<QMUIAlphaTextView>(ViewIds.replaceButton)) {
            pickLauncher?.launch(PickMediaParams().apply {
                picture()
            })
        } else if (view == findViewById<QMUIAlphaTextView>(ViewIds.rotateButton)) {
            // Each press rotates by another 90 degrees, so four presses bring the piece back to
            // its start.
            findViewById<SquarePuzzleView>(ViewIds.puzzleView).rotate(90f)
        } else if (view == findViewById<QMUIAlphaTextView>(ViewIds.horizontalFlipButton)) {
            findViewById<SquarePuzzleView>(ViewIds.puzzleView).flipHorizontally()
        } else if (view == findViewById<QMUIAlphaTextView>(ViewIds.verticalFlipButton)) {
            findViewById<SquarePuzzleView>(ViewIds.puzzleView).flipVertically()
        } else if (view == findViewById<QMUIAlphaTextView>(ViewIds.borderButton)) {
            // Each press of this button flips line drawing on or off; the seek bar follows with
            // the 0 to 30 line-size range.
            if (mRvColor.visibility == View.VISIBLE)
                mRvColor.visibility =
                    View.GONE
            // Line drawing is toggled first. The seek bar is then shown or hidden according to
            // isNeedDrawLine() after the toggle, and reset to the current line size.
            mode = 1
            findViewById<SquarePuzzleView>(ViewIds.puzzleView).run {
                setNeedDrawLine(!isNeedDrawLine)
                if (!isNeedDrawLine)
                    this@PuzzleActivity.findViewById<DegreeSeekBar>(ViewIds.degreeSeekBar).visibility =
                        View.INVISIBLE
                else with(this@PuzzleActivity.findViewById<DegreeSeekBar>(ViewIds.degreeSeekBar)) {
                    visibility = View.VISIBLE
                    setCurrentDegrees(this@run.lineSize)
                    setDegreeRange(
                        0,
                        30
                    )
                }
            }
        } else if (view == findViewById<QMUIAlphaTextView>(ViewIds.cornerButton)) {
            if (mRvColor.visibility == View.VISIBLE)
                mRvColor.visibility =
                    View.GONE
            // A second press on the corner button while the radius seek bar is showing hides it.
            // Otherwise the button switches mode to 2 and shows the bar.
            if (mode == 2 && findViewById<DegreeSeekBar>(ViewIds.degreeSeekBar).visibility ==
                View.VISIBLE
            )
                findViewById<DegreeSeekBar>(ViewIds.degreeSeekBar).visibility =
                    View.INVISIBLE
            else {
                mode = 2
                with(findViewById<DegreeSeekBar>(ViewIds.degreeSeekBar)) {
                    // The radius is truncated for the seek bar, so 12.7f shows as 12. The range
                    // becomes 0 to 100, unlike the 0 to 30 used for lines.
                    setCurrentDegrees(
                        this@PuzzleActivity.findViewById<SquarePuzzleView>(
                            ViewIds.puzzleView
                        ).pieceRadian.toInt()
                    )
                    visibility = View.VISIBLE
                    setDegreeRange(
                        0,
                        100
                    )

                }
            }
        } else if (view == findViewById<QMUIAlphaTextView>(ViewIds.backgroundButton)) {
            // Here the seek bar is set to GONE rather than INVISIBLE, while the colour list simply
            // toggles between GONE and VISIBLE.
            if (findViewById<DegreeSeekBar>(ViewIds.degreeSeekBar).visibility ==
                View.VISIBLE
            )
                findViewById<DegreeSeekBar>(ViewIds.degreeSeekBar).visibility =
                    View.GONE
            mRvColor.visibility =
                if (mRvColor.visibility ==
                    View.VISIBLE
                )
                    View.GONE else
                    View.VISIBLE
        }
    }

    /**
     * The view is rendered synchronously on the UI thread into a bitmap of its own width and
     * height. Only writing the file runs on a background thread.
     */
    private fun savePuzzle() {
        // clearHandling and invalidate are called before drawing, so the capture is taken after
        // the view's handling state is cleared.
        findViewById<SquarePuzzleView>(ViewIds.puzzleView).clearHandling()
        findViewById<SquarePuzzleView>(ViewIds.puzzleView).invalidate()
        // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 1080 view needs 4,665,600 bytes. A view
        // that has not been laid out has width 0, and createBitmap rejects that size.
        val bitmap: Bitmap = Bitmap.createBitmap(
            findViewById<SquarePuzzleView>(
                ViewIds.puzzleView
            ).width, findViewById<SquarePuzzleView>(
                ViewIds.puzzleView
            ).height, Bitmap.Config.ARGB_8888
        )
        val c = Canvas(bitmap)
        findViewById<SquarePuzzleView>(ViewIds.puzzleView).draw(c)
        showProgressDialog("")
        // MediaUtils.saveBitmap writes to App's imgPath off the main thread. The dialog, toast and
        // finish calls are then sent back through runOnUiThread, because views may only be touched
        // on the UI thread.
        thread {
            MediaUtils.saveBitmap(this@PuzzleActivity, bitmap, App.getInstance().imgPath)
            runOnUiThread {
                dismissProgress()
                toast("保存成功~")
                finish()
            }
        }
    }
}
