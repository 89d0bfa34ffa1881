/*
 * A shared instance loads the implementation named by sdkClassName through the application's class
 * loader; the name may be changed before load.
 */
package cn.uc.gamesdk.preload;

import android.app.Application;

import cn.gundam.sdk.shell.ISdk;
import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.monitor.Logger;

/**
 * Creates the SDK implementation by its class name.
 */
public class SdkLoader {
    private static final SdkLoader INSTANCE = new SdkLoader();

    /***
     * SDK实现类名
     */
    public String sdkClassName = "cn.uc.gamesdk.loader.SdkImpl";

    public static SdkLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null when the class is missing, can't be created or is no ISdk.
     */
    public ISdk load(Application application) {
        try {
            // Initialising the class runs its static initialisers at this point.
            Class<?> type = Class.forName(sdkClassName, true, application.getClassLoader());
            return (ISdk) type.getDeclaredConstructor().newInstance();
        } catch (Throwable e) {
            Logger.info(UCGameSdk.TAG, "load", "加载失败: " + e);
            return null;
        }
    }
}
