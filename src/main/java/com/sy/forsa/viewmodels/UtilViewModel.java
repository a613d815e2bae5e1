/*
 * Exposes utility server operations to the UI as LiveData, with each method forwarding its
 * arguments to one shared UtilRepository instance and returning that repository's LiveData
 * unchanged. Some calls first show the shared ProgressDialog on the given context, so a loading
 * indicator is up before the repository request begins.
 */
package com.sy.forsa.viewmodels;

import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.github.ybq.android.spinkit.SpinKitView;
import com.sy.forsa.models.CheckUpdate;
import com.sy.forsa.models.Notif;
import com.sy.forsa.models.Values;
import com.sy.forsa.repositories.UtilRepository;
import com.sy.forsa.utils.ProgressDialog;

import java.util.List;

public class UtilViewModel extends AndroidViewModel {

    /**
     * Obtained once in the constructor using the Application, while each method passes its own
     * Context argument straight through.
     */
    private UtilRepository utilsRepository;

    public UtilViewModel(@NonNull Application application) {
        super(application);
        utilsRepository = UtilRepository.getInstance(application);
    }

    /**
     * The dialog appears only when isProgressIsShown is true, so callers can reload values without
     * it; the repository call runs either way.
     */
    public LiveData<Values> getValues(Context context, boolean isProgressIsShown) {
        if (isProgressIsShown) {
            ProgressDialog.getInstance().show(context);
        }

        return utilsRepository.getValues(context);
    }

    /**
     * Shows no dialog; the root, button and spinner views are handed directly to the repository.
     */
    public LiveData<CheckUpdate> checkUpdate(Context context, ViewGroup root, Button updateBtn, SpinKitView spin) {
        return utilsRepository.checkUpdate(context, root, updateBtn, spin);
    }


    public LiveData<Integer> updateFCMToken(Context context, String token) {
        return utilsRepository.updateFCMToken(context, token);
    }

    public LiveData<Integer> sendFeedback(Context context, String title, String content, double rate) {
        ProgressDialog.getInstance().show(context);

        return utilsRepository.sendFeedback(context, title, content, rate);
    }

    public LiveData<Integer> forgetPassword(Context context, String email) {
        ProgressDialog.getInstance().show(context);

        return utilsRepository.forgetPassword(context, email);
    }

    /**
     * Shows the dialog, then delegates to the repository's getNotificationIndex.
     */
    public LiveData<List<Notif>> getNotification(Context context) {
        ProgressDialog.getInstance().show(context);
        return utilsRepository.getNotificationIndex(context);
    }

    public LiveData<Integer> readNotification(Context context, String id) {
        return utilsRepository.readNotification(context, id);
    }

    public LiveData<Integer> utils(Context context) {
        return utilsRepository.utils(context);
    }

}
