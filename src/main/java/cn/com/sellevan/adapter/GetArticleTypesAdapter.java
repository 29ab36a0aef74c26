/*
 * Shows knowledge article types with the knowledge_item row layout, each with an image loaded
 * through the shared ImageLoader and the type name; the list comes from setData and a null list
 * shows nothing.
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
import cn.com.sellevan.response.model.GetArticleTypesResponseModel;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Knowledge-base article types: the type's image and name.
 */
public class GetArticleTypesAdapter extends BaseAdapter {

	private Context mContext;
	private ImageLoader mImageLoader;
	public List<GetArticleTypesResponseModel> mList;

	public GetArticleTypesAdapter(Context pContext) {
		this.mContext = pContext;
		// Uses the singleton that BaseActivity.onCreate configures.
		mImageLoader = ImageLoader.getInstance();
	}

	public void setData(List<GetArticleTypesResponseModel> models) {
		mList = models;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The same row layout serves the article and product lists.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.knowledge_item, null);
		}
		ImageView image = ViewHolder.get(convertView, R.id.image);
		TextView title = ViewHolder.get(convertView, R.id.title);

		GetArticleTypesResponseModel gtrm = mList.get(position);
		// Options come from AllCheckAdapter, as in the other image lists.
		mImageLoader.displayImage(gtrm.getImgurl(), image, AllCheckAdapter.getListOptions());
		title.setText(gtrm.getName());
		// Only image and title are filled; the layout's other text view keeps its layout default.
		return convertView;
	}

}
