/*
 * Shows and edits a member's eight management targets: fasting and two-hour post-meal glucose, the
 * glucose lower limit, HbA1c, and four exercise and intake figures. On creation getGlmb posts an
 * AES-encrypted request to the "Member" endpoint. Its callback decrypts the reply and passes it to
 * the handler as message 0, which fills the eight TextViews from the first returned record.
 * onClick maps each row id to EditActivity with its own request code, and onActivityResult writes
 * the edited value back into the matching TextView. The submit text calls setGlmb, which sends all
 * eight texts and gets its reply as message 1.
 */
package cn.com.sellevan.center;

import android.content.Intent;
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
import cn.com.sellevan.request.model.GetMemberGoalInfoRequestModel;
import cn.com.sellevan.request.model.SetMemberGoalInfoRequestModel;
import cn.com.sellevan.response.model.GetMemberGoalInfoResponseModel;
import cn.com.sellevan.view.EditActivity;
import cn.com.tanhuzhao.util.ShowToast;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的管理目标
 */
public class MyManagerTargetActivity extends BaseActivity implements
		View.OnClickListener {
	private Button title_left_btn;
	private TextView title_textview, title_right_txt;
	private LinearLayout load_layout, load_layout_fail;
	private TextView txt_neterr;
	/**
	 * Holds the parsed goal records; the handler replaces it with Gson's result and shows only
	 * element 0.
	 */
	private List<GetMemberGoalInfoResponseModel> list;
	/**
	 * These eight TextViews are both display and data source, because setGlmb reads their current
	 * text, so whatever is shown is exactly what gets submitted.
	 */
	private TextView kf_text;// 空腹
	private TextView chlxs_text;// 餐后两小时
	private TextView xtdx_text;// 血糖低限
	private TextView thxhdb_text;// 糖化血红蛋白
	private TextView mrydrl_text;// 每日运动热量
	private TextView mzyyhd_text;// 每周有氧活动
	private TextView mrsrrl_text;// 每日摄入热量
	private TextView mrsrtf_text;// 每日摄入糖分

	private ImageView fail_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_manager_target);
		kf_text = (TextView) findViewById(R.id.kf_text);
		chlxs_text = (TextView) findViewById(R.id.chlxs_text);
		xtdx_text = (TextView) findViewById(R.id.xtdx_text);
		thxhdb_text = (TextView) findViewById(R.id.thxhdb_text);
		mrydrl_text = (TextView) findViewById(R.id.mrydrl_text);
		mzyyhd_text = (TextView) findViewById(R.id.mzyyhd_text);
		mrsrrl_text = (TextView) findViewById(R.id.mrsrrl_text);
		mrsrtf_text = (TextView) findViewById(R.id.mrsrtf_text);

		title_right_txt = (TextView) findViewById(R.id.title_right_txt);
		// Tapping this label reaches the title_right_txt case in onClick, which shows the progress
		// dialog and then calls setGlmb.
		title_right_txt.setText("提交");
		title_right_txt.setOnClickListener(this);

		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(this);
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText("我的管理目标");

		load_layout = (LinearLayout) findViewById(R.id.view_loading);
		load_layout_fail = (LinearLayout) findViewById(R.id.view_load_fail);
		txt_neterr = (TextView) findViewById(R.id.txt_neterr);
		fail_btn = (ImageView) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);

		// Starts non-null so the field has a value before the first reply replaces it.
		list = new ArrayList<GetMemberGoalInfoResponseModel>();
		// Encryption or request setup can throw here; the exception is only printed and no failure
		// layout is shown.
		try {
			getGlmb();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取管理目标
	 */
	private void getGlmb() throws Exception {
		AjaxParams params = new AjaxParams();
		GetMemberGoalInfoRequestModel trm = new GetMemberGoalInfoRequestModel();
		trm.setAction(Constants.getMemberGoalInfo);
		trm.setUid(userInfo.getID());
		// The request model is serialized to JSON, AES-encrypted, and sent as the single form
		// field "para"; the reply comes back encrypted as well.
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
					public void onSuccess(String response) {
						super.onSuccess(response);
						Message msg = new Message();
						// Code 0 tells the handler this reply belongs to the load request, and
						// code 1 is used for submit.
						msg.what = 0;
						// A decryption failure is routed through onFailure so the same failure
						// layout appears; the return keeps a message without a usable body from
						// reaching the handler.
						try {
							msg.obj = AES.decrypt(response);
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
						// Replaces the loading view with the failure view, whose fail_btn re-runs
						// getGlmb.
						load_layout.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						txt_neterr.setText("网络异常，请检查您的网络  点击上方按钮重新加载");
					}
				});
	}

	/**
	 * 提交管理目标
	 */
	private void setGlmb() throws Exception {
		AjaxParams params = new AjaxParams();
		SetMemberGoalInfoRequestModel trm = new SetMemberGoalInfoRequestModel();
		trm.setAction(Constants.setMemberGoalInfo);
		trm.setUid(userInfo.getID());

		// Values are taken as plain strings from the views, so a row that was never loaded or
		// edited is sent with whatever text the layout gives it.
		trm.setFasting_glucose(kf_text.getText().toString());
		trm.setPostprandial_glucose(chlxs_text.getText().toString());
		trm.setLowest(xtdx_text.getText().toString());
		trm.setHba(thxhdb_text.getText().toString());
		trm.setConsume(mrydrl_text.getText().toString());
		trm.setSport_time(mzyyhd_text.getText().toString());
		trm.setHeat(mrsrrl_text.getText().toString());
		trm.setGlucide(mrsrtf_text.getText().toString());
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
					public void onSuccess(String response) {
						super.onSuccess(response);
						Message msg = new Message();
						msg.what = 1;
						try {
							msg.obj = AES.decrypt(response);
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
						// Closes the dialog opened in onClick before setGlmb; the failure view it
						// reveals reloads on retry and does not resubmit.
						loadingWindow.dismiss();
						load_layout.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						txt_neterr.setText("网络异常，请检查您的网络  点击上方按钮重新加载");
					}
				});
	}

	/**
	 * Carries decrypted replies from the HTTP callbacks to this Handler's looper, so every view
	 * update below happens there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String response = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(response);
					// The three branches are: "0" fills the form, "1" shows the server's msg
					// without the failure view, and any other value shows the failure view. For
					// example, {"result":"1","msg":"X"} sets txt_neterr to "X  点击上方按钮重新加载" while
					// load_layout_fail stays hidden.
					String home_result = jsonObject.getString("result");
					Type type = new TypeToken<List<GetMemberGoalInfoResponseModel>>() {
					}.getType();
					if (home_result.equals("0")) {
						String dataString = jsonObject.getString("data");
						// Submit is made visible only after a "0" or "1" reply.
						title_right_txt.setVisibility(View.VISIBLE);
						// "data" must be a JSON array with at least one record, because
						// list.get(0) on an empty array throws, and only JSONException is caught
						// here.
						list = gson.fromJson(dataString, type);
						kf_text.setText(list.get(0).getFasting_glucose());
						chlxs_text.setText(list.get(0).getPostprandial_glucose());
						xtdx_text.setText(list.get(0).getLowest());
						thxhdb_text.setText(list.get(0).getHba());
						mrydrl_text.setText(list.get(0).getConsume());
						mzyyhd_text.setText(list.get(0).getSport_time());
						mrsrrl_text.setText(list.get(0).getHeat());
						mrsrtf_text.setText(list.get(0).getGlucide());
						load_layout.setVisibility(View.GONE);
					} else if (home_result.equals("1")) {
						String home_msg = jsonObject.getString("msg");
						load_layout.setVisibility(View.GONE);
						title_right_txt.setVisibility(View.VISIBLE);
						load_layout_fail.setVisibility(View.GONE);
						txt_neterr.setText(home_msg + "  点击上方按钮重新加载");
					} else {
						String home_msg = jsonObject.getString("msg");
						load_layout.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						txt_neterr
								.setText(home_msg + "  " + "网络异常，请检查您的网络" + "  点击上方按钮重新加载");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 1:
				// Dismissed before parsing, so the dialog closes even when the reply is malformed.
				loadingWindow.dismiss();
				String response1 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(response1);
					String home_result = jsonObject.getString("result");
					// Both outcomes toast the server's msg text, so the user sees the server's
					// wording whether the save succeeded or not.
					String dataString = jsonObject.getString("msg");
					if (home_result.equals("0")) {
						ShowToast.showMsg(MyManagerTargetActivity.this, dataString);
					} else {
						ShowToast.showMsg(MyManagerTargetActivity.this, dataString);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			// Runs after both cases, and also for any other what value, which skips the switch.
			super.handleMessage(msg);
		};
	};

	@Override
	public void onClick(View v) {
		Intent intentEdit = new Intent(this, EditActivity.class);
		switch (v.getId()) {
		// Each request code pairs a row with one TextView in onActivityResult. The codes don't
		// follow row order: HbA1c uses 800 and daily intake heat uses 400, so 800 comes back to
		// thxhdb_text.
		case R.id.kongfu_xuetang:
			// EditActivity receives only this title, not the row's current value.
			intentEdit.putExtra("title", "空腹血糖 ");
			startActivityForResult(intentEdit, 100);
			break;
		case R.id.canhou_xuetang:
			intentEdit.putExtra("title", "餐后两小时血糖 ");
			startActivityForResult(intentEdit, 200);
			break;
		case R.id.xuetang_dixian:
			intentEdit.putExtra("title", "血糖低限");
			startActivityForResult(intentEdit, 300);
			break;
		case R.id.hba:
			intentEdit.putExtra("title", "糖化血红蛋白");
			startActivityForResult(intentEdit, 800);
			break;
		case R.id.consume:
			intentEdit.putExtra("title", "每日运动热量消耗");
			startActivityForResult(intentEdit, 500);
			break;
		case R.id.stime:
			intentEdit.putExtra("title", "每周有氧活动时间");
			startActivityForResult(intentEdit, 600);
			break;
		case R.id.meiri_sheru_reliang:
			intentEdit.putExtra("title", "每日摄入热量");
			startActivityForResult(intentEdit, 400);
			break;
		case R.id.glucide:
			intentEdit.putExtra("title", "每日至少摄入糖类");
			startActivityForResult(intentEdit, 900);
			break;
		case R.id.title_left_btn:
			finish();
			break;

		case R.id.title_right_txt:
			try {
				// Shown before the request is sent; the handler's what-1 branch or onFailure
				// dismisses it.
				loadingWindow.showDialog("提交中...");
				setGlmb();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.fail_btn:
			try {
				// Shows the loading view and hides the failure view before re-requesting, so a
				// second failure switches back cleanly.
				load_layout.setVisibility(LinearLayout.VISIBLE);
				load_layout_fail.setVisibility(LinearLayout.GONE);
				getGlmb();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Shows the value EditActivity returns in the row its request code names (see onClick).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit leaves the row unchanged, and data is read only when the result is
		// RESULT_OK.
		if (resultCode != RESULT_OK)
			return;
		// The value is shown as returned, with no range or format check before it is later
		// submitted.
		String value = data.getStringExtra("value");
		switch (requestCode) {
		case 100:
			kf_text.setText(value);
			break;
		case 200:
			chlxs_text.setText(value);
			break;
		case 300:
			xtdx_text.setText(value);
			break;
		case 800:
			thxhdb_text.setText(value);
			break;
		case 500:
			mrydrl_text.setText(value);
			break;
		case 600:
			mzyyhd_text.setText(value);
			break;
		case 400:
			mrsrrl_text.setText(value);
			break;
		case 900:
			mrsrtf_text.setText(value);
			break;
		}
	}
}
