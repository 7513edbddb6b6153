/*
 * Opening screen that loads the customer-service list into ServerData and the local contact store,
 * then routes the user onward. On the first onStart, a worker thread preloads chat conversations
 * and groups if the user is logged in, padding that wait to about two seconds, then checks the
 * storage permission. If the permission is already granted, startNextAct runs at once on the UI
 * thread; otherwise the permission-result callback calls it. startNextAct waits another two
 * seconds, then opens LoginActivity when no id is saved, or loads the saved profile into UserData
 * and opens MainActivity.
 */
package com.cyberia.yandu.yanduclient;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.cyberia.yandu.yanduclient.bean.ServerBean;
import com.cyberia.yandu.yanduclient.configer.ServerData;
import com.cyberia.yandu.yanduclient.configer.UserData;
import com.cyberia.yandu.yanduclient.db.UserDao;
import com.cyberia.yandu.yanduclient.utils.ActivityUtil;
import com.cyberia.yandu.yanduclient.utils.PostUtil;
import com.cyberia.yandu.yanduclient.utils.SpUtils;
import com.cyberia.yandu.yanduclient.utils.StatusBarUtil;

import net.tsz.afinal.http.AjaxParams;

public class SplashActivity extends AppCompatActivity {

    /**
     * Minimum time, in milliseconds, that the logged-in preload path takes before moving on.
     */
    private static final int sleepTime = 2000;
    private static final String SERVER_LIST_URL = "https://api.course-portal.example/customer/get_customer_service";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Gives the chat helper the main thread's looper before the onStart thread calls into
        // EaseHelper.
        EaseHelper.getInstance().initHandler(this.getMainLooper());
        StatusBarUtil.transparencyBar(this);
        getServer();
    }

    //获取客服列表，存入数据库
    private void getServer(){
        PostUtil.FinalGPost(this, new PostUtil.PostResult() {
            @Override
            public void result(String result, int requestCode, int resultCode) {
                if (resultCode == 1){
                    ServerBean serverBean = new Gson().fromJson(result, ServerBean.class);
                    if (serverBean.getResult()){
                        // The shared list is cleared before refilling, so a repeated fetch does
                        // not duplicate entries. It is left untouched when the reply fails.
                        ServerData.servers.clear();
                        ServerData.servers.addAll(serverBean.getData().getService_list());
                        // Each service entry is saved as a contact keyed by its customer id, with
                        // its image as the avatar and its true name as the nickname.
                        for (int i = 0; i < ServerData.servers.size(); i++) {
                            EaseUser user = new EaseUser(ServerData.servers.get(i).getCustomer_id());
                            user.setAvatar(ServerData.servers.get(i).getImage());
                            user.setNickname(ServerData.servers.get(i).getTrue_name());
                            new UserDao(SplashActivity.this).saveContact(user);
                        }
                    }
                }
            }
        }, SERVER_LIST_URL,new AjaxParams(),1);
    }

    /**
     * Guards onStart so the preload thread and navigation are scheduled only once per activity
     * instance, even if the screen stops and starts again.
     */
    private boolean started;

    @Override
    protected void onStart() {
        super.onStart();
        // the next screen is scheduled once, on the first start
        if (started)
            return;
        started = true;
        new Thread(new Runnable() {
            public void run() {
                if (EaseHelper.getInstance().isLoggedIn()) {
                    long start = System.currentTimeMillis();
                    // 调用sdk的行方法去加载数据
                    EMClient.getInstance().chatManager().loadAllConversations();
                    EMClient.getInstance().groupManager().loadAllGroups();
                    // If loading took 500 ms, the thread sleeps 1500 ms; if it took 2000 ms or
                    // more, it does not sleep. Users who are not logged in skip both the loading
                    // and the wait.
                    long costTime = System.currentTimeMillis() - start;
                    //等待sleeptime时长
                    if (sleepTime - costTime > 0) {
                        try {
                            Thread.sleep(sleepTime - costTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // requestPermition returns false when it has just asked for the permission.
                // Navigation then waits for onRequestPermissionsResult instead of running here.
                if(requestPermition()){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startNextAct();
                        }
                    });
                }
            }
        }).start();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 200 matches the one passed in requestPermition. Navigation goes ahead whether the
        // permission is granted or denied; a denial or an empty result also shows a warning toast.
        switch (requestCode){
            case 200:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                }else{
                    Toast.makeText(this,"读写文件权限被拒绝可能导致程序异常。",Toast.LENGTH_SHORT).show();
                }
                startNextAct();
                break;
            default:
                break;

        }
    }

    private void startNextAct(){
        // The second two-second delay is posted on the root view, so it runs on the UI thread
        // after any wait on the worker thread.
        findViewById(R.id.activity_splash).postDelayed(new Runnable() {
            @Override
            public void run() {
                String id = (String) SpUtils.get(SplashActivity.this,"id","");
                // The saved id decides the route. If it is empty, the user goes to login;
                // otherwise each saved profile field is copied into UserData, defaulting to an
                // empty string, before MainActivity opens.
                if(TextUtils.isEmpty(id)){
                    ActivityUtil.switchActivity(SplashActivity.this,LoginActivity.class,true);
                }else{
                    UserData.id = (String) SpUtils.get(SplashActivity.this,"id","");
                    UserData.user_name = (String) SpUtils.get(SplashActivity.this,"user_name","");
                    UserData.user_pass = (String) SpUtils.get(SplashActivity.this,"user_pass","");
                    UserData.nick_name = (String) SpUtils.get(SplashActivity.this,"nick_name","");
                    UserData.age = (String) SpUtils.get(SplashActivity.this,"age","");
                    UserData.telephone = (String) SpUtils.get(SplashActivity.this,"telephone","");
                    UserData.image = (String) SpUtils.get(SplashActivity.this,"image","");
                    UserData.parent_id = (String) SpUtils.get(SplashActivity.this,"parent_id","");
                    UserData.role = (String) SpUtils.get(SplashActivity.this,"role","");
                    UserData.job_title = (String) SpUtils.get(SplashActivity.this,"job_title","");
                    UserData.created = (String) SpUtils.get(SplashActivity.this,"created","");
                    UserData.modified = (String) SpUtils.get(SplashActivity.this,"modified","");
                    ActivityUtil.switchActivity(SplashActivity.this,MainActivity.class,true);
                }
            }
        },2000);
    }


    /**
     * Returns true when writing to external storage is already allowed or the device is below
     * Android M, where there are no runtime permission requests. Otherwise it starts a request
     * with code 200 and returns false.
     */
    private boolean requestPermition(){
        boolean flag = false;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(this,
                    "android.permission.WRITE_EXTERNAL_STORAGE");

            if(permission != PackageManager.PERMISSION_GRANTED) {
                String[] PERMISSIONS_STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                requestPermissions(PERMISSIONS_STORAGE,200);
            }else{
                flag = true;
            }
        }else{
            flag = true;
        }
        return flag;
    }
}
