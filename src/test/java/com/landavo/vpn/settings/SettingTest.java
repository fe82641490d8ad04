/*
 * Robolectric tests that drive the settings screens against the stub server and check what ends up
 * in the views, dialogs, toasts and preferences. Before each test a new account is signed in, and
 * its Home intent is kept so each test can rebuild Home. After each test the stub's version pair
 * is reset so later tests start up to date. Navigation uses open, which taps a view, reads the
 * next started intent, checks its target class and builds that screen from the intent. waitUntil
 * pumps the main looper so answers from server threads reach the views.
 */
package com.landavo.vpn.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.landavo.vpn.TestEnv.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landavo.stub.StubServer;
import com.landavo.vpn.AppTestRunner;
import com.landavo.vpn.MyView.CommonDialog;
import com.landavo.vpn.MyView.SwitchButton;
import com.landavo.vpn.MyView.UpdateVersionDialog;
import com.landavo.vpn.R;
import com.landavo.vpn.TestEnv;
import com.landavo.vpn.ui.AppMangerActivity;
import com.landavo.vpn.ui.HomeActivity;
import com.landavo.vpn.ui.MineActivity;
import com.landavo.vpn.ui.SplashActivity;
import com.landavo.vpn.ui.setting.SettingActivity;
import com.landavo.vpn.utils.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Settings' switches, the update check and its red dot, apps that bypass the VPN. */
@RunWith(AppTestRunner.class)
public class SettingTest {
    private Intent home;

    @Before
    public void signIn() throws Exception {
        // The nanoTime suffix gives every test its own address, so no test signs in to an account
        // that another test created or changed.
        home = TestEnv.signIn("setting" + System.nanoTime() + "@example.com", "secret123");
    }

    @After
    public void resetVersion() {
        // Stub server state outlives a test. Resetting both versions to the same value brings back
        // the up-to-date answer that the other tests expect first.
        StubServer.setLatestVersion("1.0", "1.0");
    }

    @Test
    public void udpAndReconnectSwitchesAreSaved() throws Exception {
        // A screen built with a plain intent reads its switch states from preferences. The
        // defaults checked here are UDP off and reconnect on.
        SettingActivity settings = newSettings();
        SwitchButton reconnect = settings.findViewById(R.id.setting_connect_switchBtn);
        assertFalse(((SwitchButton) settings.findViewById(R.id.setting_udp_switchBtn)).isChecked());
        assertTrue(reconnect.isChecked());
        tap(settings.findViewById(R.id.setting_udp_switchBtn));
        tap(reconnect);
        // The preferences change on the tap itself, with no leaving of the screen. The second
        // argument of getValue is only the fallback for a missing key.
        assertEquals(true, PrefsUtils.getValue(settings, "is_use_udp", false));
        assertEquals(false, PrefsUtils.getValue(settings, "is_self_connect", true));

        // A second, separate instance shows that the stored values, not leftover view state, drive
        // the switches.
        SettingActivity again = newSettings();
        assertTrue(((SwitchButton) again.findViewById(R.id.setting_udp_switchBtn)).isChecked());
        assertFalse(((SwitchButton) again.findViewById(R.id.setting_connect_switchBtn)).isChecked());
    }

    @Test
    public void updateCheckAnswersUpToDateOptionalOrForced() throws Exception {
        SettingActivity settings = open(homeScreen().findViewById(R.id.left_rel_set), SettingActivity.class);
        View update = settings.findViewById(R.id.setting_layout_update);
        tap(update);
        // With the initial equal version pair, the check ends in a custom toast shown in toast_tv
        // and opens no dialog.
        waitUntil(() -> ShadowToast.showedCustomToast(settings.getString(R.string.version_is_new), R.id.toast_tv));

        StubServer.setLatestVersion("1.1", "1.0");
        tap(update);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        Dialog optional = ShadowDialog.getLatestDialog();
        assertTrue(optional.isShowing());
        assertFalse(shadowOf(optional).isCancelable());
        assertEquals(settings.getString(R.string.is_update),
                ((TextView) optional.findViewById(R.id.common_tv_content)).getText().toString());
        // Confirming starts an ACTION_VIEW intent whose URI path is /download, so the download
        // opens outside the app.
        optional.findViewById(R.id.common_tv_confirm).performClick();
        Intent browser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("/download", browser.getData().getPath());

        // older than the minimum: the forced dialog, which no back key or outside tap closes
        StubServer.setLatestVersion("2.0", "1.1");
        tap(update);
        // The forced dialog is a DialogFragment added under the tag "update". Its transaction
        // lands later, so the test waits for the fragment, then idles the looper so its dialog
        // exists and is showing before the assertions.
        waitUntil(() -> settings.getSupportFragmentManager().findFragmentByTag("update") != null);
        UpdateVersionDialog forced = (UpdateVersionDialog) settings.getSupportFragmentManager().findFragmentByTag("update");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(forced.getDialog().isShowing());
        assertFalse(forced.isCancelable());
    }

