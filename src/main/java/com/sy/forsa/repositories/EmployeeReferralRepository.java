/*
 * Fetches the referral program and referral balance from the API and exposes each as LiveData.
 * Each public method creates a fresh MutableLiveData, starts its *Api method and returns the
 * LiveData. The callback posts a non-null 200 body, cancels the shared ProgressDialog and shows a
 * toast on 400 or 500, and on 401 registers a re-run with RefreshToken before starting a refresh.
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
import com.sy.forsa.models.ReferralBalance;
import com.sy.forsa.models.ReferralProgram;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.ProgressDialog;

import retrofit2.Call;
import retrofit2.Response;

public class EmployeeReferralRepository {
    /**
     * Both fields are replaced on each call to their public method, and callbacks read the field
     * when the response arrives.
     */
    MutableLiveData<ReferralProgram> referralForasLiveData;
    MutableLiveData<ReferralBalance> monthsLiveData;
    private Application application;

    private EmployeeReferralRepository(Application application) {
        this.application = application;
    }

    /**
     * Returns a new repository on each call, so no state is shared between callers.
     */
    public static EmployeeReferralRepository getInstance(Application application) {
        return new EmployeeReferralRepository(application);
    }
    ///////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////referral program list///////////////////////////////
    public LiveData<ReferralProgram> getReferralProgramList(Context context) {
        // Created before the request so the caller can observe it right away.
        referralForasLiveData = new MutableLiveData<>();
        getReferralProgramListApi(context);
        return referralForasLiveData;
    }
    final void getReferralProgramListApi(Context context) {
        // The stored "token" is read on each call, so a re-run after a refresh uses whatever token
        // is stored then.
        Call<ReferralProgram> call = ApiClient.getClient().create(ApiInterface.class).getReferralForasList(CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<ReferralProgram>(call, context,3) {
            @Override
            public void onResponse(Call<ReferralProgram> call, Response<ReferralProgram> response) {
                Log.d("TSTS", "code: " + response.code());
                // Only 200, 400, 401 and 500 are handled; any other code leaves the ProgressDialog
                // open and posts nothing.
                switch (response.code()) {
                    case 200: {
                        // A 200 with no body is dropped rather than posted as null.
                        if (response.body() != null) {
                            referralForasLiveData.postValue(response.body());
                        }
                    }
                    break;
                    case 500: {
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                    }
                    break;
                    case 401: {
                        ProgressDialog.getInstance().cancel();
                        // Re-runs getReferralProgramListApi, so the retried result still lands in
                        // referralForasLiveData.
                        RefreshToken.getInstance().addListener(() -> {
                            EmployeeReferralRepository.this.getReferralProgramListApi(context);
                        });
                        RefreshToken.getInstance().refreshing(context);
                    }
                    break;
                    case 400: {
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
            @Override
            public void onFailure(Call<ReferralProgram> call, Throwable t) {
                // The one-argument onFailure below is the inherited CallbackWithRetry overload.
                if (t.getMessage() != null) {
                    Log.d("TSTS", t.getMessage());
                }
                onFailure(t);
            }
        });
    }
    ///////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////months list///////////////////////////////
    public LiveData<ReferralBalance> getReferralProgramMonthsList(Context context) {
        // Holds the ReferralBalance response that getReferralProgramMonthsListApi posts.
        monthsLiveData = new MutableLiveData<>();
        getReferralProgramMonthsListApi(context);
        return monthsLiveData;
    }
    final void getReferralProgramMonthsListApi(Context context) {
        // Sent with the same stored token as the program list; only the endpoint and model differ.
        Call<ReferralBalance> call = ApiClient.getClient().create(ApiInterface.class).getReferralBalanceList(CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<ReferralBalance>(call,context,3) {
            @Override
            public void onResponse(Call<ReferralBalance> call, Response<ReferralBalance> response) {
                Log.d("TSTS", "code: " + response.code());
                switch (response.code()) {
                    case 200: {
                        if (response.body() != null) {
                            // postValue hands the balance to the main thread; if two posts arrive
                            // before it runs, only the later one reaches observers.
                            monthsLiveData.postValue(response.body());
                        }
                    }
                    break;
                    case 500: {
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                    }
                    break;
                    case 401: {
                        ProgressDialog.getInstance().cancel();
                        // Registered before refreshing starts, and it repeats the balance request
                        // with the same context.
                        RefreshToken.getInstance().addListener(() -> {
                            EmployeeReferralRepository.this.getReferralProgramMonthsListApi(context);
                        });
                        RefreshToken.getInstance().refreshing(context);
                    }
                    break;
                    case 400: {
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }

            @Override
            public void onFailure(Call<ReferralBalance> call, Throwable t) {
                if (t.getMessage() != null) {
                    // Logged only when the throwable has a message.
                    Log.d("TSTS", t.getMessage());
                }
                onFailure(t);
            }
        });
    }

}
