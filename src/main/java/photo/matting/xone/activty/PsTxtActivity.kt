/*
 * Lets the user place text stickers over a picture, style them, and save the merged result.
 * initData loads the picture, builds the top bar and calls initViews, which wires the typeface
 * list, two colour pickers, an alpha slider and the add-text button. New stickers take the shared
 * color, the selected typeface and the slider's alpha; each control also restyles the sticker
 * currently selected in the StickerView. Confirming with stickers present shows an interstitial,
 * and its dismissal triggers saveImage. saveImage merges the layers off the main thread, then
 * either opens PsSaveActivity or returns the file path, depending on flag.
 */
package photo.matting.xone.activty

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.stickers.Sticker
import com.zero.magicshow.stickers.StickerHelper
import com.zero.magicshow.stickers.StickerView
import com.zero.magicshow.stickers.TextInputDialog
import com.zero.magicshow.stickers.TextSticker

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

import kotlin.concurrent.thread

import org.jetbrains.anko.startActivity

import photo.matting.xone.App
import photo.matting.xone.R
import photo.matting.xone.ViewIds
import photo.matting.xone.adapter.TypefaceAdapter
import photo.matting.xone.util.ImageUtils
import photo.matting.xone.view.ColorPickerView

class PsTxtActivity : PsBaseActivity() {

    companion object Launcher {
        /**
         * Passes the picture and flag as the "Picture" and "Flag" extras; initViews reads "Flag"
         * back, defaulting to -1.
         */
        fun start(context: Context?, picture: String, flag: Int) {
            context?.startActivity<PsTxtActivity>("Picture" to picture, "Flag" to flag)
        }
    }

