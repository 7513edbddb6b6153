/*
 * Handles both forgotten and modified passwords: the user enters a phone number, requests a
 * verification code, then submits the code with a new password typed twice. The class overrides
 * BaseToolBarAct's hooks: findMyViews reads the intent flag and the views, and bindEvent wires the
 * get-code label to getVerifyCode and the button to motify. getVerifyCode checks the number with
 * Tools.isMobileNO and posts it. On success it starts changeBtnGetCode, a background countdown
 * that relabels the get-code label on the UI thread and then re-enables it. motify checks the
 * fields, posts them and closes the screen when the reply's result is true.
 */
package com.cyberia.yandu.yanduclient;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyberia.yandu.yanduclient.base.BaseToolBarAct;
import com.cyberia.yandu.yanduclient.configer.UserData;
import com.cyberia.yandu.yanduclient.utils.PostUtil;
import com.cyberia.yandu.yanduclient.utils.Tools;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码界面
 */
public class ForgetPwdAct extends BaseToolBarAct {

    private Button foeget_act_motify_btn;
    private EditText forget_act_code_edit;
    private EditText forget_act_new_pwd_edit;
    private EditText forget_act_confirm_pwd_edit;
    private TextView forget_act_getcode_tv;
    private EditText forget_act_phone_edit;

    private static final String GETVERIFYCODE_URL = "https://api.learning-app.example/customer/getidentifying";
    private static final String MOTIFY_PSW_URL = "https://api.learning-app.example/customer/forgetpass";
    /**
     * Read from the intent's "flag" extra, where getStringExtra gives null when the extra is
     * absent; the TextUtils.isEmpty checks in setViews and motify absorb that. The value "modify"
     * selects the modify-password title and adds customer_id to the submit.
     */
    private String flag = "";

    @Override
    protected void findMyViews() {
        flag = getIntent().getStringExtra("flag");
        forget_act_phone_edit = (EditText) findViewById(R.id.forget_act_phone_edit);
        forget_act_code_edit = (EditText) findViewById(R.id.forget_act_code_edit);
        forget_act_new_pwd_edit = (EditText) findViewById(R.id.forget_act_new_pwd_edit);
        forget_act_confirm_pwd_edit = (EditText) findViewById(R.id.forget_act_confirm_pwd_edit);
        forget_act_getcode_tv = (TextView) findViewById(R.id.forget_act_getcode_tv);
        foeget_act_motify_btn = (Button) findViewById(R.id.foeget_act_motify_btn);
    }

