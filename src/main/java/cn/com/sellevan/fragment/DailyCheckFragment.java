/*
 * Shows the daily health-check screen: a rotating advert strip on top and a six-page pager of
 * eleven measurement fields for the chosen date, plus shortcuts to food, sport, medication and
 * photo screens. Both data sets arrive asynchronously: adverts come first from a local database
 * cache and then from the server, and check data is posted AES-encrypted to the server. Every
 * network reply or cache read is turned into a Message for the handler `handle`, which parses it
 * on the UI thread and redraws views. Picking a date in CustomCalendarView or tapping the today
 * button reloads the check data. Edits made on other screens come back through the
 * "action.dailycheck" broadcast, which patches the matching entry in getlist in place.
 */
package cn.com.sellevan.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.sellevan.R;
import cn.com.sellevan.adapter.GetArticleTypesAdapter;
import cn.com.sellevan.aes.AES;
import cn.com.sellevan.common.LoadingWindow;
import cn.com.sellevan.daily.AllPicture;
import cn.com.sellevan.daily.DailyCheckActivity;
import cn.com.sellevan.daily.DailyCheckImageActivity;
import cn.com.sellevan.daily.DrugActivity;
import cn.com.sellevan.daily.FoodActivity;
import cn.com.sellevan.daily.SportActivity;
import cn.com.sellevan.db.ParamDAO;
import cn.com.sellevan.http.AjaxCallBack;
import cn.com.sellevan.http.AjaxParams;
import cn.com.sellevan.http.WiseHttp;
import cn.com.sellevan.model.Constants;
import cn.com.sellevan.model.UserInfo;
import cn.com.sellevan.request.model.AdvertRequestModel;
import cn.com.sellevan.request.model.GetAllDayCheckInfoRequestModel;
import cn.com.sellevan.response.model.GetAdvertsResponseModel;
import cn.com.sellevan.response.model.GetAllDayCheckInfoResponseModel;
import cn.com.sellevan.view.CustomCalendarView;
import cn.com.tanhuzhao.util.ShowToast;
import cn.com.tanhuzhao.util.Utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every tappable view it wires up, and as the DateListener that
 * CustomCalendarView calls back through onDate.
 */
public class DailyCheckFragment extends BaseFragment implements View.OnClickListener, CustomCalendarView.DateListener{

