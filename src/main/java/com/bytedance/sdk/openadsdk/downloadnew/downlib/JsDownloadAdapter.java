/*
 * Turns a base download adapter into a JS downloader at construction and holds one optional cancel
 * listener, which notifyCancelDownloadListener calls only when one is set.
 */
package com.bytedance.sdk.openadsdk.downloadnew.downlib;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.downloadnew.core.ITTJSDownloadAdapter;

public class JsDownloadAdapter extends BaseDownloadAdapter implements ITTJSDownloadAdapter{
    public CancelDownloadListener cancelListener;

    public JsDownloadAdapter(Context context, AdModel model, String eventTag) {
        super(context, model, eventTag);
        setJsDownloader(true);
    }

    @Override
    public CancelDownloadListener getCancelDownloadListener() {
        return cancelListener;
    }

    @Override
    public void notifyCancelDownloadListener() {
        if(cancelListener != null){
            cancelListener.onCancelDownload();
        }
    }

    @Override
    public void setCancelDownloadListener(CancelDownloadListener listener) {
        // Replaces any earlier listener; passing null makes later notifications do nothing.
        this.cancelListener = listener;
    }
}
