/*
 * Searches a local food database as the user types, with results limited by the id extra. Each
 * edit runs a fresh query through ParamDAO and switches between the results list, a no-data panel
 * and nothing at all. Picking a result opens a detail screen chosen by the type extra, passes the
 * extras on, and finishes this screen. The back key, the cancel button and a tap on the background
 * all close the search with RESULT_CANCELED and a fade-out.
 */
package cn.com.sellevan.daily;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.sellevan.BaseActivity;
import cn.com.sellevan.R;
import cn.com.sellevan.adapter.FoodLibraryListAdapter;
import cn.com.sellevan.db.ParamDAO;
import cn.com.sellevan.response.model.FoodLibraryListResponseModel;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
	private EditText search_view_input_et;
	private Button search_view_cancle_btn, search_view_no_data_btn,
			search_view_clear_input_content_btn, search_view_to_search_ol_btn;
	private ListView search_view_lv;
	private FoodLibraryListAdapter foodLibraryListAdapter;
	private List<FoodLibraryListResponseModel> list;
	private ParamDAO dao = new ParamDAO();
	private FrameLayout search_view_content_bg_fl, search_view_no_data_fl;
	private LinearLayout search_view_content_ll;
	/**
	 * Filled from the launching Intent: id limits the database search, type picks the detail
	 * screen, and date is passed on only to FoodDetailAdd.
	 */
	private String id, date, type;

	/**
	 * Set in onCreate so other screens can reach the running search screen.
	 */
	public static SearchActivity sa;

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		// Every non-empty text starts a new query, and the database is opened just for that query
		// and closed right after it.
		@Override
		public void afterTextChanged(Editable s) {
			if(!("").equals(s.toString())){
			search_view_content_ll.setVisibility(View.GONE);
			search_view_clear_input_content_btn.setVisibility(View.VISIBLE);
			list = new ArrayList<FoodLibraryListResponseModel>();
			dao.openFoodDatabase(SearchActivity.this);
			// list is replaced by the result, so item clicks index the same list the adapter
			// shows.
			list = dao.getSearchList(id,s.toString());
			dao.closeFoodDatabase();
			
			// An empty result shows the no-data panel and leaves the results panel hidden.
			if(list.size()==0){
				search_view_no_data_fl.setVisibility(View.VISIBLE);
			}else{
				search_view_no_data_fl.setVisibility(View.GONE);
				search_view_content_ll.setVisibility(View.VISIBLE);
				search_view_lv.setAdapter(foodLibraryListAdapter);
				foodLibraryListAdapter.setData(list);
			}
			}else{
				// A cleared input hides the results, the clear button and the no-data panel.
				search_view_content_ll.setVisibility(View.GONE);
				search_view_clear_input_content_btn.setVisibility(View.GONE);
				search_view_no_data_fl.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sa = this;
		setContentView(R.layout.search_view);
		type = getIntent().getStringExtra("type");
		id = getIntent().getStringExtra("id");
		date = getIntent().getStringExtra("date");
		initView();
	}

	private void initView() {
		search_view_input_et = (EditText) findViewById(R.id.search_view_input_et);
		search_view_cancle_btn = (Button) findViewById(R.id.search_view_cancle_tv);
		search_view_clear_input_content_btn = (Button) findViewById(R.id.search_view_clear_input_content_btn);
		search_view_content_bg_fl = (FrameLayout) findViewById(R.id.search_view_content_bg_fl);
		search_view_lv = (ListView) findViewById(R.id.search_view_lv);
		search_view_to_search_ol_btn = (Button) findViewById(R.id.search_view_to_search_ol_btn);
		search_view_content_ll = (LinearLayout) findViewById(R.id.search_view_content_ll);
		search_view_no_data_fl = (FrameLayout) findViewById(R.id.search_view_no_data_fl);
		search_view_no_data_btn = (Button) findViewById(R.id.search_view_no_data_btn);

		search_view_content_bg_fl.getBackground().setAlpha(2450);
		foodLibraryListAdapter = new FoodLibraryListAdapter(SearchActivity.this);
		
		search_view_input_et.addTextChangedListener(mTextWatcher);
		search_view_cancle_btn.setOnClickListener(this);
		search_view_content_bg_fl.setOnClickListener(this);
		search_view_clear_input_content_btn.setOnClickListener(this);
		search_view_no_data_btn.setOnClickListener(this);
		search_view_to_search_ol_btn.setOnClickListener(this);

		search_view_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							final int arg2, long arg3) {

						Log.e("", "arg2 >>> " + arg2);
						// Type "0" opens DailyDetail without the date; any other type opens
						// FoodDetailAdd with it. Both branches finish the search so back does not
						// return to it.
						if (type.equals("0"))// 日记详情
						{
							Intent i = new Intent(SearchActivity.this,
									DailyDetail.class);
							Bundle mBundle = new Bundle();
							mBundle.putSerializable("model", list.get(arg2));
							i.putExtras(mBundle);
							i.putExtra("type", type);
							i.putExtra("id", id);
							startActivity(i);
							finish();
						} else {
							Intent i = new Intent(SearchActivity.this,
									FoodDetailAdd.class);
							Bundle mBundle = new Bundle();
							mBundle.putSerializable("model", list.get(arg2));
							i.putExtras(mBundle);
							i.putExtra("date", date);
							i.putExtra("type", type);
							i.putExtra("id", id);
							startActivity(i);
							finish();
						}
					}
			});
		
		setEditTextSelection(search_view_input_et);
	}

	/**
	 * Moves the cursor to the end of the input's text, and only when that text is Spannable.
	 */
	private void setEditTextSelection(EditText et) {
		CharSequence text = search_view_input_et.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		// Only the first event of a back press closes the screen; repeats from a held key fall
		// through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			Intent mIntent = new Intent();
			setResult(RESULT_CANCELED, mIntent);
			finish();
			overridePendingTransition(R.anim.no_change, R.anim.fade_out);
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			search_view_input_et.setText(data.getStringExtra("new_search_key"));
			setEditTextSelection(search_view_input_et);
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_view_clear_input_content_btn:
			// Clearing the text triggers the watcher's empty branch, which hides every result
			// panel.
			search_view_input_et.setText("");
			break;
		case R.id.search_view_cancle_tv:
			setResult(RESULT_CANCELED);
			finish();
			overridePendingTransition(R.anim.no_change, R.anim.fade_out);
			break;
		// A tap on the background around the search content cancels the search the same way as the
		// cancel button.
		case R.id.search_view_content_bg_fl:
			setResult(RESULT_CANCELED);
			finish();
			overridePendingTransition(R.anim.no_change, R.anim.fade_out);
			break;
		default:
			break;
		}
	}
}
