/*
 * Hosts the GeTui push SDK inside an Android service. Each lifecycle callback runs the platform's
 * own handling first and then goes to the GTServiceManager singleton. The manager supplies the
 * binder and the start-command result, so binding and restart behaviour follow the SDK.
 */
package com.talvatia.courier;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.GTServiceManager;

/**
 * 个推SDK的推送服务，生命周期交给GTServiceManager处理
 */
public class GeTuiPushService extends Service {
	
    /**
     * 初始化个推SDK服务
     */
    @Override
    public void onCreate() {
        super.onCreate();
        GTServiceManager.getInstance().onCreate(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        GTServiceManager.getInstance().onLowMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GTServiceManager.getInstance().onDestroy();
    }

    /**
     * 绑定个推SDK服务
     */
    @Override
    public IBinder onBind(Intent intent) {
        return GTServiceManager.getInstance().onBind(intent);
    }

    /**
     * 启动个推SDK服务
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // The superclass result is dropped, and the manager's return value decides how the system
        // restarts the service.
        return GTServiceManager.getInstance().onStartCommand(this, intent, flags, startId);
    }
}
