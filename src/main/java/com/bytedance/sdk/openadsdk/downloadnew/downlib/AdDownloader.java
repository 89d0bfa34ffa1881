/*
 * Wraps one url and package pair in the download adapter interface, building its download model
 * once in the constructor and handing it to the shared downloader while the adapter is bound. The
 * bound flag is changed only inside the synchronized bindDownload and unbindDownload, so a bind
 * happens at most once per unbind. init binds, onResume tries to bind again, and onDestroy unbinds
 * and then drops the context. Most other interface methods are empty or return fixed values.
 */
package com.bytedance.sdk.openadsdk.downloadnew.downlib;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.downloadnew.core.ITTDownloadAdapter;
import com.bytedance.sdk.openadsdk.downloadnew.downlib.model.DownloadModelBuilder;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdDownloader implements ITTDownloadAdapter {
    /**
     * Read and written by both bind and unbind; staying true after init makes later bind attempts
     * return at once.
     */
    public AtomicBoolean bound = new AtomicBoolean(false);//标记是否有绑定
    public com.ss.android.a.a.b.c_2 downloadModel;
    /**
     * Held weakly so the adapter does not keep the context alive; cleared and set to null in
     * onDestroy.
     */
    public WeakReference<Context> contextRef;
    public String url;
    public String packageName;

    public AdDownloader(Context context, String url, String packageName) {
        this.contextRef = new WeakReference<Context>(context);
        this.url = url;
        this.packageName = packageName;
        // Must come before init, because bindDownload passes this model to the downloader.
        this.downloadModel = DownloadModelBuilder.create(url, packageName).build();
        init();
    }

    /**
     * 取消绑定
     */
    private synchronized void unbindDownload(){
        if(bound.get()){//当且仅当真正绑定才取消,设置回绑定状态为false
            bound.set(false);
            // Runs only after a real bind, so each bind is matched by at most one call with this
            // url.
            DownloadManager.getDownloader().b(url);
        }
    }

    @Override
    public void onDestroy() {
        unbindDownload();
        // The null check makes any onDestroy after the first skip this block.
        if(contextRef != null){
            contextRef.clear();
            contextRef = null;
        }

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        // onPause does nothing, so bound is normally still true from init and this call returns
        // without binding again.
        bindDownload(contextRef.get());
    }

    @Override
    public void init() {
        bindDownload(contextRef.get());
    }

    @Override
    public void resetEventTag(String eventTag) {

    }

    @Override
    public void setView(View view) {

    }

    @Override
    public void setActivity(Activity activity) {

    }

    @Override
    public void setDownloadId(long downloadId) {

    }
        @Override
    public void handleAdClick() {

    }

    @Override
    public void cancelDownload() {
        // Same as asking for a delay of zero.
        cancelDownload(0L);
    }

    @Override
    public void cancelDownload(long delay) {
        // The delay argument is not used; the url and true go to the downloader straight away.
        DownloadManager.getDownloader().a(url, true);
    }

    @Override
    public void changeDownloadStatus() {
        DownloadManager.getDownloader().a(url);
    }

    @Override
    public boolean canOpenByDownload() {
        return false;
    }

    @Override
    public boolean canOpenByPackage() {
        return false;
    }

    @Override
    public boolean canOpenByDeepLink() {
        return false;
    }

    @Override
    public long getDownloadId() {
        // Always 0, since setDownloadId stores nothing.
        return 0L;
    }

    @Override
    public boolean isJsDownloader() {
        return false;
    }

    @Override
    public void addAppDownloadListener(TTAppDownloadListener listener) {

    }

    @Override
    public void removeAppDownloadListener(TTAppDownloadListener listener) {

    }

    @Override
    public boolean getShouldSendClick() {
        return false;
    }

    @Override
    public void addOnEventLogHandler(int position, ITTDownloadAdapter.OnEventLogHandler eventLogHandler) {

    }

    private synchronized void bindDownload(Context context){
        if(bound.get()){//当前活跃状态返回
            return;
        }
        // The flag is set before the downloader call, so a second caller waiting on the lock
        // returns early.
        bound.set(true);
        DownloadManager.getDownloader().a(context, null, downloadModel);

    }

}
