/*
 * Records one session of the sport chosen in SportLibrary: the user enters minutes and picks a
 * start time, then submits them to the "RecordSport" endpoint. Feedback works out the calories for
 * the entered minutes before sending. On a successful reply, the handler closes this screen and
 * the library and broadcasts those calories under "action.sport", so SportActivity can add them to
 * its total.
 */
package cn.com.sellevan.daily;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.sellevan.BaseActivity;
import cn.com.sellevan.R;
import cn.com.sellevan.aes.AES;
import cn.com.sellevan.http.AjaxCallBack;
import cn.com.sellevan.http.AjaxParams;
import cn.com.sellevan.model.Constants;
import cn.com.sellevan.request.model.AddRecordSportRequestModel;
import cn.com.sellevan.response.model.SportLibraryResponseModel;
import cn.com.sellevan.view.TimeDialog;
import cn.com.sellevan.view.TimeDialog.UpdateTimeListener;
import cn.com.tanhuzhao.util.ShowToast;
import cn.com.tanhuzhao.util.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SportDeatil extends BaseActivity {

	private TextView title_textview,title_right_txt;
	private Button title_left_btn;
	private TextView name, r_time, caloriesLabel;
	private EditText kf_text;

	/**
	 * calorieText is written by Feedback and read later by the handler, so it holds the calories
	 * of the most recent submission.
	 */
	private String date, calorieText;

	/**
	 * The chosen sport, received as the serializable "model" extra. Its calories are a rate per 60
	 * minutes, as the label shows.
	 */
	private SportLibraryResponseModel slrm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sport_detail_add);

		slrm = (SportLibraryResponseModel) getIntent().getExtras()
				.getSerializable("model");

		date = getIntent().getStringExtra("date");

		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		name = (TextView) findViewById(R.id.name);
		name.setText(slrm.getName());

		caloriesLabel = (TextView) findViewById(R.id.s);
		caloriesLabel
				.setText(String.valueOf(slrm.getCalories()) + "千卡/60分钟");

		title_right_txt = (TextView) findViewById(R.id.title_right_txt);
		title_right_txt.setVisibility(View.VISIBLE);
		title_right_txt.setText("提交");
		title_right_txt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Submitting needs a duration and a picked time. The time view's placeholder text
				// counts as no time.
				if (Utils.isEmpty(kf_text.getText().toString())
						|| Utils.isEmpty(r_time.getText().toString())
						|| r_time.getText().toString().equals("请选择时间")) {
					showToast("请填写完整信息");

				} else {
					try {
						// If Feedback throws, for example when the duration is not a number,
						// showDialog is never reached, so no loading dialog is left open.
						Feedback();

						loadingWindow.showDialog("提交中...");

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		});

		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText(slrm.getName());

		kf_text = (EditText) findViewById(R.id.kf_text);

		r_time = (TextView) findViewById(R.id.r_time);
		r_time.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				new TimeDialog(SportDeatil.this,new UpdateTimeListener() {
					
					@Override
					public void updateTime(int hourOfDay, int minute) {
						// Hour and minute are joined without zero padding, so 9:05 is shown and
						// sent as "9:5".
						r_time.setText(String.valueOf(hourOfDay) + ":"
								+ String.valueOf(minute));
						System.out.println(String.valueOf(hourOfDay) + ":"
								+ String.valueOf(minute));
						
					}
				}).show();

			}
		});


	}

	private void Feedback() throws Exception {

		AjaxParams params = new AjaxParams();

		AddRecordSportRequestModel trm = new AddRecordSportRequestModel();
		trm.setAction(Constants.addRecordSport);
		trm.setUid(userInfo.getID());
		trm.setType(slrm.getId());
		trm.setFlag("");

		// Scales the per-hour rate by the minutes entered. For example, 30 minutes of a sport
		// rated 300 gives 30 / 60 * 300 = 150, stored as "150.0". The duration itself is sent
		// unchanged as text.
		float calories = Float.valueOf(kf_text.getText().toString()) / 60
				* Float.valueOf(slrm.getCalories());

		DecimalFormat fnum = new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US));
		calorieText = fnum.format(calories);
		trm.setDuration(kf_text.getText().toString());
		trm.setSportdate(date);
		trm.setSporttime(r_time.getText().toString());

		params.put("para", AES.encrypt(gson.toJson(trm)));

		wh.post(Constants.getUrl("RecordSport"), params,
				new AjaxCallBack<String>() {
					@Override
					public void onStart() {// 开始http请求的时候回调
						super.onStart();

					}

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(String t) {// 加载成功的时候回调
						super.onSuccess(t);

						Message msg = new Message();
						msg.what = 0;

						try {
							msg.obj = AES.decrypt(t);
						} catch (Exception e) {
							e.printStackTrace();
							// An undecryptable reply takes the failure path, which cancels the
							// loading dialog and shows the network-error toast; no handler message
							// is sent.
							onFailure(e, 0, e.getMessage());
							return;
						}

						handle.sendMessage(msg);

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {// 加载失败的时候回调
						super.onFailure(t, errorNo, strMsg);
						System.out.println("失败" + strMsg);
						loadingWindow.cancel();
						ShowToast.showMsg(SportDeatil.this, "网络异常，请检查您的网络");

					}
				});

	}

	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				String str = (String) msg.obj;
				try {

					JSONObject jsonObject = new JSONObject(str);

					Log.e("", "jsonObject >>> " + jsonObject);

					// On success, SportLibrary is closed through its static sl field as well as
					// this screen. The broadcast carries calorieText to SportActivity's receiver,
					// which adds it to the shown total.
					if (jsonObject.getString("result").equals("0")) {

						String dataString = jsonObject.getString("msg");

						Intent intent = new Intent();
						intent.putExtra("h", calorieText);
						intent.setAction("action.sport");
						SportLibrary.sl.finish();
						SportDeatil.this.finish();
						SportDeatil.this.sendBroadcast(intent);
						ShowToast.showMsg(SportDeatil.this, dataString);

					} else {
						String home_msg = jsonObject.getString("msg");
						ShowToast.showMsg(SportDeatil.this, home_msg);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Placed after the try block, so the loading dialog is also closed when the result
				// is not "0" or the JSON cannot be parsed.
				loadingWindow.cancel();
				break;

			default:
				break;
			}
		}
	};

}
