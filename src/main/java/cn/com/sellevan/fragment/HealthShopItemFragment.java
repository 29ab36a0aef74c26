/*
 * Shows one channel's product list with pull-to-refresh and paged loading. getPro encrypts a
 * request carrying the channel id, a cursor and the page size, posts it, decrypts the reply and
 * passes it to handler. Cursor "0" yields what 0, which replaces the shown items, while any later
 * cursor yields what 1, which appends. The page counter n is shared by loading and failure
 * handling: a load-more raises it and a failed load-more lowers it again. Errors switch between
 * the list, a loading layout and a failure layout with a retry button.
 */
package cn.com.sellevan.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.sellevan.R;
import cn.com.sellevan.adapter.GetProductsAdapter;
import cn.com.sellevan.aes.AES;
import cn.com.sellevan.common.XListView;
import cn.com.sellevan.db.ParamDAO;
import cn.com.sellevan.health.HealthDetailActivity;
import cn.com.sellevan.http.AjaxCallBack;
import cn.com.sellevan.http.AjaxParams;
import cn.com.sellevan.http.WiseHttp;
import cn.com.sellevan.model.Constants;
import cn.com.sellevan.model.SUser;
import cn.com.sellevan.model.UserInfo;
import cn.com.sellevan.request.model.GetProductsRequestModel;
import cn.com.sellevan.response.model.GetProductsResponseModel;
import cn.com.tanhuzhao.util.ShowToast;
import cn.com.tanhuzhao.util.Utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthShopItemFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener,XListView.IXListViewListener{

	public WiseHttp wh ;
	private ParamDAO pd = new ParamDAO();
	public Gson gson;
	public UserInfo userInfo;
	private View parentView;
	private ImageLoader mImageLoader;
	private XListView mListview;
	private GetProductsAdapter da;
	/**
	 * Holds only the page most recently parsed; its size decides whether more pages can be pulled.
	 */
	private List<GetProductsResponseModel> list;
	/**
	 * All loaded items in display order; the adapter shows it, and its last item's id is the next
	 * cursor.
	 */
	private List<GetProductsResponseModel> put_list;
	private LinearLayout load_layout;
	private LinearLayout load_layout_fail;
	private TextView txt_neterr;
	private ImageView fail_btn;
	/**
	 * Page counter where 1 means the first page, which the failure handler treats differently from
	 * later pages.
	 */
	private int  n = 1;
	/**
	 * Channel id from the fragment arguments, sent as the request type.
	 */
	private String channel_id;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// First page: both lists are emptied before parsing, so the reply replaces what was
			// shown.
			case 0:	
				mListview.stopRefresh();
				list.clear();
				put_list.clear();
				
				String str = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(str);
					String home_result = jsonObject.getString("result");
					Type type = new TypeToken<List<GetProductsResponseModel>>() {
					}.getType();
					if (home_result.equals("0")) {
							String response_json = jsonObject.getString("data");
							list = gson.fromJson(response_json, type);
							put_list.addAll(list);
							da.setData(put_list);
							// A short page means the end. With page_size 10, a page of 7 turns
							// pull-loading off, and a page of 10 leaves it on.
							if(SUser.page_size>list.size()){
					    		mListview.setPullLoadEnable(false);
					    	}
					    	else{
					    		mListview.setPullLoadEnable(true);
					    	}
							mListview.setVisibility(View.VISIBLE);
							load_layout.setVisibility(View.GONE);
							}
					 else if (home_result.equals("1")) {
							// Result 1 shows the server message plus a reload hint in the failure
							// layout.
							String home_msg = jsonObject.getString("msg") ;
							load_layout.setVisibility(View.GONE);
							mListview.setVisibility(View.GONE);
							load_layout_fail.setVisibility(View.VISIBLE);
							txt_neterr.setText(home_msg+"  点击上方按钮重新加载");
					
					 }
					else{
							// Any other result adds the network-error text to the server message.
							String home_msg = jsonObject.getString("msg") ;
							load_layout.setVisibility(View.GONE);
							mListview.setVisibility(View.GONE);
							load_layout_fail.setVisibility(View.VISIBLE);
							txt_neterr.setText(home_msg+"  "+"网络异常，请检查您的网络"+"  点击上方按钮重新加载");
						}

				} catch (JSONException e) {
					e.printStackTrace();
					// Unparseable JSON is shown as a network error.
					load_layout.setVisibility(View.GONE);
					mListview.setVisibility(View.GONE);
					load_layout_fail.setVisibility(View.VISIBLE);
					txt_neterr.setText("网络异常，请检查您的网络"+"  点击上方按钮重新加载");
				}
				break;
			case 1:
				// Next page: only list is cleared, so put_list keeps earlier pages and grows by
				// the new one.
				mListview.stopLoadMore();
				list.clear();
				String str2 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(str2);
					String home_result = jsonObject.getString("result");
					Type type = new TypeToken<List<GetProductsResponseModel>>() {
					}.getType();
					if (home_result.equals("0")) {
							String response_json = jsonObject.getString("data");

							list = gson.fromJson(response_json, type);
							put_list.addAll(list);
							da.setData(put_list);
					}
						else
						{
							// A non-zero result only shows the message as a toast. list stays
							// empty, so the size check below turns pull-loading off.
							String home_msg = jsonObject.getString("msg") ;
							ShowToast.showMsg(getActivity(), home_msg);
						}

				
				if(SUser.page_size>list.size()){
		    		mListview.setPullLoadEnable(false);
		    	}
		    	else{
		    		mListview.setPullLoadEnable(true);
		    	}
				}
					catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Without arguments the channel id is an empty string rather than null.
		Bundle bundle_args = getArguments();
		if(bundle_args != null)
		channel_id = bundle_args.getString("id");
		else
		channel_id = "";
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		userInfo = new UserInfo(getActivity());
		gson = new Gson();
		wh = new WiseHttp();
		parentView = inflater.inflate(R.layout.fragment_healthshop_item, container,false);
		mImageLoader = ImageLoader.getInstance();
		load_layout = (LinearLayout)parentView.findViewById(R.id.view_loading);
		load_layout_fail = (LinearLayout)parentView.findViewById(R.id.view_load_fail);
		txt_neterr = (TextView)parentView.findViewById(R.id.txt_neterr);
		fail_btn = (ImageView)parentView.findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
		mListview = (XListView)parentView.findViewById(R.id.main_lv_list);
		mListview.setOnItemClickListener(this);
		da = new GetProductsAdapter(getActivity());
		mListview.setVisibility(View.GONE);
		mListview.setAdapter(da);
		mListview.setPullLoadEnable(true);
		mListview.setXListViewListener(this);
		// Both lists exist before the first request, so the handler has lists to fill.
		list = new ArrayList<GetProductsResponseModel>();
		put_list = new ArrayList<GetProductsResponseModel>();
        try {
				// The first load asks from cursor "0", so its reply arrives as what 0.
				getPro(channel_id,"0");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return parentView;
	}

	/**
	 * The request model is serialized with Gson, AES-encrypted and sent as the single para field.
	 * s is final so the callback can tell a first page from a later one.
	 */
	private void getPro(String channel_id, final String s) throws Exception {
		AjaxParams params = new AjaxParams();
		GetProductsRequestModel trm = new GetProductsRequestModel();
		trm.setAction(Constants.getProducts);
		trm.setS(s);
		trm.setN(SUser.page_size);
		trm.setType(channel_id);
		params.put("para", AES.encrypt(gson.toJson(trm)));
		

		wh.post(Constants.getUrl("Product"), params, new AjaxCallBack<String>() {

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
				// The cursor sent decides: "0" (page 1) replaces the lists (what 0), and any later
				// page appends (what 1), even when a refresh reset n before this reply came.
				if(s.equals("0"))
					msg.what = 0;
					else
						msg.what = 1;
				try {
					// A reply that cannot be decrypted goes through the same failure path as a
					// network error, and no message is sent.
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
				
				System.out.println("失败"+strMsg);
				// On the first page, a list already on screen only ends the refresh with a toast.
				// Otherwise the failure layout with its retry hint replaces the loading view.
				if(n==1){
					if(mListview.getVisibility() == View.VISIBLE){
						mListview.stopFailRefresh();
						ShowToast.showMsg(getActivity(), "网络异常，请检查您的网络");
					}
					else{
						load_layout.setVisibility(View.GONE);
						mListview.setVisibility(View.GONE);
						mListview.stopFailRefresh();
						load_layout_fail.setVisibility(View.VISIBLE);
						txt_neterr.setText("网络异常，请检查您的网络"+"  点击上方按钮重新加载");
					}
						
				}
				else{
					// A failed later page undoes the increment from onLoadMore, so the counter
					// matches the pages shown.
					n--;
					mListview.stopLoadMore();
					ShowToast.showMsg(getActivity(), "网络异常，请检查您的网络");
				}
			}

		});
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			if(put_list!=null&&put_list.size()!=0){
				handler.obtainMessage(3).sendToTarget();  
			}
			else{
				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(2);
						} catch (InterruptedException e) {
							e.printStackTrace();  
						}  
						handler.obtainMessage(3).sendToTarget();  
					}
				}).start();
			}
		}  
		super.setUserVisibleHint(isVisibleToUser);
	}
	@Override
	public void onRefresh() {
		// Resetting n and asking from "0" makes the reply replace the list.
		n = 1;
		try {
			getPro(channel_id,"0");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onLoadMore() {
		try {
			// Without a network, load-more stops at once and no request is sent.
			if (Utils.checkNetWork(getActivity())) {
				  n++;
				  // The cursor is the id of the last loaded item, so the request asks for the
				  // items after it.
				  getPro(channel_id,put_list.get(put_list.size()-1).getId());
			} else {
				mListview.stopLoadMore();
				ShowToast.showMsg(getActivity(), "网络异常，请检查您的网络");
			}
	 } catch (Exception e) {
	 e.printStackTrace();
		 }
	}
	private void getLocal() throws Exception {
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is the list header
		GetProductsResponseModel gtrm = put_list.get(position-1);
		// The tapped product goes to the detail screen as a Serializable extra under the key
		// model.
		Intent i = new Intent(getActivity(),HealthDetailActivity.class);
		Bundle mBundle = new Bundle(); 
		mBundle.putSerializable("model", gtrm);
		
		i.putExtras(mBundle);
		startActivity(i);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fail_btn:
		{try {
		 // Retry shows the loading layout, hides the list and failure views, and asks for the
		 // first page again.
		 load_layout.setVisibility(View.VISIBLE);
		 mListview.setVisibility(View.GONE);
		 load_layout_fail.setVisibility(View.GONE);
		 getPro(channel_id,"0");
	} catch (Exception e) {
		e.printStackTrace();
	}
		}
			break;

		default:
			break;
		}
	}

}
