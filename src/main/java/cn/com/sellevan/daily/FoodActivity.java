/*
 * Shows one day's intake of heat and sugar against the member's goals as text and as two round
 * progress bars. Loading runs in order: getGlmb fetches the goals (handler message 0) and stores
 * the first entry's heat and glucide as maxima. Only then does it call getTodayTotalInfo, whose
 * reply (message 1) gives the day's consumed totals. The four text fields are shared with an
 * "action.food" receiver, which adds newly logged heat and sugar to the totals without a new
 * request. Requests and replies are encrypted JSON sent in a "para" field.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.sellevan.BaseActivity;
import cn.com.sellevan.R;
import cn.com.sellevan.aes.AES;
import cn.com.sellevan.center.MyManagerTargetActivity;
import cn.com.sellevan.http.AjaxCallBack;
import cn.com.sellevan.http.AjaxParams;
import cn.com.sellevan.model.Constants;
import cn.com.sellevan.request.model.GetMemberGoalInfoRequestModel;
import cn.com.sellevan.request.model.GetTodayTotalInfoRequestModel;
import cn.com.sellevan.response.model.GetMemberGoalInfoResponseModel;
import cn.com.sellevan.response.model.GetTodayTotalInfoResponseModel;
import cn.com.sellevan.view.RoundProgressBar;
import cn.com.tanhuzhao.util.ShowToast;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description：关于食物的界面
 */

public class FoodActivity extends BaseActivity {

	private Button title_left_btn;// 返回键按钮
	private TextView title_textview;// 标题
	private TextView title_right_txt;// 右侧文字

	private RoundProgressBar roundProgressBarHeat;//热量圆形进度条
	private RoundProgressBar roundProgressBarTang;//糖圆形进度条
	private LinearLayout add;// 右侧+号,用来跳转添加记录页面
	private TextView value_heat;//热量数值
	private TextView value_tang;//糖分数值
	private TextView target;//定值目标
	private LinearLayout food_library;//食物库按钮

	/**
	 * Member goal entries from the server; only the first element is read.
	 */
	private List<GetMemberGoalInfoResponseModel> list;
	private GetTodayTotalInfoResponseModel total;
	private String date;

