/*
 * Shows a game driving the SDK through events. onCreate registers the receiver and starts init,
 * and the init success event starts play. The answer to each SDK call comes back to a handler that
 * prints it. The exit event ends the run by unregistering the receiver and releasing the latch
 * that a waiting test reads.
 */
package cn.uc.gamesdk.example;

import android.app.Activity;
import android.os.Bundle;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import java.util.concurrent.CountDownLatch;

/**
 * The example game: it initialises the SDK and, once that succeeds, logs in, pays, submits its
 * role data and exits, printing every event it receives. Events 10, 12 and 13 are the loaded
 * SDK stand-in's answers.
 */
public class GameActivity extends Activity {
    /**
     * Counted down once, by the exit handler, so a waiter sees zero only after exit has been
     * answered.
     */
    public final CountDownLatch exited = new CountDownLatch(1);

    private final SDKEventReceiver receiver = new SDKEventReceiver() {
        @Subscribe(event = 1)
        public void onInitSucc(String result) {
            print(1, result);
            play();
        }

        @Subscribe(event = 2)
        public void onExit(String result) {
            print(2, result);
            // Unregistering before countDown means the receiver is already gone by the time a
            // waiter wakes.
            UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
            exited.countDown();
        }

        @Subscribe(event = 10)
        public void onLogin(String result) {
            print(10, result);
        }

        @Subscribe(event = 12)
        public void onPay(String result) {
            print(12, result);
        }

        @Subscribe(event = 13)
        public void onRoleData(String result) {
            print(13, result);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before initSdk so the receiver is in place for the init answer.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
        try {
            UCGameSdk.defaultSdk().initSdk(this, new SDKParams());
        } catch (Exception e) {
            // A failed init is only printed; without event 1, play never runs and the latch is
            // never released.
            System.out.println("initSdk failed: " + e);
        }
    }

    private void play() {
        UCGameSdk sdk = UCGameSdk.defaultSdk();
        try {
            sdk.login(this, null);
            SDKParams order = new SDKParams();
            order.put("cpOrderId", "order-1");
            order.put("amount", "6.00");
            sdk.pay(this, order);
            SDKParams role = new SDKParams();
            role.put("roleId", "r1");
            role.put("roleName", "Hero");
            role.put("roleLevel", 12);
            sdk.submitRoleData(this, role);
            // Any call that throws skips the ones after it, exit included, so the latch stays up.
            sdk.exit(this, null);
        } catch (Exception e) {
            System.out.println("call failed: " + e);
        }
    }

    private static void print(int event, String result) {
        System.out.println("event " + event + ": " + result);
    }
}
