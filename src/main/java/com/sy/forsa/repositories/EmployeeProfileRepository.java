/*
 * Wraps the employee profile endpoints behind LiveData so screens can read and edit personal,
 * target-job, account and portfolio details, upload a profile image or CV, set a password and
 * change the phone number. Each public method creates a fresh MutableLiveData, stores it in a
 * field, starts the matching *Api method and returns the LiveData at once; the Retrofit callback
 * later posts into that field. Every request sends the value stored under "token" by
 * CustomerUtils. A 401 registers the same *Api call as a RefreshToken listener before starting a
 * refresh, so the request is sent again into the same LiveData. Other handled codes cancel the
 * shared ProgressDialog and show a toast, and transport failures go to
 * CallbackWithRetry.onFailure. Stored values link the calls: setPasswordApi saves the new password
 * that editEmployeeNumberApi later sends.
 */
package com.sy.forsa.repositories;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.sy.forsa.R;
import com.sy.forsa.api.ApiClient;
import com.sy.forsa.api.ApiInterface;
import com.sy.forsa.api.CallbackWithRetry;
import com.sy.forsa.api.RefreshToken;
import com.sy.forsa.models.ImageProfile;
import com.sy.forsa.models.Portfolio;
import com.sy.forsa.models.User;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.ProgressDialog;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Keeps no cached profile data: every result lives in a per-request LiveData field, and the only
 * other state is the Application used for uploads.
 */
public class EmployeeProfileRepository {

    /**
     * Targets for the three profile reads. Each is replaced by its public getter before the
     * request starts, and the callback reads the field when the response arrives. If the same
     * getter is called twice before the first response, both responses post to the newer LiveData.
     */
    MutableLiveData<User> getEditPersonalInfoMutableLiveData, getEditTargetJobInfoMutableLiveData, getEditAccountInfoMutableLiveData;
    /**
     * Edit results carry the HTTP status code, which is always 200 when posted, because only the
     * 200 branches post here.
     */
    MutableLiveData<Integer> editPersonalInfoMutableLiveData, editTargetJobInfoMutableLiveData, editAccountInfoMutableLiveData, setPasswordMutableLiveData, CVMutableLiveData;
    /**
     * editPortfolioMutableLiveData receives the server's reply to a portfolio edit and
     * getEditPortfolioInfoMutableLiveData receives the portfolio read. Both are posted
     * response.body() without a null check, unlike the image result.
     */
    MutableLiveData<Portfolio> editPortfolioMutableLiveData, getEditPortfolioInfoMutableLiveData;
    /**
     * Posted only when the upload returns 200 with a non-null body, after its URL has been saved
     * under "profile_image".
     */
    MutableLiveData<ImageProfile> imageMutableLiveData;
    /**
     * Carries a status word rather than a code: "success", "already taken", "invalid" or "server
     * error", all set by editEmployeeNumberApi.
     */
    MutableLiveData<String> editEmployeeNumberLiveData;

    /**
     * Supplies the ContentResolver and the Compressor context for uploads. The per-call Context is
     * used only for preferences, toasts and token refresh.
     */
    private Application application;

    /**
     * Private so instances come only from getInstance.
     */
    private EmployeeProfileRepository(Application application) {
        this.application = application;
    }

    /**
     * Builds a new repository on every call rather than reusing one, so each caller has its own
     * LiveData fields and two callers never post into each other's results.
     */
    public static EmployeeProfileRepository getInstance(Application application) {
        return new EmployeeProfileRepository(application);
    }

    /**
     * Returns before the request finishes. The LiveData stays empty until a 200 arrives, and
     * nothing is posted to it on 400, 500, an unhandled code or a failure.
     */
    public LiveData<User> getEditPersonalInformation(final Context context) {
        getEditPersonalInfoMutableLiveData = new MutableLiveData<>();
        getEditPersonalInfoApi(context);
        return getEditPersonalInfoMutableLiveData;
    }

    /**
     * Same flow as getEditPersonalInformation, reading the target-job section into a User.
     */
    public LiveData<User> getEditTargetJobInfo(final Context context) {
        getEditTargetJobInfoMutableLiveData = new MutableLiveData<>();
        getEditTargetJobInfoApi(context);
        return getEditTargetJobInfoMutableLiveData;
    }

    /**
     * Same flow for the account section. The field is set before the request starts, so a call
     * retried after a token refresh posts into this same LiveData.
     */
    public LiveData<User> getEditAccountInfo(final Context context) {
        getEditAccountInfoMutableLiveData = new MutableLiveData<>();
        getEditAccountInfoApi(context);
        return getEditAccountInfoMutableLiveData;
    }

