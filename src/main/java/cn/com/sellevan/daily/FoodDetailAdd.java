/*
 * Records an eaten portion of one food item passed in by the launching intent, with an optional
 * photo, and submits it to the server. onCreate reads the food model and the type, id and date
 * extras, then wires the time picker, the photo popup and the submit button. A photo goes from
 * camera or gallery through onActivityResult into the system crop screen; setPicToView then keeps
 * the bitmap and posts message 1, whose upload stores the image URL in imgurlString. Submit runs
 * Feedback, which computes calories and sugar and posts an encrypted request; the reply comes back
 * as message 0.
 */
package cn.com.sellevan.daily;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.sellevan.BaseActivity;
import cn.com.sellevan.R;
import cn.com.sellevan.aes.AES;
import cn.com.sellevan.http.AjaxCallBack;
import cn.com.sellevan.http.AjaxParams;
import cn.com.sellevan.model.Constants;
import cn.com.sellevan.request.model.AddRecordFoodRequestModel;
import cn.com.sellevan.response.model.FoodLibraryListResponseModel;
import cn.com.sellevan.view.TimeDialog;
import cn.com.tanhuzhao.util.FileCache;
import cn.com.tanhuzhao.util.QiniuUtil;
import cn.com.tanhuzhao.util.ShowToast;
import cn.com.tanhuzhao.util.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 食物详情
 */
public class FoodDetailAdd extends BaseActivity {

	private TextView title_right_txt;
	private Button title_left_btn;
	private ImageView foodImage;
	private ImageView arrow;
	private ImageView pointImage;
	private TextView title_textview;
	private TextView name;
	private EditText kf_text;
	private TextView r_time;
	private RelativeLayout shangchuan;
	private PopupWindow pop = null;
	private LinearLayout ll_popup;
	/**
	 * Target file for the camera capture. It is saved in onSaveInstanceState and restored in
	 * onCreate so the crop step can still find it after the screen is recreated.
	 */
	File photoFile;
	private TextView requestimg;
	private UploadManager uploadManager;
	/**
	 * Stays empty until a photo upload succeeds; whatever it holds is sent as the record's des
	 * field.
	 */
	private String imgurlString = "";
	/**
	 * Both this and calorimeter are set by Feedback and read again by the handler's success branch
	 * to fill the broadcast, so Feedback must run before the reply is handled.
	 */
	private String sugar;
	private String calorimeter;
	private ImageLoader mImageLoader;
	private String type;
	private String id;
	private LinearLayout detailLayout;
	private String date;
	/**
	 * Cropped bitmap handed from setPicToView to the handler's upload case.
	 */
	private Bitmap photo;
	/** 拍照 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	/** 相册 */
	private static final int PHOTO_REQUEST_GALLERY = 2;
	/** 结果 */
	private static final int PHOTO_REQUEST_CUT = 3;

