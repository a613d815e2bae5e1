/*
 * Fetches and updates a user's skills and languages through Retrofit calls and hands each result
 * back through LiveData. Each public method creates a fresh MutableLiveData, keeps it in a field,
 * starts the matching request method and returns the LiveData at once. The request callback later
 * posts the response body into that field. Every request carries the stored token. A 401 reply
 * queues the same request on RefreshToken and starts a token refresh, while a 400 or 500 reply
 * closes the shared progress dialog and shows an error toast.
 */
package com.sy.forsa.repositories;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.sy.forsa.R;
import com.sy.forsa.api.ApiClient;
import com.sy.forsa.api.ApiInterface;
import com.sy.forsa.api.CallbackWithRetry;
import com.sy.forsa.api.RefreshToken;
import com.sy.forsa.models.Language;
import com.sy.forsa.models.LanguagesObject;
import com.sy.forsa.models.RatingCv;
import com.sy.forsa.models.Skill;
import com.sy.forsa.models.SkillsObject;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.ProgressDialog;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class EmployeeSkillsLangRepository {
    private EmployeeSkillsLangRepository(Application application) {
        this.application = application;
    }

    /**
     * Builds a new repository on every call, so two callers never share the LiveData fields below.
     */
    public static EmployeeSkillsLangRepository getInstance(Application application) {
        return new EmployeeSkillsLangRepository(application);
    }
    private Application application;
    /**
     * Each of these four fields is replaced by its public method and read by the callback only
     * when the reply arrives. If the same method is called again before the earlier reply comes
     * in, that earlier reply is posted into the newer LiveData.
     */
    MutableLiveData<List<Skill>> skillLiveData;
    MutableLiveData<List<Language>> langLiveData;
    MutableLiveData<RatingCv> editSkillLiveData;
    MutableLiveData<RatingCv> editLangLiveData;

    /**
     * Returns before any network work finishes; the list arrives later through postValue, and
     * nothing is posted for a reply other than 200.
     */
    public LiveData<List<Skill>> getSkillsList(Context context){
        skillLiveData = new MutableLiveData<>();
        getSkillsListApi(context);
        return skillLiveData;
    }
    
    public LiveData<List<Language>> getLangList(Context context){
        langLiveData = new MutableLiveData<>();
        getLangListApi(context);
        return langLiveData;
    }
    
    /**
     * Sends the whole list wrapped in a SkillsObject; the returned LiveData receives the RatingCv
     * the server answers with.
     */
    public LiveData<RatingCv> editSkills(Context context , List<Skill> skills){
        editSkillLiveData = new MutableLiveData<>();
        editSkillsApi(context , skills);
        return editSkillLiveData;
    }
    
    public LiveData<RatingCv> editLang(Context context , List<Language> languages){
        editLangLiveData = new MutableLiveData<>();
        editLangApi(context , languages);
        return editLangLiveData;
    }

    /**
     * Each call builds a new Call and reads the token afresh from CustomerUtils, so a request
     * repeated after a refresh sends whatever token is stored at that moment.
     */
    final void getSkillsListApi(Context context) {
        Call<List<Skill>> call = ApiClient.getClient().create(ApiInterface.class).getSkills(CustomerUtils.getInstance(context).getString("token"));
        // CallbackWithRetry is given the call, the context and 3, and transport failures reach
        // onFailure below.
        call.enqueue(new CallbackWithRetry<List<Skill>>(call, context, 3) {
                         @Override
                         public void onResponse(Call<List<Skill>> call, Response<List<Skill>> response) {
                             Log.d("TSTS", "code: skill" + response.code());

                             // Only 200, 401, 400 and 500 are handled. Any other code, such as
                             // 404, posts nothing, shows no toast and leaves the progress dialog
                             // untouched.
                             switch (response.code()) {
                                 case 200:
                                     // A 200 with a null body posts nothing, so observers keep
                                     // their previous value or get none.
                                     if (response.body() != null) {
                                         skillLiveData.postValue(response.body());
                                     }
                                     break;
                                 case 401:
                                     // refresh the token, then repeat the request
                                     ProgressDialog.getInstance().cancel();
                                     // The listener re-runs this method with the same context, so
                                     // the repeated request also posts into skillLiveData. It is
                                     // added before refreshing starts, so it is already registered
                                     // when RefreshToken reports back.
                                     RefreshToken.getInstance().addListener(() -> getSkillsListApi(context));
                                     RefreshToken.getInstance().refreshing(context);
                                     break;
                                 case 400:
                                 // 400 and 500 share one branch: the dialog is closed and a short
                                 // toast with the generic API error text is shown, with nothing
                                 // posted.
                                 case 500:
                                     ProgressDialog.getInstance().cancel();
                                     Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                                     break;
                             }
                         }

                         @Override
                         public void onFailure(Call<List<Skill>> call, Throwable t) {
                             if (t.getMessage() != null) {
                                 Log.d("TSTS", t.getMessage());
                             }
                             // Hands the throwable to the one-argument onFailure inherited from
                             // CallbackWithRetry, which decides what happens next; the message is
                             // logged only when it is non-null.
                             onFailure(t);
                         }
                     }
        );
    }

    /**
     * Same flow as getSkillsListApi, but it posts into langLiveData and its 401 listener re-runs
     * this method.
     */
    private void getLangListApi(Context context) {
        Call<List<Language>> call = ApiClient.getClient().create(ApiInterface.class).getLanguages(CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<List<Language>>(call, context, 3) {
                         @Override
                         public void onResponse(Call<List<Language>> call, Response<List<Language>> response) {
                             Log.d("TSTS", "code: skill" + response.code());

                             switch (response.code()) {
                                 case 200:
                                     if (response.body() != null) {
                                         langLiveData.postValue(response.body());
                                     }
                                     break;
                                 case 401:
                                     // refresh the token, then repeat the request
                                     ProgressDialog.getInstance().cancel();
                                     RefreshToken.getInstance().addListener(() -> getLangListApi(context));
                                     RefreshToken.getInstance().refreshing(context);
                                     break;
                                 case 400:
                                 case 500:
                                     ProgressDialog.getInstance().cancel();
                                     Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                                     break;
                             }
                         }

                         @Override
                         public void onFailure(Call<List<Language>> call, Throwable t) {
                             if (t.getMessage() != null) {
                                 Log.d("TSTS", t.getMessage());
                             }
                             onFailure(t);
                         }
                     }
        );
    }

    /**
     * The 401 listener captures the same skills list reference, so any changes made to that list
     * before the repeat are what get sent, wrapped in a new SkillsObject.
     */
    final void editSkillsApi(Context context , List<Skill> skills) {
        Call<RatingCv> call = ApiClient.getClient().create(ApiInterface.class).editSkills(new SkillsObject(skills) , CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<RatingCv>(call, context, 3) {
                         @Override
                         public void onResponse(Call<RatingCv> call, Response<RatingCv> response) {
                             Log.d("TSTS", "code: skill" + response.code());

                             switch (response.code()) {
                                 case 200:
                                     // Unlike the list fetches, a 200 posts the body even when it
                                     // is null, so observers of editSkills must handle a null
                                     // RatingCv.
                                     editSkillLiveData.postValue(response.body());
                                     break;
                                 case 401:
                                     // refresh the token, then repeat the request
                                     ProgressDialog.getInstance().cancel();
                                     RefreshToken.getInstance().addListener(() -> editSkillsApi(context , skills));
                                     RefreshToken.getInstance().refreshing(context);
                                     break;
                                 case 400:
                                 case 500:
                                     ProgressDialog.getInstance().cancel();
                                     Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                                     break;
                             }
                         }

                         @Override
                         public void onFailure(Call<RatingCv> call, Throwable t) {
                             if (t.getMessage() != null) {
                                 Log.d("TSTS", t.getMessage());
                             }
                             onFailure(t);
                         }
                     }
        );
    }


    /**
     * Mirrors editSkillsApi for languages: it wraps the list in a LanguagesObject, posts into
     * editLangLiveData and repeats with the same list reference after a 401.
     */
    final void editLangApi(Context context , List<Language> languages) {
        Call<RatingCv> call = ApiClient.getClient().create(ApiInterface.class).editLanguages(new LanguagesObject(languages) , CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<RatingCv>(call, context, 3) {
                         @Override
                         public void onResponse(Call<RatingCv> call, Response<RatingCv> response) {
                             Log.d("TSTS", "code: lang" + response.code());

                             switch (response.code()) {
                                 case 200:
                                     // Posts the body without a null check, so a 200 with no body
                                     // delivers null to observers.
                                     editLangLiveData.postValue(response.body());
                                     break;
                                 case 401:
                                     // refresh the token, then repeat the request
                                     ProgressDialog.getInstance().cancel();
                                     RefreshToken.getInstance().addListener(() -> editLangApi(context , languages));
                                     RefreshToken.getInstance().refreshing(context);
                                     break;
                                 case 400:
                                 case 500:
                                     ProgressDialog.getInstance().cancel();
                                     Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                                     break;
                             }
                         }

                         @Override
                         public void onFailure(Call<RatingCv> call, Throwable t) {
                             if (t.getMessage() != null) {
                                 Log.d("TSTS", t.getMessage());
                             }
                             onFailure(t);
                         }
                     }
        );
    }
}
