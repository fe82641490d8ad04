/*
 * Runs Home and the screens it opens (node picker, payment, settings, node check) after a real
 * log-in against the stub server. Two shadows stand in for the system's VPN parts.
 * ShadowVpnBuilder records each Builder call into a shared settings list, and its establish()
 * brings up a connected VPN network and opens a temp file as the tunnel. ShadowTunDescriptor finds
 * that file's descriptor number in /proc/self/fd. Each test starts through openHome, which signs
 * in a new account and waits until Home has saved a vpn_id, and connect grants VPN consent. Waits
 * run in real time because the app works on other threads.
 */
package com.landavo.vpn.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.VpnService;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.landavo.stub.StubServer;
import com.landavo.vpn.AppTestRunner;
import com.landavo.vpn.JNIHelper;
import com.landavo.vpn.R;
import com.landavo.vpn.TestEnv;
import com.landavo.vpn.base.MyApplication;
import com.landavo.vpn.bean.SelectNodeBean;
import com.landavo.vpn.ui.CheckNodeActivity;
import com.landavo.vpn.ui.CheckNodeDetailActivity;
import com.landavo.vpn.ui.CommonWebView;
import com.landavo.vpn.ui.HomeActivity;
import com.landavo.vpn.ui.PayVipNewActivity;
import com.landavo.vpn.ui.SelectNodeActivity;
import com.landavo.vpn.ui.setting.SettingActivity;
import com.landavo.vpn.utils.FileUtils;
import com.landavo.vpn.utils.PrefsUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowParcelFileDescriptor;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Home and its node and VPN jobs, from a real log-in against the
 * stub server and the JNIHelper stand-in.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = {HomeActivityTest.ShadowVpnBuilder.class, HomeActivityTest.ShadowTunDescriptor.class})
public class HomeActivityTest {
    // The app's data directory, where its downloaded lists and public IP file are read and
    // deleted.
    private static final String DATA = "/data/data/com.landavo.vpn/";
    // One network object, shared by establish() when it brings the VPN up and by the drop tests
    // when they remove it.
    private static final Network VPN_NETWORK = ShadowNetwork.newInstance(100);
    // nanoTime makes the tun file's name new on each run; establish() marks it for deletion when
    // the JVM exits.
    private static final File TUN = new File(System.getProperty("java.io.tmpdir"), "t6-tun-" + System.nanoTime());
    // Counter that, together with nanoTime, makes each signed-in e-mail new.
    private static int accounts;
    // Kept so tearDown can destroy the Home built by startHome.
    private ActivityController<HomeActivity> homeController;

    @Test
    public void loadsNodesAndChoosesTheFastestAsDefault() throws Exception {
        HomeActivity home = openHome();

        // SG has the most spare speed of the stub's nodes (id 5, paid, lightly loaded)
        assertEquals(5, PrefsUtils.getValue(home, "select_node", 0));
        assertEquals("5", PrefsUtils.getValue(home, "vpn_id", ""));
        assertEquals("新加坡", text(home, R.id.content_tv_select_node));
        assertEquals(View.GONE, home.findViewById(R.id.home_iv_bg).getVisibility());
        assertEquals(R.drawable.status_green, shadowOf(home.findViewById(R.id.content_view_circle).getBackground()).getCreatedFromResId());

        // a saved node the server no longer lists gives way to the fastest
        PrefsUtils.saveValue(home, "select_node", 999);
        PrefsUtils.saveValue(home, "vpn_id", "");
        // Home is destroyed and then checked, through MyApplication's static activities set read
        // by reflection, to have left it before a second Home is built from the same intent.
        homeController.pause().stop().destroy();
        Field activities = MyApplication.class.getDeclaredField("activities"); // the app's list of open screens
        activities.setAccessible(true);
        assertFalse(((Set<?>) activities.get(null)).contains(home));
        HomeActivity again = startHome(home.getIntent());
        assertEquals(5, PrefsUtils.getValue(again, "select_node", 0));
        assertEquals("5", PrefsUtils.getValue(again, "vpn_id", ""));
    }

