/*
 * Shows the check items of one day, each row with name, measured value and unit, and remark, from
 * the list given to setData; a null list yields no rows.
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
import cn.com.sellevan.response.model.GetAllDayCheckInfoResponseModel;
import cn.com.tanhuzhao.util.Utils;

import java.util.List;

/** The day's check items, a row each: name, value with its unit, remark. */
public class DailyCheckImageAdapter extends BaseAdapter {

	private Context mContext;
	public List<GetAllDayCheckInfoResponseModel> mList;

	public DailyCheckImageAdapter(Context pContext) {
		this.mContext = pContext;
	}

	/**
	 * Keeps the given list, not a copy, and redraws at once.
	 */
	public void setData(List<GetAllDayCheckInfoResponseModel> models) {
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
			// A recycled row is reused and all three texts are overwritten, so no stale values
			// remain.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.daily_check_image_item, null);
		}
		TextView title = ViewHolder.get(convertView, R.id.title);
		TextView s = ViewHolder.get(convertView, R.id.s);
		TextView des = ViewHolder.get(convertView, R.id.des);
		GetAllDayCheckInfoResponseModel ai = mList.get(position);
		title.setText(ai.getName());
		// An item not measured that day shows a dash instead of a number.
		s.setText(Utils.isEmpty(ai.getNum()) ? "-" : ai.getNum() + " " + ai.getUnit());
		// A remark that Utils.isEmpty reports empty is shown as an empty string.
		des.setText(Utils.isEmpty(ai.getDes()) ? "" : ai.getDes());
		return convertView;
	}
}
