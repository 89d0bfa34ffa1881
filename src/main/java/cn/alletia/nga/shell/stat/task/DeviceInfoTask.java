/*
 * Builds the device info from Build and StorageUtils and publishes it by setting Dispatcher's
 * deviceInfo, which later requests attach.
 */
package cn.alletia.nga.shell.stat.task;

import android.content.Context;
import android.os.Build;

import cn.alletia.nga.shell.log.DebugLogger;
import cn.alletia.nga.shell.stat.net.Dispatcher;
import cn.alletia.nga.shell.util.StorageUtils;

import org.json.JSONObject;

/**
 * Collects the device's model, OS version and external storage for the requests.
 */
public class DeviceInfoTask implements Runnable {
    public DeviceInfoTask(Context context) {
    }

    @Override
    public void run() {
        try {
            // Read once so that the total and available figures come from the same StorageInfo.
            StorageUtils.StorageInfo storage = StorageUtils.getExternalStorageInfo();
            JSONObject info = new JSONObject();
            info.put("model", Build.MODEL);
            info.put("os", Build.VERSION.RELEASE);
            info.put("storageMounted", StorageUtils.isExternalStorageMounted());
            info.put("storageTotal", storage.totalBytes);
            info.put("storageAvailable", storage.availableBytes);
            // Set last, so any failure above is logged and leaves the earlier deviceInfo, possibly
            // null, in place.
            Dispatcher.Holder.INSTANCE.deviceInfo = info;
        } catch (Exception e) {
            DebugLogger.error(e);
        }
    }
}
