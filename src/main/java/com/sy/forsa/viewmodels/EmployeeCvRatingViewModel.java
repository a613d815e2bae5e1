/*
 * Fetches the CV information still missing for the user, as CvRating LiveData, from an
 * EmployeeCvRatingRepository obtained through the Application. Before delegating, it calls show on
 * the shared ProgressDialog with the given Context.
 */
package com.sy.forsa.viewmodels;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.sy.forsa.models.CvRating;
import com.sy.forsa.repositories.EmployeeCvRatingRepository;
import com.sy.forsa.utils.ProgressDialog;

public class EmployeeCvRatingViewModel extends AndroidViewModel {

    private EmployeeCvRatingRepository repository;

    public EmployeeCvRatingViewModel(@NonNull Application application) {
        super(application);
        this.repository = EmployeeCvRatingRepository.getInstance(application);
    }

    /**
     * The Context is used both for the dialog and for the repository call.
     */
    public LiveData<CvRating> getMissingCvInformation(Context context) {
        ProgressDialog.getInstance().show(context);
        return repository.getMissingCvInformation(context);
    }
}
