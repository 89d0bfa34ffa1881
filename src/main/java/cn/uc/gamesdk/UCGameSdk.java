/*
 * Gives one process-wide entry point that loads a separate SDK implementation on a background
 * thread and forwards game calls such as login, pay and exit to it. initSdk moves state from IDLE
 * to INIT_ING and starts the load. eventReceiver then moves state to INIT_SUCC on event 201 or
 * back to IDLE on 202, republishing these as events 1 and 2, and a failed load returns to IDLE and
 * publishes 2 directly. The forwarding methods first require a non-null activity and INIT_SUCC
 * with a loaded sdk, then copy the params and tag them with a function name before calling
 * sdk.execute. A loading overlay may be shown during init, and any of the three receiver events
 * removes it.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.text.TextUtils;

import cn.gundam.sdk.shell.ISdk;
import cn.gundam.sdk.shell.ShellContext;
import cn.gundam.sdk.shell.ShellInfo;
import cn.gundam.sdk.shell.even.BaseReceiver;
import cn.gundam.sdk.shell.even.EventPublisher;
import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.GameParams;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.monitor.LogConfig;
import cn.uc.gamesdk.monitor.Logger;
import cn.uc.gamesdk.monitor.StatsReporter;
import cn.uc.gamesdk.preload.SdkLoader;
import cn.uc.gamesdk.ui.LoadingOverlay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UCGameSdk {
    public static final String TAG = UCGameSdk.class.getSimpleName();
    /***
     * SDK版本号
     */
    public static final String VERSION = "8.0.2.1";
    /***
     * 埋点前缀
     */
    public static final int EVENT_PREFIX = 100;

    /**
     * IDLE until initSdk runs, INIT_ING while loading, and INIT_SUCC once event 201 arrives.
     */
    private enum InitState {
        IDLE, INIT_ING, INIT_SUCC, ;
    }

    /**
     * The instance is created when this holder class is first initialized, that is on the first
     * defaultSdk call, so it is built lazily and once.
     */
    private static class DefaultSdkHolder {
        public static final UCGameSdk INSTANCE = new UCGameSdk();
    }

    public static final UCGameSdk defaultSdk() {
        return DefaultSdkHolder.INSTANCE;
    }

    /***
     * 记录SDK初始化的起始时间
     */
    public static Long initStartTime = System.currentTimeMillis();


    /**
     * Null until the background load returns an implementation, and cleared again by event 202.
     */
    public ISdk sdk = null;
    public InitState state = InitState.IDLE;

    public LoadingOverlay overlay;

    public BaseReceiver eventReceiver = new BaseReceiver() {

        @Subscribe(event = 201)
        public void onSdkInitialized(String result) {
            clearOverlay();
            state = InitState.INIT_SUCC;
            EventPublisher.Holder.INSTANCE.publish(1, result);
            StatsReporter.onInitSuccess();
        }

        @Subscribe(event = 202)
        public void onSdkExited(String result) {
            clearOverlay();
            // With sdk nulled and state back at IDLE, checkInitialized rejects calls and the next
            // initSdk loads a fresh implementation.
            sdk = null;
            state = InitState.IDLE;
            EventPublisher.Holder.INSTANCE.publish(2, result);
            StatsReporter.onInitFailed();
        }

        @Subscribe(event = 203)
        public void onOverlayDismissed(String result) {
            clearOverlay();
        }
    };

    /**
     * Synchronized so receivers can be added and removed from any thread. A receiver added twice
     * is held twice, and remove drops one copy.
     */
    public List<SDKEventReceiver> eventReceivers = Collections.synchronizedList(new
            ArrayList<SDKEventReceiver>());

    private UCGameSdk() {
        ShellInfo.version = VERSION;
    }

    /**
     * The field is read and nulled before dismiss, so a repeated call does nothing.
     */
    private void clearOverlay() {
        final LoadingOverlay overlay = this.overlay;
        this.overlay = null;
        if (overlay != null) {
            overlay.dismiss();
        }
    }

    private boolean checkActivity(Activity activity) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException("activity为空");
        }
        return true;
    }

    /**
     * Passes only when an implementation is loaded and state is INIT_SUCC; INIT_ING counts as not
     * initialized.
     */
    private boolean checkInitialized() throws AliNotInitException {
        if (sdk == null || state != InitState.INIT_SUCC) {
            throw new AliNotInitException("未初始化");
        }
        return true;
    }

    private void createOverlay(final Activity activity) {
        if (activity == null) {
            return;
        }
        overlay = new LoadingOverlay();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The field is re-read on the UI thread, so an overlay cleared before this runs is
                // never shown.
                LoadingOverlay overlay = UCGameSdk.this.overlay;
                if (overlay != null) {
                    overlay.show(activity);
                }
            }
        });
    }

    /**
     * On top of the common checks, params must be non-empty and have a non-empty "action". The
     * copy is sent under the function name "exec_native_service".
     */
    public void execute(Activity activity, SDKParams params) throws AliLackActivityException,
            AliNotInitException {

        checkActivity(activity);
        checkInitialized();
        if (params == null || params.isEmpty()) throw new IllegalArgumentException("sdkParams不能为空");
        String action = params.get("action", "");
        if (TextUtils.isEmpty(action)) throw new IllegalArgumentException("action不能为空");
        SDKParams callParams = new SDKParams(params);
        callParams.setFunction("exec_native_service");
        sdk.execute(activity, callParams);
    }



    public void exit(Activity activity, SDKParams params) throws AliLackActivityException,
            AliNotInitException {
        checkActivity(activity);
        checkInitialized();
        SDKParams callParams = new SDKParams(params);
        callParams.setFunction("exit_sdk");
        sdk.execute(activity, callParams);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        initSdk(activity, params, true);
    }

    /**
     * Each call resets initStartTime and rebuilds extras. Debug mode and game params reach
     * GameParams before the state check, so they take effect even when no new load starts.
     */
    public void initSdk(final Activity activity, final SDKParams params, final boolean showOverlay) throws
            AliLackActivityException {
        checkActivity(activity);
        ShellContext.attach(activity);
        Logger.init(activity, VERSION);
        Logger.debug(TAG, "initSdk", "进入SDK初始化");
        initStartTime = System.currentTimeMillis();
        final SDKParams extras = new SDKParams(params);
        extras.put("sdk_product_name", "ucgamesdk");//将默认产品名称填入初始化extras中
        extras.put("sdk_module_name", "cn.uc.gamesdk.loader");//将产品内模块名称填入初始化extras中
        extras.put("sdk_log_collect", LogConfig.logCollect);//将日志收集配置填入初始化extras中
        extras.put("sdk_prefix_event", EVENT_PREFIX);//将事件前缀100填入初始化extras中
        extras.put("ve", VERSION);//将SDK的版本号填入extras中
        extras.put("initStartTime", initStartTime);//将SDK的初始化开始时间填入初始化extras中
        // Missing keys fall back to false and to an empty ParamInfo.
        final boolean debug = extras.get("debugMode", false);
        final ParamInfo gameParams = extras.get("gameParams", new ParamInfo());
        GameParams.INSTANCE.setDebug(debug).setGameParams(gameParams);// 有必要的时候提早设置调试开关
        StatsReporter.onInitStart(initStartTime);

        // In INIT_ING a load is already running, so this call only reports an abort. In INIT_SUCC
        // nothing is reloaded, and event 1 is published again so later callers still receive the
        // success event.
        switch (state) {
            case INIT_ING:
                Logger.debug(TAG, "initSdk", "SDK正在初始化");
                StatsReporter.onInitAborted("initing");
                break;
            case INIT_SUCC:
                Logger.debug(TAG, "initSdk", "SDK初始化成功");
                StatsReporter.onInitSuccess();
                EventPublisher.Holder.INSTANCE.publish(1, "初始化成功");
                break;
            case IDLE:
                Logger.debug(TAG, "initSdk", "进入SDK初始化");
                // State is set before the thread starts, so an initSdk call arriving during the
                // load takes the INIT_ING branch instead of starting a second load.
                state = InitState.INIT_ING;
                Logger.info(TAG, "init", "Sdk壳端版本号:" + VERSION);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug(TAG, "initSdk", "开始预加载...");
                        long startTime = System.currentTimeMillis();
                        StatsReporter.onPreloadStart();
                        // The load blocks this worker thread; a null result means no
                        // implementation could be loaded.
                        sdk = SdkLoader.getInstance().load(activity.getApplication());
                        if (sdk != null) {
                            StatsReporter.onPreloadSuccess();
                            if (showOverlay) {
                                createOverlay(activity);
                            }
                            Logger.debug(TAG, "initSdk", "业务初始化开始...");
                            // State stays INIT_ING here and changes only when the receiver gets
                            // event 201 or 202.
                            sdk.init(activity, extras);
                            Logger.debug(TAG, "initSdk", "业务初始化结束");
                        } else {
                            Logger.debug(TAG, "initSdk", "预加载失败");
                            StatsReporter.onInitAborted("preloader");
                            // Returning to IDLE first lets initSdk retry the load, also from a
                            // receiver of event 2.
                            state = InitState.IDLE;
                            EventPublisher.Holder.INSTANCE.publish(2, "初始化失败");
                        }
                    }
                }).start();
                break;
        }
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException,
            AliNotInitException {
        checkActivity(activity);
        checkInitialized();
        SDKParams callParams = new SDKParams(params);
        callParams.setFunction("login");
        sdk.execute(activity, callParams);
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException,
            AliNotInitException {
        checkActivity(activity);
        checkInitialized();
        SDKParams callParams = new SDKParams(params);
        callParams.setFunction("logout");
        sdk.execute(activity, callParams);
    }

    public void pay(Activity activity, SDKParams params) throws IllegalArgumentException,
            AliLackActivityException, AliNotInitException {
        checkActivity(activity);
        checkInitialized();
        // Like submitRoleData, pay rejects null or empty params with IllegalArgumentException
        // before forwarding.
        if (params == null || params.isEmpty()) throw new IllegalArgumentException("sdkParams不能为空");
        SDKParams callParams = new SDKParams(params);
        callParams.setFunction("pay");
        sdk.execute(activity, callParams);
    }

    public void registerSDKEventReceiver(SDKEventReceiver eventReceiver) {
        if (eventReceiver != null) {
            this.eventReceivers.add(eventReceiver);
        }
    }

    public void submitRoleData(Activity activity, SDKParams params) throws IllegalArgumentException,
            AliNotInitException, AliLackActivityException {
        checkActivity(activity);
        checkInitialized();
        if (params == null || params.isEmpty()) throw new IllegalArgumentException("sdkParams不能为空");
        SDKParams callParams = new SDKParams(params);
        callParams.setFunction("submit_extend_data");
        sdk.execute(activity, callParams);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver eventReceiver) {
        if (eventReceiver != null) {
            this.eventReceivers.remove(eventReceiver);
            // detach is called even when the receiver was not in the list.
            eventReceiver.detach();
        }
    }



    public static String getTag() {
        return TAG;
    }

}