	/**
	 * Food item from the "model" extra. onCreate dereferences it, and its advice value, without a
	 * null check, so every caller must supply it.
	 */
	private FoodLibraryListResponseModel flrm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_detail_add);
		Bundle bundle = this.getIntent().getExtras();
		// The camera's file outlives a recreation of this screen while the camera is open.
		if (savedInstanceState != null)
			photoFile = (File) savedInstanceState.getSerializable("photoFile");
		mImageLoader = ImageLoader.getInstance();
		type = getIntent().getStringExtra("type");
		id = getIntent().getStringExtra("id");
		date = getIntent().getStringExtra("date");
		uploadManager = QiniuUtil.getUploadManager();
		flrm = (FoodLibraryListResponseModel) bundle
				.getSerializable("model");
		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title_right_txt = (TextView) findViewById(R.id.title_right_txt);
		title_right_txt.setVisibility(View.VISIBLE);
		title_right_txt.setText("提交");
		title_right_txt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Submission needs a non-empty amount and a picked time; r_time still showing its
				// placeholder text counts as not picked.
				if (Utils.isEmpty(kf_text.getText().toString())
						|| Utils.isEmpty(r_time.getText().toString())
						|| r_time.getText().toString().equals("请选择时间")) {
					showToast("请填写完整信息");
				} else {
					try {
						// If Feedback throws, for example when Float.valueOf rejects a non-numeric
						// amount, the catch skips the dialog below, so nothing is sent and no
						// spinner is left showing.
						Feedback();
						loadingWindow.showDialog("提交中...");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText(flrm.getName());

		name = (TextView) findViewById(R.id.name);
		name.setText(flrm.getName());

		foodImage = (ImageView) findViewById(R.id.img);
		mImageLoader.displayImage(flrm.getImgurl(), foodImage, getListOptions());

		arrow = (ImageView) findViewById(R.id.arrow);

		pointImage = (ImageView) findViewById(R.id.point);

		// Advice codes "1", "2" and "3" pick their own icons; any other value falls through to
		// food_advice_4.
		if (flrm.getAdvice().equals("1")) {
			mImageLoader.displayImage("drawable://" + R.drawable.food_advice_1,
					pointImage);
		} else if (flrm.getAdvice().equals("2")) {
			mImageLoader.displayImage("drawable://" + R.drawable.food_advice_2,
					pointImage);
		} else if (flrm.getAdvice().equals("3")) {
			mImageLoader.displayImage("drawable://" + R.drawable.food_advice_3,
					pointImage);
		} else {
			mImageLoader.displayImage("drawable://" + R.drawable.food_advice_4,
					pointImage);
		}

		kf_text = (EditText) findViewById(R.id.kf_text);

		detailLayout = (LinearLayout) findViewById(R.id.l);
		// Opens DailyDetail with the same food model, type and id this screen received.
		detailLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(
						FoodDetailAdd.this, DailyDetail.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("model", flrm);
				intent.putExtras(mBundle);
				intent.putExtra("type", type);
				intent.putExtra("id", id);
				startActivity(intent);
			}
		});

		r_time = (TextView) findViewById(R.id.r_time);
		r_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new TimeDialog(FoodDetailAdd.this,
						new TimeDialog.UpdateTimeListener() {

							@Override
							public void updateTime(int hourOfDay, int minute) {
								// Hours and minutes are not zero-padded, so 8 hours 5 minutes
								// becomes "8:5", and that exact text is sent as instime.
								r_time.setText(hourOfDay + ":" + minute);
								System.out.println(hourOfDay + ":" + minute);
							}
						}).show();

			}
		});

		pop = new PopupWindow(this);

		View view = this.getLayoutInflater().inflate(
				R.layout.item_popupwindows, null);

		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// 除去PopupWindow的背景
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		parent.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);

				// The file is named before the camera starts, so onActivityResult can crop that
				// same file; EXTRA_OUTPUT makes the camera write its image there.
				photoFile = new File(Utils.getSDPathV2(FoodDetailAdd.this),
						getPhotoFileName());
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
				startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The picked image's URI comes back through data.getData() in onActivityResult.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		// 上传图片
		requestimg = (TextView) findViewById(R.id.requestimg);

		shangchuan = (RelativeLayout) findViewById(R.id.shangchuan);
		shangchuan.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Utils.HideKeyboard(kf_text);
				// The keyboard is hidden first; then the popup content slides in and the popup is
				// shown at the bottom of the window that holds the name view.
				ll_popup.startAnimation(AnimationUtils.loadAnimation(
						FoodDetailAdd.this, R.anim.activity_translate_in));
				pop.showAtLocation(name, Gravity.BOTTOM, 0, 0);

			}
		});
	}

	/**
	 * Builds the addRecordFood request from the food model and the form and posts it AES-encrypted
	 * under the "para" key. The decrypted reply is forwarded to the handler as message 0.
	 */
	private void Feedback() throws Exception {
		AjaxParams params = new AjaxParams();
		AddRecordFoodRequestModel trm = new AddRecordFoodRequestModel();
		trm.setAction(Constants.addRecordFood);
		trm.setUid(userInfo.getID());
		trm.setName(flrm.getName());
		trm.setImgurl(flrm.getImgurl());
		trm.setNum(kf_text.getText().toString());
		// Values stored per 100 units are scaled by the entered amount: with 150 entered and
		// energy_per 200, c = 150 / 100 * 200 = 300.0. Sugar is scaled the same way from
		// carbohydrate_per.
		float c = Float.valueOf(kf_text.getText().toString()) / 100
				* Float.valueOf(flrm.getEnergy_per());
		// US symbols force a dot as the decimal separator whatever the device locale, and the
		// pattern keeps one decimal, so 12.34 becomes "12.3" and 0.4 stays "0.4".
		DecimalFormat fnum = new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US));
		calorimeter = fnum.format(c);
		trm.setCalorimeter(calorimeter);
		float s = Float.valueOf(kf_text.getText().toString()) / 100
				* Float.valueOf(flrm.getCarbohydrate_per());
		sugar = fnum.format(s);
		trm.setSugar(sugar);
		trm.setInsdate(date);
		trm.setInstime(r_time.getText().toString());
		// des carries the uploaded photo URL, or an empty string if no upload has succeeded.
		trm.setDes(imgurlString);

		params.put("para", AES.encrypt(gson.toJson(trm)));
		wh.post(Constants.getUrl("RecordFood"), params, new AjaxCallBack<String>() {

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
				// If decryption fails, onFailure runs instead, so the loading dialog is still
				// cancelled and a network toast is shown.
				Message msg = new Message();
				msg.what = 0;
				try {
					msg.obj = AES.decrypt(t);
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(e, 0, e.getMessage());
					return;
				}
				// The handler was created on the main thread when this activity was built, so the
				// reply is parsed there.
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println("失败" + strMsg);
				loadingWindow.cancel();
				ShowToast.showMsg(FoodDetailAdd.this, "网络异常，请检查您的网络");
			}
		});
	}

	/**
	 * Message 0 carries the decrypted server reply; message 1 uploads the bitmap held in photo.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String str = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(str);
					Log.e("", "jsonObject >>> " + jsonObject);
					// A result of "0" means success. Any other value only shows the server's msg
					// as a toast and leaves the screen open.
					if (jsonObject.getString("result").equals("0")) {
						String dataString = jsonObject.getString("msg");
						// The "action.food" broadcast carries sugar under "s" and calories under
						// "h", both computed by Feedback.
						Intent intent = new Intent();
						intent.putExtra("s", sugar);
						intent.putExtra("h", calorimeter);
						intent.setAction("action.food");
						// The food library and list screens are closed through their static
						// references, which must be set by this point. The search screen is closed
						// only when its reference is non-null.
						FoodLibrary.flb.finish();
						FoodLibraryList.fll.finish();
						if (SearchActivity.sa != null) {
							SearchActivity.sa.finish();
						}
						FoodDetailAdd.this.finish();
						sendBroadcast(intent);
						ShowToast.showMsg(FoodDetailAdd.this, dataString);
					} else {
						String home_msg = jsonObject.getString("msg");
						ShowToast.showMsg(FoodDetailAdd.this, home_msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The dialog is cancelled after either outcome, and also after a JSON parse error.
				loadingWindow.cancel();
				break;

			case 1:
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The cropped bitmap is compressed to full-quality JPEG bytes and uploaded with a
				// null key, using the upload token that QiniuUtil returns for "clientfoodupload".
				photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				uploadManager.put(baos.toByteArray(), null,
						QiniuUtil.getUpToken("clientfoodupload"),
						new UpCompletionHandler() {
							@Override
							public void complete(String key, ResponseInfo info,
									JSONObject response) {
								// The loading dialog shown by setPicToView is dismissed whether or
								// not the upload succeeded.
								loadingWindow.dismiss();
								// 判断是否上传成功
								if (info.isOK()) {
									// On success, the response's hash is turned into the image URL
									// by Constants.getPhotoUrl, and the label then reports the
									// upload.
									String hash = response.optString("hash", "");
									String strUrl = Constants.getPhotoUrl(hash);
									System.out.println("地址地址：" + strUrl);
									imgurlString = strUrl;
									requestimg.setText("已上传");
								} else {
									// 失败: the SDK answers a failed upload off the main thread
									runOnUiThread(new Runnable() {
										public void run() {
											ShowToast.showMsg(FoodDetailAdd.this, "上传失败");
										}
									});
								}
								System.out.println("info=" + info.isOK()
										+ info.error);
							}
						}, null);
				break;
			}
		}
	};

	@SuppressLint("SimpleDateFormat")
	private static String getPhotoFileName() {
		// rannum is in 1..100000. It is added numerically to the millisecond timestamp before
		// ".jpg" is appended, so the name is a single number, for example 1000 + 7 gives
		// "1007.jpg".
		int rannum = (int) (Math.random() * (100000 - 1 + 1)) + 1;
		return System.currentTimeMillis() + rannum + ".jpg";
	}

	/**
	 * 调用系统裁剪功能
	 */
	private void startPhotoZoom(Uri uri, int num) {
		// Asks the system crop screen for a square crop of num by num pixels. return-data makes it
		// return the bitmap in the result extras under "data", which setPicToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", num);
		intent.putExtra("outputY", num);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();

		if (extras != null) {

			// The loading dialog stays up until the upload callback in the handler dismisses it.
			photo = extras.getParcelable("data");
			new BitmapDrawable(photo);
			loadingWindow.showDialog("发送中...");
			// The upload is done through the handler's case 1 rather than directly in this method.
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// A camera result has no data intent because EXTRA_OUTPUT was set, so the crop starts from
		// photoFile and is gated only on RESULT_OK. Gallery and crop results are checked only for
		// a non-null intent.
		case PHOTO_REQUEST_TAKEPHOTO:
			if (resultCode == RESULT_OK)
				startPhotoZoom(Uri.fromFile(photoFile), 150);
			break;
		case PHOTO_REQUEST_GALLERY:
			if (data != null)
				startPhotoZoom(data.getData(), 150);
			break;
		case PHOTO_REQUEST_CUT:
			if (data != null)
				setPicToView(data);
			break;
		}
		// Beyond the camera's check above, resultCode is only logged here.
		switch (resultCode) {
		case RESULT_CANCELED:
			Log.e("onActivityResult", "resultCode");
			break;

		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera target file across a recreation while the camera is in front.
		outState.putSerializable("photoFile", photoFile);
	}

	/**
	 * 
	 * @param FileName
	 *            filename or fileurl
	 */
	private static String storeInSD(Context mContext, Bitmap bitmap,
			String FileName) {
		// Writes the bitmap as a full-quality JPEG into the FileCache file for FileName and
		// returns its path. I/O errors are only logged, so the path is returned even when the
		// write failed.
		Log.e("storeInSD", "FileName >>> " + FileName);
		FileCache fileCache = new FileCache(mContext);
		File file = fileCache.getFileEx(FileName);

		try {
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return file.getPath();
	}

	/**
	 * Food images are cached in memory and on disk, decoded as RGB_565, and replaced by the
	 * launcher icon when the URI is empty or loading fails. The builder keeps only the last
	 * displayer set, so images fade in over 100 ms.
	 */
	public static DisplayImageOptions getListOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(90))
				.displayer(new FadeInBitmapDisplayer(100)).build();
		return options;
	}
}
