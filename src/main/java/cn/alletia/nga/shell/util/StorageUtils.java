/*
 * Reports whether external storage is mounted and how large it is. When the platform calls fail it
 * returns false or a zeroed result instead of throwing.
 */
package cn.alletia.nga.shell.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * 存储信息的获取
 */
public class StorageUtils {
    /**
     * 外存是否可用
     *
     * @return true|false
     */
    public static boolean isExternalStorageMounted() {
        // Any Throwable from the platform is swallowed, so callers see false rather than an
        // exception.
        try {
            final String state = Environment.getExternalStorageState();
            return Environment.MEDIA_MOUNTED.equals(state);
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * 获取外存存储信息
     *
     * @return 外存信息
     */
    public static StorageInfo getExternalStorageInfo() {

        try {
            if (Environment.getExternalStorageDirectory().canRead()) {
                final StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                StorageInfo storageInfo = new StorageInfo();
                // Both sizes are block counts multiplied by the block size, in bytes.
                storageInfo.totalBytes = statFs.getBlockCountLong() * statFs.getBlockSizeLong();
                storageInfo.availableBytes = statFs.getAvailableBlocksLong() * statFs
                        .getBlockSizeLong();
                return storageInfo;
            }
        } catch (Throwable t) {
        }
        // Reached when the directory is unreadable or a call throws; callers get 0 for both sizes,
        // never null.
        StorageInfo fake = new StorageInfo();
        fake.availableBytes = 0;
        fake.totalBytes = 0;
        return fake;
    }

    /**
     * 外存信息
     */
    public static class StorageInfo {
        /**
         * 外存总共大小
         */
        public long totalBytes;
        /**
         * 外存可用大小
         */
        public long availableBytes;
    }

}
