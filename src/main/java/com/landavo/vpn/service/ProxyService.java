/*
 * Runs the VPN tunnel as a bound service driven through an AIDL binder. connect stores the target
 * and options, then startTunnel reports state 1 and hands host resolution to an I/O thread.
 * onHostResolved resolves the proxy host if needed, reports state 2 and builds the TUN interface,
 * whose file descriptor goes to native code together with the proxy parameters. State changes are
 * posted to the main looper, sent to registered client callbacks and cached for getStatus.
 * Stopping, through disconnect, onRevoke or a failure, kills the whole process.
 */
package com.landavo.vpn.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landavo.vpn.JNIHelper;
import com.landavo.vpn.R;
import com.landavo.vpn.VpnStatusAidlInterface;
import com.landavo.vpn.VpnStatusCallBack;
import com.landavo.vpn.utils.AddressUtils;
import com.landavo.vpn.utils.LogUtils;
import com.landavo.vpn.utils.PrefsUtils;

import java.util.List;

import io.reactivex.schedulers.Schedulers;

public class ProxyService extends VpnService {
    private String sessionId ;
    private String proxyHost;
    private String remoteAddress;
    private int remotePort;
    private boolean proxyEnabled;
    private boolean udp;
    private ParcelFileDescriptor tunInterface;
    /**
     * Codes used here: 0 before any connect, 1 while starting, 2 after resolution and 4 on an
     * error; getStatus returns the last one broadcast.
     */
    private int state = 0;
    private String channelId = "serviceId";
    private String channelName = "通知栏一直开启，防止后台VPN退出";
    /**
     * RemoteCallbackList drops callbacks of dead client processes by itself, while clientCount
     * only follows register and unregister calls.
     */
    private final RemoteCallbackList<VpnStatusCallBack> callbacks = new RemoteCallbackList();
    private int clientCount = 0;
    /**
     * Set by connect and cleared in onHostResolved, so a second connect that arrives before
     * resolution finishes is ignored.
     */
    private boolean starting = false;

    private void dispatchState(int changeState, String ip) {
        LogUtils.logDebug(" changeState =" + changeState);
        // Posting to the main looper means broadcasts and updates to state happen on one thread,
        // in the order they were dispatched.
        new Handler(getBaseContext().getMainLooper()).post(() -> broadcastState(changeState, ip));
    }

    private void broadcastState(int changeState, String ip) {
        // With no registered clients the broadcast is skipped, but state is still updated so
        // getStatus stays current.
        if (clientCount > 0) {
            int count = callbacks.beginBroadcast();
            for(int k = 0;k<=count-1;k++){
                try {
                    callbacks.getBroadcastItem(k).onStatusChanged(changeState, ip);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        // finishBroadcast must pair with beginBroadcast, so it stays inside the same branch.
        callbacks.finishBroadcast();
        }
        state = changeState;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);
            // The foreground notification is only started on API 26 and above, where the channel
            // exists.
            startForeground(663, buildNotification());
        }

    }

    @Override
    public IBinder onBind(Intent intent) {

        return binder;
    }

    VpnStatusAidlInterface.Stub binder =new VpnStatusAidlInterface.Stub(){
        @Override
        public int getStatus()  {
            return state;
        }

        @Override
        public void disconnect()  {
            stopVpn();
        }

        @Override
        public void connect(String sessionId, String remoteAddress, String ip,int port,boolean proxyEnable,boolean is_udp) {
            if (starting)
                return;
            starting =true;
            ProxyService.this.sessionId =sessionId;
            ProxyService.this.proxyHost =ip;
            ProxyService.this.remoteAddress=remoteAddress;
            ProxyService.this.remotePort =port;
            ProxyService.this.proxyEnabled =proxyEnable;
            ProxyService.this.udp =is_udp;
            LogUtils.logDebug("start vpn remote_addr, "+remoteAddress+" remote_port, "+remotePort+" is_udp :"+udp);
            startTunnel();
        }

        @Override
        public void registerCallback(VpnStatusCallBack cb)  {
            ProxyService.this.callbacks.register(cb);
            clientCount++;
        }

        @Override
        public void unregisterCallback(VpnStatusCallBack cb)  {
            ProxyService.this.callbacks.unregister(cb);
            clientCount--;
        }
    };

    private void startTunnel() {
        dispatchState(1, "");
        LogUtils.logDebug("ip =" + proxyHost);
        LogUtils.logDebug("remote_port=" + remotePort);
        if (TextUtils.isEmpty(proxyHost)&&TextUtils.isEmpty(remoteAddress)){
            // Reports the error state when no host is given at all, but resolution and setup still
            // proceed.
            dispatchState(4, "");
        }
        LogUtils.logDebug(" startIpProtecte  r");
        resolveAndConnect();
    }

