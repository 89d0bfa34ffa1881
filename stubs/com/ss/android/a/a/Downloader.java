package com.ss.android.a.a;

import android.content.Context;

import com.ss.android.a.a.b.c_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the ad download library's downloader, which can't be had here. It downloads a
 * bound model's url with the JDK's URL connections into dir, one thread a download, and reports
 * to no listener.
 */
public class Downloader {
    public volatile File dir;
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();

    private static class Task {
        final c_2 model;
        volatile Thread thread;
        volatile boolean paused;

        Task(c_2 model) {
            this.model = model;
        }

        boolean running() {
            return thread != null && thread.isAlive();
        }

        void stop() {
            paused = true;
            Thread thread = this.thread;
            if (thread != null) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Binds model's url; the listener is not called.
     */
    public void a(Context context, Object listener, c_2 model) {
        tasks.putIfAbsent(model.url, new Task(model));
    }

    /**
     * Unbinds url; a running download goes on to its end.
     */
    public void b(String url) {
        tasks.remove(url);
    }

    /**
     * Pauses the running download of a bound url, or starts it: a paused download resumes after
     * the bytes already saved. An unbound url is ignored.
     */
    public synchronized void a(String url) {
        final Task task = tasks.get(url);
        if (task == null) {
            return;
        }
        if (task.running()) {
            task.stop();
            return;
        }
        task.paused = false;
        final File file = fileOf(task.model);
        task.thread = new Thread(new Runnable() {
            @Override
            public void run() {
                download(task, file);
            }
        }, "download " + url);
        task.thread.start();
    }

    /**
     * Cancels the download of a bound url and, when removeFile, deletes what it saved.
     */
    public synchronized void a(String url, boolean removeFile) {
        Task task = tasks.get(url);
        if (task == null) {
            return;
        }
        task.stop();
        if (removeFile) {
            fileOf(task.model).delete();
        }
    }

    /**
     * Named by the url's last path segment, or by the package name when it has none.
     */
    private File fileOf(c_2 model) {
        String name;
        try {
            name = new File(new URL(model.url).getPath()).getName();
        } catch (IOException e) {
            name = "";
        }
        return new File(dir, name.isEmpty() ? model.packageName + ".apk" : name);
    }

    /**
     * Reads the url from its start and appends only the bytes after those already saved, so it
     * resumes on any kind of URL.
     */
    private static void download(Task task, File file) {
        long skip = file.length();
        byte[] buffer = new byte[8192];
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(task.model.url).openStream();
             OutputStream out = new FileOutputStream(file, true)) {
            for (int n; !task.paused && (n = in.read(buffer)) > 0; ) {
                int from = (int) Math.min(n, skip);
                skip -= from;
                out.write(buffer, from, n - from);
            }
        } catch (IOException e) {
            System.err.println("download of " + task.model.url + " failed: " + e);
        }
    }
}
