package com.bytedance.sdk.openadsdk;

/**
 * Listens to an ad's app download.
 */
public interface TTAppDownloadListener {
}
