/*
 * Shows the logged-in user's fixed-check records grouped by date, and opens a date's detail screen
 * when a row is tapped. onCreate wires the views and adapter, then getAll posts an AES-encrypted
 * request. Its callback decrypts the reply and passes it to handler as message 0, which reads the
 * JSON result code and switches between the list, the loading view and the failure view. The list
 * field is shared: handler replaces it with the parsed rows, and the item click reads it by
 * position. Tapping the failure image retries the request.
 */
package cn.com.sellevan.regular;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.sellevan.BaseActivity;
import cn.com.sellevan.R;
import cn.com.sellevan.adapter.AllRegularAdapter;
import cn.com.sellevan.aes.AES;
import cn.com.sellevan.http.AjaxCallBack;
import cn.com.sellevan.http.AjaxParams;
import cn.com.sellevan.model.Constants;
import cn.com.sellevan.request.model.GetAllFixCheckRequestModel;
import cn.com.sellevan.response.model.GetAllFixCheckResponseModel;
import cn.com.tanhuzhao.util.ShowToast;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllRegular extends BaseActivity implements OnClickListener {
	private ListView lv;
	private AllRegularAdapter adapter;
	/**
	 * Starts empty in onCreate and is replaced by each successful load; it must hold the same rows
	 * the adapter shows, because item clicks index into it.
	 */
	private List<GetAllFixCheckResponseModel> list;
	private LinearLayout load_layout;
	private LinearLayout load_layout_fail;
	private ImageView fail_btn;
	private TextView txt_neterr;
	private Button title_left_btn;
	private TextView title_textview;

	/**
	 * Created with no looper argument, so it is bound to the thread that builds the activity, and
	 * UI updates in handleMessage run there.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 0 carries the decrypted reply of getAll; message 1 closes the loading window
			// and shows a reply's msg field as a toast.
			switch (msg.what) {
			case 0:
				String strr = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(strr);
					String home_result = jsonObject.getString("result");
					Type type = new TypeToken<List<GetAllFixCheckResponseModel>>() {
					}.getType();
					// Result "0" parses the data array through the TypeToken type into model rows,
					// so two array entries become two list items. Result "1" shows the server msg,
					// and any other code adds a network hint to it.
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
						txt_neterr.setText(home_msg + "  " + "网络异常，请检查您的网络"
								+ "  点击上方按钮重新加载");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			case 1:
				loadingWindow.dismiss();
				String str1 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(str1);
					String home_result = jsonObject.getString("result");
					String dataString = jsonObject.getString("msg");
					// The toast shows the msg field whatever the result code is.
					if (home_result.equals("0")) {
						ShowToast.showMsg(AllRegular.this, dataString);
					} else {
						ShowToast.showMsg(AllRegular.this, dataString);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_check);
		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AllRegular.this.finish();
			}
		});
		list = new ArrayList<GetAllFixCheckResponseModel>();
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText("全部记录");
		lv = (ListView) findViewById(R.id.main_lv_list);
		load_layout = (LinearLayout) findViewById(R.id.view_loading);
		load_layout_fail = (LinearLayout) findViewById(R.id.view_load_fail);
		txt_neterr = (TextView) findViewById(R.id.txt_neterr);
		fail_btn = (ImageView) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(AllRegular.this);
		adapter = new AllRegularAdapter(this);
		lv.setAdapter(adapter);
		// A date row opens that date's records.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AllRegular.this, RegularCheckAllActivity.class);
				intent.putExtra("date", list.get(position).getDate());
				startActivity(intent);
			}
		});
		try {
			getAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Serializes a request holding the action and user id with gson, encrypts it with AES, and
	 * posts it as the single "para" parameter to the FixCheck URL.
	 */
	private void getAll() throws Exception {
		AjaxParams params = new AjaxParams();
		GetAllFixCheckRequestModel trm = new GetAllFixCheckRequestModel();
		trm.setAction(Constants.getAllFixCheck);
		trm.setUid(userInfo.getID());
		params.put("para", AES.encrypt(gson.toJson(trm)));
		wh.post(Constants.getUrl("FixCheck"), params,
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
						// A reply that fails to decrypt is handled like a network failure:
						// onFailure runs with error number 0, and the method returns before any
						// message is sent.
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
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						System.out.println("失败" + strMsg);
						load_layout.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						txt_neterr.setText("网络异常，请检查您的网络  点击上方按钮重新加载");

					}
				});
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.fail_btn:
			// If getAll throws while building the request, the loading view is still shown below
			// and stays up, because no reply will come to hide it.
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
}
