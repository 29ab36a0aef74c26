/*
 * Shows one doctor from the list of all doctors and lets the user add that doctor to their own
 * list. onCreate fills the same doctor_info layout as the read-only profile and turns the title's
 * right text into an add button. Pressing it opens a progress dialog and calls addDoctor, whose
 * decrypted reply goes to handler with code 1. On success the handler closes the city, province
 * and all-doctor screens and this one, then broadcasts "action.guide.doctor"; on an error result
 * it toasts the server message. Network and decrypt failures cancel the dialog in onFailure
 * instead.
 */
package cn.com.sellevan.center;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.sellevan.BaseActivity;
import cn.com.sellevan.R;
import cn.com.sellevan.aes.AES;
import cn.com.sellevan.http.AjaxCallBack;
import cn.com.sellevan.http.AjaxParams;
import cn.com.sellevan.model.Constants;
import cn.com.sellevan.request.model.AddDoctorUserRequestModel;
import cn.com.sellevan.response.model.GetAllDoctorListResponseModel;
import cn.com.sellevan.view.RoundedImageView;
import cn.com.tanhuzhao.util.ShowToast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorActivityAdd extends BaseActivity implements View.OnClickListener {
	private Button title_left_btn;
	private TextView title_textview;
	private TextView title_right_txt;
	private ImageLoader mImageLoader;

	private RoundedImageView headimg;
	private TextView xm_text;
	private TextView xb_text;
	private TextView sr_text;
	private TextView zjlx_text;
	private TextView zjhm_text;
	private TextView dz_text;

	/**
	 * Read from the Serializable extra "model"; its id is the value addDoctor sends.
	 */
	private GetAllDoctorListResponseModel doctor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_info);
		// Requires extras holding a "model" of this type; without extras onCreate fails here.
		doctor = (GetAllDoctorListResponseModel) getIntent().getExtras()
				.getSerializable("model");
		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(this);
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText(doctor.getName());

		title_right_txt = (TextView) findViewById(R.id.title_right_txt);
		title_right_txt.setText("添加");
		title_right_txt.setVisibility(View.VISIBLE);
		title_right_txt.setOnClickListener(this);

		mImageLoader = ImageLoader.getInstance();
		headimg = (RoundedImageView) findViewById(R.id.headimg);
		xm_text = (TextView) findViewById(R.id.xm_text);
		xb_text = (TextView) findViewById(R.id.xb_text);
		sr_text = (TextView) findViewById(R.id.sr_text);
		zjlx_text = (TextView) findViewById(R.id.zjlx_text);
		zjhm_text = (TextView) findViewById(R.id.zjhm_text);
		dz_text = (TextView) findViewById(R.id.dz_text);

		// Sex "0" shows 男; any other string shows 女.
		if (doctor.getSex().equals("0")) {
			xb_text.setText("男");
		} else {
			xb_text.setText("女");
		}

		sr_text.setText(doctor.getHospital_name());
		zjlx_text.setText(doctor.getOffice_name());
		zjhm_text.setText(doctor.getLevel());
		dz_text.setText(doctor.getDes());
		mImageLoader.displayImage(doctor.getHeadimg(), headimg, getListOptions());
		xm_text.setText(doctor.getName());

	}

	// addDoctorUser 为用户添加医生
	private void addDoctor(String doctorId) throws Exception {
		// Sends addDoctorUser for the current user and doctorId. The reply
		// reaches handler as code 1.
		AjaxParams params = new AjaxParams();
		AddDoctorUserRequestModel trm = new AddDoctorUserRequestModel();
		trm.setAction(Constants.addDoctorUser);
		trm.setUid(userInfo.getID());
		trm.setDoctor_id(doctorId);

		// The doctor id is sent with the action and user id, serialized by gson and AES-encrypted
		// into the form field para.
		params.put("para", AES.encrypt(gson.toJson(trm)));

		wh.post(Constants.getUrl("Member"), params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Message msg = new Message();
				msg.what = 1;
				try {
					// If decrypting fails, onFailure is called with errorNo 0 and return keeps the
					// message away from handler.
					msg.obj = AES.decrypt(t);
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(e, 0, e.getMessage());
					return;
				}
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println("失败" + strMsg);
				// Closes the dialog opened in onClick and toasts a fixed network message rather
				// than strMsg.
				loadingWindow.cancel();
				ShowToast.showMsg(DoctorActivityAdd.this, "网络异常，请检查您的网络");

			}
		});
	}

	/**
	 * Same settings as the profile screen: a launcher-icon placeholder for an empty URI or a
	 * failed load, memory and disk caching, RGB_565 decoding and a 100 ms fade-in.
	 */
	public static DisplayImageOptions getListOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.ic_launcher)
				// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.considerExifParams(true)
				.resetViewBeforeLoading(true) // 设置图片在下载前是否重置，复位
				.displayer(new FadeInBitmapDisplayer(100))// 是否图片加载好后渐入的动画时间
				.build();
		return options;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		case R.id.title_right_txt:
			try {
				// The dialog is shown before the request starts, so it is already open when any
				// reply path closes it.
				loadingWindow.showDialog("正在添加医生...");
				addDoctor(doctor.getId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 添加医生结果
			case 1:
				String responseText = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseText);
					// Logs the parsed reply under an empty tag.
					Log.e("", "jsonObject >>> " + jsonObject);
					String home_result = jsonObject.getString("result");

					// On result "0" the instances held in CityActivity.ca, ProvinceActivity.pa and
					// AllDoctorActivity.ada are finished, so the whole add-doctor screen chain
					// closes along with this one. finish only asks the system to close an
					// activity, so the broadcast and toast below still run.
					if (home_result.equals("0")) {
						String dataString = jsonObject.getString("msg");
						CityActivity.ca.finish();
						ProvinceActivity.pa.finish();
						AllDoctorActivity.ada.finish();
						finish();

						Intent intent = new Intent();
						intent.putExtra("s", "0");
						// Receivers registered for action.guide.doctor get the extra s with value
						// "0".
						intent.setAction("action.guide.doctor");
						sendBroadcast(intent);
						ShowToast.showMsg(DoctorActivityAdd.this, dataString);

					} else {
						String home_msg = jsonObject.getString("msg");
						ShowToast.showMsg(DoctorActivityAdd.this, home_msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Placed outside the try, so the dialog is cancelled after success, after a server
				// error and after malformed JSON alike.
				loadingWindow.cancel();
				break;
			}
			super.handleMessage(msg);
		}
	};
}
