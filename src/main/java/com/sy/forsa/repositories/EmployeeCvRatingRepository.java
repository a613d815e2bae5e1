package com.sy.forsa.repositories;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.sy.forsa.api.ApiClient;
import com.sy.forsa.api.ApiInterface;
import com.sy.forsa.models.CvRating;
import com.sy.forsa.utils.CustomerUtils;

import retrofit2.Call;

/**
 * Loads the CV rating for the current user. getInstance builds a new repository on every call, so
 * no state is shared between callers.
 */
public class EmployeeCvRatingRepository {
    private Application application;
    MutableLiveData<CvRating> cvRatingMutableLiveData;

    private EmployeeCvRatingRepository(Application application) {
        this.application = application;

    }

    public static EmployeeCvRatingRepository getInstance(Application application) {
        return new EmployeeCvRatingRepository(application);
    }
    /**
     * A fresh LiveData replaces the previous one on each call, so observers of an earlier call get
     * no further values. The value is posted later, when the request completes.
     */
    public LiveData<CvRating> getMissingCvInformation(Context context) {
        cvRatingMutableLiveData = new MutableLiveData<>();
        getMissingCvInformationApi(context);
        return cvRatingMutableLiveData;

    }
    /**
     * Package-private so the callback can run it again after a token refresh. The token is read
     * from storage each time.
     */
    final void getMissingCvInformationApi(Context context) {
        ApiInterface ai = ApiClient.getClient().create(ApiInterface.class);

        Call<CvRating> call = ai.getMissingCvInformation(CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new EmployeeCvRatingRepository$1(this, call, context, 3, context));
    }
}
