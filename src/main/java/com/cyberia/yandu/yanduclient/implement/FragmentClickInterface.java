/*
 * Callback through which a fragment hands a clicked view to its listener.
 */
package com.cyberia.yandu.yanduclient.implement;

import android.view.View;

public interface FragmentClickInterface {
	void onFragmentEvent(View v);
}
