/*
 * Lists the food library entries read from the local food database and, on a tap, opens
 * FoodLibraryList for that entry's id. It passes on the type and date it was started with. The
 * static flb reference lets FoodDetailAdd close this screen after a record is saved.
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
import cn.com.sellevan.adapter.FoodLibraryAdapter;
import cn.com.sellevan.db.ParamDAO;
import cn.com.sellevan.response.model.FoodLibraryResponseModel;

import java.util.List;

/**
 * 食物库
 */
public class FoodLibrary extends BaseActivity implements OnItemClickListener {

	/**
	 * Set to the most recently created instance in onCreate and never cleared here.
	 */
	public static FoodLibrary flb;
	private Button title_left_btn;
	private TextView title_textview;
	private FoodLibraryAdapter foodLibraryAdapter;
	private ListView lv;
	private ParamDAO paramDao = new ParamDAO();
	private List<FoodLibraryResponseModel> list;
	private String date;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_library);
		flb = this;
		type = getIntent().getStringExtra("type");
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
		title_textview.setText("食物库");

		lv = (ListView) findViewById(R.id.main_lv_list);
		lv.setOnItemClickListener(this);
		foodLibraryAdapter = new FoodLibraryAdapter(this);

		lv.setAdapter(foodLibraryAdapter);

		// The database stays open only for this read and is closed before the list reaches the
		// adapter.
		paramDao.openFoodDatabase(FoodLibrary.this);

		list = paramDao.getFoodLibrary();
		paramDao.closeFoodDatabase();
		foodLibraryAdapter.setData(list);

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(FoodLibrary.this,
				FoodLibraryList.class);
		intent.putExtra("type", type);
		intent.putExtra("date", date);
		// arg2, the tapped position, indexes the same list that was given to the adapter.
		intent.putExtra("id", list.get(arg2).getId());
		startActivity(intent);

	}
}
