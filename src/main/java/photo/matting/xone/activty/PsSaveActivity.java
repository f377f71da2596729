/*
 * Result screen: start puts a path under "Picture", and initData shows it with Glide and prints
 * its location. A null path switches the title to the failure text and blanks the location.
 */
package photo.matting.xone.activty;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import photo.matting.xone.R;
import photo.matting.xone.base.BaseActivity;

/**
 * 保存结果：显示保存的图片和它的位置。
 */
public class PsSaveActivity extends BaseActivity {

    /**
     * The path is read back in initData under the same "Picture" key.
     */
    public static void start(Context context, String path) {
        Intent intent = new Intent(context, PsSaveActivity.class);
        intent.putExtra("Picture", path);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps_save;
    }

    @Override
    protected void initData() {
        String path = getIntent().getStringExtra("Picture");
        QMUITopBarLayout topBar = findViewById(R.id.topbar);
        topBar.setTitle(path == null ? "保存失败" : "保存成功");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_path)).setText(path == null ? "" : "已保存到：" + path);
        Glide.with(this).load(path).into((ImageView) findViewById(R.id.iv_picture));
    }
}
