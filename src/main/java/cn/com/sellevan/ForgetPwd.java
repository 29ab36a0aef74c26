/*
 * Drives the reset-password screen. The user first asks for an SMS verification code, then submits
 * phone, code and a new password typed twice. Both requests are serialized with gson,
 * AES-encrypted into a "para" parameter and posted to the Index endpoint. Their callbacks decrypt
 * the reply and pass it to the handler, as what=0 for the code request and what=1 for the reset. A
 * successful code request starts myThread, which counts down the shared SUser.yzm_time and posts
 * what=2 so the button is relabelled on the UI thread. Leaving by the title button or the back key
 * sets SUser.finished, which ends that loop.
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
import cn.com.sellevan.request.model.ForgetPwdRequestModel;
import cn.com.sellevan.request.model.YzmRequestModel;
import cn.com.tanhuzhao.util.ShowToast;
import cn.com.tanhuzhao.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwd extends BaseActivity implements View.OnClickListener {

	private TextView title_textview;
	private Button title_left_btn; 
	private EditText editphone,editcheck,editpwd,editokpwd;
	private Button check_btn,back_btn,reg_btn;
	/**
	 * Runs on the thread that created the activity, so view updates from the network callbacks and
	 * the countdown thread all pass through here. Every message, countdown ticks included, first
	 * dismisses the loading dialog.
	 */
	Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			loadingWindow.cancel();
			switch (msg.what) {
			case 0:
				try {
					String str=(String)msg.obj;			
					JSONObject jsonObject = new JSONObject(str);						
					String home_result=jsonObject.getString("result");				
					String home_msg=jsonObject.getString("msg");
					// A result of "0" means the code was sent; only then is the button locked and
					// the countdown started. The server's msg is shown either way.
					if (home_result.equals("0")) {
						check_btn.setClickable(false);
						new myThread().start();
					}
					ShowToast.showMsg(ForgetPwd.this, home_msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				try {
					String str=(String)msg.obj;			
					JSONObject jsonObject = new JSONObject(str);						
					jsonObject.getString("result");				
					String home_msg=jsonObject.getString("msg");
					
					ShowToast.showMsg(ForgetPwd.this, home_msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				// Formats yzm_time seconds as milliseconds with pattern "ss", the
				// seconds-of-minute field: 59 gives 59000 ms and "59", while 60 wraps to "00" and
				// parses to 0.
				CharSequence cs=DateFormat.format("ss", SUser.yzm_time*1000);
				int itime=Integer.valueOf(""+cs);
				System.out.println("现在的时间"+itime);
				// Zero ends the countdown: the counter goes back to 60, and the button text and
				// clickability are restored so another code can be requested.
				if (itime==0) {
					SUser.yzm_time=60;
					check_btn.setText("发送验证码");
					check_btn.setClickable(true);
				}else {
					check_btn.setClickable(false);
					SUser.yzm_time=itime;
					check_btn.setText("（"+itime+"）");
				}
				break;
			default:
				break;
			}
		};
	};
	// Counts down the verification code resend timer once per second
	public class myThread extends Thread
	{
		@Override
		public void run() {
			super.run();
			// Stops when the counter reaches zero or when the screen sets SUser.finished. The
			// counter is decremented after each one-second sleep, so the first tick reports 59.
			while(SUser.yzm_time>0&&!SUser.finished)
			{
				try {
					Thread.sleep(1000);
					SUser.yzm_time--;
					Message msg=new Message();
					msg.what=2;
					handle.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpwd);
		// Resets the static countdown state shared through SUser, so each visit starts with the
		// loop allowed to run and a full 60-second count.
		SUser.finished=false;
		SUser.yzm_time=60;
		SUser.yzm_time_reg=60;
		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText("忘记密码");
		
		editphone=(EditText)findViewById(R.id.et_phone);
		editcheck=(EditText)findViewById(R.id.et_check);
		editpwd=(EditText)findViewById(R.id.et_password);
		editokpwd=(EditText)findViewById(R.id.yes_password);
		
		check_btn=(Button)findViewById(R.id.check_btn);
		check_btn.setOnClickListener(this);
		
		reg_btn=(Button)findViewById(R.id.btn_reg);
		reg_btn.setOnClickListener(this);
		
		back_btn=(Button)findViewById(R.id.title_left_btn);
		back_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			SUser.finished = true;
			finish();
			break;
		case R.id.check_btn:
			// The code request needs only a phone number that Utils.isMobile accepts. The loading
			// dialog is shown before sending and is dismissed by the handler or by onFailure.
			if (Utils.isEmpty(editphone.getText().toString())) {
				showToast("请输入手机号");
			}
			else if (!Utils.isMobile(editphone.getText().toString())) {
				showToast("手机号格式不正确");
			}else {
				loadingWindow.showDialog("发送中...");
				try {
					Yzm(editphone.getText().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.btn_reg:
			// Checks stop at the first problem, in this order: phone present and well formed,
			// code, password, confirmation, then both passwords equal.
			if (Utils.isEmpty(editphone.getText().toString())) {
				showToast("请输入手机号");
			}else if (!Utils.isMobile(editphone.getText().toString())) {
				showToast("手机号格式不正确");
			} else if (Utils.isEmpty(editcheck.getText().toString())) {
				showToast("请输入验证码");
			}else if (Utils.isEmpty(editpwd.getText().toString())) {
				showToast("请输入密码");
			}else if (Utils.isEmpty(editokpwd.getText().toString())) {
				showToast("请输入确认密码");
			}else if (!editpwd.getText().toString().equals(editokpwd.getText().toString())) {
				showToast("请确认两次密码一致");
			}else {
				try {
					Forget(editphone.getText().toString(),editpwd.getText().toString()
						,editcheck.getText().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}
		
	private void Yzm(String phone) throws Exception {
		AjaxParams params = new AjaxParams();
		YzmRequestModel trm = new YzmRequestModel();
		trm.setAction(Constants.sendVerify);
		trm.setPhone(phone);
		trm.setType("1");
		// Builds a sendVerify request with type fixed to "1". The JSON is AES-encrypted, so the
		// server receives one encrypted para field.
		params.put("para", AES.encrypt(gson.toJson(trm)));
		wh.post(Constants.getUrl("Index"), params,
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
						Message msg=new Message();
						msg.what=0;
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
						System.out.println(strMsg);
						ShowToast.showMsg(ForgetPwd.this, "网络异常，请检查您的网络");
						loadingWindow.cancel();
					}
				});
	}

	/**
	 * Follows the same encrypt, post and decrypt path as Yzm, but with the resetPwd action, the
	 * new password and the entered code. Replies reach the handler as what=1.
	 */
	private void Forget(String phone,String pwd,String code) throws Exception {
		AjaxParams params = new AjaxParams();
		ForgetPwdRequestModel trm = new ForgetPwdRequestModel();
		trm.setAction(Constants.resetPwd);
		trm.setPhone(phone);
		trm.setPassword(pwd);
		trm.setCode(code);
		params.put("para", AES.encrypt(gson.toJson(trm)));
		wh.post(Constants.getUrl("Index"), params,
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
						Message msg=new Message();
						msg.what=1;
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
						System.out.println(strMsg);
						ShowToast.showMsg(ForgetPwd.this, "网络异常，请检查您的网络");
						loadingWindow.cancel();
					}
				});
	}


    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Acts only on the first back-key event (repeat count 0). Setting finished makes the
        // countdown thread leave its loop before the activity closes.
        if(keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount()==0){  
        	
        	SUser.finished=true;
            finish();
        }  
        return false;  
    }  
	
}
