/*
 * Lists the current user's children and lets each one be viewed, edited or deleted through a popup
 * menu. initData posts customer_id to the student list URL and builds a new ListView adapter from
 * the response. It runs again whenever CreatStuActivity returns RESULT_OK and after a successful
 * delete. The popup's callbacks open CreatStuActivity with or without edit extras, open
 * KeChengBiaoAct for one student, or call deleteStu.
 */
package com.cyberia.yandu.yanduclient;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyberia.yandu.yanduclient.adapter.ChildListStuAdapter;
import com.cyberia.yandu.yanduclient.base.BaseToolBarAct;
import com.cyberia.yandu.yanduclient.bean.ChildListRootbean;
import com.cyberia.yandu.yanduclient.configer.UserData;
import com.cyberia.yandu.yanduclient.utils.PostUtil;
import com.cyberia.yandu.yanduclient.views.ChildEditMenuPopup;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ChildListActivity extends BaseToolBarAct {
    /**
     * One request code is shared by the add and edit launches, so a single check in
     * onActivityResult reloads the list after either.
     */
    private static final int CREAT_OR_EDIT_CHILD_REQUEST_CODE = 111;
    private static final String CHILD_LIST_URL = "https://api.school-service.example/customer/my_student";
    private LinearLayout activity_child_list;
    private ListView act_child_list_recycler;
    private ChildListRootbean childListRootbean;
    private ChildListStuAdapter adapter;
    private static final String CHILD_DELETE_URL = "https://api.school-service.example/customer/deletechild";
    private ChildEditMenuPopup mPopup;

    @Override
    protected void bindEvent() {

    }

    @Override
    protected void setViews() {
        showTitle(R.string.child_list_act_title_str);
        showRightTv(R.string.child_list_act_title_right_str);
    }

    @Override
    protected void onRightTvClick() {
        super.onRightTvClick();
        // Opens CreatStuActivity without the "flag" extra that the edit path sets to "edit".
        Intent it = new Intent(context, CreatStuActivity.class);
        startActivityForResult(it, CREAT_OR_EDIT_CHILD_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is reloaded only when CreatStuActivity reports RESULT_OK.
        if (requestCode == CREAT_OR_EDIT_CHILD_REQUEST_CODE && resultCode == RESULT_OK) {
            initData();
        }
    }

    @Override
    protected void initData() {
        AjaxParams params = new AjaxParams();
        params.put("customer_id", UserData.id);
        PostUtil.FinalGPost(context, new PostUtil.PostResult() {
            @Override
            public void result(String result, int requestCode, int resultCode) {
                // Only resultCode 1 is handled, and each reload replaces the adapter rather than
                // updating the old one.
                if (resultCode == 1) {
                    childListRootbean = new Gson().fromJson(result, ChildListRootbean.class);
                    adapter = new ChildListStuAdapter(context, childListRootbean.getData().getStudents());
                    act_child_list_recycler.setAdapter(adapter);
                }
            }
        }, CHILD_LIST_URL, params, 1);

    }

    @Override
    protected void findMyViews() {
        activity_child_list = (LinearLayout) findViewById(R.id.activity_child_list);
        act_child_list_recycler = (ListView) findViewById(R.id.act_child_list_recycler);
        act_child_list_recycler.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // A new popup is built on every tap for the tapped student. It reads
                // childListRootbean, which is only set once initData has succeeded.
                if (mPopup != null)
                    mPopup = null;
                mPopup = new ChildEditMenuPopup(ChildListActivity.this, childListRootbean.getData().getStudents().get(i)) {
                    @Override
                    public void delete(String id) {
                        deleteStu(id);
                    }

                    @Override
                    public void edit(String id, String name, String trueName, String age) {
                        Intent it = new Intent(context, CreatStuActivity.class);
                        // The student's id, name, age and trueName are passed as extras so
                        // CreatStuActivity can prefill the form in edit mode.
                        it.putExtra("flag", "edit");
                        it.putExtra("name", name);
                        it.putExtra("id", id);
                        it.putExtra("age", age);
                        it.putExtra("trueName", trueName);
                        startActivityForResult(it, CREAT_OR_EDIT_CHILD_REQUEST_CODE);
                    }

                    @Override
                    public void doView(String id, String name) {
                        Intent it = new Intent(context, KeChengBiaoAct.class);
                        // subList(i, i + 1) is a one-element list, so KeChengBiaoAct receives a
                        // JSON array holding just this student.
                        it.putExtra("students", new Gson().toJson(childListRootbean.getData().getStudents().subList(i, i + 1)));
                        startActivity(it);
                    }
                };
                mPopup.showAtLocation(activity_child_list, Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_child_list;
    }

    private void deleteStu(String id) {
        AjaxParams params = new AjaxParams();
        // Deletion needs only the student id. A server-side rejection is shown with the server's
        // message, and a parse error is only logged.
        params.put("student_id", id);
        PostUtil.FinalGPost(context, new PostUtil.PostResult() {
            @Override
            public void result(String result, int requestCode, int resultCode) {
                if (resultCode == 1) {
                    try {
                        JSONObject js = new JSONObject(result);
                        if (js.getBoolean("result")) {
                            // On success the reload goes through mHandler as message 0 rather than
                            // calling initData directly.
                            mHandler.sendEmptyMessage(0);
                        } else {
                            Toast.makeText(context, js.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, CHILD_DELETE_URL, params, 1);
    }
    /**
     * Message 0 triggers initData to refetch the list after a delete; other message codes are
     * ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    initData();
                    break;
            }
        }
    };
}
