/*
 * Saves notification settings through a SettingsRepository obtained from the Application. Both
 * methods call show on the shared ProgressDialog before delegating and return the repository's
 * Integer LiveData.
 */
package com.sy.forsa.viewmodels;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.sy.forsa.repositories.SettingsRepository;
import com.sy.forsa.utils.ProgressDialog;

public class SettingsViewModel extends AndroidViewModel {

    /**
     * Set once in the constructor and used by both methods.
     */
    private SettingsRepository settingsRepository;

    public SettingsViewModel(@NonNull Application application) {
        super(application);
        this.settingsRepository = SettingsRepository.getInstance(application);
    }

    /**
     * The five flags go to editSetting in this order, so swapping two of them still compiles but
     * changes the wrong setting.
     */
    public LiveData<Integer> editNotificationSetting(Context context, boolean push, boolean email,
                                                     boolean forsaMonthly, boolean connectedApps, boolean sms) {
        ProgressDialog.getInstance().show(context);
        return settingsRepository.editSetting(context,push,email,forsaMonthly,connectedApps,sms);
    }

    /**
     * Delegates to editSettingProfile with the single profile flag.
     */
    public LiveData<Integer> editNotificationSettingProfle(Context context, boolean profile) {
        ProgressDialog.getInstance().show(context);
        return settingsRepository.editSettingProfile(context,profile);
    }
}
