/*
 * Shows a full-width, top-aligned dialog with a month calendar that pages through months in a
 * ViewPager, and CalendarViewPagerAdapter builds the pages. Page index 500 stands for the year and
 * month given to the constructor, and each page away from it is one month later or earlier. The
 * left and right views step the pager by one page, and onPageSelected turns the selected page back
 * into a year and month for the title. The DateListener is only passed on to the adapter and is
 * not called here.
 */
package cn.com.sellevan.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.sellevan.R;
import cn.com.sellevan.adapter.CalendarViewPagerAdapter;

/**
 * 自定义日历
 *
 */
public class CustomCalendarView extends Dialog implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Page number of the starting month; pages below it are earlier months, so paging back can go
     * this many steps before reaching page 0.
     */
    private int index = 500;

    private Context mContext;
    private ViewPager viewpager;
    private CalendarViewPagerAdapter adapter;
    private TextView tv_date;

    private int year;
    private int month;

    private DateListener dateListener;

    public CustomCalendarView(Context context, int year, int month, DateListener dateListener) {
        super(context, R.style.CalendarDialog);
        mContext = context;
        this.year = year;
        this.month = month;
        this.dateListener = dateListener;
        init();
        setProperty();
    }

    private void init() {
        setContentView(R.layout.view_calendar);

        tv_date = (TextView) findViewById(R.id.tv_date);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        viewpager.setOnPageChangeListener(this);

        adapter = new CalendarViewPagerAdapter(mContext, this, dateListener, year, month,
                index);
        viewpager.setAdapter(adapter);
        // Starts at index, so the title and the page shown agree.
        viewpager.setCurrentItem(index);

        findViewById(R.id.tv_left).setOnClickListener(this);
        findViewById(R.id.tv_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each press moves one page, which fires onPageSelected and so updates the title.
        switch (v.getId()) {
        case R.id.tv_left:
            viewpager.setCurrentItem(viewpager.getCurrentItem() - 1);
            break;
        case R.id.tv_right:
            viewpager.setCurrentItem(viewpager.getCurrentItem() + 1);
            break;
        default:
            break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        int m = position - index;
        // month is 1-based here, and month_t is the month offset before normalizing; the branches
        // fold it into 1..12 and carry whole years. E.g. month 3, five pages back: month_t is -2
        // and -2 % 12 is -2, so year_t is year - 1 and month_t is 10. Month 11, one page on: 12 %
        // 12 is 0, so year_t is year + 1 - 1 = year and the month is 12.
        int month_t = month + m;
        int year_t = year;
        if (month_t % 12 == 0) {
            year_t = year + month_t / 12 - 1;
            month_t = 12;
        } else if (month_t % 12 < 0) {
            year_t = year + month_t / 12 - 1;
            month_t = month_t % 12 + 12;
        } else {
            year_t = year + month_t / 12;
            month_t = month_t % 12;
        }
        tv_date.setText(new StringBuilder(String.valueOf(year_t)).append("年").append(month_t)
                .append("月").toString());
    }

    /** 设置对话框属性 */
    private void setProperty() {
        Window window = getWindow();

        // 修改布局属性
        WindowManager.LayoutParams lp = window.getAttributes();
        Display d = window.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        lp.dimAmount = 0.3f;
        // Full screen width combined with the top gravity below lays the dialog as a strip along
        // the top edge, and dimAmount 0.3 darkens what is behind it.
        lp.width = d.getWidth() * 1; // 宽度为屏幕宽度
        window.setAttributes(lp);

        window.setGravity(Gravity.TOP); // 顶部对齐
        setCanceledOnTouchOutside(true); // 点击外面区域可关闭
    }

    public interface DateListener {
        public void onDate(int month, int day, int position);
    }

}
