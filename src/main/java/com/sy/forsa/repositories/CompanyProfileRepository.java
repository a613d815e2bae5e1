/*
 * Loads and updates a company's profile over Retrofit and hands the results back through LiveData.
 * Each public method puts a fresh MutableLiveData in its field, starts the matching API method and
 * returns that field. The enqueued callback posts to whatever the field holds when the response
 * arrives. Every request reads the auth token from CustomerUtils under "token" at the moment it is
 * built. A 401 registers a RefreshToken listener that reruns the same API method with the same
 * arguments and then starts a refresh. Image uploads are compressed, re-encoded as JPEG and sent
 * as Base64 text.
 */
package com.sy.forsa.repositories;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.sy.forsa.R;
import com.sy.forsa.api.ApiClient;
import com.sy.forsa.api.ApiInterface;
import com.sy.forsa.api.CallbackWithRetry;
import com.sy.forsa.api.RefreshToken;
import com.sy.forsa.models.Company;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.ProgressDialog;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CompanyProfileRepository {

    /**
     * Each of these four fields is replaced on every call of its public method and is written only
     * by the matching callback on status 200.
     */
    MutableLiveData<Company> getCompanyInfoLiveData;
    MutableLiveData<Integer> editCompanyInfoLiveData;
    MutableLiveData<Integer> imageMutableLiveData;
    MutableLiveData<Integer> coverImageMutableLiveData;

    private Application application;

    private CompanyProfileRepository(Application application) {
        this.application = application;
    }

    /**
     * Builds a new repository on every call, so the LiveData fields are never shared between two
     * callers that each call getInstance.
     */
    public static CompanyProfileRepository getInstance(Application application) {

        return new CompanyProfileRepository(application);

    }


    /**
     * The LiveData is returned before any response arrives. It gets a value only on a 200; after a
     * 400, 500 or failure it stays empty, and after a 401 it fills only if the rerun succeeds.
     */
    public LiveData<Company> getEditCompanyInformation(Context context){
        getCompanyInfoLiveData = new MutableLiveData<>();
        getEditCompanyInfoApi(context);
        return getCompanyInfoLiveData;
    }

    /**
     * All nine values go unchanged to ApiInterface.editCompanyInformation; on success the LiveData
     * receives the status code 200, not a body.
     */
    public LiveData<Integer> editCompanyInformation(Context context, String name, String address,
                                                       String yearEstablish, String cityId, List<String> sectorList, String sizeOfCompany,
                                                       String phoneNumber, String officePhoneNumber, String aboutCompany){
        editCompanyInfoLiveData = new MutableLiveData<>();
        editCompanyInfoApi(context, name, address, yearEstablish, cityId, sectorList, sizeOfCompany, phoneNumber,
                officePhoneNumber, aboutCompany);
        return editCompanyInfoLiveData;
    }

    public LiveData<Integer> editProfileImage(Context context,Uri uri){
        imageMutableLiveData = new MutableLiveData<>();
        editImageApi(context,uri);
        return imageMutableLiveData;
    }

    /**
     * Same flow as editProfileImage, but the upload goes to the cover endpoint and the result goes
     * to coverImageMutableLiveData.
     */
    public LiveData<Integer> editCoverImage(Context context, Uri uri){
        coverImageMutableLiveData = new MutableLiveData<>();
        editCoverImageApi(context,uri);
        return coverImageMutableLiveData;
    }

// APIs
    final void getEditCompanyInfoApi(Context context){

        // The token is read here, when the call is built, so a rerun after a 401 reads it again
        // instead of reusing the value sent with the rejected call.
        Call<Company> call = ApiClient.getClient().create(ApiInterface.class)
                .getCompanyInformation(CustomerUtils.getInstance(context).getString("token"));
        // The call, the context and 3 are handed to CallbackWithRetry, whose one-argument
        // onFailure is used below.
        call.enqueue(new CallbackWithRetry<Company>(call, context, 3) {
            @Override
            public void onResponse(Call<Company> call, Response<Company> response) {
                Log.d("TSTS", "get edit company info: " + response.code());
                // Only 200, 400, 401 and 500 are handled. Any other code, such as 404, matches no
                // case, so the progress dialog is not cancelled and nothing is posted.
                switch (response.code()) {
                    case 200:
                        ProgressDialog.getInstance().cancel();

                        // postValue hands the body to observers on the main thread.
                        getCompanyInfoLiveData.postValue(response.body());

                        break;
                    case 400:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();

                        break;
                    case 401:
                        ProgressDialog.getInstance().cancel();
                        // The listener is added before refreshing(context) is called. It reruns
                        // this method with the same context, so a later success still lands in
                        // getCompanyInfoLiveData.
                        RefreshToken.getInstance().addListener(() -> {
                            getEditCompanyInfoApi(context);
                        });
                        RefreshToken.getInstance().refreshing(context);
                        break;
                    case 500:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                }


            }

            @Override
            public void onFailure(Call<Company> call, Throwable t) {
                // getMessage() can be null for some throwables, so the message is logged only when
                // present.
                if (t.getMessage() != null) {
                    Log.d("TSTS", "error: " + t.getMessage());

                }
                // Passes the throwable on to the one-argument onFailure from CallbackWithRetry; no
                // LiveData is posted on this path.
                onFailure(t);
            }
        });

    }

    final void editCompanyInfoApi(Context context, String name, String address,
                                  String yearEstablish, String cityId, List<String> sectorList, String sizeOfCompany,
                                  String phoneNumber, String officePhoneNumber, String aboutCompany){
        Call<Void> call = ApiClient.getClient().create(ApiInterface.class).editCompanyInformation(name, address,
                yearEstablish, cityId, sectorList, sizeOfCompany, phoneNumber,
                officePhoneNumber, aboutCompany,CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<Void>(call, context, 3) {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.d("TSTS", "edit company info: " + response.code());
                switch (response.code()) {
                    case 200:
                        ProgressDialog.getInstance().cancel();
                        // Only the code is posted, so observers learn just that the edit returned
                        // 200.
                        editCompanyInfoLiveData.postValue(response.code());
                        break;
                    case 400:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();

                        break;
                    case 401:
                        ProgressDialog.getInstance().cancel();
                        // The lambda captures all nine arguments, so the rerun resends the same
                        // edit unchanged.
                        RefreshToken.getInstance().addListener(() -> {
                            editCompanyInfoApi(context, name, address,
                                    yearEstablish, cityId, sectorList, sizeOfCompany, phoneNumber,
                                    officePhoneNumber, aboutCompany);
                        });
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
                onFailure(t);
            }
        });
    }

    /**
     * A null uri skips all image work, and the request is sent with null imageData.
     */
    final void editImageApi(Context context,Uri uri){
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        String imageData = null;
        if (uri != null) {
            // The Uri is turned into a File through ApiClient.getRealPathFromUri before Compressor
            // reads it.
            File file = new File(ApiClient.getRealPathFromUri(context, uri));
            // falls back to the original file if compression fails
            File compressedImageFile = file;
            try {
                compressedImageFile = new Compressor(context).compressToFile(file);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // decodeFile returns null when the file is missing or is not a decodable image. That
            // branch cancels the dialog, shows a toast and returns before any request is built, so
            // imageMutableLiveData never gets a value.
            Bitmap bm = BitmapFactory.decodeFile(compressedImageFile.toString());
            if (bm == null) {
                ProgressDialog.getInstance().cancel();
                Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                return;
            }
            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            // Quality 100 keeps JPEG loss as low as possible, and the sent bytes are JPEG whatever
            // format the picked file had.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bOut);
            byte[] bytes = bOut.toByteArray();
            // Base64.DEFAULT wraps the encoded text with line breaks and keeps the padding.
            imageData = Base64.encodeToString(bytes, Base64.DEFAULT);
        }
        Call<Void> call = apiInterface.editCompanyProfileImage(imageData,CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<Void>(call,context,3) {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.d("TSTS", response.code() + "");
                switch (response.code()) {

                    case 200:
                        ProgressDialog.getInstance().cancel();
                        imageMutableLiveData.postValue(response.code());

                        break;
                    case 400:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();

                        break;
                    case 401:
                        ProgressDialog.getInstance().cancel();

                        // The rerun starts again from the uri, so compression and encoding are
                        // repeated, not only the upload.
                        RefreshToken.getInstance().addListener(() -> {
                            editImageApi(context, uri);
                        });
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
                onFailure(t);
            }
        });
    }

    /**
     * Mirrors editImageApi and differs only in the endpoint and the LiveData it fills, so a change
     * to image handling there needs the same change here to keep both uploads alike.
     */
    final void editCoverImageApi(Context context,Uri uri){
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        String imageData = null;
        if (uri != null) {
            File file = new File(ApiClient.getRealPathFromUri(context, uri));
            // falls back to the original file if compression fails
            File compressedImageFile = file;
            try {
                compressedImageFile = new Compressor(context).compressToFile(file);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // As with the profile image, an undecodable file ends the method here, before the
            // request is built.
            Bitmap bm = BitmapFactory.decodeFile(compressedImageFile.toString());
            if (bm == null) {
                ProgressDialog.getInstance().cancel();
                Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                return;
            }
            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bOut);
            byte[] bytes = bOut.toByteArray();
            imageData = Base64.encodeToString(bytes, Base64.DEFAULT);
        }
        Call<Void> call = apiInterface.editCompanyCoverImage(imageData,CustomerUtils.getInstance(context).getString("token"));
        call.enqueue(new CallbackWithRetry<Void>(call,context,3) {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.d("TSTS", response.code() + "");
                switch (response.code()) {

                    case 200:
                        ProgressDialog.getInstance().cancel();
                        coverImageMutableLiveData.postValue(response.code());

                        break;
                    case 400:
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(context, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();

                        break;
                    case 401:
                        ProgressDialog.getInstance().cancel();

                        // The rerun uses the same uri, so the cover image is read and encoded
                        // again from the start.
                        RefreshToken.getInstance().addListener(() -> {
                            editCoverImageApi(context, uri);
                        });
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
                // The throwable goes to CallbackWithRetry's one-argument onFailure;
                // coverImageMutableLiveData is not posted.
                onFailure(t);
            }
        });
    }


}
