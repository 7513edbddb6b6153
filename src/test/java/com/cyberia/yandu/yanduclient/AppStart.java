/*
 * Finds the launcher activity from the manifest and starts it. It then loops: it grants any new
 * permission request, moves the app's clock forward, and opens whatever activity the app started.
 * It prints the last screen's class name and texts once 20 rounds in a row start nothing.
 */
package com.cyberia.yandu.yanduclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The README's start command: brings up the stand-in backend, launches the manifest's launcher activity through the launcher
 * intent, grants what it asks for as a user who accepts, lets its timers run, and prints the screen it reaches and its texts.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher activity's class name is resolved from the manifest, so the run needs no
        // fixed entry class.
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Activity screen = launch(intent);
        ShadowActivity.PermissionsRequest answered = null;
        // quiet counts consecutive rounds with no new activity. Twenty such rounds, about 2 s of
        // real time and 10 s of looper time, end the run, and any new screen resets the count.
        for (int quiet = 0; quiet < 20; ) {
            ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
            // The shadow keeps returning the same last request, so comparing it by identity
            // answers each request only once.
            if (request != null && request != answered) {
                answered = request;
                shadowOf(app).grantPermissions(request.requestedPermissions);
                // Builds one granted result per requested permission.
                int[] granted = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            Thread.sleep(100);
            advance(500);
            Intent next = nextStarted();
            if (next != null && next.getComponent() != null) {
                screen = launch(next);
                quiet = 0;
            } else {
                quiet++;
            }
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.print(screenText(screen));
    }

    private static Activity launch(Intent intent) throws Exception {
        // Loads the class named in the intent and drives it through setup, so the returned
        // activity has its views and is resumed.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
