/*
 * Drives the sign-in screen and links to registration and password reset. A valid phone and
 * password are sent with the stored token and flag "1" as gson JSON, AES-encrypted into a "para"
 * parameter and posted to the Index endpoint. The callback decrypts the reply and posts it to the
 * handler as what=0. On a result of "0", the handler copies the returned profile into userInfo
 * field by field, stores the typed password, opens MainActivity and finishes this screen. Any
 * other result shows the server's message, and the loading dialog is dismissed on every handler
 * path.
 */
package cn.com.sellevan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.sellevan.aes.AES;
import cn.com.sellevan.http.AjaxCallBack;
import cn.com.sellevan.http.AjaxParams;
import cn.com.sellevan.model.Constants;
import cn.com.sellevan.request.model.LoginRequestModel;
import cn.com.sellevan.response.model.LoginResponseModel;
import cn.com.tanhuzhao.util.ShowToast;
import cn.com.tanhuzhao.util.Utils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends BaseActivity implements View.OnClickListener {

	private TextView title_right_txt, forget_pwd,title_textview;
	private Button login_btn,title_left_btn;
	private EditText phone, pwd;
	/**
	 * Parses the decrypted reply on the UI thread. A JSONException is only logged, and the dialog
	 * is still cancelled afterwards.
	 */
	Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String str=(String)msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(str);
					String home_result=jsonObject.getString("result");
					// TypeToken captures LoginResponseModel as a Type, so gson can build the model
					// from the nested "data" string.
					Type type = new TypeToken<LoginResponseModel>() {}.getType();
					if (home_result.equals("0")) {
						String dataString=jsonObject.getString("data");
						LoginResponseModel model = gson.fromJson(dataString , type);
						// Each profile field that Utils.isEmpty reports as empty is stored as "",
						// so userInfo gets a string for every field. The same pattern repeats for
						// every field below.
						if(Utils.isEmpty(model.getId())){
							userInfo.setID("");
						}else{
							userInfo.setID(model.getId());
						}
						if(Utils.isEmpty(model.getPhone())){
							userInfo.setPHONE("");
						}else{
							userInfo.setPHONE(model.getPhone());
						}
						if(Utils.isEmpty(model.getName())){
							userInfo.setNAME("");
						}else{
							userInfo.setNAME(model.getName());
						}
						if(Utils.isEmpty(model.getTpassport())){
							userInfo.setTPASSPORT("");
						}else{
							userInfo.setTPASSPORT(model.getTpassport());
						}
						if(Utils.isEmpty(model.getCreatedate())){
							userInfo.setCREATEDATE("");
						}else{
							userInfo.setCREATEDATE(model.getCreatedate());
						}
						if(Utils.isEmpty(model.getSex())){
							userInfo.setSEX("");
						}else{
							userInfo.setSEX(model.getSex());
						}
						if(Utils.isEmpty(model.getHeadimg())){
							userInfo.setHEADIMG("");
						}else{
							userInfo.setHEADIMG(model.getHeadimg());
						}
						if(Utils.isEmpty(model.getType())){
							userInfo.setTYPE("");
						}else{
							userInfo.setTYPE(model.getType());
						}
						if(Utils.isEmpty(model.getCardnum())){
							userInfo.setCARDNUM("");
						}else{
							userInfo.setCARDNUM(model.getCardnum());
						}
						if(Utils.isEmpty(model.getAddress())){
							userInfo.setADDRESS("");
						}else{
							userInfo.setADDRESS(model.getAddress());
						}
						if(Utils.isEmpty(model.getWaistline())){
							userInfo.setWAISTLINE("");
						}else{
							userInfo.setWAISTLINE(model.getWaistline());
						}
						if(Utils.isEmpty(model.getHeight())){
							userInfo.setHEIGHT("");
						}else{
							userInfo.setHEIGHT(model.getHeight());
						}
						if(Utils.isEmpty(model.getWeight())){
							userInfo.setWEIGHT("");
						}else{
							userInfo.setWEIGHT(model.getWeight());
						}
						if(Utils.isEmpty(model.getIweight())){
							userInfo.setIWEIGHT("");
						}else{
							userInfo.setIWEIGHT(model.getIweight());
						}
						if(Utils.isEmpty(model.getDrink())){
							userInfo.setDRINK("");
						}else{
							userInfo.setDRINK(model.getDrink());
						}
						if(Utils.isEmpty(model.getSmoke())){
							userInfo.setSMOKE("");
						}else{
							userInfo.setSMOKE(model.getSmoke());
						}
						if(Utils.isEmpty(model.getBirthday())){
							userInfo.setBRITHDAY("");
						}else{
							userInfo.setBRITHDAY(model.getBirthday());
						}
						if(Utils.isEmpty(model.getStatus())){
							userInfo.setSTATUS("");
						}else{
							userInfo.setSTATUS(model.getStatus());
						}
						if(Utils.isEmpty(model.getLastlogin())){
							userInfo.setLASTLOGIN("");
						}else{
							userInfo.setLASTLOGIN(model.getLastlogin());
						}
						if(Utils.isEmpty(model.getFlag())){
							userInfo.setFLAG("");
						}else{
							userInfo.setFLAG(model.getFlag());
						}
						if(Utils.isEmpty(model.getInsdate())){
							userInfo.setINSDATE("");
						}else{
							userInfo.setINSDATE(model.getInsdate());
						}
						if(Utils.isEmpty(model.getUpdatedate())){
							userInfo.setUPDATEDATE("");
						}else{
							userInfo.setUPDATEDATE(model.getUpdatedate());
						}
						if(Utils.isEmpty(model.getAllergy())){
							userInfo.setALLERGY("");
						}else{
							userInfo.setALLERGY(model.getAllergy());
						}
						if(Utils.isEmpty(model.getU_token())){
							userInfo.setU_TOKEN("");
						}else{
							userInfo.setU_TOKEN(model.getU_token());
						}
						if(Utils.isEmpty(model.getOther())){
							userInfo.setOTHER("");
						}else{
							userInfo.setOTHER(model.getOther());
						}
						
						
						// The password comes from the input field, trimmed just as it was when
						// sent, not from the server reply.
						userInfo.setPASSWORD(pwd.getText().toString().trim());
						Intent intent = new Intent(Login.this,MainActivity.class);
						startActivity(intent);
						// Finishing removes the login screen, so pressing back from MainActivity
						// does not return here.
						finish();
					}else{
						String home_msg=jsonObject.getString("msg");
						ShowToast.showMsg(Login.this, home_msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after both branches and after a parse error, so the dialog opened in
				// onClick is closed once a reply is handled.
				loadingWindow.cancel();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		try {
			// Records the installed versionCode as a string under key "guide" in the private
			// "guide" preferences. A missing package entry is only logged, and the screen still
			// loads.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			SharedPreferences sharedPreferences= getSharedPreferences("guide", Context.MODE_PRIVATE); 
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("guide","" + info.versionCode);
			editor.commit(); 
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		// The login screen hides the back button and turns the right-hand title text into the
		// registration link.
		title_left_btn.setVisibility(View.GONE);
		
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText("登录");
		
		title_right_txt = (TextView) findViewById(R.id.title_right_txt);
		title_right_txt.setVisibility(View.VISIBLE);
		title_right_txt.setText("注册");
		
		forget_pwd = (TextView) findViewById(R.id.forget_pwd);
		forget_pwd.setOnClickListener(this);
		
		login_btn = (Button) findViewById(R.id.btn_login);
		login_btn.setOnClickListener(this);
		
		title_right_txt.setOnClickListener(this);
		
		phone = (EditText) findViewById(R.id.et_phone);
		pwd = (EditText) findViewById(R.id.et_password);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_txt:
			Intent i = new Intent(Login.this, Reg.class);
			startActivity(i);
			break;

		case R.id.forget_pwd:
			Intent j = new Intent(Login.this, ForgetPwd.class);
			startActivity(j);
			break;

		case R.id.btn_login:
			String sphone = phone.getText().toString().trim();
			String spsw = pwd.getText().toString().trim();
			// Validation stops at the first failure: empty phone, badly formed phone, then empty
			// password. Only when all checks pass are the dialog shown and the request sent.
			// Values are trimmed before both checking and sending.
			if (Utils.isEmpty(sphone)) {
				showToast("请输入手机号");
			}else if (!Utils.isMobile(sphone)) {
				showToast("手机号格式不正确");
			}else if (Utils.isEmpty(spsw)) {
				showToast("请输入密码");
			}else{
				try {
					loadingWindow.showDialog("发送中...");
					Login(sphone, spsw);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			break;
		default:
			break;
		}
	}

	private void Login(String phone, String password) throws Exception {
		AjaxParams params = new AjaxParams();
		LoginRequestModel trm = new LoginRequestModel();
		trm.setAction(Constants.userLogin);
		trm.setPhone(phone);
		trm.setPassword(password);	
		// The token saved in userInfo is sent back with the request, and flag is always "1" from
		// this screen.
		trm.setToken(userInfo.getU_TOKEN());
		trm.setFlag("1");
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
						// A reply that cannot be decrypted goes to onFailure. The user then sees
						// it as a network error, and the handler never runs.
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
						// Dismisses the dialog here because the handler, which normally cancels
						// it, is not reached on failure.
						super.onFailure(t, errorNo, strMsg);
						System.out.println("失败"+strMsg);
						loadingWindow.cancel();
						ShowToast.showMsg(Login.this, "网络异常，请检查您的网络");
					}
				});
	}
	
}
