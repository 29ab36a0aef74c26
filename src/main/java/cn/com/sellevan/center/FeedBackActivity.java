/*
 * Sends the text in the feedback field to the server as the Member feedback action. Clicking 提交
 * with empty text only shows a toast. Otherwise the loading dialog opens and Feedback posts the
 * encrypted request. onSuccess decrypts the reply and passes it to handler, which closes the
 * dialog, finishes the screen on result "0" and toasts the server's msg. A network error or an
 * undecryptable reply goes to onFailure, which closes the dialog and shows the network toast.
 */
package cn.com.sellevan.center;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import cn.com.sellevan.request.model.FeedBackRequestModel;
import cn.com.tanhuzhao.util.ShowToast;
import cn.com.tanhuzhao.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈: the text written here is sent to the server; the screen closes once it is taken.
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	private Button title_left_btn;
	private TextView title_textview, title_right_txt;
	private EditText feedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.put_message);
		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(this);
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText("意见反馈");
		title_right_txt = (TextView) findViewById(R.id.title_right_txt);
		title_right_txt.setText("提交");
		title_right_txt.setVisibility(View.VISIBLE);
		title_right_txt.setOnClickListener(this);
		feedback = (EditText) findViewById(R.id.feedback);
		feedback.setHint("请输入您的意见或建议");
	}

	/**
	 * Fills a FeedBackRequestModel with the action, the user id from userInfo and the text, then
	 * sends it as gson JSON, encrypted, in the single form field "para". The caller has already
	 * shown the loading dialog, and both reply paths cancel it.
	 */
	private void Feedback() throws Exception {
		AjaxParams params = new AjaxParams();
		FeedBackRequestModel trm = new FeedBackRequestModel();
		trm.setAction(Constants.feedback);
		trm.setUid(userInfo.getID());
		trm.setContent(feedback.getText().toString());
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
				try {
					// A reply that does not decrypt goes to onFailure, so the dialog still closes
					// and the user gets the network message.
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
				loadingWindow.cancel();
				ShowToast.showMsg(FeedBackActivity.this, "网络异常，请检查您的网络");
			}
		});
	}

	/**
	 * Created with the activity on the main thread, so its messages run there, where views can be
	 * touched and finish can be called.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			loadingWindow.cancel();
			try {
				JSONObject jsonObject = new JSONObject((String) msg.obj);
				// Result "0" means the server took the feedback and the screen finishes; any other
				// result leaves it open so the text can be sent again.
				if (jsonObject.getString("result").equals("0")) {
					finish();
				}
				// Shown on both branches, so the user sees the server's own wording for success or
				// refusal.
				ShowToast.showMsg(FeedBackActivity.this, jsonObject.getString("msg"));
			} catch (JSONException e) {
				e.printStackTrace();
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
			// Empty text is caught here, before any dialog or request, and the click ends after
			// the toast.
			if (Utils.isEmpty(feedback.getText().toString())) {
				ShowToast.showMsg(this, "请输入反馈内容");
				break;
			}
			try {
				loadingWindow.showDialog("提交中...");
				Feedback();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
