/*
 * Shows the user's doctors, from the Member getMyDoctorList action, in a ListView fed by
 * DoctorAdapter. onCreate registers a receiver for "action.guide.doctor" and sends the first
 * request. The receiver and the fail_btn retry each send the request again, and onDestroy
 * unregisters the receiver. Each decrypted reply reaches handler, which fills list and the adapter
 * on result "0" and otherwise shows the fail layout with the server's message. Tapping a row opens
 * ChatActivity with that doctor's model, and 添加 opens ProvinceActivity.
 */
package cn.com.sellevan.center;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.sellevan.BaseActivity;
import cn.com.sellevan.R;
import cn.com.sellevan.adapter.DoctorAdapter;
import cn.com.sellevan.aes.AES;
import cn.com.sellevan.http.AjaxCallBack;
import cn.com.sellevan.http.AjaxParams;
import cn.com.sellevan.model.Constants;
import cn.com.sellevan.request.model.GetMyDoctorListRequestModel;
import cn.com.sellevan.response.model.GetMyDoctorListResponseModel;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的医生：点医生进入留言，添加进入选择省份，添加成功后收到"action.guide.doctor"重新加载
 */
public class GuideActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

	private Button title_left_btn;// 返回键按钮
	private TextView title_textview;// 标题
	private TextView title_right_txt;// 添加
	private ListView lv;
	/**
	 * load_layout is the loading view; load_layout_fail holds the error text txt_neterr and the
	 * retry button fail_btn. Every reply or failure hides the loading view.
	 */
	private LinearLayout load_layout;
	private LinearLayout load_layout_fail;
	private TextView txt_neterr;
	private ImageView fail_btn;

	/**
	 * The same object as the adapter's data after each reply, so a row position in onItemClick
	 * indexes the doctor shown in that row; it is empty until the first reply.
	 */
	private List<GetMyDoctorListResponseModel> list;
	private DoctorAdapter adapter;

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
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText("我的医生");
		title_right_txt = (TextView) findViewById(R.id.title_right_txt);
		title_right_txt.setVisibility(View.VISIBLE);
		title_right_txt.setText("添加");
		title_right_txt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(GuideActivity.this, ProvinceActivity.class));
			}
		});

		lv = (ListView) findViewById(R.id.main_lv_list);
		load_layout = (LinearLayout) findViewById(R.id.view_loading);
		load_layout_fail = (LinearLayout) findViewById(R.id.view_load_fail);
		txt_neterr = (TextView) findViewById(R.id.txt_neterr);
		fail_btn = (ImageView) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);

		adapter = new DoctorAdapter(this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		list = new ArrayList<GetMyDoctorListResponseModel>();

		// DoctorActivityAdd 添加医生成功后发送"action.guide.doctor"
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.guide.doctor");
		// Paired with unregisterReceiver in onDestroy; without the pair the receiver outlives the
		// activity, and unregistering a receiver that was never registered throws.
		registerReceiver(mRefreshBroadcastReceiver, intentFilter);

		try {
			getAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the encrypted request with the user's id and leaves the views alone; the retry click
	 * shows the loading view itself.
	 */
	private void getAll() throws Exception {
		AjaxParams params = new AjaxParams();
		GetMyDoctorListRequestModel trm = new GetMyDoctorListRequestModel();
		trm.setAction(Constants.getMyDoctorList);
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
				try {
					msg.obj = AES.decrypt(t);
				} catch (Exception e) {
					e.printStackTrace();
					// A reply that cannot be decrypted is handled like a network failure, so the
					// error layout and retry button appear.
					onFailure(e, 0, e.getMessage());
					return;
				}
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println("失败" + strMsg);
				// Swaps the loading view for the error view; the list keeps whatever it last
				// showed.
				load_layout.setVisibility(View.GONE);
				load_layout_fail.setVisibility(View.VISIBLE);
				txt_neterr.setText("网络异常，请检查您的网络" + "  " + "点击上方按钮重新加载");
			}
		});
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String str = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(str);
					String home_result = jsonObject.getString("result");
					// The TypeToken keeps the generic element type, so gson builds
					// GetMyDoctorListResponseModel objects rather than plain maps.
					Type type = new TypeToken<List<GetMyDoctorListResponseModel>>() {
					}.getType();
					if (home_result.equals("0")) {
						String dataString = jsonObject.getString("data");
						// list is replaced and given to the adapter in the same step, keeping the
						// two the same reference; a data value of "[]" gives an empty list and no
						// rows.
						list = gson.fromJson(dataString, type);
						adapter.setData(list);
						lv.setVisibility(View.VISIBLE);
						load_layout_fail.setVisibility(View.GONE);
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
						txt_neterr.setText(home_msg + "  " + "网络异常，请检查您的网络" + "  点击上方按钮重新加载");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ChatActivity.class);
		Bundle bundle = new Bundle();
		// The doctor at the tapped position travels as a Serializable extra under the key "model".
		bundle.putSerializable("model", list.get(position));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fail_btn:
			// The request goes out before the loading view is shown, but its reply reaches the
			// handler later on the main thread, so the two steps cannot race.
			try {
				getAll();
			} catch (Exception e) {
				e.printStackTrace();
			}
			load_layout.setVisibility(View.VISIBLE);
			load_layout_fail.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mRefreshBroadcastReceiver);
	}

	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter only lets this action through, so the check just makes sure no other
			// action triggers a reload.
			if (intent.getAction().equals("action.guide.doctor")) {
				try {
					getAll();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
}