    @Test
    public void findsPublicIpAndRegionOnStart() throws Exception {
        // Removing the three files makes Home fetch them again when it starts.
        new File(DATA, "china_ip_new.txt").delete();
        new File(DATA, "public_ip.txt").delete();
        new File(DATA, "alqips.txt").delete();
        Intent intent = TestEnv.signIn(newAccount(), "password1");
        // Both flags are set to true first, so the checks below show that Home turned them off
        // after the region lookup.
        PrefsUtils.saveValue(TestEnv.app(), "app_vpn_znfl", true);
        PrefsUtils.saveValue(TestEnv.app(), "is_use_udp", true);
        HomeActivity home = startHome(intent);
        // pub_ip is saved once the lookup answers; the wait allows up to 15 seconds.
        waitFor(() -> !TextUtils.isEmpty((String) PrefsUtils.getValue(home, "pub_ip", "")), 15000);

        // the stub's lookup answers the caller's address; its China list (getIntelligentIp.do) is the app's file
        assertEquals("127.0.0.1", PrefsUtils.getValue(home, "pub_ip", ""));
        assertEquals("127.0.0.1", FileUtils.readFile(DATA, "public_ip.txt"));
        assertTrue(FileUtils.readFile(DATA, "china_ip_new.txt").contains("114.80.0.0/12"));
        assertTrue(JNIHelper.isChinaIp("114.80.1.1"));
        assertFalse(JNIHelper.isChinaIp("8.8.8.8"));
        assertTrue(new File(DATA, "alqips.txt").exists());
        assertFalse((boolean) PrefsUtils.getValue(home, "is_china", true));
        assertFalse((boolean) PrefsUtils.getValue(home, "app_vpn_znfl", true));
        assertFalse((boolean) PrefsUtils.getValue(home, "is_use_udp", true));
    }

    @Test
    public void nonMemberPicksOnlyFreeNodes() throws Exception {
        HomeActivity home = openHome();
        SelectNodeActivity select = openSelectNode(home);

        // A non-member is refused the paid node with right_now_pay and the fastest-node button
        // with right_now_pay_zn, and the picker stays open.
        tapNode(select, "新加坡");
        assertEquals(select.getString(R.string.right_now_pay), lastToast());
        tap(select, R.id.btn_vip_select);
        assertEquals(select.getString(R.string.right_now_pay_zn), lastToast());
        assertFalse(select.isFinishing());

        // The free Tokyo node is accepted: the picker finishes, and Home shows the node with
        // vpn_id 2.
        tapNode(select, "日本 东京");
        returnNode(home, select);
        assertEquals("日本 东京", text(home, R.id.content_tv_select_node));
        assertEquals("2", PrefsUtils.getValue(home, "vpn_id", ""));
    }

    @Test
    public void memberIsKeptToPaidNodesAndMayPickTheFastest() throws Exception {
        HomeActivity home = openHome();
        becomeMember(home);
        SelectNodeActivity select = openSelectNode(home);

        // Once the account is a member, the free node is the one refused.
        tapNode(select, "日本 东京");
        assertEquals(select.getString(R.string.select_free_des), lastToast());
        assertFalse(select.isFinishing());
        // The fastest-node button returns node 5 and sets is_self_select, which Home shows as
        // self_select_node.
        tap(select, R.id.btn_vip_select);
        SelectNodeBean fastest = returnNode(home, select);
        assertEquals(5, fastest.getId());
        assertTrue((boolean) PrefsUtils.getValue(home, "is_self_select", false));
        assertEquals(home.getString(R.string.self_select_node), text(home, R.id.content_tv_select_node));
    }

