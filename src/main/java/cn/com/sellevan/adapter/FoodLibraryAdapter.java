/*
 * Shows food categories, each row with an image loaded through the shared ImageLoader and the
 * category name, from the list given to setData. getItem returns the model at a position and the
 * item id is the position.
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
import cn.com.sellevan.response.model.FoodLibraryResponseModel;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The food categories: image and name.
 */
public class FoodLibraryAdapter extends BaseAdapter {

	private Context mContext;
	private ImageLoader mImageLoader;
	private List<FoodLibraryResponseModel> mList;

	public FoodLibraryAdapter(Context pContext) {
		this.mContext = pContext;
		// Uses the singleton that BaseActivity.onCreate configures.
		mImageLoader = ImageLoader.getInstance();
	}

	public void setData(List<FoodLibraryResponseModel> models) {
		mList = models;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list, before setData, counts as no rows.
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
			// A recycled row has both image and title replaced.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.food_library_item, null);
		}
		ImageView image = ViewHolder.get(convertView, R.id.image);
		TextView title = ViewHolder.get(convertView, R.id.title);
		FoodLibraryResponseModel model = mList.get(position);
		// Display options come from AllCheckAdapter, shared with the other image lists here.
		mImageLoader.displayImage(model.getImgurl(), image, AllCheckAdapter.getListOptions());
		title.setText(model.getName());
		return convertView;
	}
}
