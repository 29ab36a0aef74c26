package cn.com.sellevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.sellevan.R;
import cn.com.sellevan.common.ViewHolder;
import cn.com.sellevan.response.model.GetAllRecordDrugResponseModel;
import cn.com.tanhuzhao.util.Utils;

import java.util.List;

/**
 * Same two-level layout as AllCheckAdapter: one row per date, each with a nested ListView that
 * shows that date's drug records through DrugActivityAdapter.
 */
public class AllDrugAdapter extends BaseAdapter {

	private LayoutInflater mInflater;// 动态布局映射
	private Context mContext;
	public List<GetAllRecordDrugResponseModel> mList;

	public AllDrugAdapter(Context pContext) {
		this.mInflater = LayoutInflater.from(pContext);
		this.mContext = pContext;
	}

	public void setData(List<GetAllRecordDrugResponseModel> models) {
		mList = models;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.all_regular_item, null);
		}
		ListView mListView = ViewHolder.get(convertView, R.id.main_lv_list);
		TextView title = ViewHolder.get(convertView, R.id.title);
		title.setText(mList.get(position).getDate());
		// The nested list is as tall as its rows, so the outer list shows every record.
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				Integer.valueOf(mList.get(position).getCount()) * Utils.dip2px(mContext, 60));
		mListView.setLayoutParams(lParams);
		DrugActivityAdapter la = new DrugActivityAdapter(mContext);
		mListView.setAdapter(la);
		la.setData(mList.get(position).getInfo());
		return convertView;
	}
}
