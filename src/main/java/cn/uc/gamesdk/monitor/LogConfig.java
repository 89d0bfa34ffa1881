/*
 * A static flag that StatsReporter reads once, as the upload flag, when it creates its sink.
 */
package cn.uc.gamesdk.monitor;

public class LogConfig {
    /***
     * 是否收集日志，游戏可在初始化前设置
     */
    public static boolean logCollect;
}
