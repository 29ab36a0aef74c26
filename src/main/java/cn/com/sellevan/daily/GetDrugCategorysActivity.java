/*
 * Loads the drug category list from the server and shows it, switching between a loading view, the
 * list and a failure view with a retry button. getAll serialises a request model with gson,
 * AES-encrypts it into the "para" field and posts it to the "Drug" URL. A successful response is
 * decrypted and handed to handler as message 0, which parses the result code and either fills the
 * adapter or shows the server message. Tapping a category opens GetDrugsActivity with that
 * category's model.
 */
package cn.com.sellevan.daily;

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
import cn.com.sellevan.adapter.GetDrugCategorysAdapter;
import cn.com.sellevan.aes.AES;
import cn.com.sellevan.http.AjaxCallBack;
import cn.com.sellevan.http.AjaxParams;
import cn.com.sellevan.model.Constants;
import cn.com.sellevan.request.model.GetDrugCategorysRequestModel;
import cn.com.sellevan.response.model.GetDrugCategorysResponseModel;
import cn.com.tanhuzhao.util.ShowToast;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDrugCategorysActivity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener {

	private Button title_left_btn;
	private TextView title_textview;
	private ListView lv;
	private LinearLayout load_layout;
	private LinearLayout load_layout_fail;
	private ImageView fail_btn;
	private TextView txt_neterr;
	public static GetDrugCategorysActivity ins;
	private GetDrugCategorysAdapter drugCategorysAdapter;
	/**
	 * Starts empty so item clicks never see null, and is replaced wholesale by each parsed
	 * response, so positions match the rows the adapter shows.
	 */
	private List<GetDrugCategorysResponseModel>list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drug_type);
		ins = this;
		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		list  = new ArrayList<GetDrugCategorysResponseModel>();
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText("药物库");
		lv = (ListView) findViewById(R.id.main_lv_list);
		lv.setOnItemClickListener(this);
		load_layout = (LinearLayout) findViewById(R.id.view_loading);
		load_layout_fail = (LinearLayout) findViewById(R.id.view_load_fail);
		txt_neterr = (TextView) findViewById(R.id.txt_neterr);
		fail_btn = (ImageView) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
		
		drugCategorysAdapter = new GetDrugCategorysAdapter(this);
		// Exceptions from getAll, such as from encryption, are only printed, leaving the views as
		// they are.
		lv.setAdapter(drugCategorysAdapter);
		try {
			getAll();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may update views. Message 0 carries the decrypted server JSON; message 1 dismisses
	 * loadingWindow and toasts the server's msg whatever the result.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String str = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(str);
					String home_result = jsonObject.getString("result");
					Type type = new TypeToken<List<GetDrugCategorysResponseModel>>() {
					}.getType();
					// Result "0" means success with the category array under data; "1" shows the
					// server msg with a retry hint; any other code adds a network-error notice to
					// msg.
					if (home_result.equals("0")) {

						String dataString = jsonObject.getString("data");
						list = gson.fromJson(dataString, type);
						drugCategorysAdapter.setData(list);
						lv.setVisibility(View.VISIBLE);
						load_layout.setVisibility(View.GONE);
					}else if (home_result.equals("1")) {
						String home_msg = jsonObject.getString("msg");
						load_layout.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						lv.setVisibility(View.GONE);
						txt_neterr.setText(home_msg	+ "  点击上方按钮重新加载");
					} else {
						String home_msg = jsonObject.getString("msg");
						lv.setVisibility(View.GONE);
						load_layout.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						txt_neterr.setText(home_msg
								+ "  "
								+ "网络异常，请检查您的网络"
								+ "  点击上方按钮重新加载");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				loadingWindow.dismiss();
				String responseJson = (String) msg.obj;
				JSONObject jsonObject1;
				try {
					jsonObject1 = new JSONObject(responseJson);
					String home_result = jsonObject1.getString("result");
					String resultMsg = jsonObject1.getString("msg");
					if (home_result.equals("0")) {
						ShowToast.showMsg(GetDrugCategorysActivity.this, resultMsg);
					} else {
						ShowToast.showMsg(GetDrugCategorysActivity.this, resultMsg);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				break;
			}
			super.handleMessage(msg);
		}
	};

	private void getAll() throws Exception {
		AjaxParams params = new AjaxParams();
		GetDrugCategorysRequestModel trm = new GetDrugCategorysRequestModel();
		trm.setAction(Constants.getDrugCategorys);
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
					public void onSuccess(String response) {
						super.onSuccess(response);
						Message msg = new Message();
						msg.what = 0;
						try {
							// A decrypt failure is routed to onFailure with error number 0 and
							// returns, so the handler never receives undecrypted text.
							msg.obj = AES.decrypt(response);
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
						// Unlike the handler's error branches, this path leaves the list's
						// visibility as it was.
						super.onFailure(t, errorNo, strMsg);
						System.out.println("失败" + strMsg);
						load_layout.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						txt_neterr.setText("网络异常，请检查您的网络"
								+ "  点击上方按钮重新加载");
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
			// The loading view is shown after the request is posted; the retry's outcome arrives
			// later through the same callback and handler, which hide it again.
			load_layout.setVisibility(View.VISIBLE);
			load_layout_fail.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long arg3) {
		Intent intent = new Intent(this,GetDrugsActivity.class);
		Bundle bundle = new Bundle();
		// This list has no header, so position maps directly onto list with no offset, unlike the
		// food library list.
		bundle.putSerializable("model", list.get(position));
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
