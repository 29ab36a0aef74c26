/*
 * Fills in and submits one medication record for the date passed in the launching intent. A drug
 * picked elsewhere arrives through an "action.drug" broadcast that replaces gm and the name label;
 * the receiver is registered in onCreate and unregistered in onDestroy. The submit label checks
 * the form, and then Feedback AES-encrypts the request JSON and posts it. The success callback
 * decrypts the reply and hands it to the handler, which reads result and msg. On result "0" the
 * screen broadcasts "action.lv.drug" and closes; otherwise it shows the server message and the
 * form stays open.
 */
package cn.com.sellevan.daily;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.sellevan.BaseActivity;
import cn.com.sellevan.R;
import cn.com.sellevan.aes.AES;
import cn.com.sellevan.http.AjaxCallBack;
import cn.com.sellevan.http.AjaxParams;
import cn.com.sellevan.model.Constants;
import cn.com.sellevan.request.model.AddRecordDrugRequestModel;
import cn.com.sellevan.response.model.GetDrugsResponseModel;
import cn.com.sellevan.view.TimeDialog;
import cn.com.tanhuzhao.util.ShowToast;
import cn.com.tanhuzhao.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDrugActivity extends BaseActivity {
	private Button title_left_btn;
	private TextView title_textview;
	private EditText kf_text, bz;
	private TextView name;
	private LinearLayout l;
	private TextView r_time;
	/**
	 * Taken from the intent's "date" extra and sent unchanged as insdate; it is null when the
	 * extra is absent.
	 */
	private String date;
	/**
	 * Starts as an empty model and is replaced on each action.drug broadcast. Feedback reads its
	 * name only once the name label no longer shows its placeholder text.
	 */
	private GetDrugsResponseModel gm;
	private TextView title_right_txt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_drug);
		date = getIntent().getStringExtra("date");
		gm = new GetDrugsResponseModel();
		kf_text = (EditText) findViewById(R.id.kf_text);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("action.drug");
		// Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
		// this activity.
		registerReceiver(mRefreshBroadcastReceiver, mFilter);
		bz = (EditText) findViewById(R.id.bz);
		name = (TextView) findViewById(R.id.name);
		l = (LinearLayout) findViewById(R.id.l);
		l.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Started with startActivity, so no result comes back here. In this code, only the
				// action.drug receiver fills gm.
				Intent i = new Intent(AddDrugActivity.this,
						GetDrugCategorysActivity.class);
				startActivity(i);
			}
		});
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
				// Requires a non-empty amount and a chosen time, and r_time still showing its
				// placeholder counts as not chosen. The drug label is not checked, so a submit
				// with no drug picked uses the remark text as the name in Feedback.
				if (!Utils.isEmpty(kf_text.getText().toString())
						&& !Utils.isEmpty(r_time.getText().toString())
						&& !r_time.getText().toString().equals("请选择时间")) {
					try {
						// Feedback only queues the request, so the dialog opens right after it. If
						// building or encrypting the request throws, the catch skips showDialog
						// and nothing is sent.
						Feedback();
						loadingWindow.showDialog("提交中...");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					showToast("请填写完整信息");
				}

			}
		});
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText("添加用药记录");
		// The label is both the displayed time and the submitted instime. Its listener is attached
		// here, before any click on the submit label can read it.
		r_time = (TextView) findViewById(R.id.r_time);
		r_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new TimeDialog(AddDrugActivity.this,
						new TimeDialog.UpdateTimeListener() {

							@Override
							public void updateTime(int hourOfDay, int minute) {
								// The time has no zero padding: hour 8 and minute 5 give "8:5",
								// and that exact text is sent.
								r_time.setText(hourOfDay + ":" + minute);
								System.out.println(hourOfDay + ":" + minute);
							}

						}).show();
			}
		});
	}

	/**
	 * Builds the add-record request from the current form, serialises it with gson, and
	 * AES-encrypts it into the single "para" parameter before posting it to the Drug endpoint. The
	 * reply is handled only in the callback below.
	 */
	private void Feedback() throws Exception {
		AjaxParams params = new AjaxParams();
		AddRecordDrugRequestModel trm = new AddRecordDrugRequestModel();
		trm.setAction(Constants.addRecordDrug);
		trm.setUid(userInfo.getID());
		// While the label still shows its placeholder, no drug has been picked, so the remark text
		// serves as the name. The remark is also sent as des in both cases.
		if (name.getText().toString().equals("选择药品")) {
			trm.setName(bz.getText().toString());
		} else {
			trm.setName(gm.getName());
		}
		trm.setNum(kf_text.getText().toString());
		trm.setDes(bz.getText().toString());
		trm.setInsdate(date);
		trm.setInstime(r_time.getText().toString());
		params.put("para", AES.encrypt(gson.toJson(trm)));
		wh.post(Constants.getUrl("Drug"), params, new AjaxCallBack<String>() {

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
					// A reply that cannot be decrypted is handled like a network failure:
					// onFailure cancels the dialog and shows the network toast, and return keeps
					// the handler from getting a message.
					onFailure(e, 0, e.getMessage());
					return;
				}
				// The decrypted body goes through the handler, so the JSON is parsed and views are
				// touched in handleMessage.
				handle.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println("失败" + strMsg);
				loadingWindow.cancel();
				ShowToast.showMsg(AddDrugActivity.this, "网络异常，请检查您的网络");
			}
		});
	}

	/**
	 * Created on the activity's thread, so handleMessage runs there too. Case 0 expects the
	 * decrypted JSON with result and msg fields.
	 */
	Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String p = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(p);
					Log.e("", "jsonObject >>> " + jsonObject);
					// Result "0" is success. The broadcast tells action.lv.drug listeners to
					// refresh, then the activity finishes and the server's msg is toasted. Any
					// other result keeps the form open and shows the message.
					if (jsonObject.getString("result").equals("0")) {
						String dataString = jsonObject.getString("msg");
						Intent intent = new Intent();
						intent.setAction("action.lv.drug");
						sendBroadcast(intent);
						finish();
						ShowToast.showMsg(AddDrugActivity.this, dataString);
					} else {
						String home_msg = jsonObject.getString("msg");
						ShowToast.showMsg(AddDrugActivity.this, home_msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after success, server error and JSONException alike, so the dialog is
				// closed on every path through case 0.
				loadingWindow.cancel();
				break;
			}
		};
	};
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action.drug")) {
				Bundle bundle = intent.getExtras();
				// The picked drug replaces gm and its name overwrites the placeholder, which
				// switches Feedback to using gm's name.
				gm = (GetDrugsResponseModel) bundle.getSerializable("model");
				name.setText(gm.getName());
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mRefreshBroadcastReceiver);
	}

}
