/*
 * Lists doctors, each row with an avatar loaded through the shared ImageLoader, the name, and
 * hospital, office and level on one line, from the list given to setData.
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
import cn.com.sellevan.response.model.GetAllDoctorListResponseModel;
import cn.com.sellevan.view.RoundedImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 医生列表：头像、姓名，医院科室与职称
 */
public class DoctorAdapter extends BaseAdapter {

	private Context mContext;
	private ImageLoader mImageLoader;
	/**
	 * The wildcard lets a list of any subtype of GetAllDoctorListResponseModel be passed in
	 * without copying.
	 */
	public List<? extends GetAllDoctorListResponseModel> mList;

	public DoctorAdapter(Context pContext) {
		this.mContext = pContext;
		// Takes the singleton that BaseActivity.onCreate configures; displayImage relies on that
		// having run first.
		mImageLoader = ImageLoader.getInstance();
	}

	public void setData(List<? extends GetAllDoctorListResponseModel> models) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.doctor_list_item, null);
		}
		RoundedImageView image = ViewHolder.get(convertView, R.id.image);
		TextView title = ViewHolder.get(convertView, R.id.title);
		TextView content = ViewHolder.get(convertView, R.id.content);

		GetAllDoctorListResponseModel doctor = mList.get(position);
		// The display options come from ChatAdapter, so avatars here follow whatever that adapter
		// sets.
		mImageLoader.displayImage(doctor.getHeadimg(), image, ChatAdapter.getListOptions());
		title.setText(doctor.getName());
		// Fields are joined by single spaces, e.g. hospital A, office B and level C give "A B C".
		content.setText(doctor.getHospital_name() + " " + doctor.getOffice_name() + " " + doctor.getLevel());
		return convertView;
	}
}
