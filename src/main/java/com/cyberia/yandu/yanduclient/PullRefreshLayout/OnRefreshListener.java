/*
 * Callback pair for refreshes triggered by pulling down or up.
 */
package com.cyberia.yandu.yanduclient.PullRefreshLayout;

public interface OnRefreshListener {

    public void onPullDownRefresh();

    public void onPullUpRefresh();

}