    private Notification buildNotification() {

        Notification.Builder builder = new Notification.Builder(this);
        builder.setSmallIcon(R.drawable.welcome_icon);
        builder.setContentTitle("Solaris VPN Running");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
        }
        return builder.build();
    }

    private void resolveAndConnect() {
        LogUtils.logDebug("CONNECTING");
        // Setup continues in onHostResolved on an I/O thread, since host resolution may block.
        Schedulers.io().scheduleDirect(() -> onHostResolved());
    }

    private void onHostResolved() {
        LogUtils.logDebug("config.proxy =" + proxyHost);
        // A literal IP, or a value HostResolver.isDomain accepts, is kept as it is; anything else
        // goes through HostResolver.resolve, where null counts as failure.
        boolean isIp = HostResolver.isIp(proxyHost);
        boolean resolved = true;
        if (!isIp && !HostResolver.isDomain(proxyHost)) {
            String resolvedHost = HostResolver.resolve(proxyHost, true);
            if (resolvedHost != null) {
                proxyHost = resolvedHost;
            } else
                resolved = false;
        }
        LogUtils.logDebug("resolved =" + resolved);
        if (!resolved) {
            starting = false;
            LogUtils.logDebug("START_FAILED = " + getString(R.string.service_failed));
            stopVpn();
        }
        starting = false;
        dispatchState(2, "");
        LogUtils.logDebug("CONNECTED");
        establishVpn();
    }


    private int establishVpn() {
        Builder builder = new Builder();
        try {
            // Excludes this app's own traffic, including the native proxy's outgoing connections,
            // so it does not loop back into the tunnel.
            builder.addDisallowedApplication(getPackageName());
            String apps = PrefsUtils.getAppVpnStatus(this);
            if (!TextUtils.isEmpty(apps)) {
                Gson gson = new Gson();
                // The stored list is a JSON array of package names, for example ["a.b", "c.d"],
                // and every listed app bypasses the VPN.
                List<String> free_list = gson.fromJson(apps, new TypeToken<List<String>>() {
                }.getType());
                if (free_list != null) {
                    for (String name : free_list) {
                        LogUtils.logDebug("name = " + name);
                        try {
                            builder.addDisallowedApplication(name);
                        } catch (PackageManager.NameNotFoundException e) {
                            // An app uninstalled since it was listed: the others are still excluded.
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Only reached if this app's own package lookup fails; the error state is reported,
            // but building the interface continues.
            dispatchState(4, "");
        }
        builder.setSession(getString(R.string.app_name));
        builder.setMtu(1500);
        builder.addAddress("172.19.0.1", 30);
        // The default route sends all IPv4 traffic into the tunnel; no IPv6 address or route is
        // added.
        builder.addRoute("0.0.0.0", 0);
        String[] mDns = AddressUtils.getDnsServers(this);
        if (mDns != null && mDns.length > 0) {
            for (String dns : mDns) {
                // System DNS entries containing ':' (IPv6) are skipped, since only an IPv4 address
                // is configured.
                if (!TextUtils.isEmpty(dns) && !dns.contains(":")) {
                    builder.addDnsServer(dns);
                }
                LogUtils.logError("PsiphonLog dns = " + dns);
            }
        }
        // Three fixed servers are always added after any system ones.
        builder.addDnsServer("8.8.8.8");
        builder.addDnsServer("8.8.4.4");
        builder.addDnsServer("114.114.114.114");
        // establish returns null when the app is not prepared for VPN use or permission was
        // revoked.
        tunInterface =builder.establish();
        Log.e("VPN", "pfd established");
        if (tunInterface == null) {
            stopVpn();
            return 2;
        }

        // proxyHost is preferred, and remoteAddress is used only when it is empty.
        String localIp = !TextUtils.isEmpty(proxyHost)?proxyHost:remoteAddress;
        LogUtils.logError("PsiphonLog   localIp =" + proxyHost + " remote_port " + remotePort);
        JNIHelper.putTrojan(localIp,remotePort,sessionId,proxyEnabled,udp?1:0);
        int vpnInterfaceFD = -1;
        if (tunInterface != null) {
            // detachFd hands ownership of the descriptor to the caller, so the
            // ParcelFileDescriptor no longer closes it; native code owns it from here.
            vpnInterfaceFD = tunInterface.detachFd();
        }else{
            LogUtils.logError("vpn interface is null");
           return vpnInterfaceFD;
        }

        LogUtils.logError("PsiphonLog startTunsocket  fd = " + vpnInterfaceFD);
        JNIHelper.startTunsocket(vpnInterfaceFD, 8192, "172.19.0.2", "255.255.255.0", "fdfe:dcba:9876::2", "127.0.0.1:10800", 1);
        return vpnInterfaceFD;

    }

    private void stopVpn() {
        try{
            // Ends the entire process, so bound clients see the binder die and every in-memory
            // state is lost with it.
            exitProcess();
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.logDebug("e"+e.toString());
        }
        LogUtils.logDebug("STOP");
    }

    public void exitProcess() {
        Process.killProcess(Process.myPid());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        if(tunInterface!=null){
            // Only drops the reference, because the descriptor was already detached and handed to
            // native code.
            tunInterface=null;
        }
    }

    @Override
    public void onRevoke() {
        stopVpn();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent,
        // which may then be null, is not used.
        return START_STICKY;
    }
}
