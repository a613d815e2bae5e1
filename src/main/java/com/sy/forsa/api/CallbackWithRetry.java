/*
 * Base for Retrofit callbacks that resend a failed request a set number of times. Each retry
 * enqueues a clone of the call with this same callback object, so one retry counter spans all
 * attempts. When retries run out, it either reveals a try-again layout and hides the spinner, or,
 * if no layout was given, cancels the shared progress dialog and shows a toast.
 */
package com.sy.forsa.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.sy.forsa.R;
import com.sy.forsa.utils.ProgressDialog;

import retrofit2.Call;
import retrofit2.Callback;

public abstract class CallbackWithRetry<T> implements Callback<T> {
    private final String TAG = CallbackWithRetry.class.getSimpleName();
    private final Call<T> call;
    private int maxRetries;
    private Context context;
    private int retryCount = 0;
    private ViewGroup layout;
    private Button tryAgainButton;
    private SpinKitView spinKitView;

    public CallbackWithRetry(Call<T> call, Context context, int maxRetries) {
        super();
        this.call = call;
        this.maxRetries = maxRetries;
        this.context = context;

    }

    public CallbackWithRetry(Call<T> call, Context context, int maxRetries, ViewGroup layout, Button tryAgainButton, SpinKitView spinKitView) {
        super();
        this.call = call;
        this.maxRetries = maxRetries;
        this.context = context;
        this.layout = layout;
        this.tryAgainButton = tryAgainButton;
        this.spinKitView = spinKitView;
    }

    public void onFailure(Throwable t) {
        // The check runs before the count goes up. With maxRetries 3, failures at counts 0, 1 and
        // 2 retry; the fourth tests 3 < 3, leaves the count at 4 and gives up. The counter is
        // never reset, so after a button retry any new failure gives up at once.
        if (retryCount++ < maxRetries) {
            retry();
        } else if (retryCount >= maxRetries) {
            if (layout != null) {
                spinKitView.setVisibility(View.INVISIBLE);
                layout.setVisibility(View.VISIBLE);
                tryAgainButton.setOnClickListener(this::setOnClickTryAgainButton);
            } else {
                ProgressDialog.getInstance().cancel();
                Toast.makeText(context, R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void setOnClickTryAgainButton(View v) {
        spinKitView.setVisibility(View.VISIBLE);
        layout.setVisibility(View.INVISIBLE);

        retry();
    }

    private void retry() {
        // A Retrofit Call runs only once, so clone() makes a fresh copy of the same request for
        // each attempt.
        call.clone().enqueue(this);
    }
}
