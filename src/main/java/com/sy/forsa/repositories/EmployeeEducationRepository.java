/*
 * Wraps the API calls for education entries (list, fetch one, create, edit, upload a certificate
 * image, delete) and hands results back through LiveData. Each public method puts a new
 * MutableLiveData in a field, calls a matching *Api method that enqueues a Retrofit call with the
 * stored token, and returns that LiveData at once. Each request has its own nested callback, which
 * reads the same field when the response comes and posts into it on 200. On 401 the callback
 * registers a RefreshToken listener that re-runs its *Api method with the values it kept, then
 * starts the refresh. Other error codes cancel ProgressDialog and show a toast.
 */
package com.sy.forsa.repositories;

import static java.net.HttpURLConnection.HTTP_BAD_REQUEST;
import static java.net.HttpURLConnection.HTTP_INTERNAL_ERROR;
import static java.net.HttpURLConnection.HTTP_OK;
import static java.net.HttpURLConnection.HTTP_UNAUTHORIZED;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.sy.forsa.R;
import com.sy.forsa.api.ApiClient;
import com.sy.forsa.api.ApiInterface;
import com.sy.forsa.api.CallbackWithRetry;
import com.sy.forsa.api.RefreshToken;
import com.sy.forsa.models.Education;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.ProgressDialog;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class EmployeeEducationRepository {
    private Application application;
    MutableLiveData<List<Education>> eduListLiveData;
    /**
     * Each field is replaced by its public method on every call and read by the matching callback
     * only when the response arrives. A second call of the same kind before the first answer sends
     * the earlier response to the newer LiveData.
     */
    MutableLiveData<Education> eduEditLiveData, eduCreateLiveData, eduEditPostLiveData, eduDeleteLiveData;
    /**
     * Holds an HTTP status code rather than an Education, because the image upload call has a Void
     * body.
     */
    MutableLiveData<Integer> eduEditEduImageLiveData  ;


    private EmployeeEducationRepository(Application application) {
        this.application = application;

    }

    /**
     * Returns a new repository on every call; no instance is shared between callers.
     */
    public static EmployeeEducationRepository getInstance(Application application) {
        return new EmployeeEducationRepository(application);
    }


    /**
     * The returned LiveData is empty at first and gets a value only if a 200 response carries a
     * body.
     */
    public LiveData<List<Education>> getEduList(Context context) {
        eduListLiveData = new MutableLiveData<>();
        getEduListApi(context);
        return eduListLiveData;
    }


    /**
     * workExpId is passed as the first argument of ApiInterface.getEduEdit. It is also kept by the
     * callback so a retry after a 401 sends the same value.
     */
    public LiveData<Education> getEduEdit(Context context, String workExpId) {
        eduEditLiveData = new MutableLiveData<>();
        getEduEditApi(context, workExpId);
        return eduEditLiveData;
    }

    /**
     * All values are strings taken as given. Nothing is parsed or checked here; they go to the API
     * and are copied into the callback for a possible retry.
     */
    public LiveData<Education> createEdu(Context context, String certificateType, String name, String university, String year, String month, String day, String yearFrom, String monthFrom, String dayFrom, String grade,String country) {
        eduCreateLiveData = new MutableLiveData<>();
        createEduApi(context, certificateType, name, university, year, month, day, yearFrom, monthFrom, dayFrom, grade,country);
        return eduCreateLiveData;
    }

    /**
     * Same flow as createEdu, with eduId sent first to select the entry being changed.
     */
    public LiveData<Education> editEdu(Context context, String eduId, String certificateType, String name, String university, String year, String month, String day, String yearFrom, String monthFrom, String dayFrom, String grade,String country) {
        eduEditPostLiveData = new MutableLiveData<>();
        editEduApi(context, eduId, certificateType, name, university, year, month, day, yearFrom, monthFrom, dayFrom, grade,country);
        return eduEditPostLiveData;
    }

    /**
     * A null uri is accepted and leads to a request whose file part is null.
     */
    public LiveData<Integer> editEduImage(Context context,  String eduId, Uri uri) {
        eduEditEduImageLiveData = new MutableLiveData<>();
        editEduImageApi(context,  eduId, uri);
        return eduEditEduImageLiveData;
    }

    public LiveData<Education> deleteEdu(Context context, String eduId) {
        eduDeleteLiveData = new MutableLiveData<>();
        deleteEduApi(context, eduId);
        return eduDeleteLiveData;
    }

    /**
     * Each *Api method builds a fresh ApiInterface, reads the token from CustomerUtils at call
     * time and enqueues. None of them resets a LiveData field, so a re-run after a token refresh
     * delivers to the LiveData the caller already observes.
     */
    final void getEduListApi(Context context) {
        ApiInterface ai = ApiClient.getClient().create(ApiInterface.class);

        Call<List<Education>> call = ai.getEduList(CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new EduListCallback(this, call, context, 3, context));


    }

    final void getEduEditApi(Context context, String workExpId) {
        ApiInterface ai = ApiClient.getClient().create(ApiInterface.class);

        Call<Education> call = ai.getEduEdit(workExpId, CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new EduEditCallback(this, call, context, 3, context, workExpId));


    }

    final void createEduApi(Context context, String certificateType, String name, String university, String year, String month, String day, String yearFrom, String monthFrom, String dayFrom, String grade,String country) {
        ApiInterface ai = ApiClient.getClient().create(ApiInterface.class);

        Call<Education> call = ai.createEdu(certificateType, name, name, university, year, month, day, yearFrom, monthFrom, dayFrom, grade,country, CustomerUtils.getInstance(context).getString("token"));
        // The callback keeps every argument so that the 401 branch can rebuild the same request.
        call.enqueue(new CreateEduCallback(this, call, context, 3, context, certificateType, name, university, year, month, day, yearFrom, monthFrom, dayFrom, grade, country));
    }

    final void editEduApi(Context context, String eduId, String certificateType, String name, String university, String year, String month, String day, String yearFrom, String monthFrom, String dayFrom, String grade,String country) {
        ApiInterface ai = ApiClient.getClient().create(ApiInterface.class);

        Call<Education> call = ai.editEdu(eduId, certificateType, name, name, university, year, month, day, yearFrom, monthFrom, dayFrom, grade,country, CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new EditEduCallback(this, call, context, 3, context, eduId, certificateType, name, university, year, month, day, yearFrom, monthFrom, dayFrom, grade, country));
    }

    final void editEduImageApi(Context context,  String eduId, Uri uri) {
        ApiInterface ai = ApiClient.getClient().create(ApiInterface.class);
        // Stays null when no uri is given, and editCertificateImage then receives a null part.
        MultipartBody.Part part = null;

        if (uri != null) {
            // The content uri is turned into a file path through ApiClient.getRealPathFromUri
            // before compression.
            File image = new File(ApiClient.getRealPathFromUri(application, uri));
            // Starts as the original file, so if compression throws, the uncompressed file is
            // uploaded instead.
            File actualImage = image;
            try {
                actualImage = new Compressor(application).compressToFile(actualImage);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The media type comes from the content resolver's type for the uri, while the bytes
            // come from the compressed file.
            RequestBody requestBody = RequestBody.create(MediaType.parse(application.getContentResolver().getType(uri)), actualImage);
            // The form-data file name is only the original file's extension. For photo.jpg,
            // lastIndexOf(".") is 5 and substring(6) gives "jpg". For a name with no dot,
            // lastIndexOf gives -1, so substring(0) returns the whole name.
            part = MultipartBody.Part.createFormData("", image.getName().substring(image.getName().lastIndexOf(".") + 1), requestBody);

        }

        Call<Void> call = ai.editCertificateImage(eduId, part, CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new EditEduImageCallback(this, call, context, 3, context, eduId, uri));
    }

    final void deleteEduApi(Context context, String eduId) {
        ApiInterface ai = ApiClient.getClient().create(ApiInterface.class);

        Call<Education> call = ai.deleteEdu(eduId, CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new DeleteEduCallback(this, call, context, 3, context, eduId));
    }

    /**
     * Keeps the repository so it can post into its current eduListLiveData and re-run
     * getEduListApi. Codes other than 200, 400, 401 and 500 match no case and are ignored.
     */
    static class EduListCallback extends CallbackWithRetry<List<Education>> {
        EduListCallback(EmployeeEducationRepository repository, Call call, Context context, int maxRetry, Context context1) {
            super(call, context, maxRetry);
            this.repository = repository;
            this.context = context1;
        }

        final EmployeeEducationRepository repository;
        final Context context;

        @Override
        public void onResponse(Call<List<Education>> call, Response<List<Education>> response) {
            Log.d("TSTS", "code: edu" + response.code());
            switch (response.code()) {
                case HTTP_OK:
                    if (response.body() != null) {
                        // A 200 with a null body posts nothing, and the LiveData stays without a
                        // value.
                        repository.eduListLiveData.postValue(response.body());
                    }
                    break;
                case HTTP_BAD_REQUEST:
                    ProgressDialog.getInstance().cancel();
                    Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                    break;
                case HTTP_UNAUTHORIZED:
                    ProgressDialog.getInstance().cancel();
                    // The listener is added before the refresh is started, and it calls
                    // getEduListApi again so the new request reads the refreshed token.
                    RefreshToken.getInstance().addListener(() -> repository.getEduListApi(context));
                    RefreshToken.getInstance().refreshing(context);
                    break;
                case HTTP_INTERNAL_ERROR:
                    ProgressDialog.getInstance().cancel();
                    Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
            }
        }


        @Override
        public void onFailure(Call<List<Education>> call, Throwable throwable) {
            if (throwable.getMessage() != null) {
                Log.d("TSTS", throwable.getMessage());
            }
            // Logs the message if there is one, then passes the failure to the CallbackWithRetry
            // base, which this request set up with a maxRetry of 3.
            super.onFailure(throwable);
        }
    }

    /**
     * Keeps workExpId so the 401 branch can request the same entry again. Unlisted status codes
     * are ignored.
     */
    static class EduEditCallback extends CallbackWithRetry<Education> {
        EduEditCallback(EmployeeEducationRepository repository, Call call, Context context, int maxRetry, Context context1, String workExpId) {
            super(call, context, maxRetry);
            this.repository = repository;
            this.context = context1;
            this.workExpId = workExpId;
        }

        final EmployeeEducationRepository repository;
        final Context context;
        final String workExpId;

        @Override
        public void onResponse(Call<Education> call, Response<Education> response) {
            Log.d("TSTS", "code: edu" + response.code());


            switch (response.code()) {
                case HTTP_OK:
                    if (response.body() != null) {
                        // Only a non-null body is posted. Error branches post nothing, so
                        // observers of eduEditLiveData see no value after a failure.
                        repository.eduEditLiveData.postValue(response.body());
                    }
                    break;
                case HTTP_BAD_REQUEST:
                    ProgressDialog.getInstance().cancel();
                    Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                    break;
                case HTTP_UNAUTHORIZED:
                    ProgressDialog.getInstance().cancel();
                    // Re-runs getEduEditApi with the kept workExpId once RefreshToken calls its
                    // listeners.
                    RefreshToken.getInstance().addListener(() -> repository.getEduEditApi(context, workExpId));
                    RefreshToken.getInstance().refreshing(context);
                    break;
                case HTTP_INTERNAL_ERROR:
                    ProgressDialog.getInstance().cancel();
                    Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
            }
        }


        @Override
        public void onFailure(Call<Education> call, Throwable throwable) {
            if (throwable.getMessage() != null) {
                Log.d("TSTS", throwable.getMessage());
            }
            super.onFailure(throwable);
        }
    }

    /**
     * Stores every field of the create request so the 401 branch can call createEduApi again with
     * the same values. Unlisted status codes are ignored.
     */
    static class CreateEduCallback extends CallbackWithRetry<Education> {
        CreateEduCallback(EmployeeEducationRepository repository, Call call, Context context, int maxRetry, Context context1, String certificateType, String name, String university, String year, String month, String day, String yearFrom, String monthFrom, String dayFrom, String grade, String country) {
            super(call, context, maxRetry);
            this.repository = repository;
            this.context = context1;
            this.certificateType = certificateType;
            this.name = name;
            this.university = university;
            this.year = year;
            this.month = month;
            this.day = day;
            this.yearFrom = yearFrom;
            this.monthFrom = monthFrom;
            this.dayFrom = dayFrom;
            this.grade = grade;
            this.country = country;
        }

        final EmployeeEducationRepository repository;
        final Context context;
        final String certificateType;
        final String name;
        final String university;
        final String year;
        final String month;
        final String day;
        final String yearFrom;
        final String monthFrom;
        final String dayFrom;
        final String grade;
        final String country;

        @Override
        public void onResponse(Call<Education> call, Response<Education> response) {
            Log.d("TSTS", "code: create edu " + response.code());
            switch (response.code()) {
                case HTTP_OK:
                    // Unlike the list and fetch callbacks, the body is posted without a null
                    // check, so observers may receive null on a 200.
                    repository.eduCreateLiveData.postValue(response.body());
                    break;
                case HTTP_BAD_REQUEST:
                    ProgressDialog.getInstance().cancel();
                    Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                    break;
                case HTTP_UNAUTHORIZED:
                    ProgressDialog.getInstance().cancel();
                    // After the refresh this sends a new create request with the same values.
                    RefreshToken.getInstance().addListener(() -> repository.createEduApi(context, certificateType, name, university, year, month, day, yearFrom, monthFrom, dayFrom, grade, country));
                    RefreshToken.getInstance().refreshing(context);
                    break;
                case HTTP_INTERNAL_ERROR:
                    ProgressDialog.getInstance().cancel();
                    Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
            }
        }


        @Override
        public void onFailure(Call<Education> call, Throwable throwable) {
            if (throwable.getMessage() != null) {
                Log.d("TSTS", throwable.getMessage());
            }
            super.onFailure(throwable);
        }
    }

    /**
     * Stores eduId and every edited field so a retry after a token refresh sends the same edit.
     */
    static class EditEduCallback extends CallbackWithRetry<Education> {
        EditEduCallback(EmployeeEducationRepository repository, Call call, Context context, int maxRetry, Context context1, String eduId, String certificateType, String name, String university, String year, String month, String day, String yearFrom, String monthFrom, String dayFrom, String grade, String country) {
            super(call, context, maxRetry);
            this.repository = repository;
            this.context = context1;
            this.eduId = eduId;
            this.certificateType = certificateType;
            this.name = name;
            this.university = university;
            this.year = year;
            this.month = month;
            this.day = day;
            this.yearFrom = yearFrom;
            this.monthFrom = monthFrom;
            this.dayFrom = dayFrom;
            this.grade = grade;
            this.country = country;
        }

        final EmployeeEducationRepository repository;
        final Context context;
        final String eduId;
        final String certificateType;
        final String name;
        final String university;
        final String year;
        final String month;
        final String day;
        final String yearFrom;
        final String monthFrom;
        final String dayFrom;
        final String grade;
        final String country;

        @Override
        public void onResponse(Call<Education> call, Response<Education> response) {
            Log.d("TSTS", "code: edit post edu " + response.code());
            // Codes other than 200, 400 and 401 are handled like 500: the dialog is cancelled and an
            // error toast is shown.
            switch (response.code()) {
                case HTTP_OK:
                    // Posts the body even when it is null.
                    repository.eduEditPostLiveData.postValue(response.body());
                    break;
                case HTTP_BAD_REQUEST:
                    ProgressDialog.getInstance().cancel();
                    Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                    break;
                case HTTP_UNAUTHORIZED:
                    ProgressDialog.getInstance().cancel();
                    // Calls editEduApi, not editEdu, so the result goes to the eduEditPostLiveData
                    // already returned to the caller.
                    RefreshToken.getInstance().addListener(() -> repository.editEduApi(context, eduId, certificateType, name, university, year, month, day, yearFrom, monthFrom, dayFrom, grade, country));
                    RefreshToken.getInstance().refreshing(context);
                    break;
                case HTTP_INTERNAL_ERROR:
                default:
                    ProgressDialog.getInstance().cancel();
                    Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
            }

        }


        @Override
        public void onFailure(Call<Education> call, Throwable throwable) {
            if (throwable.getMessage() != null) {
                Log.d("TSTS", throwable.getMessage());
            }
            super.onFailure(throwable);
        }
    }

    /**
     * Keeps the uri rather than the built part. A retry therefore resolves, compresses and
     * rebuilds the upload from the uri again.
     */
    static class EditEduImageCallback extends CallbackWithRetry<Void> {
        EditEduImageCallback(EmployeeEducationRepository repository, Call call, Context context, int maxRetry, Context context1, String eduId, Uri uri) {
            super(call, context, maxRetry);
            this.repository = repository;
            this.context = context1;
            this.eduId = eduId;
            this.image = uri;
        }

        final EmployeeEducationRepository repository;
        final Context context;
        final String eduId;
        final Uri image;

        @Override
        public void onResponse(Call<Void> call, Response<Void> response) {
            Log.d("TSTS", "code: edit image edu " + response.code());
            switch (response.code()) {
                case HTTP_OK:
                    // Posts the status code itself, which on this branch is always 200, because
                    // the response has no body.
                    repository.eduEditEduImageLiveData.postValue(response.code());
                    break;
                case HTTP_BAD_REQUEST:
                    ProgressDialog.getInstance().cancel();
                    Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();

                    break;
                case HTTP_UNAUTHORIZED:
                    ProgressDialog.getInstance().cancel();
                    // The retry repeats the whole image preparation in editEduImageApi before
                    // sending.
                    RefreshToken.getInstance().addListener(() -> repository.editEduImageApi(context, eduId, image));
                    RefreshToken.getInstance().refreshing(context);
                    break;
                case HTTP_INTERNAL_ERROR:
                    ProgressDialog.getInstance().cancel();
                    Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
            }
        }


        @Override
        public void onFailure(Call<Void> call, Throwable throwable) {
            if (throwable.getMessage() != null) {
                Log.d("TSTS", throwable.getMessage());
            }
            super.onFailure(throwable);
        }
    }

    /**
     * Keeps eduId so the delete can be sent again after a token refresh.
     */
    static class DeleteEduCallback extends CallbackWithRetry<Education> {
        DeleteEduCallback(EmployeeEducationRepository repository, Call call, Context context, int maxRetry, Context context1, String eduId) {
            super(call, context, maxRetry);
            this.repository = repository;
            this.context = context1;
            this.eduId = eduId;
        }

        final EmployeeEducationRepository repository;
        final Context context;
        final String eduId;

        @Override
        public void onResponse(Call<Education> call, Response<Education> response) {
            Log.d("TSTS", "code: delete edu" + response.code());
            // Codes other than 200, 400 and 401 are treated like 500: the dialog is closed and an
            // error is shown.
            switch (response.code()) {
                case HTTP_OK:
                    // Posts the body without a null check; observers can get null on a 200.
                    repository.eduDeleteLiveData.postValue(response.body());
                    break;
                case HTTP_BAD_REQUEST:
                    ProgressDialog.getInstance().cancel();
                    Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                    break;
                case HTTP_UNAUTHORIZED:
                    ProgressDialog.getInstance().cancel();
                    // Re-sends the delete for the same eduId once RefreshToken calls its
                    // listeners.
                    RefreshToken.getInstance().addListener(() -> repository.deleteEduApi(context, eduId));
                    RefreshToken.getInstance().refreshing(context);
                    break;
                case HTTP_INTERNAL_ERROR:
                default:
                    ProgressDialog.getInstance().cancel();
                    Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
            }

        }


        @Override
        public void onFailure(Call<Education> call, Throwable throwable) {
            if (throwable.getMessage() != null) {
                Log.d("TSTS", throwable.getMessage());
            }
            // Logs the message if present, then hands the failure to CallbackWithRetry, which was
            // given this call and a maxRetry of 3.
            super.onFailure(throwable);
        }
    }
}
