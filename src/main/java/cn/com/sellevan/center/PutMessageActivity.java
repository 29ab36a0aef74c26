/*
 * Sends a typed message to one doctor and closes the screen on success. The doctor arrives in the
 * starting intent, and the title-bar submit text calls sendToDoctor and then shows a loading
 * dialog. The callback decrypts the server's reply and hands it as a what-0 message to handle.
 * handle either broadcasts a refresh and finishes, or shows the server's message. The dialog is
 * cancelled either in handle or in onFailure.
 */
package cn.com.sellevan.center;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.sellevan.BaseActivity;
import cn.com.sellevan.R;
import cn.com.sellevan.aes.AES;
import cn.com.sellevan.http.AjaxCallBack;
import cn.com.sellevan.http.AjaxParams;
import cn.com.sellevan.model.Constants;
import cn.com.sellevan.request.model.SendToDoctorRequestModel;
import cn.com.sellevan.response.model.GetMyDoctorListResponseModel;
import cn.com.tanhuzhao.util.ShowToast;

import org.json.JSONException;
import org.json.JSONObject;

// 发消息 
public class PutMessageActivity extends BaseActivity {

	private Button title_left_btn;
	private TextView title_textview,title_right_txt;
	private GetMyDoctorListResponseModel doctor;
	private EditText content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.put_message);
		
		// The activity must be started with extras holding a GetMyDoctorListResponseModel under
		// "model"; its id is read later when sending.
		doctor=(GetMyDoctorListResponseModel) getIntent().getExtras().getSerializable("model");
		
		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				PutMessageActivity.this.finish();

			}
		});

		title_right_txt = (TextView) findViewById(R.id.title_right_txt);
		title_right_txt.setVisibility(View.VISIBLE);
		title_right_txt.setText("提交");
		title_right_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					sendToDoctor();
					// The dialog is shown only if sendToDoctor returns; if it throws, the catch
					// skips the dialog and just prints the error.
					loadingWindow.showDialog("提交中...");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText("发消息");
		
		content=(EditText) findViewById(R.id.feedback);
	}

	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String str = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(str);
					Log.e("", "jsonObject >>> "+ jsonObject);
					String home_result = jsonObject.getString("result");
					if (home_result.equals("0")) {// 成功
						// On success the server's "msg" text becomes the toast shown after
						// closing.
						String dataString = jsonObject.getString("msg");
						
						Intent intent=new Intent();
						// Any receiver registered for "action.chat" gets refresh "0", after which
						// this activity finishes.
						intent.putExtra("refresh", "0");
						intent.setAction("action.chat");
						sendBroadcast(intent);

						PutMessageActivity.this.finish();
						
						ShowToast.showMsg(PutMessageActivity.this, dataString);
					} else {// 失败
						String home_msg = jsonObject.getString("msg");
						ShowToast.showMsg(PutMessageActivity.this, home_msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This sits outside the try, so the dialog is also cancelled when the reply is not
				// valid JSON.
				loadingWindow.cancel();
			}
		}

	};

	private void sendToDoctor() throws Exception {
		AjaxParams params = new AjaxParams();

		SendToDoctorRequestModel trm = new SendToDoctorRequestModel();
		trm.setAction(Constants.sendToDoctor);
		trm.setDoctor_id(doctor.getId());
		trm.setUid(userInfo.getID());
		// The text is sent exactly as typed; no empty or length check is made here.
		trm.setMessage(content.getText().toString());
		// The model's JSON is encrypted and sent as the single form field "para" to the
		// "DoctorIndex" URL.
		params.put("para", AES.encrypt(gson.toJson(trm)));

		wh.post(Constants.getUrl("DoctorIndex"), params,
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
						msg.what = 0;
						try {
							msg.obj = AES.decrypt(response);
						} catch (Exception e) {
							e.printStackTrace();
							// A decryption error takes the failure path, which cancels the dialog
							// and shows a network toast; the return keeps handle from getting a
							// message without a body.
							onFailure(e, 0, e.getMessage());
							return;
						}
						handle.sendMessage(msg);
					}

					@Override
					public void onFailure(Throwable error, int errorNo,
							String strMsg) {
						super.onFailure(error, errorNo, strMsg);
						System.out.println("失败" + strMsg);
						
						loadingWindow.cancel();
						ShowToast.showMsg(PutMessageActivity.this, "网络异常，请检查您的网络");
					}
				});
	}

}
