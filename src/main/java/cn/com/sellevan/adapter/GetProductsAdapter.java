/*
 * Shows health-shop products with the knowledge_item row layout: the product's first image through
 * the shared ImageLoader, its name and its price, from the list given to setData.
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
import cn.com.sellevan.response.model.GetProductsResponseModel;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Health-shop products: the first image, name and price.
 */
public class GetProductsAdapter extends BaseAdapter {

	private Context mContext;
	private ImageLoader mImageLoader;
	public List<GetProductsResponseModel> mList;

	public GetProductsAdapter(Context pContext) {
		this.mContext = pContext;
		// Uses the singleton that BaseActivity.onCreate configures.
		mImageLoader = ImageLoader.getInstance();
	}

	public void setData(List<GetProductsResponseModel> models) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.knowledge_item, null);
		}
		ImageView image = ViewHolder.get(convertView, R.id.image);
		TextView title = ViewHolder.get(convertView, R.id.title);
		TextView s = ViewHolder.get(convertView, R.id.s);

		GetProductsResponseModel gprm = mList.get(position);
		// A product without images shows the launcher icon.
		String imgurl = gprm.getImgs() == null || gprm.getImgs().isEmpty() ? null : gprm.getImgs().get(0).getImgurl();
		// A null url is passed on as is, and the AllCheckAdapter options decide what appears.
		mImageLoader.displayImage(imgurl, image, AllCheckAdapter.getListOptions());
		title.setText(gprm.getName());
		// e.g. price "29.9" shows "￥ 29.9", with a space after the sign.
		s.setText("￥ " + gprm.getPrice());
		return convertView;
	}

}
