/*
 * Hosts the main screen: five RadioGroup tabs choose which of five fragments shows in
 * main_content. Each fragment is created on its first visit and afterwards only hidden or shown,
 * with current holding the visible index.
 */
package cn.com.sellevan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import cn.com.sellevan.fragment.DailyCheckFragment;
import cn.com.sellevan.fragment.HealthShopItemFragment;
import cn.com.sellevan.fragment.KnowledgeFragment;
import cn.com.sellevan.fragment.PersonalCenterFragment;
import cn.com.sellevan.fragment.RegularCheckFragment;

/** The task root: a bottom tab bar over the five main fragments, switched by show and hide. */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	public static MainActivity mainActivity;

	private static final int[] TABS = { R.id.tab_daily, R.id.tab_regular, R.id.tab_knowledge, R.id.tab_shop,
			R.id.tab_center };
	private final Fragment[] fragments = new Fragment[TABS.length];
	/**
	 * -1 means no tab is visible yet, so the first switch has nothing to hide.
	 */
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = this;
		setContentView(R.layout.activity_main);
		RadioGroup tabs = (RadioGroup) findViewById(R.id.main_tabs);
		tabs.setOnCheckedChangeListener(this);
		// The listener is attached first, so this check runs onCheckedChanged and adds the first
		// fragment.
		tabs.check(TABS[0]);
	}

	private Fragment create(int index) {
		switch (index) {
		case 0:
			return new DailyCheckFragment();
		case 1:
			return new RegularCheckFragment();
		case 2:
			return new KnowledgeFragment();
		case 3:
			return new HealthShopItemFragment();
		default:
			return new PersonalCenterFragment();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int index = 0;
		// checkedId must be one of TABS; for example tab_knowledge stops the loop at index 2.
		while (TABS[index] != checkedId)
			index++;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current >= 0)
			ft.hide(fragments[current]);
		if (fragments[index] == null) {
			fragments[index] = create(index);
			ft.add(R.id.main_content, fragments[index]);
		} else {
			ft.show(fragments[index]);
		}
		ft.commit();
		current = index;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only if it still points to this instance, so an older activity's onDestroy
		// leaves a newer one in place.
		if (mainActivity == this)
			mainActivity = null;
	}
}
