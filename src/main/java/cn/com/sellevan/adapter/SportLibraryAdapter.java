/*
 * Lists SportLibraryResponseModel sports in record_item rows, each showing the name and its kcal
 * per 60 minutes. Unlike the other adapters here, getItem returns the model and getItemId the
 * position, so a click listener can use them directly.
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
import cn.com.sellevan.response.model.SportLibraryResponseModel;

import java.util.List;

/** The sports of the local sport library: the name and the kcal burned in 60 minutes. */
public class SportLibraryAdapter extends BaseAdapter {

	/**
	 * Taken once from the context in the constructor, so rows do not look up an inflater each
	 * time.
	 */
	private LayoutInflater mInflater;// 动态布局映射
	public List<SportLibraryResponseModel> mList;

	public SportLibraryAdapter(Context pContext) {
		this.mInflater = LayoutInflater.from(pContext);
	}

	public void setData(List<SportLibraryResponseModel> models) {
		mList = models;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Only called for positions below getCount; before setData that count is zero, so no
		// position is asked for.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A fresh record_item row is inflated only when none is offered for reuse.
			convertView = mInflater.inflate(R.layout.record_item, null);
		}
		TextView title = ViewHolder.get(convertView, R.id.title);
		TextView s = ViewHolder.get(convertView, R.id.s);
		title.setText(mList.get(position).getName());
		// Example: calories 300 shows "300千卡/60分钟".
		s.setText(mList.get(position).getCalories() + "千卡/60分钟");
		return convertView;
	}
}
