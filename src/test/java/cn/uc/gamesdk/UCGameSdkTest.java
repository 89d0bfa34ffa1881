/*
 * Drives UCGameSdk through its public calls under Robolectric and watches what reaches the game.
 * An SDKEventReceiver's @Subscribe methods push event codes into a blocking queue, and each test
 * waits on that queue for the event it expects. setUp registers the receiver against a started
 * Activity. tearDown unregisters it, restores the loader's class name and exits any loaded SDK, so
 * the next test starts with the default class and nothing loaded. SdkImpl publishes 201 and 202
 * for init and exit, yet the receiver hears 1 and 2.
 */
package cn.uc.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.monitor.Logger;
import cn.uc.gamesdk.preload.SdkLoader;
import cn.uc.gamesdk.ui.LoadingOverlay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UCGameSdkTest {
    /**
     * A thread-safe queue, so handlers called on any thread can add to it while the test blocks in
     * poll.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final UCGameSdk sdk = UCGameSdk.defaultSdk();
    private Activity activity;

    /**
     * Code 2 arrives both on exit and on a failed load. The pay (12) and exec (14) handlers keep
     * the result text so tests can check which params reached SdkImpl.
     */
    private final SDKEventReceiver receiver = new SDKEventReceiver() {
        @Subscribe(event = 1)
        public void onInitSucc(String result) {
            events.add("1");
        }

        @Subscribe(event = 2)
        public void onExit(String result) {
            events.add("2");
        }

        @Subscribe(event = 10)
        public void onLogin(String result) {
            events.add("10");
        }

        @Subscribe(event = 12)
        public void onPay(String result) {
            events.add("12 " + result);
        }

        @Subscribe(event = 14)
        public void onExec(String result) {
            events.add("14 " + result);
        }
    };

    @Before
    public void setUp() {
        // setup() takes the Activity through create, start and resume, so the SDK calls get a live
        // Activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.registerSDKEventReceiver(receiver);
    }

    @After
    public void tearDown() throws Exception {
        sdk.unregisterSDKEventReceiver(receiver);
        // Restores the class name that a test may have changed, so the next test loads the working
        // SdkImpl.
        SdkLoader.getInstance().sdkClassName = "cn.uc.gamesdk.loader.SdkImpl";
        // Exits only when an SDK is loaded. Exit also sets sdk and overlay back to null, as the
        // first test checks.
        if (sdk.sdk != null) {
            sdk.exit(activity, null);
        }
    }

    private String next() throws InterruptedException {
        // Gives null when no event arrives within five seconds, which then fails the assertEquals
        // that compares it.
        return events.poll(5, TimeUnit.SECONDS);
    }

    /**
     * Builds SDKParams with one entry. SdkImpl prints the params through a TreeMap, so results
     * read in key order, such as {amount=6.00}.
     */
    private SDKParams params(String key, Object value) {
        SDKParams params = new SDKParams();
        params.put(key, value);
        return params;
    }

    @Test
    public void initThenEachCallReachesTheLoadedSdk() throws Exception {
        // Init needs no params, but login, pay and execute below all depend on this init
        // succeeding.
        sdk.initSdk(activity, null);
        assertEquals("1", next());
        sdk.login(activity, null);
        assertEquals("10", next());
        sdk.pay(activity, params("amount", "6.00"));
        // SdkImpl answers pay with code 12 and the text "unpaid" followed by the sorted params.
        assertEquals("12 unpaid {amount=6.00}", next());
        sdk.execute(activity, params("action", "share"));
        // The result names the action and repeats the params, which is SdkImpl's answer to
        // exec_native_service.
        assertEquals("14 action share done {action=share}", next());
        // A second init after success answers 1 again without loading.
        sdk.initSdk(activity, null);
        assertEquals("1", next());
        sdk.exit(activity, null);
        assertEquals("2", next());
        // Exit clears both the loaded SDK and the loading overlay.
        assertNull(sdk.sdk);
        assertNull(sdk.overlay);
    }

    @Test
    public void callsBeforeInitOrWithoutActivityAreRejected() throws Exception {
        try {
            // Before init, login throws AliNotInitException. pay with a null Activity throws
            // AliLackActivityException instead, so the Activity check comes before the init check.
            sdk.login(activity, null);
            fail();
        } catch (AliNotInitException expected) {
        }
        try {
            sdk.initSdk(null, null);
            fail();
        } catch (AliLackActivityException expected) {
        }
        try {
            sdk.pay(null, params("amount", "1"));
            fail();
        } catch (AliLackActivityException expected) {
        }
    }

    @Test
    public void payAndExecuteNeedParamsAndAnAction() throws Exception {
        // Passing false as the third argument still publishes the success event.
        sdk.initSdk(activity, null, false);
        assertEquals("1", next());
        // execute rejects null params, empty params and params without an action key.
        SDKParams[] rejected = {null, new SDKParams(), params("other", "x")};
        for (SDKParams params : rejected) {
            try {
                sdk.execute(activity, params);
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
        try {
            // pay rejects empty params and submitRoleData rejects null, each with
            // IllegalArgumentException.
            sdk.pay(activity, new SDKParams());
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            sdk.submitRoleData(activity, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // No event within 200 ms shows that none of the rejected calls reached an SDK function.
        assertNull(events.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void failedLoadPublishesTwoAndAllowsRetry() throws Exception {
        // The game retries from its own event-2 handler, once.
        SDKEventReceiver retrying = new SDKEventReceiver() {
            @Subscribe(event = 2)
            public void onInitFailed(String result) throws Exception {
                if (SdkLoader.getInstance().sdkClassName.endsWith("Missing")) {
                    SdkLoader.getInstance().sdkClassName = "cn.uc.gamesdk.loader.SdkImpl";
                    sdk.initSdk(activity, null);
                }
            }
        };
        sdk.registerSDKEventReceiver(retrying);
        // A class name that does not exist makes the load fail and publish 2. The retry inside the
        // handler then gives 1, so the events arrive in that order.
        SdkLoader.getInstance().sdkClassName = "cn.uc.gamesdk.loader.Missing";
        sdk.initSdk(activity, null);
        assertEquals("2", next());
        assertEquals("1", next());
        // Only this receiver is removed here; tearDown removes the shared one.
        sdk.unregisterSDKEventReceiver(retrying);
    }

    @Test
    public void unregisteredReceiverGetsNoEvents() throws Exception {
        final BlockingQueue<String> other = new LinkedBlockingQueue<>();
        SDKEventReceiver registered = new SDKEventReceiver() {
            @Subscribe(event = 1)
            public void onInitSucc(String result) {
                other.add(result);
            }
        };
        sdk.registerSDKEventReceiver(registered);
        // Removing receiver leaves registered in place, so only registered hears the init result.
        sdk.unregisterSDKEventReceiver(receiver);
        sdk.initSdk(activity, null);
        assertNotNull(other.poll(5, TimeUnit.SECONDS));
        sdk.unregisterSDKEventReceiver(registered);
        // The 200 ms poll checks that nothing reached the removed receiver's queue.
        assertNull(events.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void overlayShowsUntilDismissed() {
        // Dismissing before any show is accepted without error. After show, the latest Dialog is
        // the overlay's, and dismiss hides it.
        LoadingOverlay overlay = new LoadingOverlay();
        overlay.dismiss();
        overlay.show(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        overlay.dismiss();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void debugLinesPrintOnlyInDebugMode() throws Exception {
        // debugMode is read from the init params on each call, so a later init can turn it on.
        // That init still answers 1 without reloading.
        sdk.initSdk(activity, params("debugMode", false), false);
        assertEquals("1", next());
        Logger.debug("T", "m", "hidden");
        sdk.initSdk(activity, params("debugMode", true), false);
        assertEquals("1", next());
        Logger.debug("T", "m", "shown");
        // Only the line logged after debugMode became true reaches the log, at DEBUG level under
        // tag T.
        assertEquals(1, ShadowLog.getLogsForTag("T").size());
        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("T").get(0).type);
    }
}
