/*
 * Shows the foods of one category, each row with an image, the name and the energy per 100 g, from
 * the list given to setData; getItem returns the food model and the item id is its position.
 */
package cn.com.sellevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.sellevan.R;
import cn.com.sellevan.common.ViewHolder;
import cn.com.sellevan.response.model.FoodLibraryListResponseModel;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The foods of a category: image, name and energy per 100 g.
 */
public class FoodLibraryListAdapter extends BaseAdapter {

	private Context mContext;
	private ImageLoader mImageLoader;
	private List<FoodLibraryListResponseModel> mList;

	public FoodLibraryListAdapter(Context pContext) {
		this.mContext = pContext;
		// Uses the loader singleton configured in BaseActivity.onCreate.
		mImageLoader = ImageLoader.getInstance();
	}

	public void setData(List<FoodLibraryListResponseModel> models) {
		// Keeps the given list itself and redraws.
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
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.food_library_list_item, null);
		}
		ImageView image = ViewHolder.get(convertView, R.id.image);
		TextView title = ViewHolder.get(convertView, R.id.title);
		TextView s = ViewHolder.get(convertView, R.id.s);
		FoodLibraryListResponseModel model = mList.get(position);
		// Image options are the same AllCheckAdapter options the category list uses.
		mImageLoader.displayImage(model.getImgurl(), image, AllCheckAdapter.getListOptions());
		title.setText(model.getName());
		// e.g. energy_per "52" shows "52大卡/100克"; the value is not converted or rounded.
		s.setText(model.getEnergy_per() + "大卡/100克");
		return convertView;
	}
}
