/*
 * Sends analytics log lines and crash reports to a server, and drops records whose action the
 * server or local preferences have disabled. init must run first. It records the appId that send
 * attaches to every upload, starts app and device info tasks, applies any local debug
 * configuration and sets PrefsHelper.appContext, which isForbidden needs to read preferences.
 * logMap, logBatch and logCrash each turn records into backtick-delimited strings in a JSONArray
 * and pass it to send. Each successful server reply may add names to the static forbiddenActions
 * set, so every instance drops later records with those actions.
 */
package cn.alletia.nga.shell.stat;

import android.content.Context;
import android.text.TextUtils;

import cn.alletia.nga.shell.http.BaseResponse;
import cn.alletia.nga.shell.http.HttpClient;
import cn.alletia.nga.shell.http.Request;
import cn.alletia.nga.shell.log.DebugLogger;
import cn.alletia.nga.shell.stat.net.Config;
import cn.alletia.nga.shell.stat.net.Dispatcher;
import cn.alletia.nga.shell.stat.net.Response;
import cn.alletia.nga.shell.stat.task.AppInfoTask;
import cn.alletia.nga.shell.stat.task.DeviceInfoTask;
import cn.alletia.nga.shell.stat.util.ConfigLoader;
import cn.alletia.nga.shell.stat.util.PrefsHelper;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 负责将数据传送到服务端
 */
public class LogUploader implements LogSink {
    public static final String  LOG_CONFIG_KEY       = "shellLogConfig";
    public static final String  FORBIDDEN_ACTIONS_KEY       = "forbiddenActions";
    public static final int     SUCCESS_CODE         = 50000012;
    /**
     * Shared by all instances and filled by parseForbiddenActions from server replies; this class
     * only adds entries, so a blocked action stays blocked for as long as the set is not cleared
     * elsewhere.
     */
    public static       Set<String> forbiddenActions = new HashSet<>();

    /**
     * Null until init runs; send puts it under "appId" in every request body.
     */
    public               String       appId;

    public static void handleResponse(LogUploader uploader, Response response) {
        uploader.parseForbiddenActions(response);
    }

