/*
 * Lets the user enter one daily check reading for the item passed in as "model", then submits it
 * and announces the result. onCreate fills the screen from that model and sets the TuneWheel range
 * by the item id. The wheel listener writes the scaled reading into r_sz with a colour band.
 * Tapping the submit text runs Feedback, which encrypts the request and posts it; a decrypted
 * reply goes as message 0 to handle, which on result "0" broadcasts the new values and then closes
 * the loading dialog. gtrm, r_sz, r_bz, r_time and title_textview are read across all three steps.
 */
package cn.com.sellevan.daily;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.sellevan.BaseActivity;
import cn.com.sellevan.R;
import cn.com.sellevan.aes.AES;
import cn.com.sellevan.http.AjaxCallBack;
import cn.com.sellevan.http.AjaxParams;
import cn.com.sellevan.model.Constants;
import cn.com.sellevan.request.model.InsDayCheckRequestModel;
import cn.com.sellevan.response.model.GetAllDayCheckInfoResponseModel;
import cn.com.sellevan.view.TimeDialog;
import cn.com.sellevan.view.TuneWheel;
import cn.com.tanhuzhao.util.ShowToast;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class DailyCheckActivity extends BaseActivity{
	
	private Button title_left_btn;
	private TextView title_textview;
	private TextView title_right_txt;
	
	private TextView r_title;
	private TextView r_text;
	private TextView r_dw;
	private EditText r_bz;
	
	/**
	 * Item being checked, read from the intent's "model" extra; its id picks the wheel range and
	 * colour bands, and its name and id go into the request.
	 */
	private GetAllDayCheckInfoResponseModel gtrm;
	/**
	 * Shown reading and the value submitted as num; the wheel listener writes value/10 here.
	 */
	private TextView r_sz;
	
	private String date;
	private TextView r_time;
	private TuneWheel tw;
	
	
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.daily_check);
	
	// The intent must carry extras with a "model" entry, otherwise getExtras or the id checks
	// below throw a NullPointerException.
	gtrm=(GetAllDayCheckInfoResponseModel) this.getIntent().getExtras().getSerializable("model");
	date=getIntent().getStringExtra("date");
	
	r_sz = (TextView) findViewById(R.id.r_sz);
	tw=(TuneWheel)findViewById(R.id.tunewheel);
	// Ids 1 to 4 each get a wheel range and a starting text equal to the first argument divided by
	// ten, the same scaling the listener uses: 200 shows 20.0 and 500 shows 50.0.
	if(gtrm.getId().equals("1")){
		tw.initViewParam(200, 3000, 10);
		r_sz.setText("20.0");
	}else if(gtrm.getId().equals("2")){
		tw.initViewParam(500, 3000, 10);
		r_sz.setText("50.0");
	}else if (gtrm.getId().equals("3")) {
		tw.initViewParam(500, 3000, 10);
		r_sz.setText("50.0");
	}else if (gtrm.getId().equals("4")) {
		tw.initViewParam(500, 3000, 10);
		r_sz.setText("50.0");
	}else{
		// Any other id gets the 0 to 300 range and leaves r_sz with its layout text until the
		// wheel moves.
		tw.initViewParam(0, 300, 10);
	}
	tw.setValueChangeListener(vl);
	
	
	title_right_txt=(TextView) findViewById(R.id.title_right_txt);
	title_right_txt.setVisibility(View.VISIBLE);
	title_right_txt.setText("提交");
	title_right_txt.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try {
				// Feedback runs before the dialog is shown, so an exception while building or
				// encrypting the request skips the dialog and is only printed; the reply callbacks
				// cancel the dialog later.
				Feedback();
				loadingWindow.showDialog("提交中...");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	});
	
	title_left_btn=(Button) findViewById(R.id.title_left_btn);
	title_left_btn.setBackgroundResource(R.drawable.back_btn);
	title_left_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		title_textview=(TextView) findViewById(R.id.title_textview);
		// The date extra is shown in the title and later read back from this view as insdate.
		title_textview.setText(date);
		

		/**
		 * 检测项目名称
		 */
		r_title=(TextView) findViewById(R.id.r_title);
		r_title.setText(gtrm.getName());
		
		/**
		 * 数值
		 */
		r_text=(TextView) findViewById(R.id.r_text);
		r_text.setText(gtrm.getNum());
		
		/**
		 * 单位
		 */
		r_dw=(TextView) findViewById(R.id.r_dw);
		r_dw.setText(gtrm.getUnit());
		
		/**
		 * 检测时间
		 */
		r_time=(TextView) findViewById(R.id.r_time);
		r_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new TimeDialog(DailyCheckActivity.this, new TimeDialog.UpdateTimeListener() {
					@Override
					public void updateTime(int hourOfDay, int minute) {
						// Minutes and hours are not zero padded: 9 hours and 5 minutes gives
						// "9:5", and that text is what gets submitted as instime.
						r_time.setText(hourOfDay + ":" + minute);
						System.out.println(hourOfDay+":"+minute);
					}
				}).show();
			}
		});
		
		/**
		 * 备注
		 */
		r_bz=(EditText) findViewById(R.id.r_bz);
		r_bz.setText(gtrm.getDes());
	}
	
	/**
	 * Builds the insert request from the current screen values, turns it into JSON with gson,
	 * encrypts it with AES and posts it as the single "para" field to the Check URL. A reply that
	 * decrypts is handed to handle as message 0; network failures and undecryptable replies both
	 * end in onFailure.
	 */
	private void Feedback() throws Exception{
		AjaxParams params=new AjaxParams();
		//传递参数
		InsDayCheckRequestModel trm=new InsDayCheckRequestModel();
		trm.setAction(Constants.insDayCheck);
		trm.setUid(userInfo.getID());
		trm.setName(gtrm.getName());
		trm.setType(gtrm.getId());
		trm.setNum(r_sz.getText().toString());
		trm.setDes(r_bz.getText().toString());
		// Date and time come from the views, so if no time was picked r_time's layout text is
		// sent.
		trm.setInsdate(title_textview.getText().toString());
		trm.setInstime(r_time.getText().toString());
		
		params.put("para", AES.encrypt(gson.toJson(trm)));
		wh.post(Constants.getUrl("Check"), params, new AjaxCallBack<String>(){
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
				// Message 0 is the only case handle acts on; obj carries the decrypted JSON text.
				Message msg=new Message();
				msg.what=0;
				// If decryption fails, the reply is handled as a failure, which closes the dialog.
				try {
					msg.obj=AES.decrypt(t);
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(e, 0, e.getMessage());
					return;
				}
				handle.sendMessage(msg);
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println("失败"+strMsg);
				// Closes the dialog shown after Feedback and shows a network error toast.
				loadingWindow.cancel();
				ShowToast.showMsg(DailyCheckActivity.this, "网络异常，请检查您的网络");
			}
		});
		
	}
	
	/**
	 * Parses the decrypted reply. Result "0" counts as success: a model holding only des, num and
	 * id is broadcast with action "action.dailycheck" and the server's msg is shown; any other
	 * result only shows msg.
	 */
	Handler handle=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String str = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(str);
					Log.e("", "jsonObject >>> " + jsonObject);
					if (jsonObject.getString("result").equals("0")) {
						String dataString = jsonObject.getString("msg");
						Intent intent=new Intent();
						GetAllDayCheckInfoResponseModel gm=new GetAllDayCheckInfoResponseModel();
						gm.setDes(r_bz.getText().toString());
						gm.setNum(r_sz.getText().toString());
						gm.setId(gtrm.getId());
						
						Bundle mBundle=new Bundle();
						mBundle.putSerializable("model", gm);
						
						intent.putExtras(mBundle);
						intent.setAction("action.dailycheck");
						sendBroadcast(intent);
						
						ShowToast.showMsg(DailyCheckActivity.this, dataString);
					} else {
						String home_msg = jsonObject
								.getString("msg");
						ShowToast.showMsg(DailyCheckActivity.this, home_msg);
					}

				} catch (JSONException e) {
					// A missing key or malformed text is only printed; the dialog is still closed
					// below.
					e.printStackTrace();
				}
				// Outside the try, so the loading dialog closes on success, on a non-zero result
				// and on a JSON error.
				loadingWindow.cancel();
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * Maps the raw wheel value to the reading by dividing by ten and colours it by band, with the
	 * bands chosen by item id.
	 */
	TuneWheel.OnValueChangeListener vl = new TuneWheel.OnValueChangeListener() {
		
		@Override
		public void onValueChange(float value) {
			// Ids 1 and 2 always use value1; for example a raw 255 shows 25.5.
			if(gtrm.getId().equals("1")|gtrm.getId().equals("2")){
				r_sz.setTextColor(getResources().getColor(R.color.value1));
				r_sz.setText(String.valueOf(value/10));
			}else if(gtrm.getId().equals("3")|gtrm.getId().equals("4")){
				// Ids 3 and 4: up to 70 is value1, above 70 up to 130 is value2, above 130 is
				// value3; a raw 900 gives 90.0 in value2.
				if(value/10<=70){
					r_sz.setTextColor(getResources().getColor(R.color.value1));
					r_sz.setText(String.valueOf(value/10));
				}else if(value/10<=130&&value/10>70){
					r_sz.setTextColor(getResources().getColor(R.color.value2));
					r_sz.setText(String.valueOf(value/10));
				}else{
					r_sz.setTextColor(getResources().getColor(R.color.value3));
					r_sz.setText(String.valueOf(value/10));
				}
			}else{
				// All other ids: below 4.4 is value1, 4.4 to 7 inclusive is value2, above 7 is
				// value3; a raw 55 gives 5.5 in value2.
				if(value/10<4.4){
					r_sz.setTextColor(getResources().getColor(R.color.value1));
					r_sz.setText(String.valueOf(value/10));
				}else if(value/10>=4.4&&value/10<=7){
					r_sz.setTextColor(getResources().getColor(R.color.value2));
					r_sz.setText(String.valueOf(value/10));
				}else{
					r_sz.setTextColor(getResources().getColor(R.color.value3));
					r_sz.setText(String.valueOf(value/10));
				}
			}
		}
	};
}
