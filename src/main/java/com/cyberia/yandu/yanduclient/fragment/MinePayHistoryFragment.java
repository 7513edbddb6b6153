/*
 * Shows one of two child order lists, unpaid or paid, under a two-tab strip. Selecting a tab maps
 * its text to the UN_PAID or PAID code, and getFragment swaps the children. Each child is created
 * on its first selection and kept in a field, so later switches reuse the same instance. A swap
 * hides every child created so far and then adds or shows the chosen one, all in one transaction,
 * so exactly one child is visible after commit.
 */
package com.cyberia.yandu.yanduclient.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyberia.yandu.yanduclient.R;
import com.cyberia.yandu.yanduclient.helper.TabLayoutIndicatorHelper;

public class MinePayHistoryFragment extends Fragment {
    public static final String ORDER_DELETE_URL = "https://api.edu-client.example/order/order_delete";
    /**
     * UN_PAID and PAID are only selector codes passed to getFragment; they are not sent anywhere.
     */
    private final int UN_PAID = 1;
    private final int PAID = 2;
    private View rootView;
    private TabLayout pay_history_top_layout;
    private FragmentManager manager;
    /**
     * A null child field means that child has never been added to the container.
     */
    private MineUnPaidFragment unPaidFragment;
    private MinePaidFragment paidFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pay_history, container, false);
        // assignViews must run first because it sets pay_history_top_layout and manager, which the
        // listener and getFragment use.
        assignViews();
        pay_history_top_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are matched by comparing their displayed text with the string resources, so
                // a tab whose text matches neither resource does nothing.
                if (tab.getText().equals(getActivity().getResources().getString(R.string.unpaid))) {
                    getFragment(UN_PAID);
                } else if (tab.getText().equals(getActivity().getResources().getString(R.string.paid))) {
                    getFragment(PAID);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The tabs were added before the listener was attached, so no selection callback has fired
        // yet; this call shows the unpaid list on first display.
        getFragment(UN_PAID);
        return rootView;
    }

    private void getFragment(int index) {
        FragmentTransaction transaction = manager.beginTransaction();
        setBottomTabInvisible();
        // This also hides the child about to be displayed; the show later in the same transaction
        // makes it visible again.
        hideFragment(transaction);
        if (index == UN_PAID) {
            // On first use a new instance is added; later uses show the kept instance, whose
            // onHiddenChanged then sees hidden == false.
            if (unPaidFragment == null) {
                unPaidFragment = new MineUnPaidFragment();
                transaction.add(R.id.fl_maincontent_mine, unPaidFragment);
            } else {
                transaction.show(unPaidFragment);
            }
        }
        if (index == PAID) {
            if (paidFragment == null) {
                paidFragment = new MinePaidFragment();
                transaction.add(R.id.fl_maincontent_mine, paidFragment);
            } else {
                transaction.show(paidFragment);
            }
        }
        transaction.commit();
    }

    private void setBottomTabInvisible() {

    }

    private void hideFragment(FragmentTransaction transaction) {
        if (unPaidFragment != null) {
            transaction.hide(unPaidFragment);
        }
        if (paidFragment != null) {
            transaction.hide(paidFragment);
        }
    }

    private void assignViews() {
        // This is the manager that holds this fragment, not a child manager, so
        // R.id.fl_maincontent_mine is resolved in the view hierarchy that manager serves.
        manager = getFragmentManager();
        pay_history_top_layout = (TabLayout) rootView.findViewById(R.id.pay_history_top_layout);
        pay_history_top_layout.addTab(pay_history_top_layout.newTab().setText(R.string.unpaid));
        pay_history_top_layout.addTab(pay_history_top_layout.newTab().setText(R.string.paid));
        TabLayoutIndicatorHelper.setIndicatorPadding(pay_history_top_layout,35,35);
    }
}
