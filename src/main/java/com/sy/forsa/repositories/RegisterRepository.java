/*
 * Sends sign-in, registration and onboarding-step requests through ApiClient and reports each
 * outcome on a LiveData. Every public method first puts a fresh MutableLiveData in its field, then
 * calls a private method that enqueues a Retrofit call wrapped in CallbackWithRetry, and returns
 * the LiveData for the caller to observe. The response callbacks read that field when the answer
 * arrives and use postValue, which may be called from any thread. Authenticated requests send the
 * token stored under "token" in CustomerUtils. Successful sign-in and registration calls write
 * user details back to CustomerUtils.
 */
package com.sy.forsa.repositories;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.sy.forsa.R;
import com.sy.forsa.activities.SignInActivity;
import com.sy.forsa.api.ApiClient;
import com.sy.forsa.api.ApiInterface;
import com.sy.forsa.api.CallbackWithRetry;
import com.sy.forsa.models.Token;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.ProgressDialog;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class RegisterRepository {

    private Application application;
    /**
     * Each field is replaced by its public method on every call. A response from an earlier call
     * that arrives afterwards is posted to the newer LiveData, because the callbacks read the
     * field rather than a captured copy.
     */
    private MutableLiveData<Integer> firstStepLiveData;
    private MutableLiveData<Integer> firstStepCompanyLiveData;
    private MutableLiveData<Integer> secondStepLiveData;
    private MutableLiveData<Integer> registerEmployeeLiveData;
    private MutableLiveData<Integer> registerCompanyLiveData;
    private MutableLiveData<Token> tokenLiveData;
    private MutableLiveData<String> registerLiveData;

    private RegisterRepository(Application application) {
        this.application = application;
    }

    /**
     * Creates a new repository on every call, so instances obtained this way never share LiveData
     * fields.
     */
    public static RegisterRepository getInstance(Application application) {
        return new RegisterRepository(application);
    }

    /**
     * Posts a Token once the response arrives; signInApi decides when null is posted and when
     * nothing is posted.
     */
    public LiveData<Token> signIn(Context context, String phone, String password) {
        tokenLiveData = new MutableLiveData<>();
        signInApi(context, phone, password);
        return tokenLiveData;
    }

    /**
     * The posted string is always one of "success", "already taken", "invalid" or "server error",
     * as chosen in registerApi.
     */
    public LiveData<String> register(Context context, String phoneNumber, String password, String phoneCode, boolean checked) {
        registerLiveData = new MutableLiveData<>();
        registerApi(context, phoneNumber, password, phoneCode, checked);
        return registerLiveData;
    }

    public LiveData<Integer> completeCompanyFirstStep(Context context) {
        firstStepCompanyLiveData = new MutableLiveData<>();
        completeCompanyFirstStepApi(context);
        return firstStepCompanyLiveData;
    }

    /**
     * completeFirstStep and completeSecondStep each post the raw status of their own request into
     * separate LiveData fields.
     */
    public LiveData<Integer> completeFirstStep(Context context) {
        firstStepLiveData = new MutableLiveData<>();
        completeEmployeeFirstStepApi(context);
        return firstStepLiveData;
    }

    public LiveData<Integer> completeSecondStep(Context context) {
        secondStepLiveData = new MutableLiveData<>();
        completeEmployeeSecondStepApi(context);
        return secondStepLiveData;
    }

    /**
     * Posts the HTTP status, or 1515 for the existing-account case. Every argument goes unchanged
     * and in the same order to the registerEmployee endpoint, followed by the stored token.
     */
    public LiveData<Integer> registerEmployee(Context context, String firstName, String lastName, String fatherName,
                                              String grandFatherName, String gender, String date, String educationLevel, String nationality,
                                              String industrySector, boolean militaryService, String maritalStatus, String maritalType, boolean haveDriverLicense,
                                              String notice, String noticeDate, String publicGrant, String officialEducation,
                                              String salary, String jobPeriod, String jobDescription, String country, String area, boolean basicInformationCompleted) {
        registerEmployeeLiveData = new MutableLiveData<>();
        registerEmployeeApi(context, firstName, lastName, fatherName, grandFatherName, gender, date, educationLevel, nationality,
                industrySector, militaryService, maritalStatus, maritalType, haveDriverLicense, notice, noticeDate,
                publicGrant, officialEducation, salary, jobPeriod, jobDescription, country, area, basicInformationCompleted);
        return registerEmployeeLiveData;
    }

    /**
     * Posts the raw HTTP status in every response case, including the existing-account redirect.
     */
    public LiveData<Integer> registerCompany(Context context, String nationality, String city, String area, String gender,
                                             String companyName, String companyNameEn, String size, String sector, List<String> specialties, String website, String about) {
        registerCompanyLiveData = new MutableLiveData<>();
        registerCompanyApi(context, nationality, city, area, gender, companyName, companyNameEn,
                size, sector, specialties, website, about);
        return registerCompanyLiveData;
    }

    private void signInApi(Context context, String email, String password) {
        // Unlike the other requests, no stored token is sent. The email fills the first parameter
        // and the fixed string "password" fills the second.
        Call<Token> call = ApiClient.getClient().create(ApiInterface.class).getToken(email, "password", password);
        call.enqueue(new CallbackWithRetry<Token>(call, context, 3) {
            @Override
            public void onResponse(Call<Token> call, Response<Token> response) {
                // There is no return here, so an unsuccessful response continues below. Null is
                // posted and the dialog is cancelled a second time. Retrofit leaves body() null
                // for unsuccessful responses, so the token branch is skipped.
                if (!response.isSuccessful() ) {
                    ProgressDialog.getInstance().cancel();
                    tokenLiveData.postValue(null);
                }

                ProgressDialog.getInstance().cancel();
                // A successful response whose body or token is null posts nothing, so observers
                // get no value in that case. Credentials are saved only after a token is posted,
                // under the keys "username" and "password".
                if (response.body() != null && response.body().getToken() != null) {
                    tokenLiveData.postValue(response.body());
                    CustomerUtils.getInstance(context).addString("username", email);
                    CustomerUtils.getInstance(context).addString("password", password);
                }
            }

            @Override
            public void onFailure(Call<Token> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.d("TSTS", "error: " + t.getMessage());
                }
                // Nothing is posted from this override; the throwable goes to the one-argument
                // onFailure inherited from CallbackWithRetry.
                onFailure(t);
            }
        });
    }

    private void registerApi(Context context, String phoneNumber, String password, String phoneCode, boolean checked) {
        Call<Void> call = ApiClient.getClient().create(ApiInterface.class).register(phoneNumber, password, phoneCode, checked);
        call.enqueue(new CallbackWithRetry<Void>(call, context, 3) {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Only 200 counts as success; 500 and any unlisted code map to "server error".
                switch (response.code()) {
                    case 200:
                        registerLiveData.postValue("success");
                        break;
                    case 400:
                        // This is the result for a 400 whose body is missing or unparsable, or
                        // whose message is not recognised.
                        String result = "server error";
                        if (response.errorBody() != null) {
                            try {
                                // The error body is read as a string and parsed as JSON with a
                                // "Message" field. For example, {"Message":"Phone is already
                                // taken"} yields "already taken", and a message containing "Wrong
                                // Mobile number" yields "invalid". Both checks are case-sensitive
                                // substring matches. A missing "Message" key throws JSONException,
                                // which leaves "server error".
                                JSONObject object = new JSONObject(response.errorBody().string());
                                String msg = object.getString("Message");
                                if (msg.contains("is already taken")) {
                                    result = "already taken";
                                } else if (msg.contains("Wrong Mobile number")) {
                                    result = "invalid";
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Posted exactly once per 400, after parsing, whatever the parse outcome.
                        registerLiveData.postValue(result);
                        break;
                    case 500:
                    default:
                        registerLiveData.postValue("server error");
                        break;
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.d("TSTS", "error: " + t.getMessage());
                }
                // This onFailure, like those in the other request methods, matches signInApi: no
                // value is posted to the LiveData.
                onFailure(t);
            }
        });
    }

    private void registerEmployeeApi(Context context, String firstName, String lastName, String fatherName,
                                     String grandFatherName, String gender, String date, String educationLevel, String nationality,
                                     String industrySector, boolean militaryService, String maritalStatus, String maritalType, boolean haveDriverLicense,
                                     String notice, String noticeDate, String publicGrant, String officialEducation,
                                     String salary, String jobPeriod, String jobDescription, String country, String area, boolean basicInformationCompleted) {
        Call<String> call = ApiClient.getClient().create(ApiInterface.class).registerEmployee(firstName, lastName, fatherName,
                grandFatherName, gender, date, educationLevel, nationality, industrySector, militaryService, maritalStatus, maritalType, haveDriverLicense,
                notice, noticeDate, publicGrant, officialEducation, salary, jobPeriod, jobDescription, country, area,
                basicInformationCompleted, CustomerUtils.getInstance(context).getString("token"));
        Log.d("TSTS", "phone: " + CustomerUtils.getInstance(context).getString("username"));
        call.enqueue(new CallbackWithRetry<String>(call, context, 3) {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The dialog is cancelled for every response code before branching.
                ProgressDialog.getInstance().cancel();
                if (response.code() == 400) {
                    // The check uses response.message(), the HTTP status reason phrase, not the
                    // error body, and compares it ignoring case.
                    if (response.message().equalsIgnoreCase("You already have account")) {
                        Toast.makeText(context, R.string.alreadyRegistered, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, SignInActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                        // Activity. CLEAR_TOP removes any activities above an existing
                        // SignInActivity in the task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        // 1515 is posted instead of 400 so observers can tell this case apart from
                        // other 400 responses, which post 400 below.
                        registerEmployeeLiveData.postValue(1515);
                    } else {
                        registerEmployeeLiveData.postValue(response.code());
                        Toast.makeText(context, R.string.informationInComplete, Toast.LENGTH_SHORT).show();
                    }
                } else if (response.code() == 200) {
                        // The submitted names are saved under "first_name" and "last_name" only on
                        // 200; other codes leave the stored values unchanged.
                        CustomerUtils.getInstance(context).addString("first_name", firstName);
                        CustomerUtils.getInstance(context).addString("last_name", lastName);
                    registerEmployeeLiveData.postValue(response.code());
                } else {
                    // Any other code, such as 401 or 500, is posted as is, without a toast; the
                    // dialog was already cancelled above.
                    registerEmployeeLiveData.postValue(response.code());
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

    private void registerCompanyApi(Context context, String nationality, String city, String area, String gender,
                                    String companyName, String companyNameEn, String size, String sector,
                                    List<String> specialties, String website, String about) {
        // The specialties list is passed as given, with the stored token as the final argument.
        Call<Void> call = ApiClient.getClient().create(ApiInterface.class).registerCompany(nationality, city,
                area, gender, companyName, companyNameEn, size, sector, specialties, website, about,
                CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<Void>(call, context, 3) {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                ProgressDialog.getInstance().cancel();

                // Both 400 branches show a toast but, unlike registerEmployeeApi, post no
                // sentinel; the plain 400 is posted at the end.
                if (response.code() == 400) {
                    if (response.message().equalsIgnoreCase("You already have account")) {
                        Toast.makeText(context, R.string.alreadyRegistered, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, SignInActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                    }
                } else if (response.code() == 200) {
                    // Only a 200 saves the company name locally under "company_name".
                    CustomerUtils.getInstance(context).addString("company_name", companyName);
                }

                Log.d("TSTS", "done: " + response.code());
                // Runs for every response code, after any redirect or toast.
                registerCompanyLiveData.postValue(response.code());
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
     * Unlike the registration calls, the step calls neither cancel the progress dialog nor show
     * toasts. They only post the status code for the caller to act on.
     */
    private void completeEmployeeFirstStepApi(Context context) {
        Call<Void> call = ApiClient.getClient().create(ApiInterface.class)
                .completeFirstStep(CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<Void>(call, context, 3) {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                firstStepLiveData.postValue(response.code());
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
     * Sends only the stored token and posts the raw status code. A 401 gets no refresh handling
     * here, unlike in SettingsRepository.
     */
    private void completeEmployeeSecondStepApi(Context context) {
        Call<Void> call = ApiClient.getClient().create(ApiInterface.class)
                .completeSecondStep(CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<Void>(call, context, 3) {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                secondStepLiveData.postValue(response.code());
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
     * Follows the same pattern as the employee step calls, using the
     * companyContactInformationCompleted endpoint and firstStepCompanyLiveData.
     */
    private void completeCompanyFirstStepApi(Context context) {
        Call<Void> call = ApiClient.getClient().create(ApiInterface.class)
                .companyContactInformationCompleted(CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<Void>(call, context, 3) {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                firstStepCompanyLiveData.postValue(response.code());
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

}
