/*
 * Fetches job-related data and sends job actions (save, discard, apply, cancel, search) through
 * Retrofit, returning each result as LiveData. Each public method creates a fresh MutableLiveData,
 * stores it in a field, starts the matching ...Api method and returns the LiveData at once. The
 * value arrives later, when the enqueued call's callback posts to that field. Every ...Api method
 * reads the token stored under "token" through CustomerUtils, enqueues a CallbackWithRetry and
 * branches on the HTTP status. On 200 it posts the result; on 400 and 500 it closes the shared
 * ProgressDialog and shows a toast; on 401 it closes the dialog, registers a re-run of itself with
 * RefreshToken and starts a token refresh.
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
import com.sy.forsa.models.AllJobs;
import com.sy.forsa.models.Answer;
import com.sy.forsa.models.BestCompany;
import com.sy.forsa.models.CompanyDetails;
import com.sy.forsa.models.Course;
import com.sy.forsa.models.EmployeeFilterInfo;
import com.sy.forsa.models.Forsa;
import com.sy.forsa.models.QuestionWithAnswer;
import com.sy.forsa.models.SearchInfo;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.ProgressDialog;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Holds one MutableLiveData per kind of request. Each is replaced on every call to its public
 * method, so a field always points at the LiveData handed out most recently, and callbacks post to
 * whatever the field holds when the response arrives.
 */
public class JobRepository {
    private Application application;
    /**
     * allJobMutableLiveData and matchedLiveData both carry AllJobs but are filled by different
     * endpoints (getAllJobs and getMatched), so each keeps its own field and neither result
     * overwrites the other.
     */
    MutableLiveData<AllJobs> allJobMutableLiveData;
    MutableLiveData<Forsa> jobMutableLiveData;
    MutableLiveData<EmployeeFilterInfo> empFilterInfoLiveData;
    /**
     * Like the other Integer fields, this carries an HTTP status code rather than data, and it is
     * posted only in the 200 branch, so its observers see 200 or nothing.
     */
    MutableLiveData<Integer> discardJobLiveData;
    MutableLiveData<List<BestCompany>> bestCompaniesMutableLiveData;
    MutableLiveData<List<Course>> coursesMutableLiveData;
    MutableLiveData<CompanyDetails> companyDetailsMutableLiveData;
    MutableLiveData<AllJobs> matchedLiveData;
    MutableLiveData<SearchInfo> searchLiveData;
    /**
     * saveJobLiveData, applyJobLiveData, applyJobQuestionLiveData and CancelJobLiveData follow the
     * same rule as discardJobLiveData: each receives 200 only on success and no value on any other
     * status or on failure.
     */
    MutableLiveData<Integer> saveJobLiveData;
    MutableLiveData<Integer> applyJobLiveData;
    MutableLiveData<Integer> applyJobQuestionLiveData;
    MutableLiveData<Integer> CancelJobLiveData;


    /**
     * Private, so instances come only through getInstance.
     */
    private JobRepository(Application application) {
        this.application = application;

    }

    /**
     * Builds a new repository on every call rather than returning a shared one, so LiveData fields
     * are never shared between instances. Only repeated calls on one instance compete for the same
     * field.
     */
    public static JobRepository getInstance(Application application) {
        return new JobRepository(application);
    }

    /**
     * The field must be assigned before getAllJobsApi runs, because the callback posts to the
     * field, not to a local variable. The caller gets the LiveData back before any response, so
     * observers start with no value.
     */
    public LiveData<AllJobs> getAllJobs(Context context) {
        allJobMutableLiveData = new MutableLiveData<>();
        getAllJobsApi(context);
        return allJobMutableLiveData;
    }

    /**
     * Same pattern as getAllJobs: assign the field, start the request, return the still-empty
     * LiveData.
     */
    public LiveData<List<BestCompany>> getBestCompanies(Context context) {
        bestCompaniesMutableLiveData = new MutableLiveData<>();
        getBestCompaniesApi(context);
        return bestCompaniesMutableLiveData;
    }

