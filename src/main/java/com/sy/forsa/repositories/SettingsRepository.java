/*
 * Sends notification and profile-visibility settings to the server and reports success through
 * LiveData. Each public method replaces its MutableLiveData field, then calls a method that
 * enqueues a CallbackWithRetry-wrapped Retrofit call carrying the token stored under "token" in
 * CustomerUtils. Only a 200 posts a value. A 400, a 500 or any other code cancels the progress
 * dialog and shows an error toast. A 401 registers a retry with RefreshToken and then starts a
 * token refresh.
 */
package com.sy.forsa.repositories;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.sy.forsa.R;
import com.sy.forsa.api.ApiClient;
import com.sy.forsa.api.ApiInterface;
import com.sy.forsa.api.CallbackWithRetry;
import com.sy.forsa.api.RefreshToken;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.ProgressDialog;

import retrofit2.Call;
import retrofit2.Response;

public class SettingsRepository {

    /**
     * These fields are package-private and replaced on every editSetting or editSettingProfile
     * call. The callbacks and any token-refresh retry read the field when they run, so they post
     * into the most recent LiveData.
     */
    MutableLiveData<Integer> editSettingLiveData;
    MutableLiveData<Integer> editSettingProfileLiveData;
    private Application application;

    private SettingsRepository(Application application) {
        this.application = application;
    }

    /**
     * Returns a new instance each time rather than a shared one.
     */
    public static SettingsRepository getInstance(Application application) {
        return new SettingsRepository(application);
    }

    public LiveData<Integer> editSetting(Context context, boolean receiveNotificationOnNewForas, boolean receiveNotificationFromForsaAdvisor,
                                         boolean receiveNotificationOnNewCourse, boolean receiveNotificationOnNews, boolean receiveNotificationOnNewGrant) {
        editSettingLiveData = new MutableLiveData<>();
        editSettingApi(context, receiveNotificationOnNewForas, receiveNotificationFromForsaAdvisor,
                receiveNotificationOnNewCourse, receiveNotificationOnNews, receiveNotificationOnNewGrant);
        return editSettingLiveData;
    }

    public LiveData<Integer> editSettingProfile(Context context, boolean isPublic) {
        editSettingProfileLiveData = new MutableLiveData<>();
        editSettingProfileApi(context, isPublic);
        return editSettingProfileLiveData;
    }

    /**
     * Called both from editSetting and from the 401 retry listener, with the same five flags each
     * time.
     */
    final void editSettingApi(Context context, boolean receiveNotificationOnNewForas, boolean receiveNotificationFromForsaAdvisor,
                        boolean receiveNotificationOnNewCourse, boolean receiveNotificationOnNews, boolean receiveNotificationOnNewGrant) {
        Call<Void> call = ApiClient.getClient().create(ApiInterface.class).editNotificationSetting
                (receiveNotificationOnNewForas, receiveNotificationFromForsaAdvisor, receiveNotificationOnNewCourse,
                        receiveNotificationOnNews, receiveNotificationOnNewGrant, CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<Void>(call, context, 3) {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.d("TSTS", "editSettingApi: " + response.code());
                switch (response.code()) {
                    case 200:
                        // On 200 the progress dialog is not cancelled here, unlike in every other
                        // branch.
                        editSettingLiveData.postValue(response.code());
                        break;
                    case 400:
                        ProgressDialog.getInstance().cancel();
                        // A 400, and any other error code, posts nothing, so an observer waiting
                        // for a value gets none for these codes.
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 401:
                        ProgressDialog.getInstance().cancel();
                        // The listener is registered before refreshing starts, so it is in place
                        // when the refresh can notify. It re-sends the same five flags, and
                        // editSettingApi reads the token from CustomerUtils again when it runs.
                        RefreshToken.getInstance().addListener(() -> editSettingApi(context, receiveNotificationOnNewForas, receiveNotificationFromForsaAdvisor,
                                receiveNotificationOnNewCourse, receiveNotificationOnNews, receiveNotificationOnNewGrant));
                        RefreshToken.getInstance().refreshing(context);
                        break;
                    case 500:
                    default:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.d("TSTS", "error: " + t.getMessage());
                }
                // Network failures post nothing here; the throwable goes to the one-argument
                // onFailure of CallbackWithRetry.
                onFailure(t);
            }
        });
    }

    /**
     * Same structure as editSettingApi for the single isPublic flag, including a 401 retry that
     * calls this method again.
     */
    final void editSettingProfileApi(Context context, boolean isPublic) {
        Call<Void> call = ApiClient.getClient().create(ApiInterface.class).editNotificationSettingProfile
                (isPublic, CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<Void>(call, context, 3) {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                switch (response.code()) {
                    case 200:
                        editSettingProfileLiveData.postValue(response.code());
                        break;
                    case 400:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 401:
                        ProgressDialog.getInstance().cancel();
                        // The retry captures only context and isPublic, and posts into whatever
                        // editSettingProfileLiveData holds when it runs.
                        RefreshToken.getInstance().addListener(() -> editSettingProfileApi(context, isPublic));
                        RefreshToken.getInstance().refreshing(context);
                        break;
                    case 500:
                    default:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.d("TSTS", "error: " + t.getMessage());
                }
                onFailure(t);
            }
        });
    }
}
