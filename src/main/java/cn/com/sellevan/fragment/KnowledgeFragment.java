/*
 * Shows a paged list of article types, first from a local database copy and then from the server.
 * onCreateView builds the views and calls getLocal, which reads the cached types and posts message
 * 2 to the handler; that case shows the cached rows and, when the network is up, asks for the
 * first page. GetList posts an AES-encrypted JSON request and hands the decrypted reply to the
 * handler as message 0, which replaces the rows and rewrites the cache, or message 1, which
 * appends them. list holds the latest parsed page, put_list collects every row shown and backs
 * item clicks, and n tells a failure which page it belongs to.
 */
package cn.com.sellevan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.sellevan.R;
import cn.com.sellevan.adapter.GetArticleTypesAdapter;
import cn.com.sellevan.aes.AES;
import cn.com.sellevan.common.XListView;
import cn.com.sellevan.db.ParamDAO;
import cn.com.sellevan.http.AjaxCallBack;
import cn.com.sellevan.http.AjaxParams;
import cn.com.sellevan.http.WiseHttp;
import cn.com.sellevan.knowledge.KnowledgeListActivity;
import cn.com.sellevan.model.Constants;
import cn.com.sellevan.model.SUser;
import cn.com.sellevan.model.UserInfo;
import cn.com.sellevan.request.model.GetArticleTypesrequestModel;
import cn.com.sellevan.response.model.GetArticleTypesResponseModel;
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

/**
 * @category 知识库界面
 * 
 */