	/**
	 * The left values are consumed amounts and the right values are goal maxima. The handler and
	 * the receiver both read and write them, and each stays null until its own request succeeds.
	 */
	private String left_value_heat_text;// 摄入热量
	private String right_value_heat_text;// 摄入热量总量
	private String left_value_tang_text;// 摄入糖分
	private String right_value_tang_text;// 摄入糖分总量
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food);
		date = getIntent().getStringExtra("date");
		roundProgressBarHeat = (RoundProgressBar)findViewById(R.id.roundProgressBarHeat);//热量圆形进度条
		roundProgressBarTang = (RoundProgressBar)findViewById(R.id.roundProgressBarTang);//糖圆形进度条
		value_heat = (TextView)findViewById(R.id.value_heat);//热量数值
		value_tang = (TextView)findViewById(R.id.value_tang);//糖分数值

		list=new ArrayList<GetMemberGoalInfoResponseModel>();
		total=new GetTodayTotalInfoResponseModel();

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
				Intent i = new Intent(FoodActivity.this, AllCheck.class);
				startActivity(i);
			}
		});
		title_textview = (TextView) findViewById(R.id.title_textview);// 标题名字
		title_textview.setText("食物");


		food_library=(LinearLayout)findViewById(R.id.food_library);//食物库按钮
		food_library.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(FoodActivity.this,FoodLibrary.class);
				// The library opens with type "0" and no date. The add button passes type "1" with
				// the date.
				i.putExtra("type", "0");
				startActivity(i);
			}
		});

		target=(TextView)findViewById(R.id.target);//定值目标
		// The view is hidden, yet its click listener is still set in case it is shown.
		target.setVisibility(View.GONE);
		target.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(FoodActivity.this,MyManagerTargetActivity.class);
				startActivity(i);
			}
		});

		add = (LinearLayout) findViewById(R.id.add);// 右侧+号
		add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {			
				Intent i = new Intent(FoodActivity.this, FoodLibrary.class);
				i.putExtra("type", "1");
				i.putExtra("date", date);
				startActivity(i);
			}
		});

		// Another screen can send "action.food" with "h" and "s" extras to update the totals in
		// place. The registration is undone in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.food");
		registerReceiver(mRefreshBroadcastReceiver, intentFilter);

		// Starts the chained load; getTodayTotalInfo is called only after the goals arrive.
		try {
			getGlmb();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
	    @Override 
	    public void onReceive(Context context, Intent intent) {
	      String action = intent.getAction();
	      if(action.equals("action.food")) {
  			String h = intent.getStringExtra("h");//热量
  			String s = intent.getStringExtra("s");//糖
	        // Ignores updates until both requests have filled all four values, or when an extra is
	        // missing.
	        if (h == null || s == null || left_value_heat_text == null || left_value_tang_text == null
	        		|| right_value_heat_text == null || right_value_tang_text == null) {
	          return;
	        }
	        float heat;
	        float tang;
	        // Parses all four numbers up front, so a bad string returns here and the
	        // setMax/setProgress parses below cannot throw. Example: left heat "120.0" plus h
	        // "35.5" gives 155.5.
	        try {
	          heat = Float.valueOf(left_value_heat_text) + Float.valueOf(h);
	          tang = Float.valueOf(left_value_tang_text) + Float.valueOf(s);
	          Float.valueOf(right_value_heat_text);
	          Float.valueOf(right_value_tang_text);
	        } catch (NumberFormatException e) {
	          e.printStackTrace();
	          return;
	        }
	        // A "NaN" or "Infinity" extra would parse without error, so this guard keeps such
	        // values out of the text and the bars.
	        if (Float.isNaN(heat) || Float.isInfinite(heat) || Float.isNaN(tang) || Float.isInfinite(tang)) {
	          return;
	        }
	        // The new totals use String.valueOf rather than the one-decimal format, so they may
	        // show more digits than the first load.
	        left_value_heat_text = String.valueOf(heat);
	        left_value_tang_text = String.valueOf(tang);
	        value_heat.setText(left_value_heat_text + "/" + right_value_heat_text);
	        value_tang.setText(left_value_tang_text + "/" + right_value_tang_text);
	        roundProgressBarHeat.setMax(Float.valueOf(right_value_heat_text));//设定最大值
	        roundProgressBarHeat.setProgress(Float.valueOf(left_value_heat_text));//设定当前值
	        roundProgressBarTang.setMax(Float.valueOf(right_value_tang_text));//设定最大值
	        roundProgressBarTang.setProgress(Float.valueOf(left_value_tang_text));//设定当前值
	      }
	    }
	};
	/**
	 * Fetches the member's goals. A successful reply goes to handler message 0, and any failure,
	 * including a reply that cannot be decrypted, shows a toast.
	 */
	private void getGlmb() throws Exception{
		AjaxParams params = new AjaxParams();
		GetMemberGoalInfoRequestModel trm = new GetMemberGoalInfoRequestModel();
		trm.setAction(Constants.getMemberGoalInfo);
		trm.setUid(userInfo.getID());
		params.put("para", AES.encrypt(gson.toJson(trm)));
		wh.post(Constants.getUrl("Member"), params, new AjaxCallBack<String>() {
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
				ShowToast.showMsg(FoodActivity.this, strMsg);
			}
		});
	}
	/**
	 * Fetches the consumed totals for date. It must run after the goals are stored, because its
	 * handler branch builds "consumed/goal" from both.
	 */
	private void getTodayTotalInfo() throws Exception{		
		AjaxParams params = new AjaxParams();
		GetTodayTotalInfoRequestModel trm = new GetTodayTotalInfoRequestModel();
		trm.setAction(Constants.getTodayTotalInfo);
		trm.setUid(userInfo.getID());
		trm.setDate(date);
		params.put("para", AES.encrypt(gson.toJson(trm)));
		wh.post(Constants.getUrl("RecordFood"), params, new AjaxCallBack<String>() {	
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
				ShowToast.showMsg(FoodActivity.this, strMsg);
			}
		});
	}
	/**
	 * Message 0 handles the goal reply and message 1 handles the daily totals. For both, result
	 * "0" means success and any other code toasts the server's msg.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case 0:
					String response = (String)msg.obj;
					try {
						JSONObject jsonObject = new JSONObject(response);
						String HomeResult = jsonObject.getString("result");
						Type dataType = new TypeToken<List<GetMemberGoalInfoResponseModel>>(){}.getType();
						if(HomeResult.equals("0")) {
							String data = jsonObject.getString("data");
							list = gson.fromJson(data, dataType);
							// Stores the goals as the right-hand values and the progress bar
							// maxima before the totals request starts.
							right_value_heat_text = list.get(0).getHeat();//热量
							right_value_tang_text = list.get(0).getGlucide();//糖
							try {
								getTodayTotalInfo();
							} catch(Exception e) {
								e.printStackTrace();
							}
						} else if(HomeResult.equals("1")) {
							String msg1 = jsonObject.getString("msg");
							ShowToast.showMsg(FoodActivity.this, msg1);
						} else {
							String msg1 = jsonObject.getString("msg");
							ShowToast.showMsg(FoodActivity.this, msg1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 1:
					String responses = (String)msg.obj;
					try {
						JSONObject jsonObject = new JSONObject(responses);
						String HomeResult = jsonObject.getString("result");
						Type dataType = new TypeToken<GetTodayTotalInfoResponseModel>(){}.getType();
						if(HomeResult.equals("0")) {
							String data = jsonObject.getString("data");
							// The US symbols force a '.' decimal separator, so the formatted text
							// can be parsed again by Float.valueOf. The pattern has no grouping,
							// so 1234.56 becomes "1234.6".
							DecimalFormat fnum = new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US));  
							total = gson.fromJson(data, dataType);
							
							// The totals arrive as strings; they are parsed to float and then
							// rounded to one decimal place.
							String heatText = fnum.format(Float.valueOf(total.getCalorimeter())); 
							String tangText = fnum.format(Float.valueOf(total.getSugar())); 
							
							left_value_heat_text = heatText;// 摄入热量
							left_value_tang_text = tangText;// 摄入糖分
							
							value_heat.setText(left_value_heat_text + "/" + right_value_heat_text);
							value_tang.setText(left_value_tang_text + "/" + right_value_tang_text);
							// Each bar uses the goal as its maximum and the consumed amount as its
							// progress, both parsed from the stored strings.
							roundProgressBarHeat.setMax(Float.valueOf(right_value_heat_text));//设定最大值
							roundProgressBarHeat.setProgress(Float.valueOf(left_value_heat_text));//设定当前值
							roundProgressBarTang.setMax(Float.valueOf(right_value_tang_text));//设定最大值
							roundProgressBarTang.setProgress(Float.valueOf(left_value_tang_text));//设定当前值
						} else if(HomeResult.equals("1")) {
							String msg1 = jsonObject.getString("msg");
							ShowToast.showMsg(FoodActivity.this, msg1);
						} else {
							String msg1 = jsonObject.getString("msg");
							ShowToast.showMsg(FoodActivity.this, msg1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onDestroy() {
	// Unregisters the receiver registered in onCreate.
	super.onDestroy();
		unregisterReceiver(mRefreshBroadcastReceiver);
    }
}
