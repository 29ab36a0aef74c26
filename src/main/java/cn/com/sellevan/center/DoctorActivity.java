/*
 * Shows a read-only profile of one doctor, passed in by the caller as the Serializable extra
 * "model". onCreate fills the title, the text rows and a rounded head image from that object; the
 * back button only finishes the activity.
 */
package cn.com.sellevan.center;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.sellevan.BaseActivity;
import cn.com.sellevan.R;
import cn.com.sellevan.response.model.GetMyDoctorListResponseModel;
import cn.com.sellevan.view.RoundedImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class DoctorActivity extends BaseActivity implements View.OnClickListener {
	private Button title_left_btn;
	private TextView title_textview;

	private RoundedImageView headimg;
	private TextView xm_text;
	private TextView xb_text;
	private TextView sr_text;
	private TextView zjlx_text;
	private TextView zjhm_text;
	private TextView dz_text;

	private ImageLoader mImageLoader;

	private GetMyDoctorListResponseModel doctor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_info);
		// Requires extras with a "model" entry of this type; if the intent has no extras,
		// getExtras returns null and onCreate fails.
		doctor = (GetMyDoctorListResponseModel) getIntent().getExtras()
				.getSerializable("model");
		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(this);
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText(doctor.getName());

		mImageLoader = ImageLoader.getInstance();
		headimg = (RoundedImageView) findViewById(R.id.headimg);
		xm_text = (TextView) findViewById(R.id.xm_text);
		xb_text = (TextView) findViewById(R.id.xb_text);
		sr_text = (TextView) findViewById(R.id.sr_text);
		zjlx_text = (TextView) findViewById(R.id.zjlx_text);
		zjhm_text = (TextView) findViewById(R.id.zjhm_text);
		dz_text = (TextView) findViewById(R.id.dz_text);

		// Sex "0" shows 男; any other string, such as "1", shows 女.
		if (doctor.getSex().equals("0")) {
			xb_text.setText("男");
		} else {
			xb_text.setText("女");
		}

		// The model values go to the views in this order: hospital name, office name, level,
		// description. The name appears both in the title and in xm_text.
		sr_text.setText(doctor.getHospital_name());
		zjlx_text.setText(doctor.getOffice_name());
		zjhm_text.setText(doctor.getLevel());
		dz_text.setText(doctor.getDes());
		mImageLoader.displayImage(doctor.getHeadimg(), headimg, getListOptions());
		xm_text.setText(doctor.getName());

	}

	/**
	 * Builds a new options object on each call. It uses the launcher icon as a placeholder for an
	 * empty URI or a failed load, caches in memory and on disk, decodes as RGB_565 (2 bytes per
	 * pixel instead of 4) and fades images in over 100 ms.
	 */
	public static DisplayImageOptions getListOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.ic_launcher)
				// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.considerExifParams(true)
				.resetViewBeforeLoading(true) // 设置图片在下载前是否重置，复位
				.displayer(new FadeInBitmapDisplayer(100))// 是否图片加载好后渐入的动画时间
				.build();
		return options;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		}
	}
}
