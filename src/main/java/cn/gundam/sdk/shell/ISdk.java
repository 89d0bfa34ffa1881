/*
 * SdkLoader creates implementations by class name; init takes the starting activity and params,
 * and execute handles each named call.
 */
package cn.gundam.sdk.shell;

import android.app.Activity;

import cn.gundam.sdk.shell.param.SDKParams;

/**
 * The SDK implementation that the shell loads. execute dispatches on the params' function name.
 */
public interface ISdk {
    void init(Activity activity, SDKParams params);

    void execute(Activity activity, SDKParams params);
}
