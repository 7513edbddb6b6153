/*
 * Drives the account screens as a user would: launch, log in, register, forgotten password and
 * password change. Results are checked on screen, in the app's shared preferences and static
 * UserData, in the chat client's current user, and in the test server's database. Verification
 * codes are read back from the server's record of sent SMS. The helpers below wait on the main
 * looper for toasts, started activities and countdowns, because server answers arrive on other
 * threads.
 */
package com.cyberia.yandu.yanduclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyberia.yandu.yanduclient.configer.UserData;
import com.cyberia.yandu.yanduclient.db.UserDao;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import standin.Db;

/** Launch, log in, register, and forgotten or changed passwords, against the stand-in backend. */
public class AccountTest extends AppTestBase {

    /**
     * Runs the launch screen twice, first with no stored user and the storage permission refused,
     * then after a login with the permission granted.
     */
    @Test
    public void launchSavesServiceContactsThenOpensLoginOrMain() throws Exception {
        // no user stored, and the storage permission refused: a toast, and Login anyway
        answerPermission(open(SplashActivity.class), PackageManager.PERMISSION_DENIED);
        afterTimers(LoginActivity.class);
        assertEquals("读写文件权限被拒绝可能导致程序异常。", latestToast());
        // The two service contacts are saved in the background, so the test polls the local
        // contact table rather than checking it once.
        waitUntil("service contacts saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new UserDao(RuntimeEnvironment.getApplication()).getContactList().size() == 2;
            }
        });
        assertEquals("客服小燕", new UserDao(RuntimeEnvironment.getApplication()).getContact("900").getNickname());

        // a stored user, the permission granted: MainActivity with the user restored
        logIn("parent", "123456");
        // Clears the user in memory so the next asserts can only pass if the launch screen
        // restores it from stored data.
        UserData.id = "";
        UserData.role = "";
        answerPermission(open(SplashActivity.class), PackageManager.PERMISSION_GRANTED);
        afterTimers(MainActivity.class);
        assertEquals("1002", UserData.id);
        assertEquals("2", UserData.role);
    }

    /**
     * Beyond opening MainActivity, a login stores id and role in preferences but not the password,
     * and signs the chat client in under the user id.
     */
    @Test
    public void logInStoresTheUserAndOpensMain() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_act_access_edit, "parent");
        type(login, R.id.login_act_pwd_edit, "123456");
        click(login, R.id.login_act_login_btn);
        waitForStart(MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("1002", UserData.id);
        assertEquals("李家长", UserData.nick_name);
        assertEquals("1002", prefs().getString("id", null));
        assertEquals("2", prefs().getString("role", null));
        assertFalse(prefs().contains("user_pass"));
        assertEquals("1002", EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void logInRefusesWrongPasswordAndEmptyFields() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_act_access_edit, "parent");
        type(login, R.id.login_act_pwd_edit, "654321");
        click(login, R.id.login_act_login_btn);
        // A wrong password needs a server answer, so the test waits for that toast. The
        // empty-field case below is refused on screen at once, so latestToast can be read
        // directly.
        waitForToast("用户名或密码错误");
        type(login, R.id.login_act_pwd_edit, "");
        click(login, R.id.login_act_login_btn);
        assertEquals("账号和密码不能为空", latestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerWithTheSessionCodeCreatesAUserWhoCanLogIn() throws Exception {
        click(open(LoginActivity.class), R.id.login_act_register_btn);
        final RegisterActivity register = open(RegisterActivity.class, waitForStart(RegisterActivity.class));
        final PopupWindow[] popup = new PopupWindow[1];
        // The identity field is clicked again on every poll until a popup is showing, and that
        // popup is kept for the wheel checks.
        waitUntil("identity popup", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                click(register, R.id.register_act_select_identity_rl);
                popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return popup[0] != null && popup[0].isShowing();
            }
        });
        // Child 0 of the wheel view is its row container. With one blank row at each end, the rows
        // read blank, three roles, blank, each followed by a space.
        ViewGroup wheel = (ViewGroup) ((ViewGroup) popup[0].getContentView().findViewById(R.id.wheel_view_wv)).getChildAt(0);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < wheel.getChildCount(); i++) {
            names.append(((TextView) wheel.getChildAt(i)).getText()).append(' ');
        }
        assertEquals(" 老师 家长 学生  ", names.toString());
        // Finishing without scrolling the wheel takes the first real row, the teacher role.
        popup[0].getContentView().findViewById(R.id.popup_finish_tv).performClick();
        assertEquals("老师", text(register, R.id.register_act_select_identity_edit));

        String code = getCode(register, R.id.register_act_tel_edit, R.id.register_act_getverifycode_tv, "13900000099");
        type(register, R.id.register_act_acc_edit, "wrongcode");
        type(register, R.id.register_act_pwd_edit, "pass99");
        type(register, R.id.register_act_confirm_pwd_edit, "pass99");
        // A wrong code is sent first under a different account name, so the database check below
        // proves that refused attempt created no user.
        type(register, R.id.register_act_verifycode_edit, otherThan(code));
        click(register, R.id.register_act_regist_btn);
        waitForToast("验证码错误");
        type(register, R.id.register_act_acc_edit, "newteacher");
        type(register, R.id.register_act_verifycode_edit, code);
        click(register, R.id.register_act_regist_btn);
        waitForToast("注册成功");
        assertTrue(register.isFinishing());
        assertNull(server.db().find("customers", "user_name", "wrongcode"));
        assertEquals("1", Db.s(server.db().find("customers", "user_name", "newteacher"), "role"));

        logIn("newteacher", "pass99");
        assertEquals("13900000099", UserData.telephone);
    }

    @Test
    public void registerRefusesBadInputOnScreen() throws Exception {
        RegisterActivity register = open(RegisterActivity.class);
        type(register, R.id.register_act_tel_edit, "1390000009");
        click(register, R.id.register_act_getverifycode_tv);
        assertEquals("手机号码不正确，请重新输入。", latestToast());
        // A 10-digit phone is refused before any request: the button stays enabled and the server
        // records no code for that number.
        assertTrue(register.findViewById(R.id.register_act_getverifycode_tv).isEnabled());
        assertNull(server.lastSmsCode("1390000009"));

        click(register, R.id.register_act_regist_btn);
        assertEquals("请先核对注册信息是否填写完整", latestToast());
        type(register, R.id.register_act_verifycode_edit, "123456");
        type(register, R.id.register_act_acc_edit, "someone");
        type(register, R.id.register_act_pwd_edit, "pass1");
        type(register, R.id.register_act_confirm_pwd_edit, "pass2");
        click(register, R.id.register_act_regist_btn);
        assertEquals("密码不一致，请重新填写", latestToast());
        // A password mismatch also empties the confirmation field.
        assertEquals("", text(register, R.id.register_act_confirm_pwd_edit));
        type(register, R.id.register_act_confirm_pwd_edit, "pass1");
        click(register, R.id.register_act_regist_btn);
        assertEquals("手机号码不正确，请重新输入", latestToast());
        type(register, R.id.register_act_tel_edit, "13900000098");
        click(register, R.id.register_act_regist_btn);
        assertEquals("请先选择注册身份", latestToast());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSessionCode() throws Exception {
        click(open(LoginActivity.class), R.id.login_forget_pwd_tv);
        ForgetPwdAct forget = open(ForgetPwdAct.class, waitForStart(ForgetPwdAct.class));
        assertEquals("忘记密码", text(forget, R.id.base_tool_bar_title));
        String code = getCode(forget, R.id.forget_act_phone_edit, R.id.forget_act_getcode_tv, "13800000005");
        type(forget, R.id.forget_act_new_pwd_edit, "abc123");
        type(forget, R.id.forget_act_confirm_pwd_edit, "abc123");
        type(forget, R.id.forget_act_code_edit, otherThan(code));
        click(forget, R.id.foeget_act_motify_btn);
        waitForToast("验证码错误");
        type(forget, R.id.forget_act_code_edit, code);
        click(forget, R.id.foeget_act_motify_btn);
        waitForToast("密码修改成功");
        assertTrue(forget.isFinishing());
        assertEquals("abc123", Db.s(server.db().find("customers", "user_name", "student"), "user_pass"));
        logIn("student", "abc123");
    }

    @Test
    public void getCodeButtonsComeBackWhenTheRequestFails() throws Exception {
        // Every code request now fails with a server error, so each screen's get-code button must
        // come back after the failure.
        breakPath("customer/getidentifying");
        final RegisterActivity register = open(RegisterActivity.class);
        type(register, R.id.register_act_tel_edit, "13900000097");
        click(register, R.id.register_act_getverifycode_tv);
        final ForgetPwdAct forget = open(ForgetPwdAct.class);
        type(forget, R.id.forget_act_phone_edit, "13800000005");
        click(forget, R.id.forget_act_getcode_tv);
        // The button is disabled as soon as the request starts, before any answer arrives.
        assertFalse(forget.findViewById(R.id.forget_act_getcode_tv).isEnabled());
        waitUntil("both buttons enabled again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return register.findViewById(R.id.register_act_getverifycode_tv).isEnabled()
                        && forget.findViewById(R.id.forget_act_getcode_tv).isEnabled();
            }
        });
        // With the path working again, a normal code request from the same screen succeeds, so the
        // failure left nothing stuck.
        mendPath("customer/getidentifying");
        getCode(register, R.id.register_act_tel_edit, R.id.register_act_getverifycode_tv, "13900000097");
    }

    @Test
    public void passwordChangedInSettingsWorksAfterLogout() throws Exception {
        MainActivity main = open(MainActivity.class, logIn("teacher2", "123456"));
        click(main, R.id.main_tab_mine_tv);
        click(main, R.id.me_setup_rl);
        // Runs pending main-thread work after opening the settings, so the change-password row can
        // be clicked.
        shadowOf(main.getMainLooper()).idle();
        click(main, R.id.set_modify_psw_rl);
        ForgetPwdAct modify = open(ForgetPwdAct.class, waitForStart(ForgetPwdAct.class));
        assertEquals("修改密码", text(modify, R.id.base_tool_bar_title));
        String code = getCode(modify, R.id.forget_act_phone_edit, R.id.forget_act_getcode_tv, "13800000006");
        type(modify, R.id.forget_act_code_edit, code);
        type(modify, R.id.forget_act_new_pwd_edit, "new666");
        type(modify, R.id.forget_act_confirm_pwd_edit, "new666");
        click(modify, R.id.foeget_act_motify_btn);
        waitForToast("密码修改成功");

        click(main, R.id.exit_login_btn);
        waitForStart(LoginActivity.class);
        assertNull(prefs().getString("id", null));
        assertNull(EMClient.getInstance().getCurrentUser());
        logIn("teacher2", "new666");
    }

    @Test
    public void passwordFormRefusesBadInputAndAnotherAccountsPhone() throws Exception {
        logIn("parent", "123456");
        ForgetPwdAct modify = open(ForgetPwdAct.class, new Intent().putExtra("flag", "modify"));
        type(modify, R.id.forget_act_phone_edit, "13800000001");
        click(modify, R.id.foeget_act_motify_btn);
        assertEquals("信息填写不完整", latestToast());
        type(modify, R.id.forget_act_code_edit, "123456");
        type(modify, R.id.forget_act_new_pwd_edit, "aaa111");
        type(modify, R.id.forget_act_confirm_pwd_edit, "bbb222");
        click(modify, R.id.foeget_act_motify_btn);
        assertEquals("密码不一致，请重新填写", latestToast());
        assertEquals("", text(modify, R.id.forget_act_confirm_pwd_edit));

        // the teacher's phone, with its code, while logged in as the parent
        type(modify, R.id.forget_act_code_edit,
                getCode(modify, R.id.forget_act_phone_edit, R.id.forget_act_getcode_tv, "13800000001"));
        type(modify, R.id.forget_act_confirm_pwd_edit, "aaa111");
        click(modify, R.id.foeget_act_motify_btn);
        waitForToast("手机号与当前账号不符");
        // After that refusal the form puts 13800000002 back in the phone field, and the other
        // account's password stays unchanged.
        assertEquals("13800000002", text(modify, R.id.forget_act_phone_edit));
        assertEquals("123456", Db.s(server.db().find("customers", "user_name", "teacher"), "user_pass"));
    }

    /** Types the phone, taps "get code", waits for the sent toast and the countdown, and returns the SMS code. */
    private static String getCode(final Activity screen, int phoneId, final int buttonId, String phone) throws Exception {
        // Waits for the sent toast and then for the button text to start a countdown, which shows
        // the request succeeded and the button is locked.
        type(screen, phoneId, phone);
        click(screen, buttonId);
        waitForToast("验证码已发送，请注意查收");
        waitUntil("countdown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(screen, buttonId).startsWith("重新获取(");
            }
        });
        assertFalse(screen.findViewById(buttonId).isEnabled());
        return server.lastSmsCode(phone);
    }

    private static String otherThan(String code) {
        // Always returns a six-digit code different from the real one: 111111 when the code is
        // 000000, otherwise 000000.
        return code.equals("000000") ? "111111" : "000000";
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE, the same file the app writes its login data to.
        return RuntimeEnvironment.getApplication().getSharedPreferences("share_data", 0);
    }

    /**
     * Waits for the launch screen's request, grants it to the application only when answering yes,
     * then delivers a single result for the request.
     */
    private static void answerPermission(Activity splash, final int answer) throws Exception {
        final ShadowActivity shadow = shadowOf(splash);
        waitUntil("permission request", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadow.getLastRequestedPermission() != null;
            }
        });
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer});
    }

    /** Lets the app's timers run until it starts an activity of the given class. */
    private static void afterTimers(final Class<? extends Activity> cls) throws Exception {
        // Each poll moves the looper clock 500 ms and drains every started intent. Intents for
        // other classes are dropped, and the wait ends when one matches.
        waitUntil(cls.getSimpleName() + " after the timers", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                advance(500);
                for (Intent next; (next = nextStarted()) != null; ) {
                    if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
