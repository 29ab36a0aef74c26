/*
 * Shows a chat message list in which each row layout holds two alternative blocks: r1 for a
 * doctor's message and r2 for the user's own message. getView shows one block and hides the other
 * according to the message's is_doctor value. It then fills that block's avatar, name, content and
 * time. Avatars load through the shared ImageLoader with the options built by getListOptions.
 */
package cn.com.sellevan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.sellevan.R;
import cn.com.sellevan.common.ViewHolder;
import cn.com.sellevan.model.UserInfo;
import cn.com.sellevan.response.model.GetMessageListResponse;
import cn.com.sellevan.view.RoundedImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class ChatAdapter extends BaseAdapter {

	private LayoutInflater mInflater;// 动态布局映射
	private Context mContext;
	private ImageLoader mImageLoader;
	/**
	 * Set by setData as the caller's list, not a copy; a null list counts as empty.
	 */
	public List<GetMessageListResponse> mList;
	UserInfo userInfo;

	public ChatAdapter(Context pContext) {
		this.mInflater = LayoutInflater.from(pContext);
		this.mContext = pContext;
		mImageLoader = ImageLoader.getInstance();
		userInfo = new UserInfo(pContext);
	}

	public void setData(List<GetMessageListResponse> models) {
		mList = models;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows can't be fetched through getItem or getItemId; use mList by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_list_item, null);
		}
		System.out.println("position" + position);
		RelativeLayout r1 = ViewHolder.get(convertView, R.id.r1);
		TextView title = ViewHolder.get(convertView, R.id.title);
		TextView content = ViewHolder.get(convertView, R.id.content);
		TextView time = ViewHolder.get(convertView, R.id.time);
		RoundedImageView image = ViewHolder.get(convertView, R.id.image);

		RelativeLayout r2 = ViewHolder.get(convertView, R.id.r2);
		RoundedImageView image2 = ViewHolder.get(convertView, R.id.image2);
		TextView title2 = ViewHolder.get(convertView, R.id.title2);
		TextView content2 = ViewHolder.get(convertView, R.id.content2);
		TextView time2 = ViewHolder.get(convertView, R.id.time2);

		GetMessageListResponse glr = mList.get(position);
		// "0" marks the user's own message; any other value, not only a specific doctor code,
		// falls to the doctor layout. getIs_doctor must not be null because equals is called on
		// it.
		if (glr.getIs_doctor().equals("0")) {// 自己
			// Both blocks have their visibility set on every bind, because a recycled row may
			// still show the other block from its previous message.
			r1.setVisibility(View.GONE);
			r2.setVisibility(View.VISIBLE);
			// getListOptions builds a new options object on each call, so every bind makes a fresh
			// one.
			mImageLoader.displayImage(glr.getHeadimg(), image2, getListOptions());
			title2.setText(glr.getName());
			content2.setText(glr.getContent());
			time2.setText(glr.getCreatedate());

		} else {// 医生
			r1.setVisibility(View.VISIBLE);
			r2.setVisibility(View.GONE);
			mImageLoader.displayImage(glr.getHeadimg(), image, getListOptions());
			title.setText(glr.getName());
			content.setText(glr.getContent());
			time.setText(glr.getCreatedate());
		}

		return convertView;
	}

	/**
	 * Avatar settings: ic_launcher for an empty or failed URL, memory and disk caching, RGB_565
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

}
