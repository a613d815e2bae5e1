/*
 * Fetches a course's details and registers or cancels a course registration through Retrofit,
 * handing results back through LiveData. Each public method replaces its MutableLiveData field,
 * enqueues the matching API method and returns the field, which the callback fills only on status
 * 200. Every request carries the token read from CustomerUtils under "token". A 401 adds a
 * RefreshToken listener that reruns the same method with the same course id and then starts a
 * refresh. 400 and 500 cancel the ProgressDialog and show a toast.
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
import com.sy.forsa.models.Course;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.ProgressDialog;

import retrofit2.Call;
import retrofit2.Response;

public class CourseRepository {
    /**
     * applyJobLiveData and CancelJobLiveData receive the status code 200 from the course register
     * and cancel calls, not a response body.
     */
    MutableLiveData<Course> courseDetailsMutableLiveData;
    MutableLiveData<Integer> applyJobLiveData;
    MutableLiveData<Integer> CancelJobLiveData;
    private Application application;

    private CourseRepository(Application application) {
        this.application = application;
    }
    /**
     * Each call returns a new instance, so every caller works with its own LiveData fields.
     */
    public static CourseRepository getInstance(Application application) {
        return new CourseRepository(application);

    }

    public LiveData<Course> getCourseDetails(Context context, String courseId){
        courseDetailsMutableLiveData = new MutableLiveData<>();
        getCourseDetailsApi(context,courseId);
        return courseDetailsMutableLiveData;
    }

    /**
     * The returned LiveData stays empty unless the register call returns 200, or a rerun after a
     * 401 does.
     */
    public LiveData<Integer> applyCourse(Context context, String courseId){
        applyJobLiveData = new MutableLiveData<>();
        ApplyCourseApi(context,courseId);
        return applyJobLiveData;
    }
    public LiveData<Integer> cancelApplyCourse(Context context, String courseId){
        CancelJobLiveData = new MutableLiveData<>();
        CancelCourseApi(context,courseId);
        return CancelJobLiveData;
    }

    //Apis
    final void getCourseDetailsApi(Context context, String courseId) {
        // The token is read when the call is built, so a rerun after a 401 reads it again.
        Call<Course> call = ApiClient.getClient().create(ApiInterface.class).getCourseDetails(courseId, CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<Course>(call,context,3) {
            @Override
            public void onResponse(Call<Course> call, Response<Course> response) {
                Log.d("TSTS", "editSettingApi: " + response.code());
                // Codes other than 200, 400, 401 and 500 match no case, so nothing is posted and
                // the dialog is left as it is.
                switch (response.code()) {
                    case 200:
                        // A 200 with a null body posts nothing. This branch does not cancel the
                        // ProgressDialog, unlike the error branches.
                        if (response.body() != null) {
                            courseDetailsMutableLiveData.postValue(response.body());
                        }
                        break;
                    case 400:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 401:
                        ProgressDialog.getInstance().cancel();
                        // The listener is added before refreshing starts, and the rerun posts into
                        // whatever courseDetailsMutableLiveData holds at that time.
                        RefreshToken.getInstance().addListener(() -> {
                            getCourseDetailsApi(context, courseId);
                        });
                        RefreshToken.getInstance().refreshing(context);
                        break;
                    case 500:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(Call<Course> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.d("TSTS", "error: " + t.getMessage());

                }
                // Passes the throwable to CallbackWithRetry's one-argument onFailure; the LiveData
                // is not posted.
                onFailure(t);
            }
        });
    }
    final void ApplyCourseApi(Context context, String courseId) {
        // The response is typed as String, but only its status code is used; the body is never
        // read.
        Call<String> call = ApiClient.getClient().create(ApiInterface.class).RegisterCourse(courseId,CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<String>(call,context,3) {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.d("TSTS", response.code() + "");
                switch (response.code()) {
                    case 200:
                        // Posts the code 200 without cancelling the ProgressDialog.
                        applyJobLiveData.postValue(response.code());
                        break;
                    case 400:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 401:
                        ProgressDialog.getInstance().cancel();
                        // The rerun sends the same registration for the same courseId.
                        RefreshToken.getInstance().addListener(() -> {
                            ApplyCourseApi(context, courseId);
                        });
                        RefreshToken.getInstance().refreshing(context);
                        break;
                    case 500:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.d("TSTS", "error: " + t.getMessage());
                }
                onFailure(t);

            }
        });
    }
    final void CancelCourseApi(Context context,String courseId) {
        // Same shape as ApplyCourseApi, but it calls CancelRegisterCourse and fills
        // CancelJobLiveData.
        Call<String> call = ApiClient.getClient().create(ApiInterface.class).CancelRegisterCourse(courseId,CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<String>(call,context,3) {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.d("TSTS", response.code() + "");
                switch (response.code()) {
                    case 200:
                        // As with registration, 200 is posted and the ProgressDialog is not
                        // cancelled here.
                        CancelJobLiveData.postValue(response.code());
                        break;
                    case 400:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 401:
                        ProgressDialog.getInstance().cancel();
                        // The rerun repeats the cancellation for the same courseId after the token
                        // refresh.
                        RefreshToken.getInstance().addListener(() -> {
                            CancelCourseApi(context, courseId);
                        });
                        RefreshToken.getInstance().refreshing(context);
                        break;
                    case 500:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.d("TSTS", "error: " + t.getMessage());
                }
                // The failure goes on to CallbackWithRetry's one-argument onFailure, and
                // CancelJobLiveData stays empty.
                onFailure(t);

            }
        });
    }
}
