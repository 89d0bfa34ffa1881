/*
 * Holds the one dialog it showed so that dismiss, which may run on another thread, can close it.
 */
package cn.uc.gamesdk.ui;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A plain progress dialog shown while the loaded SDK initialises.
 */
public class LoadingOverlay {
    /**
     * Volatile so that a dismiss on another thread sees the dialog that show set.
     */
    private volatile ProgressDialog dialog;

    /**
     * Must run on the UI thread.
     */
    public void show(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("正在加载...");
        // Not cancelable, so only dismiss closes it.
        dialog.setCancelable(false);
        dialog.show();
        this.dialog = dialog;
    }

    /**
     * Does nothing before show. Dialog.dismiss itself posts to the dialog's thread.
     */
    public void dismiss() {
        ProgressDialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
