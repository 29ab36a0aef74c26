/*
 * Shows a pageable list of directory entries for the article passed in the "model" extra, first
 * from a local database cache and then from the server. Each request puts an AES-encrypted JSON
 * request model in one "para" field and posts it. The callback decrypts the reply and hands it to
 * a Handler, whose message code picks the action: replace and cache the rows (0), append a page
 * (1), or show the cached rows (2). Pull-to-refresh, load-more and the retry button all go through
 * GetList. The counter n lets a failure tell a first load from a later page, and tapping a row
 * opens the detail screen.
 */
package cn.com.sellevan.knowledge;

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
import cn.com.sellevan.adapter.GetArticlesDirAdapter;
import cn.com.sellevan.aes.AES;
import cn.com.sellevan.common.XListView;
import cn.com.sellevan.db.ParamDAO;
import cn.com.sellevan.http.AjaxCallBack;
import cn.com.sellevan.http.AjaxParams;
import cn.com.sellevan.model.Constants;
import cn.com.sellevan.model.SUser;
import cn.com.sellevan.request.model.GetArticlesDirRequestModel;
import cn.com.sellevan.response.model.GetArticlesDirResponseModel;
import cn.com.sellevan.response.model.GetArticlesResponseModel;
import cn.com.tanhuzhao.util.ShowToast;
import cn.com.tanhuzhao.util.Utils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 知识仓库资讯列表
 */