    public LiveData<List<Course>> getCourses(Context context) {
        coursesMutableLiveData = new MutableLiveData<>();
        getCoursesApi(context);
        return coursesMutableLiveData;
    }

    /**
     * compId goes unchanged to GetforsasByCompID through getCompanyDetailsApi, which closes the
     * ProgressDialog itself when a non-empty 200 arrives.
     */
    public LiveData<CompanyDetails> getCompanyDetails(Context context, String compId) {
        companyDetailsMutableLiveData = new MutableLiveData<>();

        getCompanyDetailsApi(context, compId);
        return companyDetailsMutableLiveData;
    }

    /**
     * Re-running getMatched before its response arrives makes the earlier response land in the
     * newer LiveData, since the callback reads matchedLiveData at response time.
     */
    public LiveData<AllJobs> getMatched(Context context) {
        matchedLiveData = new MutableLiveData<>();
        getMatchedApi(context);
        return matchedLiveData;
    }

    /**
     * jobId is forwarded unchanged to getForsaDetails and is captured again by the 401 re-run, so
     * a retry asks for the same job.
     */
    public LiveData<Forsa> getJobDetails(Context context, String jobId) {
        jobMutableLiveData = new MutableLiveData<>();
        getJobDetailsApi(context, jobId);
        return jobMutableLiveData;
    }

    public LiveData<EmployeeFilterInfo> getEmployeeFilterInfo(Context context) {
        empFilterInfoLiveData = new MutableLiveData<>();
        getEmployeeFilterInfoApi(context);
        return empFilterInfoLiveData;
    }

    /**
     * save is forwarded unchanged to saveForsa together with jobId. The returned LiveData only
     * ever receives 200, whichever value save had.
     */
    public LiveData<Integer> saveJob(Context context, String jobId, boolean save) {
        saveJobLiveData = new MutableLiveData<>();
        saveJobApi(context, jobId, save);
        return saveJobLiveData;
    }

    /**
     * Reports success as the Integer 200 on discardJobLiveData; a failed discard leaves the
     * LiveData without a value.
     */
    public LiveData<Integer> DiscardJob(Context context, String jobId) {
        discardJobLiveData = new MutableLiveData<>();
        DiscardJobApi(context, jobId);
        return discardJobLiveData;
    }

    /**
     * Sends answers as one String. ApplyQuestionJob is the variant that takes a list of Answer
     * objects.
     */
    public LiveData<Integer> ApplyJob(Context context, String jobId, String answers) {
        applyJobLiveData = new MutableLiveData<>();
        ApplyJobApi(context, jobId, answers);
        return applyJobLiveData;
    }

    /**
     * Takes the answers as a list, which ApplyJobQuestionApi wraps together with jobId before
     * sending; success is reported as 200 on its own LiveData.
     */
    public LiveData<Integer> ApplyQuestionJob(Context context, String jobId, List<Answer> answers) {
        applyJobQuestionLiveData = new MutableLiveData<>();
        ApplyJobQuestionApi(context, jobId, answers);
        return applyJobQuestionLiveData;
    }

    /**
     * Reports success as the Integer 200 on CancelJobLiveData; nothing is posted for other
     * statuses.
     */
    public LiveData<Integer> CancelJob(Context context, String jobId) {
        CancelJobLiveData = new MutableLiveData<>();
        CancelJobApi(context, jobId);
        return CancelJobLiveData;
    }

    /**
     * All search criteria, page included, are plain strings passed through without parsing or
     * validation; searchApi decides the order in which filter receives them.
     */
    public LiveData<SearchInfo> fetchFilterData(Context context, String phrase, String page, String cities, String jobRoles, String jobTypes, String jobLevels, String industries, String keywords) {
        searchLiveData = new MutableLiveData<>();
        searchApi(context, phrase, page, cities, jobRoles, jobTypes, jobLevels, industries, keywords);

        return searchLiveData;
    }

