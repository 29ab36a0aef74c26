/*
 * Shows the articles of one knowledge type with the knowledge_item row layout: an image through
 * the shared ImageLoader, the title, and the keywords line, from the list given to setData.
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
import cn.com.sellevan.response.model.GetArticlesResponseModel;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Articles of one knowledge type: image, title and keywords.
 */
public class GetArticlesAdapter extends BaseAdapter {

	private Context mContext;
	private ImageLoader mImageLoader;
	public List<GetArticlesResponseModel> mList;

	public GetArticlesAdapter(Context pContext) {
		this.mContext = pContext;
		// Singleton configured in BaseActivity.onCreate.
		mImageLoader = ImageLoader.getInstance();
	}

	public void setData(List<GetArticlesResponseModel> models) {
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
			// Recycled rows have image, title and keywords all replaced, so no text is left from
			// another article.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.knowledge_item, null);
		}
		ImageView image = ViewHolder.get(convertView, R.id.image);
		TextView title = ViewHolder.get(convertView, R.id.title);
		TextView s = ViewHolder.get(convertView, R.id.s);

		GetArticlesResponseModel garm = mList.get(position);
		// Options come from AllCheckAdapter, like the type list.
		mImageLoader.displayImage(garm.getImgurl(), image, AllCheckAdapter.getListOptions());
		title.setText(garm.getTitle());
		// Keywords are shown as the single string the model returns, in the layout's second text
		// view.
		s.setText(garm.getKeywords());
		return convertView;
	}

}
