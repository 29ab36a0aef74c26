/*
 * Loads and lists the current user's complete sport records, managing loading, list and retry
 * panels on the screen it shares with the drug-record view. onCreate binds the views and adapter
 * and calls getAll. getAll sends an AES-encrypted request model holding the user id to the
 * "RecordSport" endpoint. A successful reply is decrypted and posted to handler as message 0,
 * which parses it and chooses the panel by the "result" code; failures show the retry panel.
 * Tapping fail_btn repeats the request.
 */
package cn.com.sellevan.daily;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.sellevan.BaseActivity;
import cn.com.sellevan.R;
import cn.com.sellevan.adapter.AllSportAdapter;
import cn.com.sellevan.aes.AES;
import cn.com.sellevan.http.AjaxCallBack;
import cn.com.sellevan.http.AjaxParams;
import cn.com.sellevan.model.Constants;
import cn.com.sellevan.request.model.GetAllRecordSportRequestModel;
import cn.com.sellevan.response.model.GetAllRecordSportResponseModel;
import cn.com.tanhuzhao.util.ShowToast;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllSport extends BaseActivity implements OnClickListener {
	/**
	 * Handles replies posted from the network callback: what 0 is the sport-record list, and what
	 * 1 is a message-only reply that is toasted after dismissing loadingWindow.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				String str = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(str);
					final String home_result = jsonObject.getString("result");
					Type type = new TypeToken<List<GetAllRecordSportResponseModel>>() {
					}.getType();
					// On result "0", the "data" array is parsed through the TypeToken into
					// GetAllRecordSportResponseModel objects; for example, two array entries give
					// two rows in the adapter.
					if (home_result.equals("0")) {
						String dataString = jsonObject.getString("data");
						list = gson.fromJson(dataString, type);
						adapter.setData(list);
						lv.setVisibility(View.VISIBLE);
						load_layout.setVisibility(View.GONE);
					} else if (home_result.equals("1")) {
						String home_msg = jsonObject.getString("msg");
						load_layout.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						lv.setVisibility(View.GONE);
						txt_neterr.setText(home_msg + "  点击上方按钮重新加载");
					} else {
						String home_msg = jsonObject.getString("msg");
						lv.setVisibility(View.GONE);
						load_layout.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						txt_neterr.setText(home_msg + "  "
								+ "网络异常，请检查您的网络"
								+ "  点击上方按钮重新加载");
					}

				} catch (JSONException e) {
					// A malformed reply shows the retry panel, as a failed request does.
					e.printStackTrace();
					load_layout.setVisibility(View.GONE);
					load_layout_fail.setVisibility(View.VISIBLE);
					txt_neterr.setText("网络异常，请检查您的网络  点击上方按钮重新加载");
				}
			}
				break;
			case 1: {
				loadingWindow.dismiss();
				String str = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(str);
					final String home_result = jsonObject.getString("result");
					final String dataString = jsonObject.getString("msg");
					// The toast text is the reply's msg whatever the result code is.
					if (home_result.equals("0")) {
						ShowToast.showMsg(AllSport.this, dataString);
					} else {
						ShowToast.showMsg(AllSport.this, dataString);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
				break;

			}
			super.handleMessage(msg);
		}
	};

	private Button title_left_btn;
	private TextView title_textview;
	private AllSportAdapter adapter;
	/**
	 * Replaced on every successful reply; the adapter receives the same reference.
	 */
	private List<GetAllRecordSportResponseModel> list;
	private ListView lv;
	private LinearLayout load_layout;
	private LinearLayout load_layout_fail;
	private TextView txt_neterr;
	private ImageView fail_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_check);
		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Initialised so the field is never null before data loads.
		list = new ArrayList();
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText("全部记录");
		lv = (ListView) findViewById(R.id.main_lv_list);
		load_layout = (LinearLayout) findViewById(R.id.view_loading);
		load_layout_fail = (LinearLayout) findViewById(R.id.view_load_fail);
		txt_neterr = (TextView) findViewById(R.id.txt_neterr);
		fail_btn = (ImageView) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
		adapter = new AllSportAdapter(this);
		lv.setAdapter(adapter);
		try {
			// Called only after the views and the adapter are ready, because the reply path
			// updates them.
			getAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the request from userInfo's id; a failure while serializing or encrypting is thrown
	 * to the caller, so nothing is posted.
	 */
	private void getAll() throws Exception {
		AjaxParams params = new AjaxParams();
		GetAllRecordSportRequestModel trm = new GetAllRecordSportRequestModel();
		trm.setAction(Constants.getAllRecordSport);
		trm.setUid(userInfo.getID());
		// The serialized model is encrypted and sent as the single "para" parameter.
		params.put("para", AES.encrypt(gson.toJson(trm)));
		wh.post(Constants.getUrl("RecordSport"), params,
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
							// If decryption throws, the reply is handled as a failure.
							msg.obj = AES.decrypt(t);
						} catch (Exception e) {
							e.printStackTrace();
							onFailure(e, 0, e.getMessage());
							// Stops here so no message with an empty payload reaches the handler.
							return;
						}
						handler.sendMessage(msg);

					}

					// Also invoked from onSuccess on a decryption error, so both failures end in
					// the same retry panel.
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						System.out.println("失败" + strMsg);
						load_layout.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						txt_neterr
								.setText("网络异常，请检查您的网络  点击上方按钮重新加载");
					}
				});
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.fail_btn:
			try {
				getAll();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The reply arrives asynchronously, so showing the loading panel after the call still
			// comes before any panel change the reply makes.
			load_layout.setVisibility(View.VISIBLE);
			load_layout_fail.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

}
