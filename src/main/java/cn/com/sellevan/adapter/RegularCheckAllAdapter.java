/*
 * Lists one date's GetFixCheckResponseModel check items, one regular_check_all_item row each. Each
 * row loads the item's image through the shared ImageLoader, using AllRegularAdapter's display
 * options. The value text depends on the unit: choice units show the stored text or 未选择, and every
 * other unit shows the number, or 0, then the unit. setData replaces the list and redraws, and
 * with no list the count is zero.
 */
package cn.com.sellevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.sellevan.R;
import cn.com.sellevan.common.ViewHolder;
import cn.com.sellevan.response.model.GetFixCheckResponseModel;
import cn.com.sellevan.view.RoundedImageView;
import cn.com.tanhuzhao.util.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One date's regular check items, a row each: image, name, value (as AllRegularAdapter's inner
 * rows show it) and remark.
 */
public class RegularCheckAllAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The universal image loader singleton, fetched once in the constructor and used for every
	 * row.
	 */
	private ImageLoader mImageLoader;
	public List<GetFixCheckResponseModel> mList;

	public RegularCheckAllAdapter(Context pContext) {
		this.mContext = pContext;
		mImageLoader = ImageLoader.getInstance();
	}

	public void setData(List<GetFixCheckResponseModel> models) {
		mList = models;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.regular_check_all_item, null);
		}
		RoundedImageView image = ViewHolder.get(convertView, R.id.image);
		TextView title = ViewHolder.get(convertView, R.id.title);
		TextView s = ViewHolder.get(convertView, R.id.s);
		TextView des = ViewHolder.get(convertView, R.id.des);

		GetFixCheckResponseModel ai = mList.get(position);
		// Display options come from AllRegularAdapter so these rows draw images the same way as
		// its inner rows.
		mImageLoader.displayImage(ai.getImgurl(), image, AllRegularAdapter.getListOptions());
		title.setText(ai.getName());
		// Choices (bool, eye, foot) show the stored text, measured units the number and the unit.
		if (ai.getUnit().equals("bool") || ai.getUnit().equals("eye") || ai.getUnit().equals("foot")) {
			// Example: unit "bool" with num "1" shows "1", and the same unit with an empty num
			// shows 未选择.
			s.setText(Utils.isEmpty(ai.getNum()) ? "未选择" : ai.getNum());
		} else {
			// Example: num "72" with unit "kg" shows "72 kg"; an empty num shows "0 kg".
			s.setText((Utils.isEmpty(ai.getNum()) ? "0" : ai.getNum()) + " " + ai.getUnit());
		}
		// Setting "" for an empty remark stops a recycled row from keeping the previous item's
		// remark.
		des.setText(Utils.isEmpty(ai.getDescription()) ? "" : ai.getDescription());
		return convertView;
	}
}
