/*
 * Gives the UI list, read, create, edit and delete operations on work-experience entries through
 * an EmployeeExperienceRepository obtained from the Application. Each method hands back the
 * repository's LiveData unchanged. getExpList shows the shared ProgressDialog only when isCalled
 * is true; every other method always shows it before delegating.
 */
package com.sy.forsa.viewmodels;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.sy.forsa.models.WorkExperience;
import com.sy.forsa.repositories.EmployeeExperienceRepository;
import com.sy.forsa.utils.ProgressDialog;

import java.util.List;

public class EmployeeExperienceViewModel extends AndroidViewModel {

    private EmployeeExperienceRepository employeeExperienceRepository;

    public EmployeeExperienceViewModel(@NonNull Application application) {
        super(application);
        this.employeeExperienceRepository = EmployeeExperienceRepository.getInstance(application);
    }


    /**
     * Passing false fetches the list with no dialog shown.
     */
    public LiveData<List<WorkExperience>> getExpList(Context context, boolean isCalled) {
        if(isCalled)
            ProgressDialog.getInstance().show(context);
        return employeeExperienceRepository.getExpList(context);
    }


    public LiveData<WorkExperience> getExpEdit(Context context, String id) {
        ProgressDialog.getInstance().show(context);
        return employeeExperienceRepository.getExpEdit(context, id);
    }


    /**
     * Here location comes before locationParent, and both go to the repository in that order.
     */
    public LiveData<WorkExperience> createExp(Context context, String companyName, String position, String startDate, String currentJob, String endDate, String location,
                                              String locationParent,  String country, String employmentType ,  String description) {
        ProgressDialog.getInstance().show(context);
        return employeeExperienceRepository.createExp(context, companyName, position, startDate, currentJob, endDate, location, locationParent,
                country, employmentType,  description);

    }

    /**
     * The order here is locationParent then location, the reverse of createExp, and it is
     * forwarded unchanged, so callers must follow each method's own order or the two values swap.
     */
    public LiveData<WorkExperience> editExp(Context context, String id, String companyName, String position, String startDate, String currentJob, String endDate, String locationParent, String location, String country, String employmentType ,
                                            String description) {
        ProgressDialog.getInstance().show(context);
        return employeeExperienceRepository.editExp(context,id, companyName, position, startDate, currentJob, endDate, locationParent, location, country, employmentType ,
                description);

    }

    /**
     * Like create and edit, the result is WorkExperience LiveData.
     */
    public LiveData<WorkExperience> deleteExp(Context context, String expId) {
        ProgressDialog.getInstance().show(context);
        return employeeExperienceRepository.deleteExp(context, expId);
    }
}