    @Test
    public void nonMemberIsSentToPayAndConnectsOnceMember() throws Exception {
        HomeActivity home = openHome();
        becomeMember(home);
        // apps chosen to bypass the VPN, one uninstalled since
        PackageInfo kept = new PackageInfo();
        kept.packageName = "com.example.kept";
        kept.applicationInfo = new ApplicationInfo();
        kept.applicationInfo.packageName = kept.packageName;
        shadowOf(home.getPackageManager()).installPackage(kept);
        // The bypass list names one package that is not installed. The shadow's
        // addDisallowedApplication throws for it, so a connection that still succeeds with only
        // the kept package recorded shows that the app skips missing packages.
        PrefsUtils.setAppVpnStatus(home, "[\"com.example.gone\",\"com.example.kept\"]");
        connect(home);

        // the vpnstart.do keys, decrypted with the device's key, are kept
        assertTrue((int) PrefsUtils.getValue(home, "vpn_encky", 0) > 0);
        // the services Home started run in the foreground; the tunnel as ProxyService sets it up
        NotificationManager nm = TestEnv.app().getSystemService(NotificationManager.class);
        // Each foreground notification is looked up by its id and checked by its channel.
        assertEquals("serviceId", shadowOf(nm).getNotification(663).getChannelId());
        assertEquals("channelproId", shadowOf(nm).getNotification(333).getChannelId());
        // establish() may run off the main thread, so the recorded settings are polled for up to 5
        // seconds.
        waitFor(() -> ShadowVpnBuilder.settings.contains("established"), 5000);
        // The app's own package is kept out of the tunnel along with the installed bypass app.
        assertTrue(ShadowVpnBuilder.settings.containsAll(Arrays.asList("disallow " + home.getPackageName(), "disallow com.example.kept",
                "session " + home.getString(R.string.app_name), "mtu 1500", "address 172.19.0.1/30", "route 0.0.0.0/0",
                "dns 8.8.8.8", "dns 8.8.4.4", "dns 114.114.114.114")));
        // Half a second of main-looper time lets the work posted after establish() run before
        // checking that nothing closed.
        idle(500);
        // still connected: the native calls after establish() went through (a crash closes every screen)
        assertFalse((boolean) PrefsUtils.getValue(home, "is_me_close", true));
        assertFalse(home.isFinishing());
        assertEquals(home.getString(R.string.connect_success), text(home, R.id.content_tv_show_des));
    }

    @Test
    public void connectNeedsANetwork() throws Exception {
        HomeActivity home = openHome();
        // With no active network info, Home sees no connection.
        shadowOf(TestEnv.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        tap(home, R.id.home_layout_connect);
        assertEquals(home.getString(R.string.chek_net), ShadowToast.getTextOfLatestToast());
        // no vpnstart.do: a non-member's tap would otherwise bring the membership dialog
        Thread.sleep(1000);
        // After the real second, the looper runs so that anything posted by a background answer
        // would have shown before the dialog check.
        idle(100);
        // pay is the tag of the membership dialog that becomeMember waits for.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("pay"));
        assertEquals(home.getString(R.string.no_connect), text(home, R.id.content_tv_show_des));
    }

    @Test
    public void disconnectTapStopsTheTunnel() throws Exception {
        HomeActivity home = openHome();
        // A free node, so the new non-member account can connect.
        pickFreeNode(home);
        connect(home);

        // A second tap on connect disconnects; the stop is seen as the process being killed, which
        // ShadowProcess records for this pid.
        tap(home, R.id.home_layout_connect);
        waitFor(() -> ShadowProcess.wasKilled(Process.myPid()), 10000);
        assertEquals(home.getString(R.string.no_connect), text(home, R.id.content_tv_show_des));
        // is_me_close marks the stop as the person's own; the drop test expects it to stay false.
        assertTrue((boolean) PrefsUtils.getValue(home, "is_me_close", false));
    }

    @Test
    public void unintendedDropReconnects() throws Exception {
        HomeActivity home = openHome();
        pickFreeNode(home);
        connect(home);

        // the VPN network goes away without the person asking
        shadowOf(TestEnv.app().getSystemService(ConnectivityManager.class)).removeNetwork(VPN_NETWORK);
        // The broadcast makes Home check the network. It first shows no_connect, then reconnects
        // within 10 seconds without a tap.
        TestEnv.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> home.getString(R.string.no_connect).equals(text(home, R.id.content_tv_show_des)), 5000);
        waitFor(() -> home.getString(R.string.connect_success).equals(text(home, R.id.content_tv_show_des)), 10000);
        assertFalse((boolean) PrefsUtils.getValue(home, "is_me_close", true));
    }

