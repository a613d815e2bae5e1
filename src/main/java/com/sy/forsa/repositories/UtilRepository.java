/*
 * Runs the app's miscellaneous REST calls (update check, shared values, feedback, password reset,
 * push-token upload, last-seen ping, PDF generation and download, CV templates, notifications)
 * through Retrofit and hands results back asynchronously. Each public LiveData method first stores
 * a fresh MutableLiveData in its field, then starts the matching api method, whose callback later
 * posts into whatever that field holds when the response arrives. Calls that send the stored token
 * switch on the status code: 200 reports the result; 400 and 500 cancel the shared ProgressDialog
 * and show a toast; 401 queues a re-run with RefreshToken and starts a token refresh. Network
 * failures are logged and passed to CallbackWithRetry, which each call builds with a count of 3.
 */
package com.sy.forsa.repositories;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.github.ybq.android.spinkit.SpinKitView;
import com.sy.forsa.R;
import com.sy.forsa.api.ApiClient;
import com.sy.forsa.api.ApiInterface;
import com.sy.forsa.api.CallbackWithRetry;
import com.sy.forsa.api.RefreshToken;
import com.sy.forsa.interfaces.OnCvTemplatesGotFromApi;
import com.sy.forsa.models.CV;
import com.sy.forsa.models.CheckUpdate;
import com.sy.forsa.models.CvTemplate;
import com.sy.forsa.models.Notif;
import com.sy.forsa.models.Values;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.ProgressDialog;
import com.sy.forsa.utils.Utils;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class UtilRepository {
    private Application application;
    /**
     * Each of these holders is replaced on every call to its public method, so a second call
     * before the first response arrives means that earlier response is posted to the newer
     * LiveData.
     */
    private MutableLiveData<Values> valuesMutableLiveData;
    private MutableLiveData<CheckUpdate> checkUpdateMutableLiveData;
    /**
     * The fields without a modifier are package-private, unlike their neighbours.
     */
    MutableLiveData<Integer> feedbackLiveData;
    private MutableLiveData<Integer> forgetPassLiveData;
    private MutableLiveData<Integer> lastSeenLiveData;
    private MutableLiveData<List<CvTemplate>> cvTemplateLiveData;
    MutableLiveData<Integer> FCMLiveData;
    MutableLiveData<List<Notif>> notifLiveData;
    MutableLiveData<Integer> notifReadLiveData;
    MutableLiveData<Integer> utilsLiveData;



    /**
     * The constructor only keeps the Application; no LiveData exists until a public method creates
     * it.
     */
    private UtilRepository(Application application){
        this.application = application;
    }

    /**
     * Builds a new repository on every call rather than returning a shared one, so the LiveData
     * fields belong to each caller's own instance.
     */
    public static UtilRepository getInstance(Application application){
        return new UtilRepository(application);
    }

    /**
     * check updates
     * @return LiveData
     */
    public LiveData<CheckUpdate> checkUpdate(Context context, ViewGroup parentView, Button positiveButton, SpinKitView progress){
        // The holder must exist before the request starts, because the callback posts into this
        // field and would otherwise find it unset.
        checkUpdateMutableLiveData = new MutableLiveData<>();
        checkUpdateApi(context, parentView, positiveButton, progress);
        return checkUpdateMutableLiveData;
    }

    /**
     * Returns an empty LiveData at once; observers get a Values object only if the response
     * succeeds with a non-null body.
     */
    public LiveData<Values> getValues(Context context){
        valuesMutableLiveData = new MutableLiveData<>();
        getValuesApi(context);
        return valuesMutableLiveData;
    }

    /**
     * Observers receive the status code 200 on success and nothing for any other outcome.
     */
    public LiveData<Integer> sendFeedback(Context context, String title, String message, double rate){
        feedbackLiveData = new MutableLiveData<>();
        sendFeedbackApi(context, title, message, rate);
        return feedbackLiveData;
    }

    /**
     * Unlike the other Integer results, this one carries whatever status code the server returned,
     * errors included.
     */
    public LiveData<Integer> forgetPassword(Context context, String email){
        forgetPassLiveData = new MutableLiveData<>();
        forgetPasswordApi(context, email);
        return forgetPassLiveData;
    }

    /**
     * The same field is also created lazily inside updateFCMTokenApi, because that method is
     * public and can run without this wrapper.
     */
    public LiveData<Integer> updateFCMToken(Context context, String fcm_token){
        FCMLiveData = new MutableLiveData<>();
        updateFCMTokenApi(context, fcm_token);
        return FCMLiveData;
    }

    /**
     * Emits the notification list only on a 200 with a non-null body.
     */
    public LiveData<List<Notif>> getNotificationIndex(Context context){
        notifLiveData = new MutableLiveData<>();
        getNotificationIndexApi(context);
        return notifLiveData;
    }

    public LiveData<Integer> readNotification(Context context, String id){
        notifReadLiveData = new MutableLiveData<>();
        readNotificationApi(context, id);
        return notifReadLiveData;
    }

    /**
     * Emits 200 once the server accepts the request; other statuses emit nothing.
     */
    public LiveData<Integer> utils(Context context){
        utilsLiveData = new MutableLiveData<>();
        utilsApi(context);
        return utilsLiveData;
    }



    //api calls
    private void checkUpdateApi(Context context, ViewGroup parentView, Button positiveButton, SpinKitView progress){
        // A service proxy is built from the shared client on every call; no token is sent, so this
        // request has no 401 branch.
        Call<CheckUpdate> call = ApiClient.getClient().create(ApiInterface.class)
                .checkUpdates();
        // This is the only request that hands the dialog's parent view, positive button and
        // spinner to CallbackWithRetry; every other call passes only the call, the context and 3.
        call.enqueue(new CallbackWithRetry<CheckUpdate>(call, context, 3, parentView, positiveButton, progress) {
            @Override
            public void onResponse(Call<CheckUpdate> call, Response<CheckUpdate> response) {
                // A non-2xx response cancels the progress dialog and returns without posting, so
                // observers see no value at all.
                if(!response.isSuccessful()){
                    ProgressDialog.getInstance().cancel();
                    Log.d("TSTS", "not successful response");
                    return;
                }
                // A successful response with an empty body is also skipped silently.
                if (response.body() != null){
                    checkUpdateMutableLiveData.postValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<CheckUpdate> call, Throwable t) {
                if(t.getMessage() != null) {
                    Log.d("TSTS", "error: " + t.getMessage());
                }
                // Failures are logged only when a message exists, then left to CallbackWithRetry,
                // which holds the original call and the count of 3.
                super.onFailure(t);
            }
        });
    }

    /**
     * Public, so it can be invoked directly or from a RefreshToken listener; it sends the
     * registration id together with the token saved under the key "token".
     */
    public void updateFCMTokenApi(Context context, String registrationId){
        Call<Void> call = ApiClient.getClient().create(ApiInterface.class)
                .updateFCM(registrationId,
                        CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<Void>(call, context, 3) {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Only 200, 400, 401 and 500 are handled; any other status matches no case and
                // nothing happens.
                switch (response.code()) {
                    case 200:
                        // Covers the direct-call path where updateFCMToken never created the
                        // holder, so the post cannot hit a null field.
                        if(FCMLiveData == null){
                            FCMLiveData = new MutableLiveData<>();
                        }
                        FCMLiveData.postValue(response.code());
                        break;
                    case 400:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 401:
                        ProgressDialog.getInstance().cancel();
                        // The listener is registered before the refresh starts so that it is in
                        // place when the refresh finishes; it re-runs this whole method, which
                        // rebuilds the call and reads the token from CustomerUtils again instead
                        // of reusing the old one.
                        RefreshToken.getInstance().addListener(() -> updateFCMTokenApi(context, registrationId));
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
                if(t.getMessage() != null) {
                    Log.d("TSTS", "error: " + t.getMessage());
                }
                super.onFailure(t);
            }
        });
    }

    /**
     * Fire-and-forget ping with no LiveData: success is only logged, and callers learn nothing of
     * the outcome.
     */
    public void checkLastSeenApi(Context context){
        Call<Void> call = ApiClient.getClient().create(ApiInterface.class)
                .checkLastSeen(CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<Void>(call, context, 3) {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                switch (response.code()) {
                    case 200:
                        Log.d("TSTS", "last seen done");
                        break;
                    case 400:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 401:
                        ProgressDialog.getInstance().cancel();
                        // A 401 re-runs the ping after the token refresh, using the same
                        // listener-then-refresh order as the other token calls.
                        RefreshToken.getInstance().addListener(() -> checkLastSeenApi(context));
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
                if(t.getMessage() != null) {
                    Log.d("TSTS", "error: " + t.getMessage());
                }
                super.onFailure(t);
            }
        });
    }

    /**
     * Sends no token, so like the update check it tests only isSuccessful instead of switching on
     * codes.
     */
    private void getValuesApi(Context context){
        Call<Values> call = ApiClient.getClient().create(ApiInterface.class)
                .getValues();
        call.enqueue(new CallbackWithRetry<Values>(call, context, 3) {
            @Override
            public void onResponse(Call<Values> call, Response<Values> response) {
                if(!response.isSuccessful()){
                    ProgressDialog.getInstance().cancel();
                    Log.d("TSTS", "not successful response");
                    return;
                }
                if (response.body() != null){
                    // Posts from the callback thread with postValue, so observers receive the
                    // value on the main thread.
                    valuesMutableLiveData.postValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<Values> call, Throwable t) {
                if(t.getMessage() != null) {
                    Log.d("TSTS", "error: " + t.getMessage());
                }
                super.onFailure(t);
            }
        });
    }

    /**
     * Package-private and final; reached through sendFeedback, which must have created
     * feedbackLiveData first because the 200 branch posts into it without a null check.
     */
    final void sendFeedbackApi(Context context, String title, String message, double rate){
        Call<Void> call = ApiClient.getClient().create(ApiInterface.class)
                .sendFeedback(title, message, rate, CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<Void>(call, context, 3) {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                switch (response.code()) {
                    case 200:
                        feedbackLiveData.postValue(response.code());
                        break;
                    case 400:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 401:
                        ProgressDialog.getInstance().cancel();
                        // The retry lambda captures title, message and rate, so the same feedback
                        // is resent after the token is refreshed.
                        RefreshToken.getInstance().addListener(() -> sendFeedbackApi(context, title, message, rate));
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
                if(t.getMessage() != null) {
                    Log.d("TSTS", "error: " + t.getMessage());
                }
                super.onFailure(t);
            }
        });
    }

    /**
     * Sends only the email with no token, so there is no refresh path; every response code is
     * forwarded to the observer unchanged.
     */
    private void forgetPasswordApi(Context context, String email){
        Call<Void> call = ApiClient.getClient().create(ApiInterface.class)
                .forgetPassword(email);
        call.enqueue(new CallbackWithRetry<Void>(call, context, 3) {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Any code, such as 200 or 404, reaches the observer, which must decide what
                // counts as success.
                forgetPassLiveData.postValue(response.code());
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if(t.getMessage() != null) {
                    Log.d("TSTS", "error: " + t.getMessage());
                }
                super.onFailure(t);
            }
        });
    }

    /**
     * Starts the two-step PDF flow: this request asks the server to build the CV document, and the
     * 200 branch passes the returned URL to downloadPDF with oldCV false.
     */
    public void generatePDFApi(Context context, int type, String cvId, int cvTemplateId){
        // This dialog is cancelled in every handled branch below. A status outside
        // 200/400/401/500 leaves it showing.
        ProgressDialog.getInstance().show(context);
        // The token comes first here, followed by the CV id, an empty string and the template id.
        Call<CV> call = ApiClient.getClient().create(ApiInterface.class)
                .generatePDF(CustomerUtils.getInstance(context)
                        .getString("token"), cvId, "", cvTemplateId);
        call.enqueue(new CallbackWithRetry<CV>(call, context, 3) {
            @Override
            public void onResponse(Call<CV> call, Response<CV> response) {
                Log.d("TSTS", "" + response.code());
                switch (response.code()) {
                    case 200:
                        ProgressDialog.getInstance().cancel();
                        if (response.body() != null) {
                            // A null body skips the download even though the dialog has already
                            // been cancelled.
                            downloadPDF(context, response.body().getUrl(), type, false);
                        }
                        break;
                    case 400:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 401:
                        ProgressDialog.getInstance().cancel();
                        // On 401 the whole method re-runs after the refresh, which shows the
                        // progress dialog again before the new request.
                        RefreshToken.getInstance().addListener(() -> generatePDFApi(context, type, cvId, cvTemplateId));
                        RefreshToken.getInstance().refreshing(context);
                        break;
                    case 500:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(Call<CV> call, Throwable t) {
                if(t.getMessage() != null) {
                    Log.d("TSTS", "Failed generate api: " + t.getMessage());
                }
                super.onFailure(t);
            }
        });
    }


    /**
     * Fetches the file at the given URL as a raw body and hands it to a DownloadPDf task inside
     * Utils; type is passed straight through to Utils.
     */
    public void downloadPDF(Context context, String url, int type, boolean oldCV){
        Call<ResponseBody> call = ApiClient.getClient().create(ApiInterface.class)
                .downloadPDF(url);
        call.enqueue(new CallbackWithRetry<ResponseBody>(call, context, 3) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // On failure only a log line is written; no dialog or toast is touched here.
                if (response.isSuccessful()){
                    if(oldCV){
                        // The extension is everything after the last dot: for "files/cv.docx"
                        // lastIndexOf returns 8, so substring(9) gives "docx". With no dot,
                        // lastIndexOf returns -1, the start becomes 0 and the whole URL is used.
                        String extension = url.substring(url.lastIndexOf(".") +1);
                        Log.d("TSTS", extension);
                        // DownloadPDf is created through a Utils instance with the qualified new
                        // syntax; this branch uses the four-argument getInstance that also takes
                        // oldCV and the extension.
                        Utils.getInstance(context, type, oldCV, extension).new DownloadPDf().execute(response.body());

                    }
                    else {
                        // The two-argument getInstance is used for freshly generated PDFs, which
                        // carry no extension.
                        Utils.getInstance(context, type).new DownloadPDf().execute(response.body());
                    }
                }
                else {
                    Log.d("TSTS", "server contact failed");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if(t.getMessage() != null) {
                    Log.d("TSTS", "Failed download PDF: " + t.getMessage());
                }
                super.onFailure(t);
            }
        });
    }

    /**
     * Package-private and final; sends the stored token plus the fixed value String.valueOf(22),
     * and is reached through utils(), which creates utilsLiveData before this runs.
     */
    final void utilsApi(Context context){
        Call<Void> call = ApiClient.getClient().create(ApiInterface.class)
                .Utils(CustomerUtils.getInstance(context).getString("token"),
                        String.valueOf(22));
        call.enqueue(new CallbackWithRetry<Void>(call, context, 3) {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                switch (response.code()) {
                    case 200:
                        ProgressDialog.getInstance().cancel();
                        // a Void body is always null, so only the status code is reported
                        utilsLiveData.postValue(response.code());
                        break;
                    case 400:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 401:
                        ProgressDialog.getInstance().cancel();
                        // After a 401 the same request is repeated once RefreshToken reports back,
                        // through a listener added before the refresh starts.
                        RefreshToken.getInstance().addListener(() -> utilsApi(context));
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
                if(t.getMessage() != null) {
                    Log.d("TSTS", "Failed download PDF: " + t.getMessage());
                }
                super.onFailure(t);
            }
        });
    }

    /**
     * Delivers the templates through the OnCvTemplatesGotFromApi callback instead of LiveData, so
     * the caller must pass a listener that outlives the request.
     */
    public void getCvTemplateApi(Context context, OnCvTemplatesGotFromApi onCvTemplatesGotFromApi){
        Call<List<CvTemplate>> call = ApiClient.getClient().create(ApiInterface.class)
                .getCvTemplates(CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<List<CvTemplate>>(call, context, 3) {
            @Override
            public void onResponse(Call<List<CvTemplate>> call, Response<List<CvTemplate>> response) {
                switch (response.code()) {
                    case 200:
                        ProgressDialog.getInstance().cancel();
                        // With a null body the listener is never invoked, though the dialog is
                        // still cancelled.
                        if (response.body() != null) {
                            onCvTemplatesGotFromApi.cvTemplatesGotFromApi(response.body());
                        }
                        break;
                    case 400:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 401:
                        ProgressDialog.getInstance().cancel();
                        // The retry keeps the same listener, so the original caller still receives
                        // the templates after a token refresh.
                        RefreshToken.getInstance().addListener(() -> getCvTemplateApi(context, onCvTemplatesGotFromApi));
                        RefreshToken.getInstance().refreshing(context);
                        break;
                    case 500:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
            @Override
            public void onFailure(Call<List<CvTemplate>> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.d("TSTS", "Failed download PDF: " + t.getMessage());
                }
                super.onFailure(t);
            }
        });
    }

    /**
     * Package-private and final; reached through getNotificationIndex, which sets up notifLiveData
     * first.
     */
    final void getNotificationIndexApi(Context context){
        Call<List<Notif>> call = ApiClient.getClient().create(ApiInterface.class)
                .getIndexNotification(CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<List<Notif>>(call, context, 3) {
            @Override
            public void onResponse(Call<List<Notif>> call, Response<List<Notif>> response) {
                switch (response.code()) {
                    case 200:
                        ProgressDialog.getInstance().cancel();
                        if (response.body() != null){
                            // Only a non-null list is posted; an empty list from the server is
                            // still posted and reaches observers.
                            notifLiveData.postValue(response.body());
                        }
                        break;
                    case 400:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 401:
                        ProgressDialog.getInstance().cancel();
                        RefreshToken.getInstance().addListener(() -> getNotificationIndexApi(context));
                        RefreshToken.getInstance().refreshing(context);
                        break;
                    case 500:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(Call<List<Notif>> call, Throwable t) {
                if(t.getMessage() != null) {
                    Log.d("TSTS", "error: " + t.getMessage());
                }
                super.onFailure(t);
            }
        });
    }

    /**
     * Package-private and final; sends the notification id and the token, and relies on
     * readNotification having created notifReadLiveData.
     */
    final void readNotificationApi(Context context, String id){
        Call<Void> call = ApiClient.getClient()
                .create(ApiInterface.class)
                .readNotification(id,
                        CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<Void>(call, context, 3) {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                switch (response.code()) {
                    // Unlike the index call, the 200 branch here does not cancel the
                    // ProgressDialog; it only posts the status code.
                    case 200:
                        notifReadLiveData.postValue(response.code());
                        break;
                    case 400:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 401:
                        ProgressDialog.getInstance().cancel();
                        // The captured id lets the same notification be marked again after the
                        // refresh.
                        RefreshToken.getInstance().addListener(() -> readNotificationApi(context, id));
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
                if(t.getMessage() != null) {
                    Log.d("TSTS", "error: " + t.getMessage());
                }
                super.onFailure(t);
            }
        });
    }

}
