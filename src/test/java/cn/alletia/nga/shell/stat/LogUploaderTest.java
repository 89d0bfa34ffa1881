/*
 * Tests LogUploader end to end over HTTP. A python3 log server runs as a child process on a free
 * port, and a daemon thread copies each line it prints into a queue. Each test sends through the
 * uploader, then reads the queue up to a marker of its own. The queue is never cleared, so
 * leftover lines from earlier tests are skipped on the way to the marker. Checks that a line was
 * not sent rely on ordered delivery up to a later marker.
 */
package cn.alletia.nga.shell.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import cn.alletia.nga.shell.log.DebugLogger;
import cn.alletia.nga.shell.stat.net.Config;
import cn.alletia.nga.shell.stat.net.Dispatcher;
import cn.alletia.nga.shell.stat.util.PrefsHelper;
import cn.gundam.sdk.shell.ShellContext;
import cn.uc.gamesdk.monitor.StatsReporter;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Runs the uploader against the log server stand-in, which forbids "serverBlocked".
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploaderTest {
    private static Process server;
    private static final BlockingQueue<String> lines = new LinkedBlockingQueue<>();

    /**
     * JUnit makes a new instance per test, so each test gets a fresh uploader, which setUp
     * initialises as app1 with upload off.
     */
    private final LogUploader uploader = new LogUploader();
    private Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        int port;
        // Port 0 lets the system choose a free port; the socket is then closed so that the server
        // can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The arguments are the port and the action the server forbids.
        server = new ProcessBuilder("python3", "stubs/log_server.py", String.valueOf(port), "serverBlocked").start();
        // Blocks until the server writes its first stderr line, which is discarded, so no request
        // goes out earlier.
        new BufferedReader(new InputStreamReader(server.getErrorStream())).readLine();
        final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (String line; (line = out.readLine()) != null; ) {
                        lines.add(line);
                    }
                } catch (Exception e) {
                    // The server stopped.
                }
            }
        });
        // A daemon thread, so the reader never keeps the JVM alive after the tests.
        reader.setDaemon(true);
        reader.start();
        Config.serverUrl = "http://127.0.0.1:" + port + "/";
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        uploader.init(context, "app1", false);
    }

    /**
     * The lines received up to the first that contains marker.
     */
    private static List<String> linesUntil(String marker) throws InterruptedException {
        List<String> seen = new ArrayList<>();
        // Each poll waits up to ten seconds, so the timeout restarts after every line; the failure
        // message lists all lines seen.
        for (String line; (line = lines.poll(10, TimeUnit.SECONDS)) != null; ) {
            seen.add(line);
            if (line.contains(marker)) {
                return seen;
            }
        }
        throw new AssertionError("no line with " + marker + " in " + seen);
    }

    private static String last(List<String> seen) {
        return seen.get(seen.size() - 1);
    }

    private static Map<String, String> line(String... keyValues) {
        Map<String, String> map = new LinkedHashMap<>();
        // Reads pairs: line("action", "b1", "n", "1") gives {action=b1, n=1} in that order, which
        // the exact string checks depend on.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    public void logMapSendsOneLineWithoutEmptyValues() throws Exception {
        uploader.logMap(line("action", "open", "empty", "", "page", "home"));
        // Fields are joined by backticks with one before and one after, and the key with the empty
        // value is dropped.
        assertEquals("`action=open`page=home`", last(linesUntil("action=open")));
    }

    @Test
    public void logBatchSendsEachItemAndSkipsEmptyOnes() throws Exception {
        uploader.logBatch(Arrays.asList(line("action", "b1"), null, line(), line("action", "b2", "n", "1")));
        List<String> seen = linesUntil("action=b2");
        // The null and the empty map send nothing, so b1's line comes straight before b2's.
        assertEquals("`action=b1`", seen.get(seen.size() - 2));
        assertEquals("`action=b2`n=1`", last(seen));
    }

    @Test
    public void logCrashSendsOneLineOfFields() throws Exception {
        uploader.logCrash("boom\r\nat a, b");
        // Crash text is flattened to one line: "\r\n" becomes "<br>" and the comma becomes an
        // apostrophe. Unlike logMap lines, this line has no leading backtick.
        assertTrue(last(linesUntil("catchCrash")).matches(
                "ct=techStat`action=catchCrash`content=boom<br>at a' b`ts=\\d+`"));
    }

    @Test
    public void actionForbiddenByTheServerIsNoLongerSent() throws Exception {
        // The set is static, so it is cleared to keep earlier tests from deciding the outcome.
        LogUploader.forbiddenActions.clear();
        uploader.logMap(line("action", "probe"));
        linesUntil("action=probe");
        // Waits at most 100 × 50 ms = 5 s for the reply to the probe to mark serverBlocked as
        // forbidden.
        for (int i = 0; i < 100 && !LogUploader.forbiddenActions.contains("serverBlocked"); i++) {
            Thread.sleep(50);
        }
        uploader.logMap(line("action", "serverBlocked"));
        uploader.logMap(line("action", "afterServerBlocked"));
        assertTrue(linesUntil("afterServerBlocked").toString().indexOf("`action=serverBlocked`") < 0);
    }

    @Test
    public void actionListedInThePreferenceIsNeverSent() throws Exception {
        // The preference holds a comma-separated list of actions, and both logMap and logBatch
        // honour it.
        PrefsHelper.putString(LogUploader.LOG_CONFIG_KEY, "prefBlocked,other");
        uploader.logMap(line("action", "prefBlocked"));
        uploader.logBatch(Arrays.asList(line("action", "other"), line("action", "afterPref")));
        List<String> seen = linesUntil("afterPref");
        assertTrue(seen.toString(), seen.toString().indexOf("prefBlocked") < 0 && seen.toString().indexOf("=other") < 0);
    }

    @Test
    public void initCollectsAppInfoAndAppliesTheLogConfig() throws Exception {
        // Cleared so the asserts see only what init applies.
        DebugLogger.applyConfig(new HashMap<String, String>());
        new LogUploader().init(context, "app2", false);
        // With upload off and no NGLog.conf written yet, init leaves "c" unset.
        assertNull(DebugLogger.getConfigValue("c"));
        JSONObject appInfo = null;
        // appInfo is set on the dispatcher thread, possibly first by setUp's app1, so the loop
        // waits up to 5 s for app2's info.
        for (int i = 0; i < 100 && (appInfo == null || !"app2".equals(appInfo.optString("appId"))); i++) {
            Thread.sleep(50);
            appInfo = Dispatcher.Holder.INSTANCE.appInfo;
        }
        assertEquals(context.getPackageName(), appInfo.getString("package"));

        new LogUploader().init(context, "app3", true);
        assertEquals("TRACE", DebugLogger.getConfigValue("c"));

        // A config file that loads forces TRACE whatever the upload flag.
        DebugLogger.applyConfig(new HashMap<String, String>());
        FileWriter writer = new FileWriter(new File(context.getFilesDir(), "NGLog.conf"));
        // The file holds only a comment line, so any file that loads is enough.
        writer.write("# comments only\n");
        writer.close();
        new LogUploader().init(context, "app4", false);
        assertEquals("TRACE", DebugLogger.getConfigValue("c"));
    }

    @Test
    public void statsReporterSendsOneStatLine() throws Exception {
        // StatsReporter takes its sink's context from ShellContext, so attach must come first.
        ShellContext.attach(Robolectric.buildActivity(Activity.class).get());
        StatsReporter.onInitAborted("why");
        // The ".*" spans the ve field, whatever ShellInfo.version holds.
        assertTrue(last(linesUntil("initAborted")).matches("`ct=shellStat`action=initAborted`.*extra=why`ts=\\d+`"));
    }
}
