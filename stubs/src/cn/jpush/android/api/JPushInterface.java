// Stands in for the JPush SDK's JPushInterface: no push server exists here, so the alias is only kept in memory.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {
    private static String currentAlias;

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        currentAlias = alias;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Always reports code 0, meaning success; the JPush SDK reports failures, such as
                // a timeout, with a nonzero code.
                callback.gotResult(0, alias, tags);
            }
        });
    }
}
