/*
 * Lets the UI list, read, create, edit and delete education entries, plus replace an entry's
 * image, by delegating to an EmployeeEducationRepository obtained from the Application. Each
 * method returns the repository's LiveData directly. getEduList shows the shared ProgressDialog
 * only when asked to; every other method always shows it first. Nothing is cached, so each call
 * reaches the repository again.
 */
package com.sy.forsa.viewmodels;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.sy.forsa.models.Education;
import com.sy.forsa.repositories.EmployeeEducationRepository;
import com.sy.forsa.utils.ProgressDialog;

import java.util.List;

public class EmployeeEducationViewModel extends AndroidViewModel {

    private EmployeeEducationRepository employeeEduRepository;

    public EmployeeEducationViewModel(@NonNull Application application) {
        super(application);
        this.employeeEduRepository = EmployeeEducationRepository.getInstance(application);
    }


    /**
     * With isCalled false the dialog is skipped and the list is still requested the same way; with
     * true it is shown first.
     */
    public LiveData<List<Education>> getEduList(Context context, boolean isCalled) {
        if(isCalled)
            ProgressDialog.getInstance().show(context);
        return employeeEduRepository.getEduList(context);
    }


    public LiveData<Education> getEduEdit(Context context, String eduId) {
        ProgressDialog.getInstance().show(context);
        return employeeEduRepository.getEduEdit(context, eduId);
    }


    /**
     * Every field, dates and the notCompleted flag included, travels as a String in the order
     * given here, so callers must format values before calling.
     */
    public LiveData<Education> createEdu(Context context, String name, String image, String degree, String specialise, String gpa, String created, String dateStarted, String notCompleted, String dateFinished, String country, String address) {
        ProgressDialog.getInstance().show(context);
        return employeeEduRepository.createEdu(context, name, image, degree, specialise, gpa, created, dateStarted, notCompleted, dateFinished, country, address);
    }

    /**
     * Same field order as createEdu, with the entry id inserted after the Context.
     */
    public LiveData<Education> editEdu(Context context, String id, String name, String image, String degree, String specialise, String gpa, String created, String dateStarted, String notCompleted, String dateFinished, String country, String address) {
        ProgressDialog.getInstance().show(context);
        return employeeEduRepository.editEdu(context, id, name, image, degree, specialise, gpa, created, dateStarted, notCompleted, dateFinished, country, address);
    }

    /**
     * The image goes as a Uri, separately from the image String accepted by createEdu and editEdu,
     * and the result is an Integer rather than an Education.
     */
    public LiveData<Integer> editEduImage(Context context, String id, Uri uri) {
        ProgressDialog.getInstance().show(context);
        return employeeEduRepository.editEduImage(context, id, uri);
    }


    /**
     * Deletion returns Education LiveData, the same type as the read and write calls.
     */
    public LiveData<Education> deleteEdu(Context context, String eduId) {
        ProgressDialog.getInstance().show(context);
        return employeeEduRepository.deleteEdu(context, eduId);
    }
}
