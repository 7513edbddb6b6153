/*
 * Runs the sign-up screen: it fetches a role list from the server, requests a verification code
 * for the entered phone number, and posts the completed form. initData fills the parallel idList
 * and nameList, which showPopup reads to build a bottom popup; choosing a role there sets
 * identityId, which regist requires before it sends anything. The get-code label is disabled on
 * each tap and re-enabled on every failure path, or by a background countdown thread once a code
 * has been sent. onDestroy interrupts that thread through the shared thread field.
 */
package com.cyberia.yandu.yanduclient;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyberia.yandu.yanduclient.base.BaseToolBarAct;
import com.cyberia.yandu.yanduclient.utils.PostUtil;
import com.cyberia.yandu.yanduclient.utils.Tools;
import com.cyberia.yandu.yanduclient.views.IndentitySelectPopup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseToolBarAct {

    private EditText register_act_tel_edit;//手机号码
    private EditText register_act_verifycode_edit;//验证码
    private TextView register_act_getverifycode_tv;//获取验证码
    private EditText register_act_acc_edit;//账号
    private EditText register_act_pwd_edit;
    private EditText register_act_confirm_pwd_edit;
    private RelativeLayout register_act_select_identity_rl;
    private TextView register_act_select_identity_edit;
    private Button register_act_regist_btn;
    private View mParentView;
    private static final String GETVERIFYCODE_URL = "https://api.school-app.example/customer/getidentifying";//获取验证码接口
    private static final String IDENTITY_SELELCT_URL = "https://api.school-app.example/customer/getrolelist";//获取身份接口
    private static final String USER_REGIST_URL = "https://api.school-app.example/customer/register";//注册接口
    private IndentitySelectPopup popup;
    /**
     * nameList and idList are parallel lists, so index k of nameList is the name stored under key
     * idList.get(k). Both stay null until a role request succeeds.
     */
    private List<String> nameList;
    private List<String> idList;
    /**
     * An empty value means no role has been picked yet; regist checks for this and stops.
     */
    private String identityId = "";
    /**
     * Holds the most recent countdown thread so that onDestroy can interrupt it.
     */
    Thread thread = null;
    /**
     * Shared by the countdown thread and the UI runnables it posts. It goes down to 0 during a
     * countdown and is set back to 60 when the loop ends normally.
     */
    private int countdownSeconds = 60;

    @Override
    protected void bindEvent() {
        register_act_select_identity_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.hideInputMethod(register_act_pwd_edit, context);
                showPopup();
            }
        });
        register_act_regist_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regist();
            }
        });
        register_act_getverifycode_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling before the request keeps repeated taps from sending more requests.
                // Each failure branch in getVerifyCode enables it again, while success leaves it
                // disabled until the countdown finishes.
                register_act_getverifycode_tv.setEnabled(false);//设置为不可点击
                getVerifyCode();
            }
        });
    }

    @Override
    protected void setViews() {
        showTitle(R.string.yandujiaoyu_str);
        setWhiteToolBarType();
    }

    @Override
    protected void initData() {
        // The reply's "data" is an object that maps role id to role name. For example,
        // {"2":"A","5":"B"} gives idList [2, 5] and nameList [A, B]. The lists are created only
        // when "result" is true, so on failure or bad JSON they stay null and showPopup does
        // nothing.
        PostUtil.FinalGPost(context, new PostUtil.PostResult() {
            @Override
            public void result(String result, int requestCode, int resultCode) {
                try {
                    JSONObject js = new JSONObject(result);
                    if (js.getBoolean("result")) {
                        nameList = new ArrayList<String>();
                        idList = new ArrayList<String>();
                        JSONObject obj = js.getJSONObject("data");
                        Iterator i = obj.keys();
                        while (i.hasNext()) {
                            idList.add(i.next().toString());
                        }
                        // A second pass looks up each collected key in turn, so the names line up
                        // with idList in the same order.
                        for (int k = 0; k < idList.size(); k++) {
                            nameList.add(obj.getString(idList.get(k)));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, IDENTITY_SELELCT_URL, new AjaxParams(), 1);
    }

    @Override
    protected void findMyViews() {
        // ADJUST_RESIZE shrinks the window when the soft keyboard opens, instead of laying the
        // keyboard over the form.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        register_act_tel_edit = (EditText) findViewById(R.id.register_act_tel_edit);
        register_act_verifycode_edit = (EditText) findViewById(R.id.register_act_verifycode_edit);
        register_act_getverifycode_tv = (TextView) findViewById(R.id.register_act_getverifycode_tv);
        register_act_acc_edit = (EditText) findViewById(R.id.register_act_acc_edit);
        register_act_pwd_edit = (EditText) findViewById(R.id.register_act_pwd_edit);
        register_act_confirm_pwd_edit = (EditText) findViewById(R.id.register_act_confirm_pwd_edit);
        register_act_select_identity_rl = (RelativeLayout) findViewById(R.id.register_act_select_identity_rl);
        register_act_select_identity_edit = (TextView) findViewById(R.id.register_act_select_identity_edit);
        register_act_regist_btn = (Button) findViewById(R.id.register_act_regist_btn);
        // Used only as the anchor view for showing the role popup.
        mParentView = findViewById(R.id.parentView);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_register;
    }

    @Override
    protected void onLeftImgClick() {
        finish();
    }

    private void showPopup() {
        // identity list may not be loaded yet
        if (idList == null || nameList == null)
            return;
        // A reply whose "data" object is empty gives empty lists, and then there is nothing to
        // choose from.
        if (idList.size() == 0 || nameList.size() == 0)
            return;
        // The popup is built once, on first use, and then reused. Its callback writes the chosen
        // name into the label and the id into identityId.
        if (popup == null) {
            popup = new IndentitySelectPopup(context, idList, nameList) {
                @Override
                public void onSelelcted(String id, String name) {
                    register_act_select_identity_edit.setText(name);
                    identityId = id;
                }
            };
        }
        popup.showAtLocation(mParentView, Gravity.BOTTOM, 0, 0);
    }

    private void regist() {
        String tel = register_act_tel_edit.getText().toString().trim();
        String verifyCode = register_act_verifycode_edit.getText().toString().trim();
        String userName = register_act_acc_edit.getText().toString().trim();
        String userPws = register_act_pwd_edit.getText().toString().trim();
        String userConfirmPws = register_act_confirm_pwd_edit.getText().toString().trim();
        // The checks run in order and only the first failure is reported: empty fields, then
        // mismatched passwords, then phone format, then a missing role. Every value is trimmed
        // first, so a field that holds only spaces counts as empty.
        if (TextUtils.isEmpty(tel) || TextUtils.isEmpty(verifyCode) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPws) || TextUtils.isEmpty(userConfirmPws)) {
            Toast.makeText(context, "请先核对注册信息是否填写完整", Toast.LENGTH_SHORT).show();
            return;
        } else if (!userPws.equals(userConfirmPws)) {
            // Only the confirm field is cleared, and the first password is kept for the retry.
            register_act_confirm_pwd_edit.setText("");
            Toast.makeText(context, "密码不一致，请重新填写", Toast.LENGTH_SHORT).show();
            return;
        } else if (!Tools.isMobileNO(tel)) {
            Toast.makeText(context, "手机号码不正确，请重新输入", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(identityId)) {
            Toast.makeText(context, "请先选择注册身份", Toast.LENGTH_SHORT).show();
            return;
        }
        AjaxParams params = new AjaxParams();
        params.put("telephone", tel);
        params.put("identifying_code", verifyCode);
        params.put("password", userPws);
        params.put("user_name", userName);
        params.put("role", identityId);

        // If "result" is true the screen closes. Otherwise the server's "message" is shown. If the
        // reply is not JSON, the raw reply text is shown instead.
        PostUtil.FinalGPost(context, new PostUtil.PostResult() {
            @Override
            public void result(String result, int requestCode, int resultCode) {
                try {
                    JSONObject js = new JSONObject(result);
                    if (js.getBoolean("result")) {
                        Toast.makeText(context, "注册成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(context, js.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                }
            }
        }, USER_REGIST_URL, params, 1);
    }


    private void getVerifyCode() {
        String tel = register_act_tel_edit.getText().toString();
        // If the number fails Tools.isMobileNO, no request is made and the label is enabled again
        // at once.
        if (Tools.isMobileNO(tel)) {
            AjaxParams params = new AjaxParams();
            params.put("telephone", tel);
            PostUtil.FinalGPost(context, new PostUtil.PostResult() {
                @Override
                public void result(String result, int requestCode, int resultCode) {
                    try {
                        JSONObject js = new JSONObject(result);
                        // On success the server's message is shown, focus moves to the code field,
                        // and the countdown starts. The label stays disabled.
                        if (js.getBoolean("result")) {
                            Toast.makeText(context, js.getString("message"), Toast.LENGTH_SHORT).show();
                            register_act_verifycode_edit.requestFocus();
                            changeBtnGetCode();
                        } else {
                            register_act_getverifycode_tv.setEnabled(true);//设置为可以点击
                            Toast.makeText(context, "获取验证码失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        register_act_getverifycode_tv.setEnabled(true);//设置为可以点击
                    }
                }
            }, GETVERIFYCODE_URL, params, 1);

        } else {
            register_act_getverifycode_tv.setEnabled(true);//设置为可以点击
            Toast.makeText(context, "手机号码不正确，请重新输入。", Toast.LENGTH_SHORT).show();
        }

    }

    private void changeBtnGetCode() {
        thread = new Thread() {
            @Override
            public void run() {
                // Each pass decrements first, then posts the label, then sleeps one second.
                // Starting from 60, the labels read 59 down to 0 over about 60 seconds. The posted
                // runnable reads countdownSeconds when it runs, not when it was posted.
                while (countdownSeconds > 0) {
                    countdownSeconds--;
                    // Stops the loop early if context is null. The reset and re-enable after the
                    // loop still run, but only while context is non-null.
                    if (context == null) {
                        break;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            register_act_getverifycode_tv.setText("重新获取(" + countdownSeconds + ")");
                        }
                    });
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupt, such as the one from onDestroy, returns at once. It skips
                        // the reset, so countdownSeconds keeps the value it had reached.
                        return;
                    }
                }
                // Resets the count so the next successful code request counts down from 60 again.
                countdownSeconds = 60;
                if (context != null)
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Puts the label back to its resource text and makes it tappable
                            // again.
                            register_act_getverifycode_tv.setText(getResources().getString(R.string.getCodeRepetString));
                            register_act_getverifycode_tv.setEnabled(true);//设置为可以点击
                        }
                    });
            }
        };
        thread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting wakes the thread from its sleep, and it then returns without posting the
        // final label update.
        if (thread != null)
            thread.interrupt();
    }
}