public class KnowledgeDirListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private XListView mListview;
	private GetArticlesDirAdapter da;
	/**
	 * list holds the latest batch, from the cache or the last page; put_list collects every row
	 * the adapter shows, and its last entry's id is the cursor for the next page.
	 */
	private List<GetArticlesDirResponseModel> list,put_list;
	private LinearLayout load_layout, load_layout_fail;
	private TextView txt_neterr;
	private ImageView fail_btn;
	private Button title_left_btn;
	private TextView title_textview;
	private GetArticlesResponseModel gtrm;
	private ParamDAO pd=new ParamDAO();
	/**
	 * Counts the pages requested, so 1 means only the first page; onFailure uses it to choose
	 * between the full-screen error and a toast.
	 */
	private int n=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledge_store_list);
		// The extras must hold a serializable GetArticlesResponseModel under "model"; its id
		// scopes every request and its title becomes the screen title.
		gtrm=(GetArticlesResponseModel) getIntent().getExtras().getSerializable("model");
		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(this);
		title_textview=(TextView) findViewById(R.id.title_textview);
		title_textview.setText(gtrm.getTitle());
		load_layout = (LinearLayout) findViewById(R.id.view_loading);
		load_layout_fail = (LinearLayout) findViewById(R.id.view_load_fail);
		txt_neterr = (TextView) findViewById(R.id.txt_neterr);
		fail_btn = (ImageView) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
		mListview = (XListView) findViewById(R.id.main_lv_list);
		mListview.setOnItemClickListener(this);
		da = new GetArticlesDirAdapter(this);
		// Stays hidden behind the loading view until cached or server rows arrive.
		mListview.setVisibility(View.GONE);
		mListview.setAdapter(da);
		mListview.setPullLoadEnable(true);
		mListview.setXListViewListener(this);
		list=new ArrayList<GetArticlesDirResponseModel>();
		put_list=new ArrayList<GetArticlesDirResponseModel>();
		try {
			// getLocal ends by posting message 2, so whether to hit the network is decided in the
			// Handler, not here.
			getLocal();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		// The "0" cursor makes the reply replace all rows instead of appending.
		n = 1;
		try {
			GetList("0");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onLoadMore() {
		try {
			if (Utils.checkNetWork(KnowledgeDirListActivity.this)) {
				n++;
				// The last shown row's id is the cursor: if put_list ends with id "57", "57" is
				// sent, the callback picks what 1, and the reply is appended.
				GetList(put_list.get(put_list.size()-1).getId());
			} else {
				mListview.stopLoadMore();
				ShowToast.showMsg(KnowledgeDirListActivity.this, "网络异常，请检查您的网络");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sends the parent article id, the cursor s and SUser.page_size as the page length; the model
	 * is serialized with gson before encryption.
	 */
	private void GetList(final String id) throws Exception {
		AjaxParams params= new AjaxParams();
		GetArticlesDirRequestModel trm=new GetArticlesDirRequestModel();
		trm.setAction(Constants.getArticlesDir);
		trm.setArticle_id(gtrm.getId());
		trm.setS(id);
		trm.setN(SUser.page_size);
		params.put("para", (AES.encrypt(gson.toJson(trm))));
		wh.post(Constants.getUrl("Article"), params, new AjaxCallBack<String>() {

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
						// The cursor sent decides how the reply is applied: "0" replaces the list
						// (what 0) and any other appends to it (what 1).
						if (id.equals("0")) {
							msg.what = 0;
						} else {
							msg.what = 1;
						}
						try {
							// A reply that fails to decrypt is sent to onFailure, so the counter
							// and views are restored just as for a network error.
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
						// On the first page, if rows are already visible (a refresh over existing
						// data), only a toast is shown; otherwise the fail layout with its retry
						// hint replaces the loading view.
						if (n == 1) {
							if (mListview.getVisibility() == View.VISIBLE) {
								mListview.stopFailRefresh();
								ShowToast.showMsg(KnowledgeDirListActivity.this,
										"网络异常，请检查您的网络");
							} else {
								load_layout.setVisibility(View.GONE);
								mListview.setVisibility(View.GONE);
								mListview.stopFailRefresh();
								load_layout_fail.setVisibility(View.VISIBLE);
								txt_neterr.setText("网络异常，请检查您的网络  点击上方按钮重新加载");
							}
						} else {
							// Reverts the increment made in onLoadMore, so a retried load-more
							// asks for the same page count.
							n--;
							mListview.stopLoadMore();
							ShowToast.showMsg(KnowledgeDirListActivity.this,
									"网络异常，请检查您的网络");
						}
						
					}

				});
	}
	/**
	 * Created while the activity is constructed, so messages are handled on that thread's looper
	 * and the UI updates in handleMessage run there.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mListview.stopRefresh();
				list.clear();
				put_list.clear();
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					String result = jsonObject.getString("result");
					Type type = new TypeToken<List<GetArticlesDirResponseModel>>() {
					}.getType();
					// "0" means success, "1" shows the server's msg, and any other result adds the
					// network-error text to msg.
					if (result.equals("0")) {
						String data = jsonObject.getString("data");
						list = gson.fromJson(data, type);
						put_list.addAll(list);
						da.setData(put_list);
						pd.openDatabase(KnowledgeDirListActivity.this);
						// Only replace-mode replies reach this write, so the cache reflects the
						// first page; appended pages are not stored.
						pd.insertLocalArticlesDirDB(put_list);
						pd.closeDatabase();
						// A short page means no more data: with page_size 10 and 7 rows returned,
						// 10 > 7 turns pull-up loading off.
						if (SUser.page_size > list.size()) {
							mListview.setPullLoadEnable(false);
						} else {
							mListview.setPullLoadEnable(true);
						}
						mListview.setVisibility(View.VISIBLE);
						load_layout.setVisibility(View.GONE);
					} else if (result.equals("1")) {
						String msgCont = jsonObject.getString("msg");
						load_layout.setVisibility(View.GONE);
						mListview.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						txt_neterr.setText(msgCont + "  点击上方按钮重新加载");
					} else {
						String msgCont = jsonObject.getString("msg");
						load_layout.setVisibility(View.GONE);
						mListview.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						txt_neterr
								.setText(msgCont + "  " + "网络异常，请检查您的网络"
										+ "  点击上方按钮重新加载");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				mListview.stopLoadMore();
				// Cleared before parsing, so a reply whose result is not "0" leaves list empty and
				// the size check below turns load-more off.
				list.clear();
				String json1 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json1);
					String result = jsonObject.getString("result");
					Type type = new TypeToken<List<GetArticlesDirResponseModel>>() {
					}.getType();
					if (result.equals("0")) {
						String data = jsonObject.getString("data");
						list = gson.fromJson(data, type);
						put_list.addAll(list);
						da.setData(put_list);
					} else {
						String msgCont = jsonObject.getString("msg");
						ShowToast.showMsg(KnowledgeDirListActivity.this,
								msgCont);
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
			// Cached rows, if any, are shown at once and a first page is still fetched when
			// online; offline with a cache, the rows are shown without load-more; offline with no
			// cache, the fail layout appears.
			case 2:
				try {
					put_list.clear();
					if(list.size()>0){
						put_list.addAll(list);
						da.setData(put_list);
						if (Utils.checkNetWork(KnowledgeDirListActivity.this)) {
							load_layout.setVisibility(View.GONE);
							mListview.setVisibility(View.VISIBLE);
							GetList("0");
						} else {
							mListview.stopRefresh();
							mListview.stopLoadMore();
							mListview.setPullLoadEnable(false);
							da.setData(list);
							load_layout.setVisibility(View.GONE);
							mListview.setVisibility(View.VISIBLE);
						}
					}else{
						if (Utils.checkNetWork(KnowledgeDirListActivity.this)) {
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
			}
		}
	};
	/**
	 * Fills the list field from the database; the Handler reads that field, not msg.obj.
	 */
	private void getLocal() throws Exception {
		pd.openDatabase(this);
		list = pd.getLocalArticleDir();
		pd.closeDatabase();
		Message msg = new Message();
		msg.what = 2;
		msg.obj = list;
		handle.sendMessage(msg);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		case R.id.fail_btn:
			try {
				// Retry goes back to the loading view and asks for the first page again, so the
				// reply replaces the list.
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
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The clicked position minus one indexes put_list, and the chosen entry is passed to
		// KnowledgeDetail under the same "model" key this screen reads.
		GetArticlesDirResponseModel gtrm=put_list.get(arg2-1);
		Bundle mBundle=new Bundle();
		mBundle.putSerializable("model", gtrm);
		Intent intent=new Intent(KnowledgeDirListActivity.this,KnowledgeDetail.class);
		intent.putExtras(mBundle);
		startActivity(intent);
	}
}
