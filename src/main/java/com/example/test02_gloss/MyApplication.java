/*
 * At startup, stores the Application instance for static access, loads the persisted model
 * settings and configures the FastBle manager.
 */
package com.example.test02_gloss;

import android.app.Application;
import android.content.Context;

import com.clj.fastble.BleManager;

public class MyApplication extends Application {
    // 声明一个全局变量，用于存储Application实例
    private static MyApplication instance;
    @Override
    public void onCreate() {
        super.onCreate();
        // 在onCreate方法中初始化instance变量为应用程序的上下文
        instance = this;

        // The defaults must exist before loading, because loadModelData falls back to them for
        // every missing key.
        StoreData.initDefaultModelData();
        StoreData.loadModelDatas();

        MainActivity.g_curBatteryState = MainActivity.BatteryState.state_unknown;

        // Relies on instance being set above. Configures one reconnect attempt after 5000 ms, a
        // 20000 ms connect timeout and a 5000 ms operation timeout.
        BleManager.getInstance().init(MyApplication.getInstance());
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(1, 5000)
                .setConnectOverTime(20000)
                .setOperateTimeout(5000);
    }

    // 提供一个静态方法，供其他类获取应用程序的上下文
    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }
}
