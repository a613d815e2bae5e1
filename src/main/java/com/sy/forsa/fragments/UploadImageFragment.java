/*
 * Lets an employee pick one item with Matisse, checks its size, and uploads it as the profile
 * image through EmployeeProfileViewModel.editProfileImage. When the screen opens, it shows the
 * image stored under "profile_image", if there is one. A tap on the upload area goes through a
 * write permission check to the picker. The picker's result then sets mSelected and fileSize,
 * which Save checks before uploading. The upload's ImageProfile reply supplies the new CV rating
 * score. After that, the fragment marks the image as present, refreshes navigation, leaves the
 * back stack and notifies the host when it is a MainActivity or a RatingCVActivity.
 */
package com.sy.forsa.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.squareup.picasso.Picasso;
import com.sy.forsa.R;
import com.sy.forsa.activities.ApplicationManager;
import com.sy.forsa.activities.MainActivity;
import com.sy.forsa.activities.MasterActivity;
import com.sy.forsa.activities.RatingCVActivity;
import com.sy.forsa.api.ApiClient;
import com.sy.forsa.models.ImageProfile;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.Navigation;
import com.sy.forsa.viewmodels.EmployeeProfileViewModel;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;

import java.io.File;
import java.util.List;

import static com.sy.forsa.utils.Constants.STORAGE_PERMISSION;

public class UploadImageFragment extends Fragment {
    private View view;
    private LinearLayout uploadImgLayout;
    private ImageView profileImageVIew;
    private Button saveButton;
    private EmployeeProfileViewModel employeeProfileViewModel;
    private static final int REQUEST_CODE_CHOOSE = 10;
    /**
     * Null until a pick returns RESULT_OK; only the first Uri is previewed, measured and uploaded.
     */
    private List<Uri> mSelected;
    /**
     * Size of the picked file in whole KB; 0 before any pick, so the size check alone does not
     * block Save.
     */
    long fileSize;

    public UploadImageFragment() {

    }

    public static UploadImageFragment getInstance() {
        return new UploadImageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_upload_image, container, false);
        assignUIReference();
        assignAction();
        // Runs after assignUIReference so that profileImageVIew exists before Picasso loads into
        // it.
        setImageProfile();
        return view;
    }

    private void assignUIReference() {
        employeeProfileViewModel = ViewModelProviders.of(this).get(EmployeeProfileViewModel.class);
        uploadImgLayout = view.findViewById(R.id.upload_img);
        profileImageVIew = view.findViewById(R.id.upload_profile_img);
        saveButton = view.findViewById(R.id.save_btn);
    }

    private void assignAction() {
        uploadImgLayout.setOnClickListener(view -> setOnClickUploadImg(view));
        saveButton.setOnClickListener(view -> setOnClickSaveButton(view));
    }

    private void setImageProfile() {
        // Skips loading when nothing is stored, leaving the layout's default image.
        if(TextUtils.isEmpty(CustomerUtils.getInstance(getActivity()).getString("profile_image")) == false) {
            Picasso.with(getActivity()).load(CustomerUtils.getInstance(getActivity()).getString("profile_image")).into(profileImageVIew);
        }
    }

    private void setOnClickSaveButton(View view) {
        // The limit is 5000 KB. For example, 4,000,000 bytes / 1024 = 3906 passes, while 5,200,000
        // / 1024 = 5078 shows imgSizeInvalid.
        if(fileSize < 5000) {
            if (mSelected != null && mSelected.isEmpty() == false) {
                // Unlike the CV and company screens, this LiveData carries an ImageProfile, and
                // its score is used below.
                employeeProfileViewModel.editProfileImage(getActivity(), mSelected.get(0)).observe(this, new Observer<ImageProfile>() {
                    @Override
                    public void onChanged(ImageProfile imageProfile) {
                        // Saves the rating total returned with the upload, so later reads of
                        // "rating_cv_score" see the updated value.
                        CustomerUtils.getInstance(getActivity()).addInt("rating_cv_score", imageProfile.getRatingCvTotalScore());
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).callOnResumeFromFragment();
                        }
                        ((ApplicationManager) getActivity().getApplication()).setImageStatus(true);
                        // Records the image flag in preferences as well as on the application
                        // object set just above.
                        CustomerUtils.getInstance(getActivity()).addBoolean("img_status", true);
                        Navigation.getInstance(getActivity()).refreshNavigation();
                        Toast.makeText(getActivity(), R.string.imageUploaded, Toast.LENGTH_SHORT).show();
                        // The back-stack pop is queued, so the host is still reachable for the
                        // MasterActivity casts and the RatingCVActivity check. A host that is not
                        // a MasterActivity makes the casts throw ClassCastException.
                        getActivity().getSupportFragmentManager().popBackStack();
                        ((MasterActivity) getActivity()).getMainLayout().setVisibility(View.VISIBLE);
                        ((MasterActivity) getActivity()).getContainerNavigationLayout().setVisibility(View.GONE);
                        // The RatingCVActivity is told that data changed before it refreshes, so
                        // the two calls run in this order.
                        if (getActivity() instanceof RatingCVActivity) {
                            ((RatingCVActivity) getActivity()).setSomeDataInFragmentChanged(true);
                            ((RatingCVActivity) getActivity()).updateDataAfterChangeDataInFragment();
                        }
                    }
                });
            } else {
                Toast.makeText(getActivity(), R.string.youMustChooseImg, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), R.string.imgSizeInvalid, Toast.LENGTH_SHORT).show();
        }
    }

    private void setOnClickUploadImg(View view) {
        grantPermission();
    }


    private void grantPermission() {
        // Checks only write access; a missing permission leads to the request below, and the
        // picker waits for another tap.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            pickImage();
        }
        else {
            // The request goes through the activity, whose callback receives the result under
            // STORAGE_PERMISSION.
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    STORAGE_PERMISSION);
        }
    }

    private void pickImage() {
        // Single-selection picker with Picasso thumbnails at 0.85 scale; the result returns under
        // REQUEST_CODE_CHOOSE.
        Matisse.from(this)
                .choose(MimeType.ofAll())
                .countable(false)
                .maxSelectable(1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new PicassoEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks leave the previous selection and size unchanged.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            mSelected = Matisse.obtainResult(data);
            Picasso.with(getActivity()).load(mSelected.get(0)).into(profileImageVIew);
            // Resolves the content Uri to a file path so its length can be read for the Save size
            // check.
            String path = ApiClient.getRealPathFromUri(getActivity(), mSelected.get(0));
            File f = new File(path);
            // Whole kilobytes by integer division; for example, 10,239 bytes give 9.
            fileSize = f.length()/1024;
        }
    }
}
