/*
 * Shows drug records one per row with the record_item layout: the drug name with its amount, the
 * remark, and the time, from the list given to setData.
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
import cn.com.sellevan.response.model.GetTodayRecordDrugResponseModel;

import java.util.List;

/**
 * One row per drug record of the day: the drug and its amount, the note below, the time on the
 * right. AllDrugAdapter shows each date's records with it.
 */
public class DrugActivityAdapter extends BaseAdapter {

	private LayoutInflater mInflater;// 动态布局映射
	public List<GetTodayRecordDrugResponseModel> mList;

	public DrugActivityAdapter(Context pContext) {
		this.mInflater = LayoutInflater.from(pContext);
	}

	public void setData(List<GetTodayRecordDrugResponseModel> models) {
		mList = models;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as no rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the record at the position; ids are the positions themselves.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// record_item is the same row layout the sport lists use.
			convertView = mInflater.inflate(R.layout.record_item, null);
		}
		TextView title = ViewHolder.get(convertView, R.id.title);
		TextView s = ViewHolder.get(convertView, R.id.s);
		TextView arrow = ViewHolder.get(convertView, R.id.arrow);
		GetTodayRecordDrugResponseModel ai = mList.get(position);
		// e.g. name "X" and num "2" give "X  用量：2", with two spaces before the label.
		title.setText(ai.getName() + "  用量：" + ai.getNum());
		s.setText(ai.getDes());
		// The time string is shown as returned, in the arrow view.
		arrow.setText(ai.getInstime());
		return convertView;
	}
}
