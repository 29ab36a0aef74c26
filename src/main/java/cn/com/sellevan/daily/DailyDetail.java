/*
 * Shows the details of one food library entry passed in the intent as a "model" extra: its name,
 * picture, nutrient values, glycaemic index and load, description and an advice icon. onCreate
 * copies each field of that model into its view once, and nothing is refreshed afterwards.
 * getListOptions supplies the image loading options used for the picture.
 */
package cn.com.sellevan.daily;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.sellevan.BaseActivity;
import cn.com.sellevan.R;
import cn.com.sellevan.response.model.FoodLibraryListResponseModel;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class DailyDetail extends BaseActivity{

	private Button title_left_btn;
	private TextView title_textview;
	private TextView name;
	private ImageView iv;
	private TextView kf_text;
	private TextView chlxs_text;
	private TextView xtdx_text;
	private TextView thxhdb_text;
	private TextView shashixianwei;
	private TextView gi;
	private TextView gifh;
	private TextView yys;
	private ImageView arr;
	private ImageView point;

	private ImageLoader mImageLoader;
	/**
	 * Entry shown on this screen; every view is filled from it, so the extra must be present.
	 */
	private FoodLibraryListResponseModel flrm;
	private String type;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_detail);

		Bundle bundle=getIntent().getExtras();
		// getInstance returns the loader's shared instance, which must already be initialised with
		// a configuration before displayImage is called.
		mImageLoader=ImageLoader.getInstance();

		type=getIntent().getStringExtra("type");
		id=getIntent().getStringExtra("id");
		// getSerializable gives null when there is no "model" entry, and the first flrm call below
		// then throws.
		flrm=(FoodLibraryListResponseModel) bundle.getSerializable("model");

		/**
		 * 返回键
		 */
		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		/**
		 * 食物或菜名
		 */
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText(flrm.getName());

		/**
		 * 食物名
		 */
		name = (TextView) findViewById(R.id.name);
		name.setText(flrm.getName());

		/**
		 * 图片
		 */
		iv = (ImageView) findViewById(R.id.img);
		mImageLoader.displayImage(flrm.getImgurl(), iv,getListOptions());

		/**
		 * 热量
		 */
		kf_text = (TextView) findViewById(R.id.kf_text);
		kf_text.setText(flrm.getEnergy_per());

		/**
		 * 碳水化合物
		 */
		chlxs_text = (TextView) findViewById(R.id.chlxs_text);
		chlxs_text.setText(flrm.getCarbohydrate_per());

		/**
		 * 蛋白质
		 */
		xtdx_text = (TextView) findViewById(R.id.xtdx_text);
		xtdx_text.setText(flrm.getProtein_per());

		/**
		 * 脂肪
		 */
		thxhdb_text = (TextView) findViewById(R.id.thxhdb_text);
		thxhdb_text.setText(flrm.getFat_per());

		/**
		 * 纤维素
		 */
		shashixianwei = (TextView) findViewById(R.id.shashixianwei);
		shashixianwei.setText(flrm.getFiber_per());

		/**
		 * gi
		 */
		gi = (TextView) findViewById(R.id.xtsszs);
		gi.setText(flrm.getGi_index());

		/**
		 * 负荷
		 */
		gifh = (TextView) findViewById(R.id.xtfh);
		gifh.setText(flrm.getGl_load());

		/**
		 * 营养
		 */
		yys = (TextView) findViewById(R.id.yys);
		yys.setText(flrm.getContent());

		/**
		 * 箭头
		 */
		arr = (ImageView) findViewById(R.id.arrow);
		// The arrow is always hidden on this screen.
		arr.setVisibility(View.GONE);

		/**
		 * 建议
		 */
		point = (ImageView) findViewById(R.id.point);
		/**
		 * 建议POINT
		 */
		//按建议等级显示对应的图标资源
		if (flrm.getAdvice().equals("1")) {
			mImageLoader.displayImage("drawable://" + R.drawable.food_advice_1, point);
		} else if (flrm.getAdvice().equals("2")) {
			mImageLoader.displayImage("drawable://" + R.drawable.food_advice_2, point);
		} else if(flrm.getAdvice().equals("3")){
			mImageLoader.displayImage("drawable://" + R.drawable.food_advice_3, point);
		}else{
			mImageLoader.displayImage("drawable://" + R.drawable.food_advice_4, point);
		}
	}
	/**
	 * Options for the food picture: an empty URI or a failed load shows ic_launcher, results are
	 * cached in memory and on disc, the bitmap is decoded as RGB_565 and stretched to the view,
	 * and the view is cleared before each load. Being static, it builds a new options object on
	 * every call.
	 */
	public static DisplayImageOptions getListOptions() {
		DisplayImageOptions options=new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.ic_launcher) 
		.cacheInMemory(true) 
		.cacheOnDisc(true) 
		.considerExifParams(true) 
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED) 
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true) 
		.resetViewBeforeLoading(true) 
		.displayer(new RoundedBitmapDisplayer(90))
		.displayer(new FadeInBitmapDisplayer(100)) 
		.build();
		return options;
	}
}