    @Override
    protected void bindEvent() {
        forget_act_getcode_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled before the request so repeated taps cannot start parallel requests or
                // countdowns; each branch of getVerifyCode either re-enables it or hands it to the
                // countdown, which re-enables it when done.
                forget_act_getcode_tv.setEnabled(false);
                getVerifyCode();
            }
        });

        foeget_act_motify_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                motify();
            }
        });
    }

    private void getVerifyCode(){
        String tel = forget_act_phone_edit.getText().toString();
        if(Tools.isMobileNO(tel))
        {
            AjaxParams params = new AjaxParams();
            params.put("telephone",tel);
            // A false result or a reply that is not JSON (a failed request) re-enables the get-code
            // button.
            PostUtil.FinalGPost(context, new PostUtil.PostResult() {
                @Override
                public void result(String result, int requestCode,int resultCode) {
                    JSONObject js = null;
                    try {
                        js = new JSONObject(result);
                        if(js.getBoolean("result"))
                        {
                            Toast.makeText(context,js.getString("message"),Toast.LENGTH_SHORT).show();
                            forget_act_code_edit.requestFocus();
                            // On success the label stays disabled while changeBtnGetCode counts
                            // down.
                            changeBtnGetCode();
                        }else{
                            forget_act_getcode_tv.setEnabled(true);
                            Toast.makeText(context,"获取验证码失败",Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        forget_act_getcode_tv.setEnabled(true);
                    }
                }
            },GETVERIFYCODE_URL,params,1);
        }else{
            forget_act_getcode_tv.setEnabled(true);
            Toast.makeText(context,"手机号码不正确，请重新输入。",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void setViews() {
        // Depends on findMyViews having read flag from the intent first.
        if(!TextUtils.isEmpty(flag) && flag.equals("modify"))
        {
            showTitle(R.string.modify_user_psw_str);
        }else{
            showTitle(R.string.forget_pwd_str);
        }
        setWhiteToolBarType();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onLeftImgClick() {
        finish();
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_forget_pwd;
    }

    /**
     * Shared by the countdown thread and its UI runnables; the runnables read it when they run,
     * not when posted, and it is set back to 60 after each full countdown so the next one starts
     * from 60.
     */
    private int countdownSeconds = 60;
    /**
     * Kept so onDestroy can interrupt the running countdown.
     */
    Thread thread = null;

    private void changeBtnGetCode() {
        thread = new Thread() {

            @Override
            public void run() {
                // Decrements before posting, so a full run shows 59 down to 0, one step per
                // second, about 60 seconds in all.
                while (countdownSeconds > 0) {
                    countdownSeconds--;
                    // Stops early when the base class's context field is null, skipping straight
                    // to the reset below.
                    if(context == null)
                        break;

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            forget_act_getcode_tv.setText("重新获取(" + countdownSeconds + ")");
                        }
                    });
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupt, as sent from onDestroy, ends the thread here, skipping the
                        // reset to 60 and the re-enable below.
                        return;
                    }
                }
                countdownSeconds = 60;
                if(context == null)
                    return;

                // View changes must run on the UI thread, hence runOnUiThread for the final label
                // and the re-enable.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        forget_act_getcode_tv.setText(getResources().getString(R.string.getCodeRepetString));
                        forget_act_getcode_tv.setEnabled(true);
                    }
                });
            }

        };
        thread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupts the countdown when the screen closes, which ends its thread.
        if(thread != null)
            thread.interrupt();
    }

    private void motify(){
        String tel = forget_act_phone_edit.getText().toString().trim();
        String code = forget_act_code_edit.getText().toString().trim();
        String psw = forget_act_new_pwd_edit.getText().toString().trim();
        String pswConfirm = forget_act_confirm_pwd_edit.getText().toString().trim();
        // Every field is trimmed, so entries of only spaces count as missing.
        if(TextUtils.isEmpty(tel) || TextUtils.isEmpty(code) || TextUtils.isEmpty(psw) || TextUtils.isEmpty(pswConfirm))
        {
            Toast.makeText(context,"信息填写不完整",Toast.LENGTH_SHORT).show();
        }else if(!psw.equals(pswConfirm)){
            // Only the confirmation is cleared; the new password stays for the user to retype
            // against.
            forget_act_confirm_pwd_edit.setText("");
            Toast.makeText(context,"密码不一致，请重新填写",Toast.LENGTH_SHORT).show();
        } else{
            AjaxParams params = new AjaxParams();
            params.put("telephone",tel);
            params.put("identifying_code",code);
            params.put("password",psw);
            // In modify mode the logged-in user's id from UserData goes with the request.
            if(!TextUtils.isEmpty(flag) && flag.equals("modify"))
            {
                params.put("customer_id", UserData.id);
            }
            PostUtil.FinalGPost(context, new PostUtil.PostResult() {
                @Override
                public void result(String result, int requestCode,int resultCode) {
                    JSONObject js = null;
                    try {
                        js = new JSONObject(result);
                        // The server's message is shown before result is checked, so it appears on
                        // both success and failure.
                        Toast.makeText(context,js.getString("message"),Toast.LENGTH_LONG).show();
                        if(js.getBoolean("result"))
                        {
                            finish();
                        }else{
                            // On failure the reply's data.telephone, when not empty, replaces the
                            // phone field with the cursor at its end; a reply without that object
                            // throws JSONException, which is only logged.
                            String tel = js.getJSONObject("data").getString("telephone");
                            if(!TextUtils.isEmpty(tel)) {
                                forget_act_phone_edit.setText(tel);
                                forget_act_phone_edit.setSelection(tel.length());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            },MOTIFY_PSW_URL,params,1);
        }
    }
}
