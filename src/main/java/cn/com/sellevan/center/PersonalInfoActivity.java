/*
 * The screen's state lives in the TextViews: the save request and the later userInfo update both
 * read the values back from them, with getSex turning the sex text into a code. Every result
 * arrives in onActivityResult, keyed by request code: 1 and 2 for the photo steps, 100 to 400 for
 * the edited text fields. The avatar address is held in headimgUrl. It starts as the stored one
 * and changes only after an upload succeeds, so a new photo is saved only when 提交 is pressed after
 * it. The loading dialog is shown before a save or an upload, and handler dismisses it when either
 * ends.
 */
package cn.com.sellevan.center;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.sellevan.BaseActivity;
import cn.com.sellevan.R;
import cn.com.sellevan.aes.AES;
import cn.com.sellevan.fragment.PersonalCenterFragment;
import cn.com.sellevan.http.AjaxCallBack;
import cn.com.sellevan.http.AjaxParams;
import cn.com.sellevan.model.Constants;
import cn.com.sellevan.request.model.SetMemberInfoRequestModel;
import cn.com.sellevan.view.DateDialog;
import cn.com.sellevan.view.EditActivity;
import cn.com.sellevan.view.RoundedImageView;
import cn.com.sellevan.view.WheelDialog;
import cn.com.tanhuzhao.util.QiniuUtil;
import cn.com.tanhuzhao.util.ShowToast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人详情: the personal fields of the login answer. Text fields are edited in EditActivity, the
 * sex on a wheel, the birthday in DateDialog, and the avatar is a picked image, cropped and
 * uploaded. "提交" saves them all and writes them to userInfo, which the personal centre reads
 * when it resumes.
 */
