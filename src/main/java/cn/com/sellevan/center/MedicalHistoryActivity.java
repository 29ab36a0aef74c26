/*
 * Shows and edits the user's diabetes history: the year it began, the diabetes type, and a yes, no
 * or unknown answer. onCreate builds the year list and starts getMh. getMh and setMh each post an
 * AES-encrypted JSON request to the "Member" URL, decrypt the reply and pass it to handler with
 * what 0 (load) or 1 (save). The load branch fills the three labels and the coded fields type and
 * isLow. OnWheelSelect also sets those fields when the user picks a value from a WheelDialog, and
 * submit sends them with the year. A failed request swaps in the failure panel, whose button runs
 * the load again.
 */
package cn.com.sellevan.center;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.sellevan.BaseActivity;
import cn.com.sellevan.R;
import cn.com.sellevan.aes.AES;
import cn.com.sellevan.http.AjaxCallBack;
import cn.com.sellevan.http.AjaxParams;
import cn.com.sellevan.model.Constants;
import cn.com.sellevan.request.model.GetMedicalHistoryRequestModel;
import cn.com.sellevan.request.model.SetMedicalHistoryRequestModel;
import cn.com.sellevan.response.model.GetMedicalHistoryResponseModel;
import cn.com.sellevan.view.WheelDialog;
import cn.com.tanhuzhao.util.ShowToast;
import cn.com.tanhuzhao.util.Utils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 糖尿病病史
 */
