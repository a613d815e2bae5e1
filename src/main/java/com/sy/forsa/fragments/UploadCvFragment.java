/*
 * Lets an employee choose one PDF or DOCX file as a CV, checks its size, and uploads it through
 * EmployeeProfileViewModel.editProfileCV. On creation, the screen shows a link to a previously
 * stored CV when "cv_pre_link" holds a value, and tapping that link downloads the stored file.
 * Tapping the upload area runs a write permission check that opens the file picker. The picker's
 * result sets uriFile and fileSize, which the Save handler checks in that order: size first, then
 * whether a file was chosen. A successful upload marks the CV as present in both the
 * ApplicationManager and stored preferences, refreshes the employee navigation and leaves the
 * screen.
 */
package com.sy.forsa.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.sy.forsa.R;
import com.sy.forsa.activities.ApplicationManager;
import com.sy.forsa.activities.MasterActivity;
import com.sy.forsa.api.ApiClient;
import com.sy.forsa.repositories.UtilRepository;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.Navigation;
import com.sy.forsa.utils.Utils;
import com.sy.forsa.viewmodels.EmployeeProfileViewModel;

import droidninja.filepicker.FilePickerBuilder;

import java.io.File;
import java.util.ArrayList;

import static com.sy.forsa.utils.Constants.STORAGE_PERMISSION;

public class UploadCvFragment extends Fragment {
    private View view;
    private LinearLayout uploadCvLayout;
    private TextView uploadCVTextView;
    private TextView oldCV;
    private Button saveButton;
    private EmployeeProfileViewModel employeeProfileViewModel;
    /**
     * Content Uri of the chosen file; null until onActivityResult accepts a pick.
     */
    private Uri uriFile;
    /**
     * Size of the chosen file in whole kilobytes; starts at 0, so the size check passes when
     * nothing has been picked yet.
     */
    long fileSize;

    public UploadCvFragment(){

    }

    public static UploadCvFragment getInstance(){
        return new UploadCvFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_upload_cv, container, false);
        assignUIReference();
        assignAction();
        return view;
    }

    private void assignUIReference() {
        employeeProfileViewModel = ViewModelProviders.of(this).get(EmployeeProfileViewModel.class);
        uploadCvLayout = view.findViewById(R.id.upload_cv);
        uploadCVTextView = view.findViewById(R.id.upload_cv_text);
        saveButton = view.findViewById(R.id.save_btn);
        oldCV = view.findViewById(R.id.old_Cv);
        // Must run after oldCV is found, since it sets that view's text and visibility.
        visibilityOldCV();
    }

    private void assignAction() {
        uploadCvLayout.setOnClickListener(view -> setOnClickUploadCv(view));
        saveButton.setOnClickListener(view -> setOnClickSaveButton(view));
        oldCV.setOnClickListener(view -> setOnClickOldCV(view));
    }

    private void setOnClickOldCV(View view) {
        // Passes the stored "cv_pre_link" value to UtilRepository.downloadPDF together with the
        // fixed arguments 0 and true.
        UtilRepository.getInstance(getActivity().getApplication()).downloadPDF(getActivity()
                , CustomerUtils.getInstance(getActivity()).getString("cv_pre_link")
                , 0, true);
    }

    private void setOnClickSaveButton(View view) {
        // Sizes are in KB, so the limit is 5000 KB. For example, a 3,200,000-byte file gives 3125
        // and passes, while a 6,000,000-byte file gives 5859 and shows cvSizeInvalid.
        if(fileSize < 5000) {
            if(uriFile != null) {
                // The emitted Integer is not read; any emission is treated as a completed upload.
                employeeProfileViewModel.editProfileCV(getActivity(), uriFile).observe(this, new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer integer) {
                        Toast.makeText(getActivity(), R.string.cvUploaded, Toast.LENGTH_SHORT).show();
                        ((ApplicationManager)getActivity().getApplication()).setCvStatus(true);
                        // Stores the same CV flag the line above sets on the application object,
                        // so it is kept in preferences as well.
                        CustomerUtils.getInstance(getActivity()).addBoolean("CV_status", true);
                        Navigation.getInstance(getActivity()).refreshNavigation();
                        // popBackStack is queued, so getActivity is still valid for the
                        // MasterActivity casts that follow. A host of another type throws
                        // ClassCastException.
                        getActivity().getSupportFragmentManager().popBackStack();
                        ((MasterActivity)getActivity()).getMainLayout().setVisibility(View.VISIBLE);
                        ((MasterActivity)getActivity()).getContainerNavigationLayout().setVisibility(View.GONE);
                    }
                });
            } else {
                Toast.makeText(getActivity(), R.string.youMustChooseCv, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), R.string.cvSizeInvalid, Toast.LENGTH_SHORT).show();
        }
    }

    private void visibilityOldCV() {
        // When "cv_pre_link" is empty, the view is left with the visibility the layout gives it.
        if(TextUtils.isEmpty(CustomerUtils.getInstance(getActivity()).getString("cv_pre_link")) == false) {
            oldCV.setText(getResources().getString(R.string.oldCV));
            oldCV.setVisibility(View.VISIBLE);
        }
    }

    private void setOnClickUploadCv(View view) {
        grantPermission();
    }

    private void grantPermission() {
        // Only the write permission is checked; when it is missing, the request below is made
        // through the activity and the picker does not open on this tap.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            pickFile();
        }
        else {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    STORAGE_PERMISSION);
        }
    }


    private void pickFile() {
        // Passes a list holding "pdf" as already selected and limits the choice to one file.
        ArrayList<String> selectedFiles = new ArrayList<>();
        selectedFiles.add("pdf");
        String[] pdf_extensions = {".pdf"};
        String[] docx_extensions = {".docx"};
        // The built-in document, camera, image and video modes are turned off, so only the PDF and
        // DOCX types added below can be chosen. The result returns to this fragment.
        FilePickerBuilder.getInstance().setMaxCount(1)
                .setSelectedFiles(selectedFiles)
                .enableDocSupport(false)
                .enableCameraSupport(false)
                .enableImagePicker(false)
                .enableVideoPicker(false)
                .setActivityTheme(R.style.LibAppTheme)
                .addFileSupport("PDF", pdf_extensions)
                .addFileSupport("Docx", docx_extensions)
                .pickFile(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only request code 234 with RESULT_OK and a non-null Intent; anything else leaves
        // uriFile and fileSize as they were.
        if (requestCode == 234 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> docPaths = data.getStringArrayListExtra("SELECTED_DOCS");
            // Only the first selected path is used; the path string is turned into a content Uri
            // for the upload.
            uriFile =  Utils.getInstance(getActivity()).getUri(getActivity().getContentResolver(), docPaths.get(0) );
            // The Uri is turned back into a file path so that File.length can measure the file.
            String path = ApiClient.getRealPathFromUri(getActivity(), uriFile);
            File f = new File(path);
            // Integer division truncates to whole KB; 5,119,999 bytes gives 4999, which still
            // passes the Save check.
            fileSize = f.length()/1024;
            // Shows the chosen file name in orange as confirmation of the pick.
            uploadCVTextView.setText(f.getName());
            uploadCVTextView.setTextColor(getResources().getColor(R.color.colorOrange));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
