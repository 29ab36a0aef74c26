/*
 * Loads and edits the current user's two emergency contacts. onCreate binds the title bar, six
 * input fields and the loading and failure panels, then calls getGx, which posts an AES-encrypted
 * request to the Member endpoint. getGx and setGx both decrypt the reply in their success callback
 * and pass it to handler with code 0 (fetch) or 1 (submit), so all JSON parsing and view updates
 * happen in handleMessage. Network or decrypt failures never reach the handler; onFailure changes
 * the views directly. Submitting from the title bar and retrying from fail_btn call the same two
 * request methods again.
 */
package cn.com.sellevan.center;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.sellevan.BaseActivity;
import cn.com.sellevan.R;
import cn.com.sellevan.aes.AES;
import cn.com.sellevan.http.AjaxCallBack;
import cn.com.sellevan.http.AjaxParams;
import cn.com.sellevan.model.Constants;
import cn.com.sellevan.request.model.GetEmergencyContactRequestModel;
import cn.com.sellevan.request.model.SetEmergencyContactRequestModel;
import cn.com.sellevan.response.model.GetEmergencyContactResponseModel;
import cn.com.tanhuzhao.util.ShowToast;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactsActivity extends BaseActivity implements View.OnClickListener {
	private Button title_left_btn;
	private TextView title_textview;
	private TextView title_right_txt;
	/**
	 * There are two contacts, each with a name, phone and relation field; suffix 1 maps to the
	 * first_* request and response values, suffix 2 to second_*.
	 */
	private EditText et_name1, et_name2, et_phone1, et_phone2, et_gx1, et_gx2;

	private LinearLayout load_layout;// 加载数据布局
	private LinearLayout load_layout_fail;// 加载失败布局
	private TextView txt_neterr;
	private ImageView fail_btn;

	/**
	 * Replaced as a whole by the parsed data array in handler case 0; only element 0 is ever read.
	 */
	private List<GetEmergencyContactResponseModel> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);

		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(this);
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText("紧急联系人");

		title_right_txt = (TextView) findViewById(R.id.title_right_txt);
		title_right_txt.setVisibility(View.VISIBLE);
		title_right_txt.setText("提交");
		title_right_txt.setOnClickListener(this);
		et_name1 = (EditText) findViewById(R.id.et_name1);
		et_name2 = (EditText) findViewById(R.id.et_name2);
		et_phone1 = (EditText) findViewById(R.id.et_phone1);
		et_phone2 = (EditText) findViewById(R.id.et_phone2);
		et_gx1 = (EditText) findViewById(R.id.et_gx1);
		et_gx2 = (EditText) findViewById(R.id.et_gx2);

		load_layout = (LinearLayout) findViewById(R.id.view_loading);
		load_layout_fail = (LinearLayout) findViewById(R.id.view_load_fail);
		txt_neterr = (TextView) findViewById(R.id.txt_neterr);
		fail_btn = (ImageView) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);

		list = new ArrayList<GetEmergencyContactResponseModel>();

		try {
			getGx();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 紧急联系人联系人 getEmergencyContact
	private void getGx() throws Exception {
		// The fetch request carries only the action and the user id; gson serializes it, AES
		// encrypts it, and it is sent as the single form field para.
		AjaxParams params = new AjaxParams();
		GetEmergencyContactRequestModel trm = new GetEmergencyContactRequestModel();
		trm.setAction(Constants.getEmergencyContact);
		trm.setUid(userInfo.getID());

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
				msg.what = 0;
				// A reply that cannot be decrypted is handled like a network error: onFailure gets
				// errorNo 0 and the exception text, and return stops the message from reaching
				// handler.
				try {
					msg.obj = AES.decrypt(t);
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(e, 0, e.getMessage());
					return;
				}
				// handler is created with the activity on the main thread, so the JSON parsing and
				// setText calls in handleMessage run on that thread.
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println("失败" + strMsg);
				// Hides the spinner and shows the retry panel, whose fail_btn calls getGx again.
				load_layout.setVisibility(View.GONE);
				load_layout_fail.setVisibility(View.VISIBLE);
				txt_neterr.setText("网络异常，请检查您的网络  " + "点击上方按钮重新加载");

			}
		});

	}

	// 紧急联系人联系人 setEmergencyContact
	private void setGx() throws Exception {
		AjaxParams params = new AjaxParams();
		SetEmergencyContactRequestModel trm = new SetEmergencyContactRequestModel();
		trm.setAction(Constants.setEmergencyContact);
		trm.setUid(userInfo.getID());
		// Every field is trimmed before sending; an empty field is sent as an empty string, since
		// nothing is checked here.
		trm.setFirst_name(et_name1.getText().toString().trim());
		trm.setFirst_phone(et_phone1.getText().toString().trim());
		trm.setFirst_relation(et_gx1.getText().toString().trim());
		trm.setSecond_name(et_name2.getText().toString().trim());
		trm.setSecond_phone(et_phone2.getText().toString().trim());
		trm.setSecond_relation(et_gx2.getText().toString().trim());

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
				// Closes the dialog opened in onClick, resets both panels and shows the library's
				// error text as a toast.
				loadingWindow.dismiss();
				load_layout.setVisibility(View.GONE);
				load_layout_fail.setVisibility(View.GONE);
				txt_neterr.setText("网络异常，请检查您的网络  " + "点击上方按钮重新加载");
				ShowToast.showMsg(ContactsActivity.this, strMsg);

			}
		});

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		case R.id.title_right_txt:
			try {
				// The dialog opens before the request is sent. Handler case 1 or onFailure
				// dismisses it.
				loadingWindow.showDialog("提交中...");
				setGx();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			break;
		case R.id.fail_btn:
			try {
				// Retry shows the loading layout and hides the failure panel before fetching
				// again; handler case 0 hides the loading layout once a reply arrives.
				load_layout.setVisibility(View.VISIBLE);
				load_layout_fail.setVisibility(View.GONE);
				getGx();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Dispatches on msg.what: 0 is the fetch reply from getGx and 1 the submit reply from setGx;
	 * in both cases obj is the decrypted JSON string.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 获取紧急联系人
			case 0:
				String responseText = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseText);
					String home_result = jsonObject.getString("result");

					// 解析紧急联系人
					Type type = new TypeToken<List<GetEmergencyContactResponseModel>>() {
					}.getType();
					// result "0" fills the six fields from the first element of the data array.
					// "1" hides both panels and shows msg. Any other value shows the failure panel
					// with msg and the retry hint. For example, {"result":"1","msg":"x"} leaves
					// the fields as they were and no panel visible.
					if (home_result.equals("0")) {
						String dataString = jsonObject.getString("data");
						list = gson.fromJson(dataString, type);

						et_name1.setText(list.get(0).getFirst_name());
						et_name2.setText(list.get(0).getSecond_name());
						et_phone1.setText(list.get(0).getFirst_phone());
						et_phone2.setText(list.get(0).getSecond_phone());
						et_gx1.setText(list.get(0).getFirst_relation());
						et_gx2.setText(list.get(0).getSecond_relation());

						load_layout.setVisibility(View.GONE);
					} else if (home_result.equals("1")) {
						String home_msg = jsonObject.getString("msg");
						load_layout.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.GONE);
						txt_neterr.setText(home_msg + "  " + "点击上方按钮重新加载");
					} else {
						String home_msg = jsonObject.getString("msg");
						load_layout.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						txt_neterr.setText(home_msg + "  " + "网络异常，请检查您的网络" + "  "
								+ "点击上方按钮重新加载");
					}

				} catch (JSONException e) {
					// A reply that is not valid JSON or lacks result is only printed, and the
					// views stay as they were.
					e.printStackTrace();

				}
				break;
			case 1:
				// Dismissed before parsing, so the dialog also closes when the JSON is malformed.
				loadingWindow.dismiss();

				responseText = (String) msg.obj;
				try {
					jsonObject = new JSONObject(responseText);
					String home_result = jsonObject.getString("result");
					String dataString = jsonObject.getString("msg");
					// Success and error both toast the server's msg, and the fields keep what the
					// user typed.
					if (home_result.equals("0")) {
						ShowToast.showMsg(ContactsActivity.this, dataString);
					} else {
						ShowToast.showMsg(ContactsActivity.this, dataString);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
}