    /**
     * Same flow for the portfolio read, delivered as a Portfolio instead of a User.
     */
    public LiveData<Portfolio> getPortfolioInfo(final Context context) {
        getEditPortfolioInfoMutableLiveData = new MutableLiveData<>();
        getPortfolioApi(context);
        return getEditPortfolioInfoMutableLiveData;
    }

    /**
     * Posts 200 once the server accepts the edit. The values pass through unchanged, with day,
     * month and year as separate strings.
     */
    public LiveData<Integer> editPersonalInformation(final Context context, final String firstName, final String lastName, final String address
            , final String email, final String city, final String nationality, final String military, final String day, final String month, final String year, final boolean isMale) {
        editPersonalInfoMutableLiveData = new MutableLiveData<>();
        editPersonalInfoApi(context, firstName, lastName, address, email, city, nationality, military, day, month, year, isMale);
        return editPersonalInfoMutableLiveData;
    }

    /**
     * Posts 200 on success. The strings, including salary and yearsOfExperience, are forwarded as
     * given without parsing or checks.
     */
    public LiveData<Integer> editTargetJobInformation(final Context context, final String salary, final boolean isSalaryHidden, final String jobStatus, final String jobLevels,
                                                      final String jobTypes, final String jobFields, final String targetJobs
            , final String desiredCities, final String yearsOfExperience, final String educationLevel) {
        editTargetJobInfoMutableLiveData = new MutableLiveData<>();
        editTargetJobInfoApi(context, salary, isSalaryHidden, jobStatus, jobLevels, jobTypes, jobFields, targetJobs, desiredCities, yearsOfExperience, educationLevel);
        return editTargetJobInfoMutableLiveData;
    }

    /**
     * Sends the number and the email in one request. editEmployeeNumber, by contrast, changes the
     * number through a separate endpoint and reports a status word.
     */
    public LiveData<Integer> editAccountInformation(final Context context, final String number, final String email) {
        editAccountInfoMutableLiveData = new MutableLiveData<>();
        editAccountInfoApi(context, number, email);
        return editAccountInfoMutableLiveData;
    }

    /**
     * The LiveData receives the portfolio returned by the server, not the object passed in.
     */
    public LiveData<Portfolio> editPortfolioInformation(final Context context, final Portfolio portfolio) {
        editPortfolioMutableLiveData = new MutableLiveData<>();
        editPortfolioInfoApi(context, portfolio);
        return editPortfolioMutableLiveData;
    }

    /**
     * A null uri still sends the request, with a null file part.
     */
    public LiveData<ImageProfile> editProfileImage(final Context context, final Uri uri) {
        imageMutableLiveData = new MutableLiveData<>();
        editImageApi(context, uri);
        return imageMutableLiveData;
    }

    /**
     * If uri is null, or the content resolver reports no MIME type for it, no request is made. A
     * toast is shown and the returned LiveData never receives a value.
     */
    public LiveData<Integer> editProfileCV(final Context context, final Uri uri) {
        CVMutableLiveData = new MutableLiveData<>();
        editCVApi(context, uri);
        return CVMutableLiveData;
    }

    /**
     * On success the new password is also saved locally under "password". editEmployeeNumberApi
     * later sends that stored value with the number change.
     */
    public LiveData<Integer> setPassword(final Context context, final String newPassword, final String confirmPassword) {
        setPasswordMutableLiveData = new MutableLiveData<>();
        setPasswordApi(context, newPassword, confirmPassword);
        return setPasswordMutableLiveData;
    }

    /**
     * Unlike the other edits, failures also arrive through this LiveData as status words, so
     * observers must check the value rather than treat any emission as success.
     */
    public LiveData<String> editEmployeeNumber(final Context context, final String newNumber){
        editEmployeeNumberLiveData = new MutableLiveData<>();
        editEmployeeNumberApi(context, newNumber);
        return editEmployeeNumberLiveData;
    }

