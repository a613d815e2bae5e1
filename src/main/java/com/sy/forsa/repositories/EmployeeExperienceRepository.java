/*
 * Runs the work-experience requests against the API and hands each result to the caller through
 * LiveData. Each public method creates a fresh MutableLiveData in its field, starts the matching
 * package-private *Api method and returns that LiveData at once; the Retrofit callback later posts
 * the body into whatever object the field holds by then. Every call reads the stored "token" and
 * is enqueued through a CallbackWithRetry. A 401 registers a RefreshToken listener that re-runs
 * the same *Api method with the same arguments. A 400 or 500 cancels the shared ProgressDialog and
 * shows a toast.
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
import com.sy.forsa.models.WorkExperience;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.ProgressDialog;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class EmployeeExperienceRepository {
    /**
     * One LiveData per operation, each replaced on every call to its public method, so callbacks
     * from an older call post into the newest object.
     */
    MutableLiveData<List<WorkExperience>> expListLiveData;
    MutableLiveData<WorkExperience> expEditLiveData;
    MutableLiveData<WorkExperience> expDeleteLiveData;
    MutableLiveData<WorkExperience> expCreateLiveData;
    MutableLiveData<WorkExperience> expEditPostLiveData;
    private Application application;

    /**
     * Private so instances come only from getInstance.
     */
    private EmployeeExperienceRepository(Application application) {
        this.application = application;
    }

    /**
     * Returns a new repository on every call, so two callers never share the LiveData fields.
     */
    public static EmployeeExperienceRepository getInstance(Application application) {
        return new EmployeeExperienceRepository(application);
    }
    ////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////get exp list////////////////////////////////////////
    public LiveData<List<WorkExperience>> getExpList(Context context) {
        // Created before the request starts, so the returned object exists even if the response
        // comes back first.
        expListLiveData = new MutableLiveData<>();
        getExpListApi(context);
        return expListLiveData;
    }
    final void getExpListApi(Context context) {
        // The token is read on every call, so the re-run after a 401 refresh sends whatever token
        // is stored at that moment.
        Call<List<WorkExperience>> call = ApiClient.getClient().create(ApiInterface.class).getExpList(CustomerUtils.getInstance(context).getString("token"));
        // The call, the context and the number 3 go to CallbackWithRetry, and onFailure below
        // calls into that class.
        call.enqueue(new CallbackWithRetry<List<WorkExperience>>(call, context, 3) {
            @Override
            public void onResponse(Call<List<WorkExperience>> call, Response<List<WorkExperience>> response) {
                Log.d("TSTS", "code: " + response.code());
                // Codes other than 200, 400, 401 and 500 match no case, so nothing is posted, no
                // toast is shown and the ProgressDialog stays open.
                switch (response.code()) {
                    case 200: {
                        // A 200 with an empty body posts nothing here, so observers see no update
                        // at all.
                        if (response.body() != null) {
                            // postValue can be called from any thread; if it runs twice before the
                            // main thread picks up the value, observers get only the later one.
                            expListLiveData.postValue(response.body());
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
                        // The listener re-enters getExpListApi rather than getExpList, so the new
                        // response still lands in expListLiveData. It is registered before
                        // refreshing starts.
                        RefreshToken.getInstance().addListener(() -> {
                            EmployeeExperienceRepository.this.getExpListApi(context);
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
            public void onFailure(Call<List<WorkExperience>> call, Throwable t) {
                // A throwable can have a null message, so the log line is skipped then.
                if (t.getMessage() != null) {
                    Log.d("TSTS", t.getMessage());
                }
                // Calls the one-argument onFailure inherited from CallbackWithRetry, not this
                // two-argument override.
                onFailure(t);
            }
        });
    }
    ////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////get exp edit////////////////////////////////////////
    public LiveData<WorkExperience> getExpEdit(Context context, String id) {
        // Same pattern as the list: a new LiveData per call, filled by getExpEditApi.
        expEditLiveData = new MutableLiveData<>();
        getExpEditApi(context, id);
        return expEditLiveData;
    }

    /**
     * The id goes into the request and is captured by the 401 listener, so the re-run fetches the
     * same record.
     */
    final void getExpEditApi(Context context, String id) {
        Call<WorkExperience> call = ApiClient.getClient().create(ApiInterface.class).
                getExpEdit(id, CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<WorkExperience>(call, context, 3) {
            @Override
            public void onResponse(Call<WorkExperience> call, Response<WorkExperience> response) {
                Log.d("TSTS", "code: " + response.code());
                switch (response.code()) {
                    case 200: {
                        if (response.body() != null) {
                            expEditLiveData.postValue(response.body());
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
                        RefreshToken.getInstance().addListener(() -> {
                            EmployeeExperienceRepository.this.getExpEditApi(context, id);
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
            public void onFailure(Call<WorkExperience> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.d("TSTS", t.getMessage());
                }
                onFailure(t);
            }
        });
    }
    /**
     * Dates travel as separate year, month and day strings and go to the API unchanged, with no
     * checks here.
     */
    public LiveData<WorkExperience> createExp(Context context,String jobTitle,String jobRole,String jobCompany,String jobFromYear,String jobFromMonth,String jobFromDay,String jobToYear,String jobToMonth,String jobToDay,String jobDescription) {
        expCreateLiveData = new MutableLiveData<>();
        createExpApi(context,jobTitle, jobRole,jobCompany,jobFromYear,jobFromMonth,jobFromDay,jobToYear,jobToMonth,jobToDay,jobDescription);
        return expCreateLiveData;
    }

    /**
     * The argument order here must match the createExp signature of ApiInterface and the 401
     * re-run below.
     */
    final void createExpApi(Context context, String jobTitle,String jobRole,String jobCompany,String jobFromYear,String jobFromMonth,String jobFromDay,String jobToYear,String jobToMonth,String jobToDay,String jobDescription) {
        Call<WorkExperience> call = ApiClient.getClient().create(ApiInterface.class).
                createExp(jobTitle, jobRole,jobCompany,jobFromYear,jobFromMonth,jobFromDay,jobToYear,jobToMonth,jobToDay,jobDescription,CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<WorkExperience>(call, context, 3) {
            @Override
            public void onResponse(Call<WorkExperience> call, Response<WorkExperience> response) {
                Log.d("TSTS", "code: create " + response.code());
                switch (response.code()) {
                    case 200: {

                        // Unlike the list and edit fetch, a 200 body is posted even when null, so
                        // observers of expCreateLiveData can receive null.
                        expCreateLiveData.postValue(response.body());
                    }
                    break;
                    case 500: {
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                    }
                    break;
                    case 401: {
                        ProgressDialog.getInstance().cancel();
                        RefreshToken.getInstance().addListener(() -> {
                            // Re-sends the whole create request after the refresh, with the same
                            // field values.
                            EmployeeExperienceRepository.this.createExpApi(context, jobTitle, jobRole,jobCompany,jobFromYear,jobFromMonth,jobFromDay,jobToYear,jobToMonth,jobToDay,jobDescription);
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
            public void onFailure(Call<WorkExperience> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.d("TSTS", t.getMessage());
                }
                onFailure(t);
            }
        });
    }
    ////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////edit exp////////////////////////////////////////
    public LiveData<WorkExperience> editExp(Context context, String id,String jobTitle,String jobRole,String jobCompany,String jobFromYear,String jobFromMonth,String jobFromDay,String jobToYear,String jobToMonth,String jobToDay,String jobDescription) {
        // Holds the result of saving an edit, separate from expEditLiveData, which holds the
        // record fetched for editing.
        expEditPostLiveData = new MutableLiveData<>();
        editExpApi(context, id,jobTitle, jobRole,jobCompany,jobFromYear,jobFromMonth,jobFromDay,jobToYear,jobToMonth,jobToDay,jobDescription);
        return expEditPostLiveData;
    }

    final void editExpApi(Context context, String id,String jobTitle,String jobRole,String jobCompany,String jobFromYear,String jobFromMonth,String jobFromDay,String jobToYear,String jobToMonth,String jobToDay,String jobDescription) {
        Call<WorkExperience> call = ApiClient.getClient().create(ApiInterface.class).
                editExp(id, jobTitle, jobRole,jobCompany,jobFromYear,jobFromMonth,jobFromDay,jobToYear,jobToMonth,jobToDay,jobDescription,CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<WorkExperience>(call, context, 3) {
            @Override
            public void onResponse(Call<WorkExperience> call, Response<WorkExperience> response) {
                Log.d("TSTS", "code: edit post " + response.code());
                switch (response.code()) {
                    case 200: {

                        // Posted without a null check, so a 200 with no body reaches observers as
                        // null.
                        expEditPostLiveData.postValue(response.body());
                    }
                    break;
                    case 500: {
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                    }
                    break;
                    case 401: {
                        ProgressDialog.getInstance().cancel();
                        RefreshToken.getInstance().addListener(() -> {
                            // The 401 re-run repeats the save with the id and all fields captured
                            // from the first call.
                            EmployeeExperienceRepository.this.editExpApi(context, id, jobTitle, jobRole,jobCompany,jobFromYear,jobFromMonth,jobFromDay,jobToYear,jobToMonth,jobToDay,jobDescription);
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
            public void onFailure(Call<WorkExperience> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.d("TSTS", t.getMessage());
                }
                onFailure(t);
            }
        });
    }
    ////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////delete exp////////////////////////////////////////
    public LiveData<WorkExperience> deleteExp(Context context, String id) {
        // The returned LiveData gets whatever body the delete endpoint sends back on 200.
        expDeleteLiveData = new MutableLiveData<>();
        deleteExpApi(context, id);
        return expDeleteLiveData;
    }

    final void deleteExpApi(Context context, String id) {
        Call<WorkExperience> call = ApiClient.getClient().create(ApiInterface.class).
                deleteExp(id, CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<WorkExperience>(call, context, 3) {
            @Override
            public void onResponse(Call<WorkExperience> call, Response<WorkExperience> response) {
                Log.d("TSTS", "code: delete" + response.code());
                switch (response.code()) {
                    case 200: {
                        // No null check, so an empty delete response is posted as null.
                        expDeleteLiveData.postValue(response.body());
                    }
                    break;
                    case 500: {
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                    }
                    break;
                    case 401: {
                        ProgressDialog.getInstance().cancel();
                        RefreshToken.getInstance().addListener(() -> {
                            // After the refresh, the same id is sent to the delete endpoint again.
                            EmployeeExperienceRepository.this.deleteExpApi(context, id);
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
            public void onFailure(Call<WorkExperience> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.d("TSTS", t.getMessage());
                }
                onFailure(t);
            }
        });
    }
}