    @Test
    public void launcherMarksANewerVersionInSettings() throws Exception {
        // The red dot stays hidden while the stub still reports equal versions.
        assertEquals(View.GONE, newSettings().findViewById(R.id.setting_tv_update_new).getVisibility());
        StubServer.setLatestVersion("1.1", "1.0");
        // The version check runs during launch. The splash must hand over to Home within 20 s, and
        // then the "new_versioin" preference (key kept as the code spells it) is awaited before a
        // fresh Settings is built.
        Robolectric.buildActivity(SplashActivity.class, TestEnv.launcherIntent()).setup();
        assertEquals(HomeActivity.class.getName(), TestEnv.nextStartedActivity(20000).getComponent().getClassName());
        waitUntil(() -> (boolean) PrefsUtils.getValue(TestEnv.app(), "new_versioin", false));
        assertEquals(View.VISIBLE, newSettings().findViewById(R.id.setting_tv_update_new).getVisibility());
    }

    @Test
    public void chosenAppsAreSavedForTheVpnService() throws Exception {
        // Two fake apps, labelled so that sorting puts Bank before Mail. Row 1 is therefore Mail.
        addLauncherApp("com.example.mail", "Mail");
        addLauncherApp("com.example.bank", "Bank");
        MineActivity mine = open(homeScreen().findViewById(R.id.home_lin_mine), MineActivity.class);
        SettingActivity settings = open(mine.findViewById(R.id.mine_tv_set), SettingActivity.class);
        AppMangerActivity apps = open(settings.findViewById(R.id.setting_tv_manger), AppMangerActivity.class);
        RecyclerView list = apps.findViewById(R.id.select_node_listview);
        waitUntil(() -> list.getChildCount() == 2);
        // sorted by label, this app left out; all on: nothing bypasses
        assertEquals("Bank", ((TextView) list.getChildAt(0).findViewById(R.id.item_app_tv_name)).getText().toString());
        SwitchButton all = apps.findViewById(R.id.activity_app_switchBtn);
        assertTrue(all.isChecked());

        // Switching off one row clears the "all" switch. Leaving with the system back key then
        // stores a JSON array holding only the package that bypasses the VPN.
        tap(list.getChildAt(1).findViewById(R.id.item_app_switchBtn));
        assertFalse(all.isChecked());
        apps.onBackPressed();
        assertEquals("[\"com.example.mail\"]", PrefsUtils.getAppVpnStatus(TestEnv.app()));

        AppMangerActivity again = open(settings.findViewById(R.id.setting_tv_manger), AppMangerActivity.class);
        RecyclerView list2 = again.findViewById(R.id.select_node_listview);
        waitUntil(() -> list2.getChildCount() == 2);
        // The reopened list rebuilds its switches from the stored value, so Mail is still off.
        assertFalse(((SwitchButton) list2.getChildAt(1).findViewById(R.id.item_app_switchBtn)).isChecked());
        // Turning "all" back on and leaving through the title back arrow stores an empty string,
        // not "[]".
        tap(again.findViewById(R.id.activity_app_switchBtn));
        tap(again.findViewById(R.id.title_iv_left));
        assertEquals("", PrefsUtils.getAppVpnStatus(TestEnv.app()));
    }

    /** An installed app with a launcher activity, as the package manager lists it. */
    private static void addLauncherApp(String packageName, String label) {
        // installPackage alone adds no launcher entry. The activity and its MAIN/LAUNCHER filter
        // registered below make the package show up in queries for launcher activities.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(TestEnv.app().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(TestEnv.app().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(TestEnv.app().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    private Activity homeScreen() {
        // The kept Home intent carries the signed-in session, so every call builds a new Home for
        // the same account.
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }

    /** SettingActivity as Home and Mine start it. */
    private static SettingActivity newSettings() {
        return Robolectric.buildActivity(SettingActivity.class,
                new Intent(TestEnv.app(), SettingActivity.class)).setup().get();
    }

    /** Taps a button and builds the screen it starts. */
    private static <T extends Activity> T open(View button, Class<T> screen) throws Exception {
        tap(button);
        // Fails after 2 s if the tap started nothing. The class check catches a tap that opened
        // the wrong screen.
        Intent next = TestEnv.nextStartedActivity(2000);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Runs the main looper in real time (server answers come from other threads) until cond holds. */
    private static void waitUntil(BooleanSupplier cond) throws InterruptedException {
        TestEnv.waitFor("the screen", cond, 10000);
    }
}
