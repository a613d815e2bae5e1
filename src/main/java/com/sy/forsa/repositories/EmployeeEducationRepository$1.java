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

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Callback for the education list request, with up to 3 retries handled by the base class.
 */
class EmployeeEducationRepository$1 extends CallbackWithRetry<List<Education>> {
    EmployeeEducationRepository$1(EmployeeEducationRepository repository, Call call, Context context, int maxRetry, Context context1) {
        super(call, context, maxRetry);
        this.repository = repository;
        this.context = context1;
    }

    final EmployeeEducationRepository repository;
    final Context context;

    @Override
    public void onResponse(Call<List<Education>> call, Response<List<Education>> response) {
        Log.d("TSTS", "code: edu" + response.code());
        // Codes other than 200, 400, 401 and 500 are ignored, leaving the LiveData unset and the
        // dialog open.
        switch (response.code()) {
            case HTTP_OK:
                // A 200 with a null body posts nothing.
                if (response.body() != null) {
                    repository.eduListLiveData.postValue(response.body());
                }
                break;
            case HTTP_BAD_REQUEST:
                ProgressDialog.getInstance().cancel();
                Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                break;
            case HTTP_UNAUTHORIZED:
                ProgressDialog.getInstance().cancel();
                // The list request is registered to run again before refreshing starts. The rerun
                // reads the stored token again.
                RefreshToken.getInstance().addListener(() -> repository.getEduListApi(context));
                RefreshToken.getInstance().refreshing(context);
                break;
            case HTTP_INTERNAL_ERROR:
                ProgressDialog.getInstance().cancel();
                Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onFailure(Call<List<Education>> call, Throwable throwable) {
        // Throwables without a message are dropped, with no log and no retry.
        if (throwable.getMessage() != null) {
            Log.d("TSTS", throwable.getMessage());
            super.onFailure(throwable);
        }
    }
}