    /**
     * Package-private and final, so the public getJobDetails and the 401 listener are the expected
     * callers. It always posts to whichever LiveData jobMutableLiveData holds when the response
     * comes back.
     */
    final void getJobDetailsApi(Context context, String jobId) {
        // The token is read from CustomerUtils each time this method runs, not captured once. The
        // re-run after a 401 therefore builds its request with whatever is stored under "token" at
        // that moment.
        Call<Forsa> call = ApiClient.getClient().create(ApiInterface.class).getForsaDetails(jobId,
                CustomerUtils.getInstance(context).getString("token"));
        // Every request in this class builds CallbackWithRetry the same way, with the call, the
        // context and 3; failures are handed to it through its one-argument onFailure.
        call.enqueue(new CallbackWithRetry<Forsa>(call, context, 3) {
            @Override
            public void onResponse(Call<Forsa> call, Response<Forsa> response) {
                Log.d("TSTS", "code: " + response.code());
                // Only 200, 400, 500 and 401 are handled. Any other status, such as 403 or 404,
                // falls out of the switch, posts nothing and leaves the ProgressDialog as it was.
                switch (response.code()) {
                    case 200:
                        // A 200 with a null body posts nothing. This branch also leaves the
                        // ProgressDialog alone in both cases.
                        if (response.body() != null) {
                            // postValue hands the value to the main thread, so it works whichever
                            // thread runs this callback; observers get it on their next dispatch.
                            jobMutableLiveData.postValue(response.body());
                        }
                        break;
                    // 400 and 500 are handled identically. The LiveData receives nothing, so an
                    // observer waiting for a value will not be notified of the error through it.
                    case 400:
                        ProgressDialog.getInstance().cancel();
                        // Retrofit on Android runs callbacks on the main thread by default, which
                        // is what showing a Toast from here relies on.
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 500:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    // A 401 closes the dialog first, then queues a re-run of this same method and
                    // asks RefreshToken to refresh.
                    case 401:
                        ProgressDialog.getInstance().cancel();
                        // The listener calls getJobDetailsApi directly, not getJobDetails, so no
                        // new LiveData is created. For example, a caller observing L gets a 401,
                        // the refresh runs, the listener re-sends, and the next 200 posts the
                        // Forsa into L.
                        RefreshToken.getInstance().addListener(() -> {
                            getJobDetailsApi(context, jobId);
                        });
                        // The refresh is started only after the listener is registered, so the
                        // re-run is already queued whichever way the refresh proceeds.
                        RefreshToken.getInstance().refreshing(context);
                        break;

                }
            }

            @Override
            public void onFailure(Call<Forsa> call, Throwable t) {
                // getMessage can be null for some throwables, so the message is logged only when
                // present.
                if (t.getMessage() != null) {
                    Log.d("TSTS", "error: " + t.getMessage());
                }
                // This is the one-argument onFailure inherited from CallbackWithRetry, not a
                // recursive call to this two-argument override.
                onFailure(t);
            }
        });

    }

