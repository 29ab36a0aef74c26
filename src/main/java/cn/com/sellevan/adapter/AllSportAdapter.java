/*
 * Lists sport records grouped by date: each outer row shows the date and a nested ListView, sized
 * to hold all of that date's records, driven by the inner ListAdapter. Both levels keep the list
 * handed to setData and refresh at once; the inner adapter uses the outer adapter's inflater, so
 * it exists only tied to an AllSportAdapter.
 */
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
import cn.com.sellevan.response.model.AllSportResponseModel;
import cn.com.sellevan.response.model.GetAllRecordSportResponseModel;
import cn.com.tanhuzhao.util.Utils;

import java.util.List;

/**
 * Same two-level layout as AllCheckAdapter: one row per date, each with a nested ListView that
 * shows that date's sport records.
 */
public class AllSportAdapter extends BaseAdapter {

	/**
	 * Shared with the inner ListAdapter, which has no context of its own.
	 */
	private LayoutInflater mInflater;// 动态布局映射
	private Context mContext;
	public List<GetAllRecordSportResponseModel> mList;

	public AllSportAdapter(Context pContext) {
		this.mInflater = LayoutInflater.from(pContext);
		this.mContext = pContext;
	}

	public void setData(List<GetAllRecordSportResponseModel> models) {
		mList = models;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the date group at that position; the item id is simply the position.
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
		// Created anew for every outer row, so a recycled row picks up the current date's records.
		ListAdapter la = new ListAdapter();
		mListView.setAdapter(la);
		la.setData(mList.get(position).getInfo());
		return convertView;
	}

	/** Inner adapter for one date's records: the sport, its duration and kcal, the time. */
	public class ListAdapter extends BaseAdapter {

		public List<AllSportResponseModel> List;

		public void setData(List<AllSportResponseModel> models) {
			List = models;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return List == null ? 0 : List.size();
		}

		@Override
		public Object getItem(int position) {
			return List.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.record_item, null);
			}
			TextView title = ViewHolder.get(convertView, R.id.title);
			TextView s = ViewHolder.get(convertView, R.id.s);
			TextView arrow = ViewHolder.get(convertView, R.id.arrow);
			AllSportResponseModel ai = List.get(position);
			// e.g. duration "30" shows as the name, two spaces, then "30分钟".
			title.setText(ai.getName() + "  " + ai.getDuration() + "分钟");
			// The calorie value gets a prefix and a 千卡 suffix, e.g. "200" gives "消耗：200千卡".
			s.setText("消耗：" + ai.getCalorie() + "千卡");
			// The record's time string goes in the arrow view as returned.
			arrow.setText(ai.getSporttime());
			return convertView;
		}
	}
}
