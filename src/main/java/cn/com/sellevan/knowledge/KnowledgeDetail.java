package cn.com.sellevan.knowledge;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.sellevan.BaseActivity;
import cn.com.sellevan.R;
import cn.com.sellevan.response.model.GetArticlesDirResponseModel;
import cn.com.sellevan.view.OpenMenuPoP;

public class KnowledgeDetail extends BaseActivity implements
		View.OnClickListener {
	private GetArticlesDirResponseModel gtrm;
	private Button title_left_btn, left, right, refresh;
	private TextView title_textview, title_right_txt;
	private WebView webView;
	private ProgressBar pBar;
	private RelativeLayout helper_bottom;
	private TextView knowledge_detail_name,knowledge_detail_date;
	private OpenMenuPoP menuWindow; // 菜单view

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledge_detail);
		// Throws if the intent carries no extras, since getExtras() then returns null.
		gtrm = (GetArticlesDirResponseModel) getIntent().getExtras().getSerializable("model");

		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(this);
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText(gtrm.getName());
		title_right_txt = (TextView) findViewById(R.id.title_right_txt);
		// The right-hand title text becomes the font button; tapping it opens menuWindow through
		// onClick.
		title_right_txt.setVisibility(View.VISIBLE);
		title_right_txt.setText("字体");
		System.out.println(gtrm.getContent());
		pBar = (ProgressBar) findViewById(R.id.progressBar1);
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		refresh = (Button) findViewById(R.id.refresh);
		webView = (WebView) findViewById(R.id.webview);
		helper_bottom = (RelativeLayout) findViewById(R.id.helper_bottom);
		// The bottom bar stays hidden, yet its left, right and refresh buttons are still wired up,
		// and their backgrounds change on every page load.
		helper_bottom.setVisibility(View.GONE);
		knowledge_detail_name=(TextView) findViewById(R.id.knowledge_detail_name);
		knowledge_detail_name.setText(gtrm.getName());
		knowledge_detail_date=(TextView) findViewById(R.id.knowledge_detail_date);
		knowledge_detail_date.setText(gtrm.getCreatedate());
		setListener();

		menuWindow = new OpenMenuPoP(KnowledgeDetail.this, itemsOnClick);
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				menuWindow.dismiss();
			}
		});

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// File access is disabled, both in general and from file URLs.
		webSettings.setAllowFileAccess(false);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true); 
		
		// Serves cached content whenever it is present, even if stale, and goes to the network
		// only when nothing is cached.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setDomStorageEnabled(true);// H5的新特性本地缓存
		webSettings.setDatabaseEnabled(true);

		webSettings.setDisplayZoomControls(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setWebChromeClient(new WebChromeClient());
		if (webView != null) {
			webView.setWebViewClient(new WebViewClient() {
				// Returning false lets this WebView load the link itself. Before that, it shows
				// the spinner, hides refresh, enables back and shows forward as unavailable.
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// 等待
					pBar.setVisibility(View.VISIBLE);
					// 刷新不可点
					refresh.setVisibility(View.GONE);
					// 后退键可点
					left.setBackgroundResource(R.drawable.selector_webview_bottom_left);
					// 前进键不可点
					right.setBackgroundResource(R.drawable.wap_right_black);
					return false;
				}

				// 网页加载完成
				@Override
				public void onPageFinished(WebView view, String url) {
					// 不是等待
					pBar.setVisibility(View.GONE);
					// 刷新可点
					refresh.setVisibility(View.VISIBLE);
					refresh.setBackgroundResource(R.drawable.selector_webview_bottom_refresh);

					// Back and forward backgrounds are set from the WebView's history once each
					// load finishes.
					if (webView.canGoBack()) {
						// 后退键可点
						left.setBackgroundResource(R.drawable.selector_webview_bottom_left);
					} else {
						// 后退键不可点
						left.setBackgroundResource(R.drawable.wap_left_white_pre);
					}

					if (webView.canGoForward()) {
						// 前进键可点
						right.setBackgroundResource(R.drawable.selector_webview_bottom_right);
					} else {
						// 前进键不可点
						right.setBackgroundResource(R.drawable.wap_right_black);
					}
				}
			});
			// The article body is HTML text rather than a URL, so it is loaded as data; the
			// spinner stays up until onPageFinished hides it.
			loadata(gtrm.getContent());
		}
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				if (url != null && url.startsWith("http://")) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			}
		});
	}

	/**
	 * 为弹出窗口实现监听类
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		// Closes the popup first, then maps the tapped item to a size: push_Article gives LARGEST,
		// pust_supply_demand gives LARGER, pust_supply_small gives NORMAL.
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.push_Article:
				webView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
				break;
			case R.id.pust_supply_demand:
				webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
				break;
			case R.id.pust_supply_small:
				webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
				break;
			}
		}
	};

	/**
	 * Sends the back, left, right, refresh and font controls to this activity's onClick.
	 */
	public void setListener() {
		title_left_btn.setOnClickListener(this);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		refresh.setOnClickListener(this);
		title_right_txt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		case R.id.title_right_txt:
			// Measures view t with unspecified specs and reads the status bar height as the top of
			// the visible frame. The popup is then placed that far down plus t's height, for
			// example 48 + 24 = 72 px from the top.
			View view = findViewById(R.id.t);
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			view.measure(w, h);
			Rect frame = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			int statusBarHeight = frame.top;
			System.out.println(statusBarHeight);
			menuWindow.showAtLocation(
					(View) this.findViewById(R.id.t),
					Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
					view.getHeight() + statusBarHeight);

			break;
		case R.id.left:
			// When history exists, both buttons are shown as enabled before going back; otherwise
			// only the back button is shown as disabled.
			if (webView.canGoBack()) {
				// 前进键可点
				right.setBackgroundResource(R.drawable.selector_webview_bottom_right);
				// 后退键可点
				left.setBackgroundResource(R.drawable.selector_webview_bottom_left);
				webView.goBack();
			} else {
				left.setBackgroundResource(R.drawable.wap_left_white_pre);
			}
			break;
		case R.id.right:
			// Mirrors the back case: forward moves only when history allows, and otherwise the
			// forward button is shown as disabled.
			if (webView.canGoForward()) {
				// 前进键可点
				right.setBackgroundResource(R.drawable.selector_webview_bottom_right);
				// 后退键可点
				left.setBackgroundResource(R.drawable.selector_webview_bottom_left);
				webView.goForward();
			} else {
				right.setBackgroundResource(R.drawable.wap_right_black);
			}
			break;
		case R.id.refresh:
			// Shows the spinner and hides refresh until onPageFinished brings refresh back.
			pBar.setVisibility(View.VISIBLE);
			refresh.setVisibility(View.GONE);
			webView.reload();
			break;
		}
	}

	public void loadUrl(String url) {
		if (!url.startsWith("http://")) {
			url = "http://" + url;
		}
		webView.loadUrl(url);
		pBar.setVisibility(View.VISIBLE);
	}

	public void loadata(String content) {
		// Uses about:blank as the base URL, UTF-8 encoding and no history URL.
		webView.loadDataWithBaseURL("about:blank", content, "text/html", "utf-8",
				null);
		pBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Hex digit table used by encode to turn each nibble into its uppercase character.
	 */
	final String digits = "0123456789ABCDEF";

	/**
	 * Keeps ASCII letters, digits and the characters . - * _ as they are. Every other char is
	 * turned into its bytes in the platform default charset, and each byte is written as %XY. A
	 * space, for example, becomes "%20".
	 */
	public String encode(String s) {
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z'
					|| c >= '0' && c <= '9' || ".-*_".indexOf(c) > -1) {
				sb.append(c);
			} else {
				byte[] b = new String(new char[] { c }).getBytes();
				for (int j = 0; j < b.length; j++) {
					sb.append('%');
					// Masking first keeps sign-extended bytes from giving a negative index: the
					// byte -28 (0xE4) gives 0xE0 >> 4 = 14, then 0xE4 & 0xf = 4, written as "%E4".
					sb.append(digits.charAt((b[j] & 0xf0) >> 4));
					sb.append(digits.charAt(b[j] & 0xf));
				}
			}
		}
		return sb.toString();
	}

}
