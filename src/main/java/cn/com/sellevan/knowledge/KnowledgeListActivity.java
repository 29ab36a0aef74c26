/*
 * Shows the articles of one type, received in the launching intent under "model", as a
 * pull-to-refresh list that pages by cursor. On creation, cached articles are read from the local
 * database and handed to the handler as message 2, which shows them and, when the network is up,
 * requests the first page. GetList posts the request and routes each decrypted reply to the
 * handler, where message 0 rebuilds the list and stores it locally and message 1 appends a further
 * page. The page counter lets the failure callback tell a first-page request from a load-more and
 * undo the increment. Tapping an article opens either its detail screen or a nested directory
 * list.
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
import cn.com.sellevan.adapter.GetArticlesAdapter;
import cn.com.sellevan.aes.AES;
import cn.com.sellevan.common.XListView;
import cn.com.sellevan.db.ParamDAO;
import cn.com.sellevan.http.AjaxCallBack;
import cn.com.sellevan.http.AjaxParams;
import cn.com.sellevan.model.Constants;
import cn.com.sellevan.model.SUser;
import cn.com.sellevan.request.model.GetArticlesRequestModel;
import cn.com.sellevan.response.model.GetArticleTypesResponseModel;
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

public class KnowledgeListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener ,XListView.IXListViewListener{

	private LinearLayout load_layout;
	private LinearLayout load_layout_fail;
	private TextView txt_neterr;
	private ImageView fail_btn;
	private XListView mListview;
	private ParamDAO pd = new ParamDAO();
	private Button title_left_btn;
	private TextView title_textview;
	/**
	 * Holds only the most recent batch: cached rows at start, then the page just parsed. put_list
	 * accumulates every row the adapter shows and is the source for cursors and item clicks.
	 */
	private List<GetArticlesResponseModel> list;
	private List<GetArticlesResponseModel> put_list;
	private GetArticleTypesResponseModel gtrm;
	private GetArticlesAdapter adapter;
	/**
	 * Stays 1 while only the first page is loaded. onLoadMore raises it before each request and
	 * onFailure lowers it again when that request fails, so a value above 1 marks a failing
	 * load-more.
	 */
	private int page = 1;

	/**
	 * Built on the UI thread, so the message that getLocal sends during onCreate is queued and
	 * handled only after onCreate returns.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				mListview.stopRefresh();
				// Both lists are emptied before parsing, so a refresh that returns an error reply
				// leaves them empty while the failure view is shown.
				list.clear();
				put_list.clear();
				String jsonText = (String) msg.obj;
				try {
					JSONObject jsonObject;
					jsonObject = new JSONObject(jsonText);
					String home_result = jsonObject.getString("result");
					Type type = new TypeToken<List<GetArticlesResponseModel>>() {
					}.getType();
					if (home_result.equals("0")) {
						String dataString = jsonObject.getString("data");
						list = gson.fromJson(dataString, type);
						put_list.addAll(list);

						adapter.setData(put_list);

						// Only a first-page reply is handed to insertLocalArticlesDB; appended
						// pages never reach the database.
						pd.openDatabase(KnowledgeListActivity.this);
						pd.insertLocalArticlesDB(put_list);
						pd.closeDatabase();
						// A short page means nothing further remains. With a page size of 10, a
						// reply of 7 rows disables load-more, while exactly 10 rows keeps it on.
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
				// list is reset here so that on an error reply it stays empty and the size check
				// below disables load-more. Rows already in put_list stay on screen.
				list.clear();
				String jsonText1 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(jsonText1);
					String home_result = jsonObject.getString("result");
					Type type = new TypeToken<List<GetArticlesResponseModel>>() {
					}.getType();
					if (home_result.equals("0")) {
						String dataString = jsonObject.getString("data");
						list = gson.fromJson(dataString, type);
						put_list.addAll(list);
						adapter.setData(put_list);
					} else {
						String home_msg = jsonObject.getString("msg");
						ShowToast.showMsg(KnowledgeListActivity.this, home_msg);
					}
					// Example: an error reply leaves list at 0 rows, below any positive page size,
					// so pull-up loading is switched off.
					if (SUser.page_size > list.size()) {
						mListview.setPullLoadEnable(false);
					} else {
						mListview.setPullLoadEnable(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			// Runs once at start, with the cached rows already in list.
			case 2:
				try {
					put_list.clear();
					if (list.size() > 0) {
						put_list.addAll(list);
						adapter.setData(put_list);
						if (Utils.checkNetWork(KnowledgeListActivity.this)) {
							load_layout.setVisibility(View.GONE);
							mListview.setVisibility(View.VISIBLE);
							GetList("0");
						} else {
							mListview.stopRefresh();
							mListview.stopLoadMore();
							mListview.setPullLoadEnable(false);
							adapter.setData(list);
							load_layout.setVisibility(View.GONE);
							mListview.setVisibility(View.VISIBLE);
						}
					} else {
						if (Utils.checkNetWork(KnowledgeListActivity.this)) {
							GetList("0");
						} else {
							mListview.stopRefresh();
							mListview.stopLoadMore();
							load_layout.setVisibility(View.GONE);
							mListview.setVisibility(View.GONE);
							load_layout_fail.setVisibility(View.VISIBLE);
							txt_neterr.setText("网络异常，请检查您的网络" + "  "
									+ "点击上方按钮重新加载");
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.knowledge_store_list);
		// The model's id is sent as the article type in every request, and its name becomes the
		// screen title.
		gtrm = (GetArticleTypesResponseModel) getIntent().getExtras()
				.getSerializable("model");
		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(this);
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText(gtrm.getName());

		load_layout = (LinearLayout) findViewById(R.id.view_loading);
		load_layout_fail = (LinearLayout) findViewById(R.id.view_load_fail);
		txt_neterr = (TextView) findViewById(R.id.txt_neterr);
		fail_btn = (ImageView) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);

		mListview = (XListView) findViewById(R.id.main_lv_list);
		mListview.setOnItemClickListener(this);
		this.adapter = new GetArticlesAdapter(KnowledgeListActivity.this);
		mListview.setVisibility(View.GONE);
		mListview.setAdapter(adapter);
		mListview.setPullLoadEnable(true);
		mListview.setXListViewListener(this);

		// Both lists must exist before getLocal runs, because message 2 reads list and fills
		// put_list.
		list = new ArrayList<GetArticlesResponseModel>();
		put_list = new ArrayList<GetArticlesResponseModel>();

		try {
			getLocal();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onRefresh() {
		// Reset before the request; the "0" cursor sends the reply to message 0, which replaces the
		// list instead of appending.
		page = 1;
		try {
			GetList("0");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadMore() {
		try {
			if (Utils.checkNetWork(KnowledgeListActivity.this)) {
				// The cursor is the id of the last row shown, so the next page continues after it.
				// page is raised first so that onFailure can roll it back.
				page++;
				GetList(put_list.get(put_list.size() - 1).getId());
			} else {
				mListview.stopLoadMore();
				ShowToast.showMsg(KnowledgeListActivity.this, "网络异常，请检查您的网络");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 文章列表
	private void GetList(final String id) throws Exception {
		AjaxParams params = new AjaxParams();
		GetArticlesRequestModel trm = new GetArticlesRequestModel();
		trm.setAction(Constants.getArticles);
		trm.setType(gtrm.getId());
		trm.setS(id);
		// Each request asks for SUser.page_size rows, the same size the handler compares against
		// to decide whether more rows remain.
		trm.setN(SUser.page_size);
		// The request model is serialized to JSON, passed through AES.encrypt and sent as the
		// single para field.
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
						// The cursor sent decides how the reply is used: "0" replaces the list
						// (message 0), any other appends to it (message 1).
						if (id.equals("0")) {
							msg.what = 0;
						} else {
							msg.what = 1;
						}
						// A reply that cannot be decrypted is routed to onFailure with error
						// number 0 and never reaches the handler.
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
						// A page of 1 means a first-page request failed. If a list is already
						// visible it stays and only a toast appears; otherwise the retry view
						// replaces the loading view.
						if (page == 1) {
							if (mListview.getVisibility() == View.VISIBLE) {
								mListview.stopFailRefresh();
								ShowToast.showMsg(KnowledgeListActivity.this,
										"网络异常，请检查您的网络");
							} else {
								load_layout.setVisibility(View.GONE);
								mListview.setVisibility(View.GONE);
								mListview.stopFailRefresh();
								load_layout_fail.setVisibility(View.VISIBLE);
								txt_neterr.setText("网络异常，请检查您的网络" + "  "
										+ "点击上方按钮重新加载");
							}

						} else {
							// A failed load-more undoes the increment from onLoadMore, so page
							// again matches the pages actually loaded.
							page--;
							mListview.stopLoadMore();
							ShowToast.showMsg(KnowledgeListActivity.this,
									"网络异常，请检查您的网络");
						}
					}
				});
	}

	private void getLocal() throws Exception {
		pd.openDatabase(this);
		list = pd.getLocalArticle();
		pd.closeDatabase();
		// The cached rows travel in the list field itself; message 2 never reads msg.obj.
		Message msg = new Message();
		msg.what = 2;
		msg.obj = list;
		handle.sendMessage(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		// Retry: shows the loading view and hides the others while the first page is requested
		// again.
		case R.id.fail_btn:
			try {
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
		// The click position is one ahead of put_list, so position 1 reads put_list.get(0).
		GetArticlesResponseModel gtrm = put_list.get(position - 1);
		// Flag "0" marks a single article: its fields are copied into a directory model for
		// KnowledgeDetail. Any other flag passes the row itself to KnowledgeDirListActivity.
		if (gtrm.getFlag().equals("0")) {
			GetArticlesDirResponseModel gdrm = new GetArticlesDirResponseModel();
			gdrm.setId(gtrm.getId());
			gdrm.setName(gtrm.getTitle());
			gdrm.setContent(gtrm.getContent());
			gdrm.setCreatedate(gtrm.getCreatedate());
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("model", gdrm);
			Intent i = new Intent(KnowledgeListActivity.this,
					KnowledgeDetail.class);
			i.putExtras(mBundle);
			startActivity(i);
		} else {
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("model", gtrm);
			Intent i = new Intent(KnowledgeListActivity.this,
					KnowledgeDirListActivity.class);
			i.putExtras(mBundle);
			startActivity(i);
		}
	}
}
