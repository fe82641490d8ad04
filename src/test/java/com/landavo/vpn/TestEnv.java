/*
 * Static host-side setup and helpers for Robolectric runs. setUp resets process-wide state that
 * outlives a single test; then launcherIntent, activityClass and nextStartedActivity build and
 * follow screens. The wait helpers advance the main looper in 50 ms steps alongside real sleeps,
 * so answers from background HTTP threads can post back. signIn chains these in the order a fresh
 * install goes through: permissions, splash, log-in, then the service bindings.
 */
package com.landavo.vpn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import com.landavo.stub.StubServer;
import com.landavo.vpn.http.ApiClient;
import com.landavo.vpn.service.ProxyService;
import com.landavo.vpn.service.UnSealService;
import com.landavo.vpn.ui.SplashActivity;
import com.landavo.vpn.ui.setting.LoginActivity;
import com.landavo.vpn.utils.PrefsUtils;

import org.robolectric.Robolectric;

import butterknife.internal.DebouncingOnClickListener;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * The host's part for tests and the start: what a device gives the app and Robolectric lacks.
 */
public final class TestEnv {
    /**
     * No instances; every member is static.
     */
    private TestEnv() {
    }

    /**
     * Starts (once per JVM) the stub server and points the app at it; sets a real host-name check
     * (the JDK's default refuses every host) and creates the app's data folder.
     */
    public static StubServer setUp() {
        StubServer server = StubServer.start();
        // Applies to every HttpsURLConnection made afterwards in this JVM, not only the app's.
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
        // mkdirs just returns false when the folder already exists or cannot be made.
        new File("/data/data/com.landavo.vpn").mkdirs();
        PrefsUtils.setDefaultNoEncryIp(app(), server.hostPort());
        // ApiClient lives as long as the sandbox: a client built in an earlier test keeps the old URL
        ApiClient.getInstance().rebuildRetrofit();
        // ButterKnife blocks clicks until a posted runnable runs; one left from an earlier test
        // (a new main looper) would block every click of this one
        // and a new process's LocalBroadcastManager: activities of earlier tests still listen on the old one
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            // With the cached instance gone, the next getInstance builds a fresh manager for this
            // test's activities.
            broadcasts.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A missing field stops setUp at once instead of leaving the earlier state in place.
            throw new IllegalStateException(e);
        }
        return server;
    }

    public static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    /** As a person who allows everything the manifest asks for. */
    public static String[] grantRequestedPermissions() throws PackageManager.NameNotFoundException {
        // Every permission the manifest lists is granted, including those a device would ask for
        // at run time.
        String[] permissions = app().getPackageManager()
                .getPackageInfo(app().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app()).grantPermissions(permissions);
        return permissions;
    }

    /** The manifest's MAIN/LAUNCHER activity, resolved as a home screen would. */
    public static Intent launcherIntent() {
        // setPackage limits the lookup to this app, so no other app's launcher activity can be
        // chosen.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
        // setClassName makes the intent explicit, which activityClass needs to read its component.
        return intent.setClassName(app(), info.activityInfo.name);
    }

    public static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // The intent must be explicit: a null component throws, and a class that is not an
        // Activity fails asSubclass.
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    /**
     * Runs the main looper in step with real time (so HTTP answers from background threads and
     * delayed posts come in) until an activity is started or ms have passed; returns its intent.
     */
    public static Intent nextStartedActivity(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        Intent next;
        // getNextStartedActivity takes the intent off Robolectric's queue, so each started
        // activity is returned by one call only. With ms = 5000 there are at most about 100 steps,
        // since each one sleeps 50 ms.
        while ((next = shadowOf(app()).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            step();
        }
        return next;
    }

    /** Runs the main looper in step with real time until done holds; fails after ms. */
    public static void waitFor(String what, BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            // Time is checked only while done is false, so a condition that already holds returns
            // at once, even with ms = 0.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            step();
        }
    }

    /** Runs the main looper in step with real time for ms (answers and the app's delayed posts come in). */
    public static void runFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // Unlike waitFor, this always spends the full time.
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    private static void step() throws InterruptedException {
        // Advances the looper's clock 50 ms and runs whatever falls due, then sleeps 50 ms of real
        // time so background threads can post their results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(50);
    }

    /**
     * A person's tap: AppUtils.isFastClick drops one within 500 ms (real time) of the last, and
     * ButterKnife's listeners ignore taps until the main looper has run, hence the idle after.
     */
    public static void tap(View view) throws InterruptedException {
        // 600 ms clears isFastClick's 500 ms window even when the previous tap was just made.
        runFor(600);
        view.performClick();
        // Running the looper lets ButterKnife's posted runnable re-enable clicks for the next tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A person's pull-down on the list. Robolectric runs the spinner's animation but not the view's
     * end-of-animation frame, which is where SwipeRefreshLayout calls its listener: delivered here.
     */
    public static void pullToRefresh(SwipeRefreshLayout swipe) throws ReflectiveOperationException {
        // All events share the down time t; event times run from t to t + 700 ms.
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        // Down at y 10, then moves every 30 px up to 600: a 590 px drag.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
        // The release itself must have started the refresh; this fails if the drag did not trigger
        // it.
        assertTrue(swipe.isRefreshing());
        // Runs 500 ms of the looper clock so the spinner's animation plays out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // View.onAnimationEnd is protected, so it is called through reflection.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            // The spinner child is found by its simple class name; its class is not referred to
            // directly.
            if (swipe.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                animationEnd.invoke(swipe.getChildAt(i));
            }
        }
    }

    /** Types the account (an e-mail, or a phone number without its +86) and password, taps log in. */
    public static void logIn(Activity login, String account, String password) throws InterruptedException {
        // The e-mail switch is clicked only while login_tv_quhao is visible, so a form already in
        // e-mail mode is not clicked again.
        if (account.contains("@") && login.findViewById(R.id.login_tv_quhao).getVisibility() == View.VISIBLE) {
            login.findViewById(R.id.login_tv_email).performClick();
            // The click's effects run before the fields are filled.
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((EditText) login.findViewById(R.id.login_et_input_name)).setText(account);
        ((EditText) login.findViewById(R.id.login_et_input_psw)).setText(password);
        // tap rather than performClick, so the click gets past isFastClick and ButterKnife.
        tap(login.findViewById(R.id.login_btn_next));
    }

    /**
     * From the launcher, as a person: allows the permissions, lets the splash register the device,
     * opens an account in the stub and logs in on LoginActivity. Returns the intent the log-in
     * started (HomeActivity), not yet built.
     */
    public static Intent signIn(String account, String password) throws Exception {
        setUp();
        grantRequestedPermissions();
        Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup();
        // 20 s leaves room for the splash's exchanges with the stub server.
        Intent login = nextStartedActivity(20000);
        Activity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // The stub account gets +86 in front of a phone number, while logIn types the number
        // without it.
        StubServer.addAccount(account.contains("@") ? account : "+86" + account, password);
        logIn(activity, account, password);
        // Registered after the log-in but before HomeActivity is built, which the caller does with
        // the returned intent.
        serveBindings();
        return nextStartedActivity(20000);
    }

    /**
     * The system's part of bindService: delivers the app's own ProxyService and UnSealService
     * binders (Robolectric otherwise hands a bound activity a null binder).
     */
    public static void serveBindings() {
        serve(ProxyService.class);
        serve(UnSealService.class);
    }

    private static void serve(Class<? extends Service> cls) {
        Intent intent = new Intent(app(), cls);
        // create() runs onCreate before onBind is called, as the system would.
        Service service = Robolectric.buildService(cls, intent).create().get();
        // A bindService call with an intent equal to this one now gets this service's onBind
        // result.
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app(), cls), service.onBind(intent));
    }
}
