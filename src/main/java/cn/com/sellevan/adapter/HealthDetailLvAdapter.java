/*
 * Lists HealthMapResponseModel entries in a ListView, one health_detail_item row per entry with
 * its k text as the title and its v text beside it. setData swaps in a new list and redraws. Until
 * setData is called the count is zero, so no rows are drawn.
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
import cn.com.sellevan.response.model.HealthMapResponseModel;

import java.util.List;

/**
 * A product's parameters, one name and value per row.
 */
public class HealthDetailLvAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The caller's list is kept by reference, not copied, so later changes to it show after the
	 * next notifyDataSetChanged.
	 */
	public List<HealthMapResponseModel> mList;

	public HealthDetailLvAdapter(Context pContext) {
		this.mContext = pContext;
	}

	public void setData(List<HealthMapResponseModel> models) {
		mList = models;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId carry nothing here, so a click handler has to index mList by
		// position itself.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A null convertView means there is no recycled row to reuse, so one is inflated; a
			// recycled row gets both texts overwritten below.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.health_detail_item, null);
		}
		TextView title = ViewHolder.get(convertView, R.id.title);
		TextView s = ViewHolder.get(convertView, R.id.s);

		HealthMapResponseModel hmp = mList.get(position);
		title.setText(hmp.getK());
		s.setText(hmp.getV());
		return convertView;
	}

}
