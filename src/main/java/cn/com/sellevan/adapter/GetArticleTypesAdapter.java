package cn.com.sellevan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.sellevan.R;
import cn.com.sellevan.common.ViewHolder;
import cn.com.sellevan.response.model.GetArticleTypesResponseModel;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.knowledge_item, null);
		}
		ImageView image = ViewHolder.get(convertView, R.id.image);
		TextView title = ViewHolder.get(convertView, R.id.title);

		GetArticleTypesResponseModel gtrm = mList.get(position);
		mImageLoader.displayImage(gtrm.getImgurl(), image, getListOptions());
		title.setText(gtrm.getName());
		return convertView;
	}

	/**
	 * Launcher icon for an empty or failed URL, cached, RGB_565, with a 100 ms fade-in; the other
	 * knowledge and shop adapters use it too.
	 */
	public static DisplayImageOptions getListOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true).displayer(new FadeInBitmapDisplayer(100));
		return builder.build();
	}

}
