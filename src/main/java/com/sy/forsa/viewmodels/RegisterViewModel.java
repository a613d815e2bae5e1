/*
 * Drives sign-in and account creation by forwarding to a RegisterRepository obtained from the
 * Application. signIn shows the shared ProgressDialog only when isCalled is true. register,
 * registerEmployee and registerCompany always show it. The completeFirstStep, completeSecondStep
 * and completeCompanyFirstStep calls take only a Context, show no dialog, and return Integer
 * LiveData. Each method returns the repository's LiveData without caching it.
 */
package com.sy.forsa.viewmodels;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.sy.forsa.models.Token;
import com.sy.forsa.repositories.RegisterRepository;
import com.sy.forsa.utils.ProgressDialog;

import java.util.List;

public class RegisterViewModel extends AndroidViewModel {

    /**
     * Assigned in the constructor and used by every method.
     */
    private RegisterRepository registerRepository;

    public RegisterViewModel(@NonNull Application application) {
        super(application);
        registerRepository = RegisterRepository.getInstance(application);
    }

    /**
     * isCalled false runs the sign-in with no dialog; email and password go to the repository as
     * given.
     */
    public LiveData<Token> signIn(final Context context, String email, String password, boolean isCalled) {
        if(isCalled)
            ProgressDialog.getInstance().show(context);
        return registerRepository.signIn(context,email,password);
    }

    /**
     * isNoti is forwarded with the credentials and name; the result is String LiveData rather than
     * a Token.
     */
    public LiveData<String> register(final Context context, String email, String password, String name, boolean isNoti) {
        ProgressDialog.getInstance().show(context);
        return registerRepository.register(context, email, password, name, isNoti);

    }

    /**
     * Sends no data besides the Context and shows no dialog.
     */
    public LiveData<Integer> completeFirstStep(Context context) {
        return registerRepository.completeFirstStep(context);

    }

    public LiveData<Integer> completeSecondStep(Context context) {
        return registerRepository.completeSecondStep(context);

    }

    /**
     * Follows the same pattern as the employee steps, for the company flow.
     */
    public LiveData<Integer> completeCompanyFirstStep(Context context) {
        return registerRepository.completeCompanyFirstStep(context);
    }

    /**
     * All twenty-three values go to the repository in this exact order. waiverStatus,
     * relocationReady and details are booleans, and every other value is a String, so a reordered
     * argument still compiles but reaches the wrong field.
     */
    public LiveData<Integer> registerEmployee(Context context, String type, String firstName,
                                              String lastName, String birthDate, String nationality,
                                              String dialCountry, String phoneNumber, String address,
                                              String referralRefer, boolean waiverStatus,
                                              String gender, String targetJob, boolean relocationReady,
                                              String targetCountries, String criteria, String payment,
                                              String rating, String jobTitle, String city, String country,
                                              String companyName, String position,
                                              boolean details) {
        ProgressDialog.getInstance().show(context);
        return registerRepository.registerEmployee(context, type, firstName, lastName, birthDate, nationality, dialCountry, phoneNumber, address, referralRefer, waiverStatus,
                gender, targetJob, relocationReady, targetCountries, criteria, payment, rating, jobTitle, city, country, companyName, position, details);

    }

    /**
     * location is a List of Strings while details is a single String; all of them are forwarded in
     * this order.
     */
    public LiveData<Integer> registerCompany(Context context, String name, String phone,
                                             String field, String website, String companySize,
                                             String description, String address, String city, List<String> location, String details, String country) {
        ProgressDialog.getInstance().show(context);
        return registerRepository.registerCompany(context, name, phone, field, website, companySize, description, address, city, location, details, country);

    }

}
