/*
 * A shared static version string, which StatsReporter sends as each line's "ve".
 */
package cn.gundam.sdk.shell;

public class ShellInfo {
    /***
     * 壳端版本号，由UCGameSdk设置
     */
    public static String version;
}
