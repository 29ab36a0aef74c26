/*
 * Shows one day's check records as a list and charts seven meal-time blood sugar readings from the
 * same records as a horizontal bar chart. onCreate reads the date and the record list from the
 * intent, hands the list to the adapter, styles the chart and then calls setData, which takes the
 * readings from list positions 4 to 10. The scroll view is then sent back to the top. The title's
 * right text opens AllDaily.
 */
package cn.com.sellevan.daily;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.sellevan.BaseActivity;
import cn.com.sellevan.R;
import cn.com.sellevan.adapter.DailyCheckImageAdapter;
import cn.com.sellevan.response.model.GetAllDayCheckInfoResponseModel;
import cn.com.tanhuzhao.util.Utils;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DailyCheckImageActivity extends BaseActivity{
	private ScrollView sc;
	private Button title_left_btn;
	private TextView title_textview;
	private TextView title_right_txt;
	
	private ListView mListview;
	private DailyCheckImageAdapter da;
	
	private String date;
	
	/**
	 * Records passed in as "model"; the adapter is given all of them and the chart reads entries 4
	 * to 10.
	 */
	private List<GetAllDayCheckInfoResponseModel>list;
	
	protected HorizontalBarChart mChart;
	/**
	 * Bar labels in chart order; setData's count must not exceed these seven.
	 */
	protected String[] mTimes = new String[] { "早餐前", "早餐后", "午餐前", "午餐后", "晚餐前",
			"晚餐后", "睡前" };
	
	private ImageLoader mImageLoader;
    private Typeface tf;
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_check_image);
		
		//获取日期
		date=getIntent().getStringExtra("date");
		
		// The "model" extra must be a serializable list of GetAllDayCheckInfoResponseModel; the
		// unchecked cast is not verified here.
		list=(List<GetAllDayCheckInfoResponseModel>) getIntent().getExtras().getSerializable("model");
		
		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		title_right_txt = (TextView) findViewById(R.id.title_right_txt);
		title_right_txt.setVisibility(View.VISIBLE);
		title_right_txt.setText("所有记录");
		title_right_txt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(DailyCheckImageActivity.this,AllDaily.class);
				startActivity(i);
			}
		});
		
		sc = (ScrollView) findViewById(R.id.sc);
		
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText(date);
		
		/**
		 * ListView
		 */
		mListview=(ListView) findViewById(R.id.main_lv_list);
		da=new DailyCheckImageAdapter(this);
		mListview.setAdapter(da);
		// setData later reads the same list field, so both views are built from one record list.
		da.setData(list);
		
		mChart = (HorizontalBarChart) findViewById(R.id.chart1);
        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);
        mChart.setDescription("");
        // if more than 60 entries are displayed in the chart, no values will be
        // drawn
        mChart.setMaxVisibleValueCount(60);
        // scaling can now only be done on x- and y-axis separately
        mChart.setPinchZoom(false);

        mChart.setDrawGridBackground(false);

        // The font must exist in the app's assets, otherwise createFromAsset throws.
        tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

        XAxis xl = mChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setTypeface(tf);
        xl.setDrawAxisLine(true);
        xl.setDrawGridLines(true);
        xl.setGridLineWidth(0.3f);

        YAxis yl = mChart.getAxisLeft();
        yl.setTypeface(tf);
        yl.setDrawAxisLine(true);
        yl.setDrawGridLines(true);
        yl.setGridLineWidth(0.3f);

        YAxis yr = mChart.getAxisRight();
        yr.setTypeface(tf);
        yr.setDrawAxisLine(true);
        yr.setDrawGridLines(false);

        // Seven bars, one per label in mTimes; the data is set before animateY so the animation
        // has values to play.
        setData(7, 50);
        mChart.animateY(2500);

        Legend l = mChart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        l.setFormSize(8f);
        l.setXEntrySpace(4f);
        
        
        // Posting queues the scroll behind the current work on the main thread, so it runs after
        // this setup and the screen opens at the top.
        sc.post(new Runnable() {  
            @Override  
            public void run() {  
                sc.scrollTo(0, 0);  
            }  
        });  
	}
	
	/**
	 * Builds the chart data: label i comes from mTimes and bar i from list entry i+4, so with
	 * count 7 the list needs at least 11 entries or get throws IndexOutOfBoundsException.
	 */
	private void setData(int count, float range) {

        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            xVals.add(mTimes[i]);
        }

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        float val;

        for (int i = 0; i < count; i++) {
        	// When Utils.isEmpty reports the num as empty the bar is 0; any other text must parse
        	// as a float or parseFloat throws NumberFormatException. For i = 0 the bar under the
        	// first label comes from list.get(4).
        	if(Utils.isEmpty(list.get(i+4).getNum())){
        		val=0;
        	}else{
        		val = Float.parseFloat(list.get(i+4).getNum());
        	}
            // The second argument is the x index, which ties this bar to xVals.get(i).
            yVals1.add(new BarEntry(val, i));
        }

        BarDataSet set1;
        set1 = new BarDataSet(yVals1, "血糖");
        set1.setBarSpacePercent(35f);

        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(set1);

        BarData data = new BarData(xVals, dataSets);
        data.setValueTextSize(10f);
        data.setValueTypeface(tf);

        mChart.setData(data);
  }
}
