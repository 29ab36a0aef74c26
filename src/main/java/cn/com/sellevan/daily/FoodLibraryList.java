/*
 * Shows the food library entries for the id passed in the launching intent, read once from the
 * local food database, under a non-selectable header holding a search box. Tapping the search box
 * builds slide animations, lifts the list and title up, then opens SearchActivity for a result; a
 * cancelled result slides both back down. Tapping a row opens DailyDetail when type is "0" and
 * FoodDetailAdd otherwise, forwarding that row's model.
 */
package cn.com.sellevan.daily;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.sellevan.BaseActivity;
import cn.com.sellevan.R;
import cn.com.sellevan.adapter.FoodLibraryListAdapter;
import cn.com.sellevan.db.ParamDAO;
import cn.com.sellevan.response.model.FoodLibraryListResponseModel;

import java.util.List;

public class FoodLibraryList extends BaseActivity implements AdapterView.OnItemClickListener{

	private Button title_left_btn;
	private TextView title_textview;
	private ListView lv;
	public static FoodLibraryList fll;
	private List<FoodLibraryListResponseModel>list;
	private FoodLibraryListAdapter foodLibraryListAdapter;
	private ParamDAO pd = new ParamDAO();
	/**
	 * All three come from the launching intent and are forwarded to the search and detail screens;
	 * type must be non-null, since onItemClick calls equals on it.
	 */
	private String type,id,date;
	private View contact_view_title,headView;
	private TranslateAnimation mDownTranslateAnimation;
	private TranslateAnimation mUpTranslateAnimation;
	private TranslateAnimation mTitleDownTranslateAnimation;
	private TranslateAnimation mTitleUpTranslateAnimation;
	private FrameLayout contact_view_search_fl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_library_list);
		fll = this;
		type = this.getIntent().getStringExtra("type");
		id = this.getIntent().getStringExtra("id");
		date = this.getIntent().getStringExtra("date");
		
		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText("食物库");
		lv = (ListView) findViewById(R.id.main_lv_list);
		lv.setOnItemClickListener(this);
		
		foodLibraryListAdapter = new FoodLibraryListAdapter(this);
		headView = View.inflate(this, R.layout.food_library_headview, null);
		contact_view_search_fl = (FrameLayout) headView.findViewById(R.id.contact_view_search_fl);
		// The header is added before setAdapter because older Android versions reject
		// addHeaderView after an adapter is set. The header also shifts every row position by one;
		// it is not selectable, so a tap on it beside the search box is no item click.
		lv.addHeaderView(headView, null, false);
		lv.setAdapter(foodLibraryListAdapter);
		
		// The database is opened only for this one read and closed before the adapter gets the
		// rows; list is kept so item clicks resolve against the same rows the adapter shows.
		pd.openFoodDatabase(this);
		list = pd.getFoodLibraryList(id);
		pd.closeFoodDatabase();
		foodLibraryListAdapter.setData(list);
		
		contact_view_title = findViewById(R.id.inc);
		contact_view_search_fl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The animations are built on each tap rather than in onCreate because they read
				// the title's height, which is only known after layout; before layout getHeight
				// returns 0 and the slides would not move.
				initAnimation();
				lv.startAnimation(mUpTranslateAnimation);
			}
		});
	}
	
	/**
	 * Builds four 200 ms vertical slides by the title bar's current height, each held at its end
	 * by setFillAfter; for a 48 px title the up slides go from 0 to -48 and the down slides from
	 * -48 back to 0. The list's up slide starts the title's up slide, so both move together.
	 */
	private void initAnimation()
	{
		mUpTranslateAnimation = new TranslateAnimation(0,
				0, 0, -contact_view_title
						.getHeight());
		mUpTranslateAnimation.setDuration(200);
		mUpTranslateAnimation.setFillAfter(true);
		mDownTranslateAnimation = new TranslateAnimation(
				0, 0, -contact_view_title.getHeight(),
				0);
		mDownTranslateAnimation.setDuration(200);
		mDownTranslateAnimation.setFillAfter(true);
		
		mTitleUpTranslateAnimation = new TranslateAnimation(0,
				0, 0, contact_view_title.getHeight()
						* -1);
		mTitleUpTranslateAnimation.setDuration(200);
		mTitleUpTranslateAnimation.setFillAfter(true);
		mTitleDownTranslateAnimation = new TranslateAnimation(
				0, 0, contact_view_title.getHeight()
						* -1, 0);
		mTitleDownTranslateAnimation.setDuration(200);
		mTitleDownTranslateAnimation.setFillAfter(true);
		
		mUpTranslateAnimation
				.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(
							Animation animation) {
						contact_view_title
								.startAnimation(mTitleUpTranslateAnimation);
					}

					@Override
					public void onAnimationRepeat(
							Animation animation) {
					}

					@Override
					public void onAnimationEnd(
							Animation animation) {
						// Clearing the fills snaps both views back, and hiding the title with GONE
						// lets the list take its space, so the list stays where the slide left it
						// while SearchActivity fades in.
						contact_view_title.clearAnimation();
						lv.clearAnimation();
						contact_view_title
								.setVisibility(View.GONE);
						Intent mIntent = new Intent();
						mIntent.setClass(
								FoodLibraryList.this,
								SearchActivity.class);
						mIntent.putExtra("type", type);
						mIntent.putExtra("date", date);
						mIntent.putExtra("id", id);
						// The request code 0 is not checked on return; onActivityResult looks only
						// at the result code.
						startActivityForResult(mIntent, 0);
						
						overridePendingTransition(
								R.anim.fade_in,
								R.anim.no_change);
					}

				});

		mTitleDownTranslateAnimation
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(
							Animation animation) {
					}

					@Override
					public void onAnimationRepeat(
							Animation animation) {
					}

					@Override
					public void onAnimationEnd(
							Animation animation) {
						// Drops the list's fill once the title is back down, leaving the list in
						// its normal laid-out place.
						lv.clearAnimation();
					}
				});
	}
	
	@Override
	public void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode,
				data);
		// The down animations exist here because SearchActivity is started only from the end of
		// the up slide, after initAnimation has run; any result other than cancelled leaves the
		// title hidden.
		switch (resultCode) {
		case RESULT_CANCELED:
			contact_view_title.setVisibility(View.VISIBLE);
			contact_view_title
					.startAnimation(mTitleDownTranslateAnimation);
			lv.startAnimation(mDownTranslateAnimation);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long arg3) {
		// position 0 is the header view, so list entries start at 1
		if(type.equals("0")){
			Intent i = new Intent(FoodLibraryList.this,DailyDetail.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("model", list.get(position-1));
			i.putExtras(mBundle);
			i.putExtra("type", type);
			i.putExtra("id", id);
			startActivity(i);
		}else{
			Intent i = new Intent(FoodLibraryList.this,FoodDetailAdd.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("model", list.get(position-1));
			i.putExtras(mBundle);
			i.putExtra("type", type);
			i.putExtra("id", id);
			i.putExtra("date", date);
			startActivity(i);
		}
	}

}
