/*
 * Robolectric tests that drive the knowledge tab of MainActivity through KnowledgeListActivity,
 * KnowledgeDetail and KnowledgeDirListActivity, checking titles, row texts, paging, the font-size
 * popup, the offline cache and the fail panel. The static helpers read an XListView as its adapter
 * binds it. Position 0 is the header and the last position is the load-more footer, and rows,
 * footer and clickRow all rely on that layout. The AppTest calls pointAtClosedPort and
 * pointAtPlainPage switch the server's behaviour, and the tests that use them switch back with
 * pointAtServer before they end.
 */
package cn.com.sellevan.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.com.sellevan.AppTest;
import cn.com.sellevan.MainActivity;
import cn.com.sellevan.R;
import cn.com.sellevan.common.XListView;
import cn.com.sellevan.response.model.GetArticleTypesResponseModel;
import cn.com.sellevan.response.model.GetArticlesResponseModel;

/** The knowledge tab, a type's articles, an article's detail and sub-list, and the offline cache. */
public class KnowledgeTest extends AppTest {

	/** the list main_lv_list of the screen once it shows */
	public static XListView shownList(Activity a) throws Exception {
		// The null check runs first so the condition cannot throw before the screen has its
		// content. Only a visible list counts, because the fail panel can show in its place with
		// the list GONE.
		waitFor(() -> a.findViewById(R.id.main_lv_list) != null
				&& a.findViewById(R.id.main_lv_list).getVisibility() == View.VISIBLE);
		return (XListView) a.findViewById(R.id.main_lv_list);
	}

	/** the rows' texts of view id, as the adapter binds them (the header and footer left out) */
	public static List<String> rows(XListView list, int id) {
		List<String> texts = new ArrayList<String>();
		// Positions run from 1 to count minus 2. An adapter count of 12 (header, 10 rows, footer)
		// yields the rows at positions 1 to 10.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++)
			texts.add(text(row(list, i), id));
		return texts;
	}

	/** the list's "load more" footer */
	public static View footer(XListView list) {
		// After the last page the footer stays in the adapter and the tests expect it GONE, not
		// removed.
		return row(list, list.getAdapter().getCount() - 1);
	}

	public static void clickRow(XListView list, int position) {
		// The position is an adapter position, so the first data row is 1: clickRow(types, 1)
		// opens the type that rows(...) lists at index 0.
		list.performItemClick(row(list, position), position, 0);
	}

	private static WebView web(Activity a) {
		return (WebView) a.findViewById(R.id.webview);
	}

