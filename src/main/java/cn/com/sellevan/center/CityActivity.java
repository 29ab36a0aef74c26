/*
 * Lists the cities of the province passed in by the caller and opens the doctor list for the
 * tapped city. onCreate reads the province, sets up the list and asks getAll for that province's
 * cities. getAll posts an AES-encrypted request, and its decrypted reply reaches handler as what
 * 0. handler fills the adapter on result "0" and otherwise shows the failure layout with the
 * server message. The fail button repeats the request with the same province id.
 */
package cn.com.sellevan.center;

import android.content.Intent;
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
import cn.com.sellevan.adapter.CityAdapter;
import cn.com.sellevan.aes.AES;
import cn.com.sellevan.http.AjaxCallBack;
import cn.com.sellevan.http.AjaxParams;
import cn.com.sellevan.model.Constants;
import cn.com.sellevan.request.model.GetCityRequestModel;
import cn.com.sellevan.response.model.GetCityResponseModel;
import cn.com.sellevan.response.model.GetProvinceResponseModel;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生列表--城市列表
 */
public class CityActivity extends BaseActivity implements OnClickListener, OnItemClickListener {
	private Button title_left_btn;
	private TextView title_textview;
	private LinearLayout load_layout, load_layout_fail;
	private ImageView fail_btn;
	private TextView txt_neterr;
	private CityAdapter adapter;
	private ListView lv;
	private List<GetCityResponseModel> list;
	private GetProvinceResponseModel province;
	/**
	 * Set in each onCreate, so it refers to the most recently created CityActivity.
	 */
	public static CityActivity ca;

	/**
	 * Runs on the thread that created the activity, so view updates from the network reply happen
	 * there; unlike the chat screen, there is no loading dialog to dismiss.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String str = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(str);
					String home_result = jsonObject.getString("result");
					Type type = new TypeToken<List<GetCityResponseModel>>() {
					}.getType();
					// Result "0": "data" is a JSON array of cities, parsed into a new list that
					// both the adapter and onItemClick use. Result "1" shows the server message
					// with the reload hint; any other result adds the network text too, e.g. msg
					// "X" gives "X  网络异常，请检查您的网络  点击上方按钮重新加载".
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
						txt_neterr.setText(home_msg + "  " + "网络异常，请检查您的网络" + "  点击上方按钮重新加载");
					}

				} catch (JSONException e) {
					// Unparseable replies are only printed; the views keep their current state.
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
		setContentView(R.layout.all_check);
		ca = this;
		// The caller must pass a GetProvinceResponseModel under "model"; its id drives every
		// request, and the object itself is forwarded to AllDoctorActivity.
		province = (GetProvinceResponseModel) getIntent().getExtras().getSerializable("model");

		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText("选择城市");

		lv = (ListView) findViewById(R.id.main_lv_list);
		load_layout = (LinearLayout) findViewById(R.id.view_loading);
		load_layout_fail = (LinearLayout) findViewById(R.id.view_load_fail);
		txt_neterr = (TextView) findViewById(R.id.txt_neterr);
		fail_btn = (ImageView) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);

		adapter = new CityAdapter(this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		// Replaced wholesale when data arrives. onItemClick indexes this field, which is the same
		// list passed to adapter.setData, so row positions match.
		list = new ArrayList<GetCityResponseModel>();
		
		try {
			getAll(province.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getAll(String province_id) throws Exception {
		AjaxParams params = new AjaxParams();
		GetCityRequestModel trm = new GetCityRequestModel();
		trm.setAction(Constants.getCity);
		trm.setProvince_id(province_id);
		// The request carries the action and province id, serialized with gson, AES-encrypted and
		// sent as the "para" field to the "Location" URL.
		params.put("para", AES.encrypt(gson.toJson(trm)));
		wh.post(Constants.getUrl("Location"), params, new AjaxCallBack<String>() {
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
					// A decryption failure goes to onFailure and the method returns, so the
					// failure layout is shown and handler receives nothing.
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
				// Shows only the fixed network-error text; the list's visibility is left as it is.
				load_layout.setVisibility(View.GONE);
				load_layout_fail.setVisibility(View.VISIBLE);
				txt_neterr.setText("网络异常，请检查您的网络" + "  点击上方按钮重新加载");
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(this, AllDoctorActivity.class);
		Bundle bundle = new Bundle();
		// arg2 is the tapped row position; e.g. tapping the third row sends list.get(2) under "c",
		// with the province under "p".
		bundle.putSerializable("c", list.get(arg2));
		bundle.putSerializable("p", province);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fail_btn:
			try {
				getAll(province.getId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Shows the loading layout and hides the failure one; handler or onFailure changes
			// them again when the reply arrives.
			load_layout.setVisibility(View.VISIBLE);
			load_layout_fail.setVisibility(View.GONE);
			break;
		}
	}
}
