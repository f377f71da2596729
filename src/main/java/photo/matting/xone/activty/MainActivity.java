/*
 * Builds the main screen as a view pager of seven fragments with a sliding tab strip. The fragment
 * list and the titles array are matched by index, so adding or reordering a page means changing
 * both in the same way.
 */
package photo.matting.xone.activty;

import com.flyco.tablayout.SlidingTabLayout;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import java.util.ArrayList;
import java.util.Arrays;

import photo.matting.xone.R;
import photo.matting.xone.adapter.MainPagerAdapter;
import photo.matting.xone.base.BaseActivity;
import photo.matting.xone.base.BaseFragment;
import photo.matting.xone.fragment.HomeFrament;
import photo.matting.xone.fragment.ImageEditFragment;
import photo.matting.xone.fragment.SettingFragment;
import photo.matting.xone.fragment.Tab2Frament;
import photo.matting.xone.fragment.Tab4Fragment;
import photo.matting.xone.fragment.TestFragment;
import photo.matting.xone.fragment.TypeFragment;

/**
 * 启动页：底部标签切换各个功能页。
 */
public class MainActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {
        // The order here is the tab order; index 0 is the page shown first.
        ArrayList<BaseFragment> fragments = new ArrayList<>(Arrays.asList(new HomeFrament(), new TypeFragment(),
                new Tab4Fragment(), new Tab2Frament(), new ImageEditFragment(), new SettingFragment(), new TestFragment()));
        String[] titles = {"首页", "规格", "证件照", "图片处理", "图片编辑", "我的", "测试"};
        QMUIViewPager pager = findViewById(R.id.pager_main);
        // 所有页面常驻，切换时不重建
        pager.setOffscreenPageLimit(fragments.size());
        pager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), fragments));
        ((SlidingTabLayout) findViewById(R.id.tab_main)).setViewPager(pager, titles);
    }
}
