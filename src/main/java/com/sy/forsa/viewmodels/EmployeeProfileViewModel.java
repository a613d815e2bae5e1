/*
 * Backs the employee profile screens by forwarding reads and writes of personal data, target-job
 * preferences, account details, portfolio, password, employee number, profile image and CV to an
 * EmployeeProfileRepository obtained from the Application. Most screens pair a get call, which
 * loads current values, with a matching edit call, which sends changed ones. Every method calls
 * show on the shared ProgressDialog with the caller's Context and then returns the repository's
 * LiveData without keeping it.
 */
package com.sy.forsa.viewmodels;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.sy.forsa.models.ImageProfile;
import com.sy.forsa.models.Portfolio;
import com.sy.forsa.models.User;
import com.sy.forsa.repositories.EmployeeProfileRepository;
import com.sy.forsa.utils.ProgressDialog;

public class EmployeeProfileViewModel extends AndroidViewModel {

    /**
     * The only state here: assigned in the constructor and used by every method.
     */
    private EmployeeProfileRepository employeeProfileRepository;

    public EmployeeProfileViewModel(@NonNull Application application) {
        super(application);
        this.employeeProfileRepository = EmployeeProfileRepository.getInstance(application);
    }

    /**
     * Unlike the other edits, a new profile image returns ImageProfile data rather than a status
     * code.
     */
    public LiveData<ImageProfile> editProfileImage(Context context, Uri uri) {
        ProgressDialog.getInstance().show(context);
        return employeeProfileRepository.editProfileImage(context, uri);
    }

    /**
     * The CV file is given as a Uri, and the result is an Integer.
     */
    public LiveData<Integer> editProfileCV(Context context, Uri uri) {
        ProgressDialog.getInstance().show(context);
        return employeeProfileRepository.editProfileCV(context, uri);
    }


    public LiveData<User> getEditPersonalInformation(Context context) {
        ProgressDialog.getInstance().show(context);
        return employeeProfileRepository.getEditPersonalInformation(context);
    }

    /**
     * Twelve values go to the repository in this order; waiverStatus is the only boolean, and
     * everything else is a String.
     */
    public LiveData<Integer> editPersonalInformation(Context context, String firstName, String lastName, String dateOfBirth, String nationality,
                                                     String address, String nfcTag, String gender, String phoneNumber, String type,
                                                     String interests, boolean waiverStatus) {
        ProgressDialog.getInstance().show(context);
        return employeeProfileRepository.editPersonalInformation(context, firstName, lastName, dateOfBirth, nationality, address, nfcTag, gender, phoneNumber, type, interests, waiverStatus);
    }

    public LiveData<User> getEditTargetJobInfo(Context context) {
        ProgressDialog.getInstance().show(context);
        return employeeProfileRepository.getEditTargetJobInfo(context);
    }

    /**
     * This method forwards to editTargetJobInformation; condition is the only boolean and is
     * passed second after desiredJob.
     */
    public LiveData<Integer> editTargetJobInfo(Context context, String desiredJob, boolean condition
            , String address, String city, String targetCountries, String criteria, String hiringRate, String gender, String payment, String paymentAmount) {
        ProgressDialog.getInstance().show(context);
        return employeeProfileRepository.editTargetJobInformation(context, desiredJob, condition, address, city, targetCountries,
                criteria, hiringRate, gender, payment, paymentAmount);

    }

    /**
     * Loads the User used to fill the account form edited by editAccountInfo.
     */
    public LiveData<User> getEditAccountInfo(Context context) {
        ProgressDialog.getInstance().show(context);
        return employeeProfileRepository.getEditAccountInfo(context);
    }

    public LiveData<Portfolio> getPortfolioInfo(Context context) {
        ProgressDialog.getInstance().show(context);
        return employeeProfileRepository.getPortfolioInfo(context);
    }

    public LiveData<Integer> editAccountInfo(Context context, String email, String phone) {
        ProgressDialog.getInstance().show(context);
        return employeeProfileRepository.editAccountInformation(context, email, phone);
    }

    /**
     * The whole Portfolio object is sent, and a Portfolio comes back.
     */
    public LiveData<Portfolio> editPortfolioInfo(Context context, Portfolio portfolio) {
        ProgressDialog.getInstance().show(context);
        return employeeProfileRepository.editPortfolioInformation(context, portfolio);
    }

    /**
     * Both passwords go to the repository as plain Strings.
     */
    public LiveData<Integer> setPassword(Context context, String oldPassword, String newPassword) {
        ProgressDialog.getInstance().show(context);
        return employeeProfileRepository.setPassword(context, oldPassword, newPassword);
    }

    /**
     * Returns String LiveData, unlike the Integer status the other edits return.
     */
    public LiveData<String> editEmployeeNumber(Context context, String employeeNumber) {
        ProgressDialog.getInstance().show(context);
        return employeeProfileRepository.editEmployeeNumber(context, employeeNumber);
    }
}