	private ViewPager vpPager;
	private RadioGroup groupPoint;
	/**
	 * Drives the advert carousel's timed page turns; it is separate from `handle` so that timer
	 * messages never run the parsing code there.
	 */
	private AutoPlayHandler autoPlayHandler = new AutoPlayHandler();
	private static ArrayList<String> listAvdertVOs = new ArrayList<String>();
	/**
	 * Static, so every instance of this fragment shares it; MyAdapter.getCount, the auto-play
	 * modulo and the dot selection in MyPageChangeListener all read this count of adverts.
	 */
	private static int size;
	private ParamDAO pd = new ParamDAO();
	private MyAdapter ma;
	/**
	 * ad_list is what MyAdapter renders; put_ad_list holds a copy of a fresh server list for
	 * writing to the database, and its size also sets the dot spacing in addPointView.
	 */
	private List<GetAdvertsResponseModel> ad_list;
	private List<GetAdvertsResponseModel> put_ad_list;
	/**
	 * One entry per measurement field, read by position: entry 0 feeds tizhong and entry 10 feeds
	 * shuiqian, in the same order the fields are declared.
	 */
	private List<GetAllDayCheckInfoResponseModel> getlist;
	public Gson gson;
	private GetArticleTypesAdapter da;
	public WiseHttp wh;
	public UserInfo userInfo;
	private View parentView;
	private TextView tv_date;
	private TextView iv_today;
	private TextView tizhong,yaowei,gaoya,diya,zaocanqian,zaocanhou,wucanqian,wucanhou,wancanqian,wancanhou,shuiqian;
	private ImageView mPage1,mPage2,mPage3,mPage4,mPage5,mPage6;
	private LinearLayout yinshi,paizhao,yongyao,yundong;
	private ImageLoader mImageLoader;
	private String todayDate;
	/**
	 * Pager with the six input pages; it stays hidden until a check reply with result "0" arrives.
	 */
	private ViewPager mViewPager;
	private TextView tv_all_records;
	private CustomCalendarView calendarView;
	/**
	 * Hold the date currently shown; CustomCalendarView is built from year and month, so they must
	 * be set before tv_date is first clicked.
	 */
	private int year,month,day;
	public static long  date;
	LoadingWindow lw;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// These helpers must exist before initAd and GetCheck run below, because both use gson,
		// wh, userInfo and lw.
		userInfo = new UserInfo(getActivity());
		gson = new Gson();
		wh = new WiseHttp();
		lw=new LoadingWindow(getActivity(), R.style.MyDialog);
		parentView = inflater.inflate(R.layout.fragment_daily_check, container, false);
		mImageLoader = ImageLoader.getInstance();
		ad_list=new ArrayList<GetAdvertsResponseModel>();
		put_ad_list=new ArrayList<GetAdvertsResponseModel>();
		getlist=new ArrayList<GetAllDayCheckInfoResponseModel>();
		tv_date=(TextView) parentView.findViewById(R.id.tv_date);
		iv_today=(TextView) parentView.findViewById(R.id.iv_today);
		iv_today.setOnClickListener(this);
		// The today button only appears after another date is picked in onDate.
		iv_today.setVisibility(View.GONE);
		tv_all_records=(TextView) parentView.findViewById(R.id.tv_all_records);
		tv_all_records.setVisibility(View.GONE);
		tv_all_records.setOnClickListener(this);
		tv_date.setOnClickListener(this);
		// Formatting and then parsing the parts drops leading zeros, so a zero-padded month "03"
		// becomes 3 and tv_date shows an unpadded date such as year-3-5.
		String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		year = Integer.parseInt(currentDate.split("-")[0]);  
		month = Integer.parseInt(currentDate.split("-")[1]);  
		day = Integer.parseInt(currentDate.split("-")[2]);  
		tv_date.setText(new StringBuilder().append(year).append("-").append(month).append("-").append(day));
		// Built the same way as the tv_date text, so onDate can compare plain strings to tell
		// whether the chosen date is today.
		todayDate=new StringBuilder().append(year).append("-").append(month).append("-").append(day).toString();
		// The receiver is registered here and unregistered in onDestroy; the two calls must stay
		// paired so the activity does not keep a receiver for a destroyed fragment.
		IntentFilter intentFilter = new IntentFilter();  
        intentFilter.addAction("action.dailycheck");  
        getActivity().registerReceiver(mRefreshBroadcastReceiver, intentFilter); 
        yinshi=(LinearLayout) parentView.findViewById(R.id.yinshi);
        yinshi.setOnClickListener(this);
        yundong=(LinearLayout) parentView.findViewById(R.id.sport);
        yundong.setOnClickListener(this);
        paizhao=(LinearLayout) parentView.findViewById(R.id.cemera);
        paizhao.setOnClickListener(this);
        yongyao=(LinearLayout) parentView.findViewById(R.id.yongyao);
        yongyao.setOnClickListener(this);
        //initialize
        lw.showDialog("载入中...");
        // initViewPager must run before GetCheck's reply is handled, because the handler writes
        // into the TextViews it looks up; the reply is asynchronous, so running it in this order
        // is enough.
        initAd();
        initViewPager();
        try {
			GetCheck();
		} catch (Exception e) {
			e.printStackTrace();
		}
        return parentView;
	}
	/**
	 * Inflates the six pages once and keeps them in a fixed list; the pager adds and removes these
	 * same View objects, so the eleven TextView fields stay bound to live views for the fragment's
	 * lifetime.
	 */
	public void initViewPager(){
		mViewPager = (ViewPager) parentView.findViewById(R.id.whatsnew_viewpager);
		// Hidden until check data for the selected date loads, so the fields are never shown empty
		// before the first reply.
		mViewPager.setVisibility(View.GONE);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mPage1 = (ImageView) parentView.findViewById(R.id.page1);
		mPage2 = (ImageView) parentView.findViewById(R.id.page2);
		mPage3 = (ImageView) parentView.findViewById(R.id.page3);
		mPage4 = (ImageView) parentView.findViewById(R.id.page4);
		mPage5 = (ImageView) parentView.findViewById(R.id.page5);
		mPage6 = (ImageView) parentView.findViewById(R.id.page6);
		LayoutInflater mLi = LayoutInflater.from(getActivity());
		View view1 = mLi.inflate(R.layout.check1, null);
		View view2 = mLi.inflate(R.layout.check2, null);
		View view3 = mLi.inflate(R.layout.check3, null);
		View view4 = mLi.inflate(R.layout.check4, null);
		View view5 = mLi.inflate(R.layout.check5, null);
		View view6 = mLi.inflate(R.layout.check6, null);
		tizhong=(TextView) view1.findViewById(R.id.tizhong);
		tizhong.setOnClickListener(this);
		yaowei=(TextView) view1.findViewById(R.id.yaowei);
		yaowei.setOnClickListener(this);
		gaoya=(TextView) view2.findViewById(R.id.gaoya);
		gaoya.setOnClickListener(this);
		diya=(TextView) view2.findViewById(R.id.diya);
		diya.setOnClickListener(this);
		zaocanqian=(TextView) view3.findViewById(R.id.zaocanqian);
		zaocanqian.setOnClickListener(this);
		zaocanhou=(TextView) view3.findViewById(R.id.zaocanhou);
		zaocanhou.setOnClickListener(this);
		wucanqian=(TextView) view4.findViewById(R.id.wucanqian);
		wucanqian.setOnClickListener(this);
		wucanhou=(TextView) view4.findViewById(R.id.wucanhou);
		wucanhou.setOnClickListener(this);
		wancanqian=(TextView) view5.findViewById(R.id.wancanqian);
		wancanqian.setOnClickListener(this);
		wancanhou=(TextView) view5.findViewById(R.id.wancanhou);
		wancanhou.setOnClickListener(this);
		shuiqian=(TextView) view6.findViewById(R.id.shuiqian);
		shuiqian.setOnClickListener(this);
		// Page order sets which dot MyOnPageChangeListener highlights: pages 1 to 5 hold two
		// fields each and page 6 holds only shuiqian.
		final ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);
		views.add(view5);
		views.add(view6);
		// Because the item returned by instantiateItem is the view itself, isViewFromObject can
		// compare identity.
		PagerAdapter mPagerAdapter = new PagerAdapter(){

			@Override
			public boolean isViewFromObject(View container, Object object) {
				return container == object;
			}
				@Override
				public int getCount() {
					return views.size();
				}
				@Override
				public void destroyItem(View container, int position, Object object) {
					((ViewPager) container).removeView(views.get(position));
				}
				@Override
				public Object instantiateItem(View container, int position) {
					((ViewPager) container).addView(views.get(position));
					return views.get(position);
				}
		 };
		 // The dot images mPage1 to mPage6 are updated only by the listener set above; nothing
		 // sets an initial highlight here.
		 mViewPager.setAdapter(mPagerAdapter);
	}
	/**
	 * Advert loading starts from the local cache, and getLocal's message decides whether the
	 * server is asked too.
	 */
	public void initAd(){
		vpPager = (ViewPager) parentView.findViewById(R.id.viewpager_ad);
		groupPoint = (RadioGroup) parentView.findViewById(R.id.guide_ad);
		vpPager.setOnPageChangeListener(new MyPageChangeListener());
		try {
			getLocal();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reads the cached adverts synchronously, then posts them to `handle` as message 2 instead of
	 * drawing them directly, so that the network decision in the handler runs in one place.
	 */
	private void getLocal() throws Exception{
		pd.openDatabase(getActivity());
		ad_list=pd.getLocalAd();
		pd.closeDatabase();
		Message msg=new Message();
		msg.what=2;
		msg.obj=ad_list;
		System.out.println("adddsize"+ad_list.size());
		handle.sendMessage(msg);
	}
	/**
	 * Fetches all check values for the date currently in tv_date; the request model is serialized
	 * with Gson, AES-encrypted and sent as the single "para" form field.
	 */
	private void GetCheck() throws Exception{
		AjaxParams params = new AjaxParams();
		GetAllDayCheckInfoRequestModel trm = new GetAllDayCheckInfoRequestModel();
		trm.setAction(Constants.getAllDayCheckInfo);
		trm.setUid(userInfo.getID());
		// The server receives the unpadded tv_date text as the date, so tv_date must be set before
		// this is called.
		trm.setInsdate(tv_date.getText().toString());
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
				// A successful reply is decrypted here and sent to `handle` as message 1; the UI
				// is never touched from this callback.
				Message msg=new Message();
				msg.what=1;
				try {
					msg.obj=AES.decrypt(t);
				} catch (Exception e) {
					e.printStackTrace();
					// A reply that cannot be decrypted is handled exactly like a network failure,
					// and the return stops an undecrypted message from being sent.
					onFailure(e, 0, e.getMessage());
					return;
				}
				handle.sendMessage(msg);
			}  
		    @Override  
		    public void onFailure(Throwable t, int errorNo, String strMsg) {  
		        super.onFailure(t, errorNo, strMsg); 
		        System.out.println("失败"+strMsg);
		        lw.dismiss();
		        tv_all_records.setVisibility(View.GONE);
		        mViewPager.setVisibility(View.GONE);
		        ShowToast.showMsg(getActivity(), "网络异常，请检查您的网络");
		    }
		});
	}
	/**
	 * Same request pattern as GetCheck, without a user id or date, posted to the "Advert"
	 * endpoint; success becomes message 0, and failure only logs, leaving any cached adverts on
	 * screen.
	 */
	private void GetAd() throws Exception{
		AjaxParams params = new AjaxParams();
		AdvertRequestModel trm = new AdvertRequestModel();
		  trm.setAction(Constants.getAdverts);
          params.put("para", AES.encrypt(gson.toJson(trm)));
		wh.post(Constants.getUrl("Advert"), params, new AjaxCallBack<String>(){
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
		        System.out.println("失败"+strMsg);
		    }
		});
	}
	/**
	 * Message codes: 0 is the advert reply from the server, 1 is the check reply, 2 is the cached
	 * adverts from getLocal; 0 and 1 carry decrypted JSON text, 2 carries a List.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			lw.dismiss();
			switch (msg.what) {
			// The lists are cleared before parsing, so only a reply whose result is "0" puts
			// adverts back.
			case 0:
				ad_list.clear();
				put_ad_list.clear();
				String str=(String) msg.obj;
				try {
					JSONObject jsonObject=new JSONObject(str);
					String home_result=jsonObject.getString("result");
					Type type = new TypeToken<List<GetAdvertsResponseModel>>(){}.getType();
					if(home_result.equals("0")){
						String dataString=jsonObject.getString("data");
						ad_list=gson.fromJson(dataString, type);
						put_ad_list.addAll(ad_list);
						// The fresh list is written to the database so getLocal can show it on the
						// next launch without the network.
						pd.openDatabase(getActivity());
						pd.insertAdDB(put_ad_list);
						pd.closeDatabase();
						// size must be updated before the adapter is set or notified, because
						// getCount returns this static field rather than the list size.
						size = ad_list.size();
						addPointView(size);
						// The adapter is created only once and later replies just notify it, so
						// the carousel keeps its current page.
						if(ma==null){
							ma=new MyAdapter();
							vpPager.setAdapter(ma);
						}else{
							ma.notifyDataSetChanged();
						}
						autoPlay();
					}else if(home_result.equals("1")){
						jsonObject.getString("msg");
					}else{
						jsonObject.getString("msg");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// The views are hidden first and shown again only when result is "0"; any other result
			// or a JSON error leaves them hidden.
			case 1:
				lw.dismiss();
				getlist.clear();
				tv_all_records.setVisibility(View.GONE);
				mViewPager.setVisibility(View.GONE);
				String s=(String) msg.obj;
				try {
					JSONObject jsonObject=new JSONObject(s);
					String home_result=jsonObject.getString("result");
					Type type = new TypeToken<List<GetAllDayCheckInfoResponseModel>>(){}.getType();
					if(home_result.equals("0")){
						tv_all_records.setVisibility(View.VISIBLE);
						mViewPager.setVisibility(View.VISIBLE);
						String dataString=jsonObject.getString("data");
						getlist=gson.fromJson(dataString, type);
						// The reply's data list must hold at least eleven entries, one per field
						// in getlist's order; each non-empty num is shown on the "has value"
						// background, and an empty num shows the add selector with no text.
						if(!Utils.isEmpty(getlist.get(0).getNum())){
							tizhong.setBackgroundResource(R.drawable.bg_add_blood_sugar_has_value);
							tizhong.setText(getlist.get(0).getNum());
						}else{
							tizhong.setBackgroundResource(R.drawable.selector_add);
							tizhong.setText("");
						}
						if(!Utils.isEmpty(getlist.get(1).getNum())){
							yaowei.setBackgroundResource(R.drawable.bg_add_blood_sugar_has_value);
							yaowei.setText(getlist.get(1).getNum());
						}else{
							yaowei.setBackgroundResource(R.drawable.selector_add);
							yaowei.setText("");
						}
						if(!Utils.isEmpty(getlist.get(2).getNum())){
							gaoya.setBackgroundResource(R.drawable.bg_add_blood_sugar_has_value);
							gaoya.setText(getlist.get(2).getNum());
						}else{
							gaoya.setBackgroundResource(R.drawable.selector_add);
							gaoya.setText("");
						}
						if(!Utils.isEmpty(getlist.get(3).getNum())){
							diya.setBackgroundResource(R.drawable.bg_add_blood_sugar_has_value);
							diya.setText(getlist.get(3).getNum());
						}else{
							diya.setBackgroundResource(R.drawable.selector_add);
							diya.setText("");
						}
						if(!Utils.isEmpty(getlist.get(4).getNum())){
							zaocanqian.setBackgroundResource(R.drawable.bg_add_blood_sugar_has_value);
							zaocanqian.setText(getlist.get(4).getNum());
						}else{
							zaocanqian.setBackgroundResource(R.drawable.selector_add);
							zaocanqian.setText("");
						}
						if(!Utils.isEmpty(getlist.get(5).getNum())){
							zaocanhou.setBackgroundResource(R.drawable.bg_add_blood_sugar_has_value);
							zaocanhou.setText(getlist.get(5).getNum());
						}else{
							zaocanhou.setBackgroundResource(R.drawable.selector_add);
							zaocanhou.setText("");
						}
						if(!Utils.isEmpty(getlist.get(6).getNum())){
							wucanqian.setBackgroundResource(R.drawable.bg_add_blood_sugar_has_value);
							wucanqian.setText(getlist.get(6).getNum());
						}else{
							wucanqian.setBackgroundResource(R.drawable.selector_add);
							wucanqian.setText("");
						}
						if(!Utils.isEmpty(getlist.get(7).getNum())){
							wucanhou.setBackgroundResource(R.drawable.bg_add_blood_sugar_has_value);
							wucanhou.setText(getlist.get(7).getNum());
						}else{
							wucanhou.setBackgroundResource(R.drawable.selector_add);
							wucanhou.setText("");
						}
						if(!Utils.isEmpty(getlist.get(8).getNum())){
							wancanqian.setBackgroundResource(R.drawable.bg_add_blood_sugar_has_value);
							wancanqian.setText(getlist.get(8).getNum());
						}else{
							wancanqian.setBackgroundResource(R.drawable.selector_add);
							wancanqian.setText("");
						}
						if(!Utils.isEmpty(getlist.get(9).getNum())){
							wancanhou.setBackgroundResource(R.drawable.bg_add_blood_sugar_has_value);
							wancanhou.setText(getlist.get(9).getNum());
						}else{
							wancanhou.setBackgroundResource(R.drawable.selector_add);
							wancanhou.setText("");
						}
						if(!Utils.isEmpty(getlist.get(10).getNum())){
							shuiqian.setBackgroundResource(R.drawable.bg_add_blood_sugar_has_value);
							shuiqian.setText(getlist.get(10).getNum());
						}else{
							shuiqian.setBackgroundResource(R.drawable.selector_add);
							shuiqian.setText("");
						}
					}else if(home_result.equals("1")){
						jsonObject.getString("msg");
					}else{
						jsonObject.getString("msg");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// put_ad_list is cleared here, so in the offline branch below addPointView computes a
			// zero margin.
			case 2:
				put_ad_list.clear();
				ad_list=(List<GetAdvertsResponseModel>) msg.obj;
				System.out.println("dsadsad"+ad_list.size());
				try{
					// With cached adverts and a network, a fresh list is fetched and the cached
					// ones are not drawn; without a network the cached ones are shown. With no
					// cache and no network the carousel stays empty.
					if(ad_list.size()>0){
						if(Utils.checkNetWork(getActivity())){
							GetAd();
						}else{
							size = ad_list.size();
							addPointView(size);
							if(ma==null){
								 ma=new MyAdapter();
								 vpPager.setAdapter(ma);
							}else{
								ma.notifyDataSetChanged();
							}
							autoPlay();
						}
					}else{
						if(Utils.checkNetWork(getActivity())){
							GetAd();
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Message 1 is the only one acted on: it moves to the next page and schedules itself again
	 * 3000 ms later, giving an endless loop once autoPlay has started it.
	 */
	class AutoPlayHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Drops the message-2 posts that MyPageChangeListener queues on every scroll
				// event; AutoPlayHandler has no case for them.
				removeMessages(2);
				if(size!=0){
					// The modulo wraps the last page back to the first: with size 3 and current
					// item 2, (2 + 1) % 3 = 0. The size check avoids a division by zero when no
					// adverts are loaded.
					vpPager.setCurrentItem((vpPager.getCurrentItem() + 1) % size);
				}
				Message delayMsg = obtainMessage(1);
				sendMessageDelayed(delayMsg, 3000);
				break;
			}
		}
	}
	/**
	 * Starts the loop with a first delay of 3000 ms; every later turn is scheduled by
	 * AutoPlayHandler itself.
	 */
	private void autoPlay() {
		Message msg = autoPlayHandler.obtainMessage(1);
		autoPlayHandler.sendMessageDelayed(msg, 3000);
	}
	/**
	 * Rebuilds the indicator dots from scratch, one non-clickable RadioButton of 16 dp square per
	 * advert, then checks the first one.
	 */
	private void addPointView(int count) {
		groupPoint.removeAllViews();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				RadioButton radBtn = new RadioButton(getActivity());
				radBtn.setClickable(false);
				int scale = Utils.convertDipOrPx(getActivity(), 16);
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(scale, scale);
				radBtn.setButtonDrawable(R.drawable.page_control_sel);
				// The left margin in dp equals put_ad_list's size: four fresh adverts give a 4 dp
				// margin, and the cached offline path gives 0.
				int pading = Utils.convertDipOrPx(getActivity(), put_ad_list.size());
				params.setMargins(pading, 0, 0, 0);
				groupPoint.addView(radBtn, params);
			}
		}
		// With count 0, getChildAt returns null and the instanceof test skips the check.
		View v = groupPoint.getChildAt(0);
		if (v instanceof RadioButton) {
			((RadioButton) v).setChecked(true);
		}
	}