public class PersonalInfoActivity extends BaseActivity implements
		View.OnClickListener, WheelDialog.OnWheelSelectListener {
	/**
	 * These codes must differ from the edit codes 100 to 400, because every result comes back
	 * through the same switch in onActivityResult.
	 */
	private static final int PHOTO_REQUEST_GALLERY = 1;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 2;// 结果
	private Button title_left_btn;
	private TextView title_textview, title_right_txt;
	private RoundedImageView headimg;// 头像
	private TextView xm_text;// 姓名
	private TextView xb_text;// 性别
	private TextView sr_text;// 生日
	private TextView zjlx_text;// 证件类型
	private TextView zjhm_text;// 证件号码
	private TextView dz_text;// 地址
	private WheelDialog sexDialog;
	/**
	 * The two choices on the sex wheel; getSex maps them back to "0" and "1".
	 */
	private String sexs[] = { "男", "女" };
	/**
	 * Sent as setHeadimg with each save and copied into userInfo only when the save succeeds.
	 */
	private String headimgUrl;
	/**
	 * The cropped bitmap from the crop result, kept here until handler case 1 compresses and
	 * uploads it.
	 */
	private Bitmap photo;
	private UploadManager uploadManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);

		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(this);
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText("个人详情");
		title_right_txt = (TextView) findViewById(R.id.title_right_txt);
		title_right_txt.setText("提交");
		title_right_txt.setVisibility(View.VISIBLE);
		title_right_txt.setOnClickListener(this);

		headimg = (RoundedImageView) findViewById(R.id.headimg);
		headimg.setOnClickListener(this);
		headimgUrl = userInfo.getHEADIMG();
		ImageLoader.getInstance().displayImage(headimgUrl, headimg,
				PersonalCenterFragment.getListOptions());

		xm_text = initText(R.id.xm_text, userInfo.getNAME());
		// Sex is "0" 男 or "1" 女, as the personal centre reads it.
		xb_text = initText(R.id.xb_text, "0".equals(userInfo.getSEX()) ? "男"
				: "1".equals(userInfo.getSEX()) ? "女" : "");
		sr_text = initText(R.id.sr_text, userInfo.getBRITHDAY());
		zjlx_text = initText(R.id.zjlx_text, userInfo.getTYPE());
		zjhm_text = initText(R.id.zjhm_text, userInfo.getCARDNUM());
		dz_text = initText(R.id.dz_text, userInfo.getADDRESS());

		uploadManager = QiniuUtil.getUploadManager();
	}

	/**
	 * Every field set up here also becomes clickable, so onClick can route it by its view id.
	 */
	private TextView initText(int id, String value) {
		TextView textView = (TextView) findViewById(id);
		textView.setText(value);
		textView.setOnClickListener(this);
		return textView;
	}

	/**
	 * 保存个人信息
	 */
	private void setInfo() throws Exception {
		AjaxParams params = new AjaxParams();
		SetMemberInfoRequestModel trm = new SetMemberInfoRequestModel();
		trm.setAction(Constants.setMemberInfo);
		trm.setUid(userInfo.getID());
		trm.setName(xm_text.getText().toString());
		// Sex is sent as a code, not as its display text.
		trm.setSex(getSex());
		trm.setBirthday(sr_text.getText().toString());
		trm.setType(zjlx_text.getText().toString());
		trm.setCardnum(zjhm_text.getText().toString());
		trm.setAddress(dz_text.getText().toString());
		trm.setHeadimg(headimgUrl);

		params.put("para", AES.encrypt(gson.toJson(trm)));
		wh.post(Constants.getUrl("Member"), params,
				new AjaxCallBack<String>() {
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
						msg.what = 0;
						try {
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
						// Dismissed here for network and decrypt failures; handler case 0
						// dismisses it for every reply.
						loadingWindow.dismiss();
						ShowToast.showMsg(PersonalInfoActivity.this, "网络异常，请检查您的网络");
					}
				});
	}

	private String getSex() {
		String sex = xb_text.getText().toString();
		// Example: "女" gives "1". Empty text, left when the stored sex was neither "0" nor "1" and
		// none was picked, gives "".
		return "男".equals(sex) ? "0" : "女".equals(sex) ? "1" : "";
	}

	/**
	 * what 0 handles the save reply; what 1 uploads the cropped photo held in photo, and what 2
	 * shows the uploaded one.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loadingWindow.dismiss();
				try {
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					if (jsonObject.getString("result").equals("0")) {
						// userInfo changes only when the server accepts the save, and it takes the
						// values as the views hold them when the reply arrives.
						userInfo.setNAME(xm_text.getText().toString());
						userInfo.setSEX(getSex());
						userInfo.setBRITHDAY(sr_text.getText().toString());
						userInfo.setTYPE(zjlx_text.getText().toString());
						userInfo.setCARDNUM(zjhm_text.getText().toString());
						userInfo.setADDRESS(dz_text.getText().toString());
						userInfo.setHEADIMG(headimgUrl);
					}
					ShowToast.showMsg(PersonalInfoActivity.this,
							jsonObject.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The whole bitmap is compressed as a JPEG at quality 100 into memory before the
				// upload.
				photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				// The bytes go up with a null key and the upload token for "clientheadupload"; the
				// last argument passes no extra options.
				uploadManager.put(baos.toByteArray(), null,
						QiniuUtil.getUpToken("clientheadupload"),
						new UpCompletionHandler() {
							@Override
							public void complete(String key, ResponseInfo info,
									JSONObject response) {
								// The SDK answers an upload of bytes on its own thread, so the
								// hash (null when it failed) goes to the handler.
								Message result = new Message();
								result.what = 2;
								// On success the "hash" field of the response is used, or "" if it
								// is absent; a failed upload sends null.
								result.obj = info.isOK() ? response.optString("hash", "") : null;
								handler.sendMessage(result);
							}
						}, null);
				break;
			case 2:
				loadingWindow.dismiss();
				// The new address is sent with the next "提交".
				if (msg.obj != null) {
					// Constants.getPhotoUrl builds the address from the hash, and the new image is
					// shown at once.
					headimgUrl = Constants.getPhotoUrl((String) msg.obj);
					ImageLoader.getInstance().displayImage(headimgUrl, headimg,
							PersonalCenterFragment.getListOptions());
				} else {
					ShowToast.showMsg(PersonalInfoActivity.this, "上传失败");
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		case R.id.title_right_txt:
			try {
				loadingWindow.showDialog("提交中...");
				setInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.headimg:
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
			break;
		case R.id.xm_text:
			edit("姓名", 100);
			break;
		case R.id.zjlx_text:
			edit("证件类型", 200);
			break;
		case R.id.zjhm_text:
			edit("证件号码", 300);
			break;
		case R.id.dz_text:
			edit("地址", 400);
			break;
		case R.id.xb_text:
			// The wheel is built on first use and reused; R.id.xb_text comes back as clickViewId
			// in OnWheelSelect.
			if (sexDialog == null) {
				sexDialog = new WheelDialog(this, sexs, R.id.xb_text, this);
			}
			sexDialog.show();
			break;
		case R.id.sr_text:
			new DateDialog(this, new DateDialog.UpdateDateListener() {
				@Override
				public void updateDate(int year, int month, int day) {
					// The parts are joined as DateDialog gives them, with no zero padding; for
					// example, 1990, 5 and 3 give "1990-5-3".
					sr_text.setText(year + "-" + month + "-" + day);
				}
			}).show();
			break;
		}
	}

	private void edit(String title, int requestCode) {
		Intent intentEdit = new Intent(this, EditActivity.class);
		intentEdit.putExtra("title", title);
		startActivityForResult(intentEdit, requestCode);
	}

	@Override
	public void OnWheelSelect(int clickViewId, String value1, String value2,
			String value3) {
		// This screen has only one wheel, so clickViewId is not checked and value1 is the chosen
		// sex.
		xb_text.setText(value1);
	}

	/**
	 * 调用系统裁剪功能
	 */
	private void startPhotoZoom(Uri uri, int num) {
		// Asks for a square 1:1 crop sized num by num; with return-data true the bitmap comes back
		// in the "data" extra read under PHOTO_REQUEST_CUT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", num);
		intent.putExtra("outputY", num);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, crop or edit returns here and leaves every field as it was.
		if (resultCode != RESULT_OK || data == null)
			return;
		switch (requestCode) {
		case PHOTO_REQUEST_GALLERY:
			// 150 gives a 150 by 150 pixel avatar.
			startPhotoZoom(data.getData(), 150);
			break;
		case PHOTO_REQUEST_CUT:
			photo = data.getParcelableExtra("data");
			if (photo != null) {
				loadingWindow.showDialog("上传中...");
				// The upload starts through handler message 1 rather than here; case 2 later
				// dismisses the dialog.
				handler.sendEmptyMessage(1);
			}
			break;
		case 100:
			// EditActivity returns the edited text in the "value" extra.
			xm_text.setText(data.getStringExtra("value"));
			break;
		case 200:
			zjlx_text.setText(data.getStringExtra("value"));
			break;
		case 300:
			zjhm_text.setText(data.getStringExtra("value"));
			break;
		case 400:
			dz_text.setText(data.getStringExtra("value"));
			break;
		}
	}
}
