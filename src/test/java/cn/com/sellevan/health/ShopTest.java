/*
 * Checks the shop tab and its product detail against the server's product list. The tab's list
 * loads ten products, a footer click loads the rest, and the footer hides once all are shown.
 * Tapping a row opens the detail screen, which shows the product's fields, its parameter list and
 * an image pager with one indicator per image. The pager advances on a timer, which must stop when
 * its screen is destroyed.
 */
package cn.com.sellevan.health;

import static cn.com.sellevan.knowledge.KnowledgeTest.clickRow;
import static cn.com.sellevan.knowledge.KnowledgeTest.footer;
import static cn.com.sellevan.knowledge.KnowledgeTest.rows;
import static cn.com.sellevan.knowledge.KnowledgeTest.shownList;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import cn.com.sellevan.AppTest;
import cn.com.sellevan.MainActivity;
import cn.com.sellevan.R;
import cn.com.sellevan.common.XListView;
import cn.com.sellevan.response.model.GetProductsResponseModel;

/** The shop tab lists the products page by page; a product opens its detail. */
public class ShopTest extends AppTest {

	@Test
	public void theTabListsProductsLoadsMoreAndAProductOpensItsDetail() throws Exception {
		loginUser("13900000302");
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.tab_shop);
		XListView products = shownList(main);
		// The first page holds ten products; the full list has twelve.
		assertEquals(10, rows(products, R.id.title).size());
		assertEquals("智能血糖仪", rows(products, R.id.title).get(0));
		assertEquals("￥ 168.00", rows(products, R.id.s).get(0));
		footer(products).performClick();
		waitFor(() -> rows(products, R.id.title).size() == 12);
		assertEquals("胰岛素注射笔", rows(products, R.id.title).get(11));
		// Once every product is loaded the footer is hidden.
		assertEquals(View.GONE, footer(products).getVisibility());

		// Position 1 opens the product listed first, so tap positions are one ahead of the product
		// rows.
		clickRow(products, 1);
		HealthDetailActivity detail = follow(waitForNext(main));
		assertEquals("智能血糖仪", text(detail, R.id.title_textview));
		assertEquals("智能血糖仪", text(detail, R.id.yn));
		assertEquals("价格：￥ 168.00", text(detail, R.id.jg));
		assertEquals("联系方式：400-800-1234", text(detail, R.id.lxdh));
		assertEquals("微信号：tanghuzhao_shop", text(detail, R.id.wxzh));
		ListView params = (ListView) detail.findViewById(R.id.health_lv);
		String[] shown = new String[params.getAdapter().getCount()];
		for (int i = 0; i < shown.length; i++) {
			shown[i] = text(row(params, i), R.id.title) + "=" + text(row(params, i), R.id.s);
		}
		// Each parameter row pairs a name with its value, in the product's order.
		assertEquals(Arrays.asList("品牌=安测", "测量范围=1.1~33.3 mmol/L", "采血量=0.6 μL", "测量时间=5秒"),
				Arrays.asList(shown));
		// Three images give three pages and three indicator buttons.
		assertEquals(3, ((ViewPager) detail.findViewById(R.id.viewpager_ad)).getAdapter().getCount());
		assertEquals(3, ((RadioGroup) detail.findViewById(R.id.guide_ad)).getChildCount());
	}

	/** the detail of the stand-in's product at the index, as the shop list hands it on */
	private static Intent detailOf(int index) {
		// The product is parsed from the server's seed data into the model the detail screen reads
		// from the model extra.
		return new Intent().putExtra("model",
				new Gson().fromJson(server.seed("product").getAsJsonArray().get(index), GetProductsResponseModel.class));
	}

	private static ViewPager pager(HealthDetailActivity detail) {
		return (ViewPager) detail.findViewById(R.id.viewpager_ad);
	}

	@Test
	public void eachDetailPlaysItsOwnImagesUntilItIsClosed() throws Exception {
		// Product 1 has one image and product 0 has three, hence the names.
		HealthDetailActivity one = start(HealthDetailActivity.class, detailOf(1));
		ActivityController<HealthDetailActivity> three = Robolectric.buildActivity(HealthDetailActivity.class, detailOf(0))
				.setup();
		assertEquals(1, pager(one).getAdapter().getCount());
		// After 3 seconds the three-image pager has moved to its second page, while the
		// single-image one stays on its only page.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(0, pager(one).getCurrentItem());
		assertEquals(1, pager(three.get()).getCurrentItem());

		// Destroying the screen stops its timer, so 3 more seconds leave the pager where it was.
		three.pause().stop().destroy();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(1, pager(three.get()).getCurrentItem());
	}

	@Test
	public void aReplyThatIsNotTheProtocolsShowsTheFailPanel() throws Exception {
		pointAtPlainPage();
		try {
			MainActivity main = start(MainActivity.class, new Intent());
			click(main, R.id.tab_shop);
			// The fail panel may not exist until the shop tab's layout is in place, hence the null
			// check.
			waitFor(() -> main.findViewById(R.id.view_load_fail) != null
					&& main.findViewById(R.id.view_load_fail).getVisibility() == View.VISIBLE);
			assertEquals("网络异常，请检查您的网络  点击上方按钮重新加载", text(main, R.id.txt_neterr));
		} finally {
			pointAtServer();
		}
	}
}
