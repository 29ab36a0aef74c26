/*
 * Shows one product's detail screen from the serializable "model" extra: the name in the title bar
 * and body, the price, contact and WeChat lines, a list of its parameters, and an auto-advancing
 * image pager with one dot per image. onCreate fills the text views and turns the parameter map
 * into key/value rows for the list adapter, then calls initAd. initAd sets up the pager, the dots
 * and a handler loop that moves to the next page every 3000 ms. The shared field size drives the
 * pager's page count, the number of dots and the wrap-around step, and onDestroy stops the loop.
 */
package cn.com.sellevan.health;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.sellevan.BaseActivity;
import cn.com.sellevan.R;
import cn.com.sellevan.adapter.HealthDetailLvAdapter;
import cn.com.sellevan.response.model.GetProductsResponseModel;
import cn.com.sellevan.response.model.HealthMapResponseModel;
import cn.com.tanhuzhao.util.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HealthDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Product model from the launching intent, read in onCreate; every text view, the parameter
	 * list and the pager's image URLs come from it.
	 */
	private GetProductsResponseModel gtrm;
	private Button title_left_btn;
	private TextView title_textview;
	private ImageLoader mImageLoader;
	private TextView yn, jg, lxdh, wxzh;
	private ViewPager viewpager_input;
	/**
	 * Created during field initialisation on the main thread, so its messages run there and may
	 * touch the pager directly.
	 */
	private AutoPlayHandler autoPlayHandler = new AutoPlayHandler();
	private int size;// 所有广告总数
	private ListView health_lv;
	/**
	 * size belongs to this screen's own image list. The pager's getCount and the auto-play handler
	 * both read it.
	 */
	private HealthDetailLvAdapter dlv;
	private List<HealthMapResponseModel> put_hel;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_detail);
		// getExtras() returns null when the intent has no extras, so opening this screen without a
		// "model" extra throws here.
		gtrm = (GetProductsResponseModel) getIntent().getExtras().getSerializable("model");
		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(this);
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText(gtrm.getName());
		mImageLoader = ImageLoader.getInstance();

		yn = (TextView) findViewById(R.id.yn);
		yn.setText(gtrm.getName());
		jg = (TextView) findViewById(R.id.jg);
		jg.setText("价格：￥ " + gtrm.getPrice());
		lxdh = (TextView) findViewById(R.id.lxdh);
		lxdh.setText("联系方式：" + gtrm.getLinkmode());
		wxzh = (TextView) findViewById(R.id.wxzh);
		wxzh.setText("微信号：" + gtrm.getWeixin_num());

		health_lv = (ListView) findViewById(R.id.health_lv);
		dlv = new HealthDetailLvAdapter(HealthDetailActivity.this);
		health_lv.setAdapter(dlv);
		put_hel = new ArrayList<HealthMapResponseModel>();
		// Each map entry becomes one HealthMapResponseModel row, in the map's own iteration order;
		// "" + value turns a null key or value into the text "null".
		Map<String, String> hashmap = gtrm.getParams();
		if (hashmap != null) {
			Set set = hashmap.entrySet();
			Iterator it = set.iterator();
			while (it.hasNext()) {
				HealthMapResponseModel hmp = new HealthMapResponseModel();
				Map.Entry mentry = (Map.Entry) it.next();
				hmp.setK("" + mentry.getKey());
				hmp.setV("" + mentry.getValue());
				put_hel.add(hmp);
			}
			// The adapter gets data only when the map is non-null; otherwise the list keeps
			// whatever the new adapter starts with.
			dlv.setData(put_hel);
			// Runs after setData, so it works on the list once its rows are in place.
			Utils.setListViewHeightBasedOnChildren(health_lv, HealthDetailActivity.this);
		}
		initAd();
	}

	/**
	 * 初始化广告以及导航小白点
	 */
	private ViewPager vpPager;
	private RadioGroup groupPoint;

	/**
	 * Attaches the page listener even when there are no images; gtrm.getImgs() must not be null,
	 * or size() throws.
	 */
	public void initAd() {
		vpPager = (ViewPager) findViewById(R.id.viewpager_ad);
		groupPoint = (RadioGroup) findViewById(R.id.guide_ad);
		vpPager.setOnPageChangeListener(new MyPageChangeListener());
		// Only a non-empty image list sets size, builds the dots, starts playback and attaches the
		// adapter. Otherwise none of these happen and size stays 0.
		if (gtrm.getImgs().size() != 0) {
			size = gtrm.getImgs().size();
			addPointView(size);
			// Playback is queued before the adapter is set, but the first tick comes 3000 ms
			// later, by which time the adapter is attached.
			autoPlay();
			vpPager.setAdapter(new MyAdapter());
		}
	}

	/**
	 * Description: 开启轮播
	 */
	private void autoPlay() {
		Message message = autoPlayHandler.obtainMessage(1);
		autoPlayHandler.sendMessageDelayed(message, 3000);
	}

	/**
	 * Message what=1 advances the pager and schedules the next tick; what=2 is queued by the page
	 * listener and does nothing when handled.
	 */
	class AutoPlayHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Drops the pending what=2 messages that onPageScrolled and the other listener
				// callbacks queue on each page event.
				removeMessages(2);
				if (size != 0) {
					// Wraps around at the end: with size 3 and page 2 showing, (2 + 1) % 3 = 0, so
					// the pager returns to the first image.
					vpPager.setCurrentItem((vpPager.getCurrentItem() + 1) % size);
				}
				// The handler reposts what=1 to itself every 3000 ms, so the loop keeps running
				// until its messages are removed in onDestroy.
				sendEmptyMessageDelayed(1, 3000);
				break;
			case 2:
				break;
			}
		};
	}

	/**
	 * ViewPager的当页改变监听器
	 * 
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;

		@Override
		public void onPageSelected(int position) {
			oldPosition = position;
			// Checks the dot at the same index as the newly selected page, whether the pager moved
			// by swipe or by the handler.
			View child = groupPoint.getChildAt(position);
			if (child instanceof RadioButton) {
				((RadioButton) child).setChecked(true);
			}
			System.out.println("onPageSelected");
			autoPlayHandler.sendEmptyMessage(2);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			autoPlayHandler.sendEmptyMessage(2);
			System.out.println("onPageScrollStateChanged");
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			autoPlayHandler.sendEmptyMessage(2);
			System.out.println("onPageScrolled");
		}

	}

	/**
	 * Rebuilds the dot row: it clears old dots, then adds pointNum RadioButtons, each 16 dp square
	 * with a 5 dp left margin. The dots are not clickable, so only page changes check them.
	 */
	private void addPointView(int pointNum) {
		groupPoint.removeAllViews();
		if (pointNum > 0) {
			for (int i = 0; i < pointNum; i++) {
				RadioButton radBtn = new RadioButton(this);
				radBtn.setClickable(false);
				int width = Utils.convertDipOrPx(this, 16);
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(width, width);
				radBtn.setButtonDrawable(R.drawable.page_control_sel);
				int pading = Utils.convertDipOrPx(this, 5);
				params.setMargins(pading, 0, 0, 0);
				groupPoint.addView(radBtn, params);
			}
		}
		// Needs at least one dot; initAd, the only caller here, passes size only after checking it
		// is non-zero.
		View v = groupPoint.getChildAt(0);
		((RadioButton) v).setChecked(true);
	}

	/**
	 * 填充ViewPager页面的适配器
	 * 
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Returns the image count that initAd stored; the adapter is attached only when it is
			// above zero.
			return size;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Inflated with no parent, so the page is added to the container by hand below and
			// removed in destroyItem.
			final View convertView = LayoutInflater.from(HealthDetailActivity.this).inflate(R.layout.avdert_item, null);
			ImageView iv = (ImageView) convertView.findViewById(R.id.image);
			// position runs from 0 to size - 1 and indexes the model's image list directly.
			mImageLoader.displayImage(gtrm.getImgs().get(position).getImgurl(), iv,
					getListOptions());
			((ViewPager) container).addView(convertView);
			return convertView;
		}

		/**
		 * Removes the exact view returned by instantiateItem, which ViewPager hands back as
		 * object.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Matches by identity because instantiateItem returns the page view itself as its key.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved, and restoreState ignores what it gets, so pager state is not kept
			// across restores.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {

		}

	}

	/**
	 * 显示图片的配置
	 */
	public DisplayImageOptions getListOptions() {
		// Builds new options on each call: the same launcher icon shows while loading, for an
		// empty URI and on failure. Images are cached in memory and on disc, stretched to fit,
		// decoded as RGB_565 and faded in over 100 ms.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(100)).build();
		return options;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears every queued message, including the self-reposting what=1 tick, so the loop stops
		// with the activity.
		autoPlayHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		}

	}
}
