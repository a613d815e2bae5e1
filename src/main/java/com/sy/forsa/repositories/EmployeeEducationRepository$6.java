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
 * Callback for deleting an education entry. eduId is kept so the delete can be resent after a 401.
 */
class EmployeeEducationRepository$6 extends CallbackWithRetry<Education> {
    EmployeeEducationRepository$6(EmployeeEducationRepository repository, Call call, Context context, int maxRetry, Context context1, String eduId) {
        super(call, context, maxRetry);
        this.repository = repository;
        this.context = context1;
        this.eduId = eduId;
    }

    final EmployeeEducationRepository repository;
    final Context context;
    final String eduId;

    @Override
    public void onResponse(Call<Education> call, Response<Education> response) {
        Log.d("TSTS", "code: delete edu" + response.code());
        // Codes other than 200, 400 and 401 are treated like 500: the dialog is closed and an
        // error is shown.
        switch (response.code()) {
            case HTTP_OK:
                // The body is posted as-is, including null, so observers cannot tell a null from
                // an empty reply by this value alone.
                repository.eduDeleteLiveData.postValue(response.body());
                break;
            case HTTP_BAD_REQUEST:
                ProgressDialog.getInstance().cancel();
                Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                break;
            case HTTP_UNAUTHORIZED:
                ProgressDialog.getInstance().cancel();
                // The rerun reads the token again through deleteEduApi.
                RefreshToken.getInstance().addListener(() -> repository.deleteEduApi(context, eduId));
                RefreshToken.getInstance().refreshing(context);
                break;
            case HTTP_INTERNAL_ERROR:
            default:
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
