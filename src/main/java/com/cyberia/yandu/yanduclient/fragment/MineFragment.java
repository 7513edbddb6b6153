/*
 * Shows the personal section as a container that swaps three child pages inside
 * fl_mine_replace_view and keeps a title bar in step with them. Every switch goes through
 * getFragment, which hides all existing children, adds or shows the requested one, and updates the
 * title bar. For the order and settings pages, the title step also records the tag with a
 * FragmentBackTaskHelper, which back navigation then reads; back navigation comes from the title
 * back icon or from onBackPressed. MineMainFragment forwards its order and settings clicks here
 * through onFragmentEvent. The static UserData.showWhich flag lets other screens ask for the order
 * page when this fragment is next shown.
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
import android.widget.TextView;

import com.cyberia.yandu.yanduclient.R;
import com.cyberia.yandu.yanduclient.configer.UserData;
import com.cyberia.yandu.yanduclient.implement.FragmentClickInterface;
import com.cyberia.yandu.yanduclient.utils.FragmentBackTaskHelper;

/**
 * 个人设置部分
 */

public class MineFragment extends Fragment implements View.OnClickListener, FragmentClickInterface{
    private View rootView;
    //fragment
    private MineMainFragment mineMainFragment;
    private MinePayHistoryFragment minePayHistoryFragment;
    private MineSetFragment mineSetFragment;

    private ImageView frag_title_bar_back_img;
    private TextView frag_title_bar_title;

    /**
     * Tags for the three child pages, used by getFragment, refreshToolBar and the back helper
     * alike, so the values must stay distinct.
     */
    private final int MINE_MAIN = 1;
    private final int PAY_HISTORY = 2;
    private final int MINE_SET = 3;

    /**
     * History of page tags, created in assignViews with MINE_MAIN as its starting page.
     */
    private FragmentBackTaskHelper backTaskHelper;

    private FragmentManager manager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        assignViews();

        // This reads backTaskHelper, so it must come after assignViews, which creates the helper.
        getFragment(backTaskHelper.getLastTag());

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.frag_title_bar_back_img://返回
                // The back icon is visible only on the order and settings pages (see
                // refreshToolBar), so this runs only from a sub page.
                getFragment(backTaskHelper.back());
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 这里写切fragment方法
        if (!hidden) {
            // showWhich works as a one-shot request and is cleared here, so a later re-show falls
            // back to the first page. If the order page is already the last tag, nothing is
            // switched and the tag is not recorded again.
            if (!TextUtils.isEmpty(UserData.showWhich) && UserData.showWhich.equals("mine")){
                UserData.showWhich = "";
                if (backTaskHelper.getLastTag() != PAY_HISTORY){
                    getFragment(PAY_HISTORY);
                }
            }else{
                // Any other re-show goes to whatever tag backToFirst returns, leaving the sub page
                // the user was on.
                getFragment(backTaskHelper.backToFirst());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onFragmentEvent(View view){
        switch (view.getId()) {
            case R.id.me_pay_history_rl://订单与已关注的课程
                getFragment(PAY_HISTORY);
                break;
            case R.id.me_setup_rl://设置
                getFragment(MINE_SET);
                break;

        }
    }

    private void assignViews() {
        manager = getChildFragmentManager();

        frag_title_bar_back_img = (ImageView) rootView.findViewById(R.id.frag_title_bar_back_img);
        frag_title_bar_back_img.setOnClickListener(this);
        frag_title_bar_title = (TextView) rootView.findViewById(R.id.frag_title_bar_title);

        backTaskHelper = new FragmentBackTaskHelper(MINE_MAIN);

        manager = getChildFragmentManager();
    }

    /**
     * Hides every child, then adds the requested one on first use or shows the kept instance, so
     * each child is created once and keeps its state while hidden. An unknown tag leaves all
     * children hidden, matches no case in refreshToolBar, and is still committed.
     */
    private void getFragment(int mineFragment) {
        FragmentTransaction transaction = manager.beginTransaction();

        hideFragment(transaction);

        if (mineFragment == MINE_MAIN) {//个人中心
            if (mineMainFragment == null) {
                mineMainFragment = new MineMainFragment();
                transaction.add(R.id.fl_mine_replace_view, mineMainFragment);
            }else {
                transaction.show(mineMainFragment);
            }
        }

        if (mineFragment == MINE_SET) {//设置
            if (mineSetFragment == null) {
                mineSetFragment = new MineSetFragment();
                transaction.add(R.id.fl_mine_replace_view, mineSetFragment);
            }else {
                transaction.show(mineSetFragment);
            }
        }

        if (mineFragment == PAY_HISTORY){//支付历史详情
            if (minePayHistoryFragment == null){
                minePayHistoryFragment = new MinePayHistoryFragment();
                transaction.add(R.id.fl_mine_replace_view, minePayHistoryFragment);
            }else{
                transaction.show(minePayHistoryFragment);
            }
        }

        // Besides the title, this step pushes PAY_HISTORY or MINE_SET onto the back helper, so the
        // history is recorded as a side effect of every switch to those pages.
        refreshToolBar(mineFragment);

        transaction.commit();
    }

    /**
     * The null checks skip children not created yet; hiding everything before the show keeps at
     * most one child visible.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (mineMainFragment != null){
            transaction.hide(mineMainFragment);
        }
        if (minePayHistoryFragment != null){
            transaction.hide(minePayHistoryFragment);
        }
        if (mineSetFragment != null){
            transaction.hide(mineSetFragment);
        }
    }

    /**
     * The main page is the start of the history, so it hides the back icon; the two sub pages show
     * it.
     */
    private void refreshToolBar(int mineFragment) {
        if (mineFragment == MINE_MAIN) {
            frag_title_bar_title.setText(R.string.mine);
            frag_title_bar_back_img.setVisibility(View.GONE);
        } else if (mineFragment == PAY_HISTORY ) {
            backTaskHelper.add(PAY_HISTORY);
            frag_title_bar_title.setText(R.string.order);
            frag_title_bar_back_img.setVisibility(View.VISIBLE);
        } else if (mineFragment == MINE_SET){
            backTaskHelper.add(MINE_SET);
            frag_title_bar_title.setText(R.string.set_up);
            frag_title_bar_back_img.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true when the helper reports a single page, leaving the press to the caller.
     * Otherwise it steps back one page here and returns false.
     */
    public boolean onBackPressed() {
        boolean isOnesFrag = false;
        if (!backTaskHelper.isOnesFrag()){
            getFragment(backTaskHelper.back());
        }else{
            isOnesFrag = true;
        }
        return isOnesFrag;
    }
}
