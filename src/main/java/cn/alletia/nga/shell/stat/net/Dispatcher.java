/*
 * Serialises work on one executor thread. Tasks and requests run in the order they are dispatched,
 * so a request queued after AppInfoTask and DeviceInfoTask sees the info they stored. HttpClient
 * sends each request on that thread, and callbacks run there as well.
 */
package cn.alletia.nga.shell.stat.net;

import cn.alletia.nga.shell.http.HttpClient;
import cn.alletia.nga.shell.http.Request;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the stat tasks and requests in order on one background thread. Every request carries the
 * app and device info that AppInfoTask and DeviceInfoTask collected.
 */
public class Dispatcher {

    public static class Holder {
        /**
         * Created when Holder is first used, following the language's class-loading rules.
         */
        public static final Dispatcher INSTANCE = new Dispatcher();
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public JSONObject appInfo;
    public JSONObject deviceInfo;

    public void dispatch(Runnable task) {
        executor.execute(task);
    }

    public void sendRequest(final String service, final JSONObject params, final HttpClient.Callback callback) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                try {
                    // Adds the shared fields to the caller's own params object on the executor
                    // thread; a failure here reaches onFailure and nothing is posted.
                    params.put("app", appInfo).put("device", deviceInfo).put("flavor", Config.sdkFlavor);
                } catch (Exception e) {
                    callback.onFailure(e);
                    return;
                }
                HttpClient.post(Config.serverUrl, new Request(service, params), new Response(), callback);
            }
        });
    }
}
