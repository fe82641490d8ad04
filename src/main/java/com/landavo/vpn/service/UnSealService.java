/*
 * Foreground bound service whose binder takes connection parameters from a client and passes them
 * directly to native startIpProtecter. The fields only keep the latest values, and each unseal
 * call makes a new JNIHelper. The last native argument is derived from the block size.
 */
package com.landavo.vpn.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.landavo.vpn.JNIHelper;
import com.landavo.vpn.R;
import com.landavo.vpn.UnSealInterface;

public class UnSealService extends Service {
    private String channelId="channelproId";
    private String proxyHost;
    private String remoteAddress;
    private String sessionId;
    private String token;
    private int remotePort;
    private int blockSize;
    private String channelName = "channelproName";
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
            startForeground(333, buildNotification());
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    UnSealInterface.Stub binder =new UnSealInterface.Stub(){
        @Override
        public void unseal(String ip, String remote_addr, String sid, String token, int remote_port, int block_size) throws RemoteException {
            UnSealService.this.proxyHost =ip;
            UnSealService.this.remoteAddress=remote_addr;
            UnSealService.this.sessionId =sid;
            UnSealService.this.token =token;
            UnSealService.this.remotePort =remote_port;
            UnSealService.this.blockSize =block_size;
            JNIHelper jniHelper =new JNIHelper();
            // 8 - blockSize % 8 gives 1 to 8 for a non-negative size, never 0: 13 gives 8 - 5 = 3,
            // and 16 gives 8 - 0 = 8.
            jniHelper.startIpProtecter(proxyHost,remoteAddress,sessionId,UnSealService.this.token,remotePort,blockSize,8-blockSize%8);
        }
    };

    private Notification buildNotification() {

        Notification.Builder builder = new Notification.Builder(this);
        builder.setSmallIcon(R.drawable.welcome_icon);
        builder.setContentTitle("VPN SERVICE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            builder.setChannelId(channelId);
        }
        return builder.build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY has the system restart the service after it is killed; the intent is not
        // read.
        return START_STICKY;
    }
}