/**
 * Carousel adapter backed by ad_list, with a page count taken from the static size; each page
 * inflates a new avdert_item view and loads its image URL through the shared ImageLoader.
 */
private class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// size and ad_list must agree, because instantiateItem indexes ad_list by position up
			// to size - 1.
			return size;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		/**
		 * Returning null means no page state is saved; the carousel rebuilds from ad_list after
		 * any restore.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Inflated without a parent, so the view is attached only by the addView below and
			// removed in destroyItem.
			View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.avdert_item, null);
			ImageView iv = (ImageView) convertView.findViewById(R.id.image);
			GetAdvertsResponseModel vo = ad_list.get(position);

			mImageLoader.displayImage(vo.getImgurl(), iv,getListOptions());
			((ViewPager) container).addView(convertView);
			return convertView;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		
	}
	 /**
	  * Builds a new options object on each call; an empty or failing image URL falls back to the
	  * launcher icon, and the image is cached both in memory and on disc.
	  */
	 public DisplayImageOptions getListOptions() {
		 DisplayImageOptions options = new DisplayImageOptions.Builder()
         .showImageForEmptyUri(R.drawable.ic_launcher)
         .showImageOnFail(R.drawable.ic_launcher)
         .cacheInMemory(true)
         .cacheOnDisc(true)
         .considerExifParams(true)
         .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
         .bitmapConfig(Bitmap.Config.RGB_565)
         .considerExifParams(true) 
         .resetViewBeforeLoading(true)
         .displayer(new FadeInBitmapDisplayer(100))
         .build();
	        return options;
	 }
	 /**
	  * Keeps the carousel dots in step with the visible advert and posts message 2 to
	  * AutoPlayHandler on every page event.
	  */
	 private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		    private int oldPosition = 0;
			@Override
			public void onPageSelected(int position) {
				oldPosition = position;
				// Taking the position modulo size keeps the dot index within the number of dots
				// addPointView created.
				View child = groupPoint.getChildAt(position % size);
				if (child instanceof RadioButton) {
					((RadioButton) child).setChecked(true);
				}
				autoPlayHandler.sendEmptyMessage(2);
			}
			@Override
			public void onPageScrollStateChanged(int state) {								
								autoPlayHandler.sendEmptyMessage(2);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
								autoPlayHandler.sendEmptyMessage(2);
			}
	   }
	 //以下滑动ViewPagerPoint
	 public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			/**
			 * Highlights the one dot image matching the selected input page and resets the other
			 * five; positions outside 0 to 5 change nothing.
			 */
			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
				case 0:
					mPage1.setImageDrawable(getResources().getDrawable(R.drawable.point_check));
					mPage2.setImageDrawable(getResources().getDrawable(R.drawable.point));
					mPage3.setImageDrawable(getResources().getDrawable(R.drawable.point));
					mPage4.setImageDrawable(getResources().getDrawable(R.drawable.point));
					mPage5.setImageDrawable(getResources().getDrawable(R.drawable.point));
					mPage6.setImageDrawable(getResources().getDrawable(R.drawable.point));
					break;
				case 1:
					mPage1.setImageDrawable(getResources().getDrawable(R.drawable.point));
					mPage2.setImageDrawable(getResources().getDrawable(R.drawable.point_check));
					mPage3.setImageDrawable(getResources().getDrawable(R.drawable.point));
					mPage4.setImageDrawable(getResources().getDrawable(R.drawable.point));
					mPage5.setImageDrawable(getResources().getDrawable(R.drawable.point));
					mPage6.setImageDrawable(getResources().getDrawable(R.drawable.point));
					break;
				case 2:
					mPage1.setImageDrawable(getResources().getDrawable(R.drawable.point));
					mPage2.setImageDrawable(getResources().getDrawable(R.drawable.point));
					mPage3.setImageDrawable(getResources().getDrawable(R.drawable.point_check));
					mPage4.setImageDrawable(getResources().getDrawable(R.drawable.point));
					mPage5.setImageDrawable(getResources().getDrawable(R.drawable.point));
					mPage6.setImageDrawable(getResources().getDrawable(R.drawable.point));
					break;
				case 3:
					mPage1.setImageDrawable(getResources().getDrawable(R.drawable.point));
					mPage2.setImageDrawable(getResources().getDrawable(R.drawable.point));
					mPage3.setImageDrawable(getResources().getDrawable(R.drawable.point));
					mPage4.setImageDrawable(getResources().getDrawable(R.drawable.point_check));
					mPage5.setImageDrawable(getResources().getDrawable(R.drawable.point));
					mPage6.setImageDrawable(getResources().getDrawable(R.drawable.point));
					break;
				case 4:
					mPage1.setImageDrawable(getResources().getDrawable(R.drawable.point));
					mPage2.setImageDrawable(getResources().getDrawable(R.drawable.point));
					mPage3.setImageDrawable(getResources().getDrawable(R.drawable.point));
					mPage4.setImageDrawable(getResources().getDrawable(R.drawable.point));
					mPage5.setImageDrawable(getResources().getDrawable(R.drawable.point_check));
					mPage6.setImageDrawable(getResources().getDrawable(R.drawable.point));
					break;
				case 5:
					mPage1.setImageDrawable(getResources().getDrawable(R.drawable.point));
					mPage2.setImageDrawable(getResources().getDrawable(R.drawable.point));
					mPage3.setImageDrawable(getResources().getDrawable(R.drawable.point));
					mPage4.setImageDrawable(getResources().getDrawable(R.drawable.point));
					mPage5.setImageDrawable(getResources().getDrawable(R.drawable.point));
					mPage6.setImageDrawable(getResources().getDrawable(R.drawable.point_check));
					break;
				default:
					break;
				}
				// Records the page on display; it starts at 0 to match the pager's first page.
				currIndex = arg0;
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
	    }
		
	 /** ViewPager当前的编号 */
	    private int currIndex = 0;// 默认从第一页开始
	   
	/**
	 * Each field click opens DailyCheckActivity with the getlist entry at the same index used for
	 * display, plus the tv_date text; the other ids open their screens with just the date.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tizhong:
			Intent tizhongIntent=new Intent(getActivity(), DailyCheckActivity.class);
			Bundle mBundle=new Bundle();
			// Requires that check data has loaded, because getlist is filled only by a check reply
			// with result "0" and starts out empty.
			mBundle.putSerializable("model",getlist.get(0));
			tizhongIntent.putExtras(mBundle);
			tizhongIntent.putExtra("date", tv_date.getText().toString());
			startActivity(tizhongIntent);
			break;
		case R.id.yaowei:
			Intent yaoweiIntent=new Intent(getActivity(), DailyCheckActivity.class);
			Bundle mBundle1=new Bundle();
			mBundle1.putSerializable("model",getlist.get(1));
			yaoweiIntent.putExtras(mBundle1);
			yaoweiIntent.putExtra("date", tv_date.getText().toString());
			startActivity(yaoweiIntent);
			break;
		case R.id.gaoya:
			Intent gaoyaIntent=new Intent(getActivity(), DailyCheckActivity.class);
			Bundle mBundle2=new Bundle();
			mBundle2.putSerializable("model",getlist.get(2));
			gaoyaIntent.putExtras(mBundle2);
			gaoyaIntent.putExtra("date", tv_date.getText().toString());
			startActivity(gaoyaIntent);
			break;
		case R.id.diya:
			Intent diyaIntent=new Intent(getActivity(), DailyCheckActivity.class);
			Bundle mBundle3=new Bundle();
			mBundle3.putSerializable("model",getlist.get(3));
			diyaIntent.putExtras(mBundle3);
			diyaIntent.putExtra("date", tv_date.getText().toString());
			startActivity(diyaIntent);
			break;
		case R.id.zaocanqian:
			Intent zaocanqianIntent=new Intent(getActivity(), DailyCheckActivity.class);
			Bundle mBundle4=new Bundle();
			mBundle4.putSerializable("model",getlist.get(4));
			zaocanqianIntent.putExtras(mBundle4);
			zaocanqianIntent.putExtra("date", tv_date.getText().toString());
			startActivity(zaocanqianIntent);
			break;
		case R.id.zaocanhou:
			Intent zaocanhouIntent=new Intent(getActivity(), DailyCheckActivity.class);
			Bundle mBundle5=new Bundle();
			mBundle5.putSerializable("model",getlist.get(5));
			zaocanhouIntent.putExtras(mBundle5);
			zaocanhouIntent.putExtra("date", tv_date.getText().toString());
			startActivity(zaocanhouIntent);
			break;
		case R.id.wucanqian:
			Intent wucanqianIntent=new Intent(getActivity(), DailyCheckActivity.class);
			Bundle mBundle6=new Bundle();
			mBundle6.putSerializable("model",getlist.get(6));
			wucanqianIntent.putExtras(mBundle6);
			wucanqianIntent.putExtra("date", tv_date.getText().toString());
			startActivity(wucanqianIntent);
			break;
		case R.id.wucanhou:
			Intent wucanhouIntent=new Intent(getActivity(), DailyCheckActivity.class);
			Bundle mBundle7=new Bundle();
			mBundle7.putSerializable("model",getlist.get(7));
			wucanhouIntent.putExtras(mBundle7);
			wucanhouIntent.putExtra("date", tv_date.getText().toString());
			startActivity(wucanhouIntent);
			break;
		case R.id.wancanqian:
			Intent wancanqianIntent=new Intent(getActivity(), DailyCheckActivity.class);
			Bundle mBundle8=new Bundle();
			mBundle8.putSerializable("model",getlist.get(8));
			wancanqianIntent.putExtras(mBundle8);
			wancanqianIntent.putExtra("date", tv_date.getText().toString());
			startActivity(wancanqianIntent);
			break;
		case R.id.wancanhou:
			Intent wancanhouIntent=new Intent(getActivity(), DailyCheckActivity.class);
			Bundle mBundle9=new Bundle();
			mBundle9.putSerializable("model",getlist.get(9));
			wancanhouIntent.putExtras(mBundle9);
			wancanhouIntent.putExtra("date", tv_date.getText().toString());
			startActivity(wancanhouIntent);
			break;
		case R.id.shuiqian:
			Intent shuiqianIntent=new Intent(getActivity(), DailyCheckActivity.class);
			Bundle mBundle10=new Bundle();
			mBundle10.putSerializable("model",getlist.get(10));
			shuiqianIntent.putExtras(mBundle10);
			shuiqianIntent.putExtra("date", tv_date.getText().toString());
			startActivity(shuiqianIntent);
			break;
		// Resets the stored date and tv_date to today, hides the button again and reloads the
		// check data for today.
		case R.id.iv_today:
			String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			year = Integer.parseInt(currentDate.split("-")[0]);  
			month = Integer.parseInt(currentDate.split("-")[1]);  
			day = Integer.parseInt(currentDate.split("-")[2]);  
			tv_date.setText(new StringBuilder().append(year).append("-").append(month).append("-").append(day));
			lw.showDialog("载入中...");
			try {
				iv_today.setVisibility(View.GONE);
				GetCheck();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.tv_date:
			// The calendar is built once, from the year and month current at the first tap; later
			// taps reuse that instance.
			if(calendarView == null){
				calendarView=new CustomCalendarView(getActivity(), year, month, this);
			}
			calendarView.show();
			break;
		case R.id.tv_all_records:
			Intent allRecordsIntent=new Intent(getActivity(), DailyCheckImageActivity.class);
			Bundle mBundle11=new Bundle();
			// Passes the whole list as one extra, relying on the list returned by Gson being
			// Serializable.
			mBundle11.putSerializable("model",(Serializable)getlist);
			allRecordsIntent.putExtras(mBundle11);
			allRecordsIntent.putExtra("date", tv_date.getText().toString());
			startActivity(allRecordsIntent);
			break;
		case R.id.sport:
			Intent sportIntent=new Intent(getActivity(), SportActivity.class);
			sportIntent.putExtra("date", tv_date.getText().toString());
			startActivity(sportIntent);
			break;
		case R.id.yinshi:
			Intent yinshi=new Intent(getActivity(), FoodActivity.class);
			yinshi.putExtra("date", tv_date.getText().toString());
			startActivity(yinshi);
			break;
		case R.id.yongyao:
			Intent yongyao=new Intent(getActivity(), DrugActivity.class);
			yongyao.putExtra("date", tv_date.getText().toString());
			startActivity(yongyao);
			break;
		case R.id.cemera:
			Intent pz=new Intent(getActivity(), AllPicture.class);
			pz.putExtra("date", tv_date.getText().toString());
			startActivity(pz);
			break;
		default:
			break;
		}
	}
	/**
	 * Called by CustomCalendarView when a day is picked; it stores the date, updates tv_date,
	 * shows the today button only for a date other than today, and reloads the check data.
	 */
	@Override
	public void onDate(int year, int month, int day) {
		this.year=year;
		this.month=month;
		this.day=day;
		tv_date.setText(new StringBuilder().append(year).append("-").append(month).append("-").append(day));
		// Both sides are built with the same unpadded format, so picking today gives equal strings
		// and hides the button.
		if(todayDate.equals(new StringBuilder().append(year).append("-").append(month).append("-").append(day).toString())){
			iv_today.setVisibility(View.GONE);
		}else{
			iv_today.setVisibility(View.VISIBLE);
		}
		try {
			lw.showDialog("载入中...");
			GetCheck();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 /**
	  * Receives edits made on other screens: the sent model replaces num and des in every getlist
	  * entry with the same id, then all eleven fields are redrawn from getlist.
	  */
	 private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
         @Override  
         public void onReceive(Context context, Intent intent) {  
             String action = intent.getAction();  
             if(action.equals("action.dailycheck")) { 
            	 // The intent must carry a "model" extra of type GetAllDayCheckInfoResponseModel
            	 // whose id is not null.
            	 GetAllDayCheckInfoResponseModel gtrm=(GetAllDayCheckInfoResponseModel) intent.getExtras().getSerializable("model");
            	 // Matching is by id rather than position; an id not found in getlist changes no
            	 // data, but the fields are still redrawn.
            	 for(int i=0;i<getlist.size();i++){
            		 if(getlist.get(i).getId().equals(gtrm.getId())){
            			 getlist.get(i).setNum(gtrm.getNum());
            			 getlist.get(i).setDes(gtrm.getDes());
            		 }
            	 }
            	// Uses the same eleven-entry index mapping and styling as message 1 in
            	// handleMessage, so getlist must already hold the loaded day's data.
            	if(!Utils.isEmpty(getlist.get(0).getNum())){
					tizhong.setBackgroundResource(R.drawable.bg_add_blood_sugar_has_value);
					tizhong.setText(getlist.get(0).getNum());
				}else{
					tizhong.setBackgroundResource(R.drawable.selector_add);
					tizhong.setText("");
				}
				if(!Utils.isEmpty(getlist.get(1).getNum())){
					yaowei.setBackgroundResource(R.drawable.bg_add_blood_sugar_has_value);
					yaowei.setText(getlist.get(1).getNum());
				}else{
					yaowei.setBackgroundResource(R.drawable.selector_add);
					yaowei.setText("");
				}
				if(!Utils.isEmpty(getlist.get(2).getNum())){
					gaoya.setBackgroundResource(R.drawable.bg_add_blood_sugar_has_value);
					gaoya.setText(getlist.get(2).getNum());
				}else{
					gaoya.setBackgroundResource(R.drawable.selector_add);
					gaoya.setText("");
				}
				if(!Utils.isEmpty(getlist.get(3).getNum())){
					diya.setBackgroundResource(R.drawable.bg_add_blood_sugar_has_value);
					diya.setText(getlist.get(3).getNum());
				}else{
					diya.setBackgroundResource(R.drawable.selector_add);
					diya.setText("");
				}
				if(!Utils.isEmpty(getlist.get(4).getNum())){
					zaocanqian.setBackgroundResource(R.drawable.bg_add_blood_sugar_has_value);
					zaocanqian.setText(getlist.get(4).getNum());
				}else{
					zaocanqian.setBackgroundResource(R.drawable.selector_add);
					zaocanqian.setText("");
				}
				if(!Utils.isEmpty(getlist.get(5).getNum())){
					zaocanhou.setBackgroundResource(R.drawable.bg_add_blood_sugar_has_value);
					zaocanhou.setText(getlist.get(5).getNum());
				}else{
					zaocanhou.setBackgroundResource(R.drawable.selector_add);
					zaocanhou.setText("");
				}
				if(!Utils.isEmpty(getlist.get(6).getNum())){
					wucanqian.setBackgroundResource(R.drawable.bg_add_blood_sugar_has_value);
					wucanqian.setText(getlist.get(6).getNum());
				}else{
					wucanqian.setBackgroundResource(R.drawable.selector_add);
					wucanqian.setText("");
				}
				if(!Utils.isEmpty(getlist.get(7).getNum())){
					wucanhou.setBackgroundResource(R.drawable.bg_add_blood_sugar_has_value);
					wucanhou.setText(getlist.get(7).getNum());
				}else{
					wucanhou.setBackgroundResource(R.drawable.selector_add);
					wucanhou.setText("");
				}
				if(!Utils.isEmpty(getlist.get(8).getNum())){
					wancanqian.setBackgroundResource(R.drawable.bg_add_blood_sugar_has_value);
					wancanqian.setText(getlist.get(8).getNum());
				}else{
					wancanqian.setBackgroundResource(R.drawable.selector_add);
					wancanqian.setText("");
				}
				if(!Utils.isEmpty(getlist.get(9).getNum())){
					wancanhou.setBackgroundResource(R.drawable.bg_add_blood_sugar_has_value);
					wancanhou.setText(getlist.get(9).getNum());
				}else{
					wancanhou.setBackgroundResource(R.drawable.selector_add);
					wancanhou.setText("");
				}
				if(!Utils.isEmpty(getlist.get(10).getNum())){
					shuiqian.setBackgroundResource(R.drawable.bg_add_blood_sugar_has_value);
					shuiqian.setText(getlist.get(10).getNum());
				}else{
					shuiqian.setBackgroundResource(R.drawable.selector_add);
					shuiqian.setText("");
				}
             }  
         }  
     };
     @Override
     public void onDestroy() {
    	 super.onDestroy();
    	 // Unregisters with the activity context that registered the receiver in onCreateView.
    	 getActivity().unregisterReceiver(mRefreshBroadcastReceiver);
     }
}
