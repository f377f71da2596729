/*
 * Settings tab with privacy pages, feedback and a switch for personalized recommendations.
 * initViews sets the title and picks the switch icon from AdSdkHelper.isAdNoticeOpen. The switch
 * is visible only for one build channel. viewClick routes taps by view id.
 */
package photo.matting.xone.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import photo.matting.xone.R;
import photo.matting.xone.activty.FeedbackActivity;
import photo.matting.xone.activty.PrivacyActivity;
import photo.matting.xone.ad.AdSdkHelper;
import photo.matting.xone.base.BaseFragment;

public class SettingFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.qib_user_notice)
    ImageView qib_user_notice;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_ui;
    }

    @Override
    protected void initViews() {
        topBar.setTitle( "我的");
        qib_user_notice.setImageResource( AdSdkHelper.isAdNoticeOpen() ? R.mipmap.icon_set_notice_open : R.mipmap.icon_set_notice_close);
        // The switch shows only when the channel string resource equals that single channel name;
        // other builds hide it.
        qib_user_notice.setVisibility("vivo".equals(getString(R.string.channel)) ? View.VISIBLE : View.GONE);
    }

    @OnClick
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.policy:
                // The policy and layoutPrivacy entries differ only in the number passed, 1 here
                // and 0 below.
                PrivacyActivity.start(getContext(), 1);
                break;
            case R.id.feedback:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            case R.id.qib_user_notice:
                // The stored flag, not the icon, decides the direction; icon and flag are then
                // flipped together so they stay in step.
                if (AdSdkHelper.isAdNoticeOpen()) {
                    qib_user_notice.setImageResource( R.mipmap.icon_set_notice_close);
                    AdSdkHelper.setAdNoticeOpen( false);
                    Toast.makeText(getActivity(), "个性化推荐已关闭", Toast.LENGTH_SHORT).show();
                } else {
                    qib_user_notice.setImageResource( R.mipmap.icon_set_notice_open);
                    AdSdkHelper.setAdNoticeOpen( true);
                    Toast.makeText(getActivity(), "个性化推荐已开启", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layoutPrivacy:
                PrivacyActivity.start(getContext(), 0);
                break;
        }
    }
}
