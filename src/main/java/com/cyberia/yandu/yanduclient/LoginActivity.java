/*
 * Signs a user in: the trimmed account and password are posted to the login endpoint, and the
 * reply arrives in result, matched by LOGIN_REQUEST_CODE. On success the user's fields are stored
 * through SpUtils and in the static UserData fields, the user id is registered as the JPush alias
 * through mHandler, and a Hyphenate chat login is started. MainActivity then replaces this screen.
 * The JPush and chat steps run asynchronously and neither blocks nor undoes the login; their
 * failures are only logged, retried or toasted.
 */
package com.cyberia.yandu.yanduclient;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.cyberia.yandu.yanduclient.bean.LoginBean;
import com.cyberia.yandu.yanduclient.configer.UserData;
import com.cyberia.yandu.yanduclient.utils.PostUtil;
import com.cyberia.yandu.yanduclient.utils.SpUtils;
import com.cyberia.yandu.yanduclient.utils.StatusBarUtil;

import java.util.Set;

import net.tsz.afinal.http.AjaxParams;

/**
 * 登录页面
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, PostUtil.PostResult {

    //登录的请求码
    private final static int LOGIN_REQUEST_CODE = 101;
    private final static String LOGIN_URL = "https://api.school.example/customer/login";

    private Context context;
    private EditText login_act_access_edit;
    private EditText login_act_pwd_edit;
    private Button login_act_login_btn;
    private TextView login_act_register_btn;
    private TextView login_forget_pwd_tv;
    /**
     * Message code for alias registration, handled by mHandler.
     */
    private static final int MSG_SET_ALIAS = 5;


    /**
     * Created lazily by showDialog and reused for later attempts.
     */
    private ProgressDialog dialog;

    private void showDialog() {
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setMessage("登录中...");
        }
        dialog.show();
    }

    private void hideDialog() {
        // Guarded, so a callback arriving when no dialog is showing does nothing.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;

        StatusBarUtil.transparencyBar(this);
        // Views must be found before bindEvent attaches listeners to them.
        findMyViews();
        bindEvent();

    }

    private void bindEvent() {
        login_act_login_btn.setOnClickListener(this);
        login_act_register_btn.setOnClickListener(this);
        login_forget_pwd_tv.setOnClickListener(this);
    }

    private void findMyViews() {
        login_act_login_btn = (Button) findViewById(R.id.login_act_login_btn);
        login_act_register_btn = (TextView) findViewById(R.id.login_act_register_btn);
        login_forget_pwd_tv = (TextView) findViewById(R.id.login_forget_pwd_tv);
        login_act_pwd_edit = (EditText) findViewById(R.id.login_act_pwd_edit);
        login_act_access_edit = (EditText) findViewById(R.id.login_act_access_edit);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //忘记密码
            case R.id.login_forget_pwd_tv:
                startActivity(new Intent(this, ForgetPwdAct.class));
                break;
            //点击登录
            case R.id.login_act_login_btn:
                // Both inputs are trimmed, so entries of only whitespace count as empty in login.
                login(login_act_access_edit.getText().toString().trim(), login_act_pwd_edit.getText().toString().trim());
                break;
            //跳转到注册页面
            case R.id.login_act_register_btn:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            default:
                break;
        }
    }

    //请求登录接口
    private void login(String userName, String userPsw) {
        // If either field is empty, a toast is shown and nothing is sent, so no progress dialog is
        // opened.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPsw)) {
            showDialog();
            AjaxParams params = new AjaxParams();
            params.put("user_name", userName);
            params.put("user_pass", userPsw);

            // LOGIN_REQUEST_CODE lets result recognise this reply.
            PostUtil.FinalGPost(getApplicationContext(), this, LOGIN_URL, params, LOGIN_REQUEST_CODE);
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.login_info_empty), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Receives JPush's answer to setAliasAndTags. Code 0 stores "JpushIsRegist" = true through
     * SpUtils; 6002, which the log text reports as a timeout, re-queues the same alias after 60
     * 000 ms; any other code is only logged.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    SpUtils.put(LoginActivity.this, "JpushIsRegist", true);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
            }
            Log.e("nxb---_loginAct_login", logs);
        }
    };
    /**
     * Every alias attempt, first or retry, passes through this handler, which calls
     * setAliasAndTags with the alias from msg.obj and no tags.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
            }
        }
    };

    //用户Id作为jpush的别名
    private void setAlias(String alias) {
        // Posted rather than called directly, so the first attempt and the timed retries from
        // mAliasCallback share one path.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    //登录的回调
    @Override
    public void result(String result, int requestCode, int resultCode) {
        // Closes the progress dialog for every outcome, including a resultCode of 0, which is
        // otherwise ignored.
        hideDialog();
        if (resultCode != 0) {
            switch (requestCode) {
                case LOGIN_REQUEST_CODE:
                    LoginBean loginBean;
                    try {
                        // Malformed JSON shows the Login_failed text plus the parser's message and
                        // leaves the user on this screen.
                        loginBean = new Gson().fromJson(result, LoginBean.class);
                    } catch (JsonSyntaxException e) {
                        Toast.makeText(context, getString(R.string.Login_failed) + e.getMessage(), Toast.LENGTH_LONG).show();
                        break;
                    }
                    // A false result shows the server's message instead of proceeding.
                    if (loginBean.result) {
                        //设置Jpush别名
                        SpUtils.put(LoginActivity.this, "alias_id", loginBean.data.id);
                        // The alias is saved and registered before the chat login starts, and
                        // neither is awaited before MainActivity opens below.
                        setAlias(loginBean.data.id);
                        //登录环信
                        loginEase(loginBean.data.id, "<ease_password>", loginBean.data.true_name);
                        //请求成功后 保存这些信息到本地
                        SpUtils.put(context, "id", loginBean.data.id);
                        // Both the nick_name key and UserData.nick_name take true_name, the same
                        // name loginEase sends to the chat service as the push nickname.
                        SpUtils.put(context, "user_name", loginBean.data.user_name);
                        SpUtils.put(context, "nick_name", loginBean.data.true_name);
                        SpUtils.put(context, "age", loginBean.data.age);
                        SpUtils.put(context, "telephone", loginBean.data.telephone);
                        SpUtils.put(context, "image", loginBean.data.image);
                        SpUtils.put(context, "parent_id", loginBean.data.parent_id);
                        SpUtils.put(context, "role", loginBean.data.role);
                        SpUtils.put(context, "job_title", loginBean.data.job_title);
                        SpUtils.put(context, "created", loginBean.data.created);
                        SpUtils.put(context, "modified", loginBean.data.modified);

                        //并保存到全局变量里
                        UserData.id = loginBean.data.id;
                        UserData.user_name = loginBean.data.user_name;
                        // user_pass is set only in UserData, with no SpUtils copy, so it lasts
                        // only as long as the process.
                        UserData.user_pass = loginBean.data.user_pass;
                        UserData.nick_name = loginBean.data.true_name;
                        UserData.age = loginBean.data.age;
                        UserData.telephone = loginBean.data.telephone;
                        UserData.image = loginBean.data.image;
                        UserData.parent_id = loginBean.data.parent_id;
                        UserData.role = loginBean.data.role;
                        UserData.job_title = loginBean.data.job_title;
                        UserData.created = loginBean.data.created;
                        UserData.modified = loginBean.data.modified;
                        //最后 启动主页面
                        startActivity(new Intent(this, MainActivity.class));
                        // finish removes the login screen, so Back from MainActivity does not
                        // return here.
                        finish();
                    } else {
                        Toast.makeText(context, loginBean.message, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    }

    /**
     * Starts the Hyphenate chat login; its callback runs later and never affects the app login
     * above.
     */
    private void loginEase(String currentUsername, String currentPassword, final String nickName) {
        EMClient.getInstance().login(currentUsername, currentPassword, new EMCallBack() {

            @Override
            public void onSuccess() {
                Log.e("nxb", "login: onSuccess");
                // After a successful chat login, groups and conversations are loaded and the push
                // nickname is updated; a failed nickname update is only logged.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();

                //设置昵称
                boolean updatenick = EMClient.getInstance().pushManager().updatePushNickname(nickName);
                if (!updatenick) {
                    Log.e("LoginActivity", "update current user nick fail");
                }

            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, final String message) {
                // runOnUiThread makes the toast run on the main thread, whatever thread delivers
                // the error.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
