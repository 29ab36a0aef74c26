/*
 * Shows one day's calories burned by sport against the member's consumption goal, as a "sum/goal"
 * label and a round progress bar. onCreate reads the day from the intent and calls getGlmb. Its
 * reply reaches the handler as message 0, which stores the first goal's consume value and only
 * then calls getDayKilocarolie. That reply arrives as message 1 and fills in the burned total.
 * Both values are kept as strings and shared with a broadcast receiver that adds the calories
 * reported in "action.sport" broadcasts.
 */
package cn.com.sellevan.daily;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.sellevan.BaseActivity;
import cn.com.sellevan.R;
import cn.com.sellevan.aes.AES;
import cn.com.sellevan.http.AjaxCallBack;
import cn.com.sellevan.http.AjaxParams;
import cn.com.sellevan.model.Constants;
import cn.com.sellevan.request.model.GetDayKilocarolieRequestModel;
import cn.com.sellevan.request.model.GetMemberGoalInfoRequestModel;
import cn.com.sellevan.response.model.GetDayKilocarolieResponseModel;
import cn.com.sellevan.response.model.GetMemberGoalInfoResponseModel;
import cn.com.sellevan.view.RoundProgressBar;
import cn.com.tanhuzhao.util.ShowToast;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SportActivity extends BaseActivity {

	private TextView title_textview, title_right_txt;
	private Button title_left_btn;
	private LinearLayout add;

	private RoundProgressBar roundProgressBarHeat;
	private TextView value_heat;

	/**
	 * total holds the parsed day-sum reply, and list holds the parsed goal entries; only the first
	 * goal entry is read.
	 */
	private GetDayKilocarolieResponseModel total;
	private List<GetMemberGoalInfoResponseModel> list;

	/**
	 * The day from the "date" extra. It is sent with the day-sum request and passed on to
	 * SportLibrary.
	 */
	private String date;

	/**
	 * Burned total (left) and goal (right) as number strings. Both start null, which lets the
	 * receiver ignore broadcasts until both loads have finished, and both are parsed with
	 * Float.valueOf each time the progress bar is set.
	 */
	private String right_value_heat_text, left_value_heat_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport);

		date = getIntent().getStringExtra("date");
		list = new ArrayList<GetMemberGoalInfoResponseModel>();
		total = new GetDayKilocarolieResponseModel();

		value_heat = (TextView) findViewById(R.id.value_heat);

		roundProgressBarHeat = (RoundProgressBar) findViewById(R.id.roundProgressBarHeat);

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
		title_right_txt.setText("所有记录");
		title_right_txt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent i = new Intent(SportActivity.this, AllSport.class);
				startActivity(i);

			}
		});

		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText("运动");

		add = (LinearLayout) findViewById(R.id.add);
		add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(SportActivity.this, SportLibrary.class);
				i.putExtra("date", date);
				startActivity(i);

			}
		});

		// Registered here and unregistered in onDestroy, so broadcasts sent while another activity
		// is on top still update this screen.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.sport");
		registerReceiver(mRefreshBroadcastReceiver, intentFilter);

		try {
			getGlmb();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Requests the member's goals from the "Member" endpoint. The request model is serialized with
	 * gson, passed through AES.encrypt and sent as the "para" field. A successful reply is
	 * decrypted and handed to handler as message 0.
	 */
	private void getGlmb() throws Exception {

		AjaxParams params = new AjaxParams();
		GetMemberGoalInfoRequestModel trm = new GetMemberGoalInfoRequestModel();
		trm.setAction(Constants.getMemberGoalInfo);
		trm.setUid(userInfo.getID());

		params.put("para", AES.encrypt(gson.toJson(trm)));

		wh.post(Constants.getUrl("Member"), params,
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

						// A reply that fails to decrypt goes through onFailure instead, so the
						// exception message appears as a toast. The return keeps a message without
						// a body from reaching the handler.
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
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {// 加载失败的时候回调
						super.onFailure(t, errorNo, strMsg);
						System.out.println("失败" + strMsg);
						ShowToast.showMsg(SportActivity.this, strMsg);

					}
				});

	}

	/**
	 * Requests the burned-calorie sum for date from the "RecordSport" endpoint. It is called from
	 * the handler only after the goal is stored, so right_value_heat_text is already set when the
	 * sum is shown. The reply becomes message 1.
	 */
	private void getDayKilocarolie() throws Exception {

		AjaxParams params = new AjaxParams();
		GetDayKilocarolieRequestModel trm = new GetDayKilocarolieRequestModel();
		trm.setAction(Constants.getDayKilocarolie);
		trm.setUid(userInfo.getID());
		trm.setDate(date);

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
						msg.what = 1;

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
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {// 加载失败的时候回调
						super.onFailure(t, errorNo, strMsg);
						System.out.println("失败" + strMsg);
						ShowToast.showMsg(SportActivity.this, strMsg);

					}
				});

	}

	/**
	 * Created with the default constructor as an activity field, so messages are handled on the
	 * main thread, where the views may be changed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				String str = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(str);

					String home_result = jsonObject.getString("result");

					Type type = new TypeToken<List<GetMemberGoalInfoResponseModel>>() {
					}.getType();

					// A result of "0" means success; "1" and every other result show the server's
					// "msg" field as a toast.
					if (home_result.equals("0")) {
						String dataString = jsonObject.getString("data");

						list = gson.fromJson(dataString, type);
						// Only the first goal entry is used, and its consume value later becomes
						// the progress bar's maximum.
						right_value_heat_text = list.get(0).getConsume();

						try {
							getDayKilocarolie();
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else if (home_result.equals("1")) {
						String home_msg = jsonObject.getString("msg");
						ShowToast.showMsg(SportActivity.this, home_msg);

					} else {
						String home_msg = jsonObject.getString("msg");
						ShowToast.showMsg(SportActivity.this, home_msg);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				String str1 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(str1);

					String home_result = jsonObject.getString("result");

					Type type = new TypeToken<GetDayKilocarolieResponseModel>() {
					}.getType();

					if (home_result.equals("0")) {
						String dataString = jsonObject.getString("data");

						// Locale.US fixes the decimal separator to a dot, so the formatted text
						// can be parsed back by Float.valueOf here and in the receiver; a comma
						// would make that parse fail.
						DecimalFormat fnum = new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US));

						total = gson.fromJson(dataString, type);
						
						// Example: a sum of "123.456" becomes "123.5", and with a goal of "500"
						// the label reads "123.5/500".
						left_value_heat_text = fnum.format(Float.valueOf(total.getSum()));
						value_heat.setText(left_value_heat_text + "/"
								+ right_value_heat_text);

						roundProgressBarHeat.setMax(Float
								.valueOf(right_value_heat_text));
						roundProgressBarHeat.setProgress(Float
								.valueOf(left_value_heat_text));

					} else if (home_result.equals("1")) {
						String home_msg = jsonObject.getString("msg");
						ShowToast.showMsg(SportActivity.this, home_msg);

					} else {
						String home_msg = jsonObject.getString("msg");
						ShowToast.showMsg(SportActivity.this, home_msg);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Expects "h" to hold a number. The broadcast is ignored while the day sum or the goal has not
	 * been loaded (a user without goals never loads them).
	 */
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equals("action.sport")) {
				String h = intent.getStringExtra("h");
				if (h == null || left_value_heat_text == null || right_value_heat_text == null) {
					return;
				}

				// Adds the broadcast calories to the shown total; for example, "123.5" plus "20.0"
				// gives 143.5. The result is written by String.valueOf(float), not by the
				// one-decimal DecimalFormat used on load.
				left_value_heat_text = String
						.valueOf(Float.valueOf(left_value_heat_text)
								+ Float.valueOf(h));

				value_heat.setText(left_value_heat_text + "/"
						+ right_value_heat_text);

				roundProgressBarHeat.setMax(Float
						.valueOf(right_value_heat_text));
				roundProgressBarHeat.setProgress(Float
						.valueOf(left_value_heat_text));

			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate; without it the receiver would stay registered
		// after the activity is destroyed.
		unregisterReceiver(mRefreshBroadcastReceiver);

	}

}
