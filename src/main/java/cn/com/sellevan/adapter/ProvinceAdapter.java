/*
 * Lists GetProvinceResponseModel entries in a ListView, one name_item row per province showing its
 * name. setData replaces the list and redraws, and before any list is set the count is zero.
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
import cn.com.sellevan.response.model.GetProvinceResponseModel;

import java.util.List;

/**
 * 省份列表，每行一个省名
 */
public class ProvinceAdapter extends BaseAdapter {

	private Context mContext;
	public List<GetProvinceResponseModel> mList;

	public ProvinceAdapter(Context pContext) {
		this.mContext = pContext;
	}

	public void setData(List<GetProvinceResponseModel> models) {
		mList = models;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null and id 0 for every position, so a click listener must read the province
		// from mList by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Rows are inflated only when the ListView has none to recycle; a reused row just has
			// its title text replaced.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.name_item, null);
		}
		TextView title = ViewHolder.get(convertView, R.id.title);
		title.setText(mList.get(position).getName());
		return convertView;
	}
}
