/*
 * Shows the list of provinces fetched from the server and opens the city screen for the one
 * tapped. onCreate wires the views and calls getAll, which posts an encrypted request; its
 * callback decrypts the reply and passes it as a what-0 message to handler. handler parses it and
 * switches between the list, the loading view and the retry panel. The list field is shared:
 * handler replaces it with the parsed data and onItemClick reads from it. Tapping the retry button
 * calls getAll again.
 */
package cn.com.sellevan.center;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.sellevan.BaseActivity;
import cn.com.sellevan.R;
import cn.com.sellevan.adapter.ProvinceAdapter;
import cn.com.sellevan.aes.AES;
import cn.com.sellevan.http.AjaxCallBack;
import cn.com.sellevan.http.AjaxParams;
import cn.com.sellevan.model.Constants;
import cn.com.sellevan.request.model.GetProvinceRequestModel;
import cn.com.sellevan.response.model.GetProvinceResponseModel;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 选择省
public class ProvinceActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	private Button title_left_btn;
	private TextView title_textview;
	private ListView lv;
	private ProvinceAdapter adapter;
	private List<GetProvinceResponseModel> list;
	private LinearLayout load_layout, load_layout_fail;
	private TextView txt_neterr;
	private ImageView fail_btn;
	/**
	 * Set to the current instance in onCreate, so it refers to the most recently created
	 * ProvinceActivity.
	 */
	public static ProvinceActivity pa;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_check);

		pa=this;

		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				ProvinceActivity.this.finish();

			}
		});

		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText("选择省份");
		
		lv = (ListView) findViewById(R.id.main_lv_list);
		
		load_layout = (LinearLayout) findViewById(R.id.view_loading);
		load_layout_fail = (LinearLayout) findViewById(R.id.view_load_fail);
		txt_neterr = (TextView) findViewById(R.id.txt_neterr);
		fail_btn = (ImageView) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);

		adapter=new ProvinceAdapter(ProvinceActivity.this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		// Starts empty so onItemClick has a list before any reply arrives; handler later replaces
		// it with the parsed one.
		list=new ArrayList<GetProvinceResponseModel>();
		
		// If building or encrypting the first request throws, the error is only printed and no
		// callback runs, so the retry panel is not shown for it.
		try {
			getAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Result "0" fills the list from "data". "1" shows the server's "msg" with a retry hint. Any
	 * other value adds a network-error hint. If the JSON fails to parse, the retry panel shows the
	 * network hint.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Only what 0 is handled, which is the only code that getAll's callback sends.
			switch (msg.what) {
			case 0:
				String str = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(str);
					String home_result = jsonObject.getString("result");
					// Gson needs this TypeToken to learn the element type, since List.class alone
					// cannot carry GetProvinceResponseModel.
					Type type = new TypeToken<List<GetProvinceResponseModel>>() {
					}.getType();
					if (home_result.equals("0")) {
						String dataString = jsonObject.getString("data");
						// The same list is handed to the adapter, so a tapped row's position
						// indexes into this field in onItemClick.
						list=gson.fromJson(dataString,type);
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
								+ "网络异常，请检查您的网络" + "  "
								+ "点击上方按钮重新加载");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					load_layout.setVisibility(View.GONE);
					load_layout_fail.setVisibility(View.VISIBLE);
					txt_neterr.setText("网络异常，请检查您的网络" + "  " + "点击上方按钮重新加载");
				}
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Builds a request model with only its action set, serializes it with gson, encrypts the JSON
	 * and sends it as the single form field "para" to the "Location" URL.
	 */
	private void getAll() throws Exception {
		AjaxParams params = new AjaxParams();
		GetProvinceRequestModel trm = new GetProvinceRequestModel();
		trm.setAction(Constants.getProvince);
		params.put("para", AES.encrypt(gson.toJson(trm)));

		wh.post(Constants.getUrl("Location"), params,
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
						// The response is decrypted here and parsed later in the handler. If
						// decryption throws, the reply is handled as a failure.
						Message msg = new Message();
						msg.what = 0;
						try {
							msg.obj = AES.decrypt(response);
						} catch (Exception e) {
							e.printStackTrace();
							onFailure(e, 0, e.getMessage());
							// The return stops a message with no decrypted body from reaching
							// handler.
							return;
						}
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(Throwable error, int errorNo,
							String strMsg) {
						super.onFailure(error, errorNo, strMsg);
						System.out.println("失败" + strMsg);
						
						load_layout.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						txt_neterr.setText("网络异常，请检查您的网络"+"  "
								+ "点击上方按钮重新加载");
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(ProvinceActivity.this,CityActivity.class);
		Bundle bundle=new Bundle();
		// Passes the chosen province model to CityActivity under the key "model"; putSerializable
		// requires the model to be Serializable.
		bundle.putSerializable("model", list.get(position));
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.fail_btn:// 重新加载：显示加载画面，隐藏错误页面
        	try {
        		getAll();
			} catch (Exception e) {
				e.printStackTrace();
			}
        	// After getAll is called, the loading view replaces the retry panel until the callback
        	// or handler changes them again.
        	load_layout.setVisibility(View.VISIBLE);
        	load_layout_fail.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
}
