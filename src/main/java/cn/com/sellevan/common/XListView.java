package cn.com.sellevan.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a refresh header at position 0 (pull it down to refresh; it takes room only while
 * refreshing) and a footer that loads the next page when tapped or scrolled to.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final TextView header;
	private final TextView footer;
	private IXListViewListener listener;
	private boolean canRefresh = true, pullLoad, refreshing, loading;
	private float downY;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = bar(context, "正在刷新...");
		footer = bar(context, "查看更多");
		// the header sits in a holder that takes no room while the header is gone, that is until a refresh
		header.setVisibility(GONE);
		LinearLayout holder = new LinearLayout(context);
		holder.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addHeaderView(holder, null, false);
		addFooterView(footer, null, false);
		footer.setVisibility(GONE);
		footer.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				loadMore();
			}
		});
		setOnScrollListener(this);
	}

	private TextView bar(Context context, String text) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setText(text);
		return view;
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		footer.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setCanRefresh(boolean can) {
		canRefresh = can;
	}

	public void stopRefresh() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	public void stopFailRefresh() {
		stopRefresh();
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("查看更多");
	}

	private void loadMore() {
		if (pullLoad && !loading && listener != null) {
			loading = true;
			footer.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && canRefresh && !refreshing && listener != null
				&& getFirstVisiblePosition() == 0 && ev.getY() - downY > header.getHeight() + 60) {
			refreshing = true;
			header.setVisibility(VISIBLE);
			listener.onRefresh();
		}
		return super.onTouchEvent(ev);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1)
			loadMore();
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
