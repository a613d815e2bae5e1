package com.sy.forsa.repositories;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.sy.forsa.api.ApiClient;
import com.sy.forsa.api.ApiInterface;
import com.sy.forsa.models.Education;
import com.sy.forsa.utils.CustomerUtils;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * Education entries for the current user. Each operation posts into its own LiveData, so results
 * from different requests do not mix.
 */
public class EmployeeEducationRepository {
    private Application application;
    MutableLiveData<List<Education>> eduListLiveData;
    MutableLiveData<Education> eduEditLiveData, eduCreateLiveData, eduEditPostLiveData, eduDeleteLiveData;
    /**
     * Holds the HTTP status of the image upload, because that response carries no body.
     */
    MutableLiveData<Integer> eduEditEduImageLiveData  ;


    private EmployeeEducationRepository(Application application) {
        this.application = application;

    }

    /**
     * Returns a new instance every time. The LiveData fields belong to that instance only.
     */
    public static EmployeeEducationRepository getInstance(Application application) {
        return new EmployeeEducationRepository(application);
    }


    /**
     * Every public method swaps in a fresh LiveData before starting its request. A second call
     * therefore leaves observers of the first without a result. Values arrive through postValue
     * from the callback.
     */
    public LiveData<List<Education>> getEduList(Context context) {
        eduListLiveData = new MutableLiveData<>();
        getEduListApi(context);
        return eduListLiveData;
    }


    /**
     * workExpId is the id of the education entry to load.
     */
    public LiveData<Education> getEduEdit(Context context, String workExpId) {
        eduEditLiveData = new MutableLiveData<>();
        getEduEditApi(context, workExpId);
        return eduEditLiveData;
    }

    /**
     * Dates and grade are passed through as strings, with no parsing or validation here.
     */
    public LiveData<Education> createEdu(Context context, String certificateType, String name, String university, String year, String month, String day, String yearFrom, String monthFrom, String dayFrom, String grade,String country) {
        eduCreateLiveData = new MutableLiveData<>();
        createEduApi(context, certificateType, name, university, year, month, day, yearFrom, monthFrom, dayFrom, grade,country);
        return eduCreateLiveData;
    }

    public LiveData<Education> editEdu(Context context, String eduId, String certificateType, String name, String university, String year, String month, String day, String yearFrom, String monthFrom, String dayFrom, String grade,String country) {
        eduEditPostLiveData = new MutableLiveData<>();
        editEduApi(context, eduId, certificateType, name, university, year, month, day, yearFrom, monthFrom, dayFrom, grade,country);
        return eduEditPostLiveData;
    }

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
     * The *Api methods are package-private and build a new call on each run, reading the token
     * afresh. This lets the callbacks repeat them unchanged after a token refresh.
     */
    final void getEduListApi(Context context) {
        ApiInterface ai = ApiClient.getClient().create(ApiInterface.class);

        Call<List<Education>> call = ai.getEduList(CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new EmployeeEducationRepository$1(this, call, context, 3, context));


    }

    final void getEduEditApi(Context context, String workExpId) {
        ApiInterface ai = ApiClient.getClient().create(ApiInterface.class);

        Call<Education> call = ai.getEduEdit(workExpId, CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new EmployeeEducationRepository$2(this, call, context, 3, context, workExpId));


    }

    final void createEduApi(Context context, String certificateType, String name, String university, String year, String month, String day, String yearFrom, String monthFrom, String dayFrom, String grade,String country) {
        ApiInterface ai = ApiClient.getClient().create(ApiInterface.class);

        // name is sent in two argument positions of createEdu.
        Call<Education> call = ai.createEdu(certificateType, name, name, university, year, month, day, yearFrom, monthFrom, dayFrom, grade,country, CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new EmployeeEducationRepository$3(this, call, context, 3, context, certificateType, name, university, year, month, day, yearFrom, monthFrom, dayFrom, grade, country));
    }

    final void editEduApi(Context context, String eduId, String certificateType, String name, String university, String year, String month, String day, String yearFrom, String monthFrom, String dayFrom, String grade,String country) {
        ApiInterface ai = ApiClient.getClient().create(ApiInterface.class);

        // As in createEduApi, name fills two argument positions.
        Call<Education> call = ai.editEdu(eduId, certificateType, name, name, university, year, month, day, yearFrom, monthFrom, dayFrom, grade,country, CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new EmployeeEducationRepository$4(this, call, context, 3, context, eduId, certificateType, name, university, year, month, day, yearFrom, monthFrom, dayFrom, grade, country));
    }

    final void editEduImageApi(Context context,  String eduId, Uri uri) {
        ApiInterface ai = ApiClient.getClient().create(ApiInterface.class);
        // part stays null when uri is null, and the request is still sent without a file.
        MultipartBody.Part part = null;

        if (uri != null) {
            File image = new File(ApiClient.getRealPathFromUri(application, uri));
            File actualImage = image;
            try {
                // If compression throws, the exception is only printed and the uncompressed
                // original is uploaded.
                actualImage = new Compressor(application).compressToFile(actualImage);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The media type comes from the content resolver for the original uri, even when the
            // compressed file is sent.
            RequestBody requestBody = RequestBody.create(MediaType.parse(application.getContentResolver().getType(uri)), actualImage);
            // The form field name is empty, and the file name sent is only the extension. For
            // "photo.jpg", lastIndexOf returns 5, so "jpg" is sent. A name with no dot gives -1,
            // and the whole name is sent.
            part = MultipartBody.Part.createFormData("", image.getName().substring(image.getName().lastIndexOf(".") + 1), requestBody);

        }

        Call<Void> call = ai.editCertificateImage(eduId, part, CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new EmployeeEducationRepository$5(this, call, context, 3, context, eduId, uri));
    }

    final void deleteEduApi(Context context, String eduId) {
        ApiInterface ai = ApiClient.getClient().create(ApiInterface.class);

        Call<Education> call = ai.deleteEdu(eduId, CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new EmployeeEducationRepository$6(this, call, context, 3, context, eduId));
    }

}
