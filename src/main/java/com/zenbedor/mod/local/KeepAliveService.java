/*
 * Keeps the CPU and Wi-Fi awake by holding a partial wake lock and a Wi-Fi lock that this service
 * creates when it starts. The locks and status flags are static, so callers use the static acquire
 * and release methods without a service reference. The first acquire starts and binds the service
 * through init, and onCreate then builds the locks. The service starts asynchronously, so both
 * locks are still null during that first acquire and nothing is held until a later acquire runs
 * after onCreate. Both locks are not reference-counted, so one release undoes any number of
 * acquires.
 */
package com.zenbedor.mod.local;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.PowerManager;

import com.zenbedor.base.log.LogMgr;
import com.zenbedor.konfast.App;

/**
 * @fun  让cpu亮着
 */
public class KeepAliveService  extends Service {
    private static final String TAG = "KeepAliveService";
    private static KeepAliveService instance;
    private static WifiManager.WifiLock wifiLock;
    private static PowerManager.WakeLock cpuLock;
    private static boolean alarmRunning = false;
    private static boolean isServiceAlive = false;
    /**
     * Set by init; acquire checks it so that it starts and binds the service only when init has
     * not run yet.
     */
    private static boolean binit= false;
    /**
     * 初始化保活服务
     *
     * @param context
     */
    public static void init(Context context) {
    	binit= true;
        Intent intent = new Intent(context, KeepAliveService.class);
        context.startService(intent);
        // BIND_AUTO_CREATE keeps the service created while this connection lasts, and only these
        // callbacks ever set isServiceAlive to true.
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder serviceBinder) {
                isServiceAlive = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                isServiceAlive = false;
            }
        }, Service.BIND_AUTO_CREATE);
    }

    /**
     * 获取 wifi锁，wake锁
     */
    public static void acquire() {
    	if (!binit){
    		KeepAliveService.init(App.getInstance());
    	}
    	// The isHeld check skips a lock that is already held. A null lock means onCreate has not
    	// run or creation failed, and that lock is skipped.
    	if (wifiLock != null && !wifiLock.isHeld()) {
            try {
                wifiLock.acquire();
                LogMgr.i(TAG, "wifiLock");
            } catch (Throwable e) {
            	LogMgr.e(TAG, e);
            }
        }
        if (cpuLock != null && !cpuLock.isHeld()) {
            try {
                cpuLock.acquire();
                LogMgr.i(TAG, "cpuLock");
            } catch (Throwable e) {
            	e.printStackTrace();
                LogMgr.e(TAG, e);
            }
        }
    }

    /**
     * 释放 wifi 锁，wake锁
     */
    public static void release() {
        // Each lock is released only when held, and a failure on one lock is logged without
        // stopping the release of the other.
        if (wifiLock != null && wifiLock.isHeld()) {
            try {
                wifiLock.release();
                LogMgr.i(TAG, "wifiLock release");
            } catch (Throwable e) {
            	LogMgr.e(TAG, e);
            }
        }
        if (cpuLock != null && cpuLock.isHeld()) {
            try {
                cpuLock.release();
                LogMgr.i(TAG, "cpuLock release");
            } catch (Throwable e) {
            	LogMgr.e(TAG, e);
            }
        }
    }
    /**
     *  检测 服务是否运行
     */
    protected static void checkAlive() {
        // Starts and binds the service again when the binding has never reported a connection or
        // the service has since been destroyed.
        if (!isServiceAlive) {
            init(App.getInstance().getApplicationContext());
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Both creators return at once when their lock already exists, so a recreated service
        // reuses the static locks.
        createWifiLock();
        createWakeLock();
        KeepAliveService.instance = this;
    }

    @Override
    public final void onDestroy() {
        isServiceAlive = false;
        KeepAliveService.instance = null;
        super.onDestroy();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    private void createWifiLock() {
        if (wifiLock == null) {
            try {
                wifiLock = ((WifiManager) App.getInstance().getSystemService(Service.WIFI_SERVICE)).createWifiLock(getClass().getName());
                wifiLock.setReferenceCounted(false);
            } catch (Throwable e) {
            	LogMgr.e(TAG, e);
            }
        }
    }

    private void createWakeLock() {
        if (cpuLock == null) {
            try {
                PowerManager powerManager = (PowerManager) getSystemService(Service.POWER_SERVICE);
                cpuLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
                cpuLock.setReferenceCounted(false);
            } catch (Throwable e) {
            	LogMgr.e(TAG, e);
            }
        }
    }
}
