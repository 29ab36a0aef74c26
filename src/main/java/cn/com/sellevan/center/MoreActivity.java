/*
 * A menu screen where a single click handler dispatches on the view id to open feedback or contact
 * screens, start a version check, clear image caches, log out, or go back.
 */
package cn.com.sellevan.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.sellevan.BaseActivity;
import cn.com.sellevan.Login;
import cn.com.sellevan.MainActivity;
import cn.com.sellevan.R;
import cn.com.sellevan.common.DownloadService;
import cn.com.tanhuzhao.util.ShowToast;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 更多选项
 */
public class MoreActivity extends BaseActivity implements
		View.OnClickListener {
	private Button title_left_btn;
	private TextView title_textview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_option);

		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(this);
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText("更多选项");
		findViewById(R.id.tv_feedback).setOnClickListener(this);
		findViewById(R.id.tv_check_version).setOnClickListener(this);
		findViewById(R.id.tv_contact_us).setOnClickListener(this);
		findViewById(R.id.btn_logout).setOnClickListener(this);
		findViewById(R.id.tv_cache_size).setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tv_feedback:
			Intent intent = new Intent(this,FeedBackActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_check_version:
			// The toast is shown first because the check itself runs in DownloadService, outside
			// this screen.
			ShowToast.showMsg(this,"正在检测最新版本，请稍后...");
			intent = new Intent(this,
					DownloadService.class);
			intent.putExtra("i", "2");
			this.startService(intent);
			break;
		case R.id.tv_contact_us:
			intent = new Intent(this,ContactUsActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_cache_size:
			// Both the memory cache and the disk cache of the shared ImageLoader are cleared
			// before success is reported.
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiscCache();
			ShowToast.showMsg(this, "清除成功");
			break;
		case R.id.btn_logout:
			// Logout clears the stored user info and closes the main screen through its static
			// reference. It then opens Login and finishes this screen, so Back does not lead to
			// screens from the old session.
			userInfo.cleanUserinfo();
			MainActivity.mainActivity.finish();
			intent  = new Intent(this,Login.class);
			startActivity(intent);
			finish();
			break;
		case R.id.title_left_btn:
			finish();
			break;

		}

	}
}
