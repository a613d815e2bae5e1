package com.sy.forsa.repositories;

import static java.net.HttpURLConnection.HTTP_BAD_REQUEST;
import static java.net.HttpURLConnection.HTTP_INTERNAL_ERROR;
import static java.net.HttpURLConnection.HTTP_OK;
import static java.net.HttpURLConnection.HTTP_UNAUTHORIZED;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.sy.forsa.R;
import com.sy.forsa.api.CallbackWithRetry;
import com.sy.forsa.api.RefreshToken;
import com.sy.forsa.utils.ProgressDialog;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Callback for the certificate image upload. The response has no body, so the status code is what
 * gets reported.
 */
class EmployeeEducationRepository$5 extends CallbackWithRetry<Void> {
    EmployeeEducationRepository$5(EmployeeEducationRepository repository, Call call, Context context, int maxRetry, Context context1, String eduId, Uri uri) {
        super(call, context, maxRetry);
        this.repository = repository;
        this.context = context1;
        this.eduId = eduId;
        this.image = uri;
    }

    final EmployeeEducationRepository repository;
    final Context context;
    final String eduId;
    final Uri image;

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        Log.d("TSTS", "code: edit image edu " + response.code());
        // Only 200, 400, 401 and 500 are handled. Other codes post nothing and leave the dialog
        // open.
        switch (response.code()) {
            case HTTP_OK:
                // Posts response.code(), which is always 200 in this branch.
                repository.eduEditEduImageLiveData.postValue(response.code());
                break;
            case HTTP_BAD_REQUEST:
                ProgressDialog.getInstance().cancel();
                Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();

                break;
            case HTTP_UNAUTHORIZED:
                ProgressDialog.getInstance().cancel();
                // The original uri is kept, not the upload part. The rerun therefore resolves the
                // path, compresses the image and builds the part again.
                RefreshToken.getInstance().addListener(() -> repository.editEduImageApi(context, eduId, image));
                RefreshToken.getInstance().refreshing(context);
                break;
            case HTTP_INTERNAL_ERROR:
                ProgressDialog.getInstance().cancel();
                Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onFailure(Call<Void> call, Throwable throwable) {
        // A throwable with a null message is neither logged nor retried.
        if (throwable.getMessage() != null) {
            Log.d("TSTS", throwable.getMessage());
            super.onFailure(throwable);
        }
    }
}
