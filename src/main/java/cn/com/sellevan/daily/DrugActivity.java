/*
 * Shows the medication records for one day, taken from the "date" intent extra, and lets the user
 * retry, open all records or add a record for that day. getAll sends an encrypted request, and its
 * callback passes the decrypted reply to handler as message 0. The handler parses the JSON, fills
 * the list adapter and switches between the list, loading and failure layouts. Any
 * "action.lv.drug" broadcast runs getAll again. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package cn.com.sellevan.daily;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import cn.com.sellevan.adapter.DrugActivityAdapter;
import cn.com.sellevan.aes.AES;
import cn.com.sellevan.http.AjaxCallBack;
import cn.com.sellevan.http.AjaxParams;
import cn.com.sellevan.model.Constants;
import cn.com.sellevan.request.model.GetTodayRecordDrugRequestModel;
import cn.com.sellevan.response.model.GetTodayRecordDrugResponseModel;
import cn.com.tanhuzhao.util.ShowToast;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description：关于用药的界面
 */
public class DrugActivity extends BaseActivity implements OnClickListener {

	private Button title_left_btn;// 返回键按钮
	private TextView title_textview;// 标题
	private TextView title_right_txt;// 右侧文字
	private LinearLayout add;// 添加按钮

	private ListView lv;//列表

	private LinearLayout load_layout;//加载布局
	private LinearLayout load_layout_fail;//失败布局
	private TextView txt_neterr;//用于显示失败的提示信息
	private ImageView fail_btn;//failbutton

	/**
	 * Holds the last parsed records. Each successful load replaces it with the list Gson builds.
	 */
	private List<GetTodayRecordDrugResponseModel> list;
	/**
	 * Null if the starting intent has no "date" extra. It is sent as the record date and forwarded
	 * to AddDrugActivity.
	 */
	private String date;
	private DrugActivityAdapter drugAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drug);
		date = getIntent().getStringExtra("date");
		title_left_btn = (Button) findViewById(R.id.title_left_btn);// 返回键按钮
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title_right_txt = (TextView) findViewById(R.id.title_right_txt);// 右侧文字
		title_right_txt.setVisibility(View.VISIBLE);
		title_right_txt.setText("所有记录");
		title_right_txt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(DrugActivity.this, AllDrug.class);
				startActivity(i);
			}
		});
		title_textview = (TextView) findViewById(R.id.title_textview);// 标题名字
		title_textview.setText("用药");

		add = (LinearLayout) findViewById(R.id.add);// 添加按钮
		add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(DrugActivity.this, AddDrugActivity.class);
				// Forwards the same day so the new record belongs to the date this screen shows.
				i.putExtra("date", date);
				startActivity(i);
			}
		});

		list = new ArrayList<GetTodayRecordDrugResponseModel>();
		lv = (ListView) findViewById(R.id.main_lv_list);//列表

		load_layout=(LinearLayout)findViewById(R.id.view_loading);
		load_layout_fail=(LinearLayout)findViewById(R.id.view_load_fail);

		txt_neterr=(TextView)findViewById(R.id.txt_neterr);
		fail_btn=(ImageView)findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);

		drugAdapter = new DrugActivityAdapter(DrugActivity.this);
		lv.setAdapter(drugAdapter);
		
		// Another screen can send this broadcast to make the list reload. The registration must
		// stay paired with unregisterReceiver in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.lv.drug");
		registerReceiver(mRefreshBroadcastReceiver, intentFilter);

		// If building the request throws, the error is only printed and the layouts stay as they
		// are.
		try {
			getAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Serializes the uid and date with Gson, encrypts the JSON, and posts it as the single form
	 * field "para". Results reach the UI only through handler message 0 or through onFailure.
	 */
	private void getAll() throws Exception{
		AjaxParams params = new AjaxParams();
		GetTodayRecordDrugRequestModel trm = new GetTodayRecordDrugRequestModel();
		trm.setAction(Constants.getTodayRecordDrug);
		trm.setUid(userInfo.getID());
		trm.setInsdate(date);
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
				// A reply that cannot be decrypted goes through onFailure, so the user gets the
				// retry layout instead of an empty screen.
				try {
					msg.obj = AES.decrypt(t);
				} catch(Exception e) {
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
				load_layout.setVisibility(View.GONE);
				load_layout_fail.setVisibility(View.VISIBLE);
				txt_neterr.setText("网络异常，请检查您的网络"+"  "+"点击上方按钮重新加载");
			}
		});
	}
	/**
	 * Runs on the looper of the thread that creates the activity, so the callbacks' view updates
	 * happen there through messages.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case 0:
					// Empties the previous records before the reply is parsed; on success the
					// field is then replaced by Gson's list.
					list.clear();
					String response = (String)msg.obj;
					try {
						JSONObject jsonObject = new JSONObject(response);
						String HomeResult = jsonObject.getString("result");
						Type dataType = new TypeToken<List<GetTodayRecordDrugResponseModel>>(){}.getType();
						// "0" shows the records. "1" shows the server's msg with a retry hint. Any
						// other code adds a network-error hint to that msg.
						if(HomeResult.equals("0")) {
							String data = jsonObject.getString("data");
							list = gson.fromJson(data, dataType);
							drugAdapter.setData(list);
							lv.setVisibility(View.VISIBLE);
							load_layout_fail.setVisibility(View.GONE);
							load_layout.setVisibility(View.GONE);
						} else if(HomeResult.equals("1")) {
							String msg1 = jsonObject.getString("msg");
							load_layout.setVisibility(View.GONE);
							load_layout_fail.setVisibility(View.VISIBLE);
							lv.setVisibility(View.GONE);
							txt_neterr.setText(msg1+"  "+"点击上方按钮重新加载");
						} else {
							String msg1 = jsonObject.getString("msg");
							lv.setVisibility(View.GONE);
							load_layout.setVisibility(View.GONE);
							load_layout_fail.setVisibility(View.VISIBLE);
							txt_neterr.setText(msg1+"  "+"网络异常，请检查您的网络"+"  点击上方按钮重新加载");
						}
					} catch(JSONException e) {
						e.printStackTrace();
						load_layout.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						txt_neterr.setText("网络异常，请检查您的网络"+"  "+"点击上方按钮重新加载");
					}
					break;
				// Dismisses the loading window and toasts the server's msg; both result branches
				// show the same toast.
				case 1:
					loadingWindow.dismiss();
					String result = (String)msg.obj;
					String msgString ;
					try {
						JSONObject jsonObject = new JSONObject(result);
						String HomeResult = jsonObject.getString("result");
						msgString = jsonObject.getString("msg");
						if(HomeResult.equals("0")) {
							ShowToast.showMsg(DrugActivity.this, msgString);
						} else {
							ShowToast.showMsg(DrugActivity.this, msgString);
						}
					} catch(JSONException e) {
						e.printStackTrace();
					}
					break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			// Starts a new request, then swaps the failure layout for the loading layout.
			case R.id.fail_btn:
				try {
					getAll();
				} catch(Exception e) {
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
		// Unregisters the receiver registered in onCreate.
		unregisterReceiver(mRefreshBroadcastReceiver);
	}
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	      String action = intent.getAction();
	      // Only this action was added to the filter, so the check just guards the reload.
	      if(action.equals("action.lv.drug")) {
	        try {
	      	  getAll();
	        } catch (Exception e) {
	          e.printStackTrace();
	        }
	      }
	    }
	};
}
