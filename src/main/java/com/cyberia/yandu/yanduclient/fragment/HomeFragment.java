/*
 * Hosts the home tab as a small page stack in its own child container: a main page plus three list
 * pages, switched by showFragment(). FragmentBackTaskHelper, seeded with HOME_MAIN, records which
 * pages were opened. The title-bar back image and onBackPressed() ask it for the page to return
 * to, and onHiddenChanged() shows the page that backToFirst() returns. Child pages report clicks
 * through onFragmentEvent(), which opens a list page or picks a category from the beans given to
 * setCateGoryBeans().
 */
package com.cyberia.yandu.yanduclient.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyberia.yandu.yanduclient.R;
import com.cyberia.yandu.yanduclient.bean.HomeCategoryBean;
import com.cyberia.yandu.yanduclient.configer.UserData;
import com.cyberia.yandu.yanduclient.implement.FragmentClickInterface;
import com.cyberia.yandu.yanduclient.utils.FragmentBackTaskHelper;

import java.util.List;

//Fragment首页，第一级是打开后的fragment,于一级fragment下 的其他fragment，下级fragment就是在它 基础上又显示了一个fragment,
//下级fragment处理完返回键 后回到本级fragment,如此实现了逐级退出的返回 效果。
public class HomeFragment extends Fragment implements View.OnClickListener,
		FragmentClickInterface {

	private ImageView frag_titlebar_back_img;
	private LinearLayout frag_title_bar_left_location;
	private TextView frag_title_bar_title;
	private FragmentBackTaskHelper helper;
	private FragmentManager fragmentManager;
	private HomeMainFragment homeMainFragment;
	private KeChengListFragment keChengListFragment;
	private HomeNewsListFragment homeNewsListFragment;
	private ZhuantiListFragment zhuantiListFragment;
	/**
	 * Page ids passed to the helper; showFragment() records only the three list ids, while
	 * HOME_MAIN enters only through the helper's constructor.
	 */
	private static final int HOME_MAIN = 1;
	private static final int HOME_KECHENG_MORE = 2;
	private static final int HOME_NEWS_MORE = 3;
	private static final int HOME_ZHUANTI_MORE = 4;
	private List<HomeCategoryBean> categoryBeens;
	/**
	 * Category id set by switchCategory() and exposed through getCategoty(); it stays empty until
	 * a name matches.
	 */
	private String Categoty = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_home_replace,
				container, false);
		findHomeView(rootView);
		helper = new FragmentBackTaskHelper(HOME_MAIN);
		// The child manager keeps these pages inside this fragment, apart from the fragments that
		// the activity switches between.
		fragmentManager = getChildFragmentManager();
		// Must follow the helper and manager setup above, because showFragment() uses both.
		showFragment(helper.getLastTag());
		bindEvent();
		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Clears the "home" routing hint, then shows whichever page helper.backToFirst() returns.
		if (!hidden) {
			if (!TextUtils.isEmpty(UserData.showWhich)
					&& UserData.showWhich.equals("home")) {
				UserData.showWhich = "";
			}
			showFragment(helper.backToFirst());
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void bindEvent() {
		frag_titlebar_back_img.setOnClickListener(this);
		frag_title_bar_left_location.setOnClickListener(this);
	}

	private void findHomeView(View rootView) {
		frag_titlebar_back_img = (ImageView) rootView
				.findViewById(R.id.frag_title_bar_back_img);
		frag_title_bar_left_location = (LinearLayout) rootView
				.findViewById(R.id.frag_title_bar_left_location);
		frag_title_bar_title = (TextView) rootView
				.findViewById(R.id.frag_title_bar_title);
	}

	// 显示一级Fragment(选项卡式)
	private void showFragment(int fragId) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Hides all four children first so that only the requested page is visible after the
		// commit; an id that matches no branch leaves everything hidden but still updates the tool
		// bar.
		hideFragment(transaction);
		if (fragId == HOME_MAIN) {
			// 中心界面的fragment
			if (homeMainFragment == null) {
				homeMainFragment = new HomeMainFragment();
				transaction.add(R.id.frag_home_replace_view, homeMainFragment);
			} else {
				transaction.show(homeMainFragment);
			}
			frag_title_bar_title.setText(R.string.yandujiaoyu_str);
		} else if (fragId == HOME_KECHENG_MORE) {
			if (keChengListFragment == null) {
				keChengListFragment = new KeChengListFragment();
				transaction.add(R.id.frag_home_replace_view, keChengListFragment);
			} else {
				transaction.show(keChengListFragment);
			}
			// Each list page records its id with the helper every time it is shown.
			helper.add(HOME_KECHENG_MORE);
			frag_title_bar_title.setText(R.string.kechengliebiao_str);
		} else if (fragId == HOME_NEWS_MORE) {
			if (homeNewsListFragment == null) {
				homeNewsListFragment = new HomeNewsListFragment();
				transaction.add(R.id.frag_home_replace_view, homeNewsListFragment);
			} else {
				transaction.show(homeNewsListFragment);
			}

			helper.add(HOME_NEWS_MORE);
			frag_title_bar_title.setText(R.string.news_list_str);
		} else if (fragId == HOME_ZHUANTI_MORE) {
			if (zhuantiListFragment == null) {
				zhuantiListFragment = new ZhuantiListFragment();
				transaction.add(R.id.frag_home_replace_view, zhuantiListFragment);
			} else {
				transaction.show(zhuantiListFragment);
			}
			helper.add(HOME_ZHUANTI_MORE);
			frag_title_bar_title.setText(R.string.zhuanti_list_str);
		}

		// Runs after the helper update so that the back image matches the new stack state.
		refreshToolBar();
		transaction.commit();
	}

	private void hideFragment(FragmentTransaction transaction) {
		if (homeMainFragment != null) {
			transaction.hide(homeMainFragment);
		}
		if (keChengListFragment != null) {
			transaction.hide(keChengListFragment);
		}
		if (homeNewsListFragment != null) {
			transaction.hide(homeNewsListFragment);
		}
		if (zhuantiListFragment != null) {
			transaction.hide(zhuantiListFragment);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frag_title_bar_left_location:
			Toast.makeText(getActivity(), "地理位置", Toast.LENGTH_SHORT).show();
			break;
		case R.id.frag_title_bar_back_img:
			showFragment(helper.back());
			break;
		default:
			break;
		}
	}

	private void refreshToolBar() {
		setToolLeftStyle(helper.isOnesFrag());
	}

	// 设置fragment标题栏上面的样式
	private void setToolLeftStyle(boolean isFirstFrag) {
		// The location entry is hidden on every page; the back image appears only when
		// helper.isOnesFrag() is false.
		frag_title_bar_left_location.setVisibility(View.GONE);
		frag_titlebar_back_img
				.setVisibility((isFirstFrag) ? View.GONE : View.VISIBLE);
	}

	// 在fragment中设置此类的onBackPressed方法，根据方法的返回值来判断是否需要将此类fragment退出
	public boolean onBackPressed() {
		// true tells the caller that this fragment has nothing left to unwind; false means a back
		// step was handled here by showing an earlier page.
		boolean result = true;
		if (!helper.isOnesFrag()) {
			showFragment(helper.back());
			result = false;
		}
		return result;
	}

	// fragment之间进行交互的回掉方法
	@Override
	public void onFragmentEvent(View view) {
		switch (view.getId()) {
		case R.id.frag_home_zhuanti_more_tv:
			showFragment(HOME_ZHUANTI_MORE);
			break;
		case R.id.frag_home_tehui_more_tv:
			showFragment(HOME_KECHENG_MORE);
			break;
		case R.id.frag_home_news_more_tv:
			showFragment(HOME_NEWS_MORE);
			break;
		// These three middle tabs do not open a page directly; they go through switchCategory()
		// with a fixed category name.
		case R.id.middle_tab_1_ly:
			switchCategory("小学辅导");
			break;
		case R.id.middle_tab_2_ly:
			switchCategory("初中辅导");
			break;
		case R.id.middle_tab_3_ly:
			switchCategory("高中辅导");
			break;
		}

	}

	public void setCateGoryBeans(List<HomeCategoryBean> categoryBeens) {
		this.categoryBeens = categoryBeens;
	}

	public String getCategoty() {
		return Categoty;
	}

	public void setCategoty(String categoty) {
		Categoty = categoty;
	}

	/**
	 * Searches in order for the first bean whose name equals the label. On a match, it stores that
	 * bean's category id and opens the HOME_KECHENG_MORE page; with a null list or no match,
	 * nothing changes. Example: tapping middle_tab_2_ly with a bean named "初中辅导" whose id is "7"
	 * sets Categoty to "7" and shows KeChengListFragment.
	 */
	private void switchCategory(String name) {
		if (categoryBeens != null) {
			for (int i = 0; i < categoryBeens.size(); i++) {
				if (categoryBeens.get(i).getName().equals(name)) {
					Categoty = categoryBeens.get(i).getCategory_id();
					showFragment(HOME_KECHENG_MORE);
					return;
				}
			}
		}
	}

}
