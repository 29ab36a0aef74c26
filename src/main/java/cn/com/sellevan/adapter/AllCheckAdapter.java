/*
 * Shows a list of dated groups, each row holding its own nested ListView of food records. The
 * outer getView writes the group's date, gives the nested list a fixed height of 30dp per entry,
 * and hands that group's info list to a new inner ListAdapter. Each inner row shows the food's
 * name and weight, calories and sugar, the time and an image loaded through the shared
 * ImageLoader. Tapping an inner row whose des value is non-empty opens PhotoLook, passing des as
 * the "url" extra.
 */
package cn.com.sellevan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.sellevan.R;
import cn.com.sellevan.common.ViewHolder;
import cn.com.sellevan.response.model.AllCheckResponseModel;
import cn.com.sellevan.response.model.GetAllRecordFoodResponseModel;
import cn.com.sellevan.view.RoundedImageView;
import cn.com.sellevan.view.photoview.PhotoLook;
import cn.com.tanhuzhao.util.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class AllCheckAdapter extends BaseAdapter {

	private LayoutInflater mInflater;// 动态布局映射
	private Context mContext;
	private ImageLoader mImageLoader;
	private DisplayImageOptions op;
	/**
	 * Holds the list passed to setData as the same reference, not a copy, so later changes to that
	 * list show after the next notifyDataSetChanged.
	 */
	public List<GetAllRecordFoodResponseModel> mList;
	private int zc = 0;
	private ListAdapter la;

	public AllCheckAdapter(Context pContext) {
		this.mInflater = LayoutInflater.from(pContext);
		this.mContext = pContext;
		mImageLoader = ImageLoader.getInstance();
		op = getListOptions();
		la = new ListAdapter(pContext);
	}

	public void setData(List<GetAllRecordFoodResponseModel> models) {
		mList = models;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is not called before setData supplies data.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0, so rows can't be looked up through the
		// adapter; read mList directly instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.all_pic_item, null);
		}
		System.out.println("position" + position);
		ListView mListView = ViewHolder.get(convertView, R.id.main_lv_list);
		TextView title = ViewHolder.get(convertView, R.id.title);
		title.setText(mList.get(position).getDate());
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Each nested entry gets 30dp, converted to pixels for this screen. For example, a count
		// of 3 where 30dp is 90px gives the inner list a height of 270px.
		int pxImageHeight = Utils.dip2px(mContext, 30);
		lParams.height = (Integer.valueOf(mList.get(position).getCount()) * pxImageHeight);
		mListView.setLayoutParams(lParams);

		// A fresh inner adapter is built on every bind and replaces the field, so the instance
		// made in the constructor is discarded at the first getView.
		la = new ListAdapter(mContext);
		mListView.setAdapter(la);
		la.setData(mList.get(position).getInfo());

		return convertView;
	}

	/**
	 * Shared image settings: ic_launcher shows for an empty or failed URL, images are cached in
	 * memory and on disk, decoded as RGB_565 and faded in over 100ms. The inner adapter reuses
	 * them through its own op field.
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
		public List<AllCheckResponseModel> List;

		public ListAdapter(Context pContext) {
			this.mInflater = LayoutInflater.from(pContext);
			this.mContext = pContext;
			mImageLoader = ImageLoader.getInstance();
			op = getListOptions();
		}

		public void setData(List<AllCheckResponseModel> models) {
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
				convertView = LayoutInflater.from(mContext).inflate(R.layout.all_foodpic_list_item, null);
			}
			System.out.println("position" + position);
			TextView title = ViewHolder.get(convertView, R.id.title);
			RoundedImageView image = ViewHolder.get(convertView, R.id.image);
			TextView arrow = ViewHolder.get(convertView, R.id.arrow);
			TextView s = ViewHolder.get(convertView, R.id.s);
			final ImageView ar = ViewHolder.get(convertView, R.id.ar);

			// Final so the click listener below reads the item bound at this position.
			final AllCheckResponseModel ai = List.get(position);
			s.setText("热量：" + ai.getCalorimeter() + "大卡 " + "糖：" + ai.getSugar() + "克");
			arrow.setText(ai.getInstime());
			mImageLoader.displayImage(ai.getImgurl(), image, op);
			title.setText(ai.getName() + ai.getNum() + "克");
			// INVISIBLE rather than GONE keeps the arrow's space, so rows line up whether or not a
			// picture is attached.
			if (Utils.isEmpty(ai.getDes())) {
				ar.setVisibility(View.INVISIBLE);
			} else {
				ar.setVisibility(View.VISIBLE);
			}
			// The listener is set again on every bind, so a recycled row opens the picture of its
			// current item and not the one it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!Utils.isEmpty(ai.getDes())) {
						Intent intent = new Intent(mContext, PhotoLook.class);
						intent.putExtra("url", ai.getDes());
						mContext.startActivity(intent);
					}
				}
			});
			return convertView;
		}
	}

}
