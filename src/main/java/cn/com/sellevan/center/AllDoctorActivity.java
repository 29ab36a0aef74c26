/*
 * Lists the doctors for a province and city passed in as the "p" and "c" extras and lets the user
 * pick one. Each request is a request model serialized by gson, AES-encrypted into the "para"
 * field and posted to the Member URL. A successful reply is decrypted and posted to the handler
 * with what 0 for the doctor list or 1 for adding a doctor. The handler parses the JSON result
 * code and either fills the adapter or shows the failure layout with a retry button. Tapping a row
 * opens DoctorActivityAdd with that doctor.
 */
package cn.com.sellevan.center;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import cn.com.sellevan.request.model.AddDoctorUserRequestModel;
import cn.com.sellevan.request.model.GetAllDoctorListRequestModel;
import cn.com.sellevan.response.model.GetAllDoctorListResponseModel;
import cn.com.sellevan.response.model.GetCityResponseModel;
import cn.com.sellevan.response.model.GetProvinceResponseModel;
import cn.com.tanhuzhao.util.ShowToast;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有诊所列表页面
 * 
 * */
public class AllDoctorActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private Button title_left_btn;
	private TextView title_textview;
	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public static AllDoctorActivity ada;

	private ListView lv;
	private DoctorAdapter adapter;
	/**
	 * Replaced by the parsed reply in the handler and indexed by onItemClick, so row positions
	 * match it only because the same list is handed to the adapter.
	 */
	private List<GetAllDoctorListResponseModel> list;

	private GetProvinceResponseModel province;
	private GetCityResponseModel city;

	private LinearLayout load_layout_fail, load_layout;
	private TextView txt_neterr;
	private ImageView fail_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_check);
		ada = this;

		// Both extras are required: their ids form the query, and the retry button reads them
		// again.
		Bundle bundle = getIntent().getExtras();
		province = (GetProvinceResponseModel) bundle.getSerializable("p");
		city = (GetCityResponseModel) bundle.getSerializable("c");

		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AllDoctorActivity.this.finish();
			}
		});
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText("选择医生");

		lv = (ListView) findViewById(R.id.main_lv_list);
		load_layout = (LinearLayout) findViewById(R.id.view_loading);
		load_layout_fail = (LinearLayout) findViewById(R.id.view_load_fail);
		txt_neterr = (TextView) findViewById(R.id.txt_neterr);
		fail_btn = (ImageView) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);

		adapter = new DoctorAdapter(AllDoctorActivity.this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);

		list = new ArrayList<GetAllDoctorListResponseModel>();

		// getAll declares Exception because encryption can throw. In that case the exception is
		// printed and no request is posted.
		try {
			getAll(province.getId(), city.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getAll(String province_id, String city_id) throws Exception {
		AjaxParams params = new AjaxParams();
		GetAllDoctorListRequestModel trm = new GetAllDoctorListRequestModel();
		trm.setAction(Constants.getAllDoctorList);
		trm.setProvince(province_id);
		trm.setCity(city_id);
		// The whole request model travels as one encrypted JSON string under "para".
		params.put("para", AES.encrypt(gson.toJson(trm)));
		wh.post(Constants.getUrl("Member"), params,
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
						// The callbacks hand the reply to the handler. If decryption fails,
						// the reply is handled as a failure.
						Message msg = new Message();
						msg.what = 0;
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
						// Runs for network errors and also, through the onSuccess path, for
						// replies that fail to decrypt.
						txt_neterr.setText("网络异常，请检查您的网络" + "  " + "点击上方按钮重新加载");

					}

				});

	}

	/**
	 * Created as a field while the activity is constructed, so it is bound to the main thread's
	 * looper and handleMessage updates the views there.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String jsonString = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(jsonString);
					String home_result = jsonObject.getString("result");
					// The TypeToken keeps the generic element type so gson builds
					// GetAllDoctorListResponseModel objects rather than plain maps.
					Type type = new TypeToken<List<GetAllDoctorListResponseModel>>() {
					}.getType();
					// Result "0" carries the doctor array in data, "1" carries a server message
					// shown as is, and any other code shows the message with the network notice. A
					// missing data or msg key throws and lands in the JSONException branch.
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
				} catch (JSONException e) {
					e.printStackTrace();
					load_layout.setVisibility(View.GONE);
					load_layout_fail.setVisibility(View.VISIBLE);
					txt_neterr.setText("网络异常，请检查您的网络" + "  " + "点击上方按钮重新加载");
				}

				break;
			case 1:
				String jsonString1 = (String) msg.obj;
				JSONObject jsonObject1;

				try {
					jsonObject1 = new JSONObject(jsonString1);
					Log.e("", "jsonObject >>> " + jsonObject1);
					// On success the city and province activities are closed through their static
					// references along with this one, and then the server message is toasted.
					if (jsonObject1.getString("result").equals("0")) {
						String dataString = jsonObject1.getString("msg");
						CityActivity.ca.finish();
						ProvinceActivity.pa.finish();
						AllDoctorActivity.this.finish();
						ShowToast.showMsg(AllDoctorActivity.this, dataString);
					} else {
						String home_msg = jsonObject1.getString("msg");
						ShowToast.showMsg(AllDoctorActivity.this, home_msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sits after the try and catch, so loadingWindow is dismissed whichever way the
				// reply parsed.
				loadingWindow.cancel();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Sends the ID from userInfo together with the chosen doctor id, and replies go to handler
	 * case 1. Network errors and undecryptable replies both reach onFailure, which cancels
	 * loadingWindow and shows a toast.
	 */
	private void addDoctor(String doctorId) throws Exception {
		AjaxParams params = new AjaxParams();
		AddDoctorUserRequestModel trm = new AddDoctorUserRequestModel();
		trm.setAction(Constants.addDoctorUser);
		trm.setUid(userInfo.getID());
		trm.setDoctor_id(doctorId);
		params.put("para", AES.encrypt(gson.toJson(trm)));
		wh.post(Constants.getUrl("Member"), params,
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
						msg.what = 1;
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
						loadingWindow.cancel();
						ShowToast.showMsg(AllDoctorActivity.this, "网络异常，请检查您的网络");

					}

				});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent(this, DoctorActivityAdd.class);
		Bundle bundle = new Bundle();
		// The row position doubles as the list index, which relies on the adapter showing list in
		// the same order.
		bundle.putSerializable("model", list.get(position));
		intent.putExtras(bundle);

		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fail_btn:
			try {
				getAll(province.getId(), city.getId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Swaps the failure layout back to the loading view. The reply then hides it again
			// through onFailure or the handler.
			load_layout.setVisibility(View.VISIBLE);
			load_layout_fail.setVisibility(View.GONE);
			break;

		}
	}

}
