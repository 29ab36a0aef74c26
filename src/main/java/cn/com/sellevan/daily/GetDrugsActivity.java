/*
 * Shows the drug library for the category passed in the "model" extra, as a paged list with
 * pull-to-refresh and pull-to-load-more. getAll posts an AES-encrypted request, and its callback
 * decrypts the reply and hands it to the handler, which parses it and updates the adapter.
 * pageNumber is shared between the request side and the handler: it decides whether a reply
 * replaces the list or is appended to it. Tapping a drug broadcasts it under the action
 * "action.drug" and closes both this screen and the category screen.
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
import android.widget.TextView;

import cn.com.sellevan.BaseActivity;
import cn.com.sellevan.R;
import cn.com.sellevan.adapter.GetDrugsAdapter;
import cn.com.sellevan.aes.AES;
import cn.com.sellevan.common.XListView;
import cn.com.sellevan.http.AjaxCallBack;
import cn.com.sellevan.http.AjaxParams;
import cn.com.sellevan.model.Constants;
import cn.com.sellevan.model.SUser;
import cn.com.sellevan.request.model.GetDrugsRequestModel;
import cn.com.sellevan.response.model.GetDrugCategorysResponseModel;
import cn.com.sellevan.response.model.GetDrugsResponseModel;
import cn.com.tanhuzhao.util.ShowToast;
import cn.com.tanhuzhao.util.Utils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDrugsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,XListView.IXListViewListener{

	private LinearLayout load_layout,load_layout_fail;
	private XListView lv;
	private GetDrugsAdapter drugsAdapter;
	/**
	 * list holds only the page parsed from the latest reply; put_list accumulates every page
	 * shown, is the adapter's data, and supplies both the clicked item and the cursor for the next
	 * page.
	 */
	private List<GetDrugsResponseModel> list,put_list;
	private GetDrugCategorysResponseModel gdcr;
	private TextView title_textview,txt_neterr;
	private Button title_left_btn;
	private ImageView fail_btn;
	
	/**
	 * Stays 1 while the first page is loaded or refreshed and rises with each load-more; the
	 * callbacks read it to choose between the replace path and the append path.
	 */
	private int pageNumber = 1;
	
	/**
	 * what 0 carries the reply for the first page and what 1 a later page; obj is the decrypted
	 * JSON string.
	 */
	Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        	switch (msg.what) {
			case 0:
					lv.stopRefresh();
					// Both lists are emptied, so a refresh replaces what is shown instead of
					// appending duplicates after it.
					list.clear();
					put_list.clear();
					String s = (String)msg.obj;
					try {
						JSONObject obj = new JSONObject(s);
						String home_result = obj.getString("result");
						Type type = new TypeToken<List<GetDrugsResponseModel>>() {}.getType();
			            // Result "0" carries a data array; "1" shows the server msg with a retry
			            // hint in the failure panel, and any other code adds a network warning to
			            // that text.
			            if(home_result.equals("0")){
			            	String home_data = obj.getString("data");
			            	 list = gson.fromJson(home_data, type);
			            	 put_list.addAll(list);
			            	 drugsAdapter.setData(put_list);
			            	 // A short page means nothing is left: with page_size 20, a page of 12
			            	 // disables pull-to-load, while exactly 20 keeps it on.
			            	 if(SUser.page_size>list.size())
			     			{
			     				lv.setPullLoadEnable(false);
			     			}else{
			     				lv.setPullLoadEnable(true);
			     			}
			            	 lv.setVisibility(View.VISIBLE);
			         		load_layout.setVisibility(View.GONE);
			            }else if(home_result.equals("1")){
			            	String home_msg = obj.getString("msg");
			            	load_layout.setVisibility(View.GONE);
			         		lv.setVisibility(View.GONE);
			         		load_layout_fail.setVisibility(View.VISIBLE);
			         		txt_neterr.setText(home_msg+"  "+"点击上方按钮重新加载");
			            }else{
			            	String home_msg = obj.getString("msg");
			            	load_layout.setVisibility(View.GONE);
			         		lv.setVisibility(View.GONE);
			         		load_layout_fail.setVisibility(View.VISIBLE);
			         		txt_neterr.setText(home_msg+"  "+"网络异常，请检查您的网络"+"  点击上方按钮重新加载");
			            }
					} catch (JSONException e) {
						e.printStackTrace();
					}
				break;
			case 1:
				lv.stopLoadMore();
				// Only list is cleared here; put_list keeps the earlier pages so the new page is
				// appended to them.
				list.clear();
				String ss = (String)msg.obj;
				try {
					JSONObject obj = new JSONObject(ss);
					String home_result = obj.getString("result");
					Type type = new TypeToken<List<GetDrugsResponseModel>>() {}.getType();
		            if(home_result.equals("0")){
		            	String home_data = obj.getString("data");
		            	 list = gson.fromJson(home_data, type);
		            	 put_list.addAll(list);
		            	 drugsAdapter.setData(put_list);
		            }else{
		            	String home_msg = obj.getString("msg");
		            	ShowToast
		     					.showMsg(GetDrugsActivity.this, home_msg);
		            }
		            // This also runs for error replies; list was cleared above, so an error leaves
		            // size 0 and turns load-more off whenever page_size is positive.
		            if(SUser.page_size>list.size())
		 			{
		 				lv.setPullLoadEnable(false);
		 			}else{
		 				lv.setPullLoadEnable(true);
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drug_get);
		gdcr = (GetDrugCategorysResponseModel)getIntent().getExtras().getSerializable("model");
		title_left_btn = (Button)this.findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		
		list = new ArrayList<GetDrugsResponseModel>();
		put_list = new ArrayList<GetDrugsResponseModel>();
		
		title_textview = (TextView)this.findViewById(R.id.title_textview);
		title_textview.setText("药物库");
		
		lv = (XListView)this.findViewById(R.id.main_lv_list);
		lv.setOnItemClickListener(this);
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);
		
		load_layout = (LinearLayout)this.findViewById(R.id.view_loading);
		load_layout_fail = (LinearLayout)this.findViewById(R.id.view_load_fail);
		txt_neterr = (TextView)this.findViewById(R.id.txt_neterr);
		fail_btn = (ImageView)this.findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
		
		drugsAdapter = new GetDrugsAdapter(GetDrugsActivity.this);
		lv.setAdapter(drugsAdapter);
		try {
			getAll("0");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * id is sent as s: "0" asks for the first page, and the id of the last loaded drug asks for
	 * the items after it; n is the page size and the category comes from gdcr.
	 */
	private void getAll(String id) throws Exception
	{
		AjaxParams params = new AjaxParams();
		GetDrugsRequestModel trm = new GetDrugsRequestModel();
		trm.setAction(Constants.getDrugs);
		trm.setCate_id(gdcr.getId());
		trm.setS(id);
		trm.setN(SUser.page_size);
		// The request model is serialized with gson, AES-encrypted and sent as the single field
		// "para".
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
			public void onSuccess(String t) {
				super.onSuccess(t);
				 Message msg = new Message();
				 // The same callback serves refreshes and load-more, so pageNumber picks the
				 // handler branch.
				 if(pageNumber == 1)
				 {
				 msg.what = 0;
				 }else{
					 msg.what = 1;
				 }
				 try {
					// If the encrypted reply cannot be decrypted, it is treated as a failure with
					// errorNo 0 and no message reaches the handler.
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
				// A failed first page keeps an already visible list and only toasts; otherwise the
				// loading view is replaced by the failure panel.
				if(pageNumber == 1)
				{
				if(lv.getVisibility() == View.VISIBLE){
					lv.stopFailRefresh();
					ShowToast.showMsg(GetDrugsActivity.this, "网络异常，请检查您的网络");
				}else{
					load_layout.setVisibility(View.GONE);
	         		lv.setVisibility(View.GONE);
	         		lv.stopFailRefresh();
	         		load_layout_fail.setVisibility(View.VISIBLE);
	         		txt_neterr.setText("网络异常，请检查您的网络"+"  点击上方按钮重新加载");
				}
				}else{
					// Undoes the increment made in onLoadMore, so the counter matches the pages
					// actually loaded.
					pageNumber--;
					lv.stopLoadMore();
					ShowToast.showMsg(GetDrugsActivity.this,
							"网络异常，请检查您的网络");
				}
			}

		});
	}
	

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.fail_btn:
			try {
				// Reloads from the first page and swaps the failure panel for the loading
				// indicator.
				getAll("0");
			} catch (Exception e) {
				e.printStackTrace();
			}
			 load_layout.setVisibility(View.VISIBLE);
	         load_layout_fail.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent();
		intent.setAction("action.drug");// ACTION 为一个标识号
		Bundle bundle = new Bundle();
		 // The row position is shifted down by one before indexing, so position 1 selects put_list
		 // index 0.
		 bundle.putSerializable("model",put_list.get(arg2-1));
		 intent.putExtras(bundle);
		this.sendBroadcast(intent);
		// The category screen is reached through its static ins and closed as well, so both picker
		// screens go away once the broadcast carries the chosen drug.
		GetDrugCategorysActivity.ins.finish();
		finish();
	}

	@Override
	public void onRefresh() {
		// Reset to 1 so the reply takes the replace path.
		pageNumber = 1;
		try {
			getAll("0");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadMore() {
		try {
			// The network is checked before pageNumber is incremented, so an offline attempt
			// leaves the counter unchanged and only ends the loading footer.
			if (Utils.checkNetWork(GetDrugsActivity.this)) {
				pageNumber++;
				getAll(put_list.get(put_list.size()-1).getId());
			} else {
				lv.stopLoadMore();
				ShowToast.showMsg(GetDrugsActivity.this, "网络异常，请检查您的网络");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