    /**
     * Checks the record's "action" value first against the server-sent set, then against a
     * comma-separated list stored under LOG_CONFIG_KEY; for example, a stored "login,pay" blocks a
     * record whose action is "pay".
     */
    private boolean isForbidden(Map<String, String> params) {
        if (null == params || params.isEmpty()) {
            return false;
        }
        String action = params.get("action");
        Iterator<String> iterator = forbiddenActions.iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            if (TextUtils.equals(action, next)) {
                // 被服务器禁掉了
                return true;
            }
        }
        // Reads through PrefsHelper, so appContext must already have been set by init.
        String data = PrefsHelper.getString(LOG_CONFIG_KEY, "");
        if (TextUtils.isEmpty(data)) {
            return false;
        } else {
            String[] splits = data.split(",");
            for (String split : splits) {
                if (TextUtils.equals(action, split)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void init(Context context, String appId, boolean isCanUploadLog) {
        // Setup runs only on the first call or when the appId changes: calling init("a") twice
        // sets up once, and a later init("b") repeats the setup.
        if (TextUtils.isEmpty(this.appId) || !TextUtils.equals(this.appId, appId)) {
            this.appId = appId;
            // 获取应用和设备信息
            Dispatcher.Holder.INSTANCE.dispatch(new AppInfoTask(appId, context));
            Dispatcher.Holder.INSTANCE.dispatch(new DeviceInfoTask(context));

            // 加载本地日志配置
            initLogConfig(context, isCanUploadLog);

            // isForbidden reads preferences through this context, so logging depends on this
            // assignment having happened.
            PrefsHelper.appContext = context.getApplicationContext();
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void initLogConfig(Context context, boolean isCanUploadLog) {
        // 从本地文件加载配置，看看是否要覆盖输出级别等内容
        boolean configLoaded = ConfigLoader.loadConfigFile(context.getFilesDir() + "/NGLog.conf");
        // Short-circuit: the /sdcard file is tried only when the files-dir copy is missing or
        // fails to load.
        configLoaded = configLoaded || ConfigLoader.loadConfigFile("/sdcard/NGLog.conf");
        if (configLoaded) {
            // ConfigLoader.config holds the decrypted entries of the file just loaded; "c" is set
            // to "TRACE" on top of them before DebugLogger receives the map.
            HashMap<String, String> config = ConfigLoader.config;
            config.put("c", "TRACE");
            DebugLogger.applyConfig(config);
        } else {
            // With no config file, the TRACE override is applied only when uploading is allowed.
            if (isCanUploadLog) {
                Map<String, String> config = new HashMap<>();
                config.put("c", "TRACE");
                DebugLogger.applyConfig(config);
            }
        }

        // 加载通过本地直接配置文件加载的服务参数
        if (isCanUploadLog) {
            String serverUrl = DebugLogger.getConfigValue("ServerHttpUrl");
            if (!TextUtils.isEmpty(serverUrl) && serverUrl.startsWith("http")) {
                Config.serverUrl = serverUrl;
            }

            String flavor = DebugLogger.getConfigValue("sdkFlavor");
            if (!TextUtils.isEmpty(flavor)) {
                Config.sdkFlavor = flavor;
            }
        }
    }

    @Override
    public void logMap(Map<String, String> params) {
        try {
            // Null, empty and forbidden records are dropped silently; any exception, including one
            // from send, is logged and not rethrown.
            if (null == params || params.isEmpty() ||
                    isForbidden(params)) {
                return;
            }
            StringBuilder logContent = new StringBuilder();
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                // Entries with null or empty values are left out, and keys follow the map's
                // iteration order; for example, {action=login, uid=""} becomes "`action=login`".
                if (!TextUtils.isEmpty(next.getValue())) {
                    logContent.append("`")
                            .append(next.getKey())
                            .append("=")
                            .append(next.getValue());
                }
            }
            // Each entry opens with a backtick, so this one closes the line; a map whose values
            // are all empty yields just "`".
            logContent.append("`");
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(logContent.toString());
            send(jsonArray);
        } catch (Exception e) {
            DebugLogger.error(e);
        }
    }

    @Override
    public void logBatch(Collection<Map<String, String>> values) {
        if (null == values) {
            return;
        }
        // The try wraps the whole loop, so one exception abandons the entire batch, not just the
        // failing item.
        try {
            JSONArray jsonArray = new JSONArray();
            Iterator<Map<String, String>> iterator = values.iterator();
            while (iterator.hasNext()) {
                Map<String, String> item = iterator.next();
                // Skipped items do not end the loop; the remaining items are still collected.
                if (null == item || item.isEmpty() || isForbidden(item)) {
                    continue;
                }
                StringBuilder logContent = new StringBuilder();
                Iterator<Map.Entry<String, String>> entryIterator = item.entrySet().iterator();
                while (entryIterator.hasNext()) {
                    Map.Entry<String, String> next = entryIterator.next();
                    if (!TextUtils.isEmpty(next.getValue())) {
                        logContent.append("`")
                                .append(next.getKey())
                                .append("=")
                                .append(next.getValue());
                    }
                }
                logContent.append("`");
                jsonArray.put(logContent.toString());
            }
            // If every item was skipped, nothing is sent, whereas logMap always sends once its
            // record passes the checks.
            if (jsonArray.length() > 0) {
                send(jsonArray);
            }
        } catch (Exception e) {
            DebugLogger.error(e);
        }
    }

    @Override
    public void logCrash(String crash) {
        try {
            // Turns newlines into "<br>", drops carriage returns and turns commas into single
            // quotes, so "a,b\r\nc" becomes "a'b<br>c". Null or empty text is kept as is, and a
            // null then appears as "null" in the line.
            String data = TextUtils.isEmpty(crash) ? crash : crash.replace("\n", "<br>").replace("\r",  "").replace(",", "\'");
            long ts = System.currentTimeMillis();
            JSONArray jsonArray = new JSONArray();
            // Built by hand in the same backtick format and not passed through isForbidden, so
            // crash reports are sent whatever actions are blocked.
            jsonArray.put("ct=techStat`" +
                    "action=catchCrash`content=" + data + "`ts=" + ts + "`");
            send(jsonArray);
        } catch (Exception e) {
            DebugLogger.error(e);
        }
    }

    /**
     * Wraps the lines as {"logs": [...], "appId": ...} and hands them to the dispatcher under
     * "sdk.shell.log"; the reply arrives later in the callback below.
     */
    public void send(JSONArray logs) throws Exception {
        if (null == logs) {
            DebugLogger.debug("Stat# send no data");
            return;
        }
        JSONObject params = new JSONObject();
        params.put("logs", logs);
        params.put("appId", appId);
        Dispatcher.Holder.INSTANCE.sendRequest("sdk.shell.log", params, new HttpClient.Callback() {
            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onResponse(Request r, BaseResponse resp) {
                // Only replies of the stat Response type are read for forbidden actions.
                if (resp instanceof Response) {
                    handleResponse(LogUploader.this, (Response) resp);
                }
            }
        });
    }

    private void parseForbiddenActions(Response response) {
        // The list is read only from a reply with no error, status code SUCCESS_CODE and a data
        // object.
        if (!response.hasError() && null != response.getStatus() && response.getStatus().getCode() == SUCCESS_CODE
                && null != response.getData()) {
            JSONObject result = response.getData();
            // A missing or non-array "forbiddenActions" leaves the set unchanged; entries found
            // are added alongside earlier ones.
            JSONArray array = result.optJSONArray(FORBIDDEN_ACTIONS_KEY);
            if (null != array) {
                for (int i = 0; i < array.length(); i++) {
                    forbiddenActions.add(array.optString(i));
                }
            }
        }
    }
}