    /**
     * Same status handling as getJobDetailsApi, but for the list of all jobs; a 401 re-run posts
     * into the current allJobMutableLiveData.
     */
    final void getAllJobsApi(Context context) {
        Call<AllJobs> call = ApiClient.getClient().create(ApiInterface.class).getAllJobs(CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<AllJobs>(call, context, 3) {
            @Override
            public void onResponse(Call<AllJobs> call, Response<AllJobs> response) {
                Log.d("TSTS", "code: " + response.code());
                switch (response.code()) {
                    case 200:
                        // No braces here: only the postValue is conditional on the body, and the
                        // break still runs for every 200.
                        if (response.body() != null)
                            allJobMutableLiveData.postValue(response.body());
                        break;
                    case 400:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 500:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 401:
                        ProgressDialog.getInstance().cancel();
                        RefreshToken.getInstance().addListener(() -> {
                            getAllJobsApi(context);
                        });
                        RefreshToken.getInstance().refreshing(context);
                        break;

                }

            }

            @Override
            public void onFailure(Call<AllJobs> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.d("TSTS", "error: " + t.getMessage());
                }
                onFailure(t);
            }
        });


    }

    /**
     * Fetches the best companies list. On success it logs the list size before posting, and it
     * never closes the ProgressDialog on 200.
     */
    final void getBestCompaniesApi(Context context) {

        Call<List<BestCompany>> call = ApiClient.getClient().create(ApiInterface.class).getBestCompanies(
                CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<List<BestCompany>>(call, context, 3) {
            @Override
            public void onResponse(Call<List<BestCompany>> call, Response<List<BestCompany>> response) {
                Log.d("TSTS", "code: " + response.code());
                switch (response.code()) {
                    case 200:
                        if (response.body() != null) {
                            // The body was checked for null just above, so size() cannot throw
                            // here; an empty list is still posted.
                            Log.d("TSTS", "size best companies: " + response.body().size());
                            bestCompaniesMutableLiveData.postValue(response.body());
                        }
                        break;
                    case 400:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 500:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 401:
                        ProgressDialog.getInstance().cancel();
                        RefreshToken.getInstance().addListener(() -> {
                            getBestCompaniesApi(context);
                        });
                        RefreshToken.getInstance().refreshing(context);
                        break;

                }
            }

            @Override
            public void onFailure(Call<List<BestCompany>> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.d("TSTS", "error: " + t.getMessage());
                }
                onFailure(t);
            }
        });
    }

    /**
     * Courses follow the same flow. An empty list body counts as non-null and is posted, so
     * observers can receive an empty list.
     */
    final void getCoursesApi(Context context) {

        Call<List<Course>> call = ApiClient.getClient().create(ApiInterface.class).getCourses(
                CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<List<Course>>(call, context, 3) {
            @Override
            public void onResponse(Call<List<Course>> call, Response<List<Course>> response) {
                Log.d("TSTS", "code: " + response.code());
                switch (response.code()) {
                    case 200:
                        if (response.body() != null) {
                            coursesMutableLiveData.postValue(response.body());
                        }
                        break;
                    case 400:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 500:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 401:
                        ProgressDialog.getInstance().cancel();
                        RefreshToken.getInstance().addListener(() -> {
                            getCoursesApi(context);
                        });
                        RefreshToken.getInstance().refreshing(context);
                        break;

                }
            }

            @Override
            public void onFailure(Call<List<Course>> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.d("TSTS", "error: " + t.getMessage());
                }
                onFailure(t);
            }
        });
    }

    /**
     * Unlike most methods here, this one closes the ProgressDialog on success. It does so only
     * when the body is non-null, so a 200 with no body leaves the dialog open and posts nothing.
     */
    final void getCompanyDetailsApi(Context context, String comp) {
        Call<CompanyDetails> call = ApiClient.getClient().create(ApiInterface.class).GetforsasByCompID(comp,
                CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<CompanyDetails>(call, context, 3) {
            @Override
            public void onResponse(Call<CompanyDetails> call, Response<CompanyDetails> response) {
                Log.d("TSTS", "code: " + response.code());
                switch (response.code()) {
                    case 200:
                        if (response.body() != null) {
                            ProgressDialog.getInstance().cancel();
                            // Logs the body through its toString, before it is posted.
                            Log.d("TSTS", "companyDetails: " + response.body());
                            companyDetailsMutableLiveData.postValue(response.body());

                        }
                        break;
                    case 400:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 500:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 401:
                        ProgressDialog.getInstance().cancel();
                        RefreshToken.getInstance().addListener(() -> {
                            getCompanyDetailsApi(context, comp);
                        });
                        RefreshToken.getInstance().refreshing(context);
                        break;

                }
            }

            @Override
            public void onFailure(Call<CompanyDetails> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.d("TSTS", "error: " + t.getMessage());
                }
                onFailure(t);
            }
        });
    }

    /**
     * Loads the information used to filter employees. The 401 re-run calls this method again, so
     * the result reaches the empFilterInfoLiveData the caller already holds.
     */
    final void getEmployeeFilterInfoApi(Context context) {

        Call<EmployeeFilterInfo> call = ApiClient.getClient().create(ApiInterface.class).getEmployeeFilterInformation(CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<EmployeeFilterInfo>(call, context, 3) {
            @Override
            public void onResponse(Call<EmployeeFilterInfo> call, Response<EmployeeFilterInfo> response) {
                Log.d("TSTS", "code: " + response.code());
                switch (response.code()) {
                    case 200:
                        if (response.body() != null)
                            empFilterInfoLiveData.postValue(response.body());
                        break;
                    case 400:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 500:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 401:
                        ProgressDialog.getInstance().cancel();
                        RefreshToken.getInstance().addListener(() -> {
                            getEmployeeFilterInfoApi(context);
                        });
                        RefreshToken.getInstance().refreshing(context);
                        break;

                }


            }

            @Override
            public void onFailure(Call<EmployeeFilterInfo> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.d("TSTS", "error: " + t.getMessage());
                }
                onFailure(t);
            }
        });


    }

    /**
     * Private, unlike the other ...Api methods, so only getMatched and its own 401 listener can
     * start this request.
     */
    private void getMatchedApi(Context context) {
        Call<AllJobs> call = ApiClient.getClient().create(ApiInterface.class).getMatched(CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<AllJobs>(call, context, 3) {
            @Override
            public void onResponse(Call<AllJobs> call, Response<AllJobs> response) {
                // The log prefix "matched:" differs from the "code:" used elsewhere, which keeps
                // these lines apart in the log under the shared TSTS tag.
                Log.d("TSTS", "matched: " + response.code());
                switch (response.code()) {
                    case 200:
                        if (response.body() != null)
                            matchedLiveData.postValue(response.body());
                        break;
                    case 400:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 500:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 401:
                        ProgressDialog.getInstance().cancel();
                        RefreshToken.getInstance().addListener(() -> {
                            getMatchedApi(context);
                        });
                        RefreshToken.getInstance().refreshing(context);
                        break;

                }


            }

            @Override
            public void onFailure(Call<AllJobs> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.d("TSTS", "error: " + t.getMessage());
                }
                onFailure(t);
            }
        });
    }

    /**
     * The call returns Void, so there is no body to read. The 200 branch posts the status code
     * itself as the success signal.
     */
    final void saveJobApi(Context context, String jobId, boolean save) {
        Call<Void> call = ApiClient.getClient().create(ApiInterface.class).saveForsa(jobId, save, CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<Void>(call, context, 3) {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                switch (response.code()) {
                    case 200:
                        // Inside case 200, response.code() can only be 200, so the posted Integer
                        // never varies.
                        saveJobLiveData.postValue(response.code());
                        break;
                    case 400:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 500:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 401:
                        ProgressDialog.getInstance().cancel();
                        RefreshToken.getInstance().addListener(() -> {
                            saveJobApi(context, jobId, save);
                        });
                        RefreshToken.getInstance().refreshing(context);
                        break;

                }

            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.d("TSTS", "error: " + t.getMessage());
                }
                onFailure(t);

            }
        });

    }

    /**
     * Sends the discard request for jobId. As with saveJobApi, success posts 200 and every other
     * outcome posts nothing.
     */
    final void DiscardJobApi(Context context, String jobId) {
        Call<Void> call = ApiClient.getClient().create(ApiInterface.class).DiscardForsa(jobId, CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<Void>(call, context, 3) {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                switch (response.code()){
                    case 200:
                        discardJobLiveData.postValue(response.code());
                        break;
                    case 400:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 500:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 401:
                        ProgressDialog.getInstance().cancel();
                        RefreshToken.getInstance().addListener(() -> {
                            // Re-sends the discard for the same jobId once RefreshToken calls
                            // back.
                            DiscardJobApi(context,jobId);
                        });
                        RefreshToken.getInstance().refreshing(context);
                        break;

                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.d("TSTS", "error: " + t.getMessage());
                }
                onFailure(t);
            }
        });

    }

    /**
     * The response type is String, but its body is never read; only the status code reaches
     * applyJobLiveData.
     */
    final void ApplyJobApi(Context context, String jobId, String answers) {
        Call<String> call = ApiClient.getClient().create(ApiInterface.class).ApplyForsa(jobId, answers
                , CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<String>(call, context, 3) {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Logs only the bare status code under TSTS, so these lines are told apart by
                // context alone.
                Log.d("TSTS", "" + response.code());
                switch (response.code()) {
                    case 200:
                        applyJobLiveData.postValue(response.code());

                        break;
                    case 400:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 500:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 401:
                        ProgressDialog.getInstance().cancel();
                        RefreshToken.getInstance().addListener(() -> {
                            ApplyJobApi(context, jobId, answers);
                        });
                        RefreshToken.getInstance().refreshing(context);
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

    /**
     * jobId and the answer list are combined into one QuestionWithAnswer and passed to
     * ApplyQuestionJob as a single argument, with the token alongside.
     */
    final void ApplyJobQuestionApi(Context context, String jobId, List<Answer> answers) {
        Call<String> call = ApiClient.getClient().create(ApiInterface.class).ApplyQuestionJob(
                new QuestionWithAnswer(jobId, answers),
                CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<String>(call, context, 3) {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.d("TSTS", "" + response.code());
                switch (response.code()) {
                    case 200:
                        applyJobQuestionLiveData.postValue(response.code());
                        break;
                    case 400:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 500:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 401:
                        ProgressDialog.getInstance().cancel();
                        RefreshToken.getInstance().addListener(() -> {
                            // The lambda captures the same answers list object. The re-run builds
                            // a new QuestionWithAnswer from it, so any change made to that list
                            // before the retry would be sent.
                            ApplyJobQuestionApi(context, jobId, answers);
                        });
                        RefreshToken.getInstance().refreshing(context);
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

    /**
     * Sends the cancel request for jobId. The response body is ignored and only 200 is posted to
     * CancelJobLiveData.
     */
    final void CancelJobApi(Context context, String jobId) {
        Call<String> call = ApiClient.getClient().create(ApiInterface.class).CancelForsa(jobId, CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<String>(call, context, 3) {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                switch (response.code()) {
                    case 200:
                        CancelJobLiveData.postValue(response.code());
                        break;
                    case 400:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 500:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 401:
                        ProgressDialog.getInstance().cancel();
                        RefreshToken.getInstance().addListener(() -> {
                            // Re-issues the cancel with the captured jobId after the refresh,
                            // posting to the current CancelJobLiveData.
                            CancelJobApi(context, jobId);
                        });
                        RefreshToken.getInstance().refreshing(context);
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

    /**
     * Parameters arrive in the order fetchFilterData declares them: phrase, page, cities,
     * jobRoles, jobTypes, jobLevels, industries, keywords.
     */
    final void searchApi(Context context, String phrase, String page, String cities, String jobRoles, String jobTypes, String jobLevels, String industries, String keywords) {
        // filter receives jobLevels, jobTypes and jobRoles in the reverse of this method's
        // parameter order, while the other arguments keep their positions. Changing either
        // signature means matching this call to it.
        Call<SearchInfo> call = ApiClient.getClient().create(ApiInterface.class).filter(phrase, page, cities, jobLevels, jobTypes, jobRoles, industries, keywords
                , CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<SearchInfo>(call, context, 3) {
            @Override
            public void onResponse(Call<SearchInfo> call, Response<SearchInfo> response) {
                Log.d("TSTS", "" + response.code());
                switch (response.code()) {
                    case 200:
                        // Every 200 closes the ProgressDialog and posts the body without a null
                        // check, so searchLiveData observers can receive null.
                        ProgressDialog.getInstance().cancel();
                        searchLiveData.postValue(response.body());

                        break;
                    case 400:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 500:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 401:
                        ProgressDialog.getInstance().cancel();
                        RefreshToken.getInstance().addListener(() -> {
                            // The re-run sends the same phrase, page and filters, so a refresh
                            // never changes which page of results is requested.
                            searchApi(context, phrase, page, cities, jobRoles, jobTypes, jobLevels, industries, keywords);
                        });
                        RefreshToken.getInstance().refreshing(context);
                        break;

                }

            }

            @Override
            public void onFailure(Call<SearchInfo> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.d("TSTS", "error: " + t.getMessage());
                }
                // Hands the throwable to CallbackWithRetry after logging; searchLiveData gets no
                // value on this path.
                onFailure(t);
            }
        });
    }
}