    private lateinit var typefaceAdapter: TypefaceAdapter
    /**
     * Filled on a background thread by loadTypefaces; index 0 is always Typeface.DEFAULT, followed
     * by the asset fonts.
     */
    private val typefaces = arrayListOf<Typeface>()
    /**
     * Current text colour, written by both colour pickers and used for every new sticker; starts
     * as cyan (0, 255, 255).
     */
    private var color = Color.rgb(0, 255, 255)
    /**
     * -1 means no typeface is preselected and saveImage returns a result instead of opening
     * PsSaveActivity.
     */
    private var flag = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_ps_txt
    }

    override fun initData() {
        // All screen setup runs only when loadPictureFromIntent() returns false.
        if (!loadPictureFromIntent()) {
            findViewById<QMUITopBarLayout>(ViewIds.top_bar).setTitle("文字")
            findViewById<QMUITopBarLayout>(ViewIds.top_bar).addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener { finish() }
            // With no sticker placed, confirming just finishes; otherwise the save waits until the
            // interstitial is dismissed (see onAdDismissed).
            findViewById<QMUITopBarLayout>(ViewIds.top_bar).addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener {
                if (findViewById<StickerView>(ViewIds.sticker).hasNoSticker()) {
                    finish()
                } else {
                    showInterstitialThenRun()
                }
            }
            loadBitmap({ bitmap -> showPicture(bitmap) }, {
                showErrorTip(findViewById<QMUITopBarLayout>(ViewIds.top_bar), "图片错误")
            })
            initViews()

            showBannerAdIfDue(findViewById(ViewIds.banner_layout),
                findViewById(ViewIds.banner_container))
        }
    }

    private fun initViews() {
        typefaceAdapter = TypefaceAdapter()
        typefaceAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The sticker is restyled only when setSelectedPosition returns true; resizeText
                // runs after the typeface change, before the redraw.
                if (typefaceAdapter.setSelectedPosition(position)) {
                    val stickerView = findViewById<StickerView>(ViewIds.sticker)
                    val sticker = stickerView.getCurrentSticker()
                    if (sticker is TextSticker) {
                        sticker.setTypeface(typefaceAdapter.getItem(position))
                        sticker.resizeText()
                        findViewById<StickerView>(ViewIds.sticker).invalidate()
                    }
                }
            }
        })
        findViewById<RecyclerView>(ViewIds.recycler_typeface)
            .layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        val itemAnimator = findViewById<RecyclerView>(ViewIds.recycler_typeface).itemAnimator as SimpleItemAnimator
        // Turning off change animations keeps rows from cross-fading when the selected typeface
        // changes.
        itemAnimator.supportsChangeAnimations = false


        findViewById<RecyclerView>(ViewIds.recycler_typeface).adapter = typefaceAdapter

        // Read before loadTypefaces starts, so the UI-thread callback there sees the final value.
        flag = intent.getIntExtra("Flag", -1)


        findViewById<ColorPickerView>(ViewIds.color_picker).setOnColorPickerChangeListener(object :
            ColorPickerView.OnColorPickerChangeListener {
            override fun onStartTrackingTouch(view: ColorPickerView?) {
            }

            override fun onStopTrackingTouch(view: ColorPickerView?) {
            }

            // The picked colour becomes the middle stop of a black-to-picked-to-white gradient in
            // color_list. The text colour is whatever colour_list now reports, not the raw pick.
            // For example, picking red gives a black-red-white bar, and the text takes the shade
            // at that bar's current position.
            override fun onColorChanged(view: ColorPickerView?, color: Int) {
                findViewById<ColorPickerView>(ViewIds.color_list).setColors(Color.BLACK, color, Color.WHITE)
                this@PsTxtActivity.color = findViewById<ColorPickerView>(ViewIds.color_list).color
                val sticker = findViewById<StickerView>(ViewIds.sticker).getCurrentSticker()
                if (sticker is TextSticker) {
                    sticker.setTextColor(this@PsTxtActivity.color)
                    findViewById<StickerView>(ViewIds.sticker).invalidate()
                }
            }
        })
        findViewById<ColorPickerView>(ViewIds.color_list).setColors(Color.BLACK, color, Color.WHITE)
        findViewById<ColorPickerView>(ViewIds.color_list).setOnColorPickerChangeListener(object :
            ColorPickerView.OnColorPickerChangeListener {
            override fun onStartTrackingTouch(view: ColorPickerView?) {

            }

            override fun onStopTrackingTouch(view: ColorPickerView?) {

            }

            override fun onColorChanged(view: ColorPickerView?, color: Int) {
                // A pick on the gradient bar is used directly as the text colour.
                this@PsTxtActivity.color = color
                val sticker = findViewById<StickerView>(ViewIds.sticker).getCurrentSticker()
                if (sticker is TextSticker) {
                    sticker.setTextColor(this@PsTxtActivity.color)
                    findViewById<StickerView>(ViewIds.sticker).invalidate()
                }
            }
        })
        findViewById<SeekBar>(ViewIds.sb_alpha)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                @SuppressLint("SetTextI18n")
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // The label shows the raw slider progress, not the alpha that is actually
                    // applied.
                    findViewById<TextView>(ViewIds.tv_alpha).text = "$progress%"
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                // Alpha is applied only when the drag ends, so the sticker is redrawn once per
                // gesture.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    val sticker = findViewById<StickerView>(ViewIds.sticker).getCurrentSticker()
                    if (sticker is TextSticker) {
                        // Maps progress to alpha as progress*2+55: progress 0 gives 55 and 100
                        // gives 255, so text never becomes fully transparent.
                        sticker.setAlpha(findViewById<SeekBar>(ViewIds.sb_alpha).progress * 2 + 55)
                        findViewById<StickerView>(ViewIds.sticker).invalidate()
                    }
                }
            })
        findViewById<StickerView>(ViewIds.sticker).setOnCheckStickerListener(object :
            StickerView.OnCheckStickerListener {
            override fun onStickerChecked(sticker: Sticker?) {
                if (sticker is TextSticker) {
                    typefaceAdapter.selectItem(sticker.getTypeface())
                    // Inverse of the progress*2+55 mapping. Alpha 255 gives 100 and 55 gives 0;
                    // integer division truncates, so 56 also gives 0.
                    findViewById<SeekBar>(ViewIds.sb_alpha).progress = (sticker.getAlpha() - 55) / 2
                }
            }
        })
        findViewById<QMUIAlphaImageButton>(ViewIds.ib_add_txt)
            .setOnClickListener { showTextDialog() }
        findViewById<RadioGroup>(ViewIds.rg_txt)
            .setOnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    R.id.rb_txt1 -> {
                        findViewById<RecyclerView>(ViewIds.recycler_typeface).visibility = View.VISIBLE
                        findViewById<LinearLayout>(ViewIds.ll_txt).visibility = View.GONE
                        findViewById<SeekBar>(ViewIds.sb_alpha).visibility = View.GONE
                        findViewById<TextView>(ViewIds.tv_alpha).visibility = View.GONE
                    }
                    R.id.rb_txt2 -> {
                        findViewById<RecyclerView>(ViewIds.recycler_typeface).visibility = View.GONE
                        findViewById<LinearLayout>(ViewIds.ll_txt).visibility = View.VISIBLE
                        findViewById<SeekBar>(ViewIds.sb_alpha).visibility = View.GONE
                        findViewById<TextView>(ViewIds.tv_alpha).visibility = View.GONE
                    }
                    R.id.rb_txt3 -> {
                        findViewById<RecyclerView>(ViewIds.recycler_typeface).visibility = View.GONE
                        findViewById<LinearLayout>(ViewIds.ll_txt).visibility = View.GONE
                        findViewById<SeekBar>(ViewIds.sb_alpha).visibility = View.VISIBLE
                        findViewById<TextView>(ViewIds.tv_alpha).visibility = View.VISIBLE
                    }
                }
            }
        // Called last, after the adapter is attached, so the list it delivers lands in a
        // configured RecyclerView.
        loadTypefaces()
    }

    private fun loadTypefaces() {
        // Font files are decoded off the main thread; the list is handed to the adapter only
        // inside runOnUiThread.
        thread {
            typefaces.add(Typeface.DEFAULT)
            // If assets.list returns null, only Typeface.DEFAULT is offered. Asset fonts appear in
            // the order list returns them.
            assets.list("typeface")?.forEach { fileName ->
                typefaces.add(Typeface.createFromAsset(assets, "typeface/$fileName"))
            }
            // The adapter is only updated on the UI thread, after the whole list is built; the
            // flag's typeface is preselected then.
            runOnUiThread {
                typefaceAdapter.setList(typefaces)
                if (flag != -1) {
                    // Index 0 holds Typeface.DEFAULT, so the flag is offset by one
                    val position = typefaceAdapter.getItemPosition(typefaces[flag + 1])
                    // Scrolls only when the selection was accepted. For example, flag 2 selects
                    // typefaces[3], the third asset font.
                    if (typefaceAdapter.setSelectedPosition(position)) {
                        findViewById<RecyclerView>(ViewIds.recycler_typeface).scrollToPosition(position)
                    }
                }
            }
        }
    }

    private fun showTextDialog() {
        val dialog = TextInputDialog(this)
        dialog.setOnConfirmListener(object : TextInputDialog.OnConfirmListener {
            override fun onConfirm(dialog: TextInputDialog) {
                val text = dialog.getText()
                // On empty input the dialog stays open and a toast asks for text.
                if (text.isNullOrEmpty()) {
                    Toast.makeText(this@PsTxtActivity, "请输入文字！", Toast.LENGTH_SHORT).show()
                } else {
                    dialog.dismiss()
                    // Uses the same progress*2+55 alpha mapping as the slider, so a new sticker
                    // matches the slider's position.
                    StickerHelper.addTextSticker(
                        findViewById<StickerView>(ViewIds.sticker), text, color,
                        typefaceAdapter.getSelectedItem(), findViewById<SeekBar>(ViewIds.sb_alpha).progress * 2 + 55
                    )
                }
            }
        })
        dialog.show()
    }

    private fun showPicture(bitmap: Bitmap) {
        // Posted so fl_picture has been laid out; before layout its width and height are 0 and the
        // ratio would be meaningless.
        findViewById<FrameLayout>(ViewIds.fl_picture).post {
            val lp = findViewById<ImageView>(ViewIds.image).layoutParams
            val scale1 = bitmap.width.toFloat() / bitmap.height
            val scale2 = findViewById<FrameLayout>(ViewIds.fl_picture).width.toFloat() /
                    findViewById<FrameLayout>(ViewIds.fl_picture).height
            // Fits the image inside the frame. For example, a 2000x1000 bitmap (ratio 2.0) in a
            // 1000x1500 frame (ratio 0.67) gets width 1000 and height 500; a taller bitmap is
            // fitted to the frame height instead.
            if (scale1 > scale2) {
                lp.width = findViewById<FrameLayout>(ViewIds.fl_picture).width
                lp.height = (findViewById<FrameLayout>(ViewIds.fl_picture).width / scale1).toInt()
            } else {
                lp.width = (findViewById<FrameLayout>(ViewIds.fl_picture).height * scale1).toInt()
                lp.height = findViewById<FrameLayout>(ViewIds.fl_picture).height
            }
            findViewById<ImageView>(ViewIds.image).layoutParams = lp
            findViewById<ImageView>(ViewIds.image).setImageBitmap(bitmap)
            // The sticker layer is sized to match the displayed image, so sticker positions line
            // up with the picture underneath.
            val stickerLp = findViewById<StickerView>(ViewIds.sticker).layoutParams
            stickerLp.width = lp.width
            stickerLp.height = lp.height
            findViewById<StickerView>(ViewIds.sticker).layoutParams = stickerLp
        }
    }

    override fun onAdDismissed() {
        super.onAdDismissed()
        // Posting defers the save until the dismissal callback has returned and the UI is settled.
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).post { saveImage() }
    }

    private fun saveImage() {
        // Locks the stickers before capture so they cannot be edited while the bitmap is being
        // built.
        findViewById<StickerView>(ViewIds.sticker).setLocked(true)
        showProgress()
        thread {
            var bitmap = (findViewById<ImageView>(ViewIds.image).drawable as BitmapDrawable).bitmap
            // Overlays the sticker layer's bitmap onto the picture shown in the image view.
            bitmap = ImageUtils.mergeBitmap(bitmap, findViewById<StickerView>(ViewIds.sticker).createBitmap())
            val picture = ImageUtils.saveBitmap(context, bitmap, App.getInstance().getSavePath())
            runOnUiThread {
                dismissProgress()
                // A launch with a flag continues to PsSaveActivity; otherwise the saved path goes
                // back to the caller with RESULT_OK. The screen finishes in both cases.
                if (flag != -1) {
                    PsSaveActivity.start(activity, picture)
                } else {
                    setResult(Activity.RESULT_OK, createResultIntent(picture))
                }
                finish()
            }
        }
    }
}
