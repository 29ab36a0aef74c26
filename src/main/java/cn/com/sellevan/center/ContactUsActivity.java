/*
 * Shows a static info screen with a back button and the app's version string from
 * Utils.getVersion.
 */
package cn.com.sellevan.center;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import cn.com.sellevan.BaseActivity;
import cn.com.sellevan.R;
import cn.com.tanhuzhao.util.Utils;

/**
 * 联系我们
 */
public class ContactUsActivity extends BaseActivity implements OnClickListener
{
	//头布局
	private TextView title_textview;
	private Button title_left_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_contact_us);
		
		//设置头布局内容
        title_left_btn = (Button) findViewById(R.id.title_left_btn);
        title_left_btn.setBackgroundResource(R.drawable.back_btn);
        // The activity itself is the listener; onClick dispatches on the view id.
        title_left_btn.setOnClickListener(this);
        title_textview = (TextView) findViewById(R.id.title_textview);
        title_textview.setText("关于我们");
        ///获得版本号 
        ((TextView) findViewById(R.id.tv_version)).setText("版本 : " + Utils.getVersion(this));
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// The back button is the only view wired to this listener, so this is the only case that
		// acts.
		case R.id.title_left_btn:
			finish();
			break;

		default:
			break;
		}
	}
}
