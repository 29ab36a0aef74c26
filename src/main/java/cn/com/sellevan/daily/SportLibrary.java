/*
 * Lists the sports stored in the local sport database and opens SportDeatil for the one tapped,
 * passing along the day received from SportActivity. The instance is kept in the static sl field
 * so SportDeatil can close this list once a record is saved.
 */
package cn.com.sellevan.daily;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.sellevan.BaseActivity;
import cn.com.sellevan.R;
import cn.com.sellevan.adapter.SportLibraryAdapter;
import cn.com.sellevan.db.ParamDAO;
import cn.com.sellevan.response.model.SportLibraryResponseModel;

import java.util.List;

public class SportLibrary extends BaseActivity implements
		OnItemClickListener{

	private TextView title_textview;
	private Button title_left_btn;
	private ListView listView;

	private SportLibraryAdapter adapter;
	private List<SportLibraryResponseModel> list;
	private ParamDAO paramDao = new ParamDAO();
	private String date, type;
	
	/**
	 * Set to the newest instance in onCreate and not reset anywhere in this class.
	 */
	public static SportLibrary sl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_library);
		
		sl = this;
		
		date = getIntent().getStringExtra("date");

		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText("运动");

		listView = (ListView) findViewById(R.id.main_lv_list);
		listView.setOnItemClickListener(this);

		adapter = new SportLibraryAdapter(this);
		listView.setAdapter(adapter);


		// The database is opened only for this read and closed right after; list is kept because
		// onItemClick reads from it.
		paramDao.openSportDatabase(this);
		list = paramDao.getSportLibrary();
		paramDao.closeSportDatabase();
		adapter.setData(list);

	}

	

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		Intent intent = new Intent(this, SportDeatil.class);
		Bundle bundle = new Bundle();
		// The click position is used as an index into list, the same list given to the adapter.
		bundle.putSerializable("model", list.get(arg2));
		intent.putExtras(bundle);
		intent.putExtra("date", date);
		startActivity(intent);

	}

}
