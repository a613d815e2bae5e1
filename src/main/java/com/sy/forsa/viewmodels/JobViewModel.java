/*
 * Serves job, company and course data to the UI from a JobRepository obtained from the
 * Application, returning its LiveData directly. Calls that load one item or change a job's state
 * show the shared ProgressDialog first. getCourses, getAllJobs, getMatched and
 * getEmployeeFilterInfo never show it, and filter shows it only when isCalled is true. The class
 * also holds one search-text LiveData: observeSearchInput creates and updates it, and
 * fetchSearchInput reads it.
 */
package com.sy.forsa.viewmodels;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.sy.forsa.models.AllJobs;
import com.sy.forsa.models.Answer;
import com.sy.forsa.models.BestCompany;
import com.sy.forsa.models.CompanyDetails;
import com.sy.forsa.models.Course;
import com.sy.forsa.models.EmployeeFilterInfo;
import com.sy.forsa.models.Forsa;
import com.sy.forsa.models.SearchInfo;
import com.sy.forsa.repositories.JobRepository;
import com.sy.forsa.utils.ProgressDialog;

import java.util.List;

public class JobViewModel extends AndroidViewModel {

    private JobRepository jobRepository;


    public JobViewModel(@NonNull Application application) {
        super(application);
        jobRepository = JobRepository.getInstance(application);
    }

    public LiveData<List<BestCompany>> getBestCompanies(final Context context) {
        ProgressDialog.getInstance().show(context);
        return jobRepository.getBestCompanies(context);
    }

    /**
     * No dialog is shown for this call.
     */
    public LiveData<List<Course>> getCourses(final Context context) {
        return jobRepository.getCourses(context);
    }

    public LiveData<CompanyDetails> getCompanyDetails(final Context context, String companyId) {
        ProgressDialog.getInstance().show(context);
        return jobRepository.getCompanyDetails(context, companyId);
    }

    /**
     * No dialog is shown here either; the same goes for getMatched and getEmployeeFilterInfo.
     */
    public LiveData<AllJobs> getAllJobs(final Context context) {
        return jobRepository.getAllJobs(context);
    }

    public LiveData<AllJobs> getMatched(final Context context) {
        return jobRepository.getMatched(context);
    }

    public LiveData<EmployeeFilterInfo> getEmployeeFilterInfo(final Context context) {
        return jobRepository.getEmployeeFilterInfo(context);
    }

    public LiveData<Forsa> getJobDetails(final Context context, String jobID) {
        ProgressDialog.getInstance().show(context);
        return jobRepository.getJobDetails(context, jobID);
    }

    /**
     * isSave is passed through with the id, so one method serves both save and unsave requests.
     */
    public LiveData<Integer> saveJob(Context context, String id, boolean isSave) {
        ProgressDialog.getInstance().show(context);
        return jobRepository.saveJob(context, id, isSave);
    }

    public LiveData<Integer> DiscardJob(Context context, String id) {
        ProgressDialog.getInstance().show(context);
        return jobRepository.DiscardJob(context, id);
    }

    /**
     * cv_id names the CV sent with the application.
     */
    public LiveData<Integer> ApplyJob(Context context, String id, String cv_id) {
        ProgressDialog.getInstance().show(context);
        return jobRepository.ApplyJob(context, id, cv_id);
    }


    /**
     * Delegates to ApplyQuestionJob, passing the answers list as given.
     */
    public LiveData<Integer> applyQuestionJob(Context context, String id, List<Answer> answers) {
        ProgressDialog.getInstance().show(context);
        return jobRepository.ApplyQuestionJob(context, id, answers);
    }


    public LiveData<Integer> CancelJob(Context context, String id) {
        ProgressDialog.getInstance().show(context);
        return jobRepository.CancelJob(context, id);
    }


    /**
     * The nine search fields go to fetchFilterData in this order; isCalled only controls the
     * dialog and is not forwarded.
     */
    public LiveData<SearchInfo> filter(Context context, String title, String industry, String country, String city, String type, String keyword, String cv, String location, boolean isCalled) {
        if (isCalled)
            ProgressDialog.getInstance().show(context);
        return jobRepository.fetchFilterData(context, title, industry, country, city, type, keyword, cv, location);
    }


    /**
     * Stays null until observeSearchInput runs for the first time, and is then reused for the life
     * of this view model.
     */
    private MutableLiveData<String> searchValue;

    /**
     * Creates the LiveData on first use, then posts the query with postValue. postValue delivers
     * on the main thread later, so the value is not visible at once; if several posts happen
     * before delivery, observers get only the last one. Every call returns the same instance.
     */
    public LiveData<String> observeSearchInput(String query) {
        if (searchValue == null)
            searchValue = new MutableLiveData<>();

        searchValue.postValue(query);
        return searchValue;
    }

    /**
     * Returns null if observeSearchInput has never been called.
     */
    public LiveData<String> fetchSearchInput() {
        return searchValue;
    }

}
