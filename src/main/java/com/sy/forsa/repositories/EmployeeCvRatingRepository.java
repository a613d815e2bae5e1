/*
 * Fetches a CvRating from the API with the stored token and hands it to callers through LiveData.
 * getMissingCvInformation puts a new MutableLiveData in a field and starts the request. The nested
 * callback posts the body into whatever that field holds when the answer arrives. On a 401 it
 * queues a re-run of the request with RefreshToken and starts a token refresh.
 */
package com.sy.forsa.repositories;

import static java.net.HttpURLConnection.HTTP_BAD_REQUEST;
import static java.net.HttpURLConnection.HTTP_INTERNAL_ERROR;
import static java.net.HttpURLConnection.HTTP_OK;
import static java.net.HttpURLConnection.HTTP_UNAUTHORIZED;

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
import com.sy.forsa.models.CvRating;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.ProgressDialog;

import retrofit2.Call;
import retrofit2.Response;

public class EmployeeCvRatingRepository {
    private Application application;
    /**
     * Read by the callback only when the response arrives. A second call to
     * getMissingCvInformation before the first answer replaces it, so the earlier response is
     * posted to the newer LiveData.
     */
    MutableLiveData<CvRating> cvRatingMutableLiveData;

    private EmployeeCvRatingRepository(Application application) {
        this.application = application;

    }

    /**
     * Builds a new repository on every call, so each caller gets its own LiveData field.
     */
    public static EmployeeCvRatingRepository getInstance(Application application) {
        return new EmployeeCvRatingRepository(application);
    }
    public LiveData<CvRating> getMissingCvInformation(Context context) {
        cvRatingMutableLiveData = new MutableLiveData<>();
        getMissingCvInformationApi(context);
        return cvRatingMutableLiveData;

    }
    /**
     * Reads the token on each run, so a re-run after a refresh sends the token stored at that
     * time. It does not reset the LiveData, so a retried result still reaches the observer the
     * caller already holds.
     */
    final void getMissingCvInformationApi(Context context) {
        ApiInterface ai = ApiClient.getClient().create(ApiInterface.class);

        Call<CvRating> call = ai.getMissingCvInformation(CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new MissingCvInformationCallback(this, call, context, 3, context));
    }

    /**
     * Codes other than 200, 400, 401 and 500 match no case and have no effect. The 200 branch does
     * not cancel ProgressDialog; only the error branches do.
     */
    static class MissingCvInformationCallback extends CallbackWithRetry<CvRating> {
        MissingCvInformationCallback(EmployeeCvRatingRepository repository, Call call, Context context, int maxRetry, Context context1) {
            super(call, context, maxRetry);
            this.repository = repository;
            this.context = context1;
        }

        final EmployeeCvRatingRepository repository;
        final Context context;

        @Override
        public void onResponse(Call<CvRating> call, Response<CvRating> response) {
            Log.d("TSTS", "code: missingCv " + response.code());
            switch (response.code()) {
                case HTTP_OK:
                    if (response.body() != null) {
                        repository.cvRatingMutableLiveData.postValue(response.body());
                    }
                    break;
                case HTTP_BAD_REQUEST:
                    ProgressDialog.getInstance().cancel();
                    Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                    break;
                case HTTP_UNAUTHORIZED:
                    ProgressDialog.getInstance().cancel();
                    // The listener calls the Api method rather than the public one, so the
                    // repeated request posts into the LiveData already returned.
                    RefreshToken.getInstance().addListener(() -> repository.getMissingCvInformationApi(context));
                    RefreshToken.getInstance().refreshing(context);
                    break;
                case HTTP_INTERNAL_ERROR:
                    ProgressDialog.getInstance().cancel();
                    Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
            }
        }


        @Override
        public void onFailure(Call<CvRating> call, Throwable throwable) {
            if (throwable.getMessage() != null) {
                Log.d("TSTS", throwable.getMessage());
            }
            super.onFailure(throwable);
        }
    }
}
