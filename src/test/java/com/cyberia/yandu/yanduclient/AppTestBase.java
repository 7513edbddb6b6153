package com.cyberia.yandu.yanduclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.conscrypt.Conscrypt;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.Security;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import standin.Handler;
import standin.Reply;
import standin.Request;
import standin.StandinServer;

/** Shared setup of the app's tests: the stand-in backend per test class, and the moves a user makes on a screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StandinServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Glide cancels an image load by interrupting its thread, and a host lookup so interrupted fails: that failure
        // is not to be kept for the other requests to the host.
        Security.setProperty("networkaddress.cache.negative.ttl", "0");
        // Robolectric puts Conscrypt first only when a test starts; the server's TLS must be made with it from the start.
        if (Security.getProvider("Conscrypt") == null) {
            Security.insertProviderAt(Conscrypt.newProvider(), 1);
        }
        server = StandinServer.start();
    }

    /**
     * This holds the original handler of each broken path, so mendPath can put it back.
     */
    private static final Map<String, Handler> broken = new HashMap<String, Handler>();

    /** Every path the test's job called carries the user's data: none may go over plain http. */
    @After
    public void noPlainHttp() {
        // Paths are mended before the assertion can fail, because the server lives for the whole
        // class and the next test must find them working.
        while (!broken.isEmpty()) {
            mendPath(broken.keySet().iterator().next());
        }
        // The server records each path called over plain http. None are allowed.
        assertEquals("[]", server.plainPaths.toString());
    }

    /** The path answers with a server error, as on a network or server fault, until it is mended; counts the calls. */
    protected static AtomicInteger breakPath(String path) {
        final AtomicInteger calls = new AtomicInteger();
        // The handler in place is saved before the route is replaced.
        broken.put(path, server.handler(path));
        server.route(path, new Handler() {
            @Override
            public Reply handle(Request req) {
                calls.incrementAndGet();
                throw new IllegalStateException("down for the test");
            }
        });
        return calls;
    }

    /** Waits until the broken path has been called, with the counter breakPath gave. */
    protected static void waitForCall(final AtomicInteger calls) throws Exception {
        waitUntil("a call of the broken path", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return calls.get() > 0;
            }
        });
    }

    protected static void mendPath(String path) {
        server.route(path, broken.remove(path));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, letting the network threads answer meanwhile. */
    protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        // The wait is 15 s of real time, not of looper time.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Callbacks that network threads post to the main thread only run when the looper is
            // idled.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // This gives the other threads time to make progress between checks.
            Thread.sleep(20);
        }
    }

    /** Lets the app's delayed tasks (timers, postDelayed) run. */
    protected static void advance(long millis) {
        // The looper clock moves forward, and every task that falls due in that span runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Destroys and makes anew the views of the fragments of the class, as a pager or back stack does, keeping the fragments. */
    protected static void remakeViews(FragmentManager fm, Class<? extends Fragment> cls) {
        // The list is copied because detach and attach change it. A null list counts as having no
        // fragments.
        for (Fragment f : fm.getFragments() == null ? new ArrayList<Fragment>() : new ArrayList<Fragment>(fm.getFragments())) {
            if (cls.isInstance(f)) {
                // commitNow destroys the view before the attach builds it again, with no pending
                // transaction in between.
                fm.beginTransaction().detach(f).commitNow();
                fm.beginTransaction().attach(f).commitNow();
            } else if (f != null) {
                // Null entries are skipped. Other fragments are searched through their own child
                // managers.
                remakeViews(f.getChildFragmentManager(), cls);
            }
        }
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setClass keeps the intent's extras while pointing it at the class.
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent());
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity of the given class and returns its intent. */
    protected static Intent waitForStart(final Class<? extends Activity> cls) throws Exception {
        final Intent[] found = new Intent[1];
        waitUntil(cls.getSimpleName() + " to start", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next;
                // Started intents of other classes are consumed and dropped until a match is
                // found.
                while ((next = nextStarted()) != null) {
                    if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                        found[0] = next;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(final String text) throws Exception {
        waitUntil("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(latestToast());
            }
        });
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Every text the screen shows, in view order, one per line. */
    protected static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Views that are invisible or gone are skipped, and their children with them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                out.append(text.getText()).append('\n');
            } else if (text.getHint() != null) {
                out.append('[').append(text.getHint()).append("]\n");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Logs in through LoginActivity as a user does, and returns the MainActivity intent it starts. */
    protected static Intent logIn(String userName, String password) throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_act_access_edit, userName);
        type(login, R.id.login_act_pwd_edit, password);
        click(login, R.id.login_act_login_btn);
        // This returns the intent without opening MainActivity, so callers can open it themselves.
        return waitForStart(MainActivity.class);
    }
}
