/*
 * Shows and edits the signed-in member's body measures and habits, then sends them to the server.
 * onCreate fills the form from the inherited userInfo and turns the drink and smoke flags into 是
 * or 否; tapping those rows opens a shared wheel dialog whose pick is written back into the
 * matching text view. Submitting shows the loading window and calls setBody, which encrypts the
 * form as JSON and posts it. A decrypted reply reaches handler as message 0, and only a result of
 * "0" copies the form values into userInfo. Server messages and failures reach the user as toasts,
 * and the loading window is dismissed on both paths.
 */
package cn.com.sellevan.center;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.sellevan.BaseActivity;
import cn.com.sellevan.R;
import cn.com.sellevan.aes.AES;
import cn.com.sellevan.http.AjaxCallBack;
import cn.com.sellevan.http.AjaxParams;
import cn.com.sellevan.model.Constants;
import cn.com.sellevan.request.model.SetMemberInfoRequestModel;
import cn.com.sellevan.view.WheelDialog;
import cn.com.tanhuzhao.util.ShowToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的身体指标管理
 *
 */
public class MyManagerBodyActivity extends BaseActivity implements
        View.OnClickListener, WheelDialog.OnWheelSelectListener {

    private Button title_left_btn;
    private TextView title_textview;
    private TextView title_right_txt;
    private EditText sg_text;// 身高
    private EditText tz_text;// 体重
    private EditText yw_text;// 腰围
    private TextView sfyj_text;// 是否饮酒
    private TextView sfxy_text;// 是否吸烟
    private EditText gmyw_text;// 过敏药物
    private EditText qtjb_text;// 其他疾病
    private RelativeLayout hba;// 是否饮酒
    private RelativeLayout hbaa;// 是否吸烟
    /**
     * Each dialog is created on first use and then reused, so one dialog serves both the hba row
     * and sfyj_text; isSmokeDalog does the same for hbaa and sfxy_text.
     */
    private WheelDialog isDrinkDalog;
    private WheelDialog isSmokeDalog;
    /**
     * These are the choices shown by the wheels. setBody and handler test for the text 否, so
     * changing these labels changes the submitted flags.
     */
    private String isDrink[] = { "是", "否" };
    private String isSmoke[] = { "是", "否" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_manager_body);

        // The title's right-hand text acts as the submit button, and onClick routes its id to
        // setBody.
        title_right_txt = (TextView) findViewById(R.id.title_right_txt);
        title_right_txt.setText("提交");
        title_right_txt.setVisibility(View.VISIBLE);
        title_right_txt.setOnClickListener(this);

        title_left_btn = (Button) findViewById(R.id.title_left_btn);
        title_left_btn.setBackgroundResource(R.drawable.back_btn);
        title_left_btn.setOnClickListener(this);
        title_textview = (TextView) findViewById(R.id.title_textview);

        title_textview.setText("我的身体指标");

        sg_text = (EditText) findViewById(R.id.sg_text);
        sg_text.setText(userInfo.getHEIGHT());
        tz_text = (EditText) findViewById(R.id.tz_text);
        tz_text.setText(userInfo.getWEIGHT());
        yw_text = (EditText) findViewById(R.id.yw_text);
        yw_text.setText(userInfo.getWAISTLINE());
        gmyw_text = (EditText) findViewById(R.id.gmyw_text);
        gmyw_text.setText(userInfo.getALLERGY());
        qtjb_text = (EditText) findViewById(R.id.qtjb_text);
        qtjb_text.setText(userInfo.getOTHER());

        sfyj_text = (TextView) findViewById(R.id.sfyj_text);
        sfyj_text.setOnClickListener(this);
        // Any stored value other than "0" shows 是. For example, DRINK "0" shows 否 and is later
        // sent as "0", while DRINK "2" shows 是 and is sent back as "1".
        if (userInfo.getDRINK().equals("0")) {
            sfyj_text.setText("否");
        } else {
            sfyj_text.setText("是");
        }

        sfxy_text = (TextView) findViewById(R.id.sfxy_text);
        sfxy_text.setOnClickListener(this);
        if (userInfo.getSMOKE().equals("0")) {
            sfxy_text.setText("否");
        } else {
            sfxy_text.setText("是");
        }

        // Both the whole rows and their value texts are clickable, so each question has two ids
        // that showWheelDialog and OnWheelSelect must keep in step.
        hba = (RelativeLayout) findViewById(R.id.hba);
        hbaa = (RelativeLayout) findViewById(R.id.hbaa);
        hba.setOnClickListener(this);
        hbaa.setOnClickListener(this);
    }

    /**
     * Builds a setMemberInfo request from the current form text, with the uid taken from userInfo,
     * and posts it to the Member endpoint. The result arrives later through the callback, so this
     * method returns before the server answers. Exceptions from encryption or posting propagate to
     * onClick.
     */
    private void setBody() throws Exception {
        AjaxParams params = new AjaxParams();
        SetMemberInfoRequestModel trm = new SetMemberInfoRequestModel();
        trm.setAction(Constants.setMemberInfo);
        trm.setUid(userInfo.getID());

        // Free-text fields are sent exactly as typed, empty strings included, and no number or
        // range check is made here.
        trm.setHeight(sg_text.getText().toString());
        trm.setWeight(tz_text.getText().toString());
        trm.setWaistline(yw_text.getText().toString());
        trm.setAllergy(gmyw_text.getText().toString());
        trm.setOther(qtjb_text.getText().toString());
        String sfyj;
        // Only the exact text 否 maps to "0"; anything else, including an empty view, maps to "1".
        if (sfyj_text.getText().toString().equals("否")) {
            sfyj = "0";
        } else {
            sfyj = "1";
        }

        String sfxy;
        if (sfxy_text.getText().toString().equals("否")) {
            sfxy = "0";
        } else {
            sfxy = "1";
        }

        trm.setDrink(sfyj);
        trm.setSmoke(sfxy);

        // The whole model is serialized with gson and AES-encrypted into a single para field, so
        // the server receives one opaque parameter.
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
                    public void onSuccess(String response) {
                        super.onSuccess(response);

                        // A what of 0 selects the update branch in handler, which parses the JSON
                        // and updates userInfo on the thread that owns handler.
                        Message msg = new Message();
                        msg.what = 0;
                        try {
                            // If decryption throws, the reply is handled as a failure.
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
                        super.onFailure(t, errorNo, strMsg);
                        // This runs for transport errors and also from onSuccess when decryption
                        // fails; in that case errorNo is 0 and strMsg is the exception message.
                        System.out.println("失败" + strMsg);
                        ShowToast.showMsg(MyManagerBodyActivity.this, strMsg);
                        loadingWindow.dismiss();
                    }
                });
    }

    /**
     * The handler is created as a field, so it binds to the looper of the thread that constructs
     * the activity, which is the main thread. That lets handleMessage touch views and userInfo.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String responseText;
            String home_result;
            String home_msg;
            switch (msg.what) {
                case 0:
                    // The loading window is dismissed first so it closes even when the reply is
                    // not valid JSON and the catch below handles the error.
                    loadingWindow.dismiss();
                    try {
                        responseText = (String) msg.obj;
                        JSONObject jsonObject = new JSONObject(responseText);
                        home_result = jsonObject.getString("result");

                        // Only result "0" commits the update. The stored values are read from the
                        // views at reply time, not taken from the request object.
                        if (home_result.equals("0")) {
                            String dataString = jsonObject.getString("msg");
                            userInfo.setHEIGHT(sg_text.getText().toString());
                            userInfo.setWEIGHT(tz_text.getText().toString());
                            userInfo.setWAISTLINE(yw_text.getText().toString());

                            // This uses the same mapping as setBody, with 否 becoming "0" and
                            // anything else "1", so the cached flags use the server's encoding.
                            String sfyj;
                            if (sfyj_text.getText().toString().equals("否")) {
                                sfyj = "0";
                            } else {
                                sfyj = "1";
                            }

                            String sfxy;
                            if (sfxy_text.getText().toString().equals("否")) {
                                sfxy = "0";
                            } else {
                                sfxy = "1";
                            }

                            userInfo.setDRINK(sfyj);
                            userInfo.setSMOKE(sfxy);
                            userInfo.setALLERGY(gmyw_text.getText().toString());
                            userInfo.setOTHER(qtjb_text.getText().toString());

                            ShowToast.showMsg(MyManagerBodyActivity.this,
                                    dataString);
                        } else if (home_result.equals("1")) {
                            home_msg = jsonObject.getString("msg");
                            ShowToast
                                    .showMsg(MyManagerBodyActivity.this,
                                            home_msg);
                        } else {
                            home_msg = jsonObject.getString("msg");
                            ShowToast
                                    .showMsg(MyManagerBodyActivity.this,
                                            home_msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Message 1 shows msg whatever the result is and changes no state.
                case 1:
                    loadingWindow.dismiss();
                    try {
                        responseText = (String) msg.obj;
                        JSONObject jsonObject = new JSONObject(responseText);
                        home_result = jsonObject.getString("result");
                        String dataString = jsonObject.getString("msg");
                        if (home_result.equals("0")) {
                            ShowToast
                                    .showMsg(MyManagerBodyActivity.this,
                                            dataString);
                        } else {
                            ShowToast
                                    .showMsg(MyManagerBodyActivity.this,
                                            dataString);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                this.finish();
                break;
            case R.id.title_right_txt:
                try {
                    // The loading window is shown before the request so that handler or onFailure
                    // can dismiss it when the reply comes back.
                    loadingWindow.showDialog("提交中...");
                    setBody();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.hba:
                showWheelDialog(R.id.hba);
                break;
            case R.id.hbaa:
                showWheelDialog(R.id.hbaa);
                break;
            case R.id.sfyj_text:
                showWheelDialog(R.id.sfyj_text);
                break;
            case R.id.sfxy_text:
                showWheelDialog(R.id.sfxy_text);
                break;
            default:
                break;
        }
    }

    /**
     * Maps the clicked id to the drink or smoke dialog, creates that dialog on first use with this
     * id and its two-item choice list, and shows it.
     */
    private void showWheelDialog(int id) {
        switch (id) {
            case R.id.hba:
                if (null == isDrinkDalog) {
                    isDrinkDalog = new WheelDialog(this, isDrink, id, this);
                }
                isDrinkDalog.show();
                break;
            case R.id.hbaa:
                if (null == isSmokeDalog) {
                    isSmokeDalog = new WheelDialog(this, isSmoke, id, this);
                }
                isSmokeDalog.show();
                break;
            case R.id.sfyj_text:
                if (null == isDrinkDalog) {
                    isDrinkDalog = new WheelDialog(this, isDrink, id, this);
                }
                isDrinkDalog.show();
                break;
            case R.id.sfxy_text:
                if (null == isSmokeDalog) {
                    isSmokeDalog = new WheelDialog(this, isSmoke, id, this);
                }
                isSmokeDalog.show();
                break;
            default:
                break;

        }
    }

    /**
     * Writes the first wheel value into the matching text and ignores value2 and value3. Row ids
     * and text ids lead to the same view, so whichever id a shared dialog was built with, its pick
     * goes to the right field.
     */
    @Override
    public void OnWheelSelect(int clickViewId, String value1, String value2,
                              String value3) {
        switch (clickViewId) {
            case R.id.hba:
                sfyj_text.setText(value1);
                break;
            case R.id.hbaa:
                sfxy_text.setText(value1);
                break;
            case R.id.sfyj_text:
                sfyj_text.setText(value1);
                break;
            case R.id.sfxy_text:
                sfxy_text.setText(value1);
                break;
            default:
                break;
        }
    }

}
