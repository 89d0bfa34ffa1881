/*
 * Builds the app info on whatever thread runs it and publishes it by setting Dispatcher's appInfo,
 * which later requests attach.
 */
package cn.alletia.nga.shell.stat.task;

import android.content.Context;

import cn.alletia.nga.shell.log.DebugLogger;
import cn.alletia.nga.shell.stat.net.Dispatcher;

import org.json.JSONObject;

/**
 * Collects the app's id, package and version name for the requests.
 */
public class AppInfoTask implements Runnable {
    public final String appId;
    public final Context context;

    public AppInfoTask(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            String packageName = context.getPackageName();
            JSONObject info = new JSONObject();
            info.put("appId", appId);
            info.put("package", packageName);
            // Throws when the package is unknown; the catch then logs the error, and appInfo keeps
            // its earlier value.
            info.put("versionName", context.getPackageManager().getPackageInfo(packageName, 0).versionName);
            // Set only after every field is in place, so requests never see half-built info.
            Dispatcher.Holder.INSTANCE.appInfo = info;
        } catch (Exception e) {
            DebugLogger.error(e);
        }
    }
}
