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
 * Callback for creating an education entry. Every form field is kept so that, after a 401, the
 * identical request can be built again with the refreshed token.
 */
class EmployeeEducationRepository$3 extends CallbackWithRetry<Education> {
    EmployeeEducationRepository$3(EmployeeEducationRepository repository, Call call, Context context, int maxRetry, Context context1, String certificateType, String name, String university, String year, String month, String day, String yearFrom, String monthFrom, String dayFrom, String grade, String country) {
        super(call, context, maxRetry);
        this.repository = repository;
        this.context = context1;
        this.certificateType = certificateType;
        this.name = name;
        this.university = university;
        this.year = year;
        this.month = month;
        this.day = day;
        this.yearFrom = yearFrom;
        this.monthFrom = monthFrom;
        this.dayFrom = dayFrom;
        this.grade = grade;
        this.country = country;
    }

    final EmployeeEducationRepository repository;
    final Context context;
    final String certificateType;
    final String name;
    final String university;
    final String year;
    final String month;
    final String day;
    final String yearFrom;
    final String monthFrom;
    final String dayFrom;
    final String grade;
    final String country;

    @Override
    public void onResponse(Call<Education> call, Response<Education> response) {
        Log.d("TSTS", "code: create edu " + response.code());
        // Only 200, 400, 401 and 500 are handled. Other codes leave the LiveData empty and the
        // progress dialog showing.
        switch (response.code()) {
            case HTTP_OK:
                // Unlike the list and detail callbacks, the body is posted even when null, so
                // observers must handle a null Education.
                repository.eduCreateLiveData.postValue(response.body());
                break;
            case HTTP_BAD_REQUEST:
                ProgressDialog.getInstance().cancel();
                Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                break;
            case HTTP_UNAUTHORIZED:
                ProgressDialog.getInstance().cancel();
                // The rerun goes through createEduApi, which builds a new callback. A second 401
                // therefore triggers another refresh rather than ending here.
                RefreshToken.getInstance().addListener(() -> repository.createEduApi(context, certificateType, name, university, year, month, day, yearFrom, monthFrom, dayFrom, grade, country));
                RefreshToken.getInstance().refreshing(context);
                break;
            case HTTP_INTERNAL_ERROR:
                ProgressDialog.getInstance().cancel();
                Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onFailure(Call<Education> call, Throwable throwable) {
        // A throwable without a message is neither logged nor passed to the retry logic.
        if (throwable.getMessage() != null) {
            Log.d("TSTS", throwable.getMessage());
            super.onFailure(throwable);
        }
    }
}
