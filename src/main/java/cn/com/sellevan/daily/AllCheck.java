/*
 * Lists every record the RecordFood endpoint returns for the logged-in user, with a loading panel
 * and a failure panel that offers a retry. onCreate wires the adapter and calls getAll. getAll
 * encrypts the request and posts it, and the success callback decrypts the reply and passes it to
 * handler as message 0. handler parses the JSON and either feeds the data array to the adapter or
 * fills the failure text; fail_btn repeats the request. After each outcome the loading panel is
 * hidden and either the list or the failure panel is made visible.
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
import cn.com.sellevan.adapter.AllCheckAdapter;
import cn.com.sellevan.aes.AES;
import cn.com.sellevan.http.AjaxCallBack;
import cn.com.sellevan.http.AjaxParams;
import cn.com.sellevan.model.Constants;
import cn.com.sellevan.request.model.GetAllRecordFoodRequestModel;
import cn.com.sellevan.response.model.GetAllRecordFoodResponseModel;
import cn.com.tanhuzhao.util.ShowToast;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllCheck extends BaseActivity implements OnClickListener {
	private Button title_left_btn;
	private TextView title_textview;
	private ListView lv;
	private AllCheckAdapter aa;
	/**
	 * Replaced as a whole by each successful parse, never appended to; the empty list from
	 * onCreate is only a starting value.
	 */
	private List<GetAllRecordFoodResponseModel> list;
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

		list = new ArrayList<GetAllRecordFoodResponseModel>();
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText("全部记录");
		lv = (ListView) findViewById(R.id.main_lv_list);
		load_layout = (LinearLayout) findViewById(R.id.view_loading);
		load_layout_fail = (LinearLayout) findViewById(R.id.view_load_fail);
		txt_neterr = (TextView) findViewById(R.id.txt_neterr);
		fail_btn = (ImageView) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
		aa = new AllCheckAdapter(this);
		lv.setAdapter(aa);
		// An exception while building or encrypting the request is only printed, so no request is
		// sent and no panel changes.
		try {
			getAll();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Sends only the action and user id. The reply comes back through onSuccess to handler, or
	 * through onFailure on transport errors.
	 */
	private void getAll() throws Exception {
		AjaxParams params = new AjaxParams();
		GetAllRecordFoodRequestModel trm = new GetAllRecordFoodRequestModel();
		trm.setAction(Constants.getAllRecordFood);
		trm.setUid(userInfo.getID());
		params.put("para", AES.encrypt(gson.toJson(trm)));
		wh.post(Constants.getUrl("RecordFood"), params,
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
							msg.obj = AES.decrypt(t);
						} catch (Exception e) {
							e.printStackTrace();
							// Undecryptable replies reuse the failure path, so the user sees the
							// same retry panel as for a network error. The return keeps message 0
							// from being sent.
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
						// Hides the loading panel and shows the retry panel with the network
						// message; lv's visibility is not changed here.
						load_layout.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						txt_neterr.setText("网络异常，请检查您的网络  点击上方按钮重新加载");
					}
				});
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String p = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(p);
					String home_result = jsonObject.getString("result");
					// The TypeToken keeps the generic element type, so gson builds
					// GetAllRecordFoodResponseModel objects instead of untyped maps.
					Type type = new TypeToken<List<GetAllRecordFoodResponseModel>>() {
					}.getType();
					// Result "0" carries the records in data as a JSON array string. Result "1"
					// carries a server message shown with the retry hint, and any other value adds
					// the network hint as well. Each non-success branch hides lv.
					if (home_result.equals("0")) {
						String dataString = jsonObject.getString("data");
						list = gson
								.fromJson(dataString, type);
						aa.setData(list);
						lv.setVisibility(View.VISIBLE);
						load_layout.setVisibility(View.GONE);
					} else if (home_result.equals("1")) {
						String home_msg = jsonObject.getString("msg");
						load_layout.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						lv.setVisibility(View.GONE);
						txt_neterr.setText(home_msg + "  " + "点击上方按钮重新加载");
					} else {
						String home_msg = jsonObject.getString("msg");
						lv.setVisibility(View.GONE);
						load_layout.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						txt_neterr.setText(home_msg + "  " + "网络异常，请检查您的网络"
								+ "  " + "点击上方按钮重新加载");
					}
				} catch (JSONException e) {
					// A malformed body gets the same panels and text as a transport failure, but
					// lv keeps its earlier visibility.
					e.printStackTrace();
					load_layout.setVisibility(View.GONE);
					load_layout_fail.setVisibility(View.VISIBLE);
					txt_neterr.setText("网络异常，请检查您的网络  点击上方按钮重新加载");
				}
				break;
			case 1:
				loadingWindow.dismiss();
				p = (String) msg.obj;
				try {
					jsonObject = new JSONObject(p);
					String home_result = jsonObject.getString("result");
					String dataString = jsonObject.getString("msg");
					if (home_result.equals("0")) {
						ShowToast.showMsg(AllCheck.this, dataString);
					} else {
						ShowToast.showMsg(AllCheck.this, dataString);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fail_btn:
			try {
				getAll();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs even when getAll throws, because the catch falls through. The loading panel
			// replaces the failure panel until a callback switches them back.
			load_layout.setVisibility(View.VISIBLE);
			load_layout_fail.setVisibility(View.GONE);
			break;

		}
	}
}
