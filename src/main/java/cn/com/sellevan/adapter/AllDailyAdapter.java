/*
 * Lists daily check records grouped by date: each outer row shows a date title and a nested
 * ListView sized to fit all of that date's records, filled by a new inner ListAdapter. setData
 * keeps the given list reference and refreshes; with no data the list is empty.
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
import cn.com.sellevan.response.model.AllDayChecnResponseModel;
import cn.com.sellevan.response.model.GetAllDayCheckRecordResponseModel;
import cn.com.tanhuzhao.util.Utils;

import java.util.List;

/**
 * Same two-level layout as AllRegularAdapter: date groups, each with a nested ListView of that
 * date's daily check records.
 */
public class AllDailyAdapter extends BaseAdapter {

	private Context mContext;
	public List<GetAllDayCheckRecordResponseModel> mList;

	public AllDailyAdapter(Context pContext) {
		this.mContext = pContext;
	}

	public void setData(List<GetAllDayCheckRecordResponseModel> models) {
		mList = models;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list, before setData is called, counts as no rows, so getView runs only once data
		// is present.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Outer rows reuse the all_regular_item layout with its title and main_lv_list views.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.all_regular_item, null);
		}
		ListView mListView = ViewHolder.get(convertView, R.id.main_lv_list);
		TextView title = ViewHolder.get(convertView, R.id.title);
		title.setText(mList.get(position).getCheckdate());
		// Each inner row is taken as 60dp tall, and the list is counts rows high.
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// counts must parse as an integer or Integer.valueOf throws; e.g. counts "3" with 60dp
		// converting to 120 px gives a 360 px list.
		lParams.height = Integer.valueOf(mList.get(position).getCounts()) * Utils.dip2px(mContext, 60);
		mListView.setLayoutParams(lParams);

		// A fresh inner adapter is built on every call, so a recycled row never keeps the previous
		// date's records.
		ListAdapter la = new ListAdapter(mContext);
		mListView.setAdapter(la);
		la.setData(mList.get(position).getInfo());
		return convertView;
	}

	/** One date's records: name, value with its unit, time and remark. */
	public class ListAdapter extends BaseAdapter {

		private Context mContext;
		public List<AllDayChecnResponseModel> List;

		public ListAdapter(Context pContext) {
			this.mContext = pContext;
		}

		public void setData(List<AllDayChecnResponseModel> models) {
			List = models;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return List == null ? 0 : List.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.all_daily_list_item, null);
			}
			TextView title = ViewHolder.get(convertView, R.id.title);
			TextView s = ViewHolder.get(convertView, R.id.s);
			TextView arrow = ViewHolder.get(convertView, R.id.arrow);
			TextView des = ViewHolder.get(convertView, R.id.des);
			AllDayChecnResponseModel ai = List.get(position);
			title.setText(ai.getName());
			// Value and unit are joined by one space, e.g. num "7.2" and unit "mmol/L" give "7.2
			// mmol/L".
			s.setText(ai.getNum() + " " + ai.getUnit());
			arrow.setText(ai.getInstime());
			// A remark that Utils.isEmpty reports empty is shown as an empty string rather than
			// passed through.
			des.setText(Utils.isEmpty(ai.getDes()) ? "" : ai.getDes());
			return convertView;
		}
	}
}
