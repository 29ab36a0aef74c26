/*
 * Opens a screen with the photo_look layout and has the shared ImageLoader fetch the image named
 * by the intent's "url" string extra into its photo view; the layout must be set before the view
 * lookup.
 */
package cn.com.sellevan.view.photoview;

import android.os.Bundle;
import android.widget.ImageView;

import cn.com.sellevan.BaseActivity;
import cn.com.sellevan.R;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the photo at the "url" extra over the whole screen.
 */
public class PhotoLook extends BaseActivity {

	private ImageView photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_look);
		photo = (ImageView) findViewById(R.id.photo);
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("url"), photo);
	}
}
