/*
 * Both fields are read by Dispatcher each time a request runs, not at start-up.
 */
package cn.alletia.nga.shell.stat.net;

/**
 * Where the stat service is. No address is built in: the host app sets serverUrl, and
 * NGLog.conf's ServerHttpUrl may override it.
 */
public class Config {
    public static String serverUrl;
    public static String sdkFlavor;
}
