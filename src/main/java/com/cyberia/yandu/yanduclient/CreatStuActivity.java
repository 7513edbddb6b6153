/*
 * Creates a child account under the current customer, or edits an existing one, through one form.
 * findMyViews reads the flag, name, id, trueName and age extras and finds the fields. setViews
 * picks the title and, in edit mode, pre-fills the form. The commit button then calls modifyChild
 * when flag is "edit" and creatChild otherwise. Each path checks the input locally and posts it; a
 * true result field closes the screen with RESULT_OK, and a false one shows the server's message.
 */
package com.cyberia.yandu.yanduclient;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cyberia.yandu.yanduclient.base.BaseToolBarAct;
import com.cyberia.yandu.yanduclient.configer.UserData;
import com.cyberia.yandu.yanduclient.utils.PostUtil;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class CreatStuActivity extends BaseToolBarAct {

    private Button child_creat_commit_btn;
    private EditText child_creat_act_name_et;
    private EditText child_creat_act_psw_et;
    private EditText child_creat_act_psw_confirm_edit;
    private EditText child_creat_act_truename_et;
    private EditText child_creat_act_age_et;
    private static final String CREAT_CHILD_URL="https://api.school-client.example/customer/registerchild";
    private static final String MODIFY_CHILD_URL="https://api.school-client.example/customer/editchild";
    /**
     * Only the value "edit" switches to editing; null, empty or any other value means creating. id
     * is used only by modifyChild, while name, age and trueName are used only to pre-fill the form
     * in edit mode.
     */
    private String flag="";
    private String id="";
    private String name="";
    private String age="";
    private String trueName="";

    @Override
    protected void bindEvent() {
        child_creat_commit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(flag)){
                    if (flag.equals("edit")){
                        modifyChild();
                    }else {
                        creatChild();
                    }
                }else {
                    creatChild();
                }
            }
        });
    }

    @Override
    protected void setViews() {
        // In edit mode the login name, true name and age come from the extras, and the cursor goes
        // to the end of the name. The password fields stay empty.
        if (!TextUtils.isEmpty(flag)){
            if (flag.equals("edit")){
                showTitle(R.string.child_cedit_act_title_str);
                child_creat_act_name_et.setText(name);
                child_creat_act_name_et.setSelection(name.length());
                child_creat_act_truename_et.setText(trueName);
                child_creat_act_age_et.setText(age);

            }else {
                showTitle(R.string.child_creat_act_title_str);
            }
        }else {
            showTitle(R.string.child_creat_act_title_str);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void findMyViews() {
        // Extras are read before the views are found, and setViews relies on flag and the edit
        // values having been set here.
        flag=getIntent().getStringExtra("flag");
        name=getIntent().getStringExtra("name");
        id=getIntent().getStringExtra("id");
        trueName=getIntent().getStringExtra("trueName");
        age=getIntent().getStringExtra("age");

        child_creat_act_age_et= (EditText) findViewById(R.id.child_creat_act_age_et);
        child_creat_act_truename_et= (EditText) findViewById(R.id.child_creat_act_truename_et);
        child_creat_act_name_et= (EditText) findViewById(R.id.child_creat_act_name_et);
        child_creat_act_psw_et= (EditText) findViewById(R.id.child_creat_act_psw_et);
        child_creat_act_psw_confirm_edit= (EditText) findViewById(R.id.child_creat_act_psw_confirm_edit);
        child_creat_commit_btn= (Button) findViewById(R.id.child_creat_commit_btn);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_creat_stu;
    }

    /**
     * Registers a new child for UserData.id. All five fields, including both passwords, must be
     * non-empty after trimming, and the two passwords must match; otherwise a toast is shown and
     * nothing is sent.
     */
    private void creatChild(){
        String mname=child_creat_act_name_et.getText().toString().trim();
        String psw=child_creat_act_psw_et.getText().toString().trim();
        String pswConfirm=child_creat_act_psw_confirm_edit.getText().toString().trim();
        String trueNmae=child_creat_act_truename_et.getText().toString().trim();
        String mage=child_creat_act_age_et.getText().toString().trim();
        if (TextUtils.isEmpty(mname)||TextUtils.isEmpty(psw)||TextUtils.isEmpty(pswConfirm)||TextUtils.isEmpty(trueNmae)||TextUtils.isEmpty(mage)){
            Toast.makeText(context,"信息填写不完整",Toast.LENGTH_SHORT).show();
        }else {
            if (!psw.equals(pswConfirm)){
                Toast.makeText(context,"密码不一致，请重新填写",Toast.LENGTH_SHORT).show();
            }else {
                AjaxParams params=new AjaxParams();
                params.put("user_name",mname);
                params.put("password",psw);
                params.put("customer_id",UserData.id);
                params.put("true_name",trueNmae);
                params.put("age",mage);
                PostUtil.FinalGPost(context, new PostUtil.PostResult() {
                    @Override
                    public void result(String result, int requestCode, int resultCode) {
                        // A resultCode other than 1 is ignored. A reply that is not JSON, or that
                        // lacks result or message, is only logged and the screen stays open.
                        if (resultCode==1){
                            try {
                                JSONObject js=new JSONObject(result);
                                if (js.getBoolean("result")){
                                    // RESULT_OK carries no data; it only tells the caller that the
                                    // save succeeded.
                                    setResult(RESULT_OK);
                                    finish();
                                }else {
                                    Toast.makeText(context,js.getString("message"),Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                },CREAT_CHILD_URL,params,1);
            }
        }
    }

    /**
     * Saves changes to the child given by the id extra. Unlike creatChild, both password fields
     * may be blank. For example, two empty fields pass the match check, and an empty password is
     * sent along with the other fields.
     */
    private void modifyChild(){
        String mname=child_creat_act_name_et.getText().toString().trim();
        String psw=child_creat_act_psw_et.getText().toString().trim();
        String pswConfirm=child_creat_act_psw_confirm_edit.getText().toString().trim();
        String trueNmae=child_creat_act_truename_et.getText().toString().trim();
        String mage=child_creat_act_age_et.getText().toString().trim();
        if (TextUtils.isEmpty(mname)||TextUtils.isEmpty(trueNmae)||TextUtils.isEmpty(mage)){
            Toast.makeText(context,"信息填写不完整",Toast.LENGTH_SHORT).show();
        }else {
            // Trimmed values are compared, so " abc" and "abc" count as matching.
            if (!psw.equals(pswConfirm)){
                Toast.makeText(context,"密码不一致，请重新填写",Toast.LENGTH_SHORT).show();
            }else {
                AjaxParams params=new AjaxParams();
                params.put("user_name",mname);
                params.put("password",psw);
                // The child is identified by student_id rather than by the customer id that
                // creatChild sends.
                params.put("student_id",id);
                params.put("true_name",trueNmae);
                params.put("age",mage);
                PostUtil.FinalGPost(context, new PostUtil.PostResult() {
                    @Override
                    public void result(String result, int requestCode, int resultCode) {
                        // Replies are handled as in creatChild: only resultCode 1 is read, and a
                        // false result shows the server message while the form stays open.
                        if (resultCode==1){
                            try {
                                JSONObject js=new JSONObject(result);
                                if (js.getBoolean("result")){
                                    setResult(RESULT_OK);
                                    finish();
                                }else {
                                    Toast.makeText(context,js.getString("message"),Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                },MODIFY_CHILD_URL,params,1);
            }
        }
    }

}