    @Test
    public void reconnectSwitchedOffLeavesADropDisconnected() throws Exception {
        HomeActivity home = openHome();
        pickFreeNode(home);
        // Settings is opened from Home's side menu, and its reconnect switch is turned off before
        // connecting.
        tap(home, R.id.left_rel_set);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, TestEnv.nextStartedActivity(5000)).setup().get();
        tap(settings, R.id.setting_connect_switchBtn);
        connect(home);

        // Home's 5-minute check finds the VPN gone and builds no new tunnel
        shadowOf(TestEnv.app().getSystemService(ConnectivityManager.class)).removeNetwork(VPN_NETWORK);
        // Cleared so that any new establish() would show as established again.
        ShadowVpnBuilder.settings.clear();
        // The main looper's clock jumps five minutes to fire Home's check, and runFor then gives
        // its background work real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        TestEnv.runFor(5000);
        assertFalse(ShadowVpnBuilder.settings.contains("established"));
        // the drop's broadcast stops the VPN and does not start it again
        TestEnv.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> home.getString(R.string.no_connect).equals(text(home, R.id.content_tv_show_des)), 5000);
        TestEnv.runFor(10000);
        assertEquals(home.getString(R.string.no_connect), text(home, R.id.content_tv_show_des));
    }

    @Test
    public void smartRoutingSwitchesRestartTheVpn() throws Exception {
        HomeActivity home = openHome();
        pickFreeNode(home);
        connect(home);

        SelectNodeActivity select = openSelectNode(home);
        boolean before = (boolean) PrefsUtils.getValue(home, "app_vpn_znfl", false);
        // The smart-routing box in the picker flips app_vpn_znfl. Leaving with back makes Home
        // stop the running VPN as the person's own stop.
        tap(select, R.id.select_iv_check);
        assertEquals(!before, PrefsUtils.getValue(home, "app_vpn_znfl", before));
        select.onBackPressed(); // the system back key
        assertTrue(select.isFinishing());
        waitFor(() -> home.getString(R.string.no_connect).equals(text(home, R.id.content_tv_show_des)), 5000);
        assertTrue((boolean) PrefsUtils.getValue(home, "is_me_close", false));

        // After reconnecting, the same flag flipped back from Settings stops the VPN too.
        connect(home);
        tap(home, R.id.left_rel_set);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, TestEnv.nextStartedActivity(5000)).setup().get();
        tap(settings, R.id.setting_znfl_switchBtn);
        assertEquals(before, PrefsUtils.getValue(home, "app_vpn_znfl", !before));
        waitFor(() -> home.getString(R.string.no_connect).equals(text(home, R.id.content_tv_show_des)), 5000);
    }

    @Test
    public void checkNodeShowsPublicIpAndPingsANode() throws Exception {
        HomeActivity home = openHome();
        // The check screen shows the public IP, so Home's lookup must have finished first.
        waitFor(() -> !TextUtils.isEmpty((String) PrefsUtils.getValue(home, "pub_ip", "")), 15000);
        tap(home, R.id.left_tv_check);
        CheckNodeActivity check = Robolectric.buildActivity(CheckNodeActivity.class, TestEnv.nextStartedActivity(5000)).setup().get();
        assertEquals(check.getString(R.string.local_ip_ip, "127.0.0.1"), text(check, R.id.tv_local_ip));
        assertEquals(check.getString(R.string.ip_address_en), text(check, R.id.tv_ip_address));
        RecyclerView list = check.findViewById(R.id.select_node_listview);
        waitFor(() -> list.getAdapter().getItemCount() == 8, 10000); // listed on opening

        // A pull to refresh lists the nodes again. The first row is then opened, and its address
        // on the stub is 127.0.0.1.
        TestEnv.pullToRefresh(check.findViewById(R.id.select_node_swipeRefresh));
        waitFor(() -> list.getAdapter().getItemCount() == 8 && list.findViewHolderForAdapterPosition(0) != null, 10000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = TestEnv.nextStartedActivity(5000);
        assertEquals("127.0.0.1", detail.getStringExtra("m_ip"));
        CheckNodeDetailActivity ping = Robolectric.buildActivity(CheckNodeDetailActivity.class, detail).setup().get();
        // The ping is run for real; the test waits up to 15 seconds for its output to contain
        // received.
        waitFor(() -> text(ping, R.id.check_tv_detail).contains("received"), 15000);
        assertTrue(text(ping, R.id.check_tv_detail).startsWith("开始检测......\nPING 127.0.0.1\n"));
    }

    /** Home stays registered for the app's local broadcasts: end it so it does not act in later tests. */
    @After
    public void tearDown() {
        // Null when the test never built Home.
        if (homeController != null) {
            homeController.pause().stop().destroy();
        }
    }

    // ---- the app's own screens, as a person uses them

    private static String newAccount() {
        // The pre-increment and nanoTime keep each e-mail unique across the tests in one JVM.
        return "t6-" + (++accounts) + "-" + System.nanoTime() + "@example.com";
    }

    private HomeActivity openHome() throws Exception {
        return startHome(TestEnv.signIn(newAccount(), "password1"));
    }

    private HomeActivity startHome(Intent intent) throws Exception {
        // Cleared so that settings from an earlier Home cannot satisfy this one's checks.
        ShadowVpnBuilder.settings.clear();
        homeController = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        HomeActivity home = homeController.get();
        // Home counts as ready once it has chosen a node and saved its vpn_id.
        waitFor(() -> !TextUtils.isEmpty((String) PrefsUtils.getValue(home, "vpn_id", "")), 10000);
        return home;
    }

    /** Taps connect; the system asks for VPN consent (req 1985) and the person allows it. */
    private static void connect(HomeActivity home) throws Exception {
        // A non-null prepare result makes Home start that intent for request 1985. It is reset to
        // null once found, so the prepare after consent returns nothing and the VPN starts.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.CONSENT"));
        tap(home, R.id.home_layout_connect);
        IntentForResult asked = startedForResult(home, 1985);
        ShadowVpnService.setPrepareResult(null);
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, null);
        waitFor(() -> home.getString(R.string.connect_success).equals(text(home, R.id.content_tv_show_des)), 10000);
    }

    private static SelectNodeActivity openSelectNode(HomeActivity home) throws Exception {
        tap(home, R.id.content_select_node);
        SelectNodeActivity select = Robolectric.buildActivity(SelectNodeActivity.class, TestEnv.nextStartedActivity(5000)).setup().get();
        RecyclerView list = select.findViewById(R.id.select_node_listview);
        // The node list loads from the server, so the picker is returned only once it has a row.
        waitFor(() -> list.getAdapter().getItemCount() > 0, 10000);
        return select;
    }

    private static void pickFreeNode(HomeActivity home) throws Exception {
        SelectNodeActivity select = openSelectNode(home);
        tapNode(select, "日本 东京");
        returnNode(home, select);
    }

    private static void tapNode(SelectNodeActivity select, String area) throws Exception {
        RecyclerView list = select.findViewById(R.id.select_node_listview);
        // Rows are scrolled into view one at a time, because findViewHolderForAdapterPosition
        // gives null for rows that are not laid out. The match is on the area text, and a miss
        // fails the test.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle(100);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (area.contentEquals(((TextView) row.findViewById(R.id.item_node_tv_form)).getText())) {
                row.findViewById(R.id.item_node_rel).performClick();
                return;
            }
        }
        fail("no node " + area);
    }

    /** SelectNode's answer (req 5, code 1), handed back to Home as the system would. */
    private static SelectNodeBean returnNode(HomeActivity home, SelectNodeActivity select) throws Exception {
        assertTrue(select.isFinishing());
        assertEquals(1, shadowOf(select).getResultCode());
        Intent result = shadowOf(select).getResultIntent();
        // Home's own request 5 is found so the result answers the intent Home actually started.
        shadowOf(home).receiveResult(startedForResult(home, 5).intent, 1, result);
        return (SelectNodeBean) result.getSerializableExtra("node_bean");
    }

    /** Non-member on the default (paid) node: connect → -39 → VipEndDialog → PayVipNew → web checkout, paid in the stub. */
    private static void becomeMember(HomeActivity home) throws Exception {
        tap(home, R.id.home_layout_connect);
        // The default node is paid, so the non-member's connect brings the pay dialog, and Home
        // marks the stop as its own.
        DialogFragment vipEnd = waitForDialog(home, "pay");
        assertTrue((boolean) PrefsUtils.getValue(home, "is_me_close", false));
        assertEquals(home.getString(R.string.no_connect), text(home, R.id.content_tv_show_des));
        vipEnd.getDialog().findViewById(R.id.vip_end_btn_pay).performClick();
        Intent payIntent = TestEnv.nextStartedActivity(5000);
        assertEquals(PayVipNewActivity.class.getName(), payIntent.getComponent().getClassName());

        PayVipNewActivity pay = Robolectric.buildActivity(PayVipNewActivity.class, payIntent).setup().get();
        // Pay is tapped only after the price list has loaded and saved first_price.
        waitFor(() -> (int) PrefsUtils.getValue(pay, "first_price", 0) > 0, 10000);
        pay.findViewById(R.id.pay_vip_btn_pay).performClick();
        waitForDialog(pay, "pay_type").getDialog().findViewById(R.id.dialog__btn_sure_pay).performClick();
        Intent web = TestEnv.nextStartedActivity(10000);
        // The checkout page is started for request 222; finding it also drains it from the
        // recorded starts.
        assertEquals(222, startedForResult(pay, 222).requestCode);
        // The order is marked paid in the stub before the checkout page is built.
        StubServer.markOrderPaid(web.getStringExtra("order_no"));
        CommonWebView page = Robolectric.buildActivity(CommonWebView.class, web).setup().get();
        // the host's part: the checkout page has loaded
        WebView webView = page.findViewById(R.id.commonm_wb);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        // The page finishes itself once loaded, and its result code is handed back to PayVipNew.
        waitFor(page::isFinishing, 10000);
        shadowOf(pay).receiveResult(web, shadowOf(page).getResultCode(), null);
        // Membership holds once user_end_time, in epoch seconds, lies in the future.
        waitFor(() -> (long) PrefsUtils.getValue(home, "user_end_time", 0L) > System.currentTimeMillis() / 1000, 10000);
        pay.finish();
    }

    /**
     * The system's part of VpnService.Builder that Robolectric lacks (Android-only address parsing
     * and the VPN service): records the tunnel settings; establish() brings a VPN network up and
     * hands back a descriptor.
     */
    @Implements(VpnService.Builder.class)
    public static class ShadowVpnBuilder {
        /**
         * Builder calls recorded in call order, shared by all shadow instances; startHome and the
         * drop test clear it.
         */
        static final List<String> settings = new ArrayList<>();
        @RealObject
        private VpnService.Builder builder;

        /**
         * Returning the real builder lets the app's chained calls go on.
         */
        private VpnService.Builder add(String setting) {
            settings.add(setting);
            return builder;
        }

        /** As on a device, an app that is not installed is refused. */
        @Implementation
        protected VpnService.Builder addDisallowedApplication(String packageName) throws NameNotFoundException {
            // getApplicationInfo throws NameNotFoundException for a package the package manager
            // lacks, so only installed packages are recorded.
            TestEnv.app().getPackageManager().getApplicationInfo(packageName, 0);
            return add("disallow " + packageName);
        }

        @Implementation
        protected VpnService.Builder setSession(String session) {
            return add("session " + session);
        }

        @Implementation
        protected VpnService.Builder setMtu(int mtu) {
            return add("mtu " + mtu);
        }

        @Implementation
        protected VpnService.Builder addAddress(String address, int prefixLength) {
            return add("address " + address + "/" + prefixLength);
        }

        @Implementation
        protected VpnService.Builder addRoute(String address, int prefixLength) {
            return add("route " + address + "/" + prefixLength);
        }

        @Implementation
        protected VpnService.Builder addDnsServer(String address) {
            return add("dns " + address);
        }

        @Implementation
        protected ParcelFileDescriptor establish() throws IOException {
            ConnectivityManager cm = TestEnv.app().getSystemService(ConnectivityManager.class);
            // The network is added as connected and given TRANSPORT_VPN, so checks of the network
            // see a VPN until a test removes it.
            shadowOf(cm).addNetwork(VPN_NETWORK, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED));
            NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
            shadowOf(cm).setNetworkCapabilities(VPN_NETWORK, caps);
            add("established");
            TUN.deleteOnExit();
            // A real file is opened read-write so that it has a kernel descriptor for detachFd to
            // find.
            return ParcelFileDescriptor.open(TUN, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);
        }
    }

    /** detachFd needs Android's libcore: hands over the descriptor number the kernel gave the tun file. */
    @Implements(ParcelFileDescriptor.class)
    public static class ShadowTunDescriptor extends ShadowParcelFileDescriptor {
        @Implementation
        protected int detachFd() throws IOException {
            // Each entry in /proc/self/fd links to an open file, and the entry pointing at TUN
            // gives the number. Links that vanish during the listing are skipped.
            for (File fd : new File("/proc/self/fd").listFiles()) {
                try {
                    if (TUN.getPath().equals(Files.readSymbolicLink(fd.toPath()).toString())) {
                        return Integer.parseInt(fd.getName());
                    }
                } catch (IOException closedMeanwhile) {
                    // another thread's descriptor, closed since the listing
                }
            }
            // Reached when no open descriptor links to TUN.
            throw new IOException("tun descriptor not open");
        }
    }

    // ---- looking and waiting

    /** The next screen the activity started for this request code (others started meanwhile are skipped). */
    private static IntentForResult startedForResult(Activity activity, int requestCode) throws Exception {
        // A one-element array, so the lambda can keep the match between polls.
        IntentForResult[] found = new IntentForResult[1];
        waitFor(() -> {
            IntentForResult next;
            // Started-for-result intents are drained in order, and ones with another request code
            // are dropped. When none are left, the outer wait polls again.
            while (found[0] == null && (next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
                found[0] = next.requestCode == requestCode ? next : null;
            }
            return found[0] != null;
        }, 10000);
        return found[0];
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String lastToast() {
        // Expects the latest toast to use the app's custom view with toast_tv, and reads its text
        // from there.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv)).getText().toString();
    }

    private static DialogFragment waitForDialog(FragmentActivity activity, String tag) throws Exception {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null, 10000);
        // A short idle lets the dialog build its view, so getDialog() has its buttons.
        idle(100);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * At a person's pace: AppUtils.isFastClick drops a tap within 500 ms (wall clock) of the last,
     * ButterKnife's listeners one before the main looper has run.
     */
    private static void tap(Activity activity, int id) throws InterruptedException {
        TestEnv.tap(activity.findViewById(id));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper in step with real time until the condition holds. */
    private static void waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
        TestEnv.waitFor("the screen", condition, ms);
    }
}
