/*
 * Keeps at most one spinner dialog on screen through a lazily made singleton. show always cancels
 * the previous dialog first. cancel drops the reference so the next show starts fresh. Nothing
 * here is synchronized, and Dialog calls belong on the main thread.
 */
package com.sy.forsa.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * One modal spinner for the whole app. The back key and outside taps do not close it; only
 * cancel does, and every request callback calls cancel.
 */
public class ProgressDialog {

    private static ProgressDialog instance;
    private Dialog dialog;

    private ProgressDialog() {
    }

    public static ProgressDialog getInstance() {
        // Created lazily without locking, on first use.
        if (instance == null)
            instance = new ProgressDialog();
        return instance;
    }

    /**
     * Replaces any dialog still showing. Nothing is shown for a context that is not a live
     * activity, since a dialog needs an activity window.
     */
    public void show(Context context) {
        // Cancelling first keeps a second show from leaving the earlier dialog on screen with no
        // reference to close it.
        cancel();
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A ProgressBar made with only a context is the indeterminate spinner.
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            // A transparent window background shows only the spinner, without the dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
    }

    /**
     * Safe to call when nothing is showing or when the dialog's activity is already gone.
     */
    public void cancel() {
        if (dialog == null) {
            return;
        }
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // The window was already detached with its activity.
        }
        // Cleared even when dismiss threw, so the next show or cancel does not touch the old
        // window.
        dialog = null;
    }
}
