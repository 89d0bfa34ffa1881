package cn.uc.gamesdk.loader;

import android.app.Activity;

import cn.gundam.sdk.shell.ISdk;
import cn.gundam.sdk.shell.even.EventPublisher;
import cn.gundam.sdk.shell.param.SDKParams;

import java.util.TreeMap;

/**
 * Stand-in for the loaded SDK, a sign-in and billing service that can't be had here. init
 * answers 201; each function answers with one event whose result names the params it was given.
 * Pay is never made: it always answers unpaid.
 */
public class SdkImpl implements ISdk {
    public static final int EVENT_LOGIN = 10;
    public static final int EVENT_LOGOUT = 11;
    public static final int EVENT_PAY_UNPAID = 12;
    public static final int EVENT_SUBMIT_ROLE_DATA = 13;
    public static final int EVENT_EXEC = 14;

    @Override
    public void init(Activity activity, SDKParams params) {
        EventPublisher.Holder.INSTANCE.publish(201, "init success, version " + params.get("ve", ""));
    }

    @Override
    public void execute(Activity activity, SDKParams params) {
        String function = params.getFunction();
        String given = new TreeMap<>(params).toString();
        if ("login".equals(function)) {
            publish(EVENT_LOGIN, "login success, account " + params.get("account", "guest"));
        } else if ("logout".equals(function)) {
            publish(EVENT_LOGOUT, "logout success");
        } else if ("pay".equals(function)) {
            publish(EVENT_PAY_UNPAID, "unpaid " + given);
        } else if ("submit_extend_data".equals(function)) {
            publish(EVENT_SUBMIT_ROLE_DATA, "role data received " + given);
        } else if ("exec_native_service".equals(function)) {
            publish(EVENT_EXEC, "action " + params.get("action", "") + " done " + given);
        } else if ("exit_sdk".equals(function)) {
            publish(202, "exit");
        }
    }

    private static void publish(int event, String result) {
        EventPublisher.Holder.INSTANCE.publish(event, result);
    }
}
