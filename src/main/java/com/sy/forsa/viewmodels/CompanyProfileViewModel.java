/*
 * Exposes company-profile reads and edits to the UI as LiveData by forwarding each call to a
 * CompanyProfileRepository obtained from the Application. Every method first calls show on the
 * shared ProgressDialog instance with the caller's Context, then returns the repository's LiveData
 * unchanged. Observers of that LiveData get the outcome; the three edit calls report it as an
 * Integer.
 */
package com.sy.forsa.viewmodels;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.sy.forsa.models.Company;
import com.sy.forsa.repositories.CompanyProfileRepository;
import com.sy.forsa.utils.ProgressDialog;

import java.util.List;

public class CompanyProfileViewModel extends AndroidViewModel {
    /**
     * Set once in the constructor and used by every method; nothing else is stored here.
     */
    private CompanyProfileRepository repository;

    public CompanyProfileViewModel(@NonNull Application application) {
        super(application);
        // Takes the Application rather than an Activity, so the repository lookup does not depend
        // on the screen that created this view model.
        this.repository = CompanyProfileRepository.getInstance(application);
    }

    public LiveData<Company> getEditCompanyInfo(Context context) {
        ProgressDialog.getInstance().show(context);
        return repository.getEditCompanyInformation(context);
    }

    /**
     * The arguments reach the repository in exactly this order, with branches handed on as the
     * same List.
     */
    public LiveData<Integer> editCompanyInfo(Context context, String name, String targetJob
            , String email, String website, List<String> branches, String role, String address, String city, String description) {
        ProgressDialog.getInstance().show(context);
       return repository.editCompanyInformation(context,name,targetJob,email,website,branches,role,address,city, description);
    }

    public LiveData<Integer> editProfileImage(Context context, Uri uri) {
        ProgressDialog.getInstance().show(context);
        return  repository.editProfileImage(context,uri);
    }
    public LiveData<Integer> editCoverImage(Context context, Uri uri) {
        ProgressDialog.getInstance().show(context);
        return  repository.editCoverImage(context,uri);
    }
}
