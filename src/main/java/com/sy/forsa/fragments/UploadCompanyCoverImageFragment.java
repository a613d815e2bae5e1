/*
 * Lets a company user pick one file from the device with the Matisse picker, preview it, and send
 * it through CompanyProfileViewModel.editCoverImage. A tap on the upload area runs a storage
 * permission check that either opens the picker or only asks for access. The picker's answer comes
 * back in onActivityResult, which fills mSelected, and the Save handler reads that same list.
 * Until a pick has returned, Save only shows a toast. After the upload's LiveData emits, the
 * fragment updates stored customer data and the company navigation, leaves the back stack and
 * shows the host's main layout again.
 */
package com.sy.forsa.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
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
import androidx.lifecycle.ViewModelProviders;

import com.squareup.picasso.Picasso;
import com.sy.forsa.R;
import com.sy.forsa.activities.MasterActivity;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.NavigationCompany;
import com.sy.forsa.viewmodels.CompanyProfileViewModel;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;

import java.util.List;

import static com.sy.forsa.utils.Constants.STORAGE_PERMISSION;

public class UploadCompanyCoverImageFragment extends Fragment {
    private View view;
    private LinearLayout uploadImgLayout;
    private ImageView profileImageVIew;
    private Button saveButton;
    private CompanyProfileViewModel companyProfileViewModel;
    /**
     * Passed to forResult in pickImage and compared in onActivityResult, so both uses must keep
     * the same value.
     */
    private static final int REQUEST_CODE_CHOOSE = 10;
    /**
     * Uris from the last successful pick; null before any pick, and only the first entry is ever
     * read.
     */
    private List<Uri> mSelected;

    public UploadCompanyCoverImageFragment() {

    }

    public static UploadCompanyCoverImageFragment getInstance() {
        return new UploadCompanyCoverImageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_upload_company_cover_image, container, false);
        // Views and the ViewModel must be looked up before assignAction attaches listeners to
        // them.
        assignUIReference();
        assignAction();
        return view;
    }

    private void assignUIReference() {
        companyProfileViewModel = ViewModelProviders.of(this).get(CompanyProfileViewModel.class);
        uploadImgLayout = view.findViewById(R.id.upload_img);
        profileImageVIew = view.findViewById(R.id.upload_profile_img);
        saveButton = view.findViewById(R.id.save_btn);
    }

    private void assignAction() {
        uploadImgLayout.setOnClickListener(view -> setOnClickUploadImg(view));
        saveButton.setOnClickListener(view -> setOnClickSaveButton(view));
    }

    private void setOnClickSaveButton(View view) {
        // A null list (no pick yet) and an empty list both show youMustChooseImg instead of
        // uploading.
        if(mSelected != null && mSelected.isEmpty() == false) {
            // The fragment is the lifecycle owner. The emitted Integer is never inspected, so
            // every emission runs the success steps below.
            companyProfileViewModel.editCoverImage(getActivity(), mSelected.get(0)).observe(this, integer -> {
                CustomerUtils.getInstance(getActivity()).addString("profile_image", String.valueOf(mSelected.get(0)));
                NavigationCompany.getInstance(getActivity()).refreshNavigation();
                Toast.makeText(getActivity(), R.string.imageUploaded, Toast.LENGTH_SHORT).show();
                // popBackStack is asynchronous, so getActivity still returns the host for the
                // casts below. Those casts throw ClassCastException unless the host is a
                // MasterActivity.
                getActivity().getSupportFragmentManager().popBackStack();
                ((MasterActivity)getActivity()).getMainLayout().setVisibility(View.VISIBLE);
                ((MasterActivity)getActivity()).getContainerNavigationLayout().setVisibility(View.GONE);
            });
        } else {
            Toast.makeText(getActivity(), R.string.youMustChooseImg, Toast.LENGTH_SHORT).show();
        }
    }

    private void setOnClickUploadImg(View view) {
        grantPermission();
    }

    private void grantPermission() {
        // The check looks only at the write permission; when it is granted, the picker opens at
        // once.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            pickImage();
        }
        else {
            // The request goes through the activity, so the result reaches the activity's
            // permission callback. This call does not open the picker, so the user taps again once
            // access is granted.
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    STORAGE_PERMISSION);
        }
    }

    private void pickImage() {
        // The picker allows one item with no counters and uses Picasso for thumbnails at 0.85
        // scale; MimeType.ofAll does not limit it to images.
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
        // Cancelled picks and other request codes leave mSelected and the preview as they were.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            mSelected = Matisse.obtainResult(data);
            Picasso.with(getActivity()).load(mSelected.get(0)).into(profileImageVIew);
        }
    }
}
