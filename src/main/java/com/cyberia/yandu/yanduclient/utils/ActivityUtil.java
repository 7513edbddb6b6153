/*
 * Static helpers that start activities by class or by action, optionally finish the calling
 * activity, attach one string extra, or send a broadcast.
 */
package com.cyberia.yandu.yanduclient.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityUtil {
		// 打开新的Activity
		public static void switchActivity(Activity act, Class cls) {
			Intent intent = new Intent(act, cls);
			act.startActivity(intent);
		}

		// 打开新的Activity，并判断是否需要关闭原来的Activity
		public static void switchActivity(Activity act, Class cls,
				boolean isFinish) {
			Intent intent = new Intent(act, cls);
			act.startActivity(intent);
			// Finishing after startActivity takes the caller off the back stack, so pressing back
			// from the new screen does not return to it.
			if (isFinish) {
				act.finish();
			}
		}

		// 打开新的Activity,并通过Action设置打开的Activity
		public static void switchActivity(Context context, String action) {
			// An action-only intent is resolved by the system to whichever activity declares that
			// action; if none matches, startActivity throws.
			Intent intent = new Intent(action);
			context.startActivity(intent);
		}

		// 打开新的Activity,并倒入需要传递的参数，并判断是否关闭原来的Activity
		public static void switchActivityAttachParams(Activity act, Class cls,
				String key, String value, boolean isFinish) {
			Intent intent = new Intent(act, cls);
			intent.putExtra(key, value);
			act.startActivity(intent);

			if (isFinish) {
				act.finish();
			}
		}

		// 通过广播关闭Activity
		public static void exitActByBroadcast(Context context, String action) {
			// Only receivers registered for this same action get the broadcast, so the action
			// string must match the one each activity listens for.
			Intent intent = new Intent(action);
			context.sendBroadcast(intent);
		}
	}
