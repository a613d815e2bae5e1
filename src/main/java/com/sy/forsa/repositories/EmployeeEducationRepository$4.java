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
 * Callback for saving edits to an education entry. eduId and all form fields are kept so the same
 * edit can be resent after a 401.
 */
class EmployeeEducationRepository$4 extends CallbackWithRetry<Education> {
    EmployeeEducationRepository$4(EmployeeEducationRepository repository, Call call, Context context, int maxRetry, Context context1, String eduId, String certificateType, String name, String university, String year, String month, String day, String yearFrom, String monthFrom, String dayFrom, String grade, String country) {
        super(call, context, maxRetry);
        this.repository = repository;
        this.context = context1;
        this.eduId = eduId;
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
    final String eduId;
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
        Log.d("TSTS", "code: edit post edu " + response.code());
        // Codes other than 200, 400 and 401 are handled like 500: the dialog is cancelled and an
        // error toast is shown.
        switch (response.code()) {
            case HTTP_OK:
                // The body is posted even when null. Observers must treat null as a possible
                // result of a successful edit.
                repository.eduEditPostLiveData.postValue(response.body());
                break;
            case HTTP_BAD_REQUEST:
                ProgressDialog.getInstance().cancel();
                Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                break;
            case HTTP_UNAUTHORIZED:
                ProgressDialog.getInstance().cancel();
                // The rerun builds a new call and callback through editEduApi. It reads the token
                // again and can trigger another refresh on a repeated 401.
                RefreshToken.getInstance().addListener(() -> repository.editEduApi(context, eduId, certificateType, name, university, year, month, day, yearFrom, monthFrom, dayFrom, grade, country));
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
        // Throwables with a null message end here without logging or retry.
        if (throwable.getMessage() != null) {
            Log.d("TSTS", throwable.getMessage());
            super.onFailure(throwable);
        }
    }
}
