/*
 * Hosts the home, chat and mine tabs as fragments that are all added once to one container and
 * then switched by hiding and showing, so each keeps its state between tab changes. The starting
 * tab comes from the static UserData.showWhich, which is read again whenever the activity gets a
 * new intent. showFragment records the visible tab in currentFragment for back handling and tints
 * the matching tab label.
 */
package com.cyberia.yandu.yanduclient;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.cyberia.yandu.yanduclient.configer.UserData;
import com.cyberia.yandu.yanduclient.fragment.ChatFragment;
import com.cyberia.yandu.yanduclient.fragment.HomeFragment;
import com.cyberia.yandu.yanduclient.fragment.MineFragment;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private HomeFragment homeFragment;
    private ChatFragment chatFragment;
    private MineFragment mineFragment;
    private Fragment currentFragment;

    private TextView main_tab_home_tv;
    private TextView main_tab_chat_tv;
    private TextView main_tab_mine_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        main_tab_home_tv = (TextView) findViewById(R.id.main_tab_home_tv);
        main_tab_chat_tv = (TextView) findViewById(R.id.main_tab_chat_tv);
        main_tab_mine_tv = (TextView) findViewById(R.id.main_tab_mine_tv);
        main_tab_home_tv.setOnClickListener(this);
        main_tab_chat_tv.setOnClickListener(this);
        main_tab_mine_tv.setOnClickListener(this);

        homeFragment = new HomeFragment();
        chatFragment = new ChatFragment();
        mineFragment = new MineFragment();
        // All three fragments go in one transaction; showWhichFragment right after hides the two
        // that are not wanted.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_content_fl, homeFragment)
                .add(R.id.main_content_fl, chatFragment)
                .add(R.id.main_content_fl, mineFragment)
                .commit();
        showWhichFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new intent, but the tab choice itself
        // comes from UserData.showWhich, not from the intent.
        setIntent(intent);
        showWhichFragment();
    }

    private void showWhichFragment() {
        // Only the exact value "mine" opens the mine tab; null or any other value opens home.
        if ("mine".equals(UserData.showWhich)) {
            showFragment(mineFragment);
        } else {
            showFragment(homeFragment);
        }
    }

    // 先全部隐藏再显示目标，这样目标fragment的onHiddenChanged(false)一定会执行
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .hide(homeFragment)
                .hide(chatFragment)
                .hide(mineFragment)
                .commit();
        getSupportFragmentManager().beginTransaction().show(fragment).commit();
        // onBackPressed reads this to decide which fragment gets to handle back.
        currentFragment = fragment;
        int selected = getResources().getColor(R.color.color_bg_01);
        int normal = getResources().getColor(R.color.color_txt_gray);
        // Exactly one label gets the selected colour and the other two get the gray one.
        main_tab_home_tv.setTextColor(fragment == homeFragment ? selected : normal);
        main_tab_chat_tv.setTextColor(fragment == chatFragment ? selected : normal);
        main_tab_mine_tv.setTextColor(fragment == mineFragment ? selected : normal);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_tab_home_tv:
                showFragment(homeFragment);
                break;
            case R.id.main_tab_chat_tv:
                showFragment(chatFragment);
                break;
            case R.id.main_tab_mine_tv:
                showFragment(mineFragment);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Home and mine decide for themselves: the activity closes only when their onBackPressed
        // returns true. From the chat tab, back always closes it.
        if (currentFragment == homeFragment) {
            if (homeFragment.onBackPressed()) {
                finish();
            }
        } else if (currentFragment == mineFragment) {
            if (mineFragment.onBackPressed()) {
                finish();
            }
        } else {
            finish();
        }
    }
}
