/*
 * Shows a two-second fade-in splash and then routes the user. It goes to the guide page when the
 * stored guide value differs from the app's versionCode, to Login when no phone is saved, and to
 * MainActivity when offline; otherwise it sends an automatic login request. That request is
 * gson-serialized, AES-encrypted, posted as "para", and its decrypted reply reaches the handler as
 * message 0. A successful reply copies each profile field into userInfo before opening
 * MainActivity, a refused one shows the server message and opens Login, and parse, decrypt or
 * network errors still open MainActivity.
 */
package cn.com.sellevan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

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

public class Welcome extends BaseActivity {

	private ImageView iView;
	/**
	 * Fades from 10% to full opacity; the end of the fade triggers the routing in the listener set
	 * in onCreate.
	 */
	AlphaAnimation aa = new AlphaAnimation(0.1f, 1.0f);
	private String guide_id;
	private String pk_infoString;

	/**
	 * Only message 0, the login reply, is handled. Each of its three outcomes below starts another
	 * screen and finishes this one.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String str = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(str);
					String home_result;
					home_result = jsonObject.getString("result");
					Type type = new TypeToken<LoginResponseModel>() {
					}.getType();

					if (home_result.equals("0")) {

						String dataString = jsonObject.getString("data");

						// The data field is parsed into a LoginResponseModel by gson, using the
						// TypeToken type.
						LoginResponseModel model = gson.fromJson(dataString,
								type);
						// Every field follows the same pattern. A value that Utils.isEmpty reports
						// as empty is stored as an empty string; otherwise the model's value is
						// copied.
						if (Utils.isEmpty(model.getId()))
							userInfo.setID("");
						else
							userInfo.setID(model.getId());

						if (Utils.isEmpty(model.getPhone()))
							userInfo.setPHONE("");
						else
							userInfo.setPHONE(model.getPhone());
						if (Utils.isEmpty(model.getName()))
							userInfo.setNAME("");
						else
							userInfo.setNAME(model.getName());
						if (Utils.isEmpty(model.getTpassport()))
							userInfo.setTPASSPORT("");
						else
							userInfo.setTPASSPORT(model.getTpassport());
						if (Utils.isEmpty(model.getCreatedate()))
							userInfo.setCREATEDATE("");
						else
							userInfo.setCREATEDATE(model.getCreatedate());
						if (Utils.isEmpty(model.getSex()))
							userInfo.setSEX("");
						else
							userInfo.setSEX(model.getSex());
						if (Utils.isEmpty(model.getHeadimg()))
							userInfo.setHEADIMG("");
						else
							userInfo.setHEADIMG(model.getHeadimg());
						if (Utils.isEmpty(model.getType()))
							userInfo.setTYPE("");
						else
							userInfo.setTYPE(model.getType());
						if (Utils.isEmpty(model.getCardnum()))
							userInfo.setCARDNUM("");
						else
							userInfo.setCARDNUM(model.getCardnum());
						if (Utils.isEmpty(model.getAddress()))
							userInfo.setADDRESS("");
						else
							userInfo.setADDRESS(model.getAddress());
						if (Utils.isEmpty(model.getWaistline()))
							userInfo.setWAISTLINE("");
						else
							userInfo.setWAISTLINE(model.getWaistline());
						if (Utils.isEmpty(model.getHeight()))
							userInfo.setHEIGHT("");
						else
							userInfo.setHEIGHT(model.getHeight());
						if (Utils.isEmpty(model.getWeight()))
							userInfo.setWEIGHT("");
						else
							userInfo.setWEIGHT(model.getWeight());
						if (Utils.isEmpty(model.getIweight()))
							userInfo.setIWEIGHT("");
						else
							userInfo.setIWEIGHT(model.getIweight());
						if (Utils.isEmpty(model.getDrink()))
							userInfo.setDRINK("");
						else
							userInfo.setDRINK(model.getDrink());
						if (Utils.isEmpty(model.getSmoke()))
							userInfo.setSMOKE("");
						else
							userInfo.setSMOKE(model.getSmoke());
						if (Utils.isEmpty(model.getBirthday()))
							userInfo.setBRITHDAY("");
						else
							userInfo.setBRITHDAY(model.getBirthday());
						if (Utils.isEmpty(model.getStatus()))
							userInfo.setSTATUS("");
						else
							userInfo.setSTATUS(model.getStatus());
						if (Utils.isEmpty(model.getLastlogin()))
							userInfo.setLASTLOGIN("");
						else
							userInfo.setLASTLOGIN(model.getLastlogin());
						if (Utils.isEmpty(model.getFlag()))
							userInfo.setFLAG("");
						else
							userInfo.setFLAG(model.getFlag());
						if (Utils.isEmpty(model.getInsdate()))
							userInfo.setINSDATE("");
						else
							userInfo.setINSDATE(model.getInsdate());
						if (Utils.isEmpty(model.getUpdatedate()))
							userInfo.setUPDATEDATE("");
						else
							userInfo.setUPDATEDATE(model.getUpdatedate());
						if (Utils.isEmpty(model.getAllergy()))
							userInfo.setALLERGY("");
						else
							userInfo.setALLERGY(model.getAllergy());
						if (Utils.isEmpty(model.getU_token()))
							userInfo.setU_TOKEN("");
						else
							userInfo.setU_TOKEN(model.getU_token());
						if (Utils.isEmpty(model.getOther()))
							userInfo.setOTHER("");
						else
							userInfo.setOTHER(model.getOther());
						Intent intent = new Intent(Welcome.this,
								MainActivity.class);
						Welcome.this.startActivity(intent);
						Welcome.this.finish();
					} else {
						String home_msg;
						home_msg = jsonObject.getString("msg");

						ShowToast.showMsg(Welcome.this, home_msg);

						Intent i = new Intent(Welcome.this, Login.class);
						Welcome.this.startActivity(i);
						Welcome.this.finish();

					}

				} catch (JSONException e) {
					// A reply that is not valid JSON, or that lacks the result, msg or data it
					// reads, still opens MainActivity.
					e.printStackTrace();
					Intent intent = new Intent(Welcome.this, MainActivity.class);
					Welcome.this.startActivity(intent);
					Welcome.this.finish();
				}

				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.welcome);
		// Defaults to "" when nothing was saved. That never equals the digits of a version code,
		// so a first launch goes to the guide.
		guide_id = getSharedPreferences("guide", Context.MODE_PRIVATE).getString("guide", "");

		try {
			PackageInfo pkinfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			// If the package lookup fails, pk_infoString stays null. guide_id.equals(null) is then
			// false, so the guide page is shown.
			pk_infoString = pkinfo.versionCode + "";
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		iView = (ImageView) findViewById(R.id.ImageView01);
		aa.setDuration(2000);
		iView.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {
			// 引导页版本不符时进入引导页，否则按登录状态跳转
			@Override
			public void onAnimationEnd(Animation arg0) {
				if (!guide_id.equals(pk_infoString)) {
					Intent i = new Intent(Welcome.this, GuideActivity.class);
					i.putExtra("g", "0");
					startActivity(i);
					Welcome.this.finish();
				} else {
					// A saved phone is taken to mean an earlier login; with none, the user logs in
					// by hand.
					if (Utils.isEmpty(userInfo.getPHONE())) {
						Intent i = new Intent(Welcome.this, Login.class);
						startActivity(i);
						Welcome.this.finish();
					} else {
						try {
							// Without a network the stored profile is used as is, and the app goes
							// straight to MainActivity.
							if (Utils.checkNetWork(Welcome.this))
								Login(userInfo.getPHONE(),
										userInfo.getPASSWORD());
							else {

								Intent intent = new Intent(Welcome.this,
										MainActivity.class);
								Welcome.this.startActivity(intent);
								Welcome.this.finish();
							}
						} catch (Exception e) {
							// An exception while building the request is only printed, and no
							// screen is started in that case.
							e.printStackTrace();
						}

					}
				}
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationStart(Animation arg0) {
			}
		});

	}

	/**
	 * Logs in again with the stored phone, password and token and flag "1", in the encrypted
	 * "para" format. A decrypted reply goes to the handler as message 0; a decrypt error is passed
	 * to onFailure.
	 */
	private void Login(String phone, String password) throws Exception {
		AjaxParams params = new AjaxParams();
		LoginRequestModel trm = new LoginRequestModel();
		trm.setAction(Constants.userLogin);
		trm.setPhone(phone);
		trm.setPassword(password);
		trm.setToken(userInfo.getU_TOKEN());
		trm.setFlag("1");
		params.put("para", AES.encrypt(gson.toJson(trm)));

		wh.post(Constants.getUrl("Index"), params, new AjaxCallBack<String>() {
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

			// Network and decrypt failures do not block the user: the app opens MainActivity with
			// whatever userInfo already holds.
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// 获取数据错误会调用这里
				super.onFailure(t, errorNo, strMsg);
				System.out.println("失败" + strMsg);
				Intent intent = new Intent(Welcome.this, MainActivity.class);
				startActivity(intent);
				Welcome.this.finish();

			}
		});
	}
}
