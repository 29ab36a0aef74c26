/*
 * Lays out a list of check items as pages of up to nine cells in a three-column grid for a
 * ViewPager. The page count comes from the list size. Each page gets its own GridView, whose inner
 * adapter maps a cell position back to a list index by adding nine times the page number. setData
 * swaps in a new list and date, and the overridden notifyDataSetChanged works with getItemPosition
 * so the pager rebuilds its pages instead of keeping stale grids. Tapping a cell's image opens
 * RegularCheckActivity with that item and the stored date.
 */
package cn.com.sellevan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.sellevan.R;
import cn.com.sellevan.regular.RegularCheckActivity;
import cn.com.sellevan.response.model.GetFixCheckResponseModel;
import cn.com.tanhuzhao.util.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class RegularCheckAdapter extends PagerAdapter {

	private Context mContext;
	private List<GetFixCheckResponseModel> mList;
	private ImageLoader mImageLoader;
	/**
	 * Every outer getCount call rewrites this, and GridViewAdapter.getCount reads it to spot the
	 * last page, so the page count must be computed before any grid asks for its size.
	 */
	private int pageCount = 1;
	/**
	 * Passed on unchanged as the "date" extra when a cell is tapped.
	 */
	private String date;

	public RegularCheckAdapter(Context context,
			List<GetFixCheckResponseModel> list, String date) {
		mContext = context;
		mList = list;
		mImageLoader = ImageLoader.getInstance();
		this.date = date;
	}

	public void setData(List<GetFixCheckResponseModel> list,
			String date) {
		this.mList = list;
		this.date = date;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		// Ceiling division by nine: 20 items give 20 / 9 + 1 = 3 pages, 18 items give exactly 2,
		// and an empty list gives 0.
		if (mList.size() % 9 == 0) {
			pageCount = mList.size() / 9;
		} else {
			pageCount = mList.size() / 9 + 1;
		}
		return pageCount;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		GridView gridView = new GridView(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		gridView.setLayoutParams(params);
		gridView.setNumColumns(3);
		gridView.setHorizontalSpacing(Utils.dp2px(mContext, 1));
		gridView.setVerticalSpacing(Utils.dp2px(mContext, 1));
		gridView.setSelector(R.color.transparent);
		// The page number goes to the grid adapter, which uses it as the offset into mList.
		gridView.setAdapter(new GridViewAdapter(position));

		container.addView(gridView, 0);

		// The GridView itself is the page key, which is why isViewFromObject compares by identity.
		return gridView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (object != null && object instanceof View) {
			container.removeView((View) object);
		}
	}

	/** 上一次的视图个数 */
	private int mChildCount = 0;

	@Override
	public void notifyDataSetChanged() {
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		// Answers POSITION_NONE for as many calls as there were pages at the last notify, so the
		// pager destroys and re-creates those pages with fresh grid adapters. Later calls fall
		// back to the default answer.
		if (mChildCount > 0) {
			mChildCount--;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

	/**
	 * Shared by every grid, and getView overwrites it for each cell. The value that matters
	 * afterwards is the copy stored in the image tag.
	 */
	private int currentPosition;

	class GridViewAdapter extends BaseAdapter {

		private int index;

		public GridViewAdapter(int index) {
			this.index = index;
		}

		@Override
		public int getCount() {
			// Only the last page can be short. With 20 items and 3 pages, page index 2 shows 20 %
			// 9 = 2 cells, while a full last page (18 items) shows 9.
			if (pageCount == (index + 1)) {
				if (0 != mList.size() % 9) {
					System.out.println(mList.size() % 9 + "asdasdsadsa");
					return mList.size() % 9;
				} else {
					return 9;
				}
			} else {
				return 9;
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View view = View.inflate(mContext, R.layout.item_regular_check, null);
			ImageView tv_sign = (ImageView) view.findViewById(R.id.tv_sign);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_value = (TextView) view.findViewById(R.id.tv_value);

			// Each branch computes the list index as position + 9 * index. For example, the fifth
			// cell (position 4) on page 2 maps to item 22.
			if (index == 0) {
				currentPosition =  position;
				tv_sign.setTag(currentPosition);
				GetFixCheckResponseModel bean = mList.get(currentPosition);
				mImageLoader.displayImage(bean.getImgurl(), tv_sign,
						getListOptions());
				tv_name.setText(bean.getName());
				// For the units bool, num, eye and foot the value is shown alone, or 未选择 when it
				// is empty. Any other unit is appended after the value, with 0 in its place when
				// it is empty.
				if(bean.getUnit().equals("bool")||bean.getUnit().equals("num")||bean.getUnit().equals("eye")||bean.getUnit().equals("foot"))
				{
					if(Utils.isEmpty(bean.getNum()))
					{
						tv_value.setText("未选择");
					}else{
						tv_value.setText(bean.getNum());
					}
				}else{
					if(Utils.isEmpty(bean.getNum()))
					{
						tv_value.setText("0 "+bean.getUnit());
					}else{
						tv_value.setText(bean.getNum()+" "+bean.getUnit());
					}
				}
			} else if (index == 1) {
				currentPosition =  position + 9 ;
				tv_sign.setTag(currentPosition);
				GetFixCheckResponseModel bean = mList.get(currentPosition);
				mImageLoader.displayImage(bean.getImgurl(), tv_sign,
						getListOptions());
				tv_name.setText(bean.getName());
				if(bean.getUnit().equals("bool")||bean.getUnit().equals("num")||bean.getUnit().equals("eye")||bean.getUnit().equals("foot"))
				{
					if(Utils.isEmpty(bean.getNum()))
					{
						tv_value.setText("未选择");
					}else{
						tv_value.setText(bean.getNum());
					}
				}else{
					if(Utils.isEmpty(bean.getNum()))
					{
						tv_value.setText("0 "+bean.getUnit());
					}else{
						tv_value.setText(bean.getNum()+" "+bean.getUnit());
					}
				}
			} else {
				currentPosition = position + 9 * index;
				GetFixCheckResponseModel bean = mList.get(currentPosition);
				mImageLoader.displayImage(bean.getImgurl(), tv_sign,
						getListOptions());
				tv_name.setText(bean.getName());
				// The tag carries the list index to the click listener, which looks the item up in
				// mList at tap time instead of capturing the bean.
				tv_sign.setTag(currentPosition);
				if(bean.getUnit().equals("bool")||bean.getUnit().equals("num")||bean.getUnit().equals("eye")||bean.getUnit().equals("foot"))
				{
					if(Utils.isEmpty(bean.getNum()))
					{
						tv_value.setText("未选择");
					}else{
						tv_value.setText(bean.getNum());
					}
				}else{
					if(Utils.isEmpty(bean.getNum()))
					{
						tv_value.setText("0 "+bean.getUnit());
					}else{
						tv_value.setText(bean.getNum()+" "+bean.getUnit());
					}
				}
			}

			tv_sign.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println(v.getTag() + " 这是id书");
					Intent intent = new Intent(mContext,
							RegularCheckActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("model",
							mList.get((Integer) v.getTag()));
					intent.putExtras(mBundle);
					intent.putExtra("date", date);
					mContext.startActivity(intent);
				}
			});
			// position is the cell's place within its page, 0 to 8, so the nine cells of every
			// page get the same nine backgrounds in the same order.
			switch (position % 9) {

			case 0:
				tv_value.setBackgroundResource(R.drawable.bg_regular_check1);
				break;
			case 1:
				tv_value.setBackgroundResource(R.drawable.bg_regular_check2);
				break;
			case 2:
				tv_value.setBackgroundResource(R.drawable.bg_regular_check3);
				break;
			case 3:
				tv_value.setBackgroundResource(R.drawable.bg_regular_check4);
				break;
			case 4:
				tv_value.setBackgroundResource(R.drawable.bg_regular_check5);
				break;
			case 5:
				tv_value.setBackgroundResource(R.drawable.bg_regular_check6);
				break;
			case 6:
				tv_value.setBackgroundResource(R.drawable.bg_regular_check7);
				break;
			case 7:
				tv_value.setBackgroundResource(R.drawable.bg_regular_check8);
				break;
			case 8:
				tv_value.setBackgroundResource(R.drawable.bg_regular_check9);
				break;
			}
			return view;

		}
	}

	/*** ImageLoader初始化参数 */
	public static DisplayImageOptions getListOptions() {
		// Falls back to the launcher icon for an empty URI or a failed load, caches in memory and
		// on disc, decodes to RGB_565, clears the view before each load and fades the image in
		// over 100 ms.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(100)).build();

		return options;
	}
}
