package cn.alletia.nga.shell.util;

import android.content.Context;

import cn.alletia.nga.shell.log.DebugLogger;
import cn.alletia.nga.shell.plugin.asset.AssetStreamOpener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 版本号工具类
 */
public final class VersionUtils {
    /**
     * 版本文件名
     */
    public static final String VERSION_FILE = "version.ini";

    /**
     * 版本文件中版本号字段的Key
     */
    public static final String VERSION_KEY = "ver";

    /**
     * 检查指定目录下的插件版本文件是否有效
     *
     * @param context  应用层上下文
     * @param pluginId 插件id
     * @return 如果目录有效则返回true, 否则返回false
     */
    public static final boolean hasValidVersion(final Context context, final String pluginId) {
        // Reads from the file system, not from assets.
        return isVersionFormat(readVersionFromFile(context, pluginId));
    }

    /**
     * 读取Assets文件夹中的版本文件信息
     *
     * @param context  应用层上下文
     * @param location version.ini所在文件夹
     * @return 文件版本字符串
     */
    public static String readVersion(final Context context, final String location) {
        return readVersionFromStream(context, location, true);
    }


    /**
     * 读取指定路径下的版本文件信息
     *
     * @param context  应用层上下文
     * @param location plugin id
     * @return 文件版本字符串
     */
    public static String readVersionFromFile(final Context context, final String location) {
        return readVersionFromStream(context, location, false);
    }


    /**
     * 从指定路径的文件中读取版本信息
     *
     * @param location plugin id
     * @param assets   设置为true时，从assets中进行读取，否则，从文件系统中进行读取
     * @return 版本字符串
     */
    public static String readVersionFromStream(final Context context, final String location, final boolean assets) {
        // Returns "" when the file cannot be opened or read, and null when it loads but has no
        // "ver" key. verFile is only used in the log message.
        String version = "";

        // location goes through PathBuilder, so its separators are normalized and version.ini
        // becomes the last segment.
        PathBuilder builder = new PathBuilder(location);
        final String verFile = builder.append(VERSION_FILE).toString();
        Properties props = new Properties();
        InputStream inStream = null;
        try {
            // In assets mode the builder is handed to AssetStreamOpener. Otherwise the builder's
            // path, without any scheme, is opened on the file system.
            inStream = assets ? AssetStreamOpener.open(context, builder) :
                    new FileInputStream
                            (builder.getPath());
            props.load(inStream);
            version = props.getProperty(VERSION_KEY);
            return version;

        } catch (IOException e) {
            DebugLogger.logFormat("getVersion: %s", VERSION_FILE + " not found, path: " + verFile);
        } finally {
            // Close failures are ignored so they never replace the version already read.
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {

                }
            }
        }
        return version;
    }


    /**
     * 判断版本字符串是否合法
     *
     * @param version 待检查的版本字符串
     * @return true->版本号合法， false->版本号不合法
     */
    public final static boolean isVersionFormat(String version) {
        return (version != null) ? Pattern.matches("\\d+(\\.\\d+){2,3}", version) : false;  //$NON-NLS-1$
    }

    /**
     * 数字类型的字符串 比较大小
     *
     * @param version1 :字符串类型的整数，以.分隔 eg:5032.4231.31
     * @param version2 :字符串类型的整数，以.分隔 eg:5032.4231.31
     * @return 1: version1较大 0: 相等 -1: version1较小
     */
    public static int compareVersions(String version1, String version2) {
        // null, and any string that is not all digits once its dots are removed, are both treated
        // as "", so they compare equal to each other. Parts are compared as integers, so "1.10" is
        // newer than "1.9", and an empty part counts as 0.
        String v1, v2;
        if (version1 == null) {
            version1 = "";
        }
        if (version2 == null) {
            version2 = "";
        }
        v1 = version1.replaceAll("\\.", ""); //$NON-NLS-1$ //$NON-NLS-2$
        v2 = version2.replaceAll("\\.", ""); //$NON-NLS-1$ //$NON-NLS-2$
        if (!isNumeric(v1)) {
            version1 = ""; //$NON-NLS-1$
        }
        if (!isNumeric(v2)) {
            version2 = ""; //$NON-NLS-1$
        }
        if (version1.equals(version2)) {
            return 0;
        }
        String[] v1Array = version1.split("\\.");  //$NON-NLS-1$
        String[] v2Array = version2.split("\\.");  //$NON-NLS-1$
        int v1Len = v1Array.length;
        int v2Len = v2Array.length;
        int minLen = v1Len < v2Len ? v1Len : v2Len;
        int diff = 0;
        int i;
        for (i = 0; i < minLen; i++) {
            diff = parsePart(v1Array[i]) - parsePart(v2Array[i]);
            if (diff != 0) {
                break;
            }
        }
        // When the common parts are equal, the longer version wins only if one of its extra parts
        // is above zero, so "1.2" and "1.2.0" compare as 0.
        if (diff == 0) {
            // 较短者为小
            for (int j = i; j < v1Array.length; j++) {
                if (parsePart(v1Array[j]) > 0) {
                    return 1;   //v1Array大
                } else {
                    continue;
                }
            }
            for (int k = i; k < v2Array.length; k++) {
                if (parsePart(v2Array[k]) > 0) {
                    return -1;  //v2Array大
                } else {
                    continue;
                }
            }
            return diff;
        } else {
            return diff > 0 ? 1 : -1;
        }
    }


    private static int parsePart(String part) {
        return part.isEmpty() ? 0 : Integer.parseInt(part);
    }

    /**
     * 当前版本是否不旧于插件版本
     *
     * @param current   当前的版本，可能是宿主版本
     * @param available 新版本
     * @return true或者false
     */
    public static final boolean isVersionNotOlder(String current, String available) {
        // Also true when both versions are equal.
        return compareVersions(current, available) >= 0;
    }


    /**
     * 读取指定目录下子目录中的版本文件信息
     */
    public static final String readVersionFromDir(final Context context, final String path,
                                                  final String lib) {
        // Joins path and lib with the platform separator, then reads from the file system.
        final String libFile = new StringBuilder().append(path).append(File.separator).append(lib).toString();
        return readVersionFromFile(context, libFile);
    }

    /**
     * 判断字符串是否全部由数字组成
     *
     * @param str 判断字符串
     * @return true or false
     */
    public static boolean isNumeric(String str) {
        // The empty string also counts as numeric.
        Pattern pattern = Pattern.compile("[0-9]*"); //$NON-NLS-1$
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

}
