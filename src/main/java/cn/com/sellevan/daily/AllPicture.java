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
import cn.com.tanhuzhao.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The photos of one date ("date" extra): that date's food records that carry a photo (des holds
 * the photo's address), shown through AllCheckAdapter, whose rows open the photo in PhotoLook.
 */
public class AllPicture extends BaseActivity implements OnClickListener {
	private ListView lv;
	private AllCheckAdapter aa;
	private LinearLayout load_layout;
	private LinearLayout load_layout_fail;
	private ImageView fail_btn;
	private TextView txt_neterr;
	private String date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_check);
		date = getIntent().getStringExtra("date");
		Button title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(this);
		((TextView) findViewById(R.id.title_textview)).setText(date + "的照片");
		lv = (ListView) findViewById(R.id.main_lv_list);
		load_layout = (LinearLayout) findViewById(R.id.view_loading);
		load_layout_fail = (LinearLayout) findViewById(R.id.view_load_fail);
		txt_neterr = (TextView) findViewById(R.id.txt_neterr);
		fail_btn = (ImageView) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
		aa = new AllCheckAdapter(this);
		lv.setAdapter(aa);
		try {
			getAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getAll() throws Exception {
		AjaxParams params = new AjaxParams();
		GetAllRecordFoodRequestModel trm = new GetAllRecordFoodRequestModel();
		trm.setAction(Constants.getAllRecordFood);
		trm.setUid(userInfo.getID());
		params.put("para", AES.encrypt(gson.toJson(trm)));
		wh.post(Constants.getUrl("RecordFood"), params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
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
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				fail("网络异常，请检查您的网络");
			}
		});
	}

	private void fail(String msg) {
		lv.setVisibility(View.GONE);
		load_layout.setVisibility(View.GONE);
		load_layout_fail.setVisibility(View.VISIBLE);
		txt_neterr.setText(msg + "  点击上方按钮重新加载");
	}

	/** the date's group, keeping only the records with a photo; empty when there is none */
	private List<GetAllRecordFoodResponseModel> photos(String data) throws JSONException {
		JSONArray info = new JSONArray();
		JSONArray days = new JSONArray(data);
		for (int i = 0; i < days.length(); i++) {
			if (!days.getJSONObject(i).getString("date").equals(date))
				continue;
			JSONArray records = days.getJSONObject(i).getJSONArray("info");
			for (int j = 0; j < records.length(); j++)
				if (!Utils.isEmpty(records.getJSONObject(j).optString("des")))
					info.put(records.getJSONObject(j));
		}
		List<GetAllRecordFoodResponseModel> list = new ArrayList<GetAllRecordFoodResponseModel>();
		if (info.length() > 0) {
			JSONObject day = new JSONObject();
			day.put("date", date);
			day.put("count", String.valueOf(info.length()));
			day.put("info", info);
			list.add(gson.fromJson(day.toString(), GetAllRecordFoodResponseModel.class));
		}
		return list;
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				JSONObject jsonObject = new JSONObject((String) msg.obj);
				String result = jsonObject.getString("result");
				List<GetAllRecordFoodResponseModel> list = result.equals("0")
						? photos(jsonObject.getString("data")) : null;
				// "1" (no records at all) and a date without photos show the same notice
				if (result.equals("0") && !list.isEmpty()) {
					aa.setData(list);
					lv.setVisibility(View.VISIBLE);
					load_layout.setVisibility(View.GONE);
				} else if (result.equals("0") || result.equals("1")) {
					fail("这一天还没有照片");
				} else {
					fail(jsonObject.getString("msg") + "  网络异常，请检查您的网络");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		case R.id.fail_btn:
			load_layout.setVisibility(View.VISIBLE);
			load_layout_fail.setVisibility(View.GONE);
			try {
				getAll();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
