/*
 * Drives GameActivity through its start-up under Robolectric and passes when the game's exit event
 * releases its latch within ten seconds.
 */
package cn.uc.gamesdk.example;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/**
 * Runs the example game under Robolectric: mvn -q test -Dtest=ExampleRun. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // A failed init or SDK call never reaches exit, so it shows up here as a timeout.
        assertTrue("the game did not exit", game.exited.await(10, TimeUnit.SECONDS));
    }
}