    /**
     * Resolves the Uri to a file path, compresses the file, wraps it as multipart with the MIME
     * type the ContentResolver reports, and posts it with the token.
     */
    final void editImageApi(final Context context, final Uri uri) {
        // A new ApiInterface proxy is created from the client on each call, including each retry
        // after a refresh.
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        MultipartBody.Part multiPartFile = null;
        if (uri != null) {
            // Relies on getRealPathFromUri returning a readable path; the File is not checked for
            // existence here.
            File file = new File(ApiClient.getRealPathFromUri(application, uri));
            // Upload the compressed image, falling back to the original file
            File compressedFile;
            // Both catch blocks act the same way, so any compressor error, not only an I/O one,
            // falls back to the original file.
            try {
                compressedFile = new Compressor(application).compressToFile(file);
            } catch (IOException e) {
                e.printStackTrace();
                compressedFile = file;
            } catch (Exception e) {
                e.printStackTrace();
                compressedFile = file;
            }
            // The MIME type is read from the Uri's ContentResolver entry, and MediaType.parse is
            // given whatever that returns.
            RequestBody filePart = RequestBody.create(MediaType.parse(application.getContentResolver().getType(uri)), compressedFile);
            // The form field name is empty and the file name is the text after the last dot. For
            // "photo.jpg" the last dot is at index 5, so substring(6) gives "jpg". A name with no
            // dot gives lastIndexOf -1, so substring(0) returns the whole name.
            multiPartFile = MultipartBody.Part.createFormData("", file.getName().substring(file.getName().lastIndexOf(".") + 1), filePart);
        }
        // The token is read at send time, so a rerun started after a refresh reads it afresh.
        Call<ImageProfile> call = apiInterface.editProfileImage(multiPartFile, CustomerUtils.getInstance(context).getString("token"));
        // The call and the 3 are handed to CallbackWithRetry, and onFailure below passes transport
        // errors on to it.
        call.enqueue(new CallbackWithRetry<ImageProfile>(call, context, 3) {
            @Override
            public void onResponse(Call<ImageProfile> call, final Response<ImageProfile> response) {
                Log.d("TSTS", (response.code()) + "");
                // Only 200, 400, 401 and 500 are handled. Any other code, such as 403 or 404,
                // leaves the progress dialog open and posts nothing.
                switch (response.code()) {
                    case 200:
                        ProgressDialog.getInstance().cancel();
                        // With a null body nothing is saved or posted, so the observer gets no
                        // result even though the dialog is closed.
                        if (response.body() != null) {
                            CustomerUtils.getInstance(context).addString("profile_image", response.body().getUrl());
                            imageMutableLiveData.postValue(response.body());
                        }
                        break;
                    case 400:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 401:
                        ProgressDialog.getInstance().cancel();
                        // The listener is added before refreshing starts, so it is already
                        // registered when the refresh finishes. It reruns this method with the
                        // same uri, which rebuilds the multipart body.
                        RefreshToken.getInstance().addListener(() -> editImageApi(context, uri));
                        RefreshToken.getInstance().refreshing(context);
                        break;
                    case 500:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(Call<ImageProfile> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.d("TSTS", "error: " + t.getMessage());
                }
                // After logging the message, the callback leaves failure handling to
                // CallbackWithRetry.
                super.onFailure(t);
            }
        });
    }

    /**
     * Uploads a CV as multipart field "DataBase64" and picks the file name from the MIME type.
     * isMatch records whether a part was built.
     */
    final void editCVApi(final Context context, final Uri uri) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        MultipartBody.Part multiPartFile = null;
        boolean isMatch = false;
        if (uri != null) {
            File file = new File(ApiClient.getRealPathFromUri(application, uri));
            // Compression is tried on the document as well. file is replaced only when
            // compressToFile returns, so on any exception the original file is sent.
            try {
                file = new Compressor(application).compressToFile(file);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // TextUtils.isEmpty is true for both null and "", so a Uri with no known type builds
            // no part and ends in the file-type toast below.
            if (!TextUtils.isEmpty(application.getContentResolver().getType(uri))) {
                RequestBody filePart = RequestBody.create(MediaType.parse(application.getContentResolver().getType(uri)), file);
                // Any non-empty type other than "application/pdf" is named CV.docx.
                // "application/pdf" gives CV.pdf, while "image/png" or "text/plain" also give
                // CV.docx.
                if (application.getContentResolver().getType(uri).equals("application/pdf")) {
                    multiPartFile = MultipartBody.Part.createFormData("DataBase64", "CV" + ".pdf", filePart);
                    isMatch = true;
                } else {
                    multiPartFile = MultipartBody.Part.createFormData("DataBase64", "CV" + ".docx", filePart);
                    isMatch = true;
                }
            }

        }
        // isMatch is false only when uri is null or has no MIME type. In that case no request is
        // sent and CVMutableLiveData gets nothing.
        if (isMatch) {
            Call<Void> call = apiInterface.editProfileCv(multiPartFile, CustomerUtils.getInstance(context).getString("token"));
            call.enqueue(new CallbackWithRetry<Void>(call, context, 3) {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    Log.d("TSTS", (response.code()) + "");
                    switch (response.code()) {
                        case 200:
                            ProgressDialog.getInstance().cancel();
                            // Posts the status code itself, so the observer receives 200.
                            CVMutableLiveData.postValue(response.code());
                            break;
                        case 400:
                            ProgressDialog.getInstance().cancel();
                            Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                            break;
                        case 401:
                            ProgressDialog.getInstance().cancel();
                            // Reruns the whole method, so the file is resolved and compressed
                            // again before it is resent.
                            RefreshToken.getInstance().addListener(() -> editCVApi(context, uri));
                            RefreshToken.getInstance().refreshing(context);
                            break;
                        case 500:
                            ProgressDialog.getInstance().cancel();
                            Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                            break;
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    if (t.getMessage() != null) {
                        Log.d("TSTS", "error: " + t.getMessage());
                    }
                    super.onFailure(t);
                }
            });
        } else {
            Toast.makeText(context, R.string.errorUploadFileType, Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Fetches personal information and posts the User body on 200. The other handled codes close
     * the dialog and either toast or refresh the token.
     */
    final void getEditPersonalInfoApi(final Context context) {
        Call<User> call = ApiClient.getClient().create(ApiInterface.class).getPersonalInformation(CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<User>(call, context, 3) {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                Log.d("TSTS", "edit personal: " + response.code());
                switch (response.code()) {
                    case 200:
                        ProgressDialog.getInstance().cancel();
                        getEditPersonalInfoMutableLiveData.postValue(response.body());
                        break;
                    case 400:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 401:
                        ProgressDialog.getInstance().cancel();
                        RefreshToken.getInstance().addListener(() -> getEditPersonalInfoApi(context));
                        RefreshToken.getInstance().refreshing(context);
                        break;
                    case 500:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.d("TSTS", "error: " + t.getMessage());
                }
                super.onFailure(t);
            }
        });
    }

    /**
     * Same pattern for the target-job section, posting into getEditTargetJobInfoMutableLiveData.
     */
    final void getEditTargetJobInfoApi(final Context context) {
        Call<User> call = ApiClient.getClient().create(ApiInterface.class).getTargetJobInformation(CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<User>(call, context, 3) {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                Log.d("TSTS", "edit target: " + response.code());
                switch (response.code()) {
                    case 200:
                        ProgressDialog.getInstance().cancel();
                        getEditTargetJobInfoMutableLiveData.postValue(response.body());
                        break;
                    case 400:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 401:
                        ProgressDialog.getInstance().cancel();
                        RefreshToken.getInstance().addListener(() -> getEditTargetJobInfoApi(context));
                        RefreshToken.getInstance().refreshing(context);
                        break;
                    case 500:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.d("TSTS", "error: " + t.getMessage());
                }
                super.onFailure(t);

            }
        });
    }

    /**
     * Same pattern for the account section, posting into getEditAccountInfoMutableLiveData.
     */
    final void getEditAccountInfoApi(final Context context) {
        Call<User> call = ApiClient.getClient().create(ApiInterface.class).getAccountInformation(CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<User>(call, context, 3) {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                Log.d("TSTS", "edit account: " + response.code());
                switch (response.code()) {
                    case 200:
                        ProgressDialog.getInstance().cancel();
                        getEditAccountInfoMutableLiveData.postValue(response.body());
                        break;
                    case 400:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 401:
                        ProgressDialog.getInstance().cancel();
                        RefreshToken.getInstance().addListener(() -> getEditAccountInfoApi(context));
                        RefreshToken.getInstance().refreshing(context);
                        break;
                    case 500:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.d("TSTS", "error: " + t.getMessage());
                }
                super.onFailure(t);
            }
        });
    }

    /**
     * Sends the personal fields and posts the status code on 200.
     */
    final void editPersonalInfoApi(final Context context, final String firstName, final String lastName, final String address
            , final String email, final String city, final String nationality, final String military, final String day, final String month, final String year, final boolean isMale) {
        // The request passes military after isMale, while this method takes it after nationality.
        // Because the two orders differ, every argument must stay in its slot when either list
        // changes.
        Call<Void> call = ApiClient.getClient().create(ApiInterface.class).editPersonalInformation(firstName, lastName, address, email
                , city, nationality, day, month, year, isMale, military
                , CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<Void>(call, context, 3) {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.d("TSTS", "edit personal post: " + response.code());
                switch (response.code()) {
                    case 200:
                        ProgressDialog.getInstance().cancel();
                        editPersonalInfoMutableLiveData.postValue(response.code());
                        break;
                    case 400:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 401:
                        ProgressDialog.getInstance().cancel();
                        // The rerun captures every original argument, so the refreshed request
                        // resends exactly the same values.
                        RefreshToken.getInstance().addListener(() -> editPersonalInfoApi(context, firstName, lastName, address, email, city, nationality, military, day, month, year, isMale));
                        RefreshToken.getInstance().refreshing(context);
                        break;
                    case 500:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.d("TSTS", "error: " + t.getMessage());
                }
                super.onFailure(t);

            }
        });
    }

