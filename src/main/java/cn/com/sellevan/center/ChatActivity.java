/*
 * Shows the message thread between the user and one doctor, who is passed in by the caller.
 * onCreate reads the doctor, wires the title buttons and the list, registers a receiver for the
 * "action.chat" broadcast and calls getAll. getAll sends an AES-encrypted JSON request. Its
 * success callback decrypts the reply and hands it to handler, which parses it and switches
 * between the list, loading and failure views. The fail button and the broadcast both clear list
 * and call getAll again, so every reload takes the same path.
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
import cn.com.sellevan.adapter.ChatAdapter;
import cn.com.sellevan.aes.AES;
import cn.com.sellevan.http.AjaxCallBack;
import cn.com.sellevan.http.AjaxParams;
import cn.com.sellevan.model.Constants;
import cn.com.sellevan.request.model.GetMessageListRequestModel;
import cn.com.sellevan.response.model.GetMessageListResponse;
import cn.com.sellevan.response.model.GetMyDoctorListResponseModel;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与医生的留言列表
 */
public class ChatActivity extends BaseActivity implements OnClickListener, OnItemClickListener {
	private Button title_left_btn, title_right_btn,title_info_btn;
	private TextView title_textview;
	private LinearLayout load_layout, load_layout_fail;
	private ImageView fail_btn;
	private TextView txt_neterr;
	private ListView lv;
	private ChatAdapter adapter;
	/**
	 * Holds the rows from the last successful reply; gson replaces it with a new list on result
	 * "0", and each reload clears it first.
	 */
	private List<GetMessageListResponse> list;
	private GetMyDoctorListResponseModel doctor;

	/**
	 * Built with no Looper argument, so it runs on the thread that creates the activity; the
	 * network callback posts the decrypted reply here so that all view changes happen on that
	 * thread. Only what == 0 is handled.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Dismisses the dialog that the broadcast receiver shows; this runs for every
				// reply, whatever its result code.
				loadingWindow.dismiss();
				String str = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(str);
					String home_result = jsonObject.getString("result");
					Type type = new TypeToken<List<GetMessageListResponse>>() {
					}.getType();
					// Result "0" means success and "data" holds a JSON array of messages; any
					// other result shows the server's "msg" with a reload hint, e.g. result "1"
					// with msg "X" shows "X  点击上方按钮重新加载".
					if (home_result.equals("0")) {
						String dataString = jsonObject.getString("data");
						list = gson.fromJson(dataString, type);
						adapter.setData(list);
						lv.setVisibility(View.VISIBLE);
						title_info_btn.setVisibility(View.VISIBLE);
						load_layout.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.GONE);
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
						txt_neterr.setText(home_msg + "  点击上方按钮重新加载");
					}

				} catch (JSONException e) {
					// If the string is not JSON or a key is missing, the trace is only printed and
					// the views stay as they were.
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat);
		
		// The caller must put a GetMyDoctorListResponseModel under "model"; without extras,
		// getExtras() returns null and onCreate throws. doctor supplies the title, the request's
		// doctor id and the extras that both title buttons forward.
		doctor = (GetMyDoctorListResponseModel) getIntent().getExtras().getSerializable("model");

		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		title_info_btn = (Button) findViewById(R.id.progressBar1);
		title_info_btn.setVisibility(View.VISIBLE);
		// This button and the right title button forward the same doctor under the same "model"
		// key.
		title_info_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChatActivity.this, DoctorActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("model", doctor);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		title_right_btn = (Button) findViewById(R.id.title_right_btn);
		title_right_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChatActivity.this, PutMessageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("model", doctor);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText(doctor.getName());
		load_layout = (LinearLayout) findViewById(R.id.view_loading);
		load_layout_fail = (LinearLayout) findViewById(R.id.view_load_fail);
		txt_neterr = (TextView) findViewById(R.id.txt_neterr);
		fail_btn = (ImageView) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);

		lv = (ListView) findViewById(R.id.main_lv_list);
		lv.setOnItemClickListener(this);
		list = new ArrayList<GetMessageListResponse>();
		adapter = new ChatAdapter(this);
		lv.setAdapter(adapter);

		//收到刷新广播时重新加载列表
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.chat");
		// Paired with unregisterReceiver in onDestroy, so the receiver is live only for this
		// activity's lifetime.
		registerReceiver(mRefreshBroadcastReceiver, filter);
		try {
			getAll();
		} catch (Exception e) {
			// Exceptions raised while building the request are only printed; no reply will come,
			// so the views keep their initial state.
			e.printStackTrace();
		}
	}

	private void getAll() throws Exception {
		AjaxParams params = new AjaxParams();
		GetMessageListRequestModel trm = new GetMessageListRequestModel();
		trm.setAction(Constants.getMessageList);
		trm.setDoctor_id(doctor.getId());
		trm.setUid(userInfo.getID());
		trm.setIs_doctor("0");
		// The request model is serialized with gson, AES-encrypted and sent as the single "para"
		// form field to the "DoctorIndex" URL; the reply is decrypted in onSuccess.
		params.put("para", AES.encrypt(gson.toJson(trm)));
		wh.post(Constants.getUrl("DoctorIndex"), params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Message msg = new Message();
				msg.what = 0;
				try {
					// A reply that fails to decrypt is routed to onFailure, and the method
					// returns, so the handler never sees it and the failure layout is shown
					// instead.
					msg.obj = AES.decrypt(content);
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
				// Dismisses the dialog and shows fixed network-error text in place of any server
				// message.
				loadingWindow.dismiss();
				load_layout.setVisibility(View.GONE);
				load_layout_fail.setVisibility(View.VISIBLE);
				txt_neterr.setText("网络异常，请检查您的网络  点击上方按钮重新加载");
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fail_btn:
			try {
				load_layout.setVisibility(View.VISIBLE);
				load_layout_fail.setVisibility(View.GONE);
				// Empties the old rows before reloading; the adapter gets a new list only when a
				// result "0" arrives.
				list.clear();
				getAll();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.chat")) {
				list.clear();
				// The dialog shown here is dismissed by handler case 0 or by onFailure.
				loadingWindow.showDialog("载入中...");
				try {
					getAll();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate, so a later "action.chat" broadcast no longer
		// triggers getAll on this finished screen.
		unregisterReceiver(mRefreshBroadcastReceiver);
	};
}
