/*
 * Shows a list of dated groups of regular check results, each row holding a nested ListView. The
 * outer getView writes the group's date, sets the nested list's height to the entry count times
 * 80dp, and binds that group's info list to a new inner ListAdapter. Each inner row shows the
 * item's image and name plus a value line, whose format depends on the item's unit. The units
 * "bool", "eye" and "foot" show the raw value or a not-chosen placeholder, while any other unit
 * adds the unit after the number.
 */
package cn.com.sellevan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.sellevan.R;
import cn.com.sellevan.common.ViewHolder;
import cn.com.sellevan.response.model.AllRegularResponseModel;
import cn.com.sellevan.response.model.GetAllFixCheckResponseModel;
import cn.com.sellevan.view.RoundedImageView;
import cn.com.tanhuzhao.util.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class AllRegularAdapter extends BaseAdapter {

	private LayoutInflater mInflater;// 动态布局映射
	private Context mContext;
	private ImageLoader mImageLoader;
	private DisplayImageOptions op;
	/**
	 * Kept as the reference passed to setData; a null list gives a count of zero.
	 */
	public List<GetAllFixCheckResponseModel> mList;
	private int zc = 0;
	private ListAdapter la;

	public AllRegularAdapter(Context pContext) {
		this.mInflater = LayoutInflater.from(pContext);
		this.mContext = pContext;
		mImageLoader = ImageLoader.getInstance();
		op = getListOptions();
		la = new ListAdapter(pContext);
	}

	public void setData(List<GetAllFixCheckResponseModel> models) {
		mList = models;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// No item or id lookup is offered; the data is read from mList by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.all_regular_item, null);
		}
		System.out.println("position" + position);
		ListView mListView = ViewHolder.get(convertView, R.id.main_lv_list);
		TextView title = ViewHolder.get(convertView, R.id.title);
		title.setText(mList.get(position).getDate());
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Each nested entry is given 80dp. For example, 2 entries where 80dp is 240px give a 480px
		// nested list.
		int pxImageHeight = Utils.dip2px(mContext, 80);
		lParams.height = (Integer.valueOf(mList.get(position).getCount()) * pxImageHeight);
		mListView.setLayoutParams(lParams);

		// Replaces la on each bind, so the adapter made in the constructor is never attached to a
		// list.
		la = new ListAdapter(mContext);
		mListView.setAdapter(la);
		la.setData(mList.get(position).getInfo());

		return convertView;
	}

	/**
	 * Image settings: ic_launcher for an empty or failed URL, memory and disk caching, RGB_565
	 * decoding and a 100ms fade-in.
	 */
	public static DisplayImageOptions getListOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
				.displayer(new FadeInBitmapDisplayer(100));// 是否图片加载好后渐入的动画时间
		return builder.build();
	}

	public class ListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;// 动态布局映射
		private Context mContext;
		private ImageLoader mImageLoader;
		private DisplayImageOptions op;
		public List<AllRegularResponseModel> List;

		public ListAdapter(Context pContext) {
			this.mInflater = LayoutInflater.from(pContext);
			this.mContext = pContext;
			mImageLoader = ImageLoader.getInstance();
			op = getListOptions();
		}

		public void setData(List<AllRegularResponseModel> models) {
			List = models;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return List == null ? 0 : List.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.all_regular_list_item, null);
			}
			System.out.println("position" + position);
			RoundedImageView image = ViewHolder.get(convertView, R.id.image);
			TextView title = ViewHolder.get(convertView, R.id.title);
			TextView s = ViewHolder.get(convertView, R.id.s);

			AllRegularResponseModel ai = List.get(position);
			mImageLoader.displayImage(ai.getImgurl(), image, op);
			title.setText(ai.getName());
			// getUnit is called with equals, so each item needs a non-null unit. These three units
			// hold a choice rather than a measurement, so no unit text is added after the value.
			if (ai.getUnit().equals("bool")) {
				if (Utils.isEmpty(ai.getNum())) {
					s.setText("未选择");
				} else {
					s.setText(ai.getNum());
				}
			} else if (ai.getUnit().equals("eye")) {
				if (Utils.isEmpty(ai.getNum())) {
					s.setText("未选择");
				} else {
					s.setText(ai.getNum());
				}
			} else if (ai.getUnit().equals("foot")) {
				if (Utils.isEmpty(ai.getNum())) {
					s.setText("未选择");
				} else {
					s.setText(ai.getNum());
				}
			} else {
				// For measured units an empty value shows as zero. For example, an empty num with
				// unit "kg" shows "0 kg", and "65" shows "65 kg".
				if (Utils.isEmpty(ai.getNum())) {
					s.setText("0 " + ai.getUnit());
				} else {
					s.setText(ai.getNum() + " " + ai.getUnit());
				}
			}
			return convertView;
		}
	}

}