	private static MainActivity knowledgeTab() {
		// Each call starts a fresh MainActivity, so the offline check at the end of the first test
		// gets a new load of the tab.
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.tab_knowledge);
		return main;
	}

	@Test
	public void typesArticlesDetailWithFontSizesSubListsMorePagesAndTheOfflineCache() throws Exception {
		loginUser("13900000301");
		MainActivity main = knowledgeTab();
		XListView types = shownList(main);
		assertEquals("知识库", text(main, R.id.title_textview));
		// The first page holds 10 types. The footer click loads the next page, giving 12, and
		// after that page the footer is hidden.
		assertEquals(10, rows(types, R.id.title).size());
		assertEquals("认识糖尿病", rows(types, R.id.title).get(0));
		footer(types).performClick();
		waitFor(() -> rows(types, R.id.title).size() == 12);
		assertEquals("心理调适", rows(types, R.id.title).get(11));
		assertEquals(View.GONE, footer(types).getVisibility());

		clickRow(types, 1);
		KnowledgeListActivity articles = follow(waitForNext(main));
		XListView list = shownList(articles);
		assertEquals("认识糖尿病", text(articles, R.id.title_textview));
		assertEquals(Arrays.asList("什么是糖尿病", "糖尿病的分型", "糖尿病的典型症状"), rows(list, R.id.title));

		// flag "0": the article itself, with the font-size menu
		clickRow(list, 1);
		// waitForNext gives the Intent the row click started, and follow opens the screen it
		// names, so each step gets the next typed activity.
		KnowledgeDetail detail = follow(waitForNext(articles));
		assertEquals("什么是糖尿病", text(detail, R.id.title_textview));
		assertEquals("什么是糖尿病", text(detail, R.id.knowledge_detail_name));
		assertEquals("2015-03-05", text(detail, R.id.knowledge_detail_date));
		// The body is matched in the HTML handed to loadDataWithBaseURL, as the WebView shadow
		// recorded it, not in rendered text.
		assertTrue(shadowOf(web(detail)).getLastLoadDataWithBaseURL().data.contains("<b>高血糖</b>"));
		click(detail, R.id.title_right_txt);
		// The font-size menu is a PopupWindow, looked up as the latest one the application's
		// shadow has seen.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.push_Article).performClick();
		assertFalse(menu.isShowing());
		assertEquals(WebSettings.TextSize.LARGEST, web(detail).getSettings().getTextSize());
		click(detail, R.id.title_right_txt);
		// The second choice goes through the same PopupWindow object fetched earlier, which the
		// test expects to still hold the menu's views.
		menu.getContentView().findViewById(R.id.pust_supply_small).performClick();
		assertEquals(WebSettings.TextSize.NORMAL, web(detail).getSettings().getTextSize());

		// another flag: its sub-list, whose entries open the detail
		clickRow(list, 2);
		// The second article's flag is not "0", so its row opens KnowledgeDirListActivity instead
		// of a detail.
		KnowledgeDirListActivity dir = follow(waitForNext(articles));
		assertEquals("糖尿病的分型", text(dir, R.id.title_textview));
		XListView entries = shownList(dir);
		assertEquals(Arrays.asList("1型糖尿病", "2型糖尿病", "妊娠糖尿病"), rows(entries, R.id.title));
		clickRow(entries, 2);
		KnowledgeDetail entry = follow(waitForNext(dir));
		assertEquals("2型糖尿病", text(entry, R.id.knowledge_detail_name));
		assertTrue(shadowOf(web(entry)).getLastLoadDataWithBaseURL().data.contains("胰岛素抵抗"));

		// offline the tab shows the first page it stored
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the next tab load falls back to the first page it stored: 10
		// rows, with the footer hidden because offline there is no next page to ask for.
		shadowOf(cm).setActiveNetworkInfo(null);
		XListView cached = shownList(knowledgeTab());
		assertEquals(10, rows(cached, R.id.title).size());
		assertEquals("认识糖尿病", rows(cached, R.id.title).get(0));
		assertEquals(View.GONE, footer(cached).getVisibility());
	}

	private static KnowledgeListActivity articlesOf(String id, String name) {
		GetArticleTypesResponseModel type = new GetArticleTypesResponseModel();
		type.setId(id);
		type.setName(name);
		return start(KnowledgeListActivity.class, new Intent().putExtra("model", type));
	}

	@Test
	public void anEmptyTypeAndAnUnreachableServerShowTheFailPanelAndRetryLoads() throws Exception {
		// Type "12" has no articles on the server. The screen shows the no-data message on the
		// fail panel and hides the list.
		KnowledgeListActivity empty = articlesOf("12", "心理调适");
		waitFor(() -> empty.findViewById(R.id.view_load_fail).getVisibility() == View.VISIBLE);
		assertEquals("暂无数据  点击上方按钮重新加载", text(empty, R.id.txt_neterr));
		assertEquals(View.GONE, empty.findViewById(R.id.main_lv_list).getVisibility());

		pointAtClosedPort();
		KnowledgeListActivity down = articlesOf("1", "认识糖尿病");
		waitFor(() -> down.findViewById(R.id.view_load_fail).getVisibility() == View.VISIBLE);
		// A closed port gives the network-error wording instead of the no-data one, with the same
		// retry hint.
		assertEquals("网络异常，请检查您的网络  点击上方按钮重新加载", text(down, R.id.txt_neterr));

		pointAtServer();
		click(down, R.id.fail_btn);
		// No separate wait is needed here, because shownList itself waits until the list is
		// visible again after the retry.
		assertEquals(3, rows(shownList(down), R.id.title).size());
		assertEquals(View.GONE, down.findViewById(R.id.view_load_fail).getVisibility());
	}

	@Test
	public void repliesThatAreNotTheProtocolsShowTheFailPanelOrKeepTheCachedRows() throws Exception {
		GetArticlesResponseModel article = new GetArticlesResponseModel();
		article.setId("102");
		article.setTitle("糖尿病的分型");
		Intent sub = new Intent().putExtra("model", article);
		// Opening the sub-list once while the server answers normally stores its first page for
		// the second start below.
		shownList(start(KnowledgeDirListActivity.class, sub)); // stores the sub-list's first page
		// From here the server sends pages that are not the protocol's replies. The finally block
		// points back at the server so later tests get normal answers.
		pointAtPlainPage();
		try {
			// online, the stored rows show at once and stay when the first page fails
			KnowledgeDirListActivity dir = start(KnowledgeDirListActivity.class, sub);
			assertEquals(Arrays.asList("1型糖尿病", "2型糖尿病", "妊娠糖尿病"), rows(shownList(dir), R.id.title));
			assertEquals("网络异常，请检查您的网络", waitForToast());
			// A failed first page keeps the stored rows and only toasts; the fail panel is not
			// shown over them.
			assertEquals(Arrays.asList("1型糖尿病", "2型糖尿病", "妊娠糖尿病"), rows(shownList(dir), R.id.title));
			assertEquals(View.GONE, dir.findViewById(R.id.view_load_fail).getVisibility());

			KnowledgeListActivity articles = articlesOf("1", "认识糖尿病");
			waitFor(() -> articles.findViewById(R.id.view_load_fail).getVisibility() == View.VISIBLE);
			MainActivity main = knowledgeTab();
			// The tab's views may not be inflated yet when the activity starts, so the panel is
			// checked for null before its visibility is read.
			waitFor(() -> main.findViewById(R.id.view_load_fail) != null
					&& main.findViewById(R.id.view_load_fail).getVisibility() == View.VISIBLE);
			assertEquals("网络异常，请检查您的网络  点击上方按钮重新加载", text(main, R.id.txt_neterr));
		} finally {
			pointAtServer();
		}
	}
}
