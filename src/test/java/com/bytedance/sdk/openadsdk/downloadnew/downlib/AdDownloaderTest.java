/*
 * Checks that AdDownloader and JsDownloadAdapter copy a file from a file: URL into
 * DownloadStorage's download folder, and that cancelling removes the copy. It also checks that
 * JsDownloadAdapter calls its cancel listener only once one is set. Downloads finish after the
 * call returns, so the tests poll the target file's length before comparing bytes.
 */
package com.bytedance.sdk.openadsdk.downloadnew.downlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.downloadnew.core.ITTJSDownloadAdapter;
import com.bytedance.sdk.openadsdk.downloadnew.storage.DownloadStorage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AdDownloaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final byte[] content = new byte[100000];
    private File source;

    @Before
    public void setUp() throws Exception {
        // Sets DownloadStorage.downloadDir, which the first test expects to be the app's external
        // Download files folder.
        DownloadStorage.initDownloadDir(context);
        // A nonzero last byte makes a copy that is cut short, or filled with zeros, fail the byte
        // comparison.
        content[content.length - 1] = 7;
        source = folder.newFile("game.apk");
        Files.write(source.toPath(), content);
    }

    private File downloaded() {
        // The saved file takes its name from the last path segment of the source URL.
        return new File(DownloadStorage.downloadDir, "game.apk");
    }

    private void awaitDownload() throws InterruptedException {
        // Waits up to 100 times 50 ms, five seconds in all, for the file to reach full length. It
        // also returns on timeout, leaving the byte check to fail.
        for (int i = 0; i < 100 && downloaded().length() < content.length; i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void downloadsIntoTheFolderAndCancelRemovesIt() throws Exception {
        assertEquals(context.getExternalFilesDir("Download").getPath(), DownloadStorage.downloadDir);
        AdDownloader downloader = new AdDownloader(context, source.toURI().toString(), "com.example.game");
        // The first changeDownloadStatus starts the download.
        downloader.changeDownloadStatus();
        awaitDownload();
        assertArrayEquals(content, Files.readAllBytes(downloaded().toPath()));
        // Cancelling deletes the saved file.
        downloader.cancelDownload();
        assertFalse(downloaded().exists());

        // After onDestroy, changeDownloadStatus starts nothing, so no file appears within 200 ms.
        downloader.onDestroy();
        downloader.changeDownloadStatus();
        Thread.sleep(200);
        assertFalse(downloaded().exists());
    }

    @Test
    public void jsAdapterDownloadsTheAdAndCallsItsCancelListener() throws Exception {
        JsDownloadAdapter adapter = new JsDownloadAdapter(context, new AdModel(source.toURI().toString(), "com.example.game"), "tag");
        assertTrue(adapter.isJsDownloader());
        final AtomicInteger cancelled = new AtomicInteger();
        // Notifying with no listener set is accepted and counts nothing. The count reaches 1 only
        // from the notify after setCancelDownloadListener.
        adapter.notifyCancelDownloadListener();
        adapter.setCancelDownloadListener(new ITTJSDownloadAdapter.CancelDownloadListener() {
            @Override
            public void onCancelDownload() {
                cancelled.incrementAndGet();
            }
        });
        adapter.notifyCancelDownloadListener();
        assertEquals(1, cancelled.get());

        adapter.changeDownloadStatus();
        awaitDownload();
        assertArrayEquals(content, Files.readAllBytes(downloaded().toPath()));
        adapter.cancelDownload();
        adapter.onDestroy();
    }
}