public class MedicalHistoryActivity extends BaseActivity implements
		View.OnClickListener, WheelDialog.OnWheelSelectListener {
	private Button title_left_btn;
	private TextView title_textview;
	private TextView title_right_txt;

	private LinearLayout load_layout;
	private LinearLayout load_layout_fail;
	private TextView txt_neterr;
	private ImageView fail_btn;

	/**
	 * Filled by initYears, newest year first, and handed to the year WheelDialog when that dialog
	 * is first built.
	 */
	private String[] years;
	/**
	 * The position of each label matches the code that the handler and OnWheelSelect use for it,
	 * "0" to "4".
	 */
	private String[] types = new String[] { "一型糖尿病", "二型糖尿病", "妊娠糖尿病",
			"糖尿病前期", "其他类型" };
	/**
	 * The codes here do not follow this order ("1" for 是, "0" for 否, "2" for 不知道), so every
	 * mapping compares the label text instead of using the index.
	 */
	private String[] isLows = new String[] { "是", "否", "不知道" };
	private String[] healths = new String[] { "高血压", "心脏病", "脑中风", "高血脂",
			"其他", "无" };
	private TextView tv_year;
	private TextView tv_type;
	private TextView tv_is_low;

	private WheelDialog yearDialog, typeDialog, isLowDalog, healthDialog;
	/**
	 * year holds the text shown on its label, while type and isLow hold the server's codes rather
	 * than the labels.
	 */
	private String year;
	private String type;
	private String isLow;
	/**
	 * Replaced by the parsed load reply, and only its first element is read.
	 */
	private List<GetMedicalHistoryResponseModel> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_history);
		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText("糖尿病病史");
		title_right_txt = (TextView) findViewById(R.id.title_right_txt);
		title_right_txt.setText("提交");
		title_right_txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The year is re-read from its label, so a year filled in by the load is sent as
				// shown. type and isLow are sent from the fields that the load and OnWheelSelect set.
				year = tv_year.getText().toString();
				// The check reads the labels, so a value filled in by the load counts as answered
				// even if the user never opened a dialog.
				if (Utils.isEmpty(year)
						|| Utils.isEmpty(tv_is_low.getText().toString())
						|| Utils.isEmpty(tv_type.getText().toString())) {
					ShowToast.showMsg(MedicalHistoryActivity.this, "请填写完整信息");
				} else {
					try {

						// This dialog is dismissed in case 1 of handler or in onFailure.
						loadingWindow.showDialog("提交中...");
						// setMh only starts the request, so an exception caught here comes from
						// building or encrypting it, not from the reply.
						setMh(year, type, isLow);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		});
		// loading...
		load_layout = (LinearLayout) findViewById(R.id.view_loading);
		// loading 失败
		load_layout_fail = (LinearLayout) findViewById(R.id.view_load_fail);
		txt_neterr = (TextView) findViewById(R.id.txt_neterr);
		fail_btn = (ImageView) findViewById(R.id.fail_btn);
		// 重新加载
		fail_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Shows the loading panel and hides the failure panel before the new request, so a
				// second failure shows the failure panel again.
				load_layout.setVisibility(View.VISIBLE);
				load_layout_fail.setVisibility(View.GONE);
				try {
					getMh();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		list = new ArrayList<GetMedicalHistoryResponseModel>();
		tv_year = (TextView) findViewById(R.id.tv_year);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_is_low = (TextView) findViewById(R.id.tv_is_low);

		tv_year.setOnClickListener(this);
		tv_type.setOnClickListener(this);
		tv_is_low.setOnClickListener(this);

		// initYears must run before the year dialog is first built, because that dialog takes the
		// years array.
		initYears();
		try {
			getMh();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 初始化选取糖尿病日期
	 */
	private void initYears() {
		List<String> list = new ArrayList<>();
		// 获取当前年份
		String currentDate = new SimpleDateFormat("yyyy").format(new Date());
		int currentYear = Integer.parseInt(currentDate);
		for (int i = currentYear; i >= 1900; i--) {
			list.add(i + "");
		}
		years = list.toArray(new String[list.size()]);
	}

	/**
	 * 获取糖尿病信息
	 * 
	 * @throws Exception
	 */
	private void getMh() throws Exception {
		AjaxParams params = new AjaxParams();
		GetMedicalHistoryRequestModel trm = new GetMedicalHistoryRequestModel();
		trm.setAction(Constants.getMedicalHistory);
		trm.setUid(userInfo.getID());

		// The request model is serialized to JSON, encrypted and sent as the form field "para";
		// the reply is encrypted text as well.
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
						// what 0 routes the decrypted reply to the load branch of handler.
						Message msg = new Message();
						msg.what = 0;

						try {
							// If decryption throws, the reply is handled as a failure.
							msg.obj = AES.decrypt(t);
						} catch (Exception e) {
							e.printStackTrace();
							// Calling onFailure directly reuses its failure display, and the
							// return stops a message from reaching handler.
							onFailure(e, 0, e.getMessage());
							return;
						}
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						System.out.println("失败" + strMsg);
						// A failed load replaces the loading panel with the failure panel, and
						// fail_btn on that panel retries.
						load_layout.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						txt_neterr
								.setText("网络异常，请检查您的网络  点击上方按钮重新加载");
					}

				});
	}

	/**
	 * 设置糖尿病信息
	 * 
	 * @param year
	 * @param type
	 * @param islow
	 * @throws Exception
	 */
	private void setMh(String year, String type, String islow) throws Exception {
		AjaxParams params = new AjaxParams();
		SetMedicalHistoryRequestModel trm = new SetMedicalHistoryRequestModel();
		trm.setAction(Constants.setMedicalHistory);
		trm.setUid(userInfo.getID());
		trm.setYear(year);
		trm.setType(type);
		trm.setIslow(islow);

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
						// what 1 routes the reply to the save branch, which also dismisses the
						// "提交中..." dialog.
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
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						System.out.println("失败" + strMsg);
						// A failed save both closes the submit dialog and covers the form with the
						// failure panel.
						loadingWindow.dismiss();
						load_layout.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						txt_neterr
								.setText("网络异常，请检查您的网络  点击上方按钮重新加载");
					}

				});
	}

	/**
	 * The Handler is built while the activity is constructed on the main thread, so handleMessage
	 * runs there and can update views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				String str = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(str);
					// Every reply carries "result". A load reply adds "data", a JSON array of
					// records, and other replies use "msg".
					String home_result = jsonObject.getString("result");
					Type type = new TypeToken<List<GetMedicalHistoryResponseModel>>() {
					}.getType();
					if (home_result.equals("0")) {
						String dataString = jsonObject.getString("data");
						list = gson.fromJson(dataString, type);
						tv_year.setText(list.get(0).getYear());
						String l_type = list.get(0).getType();
						// The raw code is stored before it is turned into a label, so submitting
						// without a change sends the same code back. For example, "1" becomes type
						// "1" and the label 二型糖尿病, while an unknown code is shown as it is.
						MedicalHistoryActivity.this.type = l_type;
						if ("0".equals(l_type)) {
							l_type = "一型糖尿病";
						} else if ("1".equals(l_type)) {
							l_type = "二型糖尿病";
						} else if ("2".equals(l_type)) {
							l_type = "妊娠糖尿病";
						} else if ("3".equals(l_type)) {
							l_type = "糖尿病前期";
						} else if ("4".equals(l_type)) {
							l_type = "其他类型";
						}
						tv_type.setText(l_type);
						String l_islow = list.get(0).getIslow();
						// As with type, the code is kept: "0" leaves isLow at "0" and shows 否.
						isLow = l_islow;
						if ("0".equals(l_islow)) {
							l_islow = "否";
						} else if ("1".equals(l_islow)) {
							l_islow = "是";
						} else if ("2".equals(l_islow)) {
							l_islow = "不知道";
						}
						tv_is_low.setText(l_islow);
						load_layout.setVisibility(View.GONE);
						// The submit text is made visible here, after a reply with result "0" or
						// "1".
						title_right_txt.setVisibility(View.VISIBLE);

					} else if (home_result.equals("1")) {
						String home_msg = jsonObject.getString("msg");
						load_layout.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.GONE);
						txt_neterr.setText(home_msg + "  点击上方按钮重新加载");
						title_right_txt.setVisibility(View.VISIBLE);

					} else {
						String home_msg = jsonObject.getString("msg");
						load_layout.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						txt_neterr.setText(home_msg + "  " + "网络异常，请检查您的网络"
								+ "  点击上方按钮重新加载");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			case 1: {
				// The dialog is dismissed before parsing, so it closes even when the reply is not
				// valid JSON.
				loadingWindow.dismiss();
				String str = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(str);
					String home_result = jsonObject.getString("result");
					String dataString = jsonObject.getString("msg");
					// The server's "msg" is shown as a toast whatever the result.
					if (home_result.equals("0")) {
						ShowToast.showMsg(MedicalHistoryActivity.this,
								dataString);
					} else {
						ShowToast.showMsg(MedicalHistoryActivity.this,
								dataString);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			}

			super.handleMessage(msg);
		}

	};

	@Override
	public void onClick(View v) {
		// All three labels use this listener, and the view id selects the dialog.
		showWheelDialog(v.getId());
	}

	/**
	 * 显示选择对话框
	 * 
	 * @param viewId
	 */
	private void showWheelDialog(int viewId) {
		switch (viewId) {
		case R.id.tv_year:
			// Each dialog is built once and reused. The view id passed to it comes back to
			// OnWheelSelect to show which label to update.
			if (yearDialog == null) {
				yearDialog = new WheelDialog(MedicalHistoryActivity.this,
						years, viewId, this);
			}
			yearDialog.show();
			break;
		case R.id.tv_type:
			if (typeDialog == null) {
				typeDialog = new WheelDialog(MedicalHistoryActivity.this,
						types, viewId, this);
			}
			typeDialog.show();
			break;
		case R.id.tv_is_low:
			if (isLowDalog == null) {
				isLowDalog = new WheelDialog(MedicalHistoryActivity.this,
						isLows, viewId, this);
			}
			isLowDalog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void OnWheelSelect(int clickViewId, String value1, String value2,
			String value3) {
		// Only value1 is used, because each dialog has a single column of labels.
		switch (clickViewId) {
		case R.id.tv_year:
			tv_year.setText(value1);
			year = value1;
			break;
		case R.id.tv_type:
			tv_type.setText(value1);
			// A label that matches none of these leaves type unchanged.
			if ("一型糖尿病".equals(value1)) {
				type = "0";
			} else if ("二型糖尿病".equals(value1)) {
				type = "1";
			} else if ("妊娠糖尿病".equals(value1)) {
				type = "2";
			} else if ("糖尿病前期".equals(value1)) {
				type = "3";
			} else if ("其他类型".equals(value1)) {
				type = "4";
			}
			break;
		case R.id.tv_is_low:
			tv_is_low.setText(value1);
			// Any label other than 是 or 不知道 becomes "0" (否).
			if ("是".equals(value1)) {
				isLow = "1";
			} else if ("不知道".equals(value1)) {
				isLow = "2";
			} else {
				isLow = "0";
			}
			break;
		default:
			break;
		}
	}
}
