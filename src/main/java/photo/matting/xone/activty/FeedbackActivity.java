/*
 * Collects feedback text and hands it to a mail app through a mailto: SENDTO intent, with the app
 * name in the subject. Blank input after trimming only shows a warning.
 */
package photo.matting.xone.activty;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import photo.matting.xone.R;
import photo.matting.xone.base.BaseActivity;

/**
 * 意见反馈：把填写的内容交给邮件应用发送。
 */
public class FeedbackActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initData() {
        QMUITopBarLayout topBar = findViewById(R.id.topbar);
        topBar.setTitle("意见反馈");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        EditText content = findViewById(R.id.et_content);
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            String text = content.getText().toString().trim();
            if (text.isEmpty()) {
                showWarnTip(v, "请输入反馈内容");
                return;
            }
            // A bare mailto: URI carries no address, so the recipient is left to the mail app; the
            // screen closes right after launching it.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + "意见反馈");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(intent);
            finish();
        });
    }
}
