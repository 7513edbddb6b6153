/*
 * Runs the settings screen. It shows the combined cache size and the installed version name, and
 * handles taps on four rows through one onClick switch keyed by view id. Clearing the cache
 * deletes both cache folders and re-reads their size a second later. The version check asks the
 * server for its latest version and offers the download link when the server's numeric code is
 * higher. Logout first signs out of EMClient; only on success does it clear the stored user keys,
 * open LoginActivity and reset the push alias.
 */
package com.cyberia.yandu.yanduclient.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.cyberia.yandu.yanduclient.FeedBackActivity;
import com.cyberia.yandu.yanduclient.ForgetPwdAct;
import com.cyberia.yandu.yanduclient.LoginActivity;
import com.cyberia.yandu.yanduclient.R;
import com.cyberia.yandu.yanduclient.utils.ActivityUtil;
import com.cyberia.yandu.yanduclient.utils.FileCacheUtils;
import com.cyberia.yandu.yanduclient.utils.PostUtil;
import com.cyberia.yandu.yanduclient.utils.SpUtils;
import com.cyberia.yandu.yanduclient.utils.Tools;

import java.util.Set;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MineSetFragment extends Fragment implements View.OnClickListener {
    private static final String GET_VERSION_URL = "https://api.edu-client.example/customer/new_version";
    private View rootView;
    /**
     * Shows the summed size of the internal and external cache folders, formatted by
     * FileCacheUtils.
     */
    private TextView cache_num_tv;
    private TextView version_num_tv;
    private Button exit_login_btn;
    private RelativeLayout set_feed_back_rl;
    private RelativeLayout set_modify_psw_rl;
    private RelativeLayout clear_cache_rl;
    private RelativeLayout version_num_rl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        assignViews();
        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_cache_rl:
                //清除缓存
                FileCacheUtils.cleanInternalCache(getActivity());
                FileCacheUtils.cleanExternalCache(getActivity());
                // The size label is re-read one second after the clean calls instead of straight
                // away. The label keeps its old text if that read throws.
                cache_num_tv.postDelayed(new Runnable() {

                    public void run() {
                        try {
                            // getExternalCacheDir can return null when external storage is
                            // unavailable. Any exception from the size read is only printed, and
                            // the label is left unchanged.
                            cache_num_tv.setText(FileCacheUtils.getFormatSize(FileCacheUtils.getFolderSize(getActivity().getCacheDir()) + FileCacheUtils.getFolderSize(getActivity().getExternalCacheDir())));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);
                break;
            case R.id.version_num_rl:
                //检查版本更新
                chechVersion();
                break;
            case R.id.set_modify_psw_rl:
                Intent it = new Intent(getActivity(), ForgetPwdAct.class);
                // ForgetPwdAct receives "flag" = "modify" as its only extra.
                it.putExtra("flag", "modify");
                startActivity(it);
                break;
            case R.id.set_feed_back_rl:
                mClass = FeedBackActivity.class;
                ActivityUtil.switchActivity(getActivity(), mClass);
                break;
        }
    }

    /**
     * Holds the target activity class for the feedback row; it is assigned just before each use.
     */
    private Class mClass;

    private void assignViews() {
        clear_cache_rl = (RelativeLayout) rootView.findViewById(R.id.clear_cache_rl);
        version_num_rl = (RelativeLayout) rootView.findViewById(R.id.version_num_rl);
        cache_num_tv = (TextView) rootView.findViewById(R.id.cache_num_tv);
        version_num_tv = (TextView) rootView.findViewById(R.id.version_num_tv);
        exit_login_btn = (Button) rootView.findViewById(R.id.exit_login_btn);
        set_feed_back_rl = (RelativeLayout) rootView.findViewById(R.id.set_feed_back_rl);
        set_modify_psw_rl = (RelativeLayout) rootView.findViewById(R.id.set_modify_psw_rl);
        set_feed_back_rl.setOnClickListener(this);
        set_modify_psw_rl.setOnClickListener(this);
        clear_cache_rl.setOnClickListener(this);
        version_num_rl.setOnClickListener(this);
        try {
            // Uses the same sum and format as the post-clean update, so both show the same kind of
            // figure.
            cache_num_tv.setText(FileCacheUtils.getFormatSize(FileCacheUtils.getFolderSize(getActivity().getCacheDir()) + FileCacheUtils.getFolderSize(getActivity().getExternalCacheDir())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Index 1 of getAppVersionName is shown as the name. chechVersion treats index 0 as the
        // numeric version code.
        version_num_tv.setText("v " + Tools.getAppVersionName(getActivity())[1]);
        // The logout button has its own listener instead of a case in the onClick switch.
        exit_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logout();
            }
        });
    }

    private void logout() {
        // Nothing below runs unless the chat sign-out succeeds. The success callback can arrive
        // off the main thread, which is why the UI work is posted with runOnUiThread.
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each stored session key is removed by name, so a key not listed here
                        // survives logout.
                        SpUtils.remove(getActivity(), "JpushIsRegist");
                        SpUtils.remove(getActivity(), "id");
                        SpUtils.remove(getActivity(), "user_name");
                        SpUtils.remove(getActivity(), "user_pass");
                        SpUtils.remove(getActivity(), "nick_name");
                        SpUtils.remove(getActivity(), "age");
                        SpUtils.remove(getActivity(), "telephone");
                        SpUtils.remove(getActivity(), "image");
                        SpUtils.remove(getActivity(), "parent_id");
                        SpUtils.remove(getActivity(), "role");
                        SpUtils.remove(getActivity(), "job_title");
                        SpUtils.remove(getActivity(), "created");
                        SpUtils.remove(getActivity(), "modified");
                        ActivityUtil.switchActivity(getActivity(), LoginActivity.class, true);
                    }
                });
                // This is queued right after the runOnUiThread post. It can therefore start before
                // the preferences are cleared. A result code of 0 is only logged.
                JPushInterface.setAliasAndTags(getActivity().getApplicationContext(), "ygsm1011", null, new TagAliasCallback() {
                    @Override
                    public void gotResult(int i, String s, Set<String> set) {
                        if (i == 0) {
                            Log.e("nxb", "jpush---------Logout");
                        }
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {

            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    /**
     * Sends an empty parameter set with request code 1. If the server reports result false,
     * nothing happens. If both code and name equal the installed ones, a toast says the app is
     * current. Otherwise the codes are compared as integers. For example, installed "12" against
     * server "13" shows the update dialog. Server "12" with a different name, or any lower code,
     * is silent.
     */
    public void chechVersion() {
        AjaxParams params = new AjaxParams();
        PostUtil.FinalGPost(getActivity(), new PostUtil.PostResult() {
            @Override
            public void result(String result, int requestCode, int resultcode) {
                try {
                    JSONObject js = new JSONObject(result);
                    // A missing "result", "data", "version_name", "version_code" or "url" key
                    // throws JSONException, which is printed and ends the handling.
                    if (js.getBoolean("result")) {
                        JSONObject data = js.getJSONObject("data");
                        final String version_name = data.getString("version_name");
                        final String version_code = data.getString("version_code");
                        final String APK_LINK = data.getString("url");
                        String[] versionInfo = Tools.getAppVersionName(getActivity());
                        if (version_code.equals(versionInfo[0]) && version_name.equals(versionInfo[1])) {
                            Toast.makeText(getActivity(), "当前版本号：v " + Tools.getAppVersionName(getActivity())[1] + "已是最新版本", Toast.LENGTH_SHORT).show();
                        } else if (Integer.parseInt(version_code) > Integer.parseInt(versionInfo[0])) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("有版本可更新");
                            builder.setMessage("是否立即下载安装新版本？");
                            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });
                            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // ACTION_VIEW on the server URL hands the download to
                                    // whichever installed app handles that URI.
                                    Uri uri = Uri.parse(APK_LINK);
                                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(it);
                                }
                            });
                            builder.create().show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, GET_VERSION_URL, params, 1);
    }
}
