/*
 * Lets the user submit one fixed-check reading for an item that arrives as a serialized model,
 * with the input form chosen by the item's unit. onCreate reads the model and date from the
 * intent, picks one of four panels through is_relative, pre-fills the eye fields, and wires radio
 * buttons that record choices in int fields. Tapping the submit text calls Feedback, which turns
 * the current panel's input into num, encrypts the request and posts it. The decrypted reply goes
 * to handle, which on success broadcasts an updated model under "action.regular" and shows the
 * server message.
 */
package cn.com.sellevan.regular;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.sellevan.BaseActivity;
import cn.com.sellevan.R;
import cn.com.sellevan.aes.AES;
import cn.com.sellevan.http.AjaxCallBack;
import cn.com.sellevan.http.AjaxParams;
import cn.com.sellevan.model.Constants;
import cn.com.sellevan.request.model.AddFixCheckRequestModel;
import cn.com.sellevan.response.model.GetFixCheckResponseModel;
import cn.com.sellevan.view.TimeDialog;
import cn.com.sellevan.view.TimeDialog.UpdateTimeListener;
import cn.com.tanhuzhao.util.ShowToast;
import cn.com.tanhuzhao.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegularCheckActivity extends BaseActivity {
	private GetFixCheckResponseModel gtrm;
	private TextView title_right_txt;
	private TextView title_textview;
	private Button title_left_btn;
	private TextView r_title;
	private TextView r_text;
	private TextView r_dw;
	private TextView r_time;
	private EditText r_bz;
	/**
	 * Set to 0 by the rb_shi button and 1 by rb_fou; as an int field it starts at 0, so a bool
	 * form the user never touched submits "是".
	 */
	private int selectedOption;
	private int unselectedOption;
	private RadioButton shi, fou;
	private RadioButton l_foot_shi, l_foot_fou;
	private RadioButton r_foot_shi, r_foot_fou;
	/**
	 * l_s is 0 after the left rb_zuozus button and 1 after rb_zuozuf; r_s works the same for the
	 * right pair; both start at 0.
	 */
	private int l_s, l_f;
	private int r_s, r_f;
	private String date;
	private EditText left_eye, right_eye;
	/**
	 * Set once in onCreate from the unit: 1 eye, 2 foot, 3 bool, 4 any other unit. Feedback uses
	 * it to choose how num is built.
	 */
	private int is_relative;
	private RelativeLayout visi_input;
	private RelativeLayout visi_bool;
	private RelativeLayout visi_foot;
	private RelativeLayout visi_eyes;
	/**
	 * Holds the value Feedback last sent; handle copies it into the broadcast model, so the
	 * broadcast reflects the most recent submit.
	 */
	private String num;

	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String strr = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(strr);
					Log.e("", "jsonObject >>> " + jsonObject);
					String result = jsonObject.getString("result");
					// The remark is read again from the field when the reply arrives, not taken
					// from the request, and the id comes from the model the screen was opened
					// with.
					if (result.equals("0")) {
						String dataString = jsonObject.getString("msg");
						Intent intent = new Intent();
						GetFixCheckResponseModel gm = new GetFixCheckResponseModel();
						gm.setDescription(r_bz.getText().toString());
						gm.setNum(num);
						gm.setId(gtrm.getId());
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("model", gm);
						intent.putExtras(mBundle);
						intent.setAction("action.regular");
						sendBroadcast(intent);
						ShowToast.showMsg(RegularCheckActivity.this,
								dataString);
					} else {
						String home_msg = jsonObject.getString("msg");
						ShowToast.showMsg(RegularCheckActivity.this, home_msg);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Runs after both result branches and after a JSON error, so the loading dialog
				// closes whenever a reply reaches this handler.
				loadingWindow.cancel();
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regular_submit);
		// The launching intent must carry extras with a "model" entry; with no extras getExtras
		// returns null and this line throws.
		gtrm = (GetFixCheckResponseModel) getIntent().getExtras()
				.getSerializable("model");
		date = getIntent().getStringExtra("date");
		visi_input = (RelativeLayout) findViewById(R.id.visi_input);
		visi_eyes = (RelativeLayout) findViewById(R.id.visi_eyes);
		visi_bool = (RelativeLayout) findViewById(R.id.visi_bool);
		visi_foot = (RelativeLayout) findViewById(R.id.visi_foot);
		left_eye = (EditText) findViewById(R.id.left_text);
		right_eye = (EditText) findViewById(R.id.right_text);
		shi = (RadioButton) findViewById(R.id.rb_shi);
		// Each yes/no pair is kept exclusive by checking one button and unchecking the other in
		// its listener, instead of relying on a radio group.
		shi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				shi.setChecked(true);
				fou.setChecked(false);
				selectedOption = 0;
				unselectedOption = 1;
			}
		});
		fou = (RadioButton) findViewById(R.id.rb_fou);
		fou.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				shi.setChecked(false);
				fou.setChecked(true);
				selectedOption = 1;
				unselectedOption = 0;
			}
		});

		l_foot_shi = (RadioButton) findViewById(R.id.rb_zuozus);
		l_foot_shi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				l_foot_shi.setChecked(true);
				l_foot_fou.setChecked(false);
				l_s = 0;
				l_f = 1;
			}
		});
		l_foot_fou = (RadioButton) findViewById(R.id.rb_zuozuf);
		l_foot_fou.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				l_foot_shi.setChecked(false);
				l_foot_fou.setChecked(true);
				l_s = 1;
				l_f = 0;
			}
		});
		r_foot_shi = (RadioButton) findViewById(R.id.rb_youzus);
		r_foot_shi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				r_foot_shi.setChecked(true);
				r_foot_fou.setChecked(false);
				r_s = 0;
				r_f = 1;
			}
		});
		r_foot_fou = (RadioButton) findViewById(R.id.rb_youzuf);
		r_foot_fou.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				r_foot_shi.setChecked(false);
				r_foot_fou.setChecked(true);
				r_s = 1;
				r_f = 0;
			}
		});
		// getUnit must not be null here. The unit picks exactly one visible panel and the matching
		// is_relative value used later by Feedback.
		if (gtrm.getUnit().equals("eye")) {
			is_relative = 1;
			visi_input.setVisibility(View.GONE);
			visi_bool.setVisibility(View.GONE);
			visi_foot.setVisibility(View.GONE);
			visi_eyes.setVisibility(View.VISIBLE);
			if (Utils.isEmpty(gtrm.getNum())) {
				left_eye.setText("0");
				right_eye.setText("0");
			} else {
				// The stored value is "left,right". For example, "1.0,0.8" fills 1.0 and 0.8, and
				// "1.2" fills the left only, giving the right "0". Any parts after the second are
				// ignored.
				String[] eString = gtrm.getNum().split(",");
				if (eString.length == 1) {
					left_eye.setText(eString[0]);
					right_eye.setText("0");
				} else {
					left_eye.setText(eString[0]);
					right_eye.setText(eString[1]);
				}
			}

		} else if (gtrm.getUnit().equals("foot")) {
			is_relative = 2;
			visi_input.setVisibility(View.GONE);
			visi_bool.setVisibility(View.GONE);
			visi_foot.setVisibility(View.VISIBLE);
			visi_eyes.setVisibility(View.GONE);
		} else if (gtrm.getUnit().equals("bool")) {
			is_relative = 3;
			visi_input.setVisibility(View.GONE);
			visi_bool.setVisibility(View.VISIBLE);
			visi_foot.setVisibility(View.GONE);
			visi_eyes.setVisibility(View.GONE);
		} else {
			is_relative = 4;
			visi_input.setVisibility(View.VISIBLE);
			visi_bool.setVisibility(View.GONE);
			visi_foot.setVisibility(View.GONE);
			visi_eyes.setVisibility(View.GONE);
		}
		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title_right_txt = (TextView) findViewById(R.id.title_right_txt);
		title_right_txt.setVisibility(View.VISIBLE);
		title_right_txt.setText("提交");
		title_right_txt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Feedback runs before the dialog is shown; if it throws while building the
				// request, the dialog never appears and the error is only printed.
				try {
					Feedback();
					loadingWindow.showDialog("提交中...");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText(gtrm.getName());
		r_title = (TextView) findViewById(R.id.r_title);
		r_title.setText(gtrm.getName());
		r_text = (TextView) findViewById(R.id.r_text);
		// This text is also what Feedback sends as num for units outside eye, foot and bool.
		r_text.setText(gtrm.getNum());
		r_dw = (TextView) findViewById(R.id.r_dw);
		r_dw.setText(gtrm.getUnit());
		r_time = (TextView) findViewById(R.id.r_time);
		r_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new TimeDialog(RegularCheckActivity.this,
						new UpdateTimeListener() {
							@Override
							public void updateTime(int hourOfDay, int minute) {
								// The time is written without padding, so 9 and 5 give "9:5", and
								// this text is sent as checktime. If no time is picked, whatever
								// text the view already holds is sent.
								r_time.setText(hourOfDay + ":" + minute);
								System.out.println(hourOfDay + ":" + minute);
							}
						}).show();
			}
		});
		r_bz = (EditText) findViewById(R.id.r_bz);
	}

	/**
	 * Fills the request with action, user id, the intent's date, the time text, remark and item
	 * id. It then sets num from the active panel and posts the encrypted JSON as "para" to the
	 * FixCheck URL.
	 */
	private void Feedback() throws Exception {
		AjaxParams params = new AjaxParams();
		AddFixCheckRequestModel trm = new AddFixCheckRequestModel();
		trm.setAction(Constants.addFixCheck);
		trm.setUid(userInfo.getID());
		trm.setCheckdate(date);
		trm.setChecktime(r_time.getText().toString());
		trm.setDescription(r_bz.getText().toString());
		trm.setType_id(gtrm.getId());
		if (is_relative == 1) {
			// Eye panel: "1.0" and "0.8" in the two fields give "1.0,0.8"; the text is sent as
			// typed.
			num = left_eye.getText().toString() + ","
					+ right_eye.getText().toString();
		} else if (is_relative == 2) {
			String s1, s2;
			// Foot panel: a side set to 0 gives "是", any other value gives "否". Left yes and right
			// no give "是,否", and an untouched form gives "是,是".
			if (l_s == 0) {
				s1 = "是";
			} else {
				s1 = "否";
			}
			if (r_s == 0) {
				s2 = "是";
			} else {
				s2 = "否";
			}
			num = s1 + "," + s2;
		} else if (is_relative == 3) {
			if (selectedOption == 0) {
				num = "是";
			} else {
				num = "否";
			}
		} else {
			num = r_text.getText().toString();
		}
		trm.setNum(num);
		params.put("para", AES.encrypt(gson.toJson(trm)));
		wh.post(Constants.getUrl("FixCheck"), params,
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
						msg.what = 0;
						// A reply that fails to decrypt goes to onFailure with error number 0,
						// which closes the dialog and shows the network toast. No broadcast is
						// sent.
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
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						System.out.println("失败" + strMsg);
						loadingWindow.cancel();
						ShowToast.showMsg(RegularCheckActivity.this,
								"网络异常，请检查您的网络");
					}
				});
	}

}
