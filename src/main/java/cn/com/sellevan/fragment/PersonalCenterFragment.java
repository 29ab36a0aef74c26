/*
 * Shows a profile summary for the user held in UserInfo, with avatar, name, gender icon,
 * membership date and a number label, and opens a separate activity from each menu row. initView
 * fills these views once after inflation. onResume applies the gender icon and the avatar again so
 * that changes made in the opened activities show on return. getListOptions supplies the
 * image-loading options used by both calls.
 */
package cn.com.sellevan.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.sellevan.R;
import cn.com.sellevan.center.ContactsActivity;
import cn.com.sellevan.center.GuideActivity;
import cn.com.sellevan.center.MedicalHistoryActivity;
import cn.com.sellevan.center.MoreActivity;
import cn.com.sellevan.center.MyManagerBodyActivity;
import cn.com.sellevan.center.MyManagerTargetActivity;
import cn.com.sellevan.center.PersonalInfoActivity;
import cn.com.sellevan.http.WiseHttp;
import cn.com.sellevan.model.UserInfo;
import cn.com.sellevan.view.RoundedImageView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * @category 个人中心
 * 
 */
public class PersonalCenterFragment extends BaseFragment implements
		View.OnClickListener {
	private View root;
	/**
	 * Filled from userInfo.getHEADIMG through the shared image loader.
	 */
	private RoundedImageView iv_avatar;// 头像
	private ImageView iv_gender;
	private TextView tv_name;
	private TextView tv_number;
	private TextView tv_time;
	private ImageLoader mImageLoader;

	public UserInfo userInfo;
	public WiseHttp wh;
	public Gson gson;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Built from the host activity each time the view is created, so the values shown come
		// from that moment.
		userInfo = new UserInfo(getActivity());
		gson = new Gson();
		wh = new WiseHttp();
		mImageLoader = ImageLoader.getInstance();
		// Inflated with a null parent, so the layout_ attributes on the layout's root element are
		// not applied against the container.
		root = inflater.inflate(R.layout.fragment_personal_center, null);
		initView();
		return root;
	}

	private void initView() {
		iv_avatar = (RoundedImageView) root.findViewById(R.id.iv_avatar);
		mImageLoader.displayImage(userInfo.getHEADIMG(), iv_avatar,
				getListOptions());
		iv_gender = (ImageView) root.findViewById(R.id.iv_gender);
		tv_name = (TextView) root.findViewById(R.id.tv_name);
		tv_number = (TextView) root.findViewById(R.id.tv_number);
		tv_time = (TextView) root.findViewById(R.id.tv_time);

		tv_name.setText(userInfo.getNAME());
		String gender = userInfo.getSEX();
		// "0" picks the boy icon and "1" the girl icon; any other value, or null, leaves the
		// background unchanged, because the literal's equals handles null.
		if ("0".equals(gender)) {
			iv_gender.setBackgroundResource(R.drawable.icon_gender_boy);
		} else if ("1".equals(gender)) {
			iv_gender.setBackgroundResource(R.drawable.icon_gender_girl);
		}

		String time = userInfo.getCREATEDATE();
		tv_time.setText("成为会员时间: " + time);
		tv_number.setText("糖护照号: " + userInfo.getTPASSPORT());

		// Clicks on each of these rows go to onClick, which chooses the activity by view id.
		root.findViewById(R.id.linear_personal_info).setOnClickListener(this);
		root.findViewById(R.id.tv_manage_target).setOnClickListener(this);
		root.findViewById(R.id.tv_my_order).setOnClickListener(this);
		root.findViewById(R.id.tv_medical_history).setOnClickListener(this);
		root.findViewById(R.id.tv_emergency).setOnClickListener(this);
		root.findViewById(R.id.tv_more_option).setOnClickListener(this);
		root.findViewById(R.id.tv_push).setOnClickListener(this);
		root.findViewById(R.id.tv_manage_body).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		// Only the gender icon and the avatar are refreshed here; the name, date and number keep
		// the values set in initView.
		String gender = userInfo.getSEX();
		if ("0".equals(gender)) {
			iv_gender.setBackgroundResource(R.drawable.icon_gender_boy);
		} else if ("1".equals(gender)) {
			iv_gender.setBackgroundResource(R.drawable.icon_gender_girl);
		}
		mImageLoader.displayImage(userInfo.getHEADIMG(), iv_avatar,
				getListOptions());
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Each case starts one activity with no extras, and the fragment stays in place
		// underneath.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.linear_personal_info:// 个人详情
			intent = new Intent(getActivity(), PersonalInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_manage_body:// 体征
			intent = new Intent(getActivity(), MyManagerBodyActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_manage_target:// 目标
			intent = new Intent(getActivity(), MyManagerTargetActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_push:// 攻略推送通知
			intent = new Intent(getActivity(), GuideActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_medical_history:// 病例
			intent = new Intent(getActivity(), MedicalHistoryActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_emergency:// 紧急联系人
			intent = new Intent(getActivity(), ContactsActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_more_option:// 更多选项
			intent = new Intent(getActivity(), MoreActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	// 异步获取图片配置
	public static DisplayImageOptions getListOptions() {
		// An empty URI or a failed load shows the launcher icon. Images are cached in memory and
		// on disk and stretched to the view's exact size. They are decoded as RGB_565, which uses
		// two bytes per pixel instead of four. The view is cleared before each load, and images
		// fade in over 100 ms.
		return new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(100)).build();
	}
}
