/*
 * Runs the phone-number registration screen. It validates the form, sends an encrypted request
 * either for a verification code or for registration, and drives a 60-second resend countdown.
 * Requests are serialized with gson, AES-encrypted into a single "para" field and posted to the
 * Index URL. Each reply is decrypted in its callback and handed to the handler on the main thread.
 * The countdown thread and the handler share SUser.yzm_time and SUser.finished; onCreate resets
 * both, and the back actions set finished to stop the thread.
 */
package cn.com.sellevan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.sellevan.aes.AES;
import cn.com.sellevan.http.AjaxCallBack;
import cn.com.sellevan.http.AjaxParams;
import cn.com.sellevan.model.Constants;
import cn.com.sellevan.model.SUser;
import cn.com.sellevan.request.model.RegRequestModel;
import cn.com.sellevan.request.model.YzmRequestModel;
import cn.com.tanhuzhao.util.ShowToast;
import cn.com.tanhuzhao.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Reg extends BaseActivity implements View.OnClickListener {

    /**
     * Runs on the main thread and dispatches by msg.what: 0 is the verification-code reply, 1 the
     * registration reply and 2 a countdown tick. It cancels the loading window first for every
     * message, ticks included.
     */
    Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			loadingWindow.cancel();
			switch (msg.what) {
			case 0:
				try {
					String str = (String) msg.obj;
					JSONObject jsonObject = new JSONObject(str);
			        String home_result,home_msg;
			        home_result=jsonObject.getString("result");
			        home_msg=jsonObject.getString("msg");
			        
					// A result of "0" disables the code button and starts the countdown. The
					// server's msg is toasted whether or not the request succeeded.
					if(home_result.equals("0"))
					{
					   check_btn.setClickable(false);
					   new myThread().start();
					   
					}
					
					ShowToast.showMsg(Reg.this, home_msg);
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				break;
			// For the registration reply only the server message is shown; nothing else on screen
			// changes.
			case 1:
               
				try {
					String str = (String) msg.obj;
					JSONObject jsonObject = new JSONObject(str);
			        String home_result,home_msg;
			        home_result=jsonObject.getString("result");
			        home_msg=jsonObject.getString("msg");
			        
					ShowToast.showMsg(Reg.this, home_msg);
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
			case 2:
				  // Gets the remaining seconds from the seconds-of-minute field of a millisecond
				  // time. For example, yzm_time 59 becomes 59000 ms, which formats as "59", so
				  // itime is 59; at 0 it formats as "00" and itime is 0.
				  CharSequence cs = DateFormat.format("ss", SUser.yzm_time * 1000); 

				  int itime = Integer.valueOf(cs+"");
				  System.out.println("现在的时间"+itime);
				  // At zero the counter is refilled to 60 so the next countdown starts full, and
				  // the button gets back its label and clickability.
				  if(itime==0)
				  {
					  SUser.yzm_time=60;
					  Reg.this.check_btn.setText("发送验证码");
					  Reg.this.check_btn.setClickable(true);
				  }
				  else
				  {
					  Reg.this.check_btn.setClickable(false);
					  // Writes the value back to the shared counter that myThread also decrements.
					  SUser.yzm_time=itime;
					  
					  Reg.this.check_btn.setText("（"+itime+"）");
				  }
				break;
			default:
				break;
			}
		};
	};
    private Button back_btn;
    private EditText editphone;
    private EditText editcheck;
    private EditText editpwd;
    private EditText editokpwd;
    private Button check_btn,reg_btn;
    private Button title_left_btn;
    private TextView title_textview;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.reg);
		
		// These static fields keep their values from earlier visits. A finished flag left true, or
		// a counter left at 0, would make myThread exit on its first loop check.
		SUser.finished=false;
		SUser.yzm_time=60;
		SUser.yzm_time_reg=60;
		
		title_left_btn = (Button)findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_textview = (TextView)findViewById(R.id.title_textview);
		title_textview.setText("注册");
		
		editphone=(EditText) findViewById(R.id.et_phone);
		editcheck=(EditText) findViewById(R.id.et_check);
		editpwd=(EditText) findViewById(R.id.et_password);
		editokpwd=(EditText) findViewById(R.id.yes_password);
		
		check_btn=(Button) findViewById(R.id.check_btn);
		check_btn.setOnClickListener(this);
		reg_btn=(Button) findViewById(R.id.btn_reg);
		reg_btn.setOnClickListener(this);
		// Both back_btn and title_left_btn are looked up by the same id, so this listener serves
		// the title's left button in the back case below.
		back_btn=(Button) findViewById(R.id.title_left_btn);
		back_btn.setOnClickListener(this);
		
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn://返回
			// Setting finished stops a running countdown thread at its next loop check.
			SUser.finished = true;
			finish();
			break;
		case R.id.check_btn://发送验证码

			// The phone checks run before the loading window opens; a failing check leaves the
			// switch with only a toast.
			if(Utils.isEmpty(editphone.getText().toString()))
			{
				showToast("请输入手机号");
				break;
			}
			if(!Utils.isMobile(editphone.getText().toString()))
			{
				showToast("手机号格式不正确");
				break;
			}
			// The window stays open until the handler or the failure callback cancels it.
			loadingWindow.showDialog("发送中...");
			try {
				Yzm(editphone.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		break;
		case R.id.btn_reg://注册

			if(Utils.isEmpty(editphone.getText().toString()))
			{
				showToast("请输入手机号");
				break;
			}
			if(!Utils.isMobile(editphone.getText().toString()))
			{
				showToast("手机号格式不正确");
				break;
			}
			if(Utils.isEmpty(editcheck.getText().toString()))
			{
				showToast("请输入验证码");
				break;
			}
			if(Utils.isEmpty(editpwd.getText().toString()))
			{
				showToast("请输入密码");
				break;
			}
			if(Utils.isEmpty(editokpwd.getText().toString()))
			{
				showToast("请输入确认密码");
				break;
			}
			if(!editpwd.getText().toString().equals(editokpwd.getText().toString()))
			{
				showToast("请确认两次密码一致");
				break;
			}
			
			try {
				Reg(editphone.getText().toString(),editpwd.getText().toString(),editcheck.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		break;
		default:
			break;
		}
	}
	/**
	 * Requests a verification code with type "0". A reply that decrypts is posted as message 0. A
	 * reply that fails to decrypt is routed to onFailure, which shows the network toast and closes
	 * the loading window.
	 */
	private void Yzm(String phone) throws Exception {
		AjaxParams params = new AjaxParams();
		YzmRequestModel trm = new YzmRequestModel();
		trm.setAction(Constants.sendVerify);
		trm.setPhone(phone);
		trm.setType("0");
		params.put("para", AES.encrypt(gson.toJson(trm)));
		
		wh.post(Constants.getUrl("Index"), params,
				new AjaxCallBack<String>() {
					@Override
					public void onStart() {
						// 开始http请求的时候回调
						super.onStart();
						
					}
					@Override
					public void onLoading(long count, long current) {
						// 加载中
						super.onLoading(count, current);
						
					}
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
						handle.sendMessage(msg);

					}
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// 获取数据错误会调用这里
						super.onFailure(t, errorNo, strMsg);
						System.out.println(strMsg);
						ShowToast.showMsg(Reg.this, "网络异常，请检查您的网络");
						loadingWindow.cancel();
					}
				});
	}
	/**
	 * Sends phone, password, code and the stored user token with flag "1", in the same encrypted
	 * "para" format. The decrypted reply is posted as message 1.
	 */
	private void Reg(String phone,String pwd,String code) throws Exception {
		AjaxParams params = new AjaxParams();
		RegRequestModel trm = new RegRequestModel();
		trm.setAction(Constants.Register);
		trm.setPhone(phone);
		trm.setPassword(pwd);
		trm.setCode(code);
		trm.setToken(userInfo.getU_TOKEN());
		trm.setFlag("1");
		params.put("para", AES.encrypt(gson.toJson(trm)));
		
		wh.post(Constants.getUrl("Index"), params,
				new AjaxCallBack<String>() {
					@Override
					public void onStart() {
						// 开始http请求的时候回调
						super.onStart();
						
					}
					@Override
					public void onLoading(long count, long current) {
						// 加载中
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
						handle.sendMessage(msg);

					}
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// 获取数据错误会调用这里
						super.onFailure(t, errorNo, strMsg);
						System.out.println(strMsg);
						ShowToast.showMsg(Reg.this, "网络异常，请检查您的网络");
						loadingWindow.cancel();
					}
				});
	}
	/**
	 * A back press with no repeat marks the screen finished and closes it, like the title button.
	 * The method returns false for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {// 自定义返回键
			SUser.finished = true;
			finish();
		}
		return false;
	}
	/**
	 * Counts the code wait down once a second while the shared counter is positive and the screen
	 * has not been left. Each pass sleeps first and then decrements, so starting from 60 the first
	 * tick the handler sees is 59. An interrupt skips that pass's decrement and tick.
	 */
	public class myThread extends Thread {

		@Override
		public void run() {
			super.run();
			// 验证码倒计时，每秒通知一次界面
			while (SUser.yzm_time > 0 && !SUser.finished) {
				try {
					Thread.sleep(1000);
					SUser.yzm_time = SUser.yzm_time - 1;
					Message msg = new Message();
					msg.what = 2;
					handle.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}
}