    /**
     * Sends the target-job fields as given, with isSalaryHidden as a boolean, and posts the status
     * code on 200.
     */
    final void editTargetJobInfoApi(final Context context, final String salary, final boolean isSalaryHidden, final String jobStatus, final String jobLevels,
                                    final String jobTypes, final String jobFields, final String targetJobs
            , final String desiredCities, final String yearsOfExperience, final String educationLevel) {
        Call<Void> call = ApiClient.getClient().create(ApiInterface.class).editTargetJobInformation(salary, isSalaryHidden, jobStatus, jobLevels, jobTypes, jobFields, targetJobs, desiredCities, yearsOfExperience, educationLevel
                , CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<Void>(call, context, 3) {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.d("TSTS", "edit target post: " + response.code());
                switch (response.code()) {
                    case 200:
                        ProgressDialog.getInstance().cancel();
                        editTargetJobInfoMutableLiveData.postValue(response.code());
                        break;
                    case 400:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 401:
                        ProgressDialog.getInstance().cancel();
                        // The rerun captures all ten values plus the context, so nothing has to be
                        // re-entered after a refresh.
                        RefreshToken.getInstance().addListener(() -> editTargetJobInfoApi(context, salary, isSalaryHidden, jobStatus, jobLevels, jobTypes, jobFields, targetJobs, desiredCities, yearsOfExperience, educationLevel));
                        RefreshToken.getInstance().refreshing(context);
                        break;
                    case 500:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.d("TSTS", "error: " + t.getMessage());
                }
                super.onFailure(t);

            }
        });
    }

    /**
     * Sends the account number and email, and posts the status code on 200.
     */
    final void editAccountInfoApi(final Context context, final String number, final String email) {
        Call<Void> call = ApiClient.getClient().create(ApiInterface.class).editAccountInformation(number, email
                , CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<Void>(call, context, 3) {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.d("TSTS", "edit account post: " + response.code());
                switch (response.code()) {
                    case 200:
                        ProgressDialog.getInstance().cancel();
                        editAccountInfoMutableLiveData.postValue(response.code());
                        break;
                    case 400:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 401:
                        ProgressDialog.getInstance().cancel();
                        RefreshToken.getInstance().addListener(() -> editAccountInfoApi(context, number, email));
                        RefreshToken.getInstance().refreshing(context);
                        break;
                    case 500:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.d("TSTS", "error: " + t.getMessage());
                }
                super.onFailure(t);

            }
        });
    }

    /**
     * Sends both password fields to the server as given; this method does not compare newPassword
     * with confirmPassword.
     */
    final void setPasswordApi(final Context context, final String newPassword, final String confirmPassword) {
        Call<Void> call = ApiClient.getClient().create(ApiInterface.class).setPassword(newPassword, confirmPassword
                , CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<Void>(call, context, 3) {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.d("TSTS", "set password: " + response.code());
                switch (response.code()) {
                    case 200:
                        ProgressDialog.getInstance().cancel();
                        // Saved only after the server returns 200, so a rejected change leaves the
                        // previously stored password in place.
                        CustomerUtils.getInstance(context).addString("password", newPassword);
                        setPasswordMutableLiveData.postValue(response.code());
                        break;
                    case 400:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 401:
                        ProgressDialog.getInstance().cancel();
                        RefreshToken.getInstance().addListener(() -> setPasswordApi(context, newPassword, confirmPassword));
                        RefreshToken.getInstance().refreshing(context);
                        break;
                    case 500:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.d("TSTS", "error: " + t.getMessage());
                }
                super.onFailure(t);

            }
        });
    }

    /**
     * Reads the portfolio and posts the body on 200, following the same status handling as the
     * other reads.
     */
    final void getPortfolioApi(final Context context) {
        Call<Portfolio> call = ApiClient.getClient().create(ApiInterface.class).getPortfolioInformation(CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<Portfolio>(call, context, 3) {
            @Override
            public void onResponse(Call<Portfolio> call, Response<Portfolio> response) {
                Log.d("TSTS", "edit portfolio: " + response.code());
                switch (response.code()) {
                    case 200:
                        ProgressDialog.getInstance().cancel();
                        getEditPortfolioInfoMutableLiveData.postValue(response.body());
                        break;
                    case 400:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 401:
                        ProgressDialog.getInstance().cancel();
                        RefreshToken.getInstance().addListener(() -> getPortfolioApi(context));
                        RefreshToken.getInstance().refreshing(context);
                        break;
                    case 500:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(Call<Portfolio> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.d("TSTS", "error: " + t.getMessage());
                }
                super.onFailure(t);

            }
        });
    }

    /**
     * Sends the whole Portfolio object and posts the server's reply body on 200.
     */
    final void editPortfolioInfoApi(final Context context, final Portfolio portfolio) {
        Call<Portfolio> call = ApiClient.getClient().create(ApiInterface.class).editPortfolioInformation(portfolio
                , CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<Portfolio>(call, context, 3) {
            @Override
            public void onResponse(Call<Portfolio> call, Response<Portfolio> response) {
                Log.d("TSTS", "edit portfolio post: " + response.code());
                switch (response.code()) {
                    case 200:
                        ProgressDialog.getInstance().cancel();
                        // Posts the server's copy, which may differ from the Portfolio that was
                        // sent.
                        editPortfolioMutableLiveData.postValue(response.body());

                        break;
                    case 400:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 401:
                        ProgressDialog.getInstance().cancel();
                        RefreshToken.getInstance().addListener(() -> editPortfolioInfoApi(context, portfolio));
                        RefreshToken.getInstance().refreshing(context);
                        break;
                    case 500:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(Call<Portfolio> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.d("TSTS", "error: " + t.getMessage());
                }
                super.onFailure(t);

            }
        });
    }

    /**
     * Sends the new number together with an empty string, the locally stored password, false and
     * the token. It reads "password" from CustomerUtils, which setPasswordApi updates on success.
     */
    final void editEmployeeNumberApi(final Context context, final String phoneNumber){
        final Call<Void> call = ApiClient.getClient().create(ApiInterface.class).editEmployeeNumber(phoneNumber, "",
                CustomerUtils.getInstance(context).getString("password"), false, CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<Void>(call, context, 3) {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.d("TSTS", String.valueOf("code edit number: "+response.code()));
                switch (response.code()){
                    // Only the 401 branch of this callback cancels the ProgressDialog. The 200,
                    // 400 and 500 branches only post a status word.
                    case 200:
                        editEmployeeNumberLiveData.postValue("success");
                        break;
                    // A 400 whose message matches neither phrase below, or has no error body,
                    // posts nothing.
                    case 400:
                        if (response.errorBody()!=null) {
                            try {
                                // errorBody().string() consumes the body, so it is read once and
                                // parsed here. getString throws JSONException if "Message" is
                                // missing, and that exception is caught below.
                                JSONObject errorObj = new JSONObject(response.errorBody().string());
                                String errorMessage = errorObj.getString("Message");
                                // Matching is by substring on the server's message, so this
                                // literal must match that text character for character. A Message
                                // of "Mobile allready exist" posts "already taken".
                                if (errorMessage.contains("allready exist")){
                                    editEmployeeNumberLiveData.postValue("already taken");
                                }
                                else if (errorMessage.contains("Wrong Mobile number")){
                                    editEmployeeNumberLiveData.postValue("invalid");
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    // The same refresh-then-rerun as the other calls. The rerun reads the stored
                    // password and token again.
                    case 401:
                        ProgressDialog.getInstance().cancel();
                        RefreshToken.getInstance().addListener(() -> editEmployeeNumberApi(context, phoneNumber));
                        RefreshToken.getInstance().refreshing(context);
                        break;
                    // A 500 posts "server error" instead of showing a toast, so the screen decides
                    // how to report it.
                    case 500:
                        editEmployeeNumberLiveData.postValue("server error");
                        break;
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.d("TSTS", "error: " + t.getMessage());
                }
                super.onFailure(t);
            }
        });
    }
}
