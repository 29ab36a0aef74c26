/*
 * Shows the check records for one date, which arrives as the intent extra "date". GetList
 * serializes a request carrying the action, that date and the user id with gson, encrypts it with
 * AES and posts it. onSuccess decrypts the reply and hands it to the handler as message 0. The
 * handler parses the JSON and either fills the adapter or shows the failure panel. The failure
 * panel's button resets the screen to loading and calls GetList again.
 */
package cn.com.sellevan.regular;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.sellevan.BaseActivity;
import cn.com.sellevan.R;
import cn.com.sellevan.adapter.RegularCheckAllAdapter;
import cn.com.sellevan.aes.AES;
import cn.com.sellevan.common.XListView;
import cn.com.sellevan.http.AjaxCallBack;
import cn.com.sellevan.http.AjaxParams;
import cn.com.sellevan.model.Constants;
import cn.com.sellevan.request.model.GetFixCheckRequestModel;
import cn.com.sellevan.response.model.GetFixCheckResponseModel;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegularCheckAllActivity extends BaseActivity implements
		View.OnClickListener {

	private Button title_left_btn;
	private TextView title_textview;
	private LinearLayout load_layout;
	private LinearLayout load_layout_fail;
	private TextView txt_neterr;
	private ImageView fail_btn;
	private XListView mListview;
	/**
	 * Holds the parsed records and is replaced by a new list on each reply with result "0".
	 */
	private List<GetFixCheckResponseModel> list;
	private ImageLoader mImageLoader;
	private RegularCheckAllAdapter adapter;
	private List<GetFixCheckResponseModel> put_list;
	private TextView title_date;
	private String date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regular_check_all);

		// The same value is used for the title and as the request's check date; if the extra is
		// missing, both get null, and the title reads "null的检查记录".
		date = getIntent().getStringExtra("date");
		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(this);
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText("定期检查记录");
		load_layout = (LinearLayout) findViewById(R.id.view_loading);
		load_layout_fail = (LinearLayout) findViewById(R.id.view_load_fail);
		txt_neterr = (TextView) findViewById(R.id.txt_neterr);
		fail_btn = (ImageView) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
		mListview = (XListView) findViewById(R.id.main_lv_list);
		adapter=new RegularCheckAllAdapter(this);
		// The list stays hidden until a reply with result "0" makes it visible.
		mListview.setVisibility(View.GONE);
		mListview.setAdapter(adapter);
		// Paging and pull-to-refresh are off because one reply carries the whole record set, so
		// the failure button is the only way to reload.
		mListview.setPullLoadEnable(false);
		mListview.setCanRefresh(false);
		list = new ArrayList<GetFixCheckResponseModel>();
		put_list = new ArrayList<GetFixCheckResponseModel>();
		title_date=(TextView)findViewById(R.id.title_date);
		title_date.setText(date+"的检查记录");
		// An exception while building or encrypting the request is only printed, and the loading
		// and failure views are not changed.
		try {
			GetList();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void GetList() throws Exception {
		AjaxParams params=new AjaxParams();
		GetFixCheckRequestModel trm=new GetFixCheckRequestModel();
		trm.setAction(Constants.getFixCheck);
		trm.setCheckdate(date);
		trm.setUid(userInfo.getID());
		// The whole request travels as one form field, "para", holding the encrypted JSON of the
		// request model.
		params.put("para", 	AES.encrypt(gson.toJson(trm)));
		wh.post(Constants.getUrl("FixCheck"), params,new AjaxCallBack<String>() {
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
					// Calling the callback's own onFailure sends a reply that fails to decrypt
					// down the same failure display as a network error.
					onFailure(e, 0, e.getMessage());
					return;

				}
				// The handler is created with the activity on the main thread, so its
				// handleMessage runs there and can touch the views.
				handle.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println("失败" + strMsg);
				// The list's visibility is left alone here; a retry from the failure button has
				// already hidden it.
				load_layout.setVisibility(View.GONE);
				load_layout_fail.setVisibility(View.VISIBLE);
				txt_neterr.setText("网络异常，请检查您的网络" + "  " + "点击上方按钮重新加载");
			}
		});
	}

	Handler handle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only message 0 is handled; any other what value is ignored.
			switch (msg.what) {
			case 0:
				list.clear();
				String str = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(str);
					String home_result = jsonObject.getString("result");
					Type type = new TypeToken<List<GetFixCheckResponseModel>>() {
					}.getType();
					// With result "0", "data" holds the records; with "1", the server's "msg" is
					// shown alone; any other result shows "msg" followed by the network hint. A
					// missing key throws JSONException and ends in the catch below.
					if (home_result.equals("0")) {
						String dataString = jsonObject.getString("data");
						// For example, a "data" of two JSON objects gives a list of two models,
						// and that new list goes to the adapter.
						list = gson.fromJson(dataString, type);
						adapter.setData(list);
						mListview.setVisibility(View.VISIBLE);
						load_layout.setVisibility(View.GONE);

					} else if (home_result.equals("1")) {
						String home_msg = jsonObject.getString("msg");
						load_layout.setVisibility(View.GONE);
						mListview.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						txt_neterr.setText(home_msg + "  " + "点击上方按钮重新加载");
					} else {
						String home_msg = jsonObject.getString("msg");
						load_layout.setVisibility(View.GONE);
						mListview.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						txt_neterr.setText(home_msg + "  "
								+ "网络异常，请检查您的网络" + "  " + "点击上方按钮重新加载");

					}
				} catch (JSONException e) {
					// A reply that is not the expected JSON shows the failure view.
					e.printStackTrace();
					load_layout.setVisibility(View.GONE);
					load_layout_fail.setVisibility(View.VISIBLE);
					txt_neterr.setText("网络异常，请检查您的网络" + "  " + "点击上方按钮重新加载");
				}
				break;
			}
		}

	};

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		case R.id.fail_btn:
			// The retry first restores the loading state so that the failure panel and the old
			// list do not stay on screen while the request runs.
			load_layout.setVisibility(View.VISIBLE);
			mListview.setVisibility(View.GONE);
			load_layout_fail.setVisibility(View.GONE);
			try {
				GetList();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
