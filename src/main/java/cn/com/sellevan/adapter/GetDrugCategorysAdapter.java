/*
 * Shows drug category names one per row with the name_item layout, from the list given to setData;
 * getItem returns the category model and the item id is the position.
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
import cn.com.sellevan.response.model.GetDrugCategorysResponseModel;

import java.util.List;

/** The drug categories, one name a row. */
public class GetDrugCategorysAdapter extends BaseAdapter {

	private LayoutInflater mInflater;// 动态布局映射
	public List<GetDrugCategorysResponseModel> mList;

	public GetDrugCategorysAdapter(Context pContext) {
		this.mInflater = LayoutInflater.from(pContext);
	}

	public void setData(List<GetDrugCategorysResponseModel> models) {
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
		// Needs setData first; on a null list this call throws.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// name_item is the same one-line row layout the city and drug lists use.
			convertView = mInflater.inflate(R.layout.name_item, null);
		}
		TextView title = ViewHolder.get(convertView, R.id.title);
		title.setText(mList.get(position).getName());
		return convertView;
	}
}
