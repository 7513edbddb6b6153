/*
 * Small helpers that check a phone-number format, read the app's version code and name, and show
 * or hide the soft keyboard for a view.
 */
package com.cyberia.yandu.yanduclient.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Tools {

    public static boolean isMobileNO(String mobiles) {
        // matches needs the whole string to fit: a 1, a digit from 3 to 9, then nine more digits,
        // 11 in all. A leading + or spaces fail.
        return mobiles.matches("1[3-9]\\d{9}");
    }

    public static String[] getAppVersionName(Context context) {
        // Index 0 holds the version code and index 1 the name. Both stay empty if the package
        // lookup fails.
        String[] version = new String[]{"", ""};
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version[0] = String.valueOf(info.versionCode);
            version[1] = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static void showInputMethod(View view) {
        // The view needs focus for showSoftInput to attach the keyboard to it.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideInputMethod(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only the view's window token is used, so any view attached to the window works.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