public class KnowledgeFragment extends BaseFragment implements
		XListView.IXListViewListener, View.OnClickListener,
		AdapterView.OnItemClickListener {
	private View parentView;
	private XListView mListview;
	private GetArticleTypesAdapter da;

	private TextView title_textview;
	private Button title_left_btn;
	private ImageLoader mImageLoader;
	public UserInfo userInfo;
	public WiseHttp wh;
	public Gson gson;

	private LinearLayout load_layout, load_layout_fail;

	/**
	 * list holds the last parsed page or the cached rows; put_list holds every row given to the
	 * adapter, and onItemClick indexes into it.
	 */
	private List<GetArticleTypesResponseModel> list, put_list;

	private ImageView fail_btn;
	private ParamDAO pd = new ParamDAO();

	private TextView txt_neterr;
	/**
	 * Page counter for the article-type list. 1 means the first page, so a failure is handled as
	 * the first page's; above 1 as an append's. A failed append steps it back.
	 */
	private int n = 1;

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
		parentView = inflater.inflate(R.layout.fragment_knowledge_store,
				container, false);
		mImageLoader = ImageLoader.getInstance();
		title_left_btn = (Button) parentView.findViewById(R.id.title_left_btn);
		title_left_btn.setVisibility(View.GONE);
		title_textview = (TextView) parentView
				.findViewById(R.id.title_textview);
		title_textview.setText("知识库");
		load_layout = (LinearLayout) parentView.findViewById(R.id.view_loading);
		load_layout_fail = (LinearLayout) parentView
				.findViewById(R.id.view_load_fail);
		txt_neterr = (TextView) parentView.findViewById(R.id.txt_neterr);
		fail_btn = (ImageView) parentView.findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);

		mListview = (XListView) parentView.findViewById(R.id.main_lv_list);

		mListview.setOnItemClickListener(this);
		da = new GetArticleTypesAdapter(getActivity());
		mListview.setVisibility(View.GONE);

		mListview.setAdapter(da);
		mListview.setPullLoadEnable(true);
		mListview.setXListViewListener(this);

		list = new ArrayList<GetArticleTypesResponseModel>();
		put_list = new ArrayList<GetArticleTypesResponseModel>();

		try {

			// The cached rows are read before any server request so they can show at once; message
			// 2 then decides whether to fetch.
			getLocal();
		} catch (Exception e) {

			e.printStackTrace();
		}
		return parentView;
	}

	@Override
	public void onRefresh() {
		// Resetting n first makes a failure of this refresh count as a first-page failure.
		n = 1;
		try {
			GetList("0");
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	public void onLoadMore() {
		try {
			if (Utils.checkNetWork(getActivity())) {
				// n is raised before the request so that onFailure treats a failure as an append
				// and can step it back.
				n += 1;
				// The id of the last row already loaded is sent as the cursor for the next page.
				GetList(this.put_list.get(put_list.size() - 1).getId());
			} else {
				mListview.stopLoadMore();
				ShowToast.showMsg(getActivity(), "网络异常，请检查您的网络");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the request from the action, the cursor id and SUser.page_size, turns it into JSON,
	 * and encrypts it as the single "para" field posted to the Article URL; the reply arrives only
	 * through the callback.
	 */
	private void GetList(final String id) throws Exception {
		AjaxParams params = new AjaxParams();
		GetArticleTypesrequestModel trm = new GetArticleTypesrequestModel();
		trm.setAction(Constants.getArticleTypes);
		trm.setS(id);
		trm.setN(SUser.page_size);
		params.put("para", AES.encrypt(gson.toJson(trm)));

		wh.post(Constants.getUrl("Article"), params,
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
						// The cursor sent decides: "0" replaces (message 0), any other appends.
						if (id.equals("0")) {
							msg.what = 0;
						} else {
							msg.what = 1;
						}

						try {
							// A reply that cannot be decrypted goes through onFailure with error
							// number 0, so it gets the same screen as a network error and no
							// message is sent.
							msg.obj = AES.decrypt(t);
						} catch (Exception e) {
							e.printStackTrace();
							onFailure(e, 0, e.getMessage());
							return;
						}

						handle.sendMessage(msg);
					};

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						System.out.println("失败" + strMsg);
						// With n at 1 the failure belongs to a first page: if the list is already
						// showing (for example cached rows), only a toast appears; otherwise the
						// screen switches to the fail layout with its retry button.
						if (n == 1) {
							if (mListview.getVisibility() == View.VISIBLE) {
								mListview.stopFailRefresh();
								ShowToast.showMsg(getActivity(), "网络异常，请检查您的网络");
							} else {
								load_layout.setVisibility(View.GONE);
								mListview.setVisibility(View.GONE);
								mListview.stopFailRefresh();
								load_layout_fail.setVisibility(View.VISIBLE);
								txt_neterr
										.setText("网络异常，请检查您的网络  点击上方按钮重新加载");
							}
						} else {
							// A failed append steps n back so the next attempt counts the same
							// page again.
							n = n - 1;
							mListview.stopLoadMore();
							ShowToast.showMsg(getActivity(), "网络异常，请检查您的网络");
						}
					};

				});
	}

	/**
	 * Reads the cached types with the database opened and closed around the read, then leaves the
	 * view work to the handler as message 2.
	 */
	private void getLocal() throws Exception {
		pd.openDatabase(getActivity());
		list = pd.getLocalArticleTypes();
		pd.closeDatabase();
		Message msg = new Message();
		msg.what = 2;
		msg.obj = list;
		handle.sendMessage(msg);

	}

	/**
	 * All view updates for the three message kinds happen here: 0 is a first page, 1 an appended
	 * page, 2 the cached rows.
	 */
	Handler handle = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mListview.stopRefresh();
				list.clear();
				put_list.clear();
				String str = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(str);
					String home_result = jsonObject.getString("result");
					Type type = new TypeToken<List<GetArticleTypesResponseModel>>() {
					}.getType();
					// Result "0" carries the data array; "1" shows the server's msg on the fail
					// layout; any other result shows msg plus the network text.
					if (home_result.equals("0")) {
						String dataString = jsonObject.getString("data");

						list = gson.fromJson(dataString, type);

						put_list.addAll(list);
						da.setData(put_list);

						// The new first page is written to the local database, which getLocal
						// reads the next time the view is created.
						pd.openDatabase(getActivity());
						pd.insertArticleTypesDB(put_list);
						pd.closeDatabase();

						// A page shorter than SUser.page_size means no more pages: with a page
						// size of 10, seven rows turn load-more off, while ten rows keep it on.
						if (SUser.page_size > list.size()) {
							mListview.setPullLoadEnable(false);
						} else {
							mListview.setPullLoadEnable(true);
						}
						mListview.setVisibility(View.VISIBLE);
						load_layout.setVisibility(View.GONE);
					} else if (home_result.equals("1")) {
						String home_msg = jsonObject.getString("msg");

						load_layout.setVisibility(View.GONE);
						mListview.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						txt_neterr.setText(home_msg + "  点击上方按钮重新加载");

					} else {
						String home_msg = jsonObject.getString("msg");

						load_layout.setVisibility(View.GONE);
						mListview.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						txt_neterr.setText(home_msg + "  " + "网络异常，请检查您的网络"
								+ "  点击上方按钮重新加载");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;

			case 1:
				mListview.stopLoadMore();
				// Clearing list means that when the reply is not a success its size is 0, so with
				// a positive page size the check below turns load-more off.
				list.clear();
				String str1 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(str1);

					String home_result = jsonObject.getString("result");
					Type type = new TypeToken<List<GetArticleTypesResponseModel>>() {
					}.getType();
					if (home_result.equals("0")) {
						String dataString = jsonObject.getString("data");

						list = gson.fromJson(dataString, type);

						// New rows extend put_list, so list positions keep matching the adapter's
						// rows.
						put_list.addAll(list);
						da.setData(put_list);
					} else {

						String home_msg = jsonObject.getString("msg");
						ShowToast.showMsg(getActivity(), home_msg);
					}
					if (SUser.page_size > list.size()) {
						mListview.setPullLoadEnable(false);
					} else {
						mListview.setPullLoadEnable(true);
					}

				} catch (JSONException e) {
					e.printStackTrace();

				}

				break;

			case 2:
				try {
					put_list.clear();
					// Cached rows show at once; when online, a first-page refresh follows,
					// otherwise load-more is turned off and the cached rows stay. With an empty
					// cache it fetches when online and shows the fail layout when offline.
					if (list.size() > 0) {
						put_list.addAll(list);
						da.setData(put_list);
						if (Utils.checkNetWork(getActivity())) {
							load_layout.setVisibility(View.GONE);
							mListview.setVisibility(View.VISIBLE);
							// The list is already visible here, so if this refresh fails,
							// onFailure takes its toast branch and keeps the cached rows on
							// screen.
							GetList("0");
						} else {
							mListview.stopRefresh();
							mListview.stopLoadMore();
							mListview.setPullLoadEnable(false);
							da.setData(list);
							load_layout.setVisibility(View.GONE);
							mListview.setVisibility(View.VISIBLE);
						}
					} else {
						if (Utils.checkNetWork(getActivity())) {
							GetList("0");
						} else {
							mListview.stopRefresh();
							mListview.stopLoadMore();

							load_layout.setVisibility(View.GONE);
							mListview.setVisibility(View.GONE);
							load_layout_fail.setVisibility(View.VISIBLE);
							txt_neterr.setText("网络异常，请检查您的网络  点击上方按钮重新加载");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}

		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.fail_btn:
			try {
				// Retry swaps the fail layout for the loading layout before asking again for the
				// first page.
				load_layout.setVisibility(View.VISIBLE);
				mListview.setVisibility(View.GONE);
				load_layout_fail.setVisibility(View.GONE);

				GetList("0");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position is shifted down by one before indexing put_list, so list position 1 opens the
		// first article type.
		GetArticleTypesResponseModel gtrm = put_list.get(position - 1);
		Intent i = new Intent(getActivity(), KnowledgeListActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("model", gtrm);
		i.putExtras(mBundle);
		startActivity(i);

	}
}
