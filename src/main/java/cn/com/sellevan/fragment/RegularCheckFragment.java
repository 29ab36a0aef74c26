/*
 * Shows one user's scheduled check records for a chosen date as pages in a ViewPager, with a row
 * of radio-button dots under it, fetching the records from the server. Creating the view sets up
 * helpers, registers a receiver for "action.regular", reads today's date and sends the first
 * request. Picking a calendar date, tapping today or tapping retry sends the request again, always
 * using the date text in tv_date. The request body is AES-encrypted JSON and the reply is
 * decrypted, then passed through a Handler that parses it and builds or refreshes the adapter and
 * dots; the receiver later patches single records in the shared list.
 */
package cn.com.sellevan.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import cn.com.sellevan.adapter.RegularCheckAdapter;
import cn.com.sellevan.aes.AES;
import cn.com.sellevan.common.LoadingWindow;
import cn.com.sellevan.http.AjaxCallBack;
import cn.com.sellevan.http.AjaxParams;
import cn.com.sellevan.http.WiseHttp;
import cn.com.sellevan.model.Constants;
import cn.com.sellevan.model.UserInfo;
import cn.com.sellevan.regular.AllRegular;
import cn.com.sellevan.request.model.GetFixCheckRequestModel;
import cn.com.sellevan.response.model.GetFixCheckResponseModel;
import cn.com.sellevan.view.CustomCalendarView;
import cn.com.tanhuzhao.util.Utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegularCheckFragment extends BaseFragment implements
		View.OnClickListener, CustomCalendarView.DateListener {

	private View root;
	public UserInfo userInfo;
	public Gson gson;
	public WiseHttp wh;
	LoadingWindow lw;

	private ViewPager viewPager;
	private RadioGroup radioGroup;
	private TextView iv_today;
	private TextView tv_date;

	/**
	 * Last chosen date; year and month decide where the calendar dialog opens the first time it is
	 * built.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * Today's date in the same unpadded year-month-day form that onDate builds, so the two strings
	 * can be compared directly.
	 */
	private String todayDate;

	private CustomCalendarView calendarView;

	private RegularCheckAdapter adapter;

	public static long date;

	/**
	 * Records for the date in tv_date; replaced on each successful parse and read by initPoint,
	 * the adapter and the broadcast receiver.
	 */
	private List<GetFixCheckResponseModel> list;

	// 加载中界面
	private LinearLayout load_layout;
	private TextView txt_neterr;
	private ImageView fail_btn;
	private LinearLayout load_layout_fail;

	private ImageLoader mImageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		userInfo = new UserInfo(getActivity());
		gson = new Gson();
		wh = new WiseHttp();
		mImageLoader = ImageLoader.getInstance();
		lw = new LoadingWindow(getActivity(), R.style.MyDialog);
		root = inflater.inflate(R.layout.fragment_regular_check, null);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.regular");
		// Paired with the unregister call in onDestroy.
		getActivity().registerReceiver(mRefreshBroadcastReceiver, intentFilter);
		// initView has to run first, because GetList reads the date text that initView sets.
		initView();
		try {
			GetList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return root;
	}

	private void initView() {
		load_layout = (LinearLayout) root.findViewById(R.id.view_loading);
		load_layout_fail = (LinearLayout) root
				.findViewById(R.id.view_load_fail);
		txt_neterr = (TextView) root.findViewById(R.id.txt_neterr);
		fail_btn = (ImageView) root.findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);

		tv_date = (TextView) root.findViewById(R.id.tv_date);
		viewPager = (ViewPager) root.findViewById(R.id.viewPager);
		radioGroup = (RadioGroup) root.findViewById(R.id.radioGroup);
		iv_today = (TextView) root.findViewById(R.id.iv_today);
		iv_today.setOnClickListener(this);
		iv_today.setVisibility(View.GONE);
		root.findViewById(R.id.tv_all_records).setOnClickListener(this);
		tv_date.setOnClickListener(this);

		String currentDate = new SimpleDateFormat("yyyy-MM-dd")
				.format(new Date());

		// Parsing to int drops leading zeros, so a month of 03 and a day of 05 become 3 and 5 and
		// the label carries no padding.
		year = Integer.parseInt(currentDate.split("-")[0]);
		month = Integer.parseInt(currentDate.split("-")[1]);
		day = Integer.parseInt(currentDate.split("-")[2]);
		tv_date.setText(year + "-" + month + "-" + day);
		todayDate = year + "-" + month + "-" + day;

		list = new ArrayList<GetFixCheckResponseModel>();

	}

	/**
	 * Builds a request holding the action, the label's date and the user ID, turns it into JSON
	 * with Gson, encrypts it under "para" and posts it to the FixCheck URL; the result arrives
	 * only through the callback.
	 */
	private void GetList() throws Exception {
		AjaxParams params = new AjaxParams();
		GetFixCheckRequestModel trm = new GetFixCheckRequestModel();
		trm.setAction(Constants.getFixCheck);
		// The label text is the query date, so callers set tv_date before calling.
		trm.setCheckdate(tv_date.getText().toString());
		trm.setUid(userInfo.getID());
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
						try {
							// A reply that fails to decrypt goes to onFailure, so the failure view
							// shows and the handler gets no message.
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
						// Hides both the pager and the loading view so only the retry view with
						// its message stays visible.
						lw.dismiss();
						viewPager.setVisibility(View.GONE);
						load_layout.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						txt_neterr.setText("网络异常，请检查您的网络  点击上方按钮重新加载");
					}
				});
	}

	/**
	 * Only messages with what == 0 are handled; each one carries the decrypted reply string.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The old records are dropped before parsing, so a reply with any result other
				// than "0" leaves the list empty.
				list.clear();
				lw.dismiss();
				String str = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(str);
					String home_result = jsonObject.getString("result");
					String home_msg = null;
					Type type = new TypeToken<List<GetFixCheckResponseModel>>() {
					}.getType();
					// Result "0" carries the data array, "1" shows only the server message, and
					// any other value shows the message plus a network hint.
					if (home_result.equals("0")) {
						String dataString = jsonObject.getString("data");
						list = gson.fromJson(dataString, type);

						// The adapter and page dots are built on the first successful load. Later
						// loads push new data into the existing adapter and rebuild the dots, as
						// the number of pages may differ.
						if (adapter == null) {
							initViewPager();
							initPoint();
						} else {
							adapter.setData(list, tv_date.getText().toString());
							adapter.notifyDataSetChanged();
							radioGroup.removeAllViews();
							initPoint();
						}
						load_layout.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.GONE);
						viewPager.setVisibility(View.VISIBLE);
					} else if (home_result.equals("1")) {
						home_msg = jsonObject.getString("msg");
						viewPager.setVisibility(View.GONE);
						load_layout.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						txt_neterr.setText(home_msg + "  点击上方按钮重新加载");
					} else {
						home_msg = jsonObject.getString("msg");
						viewPager.setVisibility(View.GONE);
						load_layout.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						txt_neterr.setText(home_msg + "  " + "网络异常，请检查您的网络"
								+ "  点击上方按钮重新加载");
					}
				} catch (JSONException e) {
					// A malformed reply is only printed, so the loading and failure views keep
					// their current visibility.
					e.printStackTrace();
				}
				break;
			}
		};
	};

	/**
	 * Creates the adapter from the current list and date; turning a page checks the dot with the
	 * same index, so the dot count must match the page count.
	 */
	private void initViewPager() {
		adapter = new RegularCheckAdapter(getActivity(), list, tv_date
				.getText().toString());
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				((RadioButton) radioGroup.getChildAt(position)).setChecked(true);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void initPoint() {
		int count;
		// Computes the page count as size / 9 rounded up, one dot per page: 20 records give 20 / 9
		// + 1 = 3 dots, 18 give exactly 2, and an empty list gives none.
		if (list.size() % 9 == 0) {
			count = list.size() / 9;
		} else {
			count = list.size() / 9 + 1;
		}
		for (int i = 0; i < count; i++) {
			RadioButton child = new RadioButton(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					Utils.dp2px(getActivity(), 15), Utils.dp2px(getActivity(),
							15));
			child.setLayoutParams(params);
			child.setButtonDrawable(R.drawable.selector_regular_check_point);
			radioGroup.addView(child);
			// The dot of the page the ViewPager shows starts checked.
			if (i == viewPager.getCurrentItem()) {
				child.setChecked(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_date:
			// The dialog is built once, with the year and month current at that moment, and is
			// reused for every later open.
			if (calendarView == null) {
				calendarView = new CustomCalendarView(getActivity(), year,
						month, this);
			}
			calendarView.show();
			break;
		case R.id.tv_all_records:
			Intent intent = new Intent(getActivity(), AllRegular.class);
			// The all-records screen receives the date currently shown on the label.
			intent.putExtra("date", tv_date.getText().toString());
			startActivity(intent);
			break;
		case R.id.iv_today:
			String currentDate = new SimpleDateFormat("yyyy-MM-dd")
					.format(new Date());
			year = Integer.parseInt(currentDate.split("-")[0]);
			month = Integer.parseInt(currentDate.split("-")[1]);
			day = Integer.parseInt(currentDate.split("-")[2]);
			tv_date.setText(year + "-" + month + "-" + day);
			// Only the today path shows the dialog; the retry and calendar paths show the inline
			// loading layout instead.
			lw.showDialog("载入中...");
			try {
				// Hidden because the label now shows today.
				iv_today.setVisibility(View.GONE);
				GetList();
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case R.id.fail_btn:
			try {
				// Swaps the failure view for the loading view before sending the request again.
				load_layout.setVisibility(View.VISIBLE);
				load_layout_fail.setVisibility(View.GONE);
				GetList();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

	}

	@Override
	public void onDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
		tv_date.setText(year + "-" + month + "-" + day);
		load_layout.setVisibility(View.VISIBLE);
		load_layout_fail.setVisibility(View.GONE);
		if (todayDate.equals(year + "-" + month + "-" + day)) {
			iv_today.setVisibility(View.GONE);
		} else {
			iv_today.setVisibility(View.VISIBLE);
		}
		try {
			GetList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the receiver registered in onCreateView.
		getActivity().unregisterReceiver(mRefreshBroadcastReceiver);
	}

	/**
	 * Takes a record sent with "action.regular", copies its num and description into every loaded
	 * record with the same id, then hands the updated list to the adapter so the pages redraw.
	 */
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action.regular")) {
				GetFixCheckResponseModel gtrm = (GetFixCheckResponseModel) intent
						.getExtras().getSerializable("model");
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getId().equals(gtrm.getId())) {
						list.get(i).setNum(gtrm.getNum());
						list.get(i).setDescription(gtrm.getDescription());
					}
				}
				adapter.setData(list, tv_date.getText().toString());
				adapter.notifyDataSetChanged();
			}
		}
	};
}
