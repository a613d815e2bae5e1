/*
 * Loads referral-program data from an EmployeeReferralRepository obtained from the Application.
 * Each of the two reads shows the shared ProgressDialog only when isCalled is true, then returns
 * the repository's LiveData.
 */
package com.sy.forsa.viewmodels;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.sy.forsa.models.ReferralBalance;
import com.sy.forsa.models.ReferralProgram;
import com.sy.forsa.repositories.EmployeeReferralRepository;
import com.sy.forsa.utils.ProgressDialog;

public class ReferralProgramViewModel  extends AndroidViewModel {

    /**
     * Set once in the constructor.
     */
    private EmployeeReferralRepository repository;
    public ReferralProgramViewModel(@NonNull Application application) {
        super(application);
        this.repository = EmployeeReferralRepository.getInstance(application);
    }

    /**
     * With isCalled false the list is fetched with no dialog.
     */
    public LiveData<ReferralProgram> getReferralForasList(final Context context, boolean isCalled) {
        if(isCalled)
            ProgressDialog.getInstance().show(context);
        return repository.getReferralProgramList(context);
    }


    /**
     * Delegates to getReferralProgramMonthsList and returns ReferralBalance, following the same
     * isCalled rule as getReferralForasList.
     */
    public LiveData<ReferralBalance> getReferralBalanceList(Context context, boolean isCalled) {
        if(isCalled)
            ProgressDialog.getInstance().show(context);
        return repository.getReferralProgramMonthsList(context);
    }
}
