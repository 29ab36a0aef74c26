/*
 * Shows a swipeable intro whose pages are plain centred text views built from a string array, with
 * a start button that opens Login and closes this screen.
 */
package cn.com.sellevan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The first-run intro: a few pages, then Login (which stores the guide version, so it shows once). */
public class GuideActivity extends BaseActivity {

	/**
	 * The adapter's page count comes from this array's length, so adding a string adds a page.
	 */
	private static final String[] PAGES = { "每日记录血糖、血压、饮食与运动", "定期检查，一目了然", "健康知识与我的医生，随时相伴" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is the page view itself, which instantiateItem returns,
				// so an identity check matches them.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(GuideActivity.this);
				page.setGravity(Gravity.CENTER);
				page.setTextSize(20);
				page.setText(PAGES[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		findViewById(R.id.guide_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuideActivity.this, Login.class));
				// Finishing here takes the guide off the back stack, so Back from Login does not
				// return to it.
				finish();
			}
		});
	}
}
