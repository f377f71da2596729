/*
 * Shows the picture named by the "Picture" extra in a filtered image view, with an unfiltered copy
 * beside it, both sized to the picture's aspect ratio inside the container. The horizontal filter
 * list applies the first four filters directly; a click on any later one goes through
 * showInterstitialThenRun(). The direct path ends in onAdDismissed(), which applies whatever index
 * is stored in selectedFilterIndex. An optional "filterType" extra preselects a filter after a
 * short delay. Saving renders the filtered image on a worker thread and hands the saved result to
 * PsSaveActivity.
 */
package photo.matting.xone.activty

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.core.filter.utils.MagicFilterType
import com.zero.magicshow.core.widget.MagicImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import org.jetbrains.anko.startActivity
import photo.matting.xone.App
import photo.matting.xone.R
import photo.matting.xone.ViewIds
import photo.matting.xone.adapter.CameraFilterAdapter
import photo.matting.xone.util.ImageUtils
import kotlin.concurrent.thread

class PsFilterActivity : PsBaseActivity() {

    /** 滤镜适配器 */
    private lateinit var mFilterAdapter: CameraFilterAdapter

    /**
     * Holds the clicked position between the click and onAdDismissed(), which reads it back; it is
     * -1 until the first click.
     */
    private var selectedFilterIndex = -1  // 待选中的滤镜
    /**
     * Preset taken from the "filterType" extra; NONE means no filter is preselected.
     */
    private var filterType: MagicFilterType = MagicFilterType.NONE  // 默认使用的滤镜

    private val mTopBar: QMUITopBarLayout by lazy { findViewById<QMUITopBarLayout>(ViewIds.topBar) }
    private val psFilterMiv: MagicImageView by lazy { findViewById<MagicImageView>(ViewIds.magicImage) }
    private val psFilterRv: RecyclerView by lazy { findViewById<RecyclerView>(ViewIds.recyclerFilter) }
    private val psFilterContainerFl: FrameLayout by lazy { findViewById<FrameLayout>(ViewIds.flPicture) }
    private val psFilterOriginalIv: ImageView by lazy { findViewById<ImageView>(ViewIds.imageOriginal) }
    private val mBannerAdContainer: FrameLayout by lazy { findViewById<FrameLayout>(ViewIds.bannerContainer) }
    private val mBannerAdPlaceholder: FrameLayout by lazy { findViewById<FrameLayout>(ViewIds.bannerPlaceholder) }

    companion object {
        /**
         * A null context does nothing; otherwise the picture is passed under the key "Picture".
         */
        fun startWithPicture(context: Context?, picture: String) {
            context?.apply {
                startActivity<PsFilterActivity>("Picture" to picture)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ps_filter
    }

    override fun initData() {
        // A true result ends setup here, so no top bar, list or banner is wired.
        if (loadPictureFromIntent()) return
        mTopBar.setTitle("滤镜")
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }
        mTopBar.addRightImageButton(R.mipmap.icon_next, R.id.top_bar_right_image).setOnClickListener { applyAndSave() }
        if (intent.hasExtra("filterType")) {
            // The cast expects a MagicFilterType; any other serializable value under this key
            // throws here.
            filterType = intent.getSerializableExtra("filterType") as MagicFilterType
        }
        loadBitmap({ showBitmap(it) }) {
            showWarnTip(mTopBar, "图片错误")
        }
        mFilterAdapter = CameraFilterAdapter()
        (mFilterAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                mFilterAdapter.getSelectedPosition().apply {
                    // Clicking the filter that is already selected returns from onItemClick
                    // without doing anything.
                    if (this == position) return
                    selectedFilterIndex = position
                    // Position 3 is applied at once, while position 4 or any later one goes
                    // through the interstitial call instead.
                    if (selectedFilterIndex < 4) {
                        // 前4个滤镜直接应用
                        onAdDismissed()
                    } else {
                        showInterstitialThenRun()
                    }
                }
            }
        }))
        psFilterRv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        (psFilterRv.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        psFilterRv.adapter = mFilterAdapter
        // After 300 ms the preset is selected. The filter is applied and the list scrolled only if
        // setSelectedPosition() accepts the position that getItemPosition() found.
        mTopBar.postDelayed({
            if (filterType != MagicFilterType.NONE) {
                val pos = mFilterAdapter.getItemPosition(filterType)
                if (mFilterAdapter.setSelectedPosition(pos)) {
                    psFilterMiv?.setFilter(filterType)
                    psFilterRv.scrollToPosition(pos)
                }
            }
        }, 300)
        showBannerAdIfDue(mBannerAdContainer, mBannerAdPlaceholder)
    }

    override fun onAdDismissed() {
        super.onAdDismissed()
        mTopBar.post {
            // Selects the stored index and applies the adapter's filter at that same index, so the
            // list and the image stay matched.
            mFilterAdapter.setSelectedPosition(selectedFilterIndex)
            psFilterMiv.setFilter(mFilterAdapter.getItem(selectedFilterIndex))
        }
    }

    /** 点击保存 */
    private fun applyAndSave() {
        // With no filter applied there is nothing new to save, so the screen just closes.
        if (psFilterMiv.filterType == MagicFilterType.NONE) {
            finish()
            return
        }
        showProgress()
        // renderFiltered() runs, then a fixed one-second wait, before the bitmap is read and saved.
        // Whatever saveBitmap returns is passed on to PsSaveActivity.
        thread {
            psFilterMiv.renderFiltered()
            Thread.sleep(1000)
            // Inside apply, this is whatever saveBitmap returned, and that value is what
            // PsSaveActivity.start receives.
            ImageUtils.saveBitmap(context, psFilterMiv.bitmap, App.getInstance().getImgPath()).apply {
                runOnUiThread {
                    dismissProgress()
                    PsSaveActivity.start(activity, this)
                    finish()
                }
            }
        }
    }

    /** 加载图片 */
    private fun showBitmap(bitmap: Bitmap) {
        psFilterMiv.setZOrderOnTop(false)
        // Posted so the container has been measured; before layout its width and height are 0, and
        // the ratio would be NaN.
        psFilterContainerFl.post {
            val params: ViewGroup.LayoutParams = psFilterMiv.layoutParams
            val bitmapRatio: Float = bitmap.width.toFloat() / bitmap.height
            val imageRatio: Float = psFilterContainerFl.width.toFloat() / psFilterContainerFl.height
            // Fits the picture inside the container. A 4000x3000 picture (ratio 1.33) in a
            // 1080x1440 container (ratio 0.75) is wider, so it gets 1080x810. A 1000x2000 picture
            // (ratio 0.5) gets 720x1440.
            if (bitmapRatio > imageRatio) {
                params.width = psFilterContainerFl.width
                params.height = (psFilterContainerFl.width / bitmapRatio).toInt()
            } else {
                params.width = (bitmapRatio * psFilterContainerFl.height).toInt()
                params.height = psFilterContainerFl.height
            }
            psFilterMiv.layoutParams = params
            psFilterMiv.setImageBitmap(bitmap)
            // The original-image view is given exactly the filtered view's computed size.
            psFilterOriginalIv.let {
                val originalParams: ViewGroup.LayoutParams = it.layoutParams
                originalParams.width = params.width
                originalParams.height = params.height
                it.layoutParams = originalParams
            }
            psFilterOriginalIv.setImageBitmap(bitmap)
        }
    }
}
