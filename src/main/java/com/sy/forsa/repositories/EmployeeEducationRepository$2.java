package com.sy.forsa.repositories;

import static java.net.HttpURLConnection.HTTP_BAD_REQUEST;
import static java.net.HttpURLConnection.HTTP_INTERNAL_ERROR;
import static java.net.HttpURLConnection.HTTP_OK;
import static java.net.HttpURLConnection.HTTP_UNAUTHORIZED;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.sy.forsa.R;
import com.sy.forsa.api.CallbackWithRetry;
import com.sy.forsa.api.RefreshToken;
import com.sy.forsa.models.Education;
import com.sy.forsa.utils.ProgressDialog;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Callback for loading one education entry. workExpId is kept so the same entry can be requested
 * again after a 401.
 */
class EmployeeEducationRepository$2 extends CallbackWithRetry<Education> {
    EmployeeEducationRepository$2(EmployeeEducationRepository repository, Call call, Context context, int maxRetry, Context context1, String workExpId) {
        super(call, context, maxRetry);
        this.repository = repository;
        this.context = context1;
        this.workExpId = workExpId;
    }

    final EmployeeEducationRepository repository;
    final Context context;
    final String workExpId;

    @Override
    public void onResponse(Call<Education> call, Response<Education> response) {
        Log.d("TSTS", "code: edu" + response.code());


        // Only 200, 400, 401 and 500 get a reaction. Other codes post nothing and leave the dialog
        // open.
        switch (response.code()) {
            case HTTP_OK:
                // A null body on 200 posts nothing, so observers stay silent.
                if (response.body() != null) {
                    repository.eduEditLiveData.postValue(response.body());
                }
                break;
            case HTTP_BAD_REQUEST:
                ProgressDialog.getInstance().cancel();
                Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                break;
            case HTTP_UNAUTHORIZED:
                ProgressDialog.getInstance().cancel();
                // The captured id makes the rerun fetch the same entry once the token has been
                // refreshed.
                RefreshToken.getInstance().addListener(() -> repository.getEduEditApi(context, workExpId));
                RefreshToken.getInstance().refreshing(context);
                break;
            case HTTP_INTERNAL_ERROR:
                ProgressDialog.getInstance().cancel();
                Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onFailure(Call<Education> call, Throwable throwable) {
        // Failures with a null message are neither logged nor retried.
        if (throwable.getMessage() != null) {
            Log.d("TSTS", throwable.getMessage());
            super.onFailure(throwable);
        }
    }
}
