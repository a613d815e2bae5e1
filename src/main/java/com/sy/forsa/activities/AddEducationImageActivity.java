/*
 * Lets the user pick one certificate image for an education entry, upload it, and return RESULT_OK
 * to the caller. onCreate binds views, wires click handlers and previews an existing image when
 * the "eduImage" extra is non-empty. Tapping the upload area checks storage permission and opens
 * the Matisse picker, whose result arrives in onActivityResult and fills mSelected. Saving sends
 * the first selected Uri with the "eduId" extra through EmployeeEducationViewModel and finishes
 * once its LiveData emits, while Skip finishes with RESULT_OK without uploading.
 */
package com.sy.forsa.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.squareup.picasso.Picasso;
import com.sy.forsa.R;
import com.sy.forsa.utils.ProgressDialog;
import com.sy.forsa.viewmodels.EmployeeEducationViewModel;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;

import java.util.List;

import static com.sy.forsa.utils.Constants.STORAGE_PERMISSION;

public class AddEducationImageActivity extends AppCompatActivity {
    LinearLayout uploadImgLayout;
    ImageView certificateImageView;
    Button saveButton;
    ImageView navIc, backIc;
    EmployeeEducationViewModel employeeEducationViewModel;
    /**
     * Holds the picker's result; it stays null until a successful pick, and save refuses to upload
     * while it is null or empty.
     */
    List<Uri> mSelected;
    /**
     * Passed to Matisse.forResult and matched again in onActivityResult to tell the picker's
     * result apart from others.
     */
    static final int REQUEST_CODE_CHOOSE = 1011;
    /**
     * Read from the "eduId" extra and passed unchanged to the upload call; it is null if the
     * caller did not supply the extra.
     */
    String eduId;
    Button skipButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_education_image);

        assignUIReference();
        assignAction();
        setCertificateImage();
    }

    private void assignUIReference() {
        employeeEducationViewModel = ViewModelProviders.of(this).get(EmployeeEducationViewModel.class);
        uploadImgLayout = findViewById(R.id.upload_img);
        certificateImageView = findViewById(R.id.upload_certificate_img);
        saveButton = findViewById(R.id.save_btn);
        navIc = findViewById(R.id.nav_ic_btn);
        navIc.setVisibility(View.INVISIBLE);
        backIc = findViewById(R.id.back_ic_btn);
        eduId=getIntent().getStringExtra("eduId");
        skipButton=findViewById(R.id.skip_btn);
    }

    private void assignAction() {
        uploadImgLayout.setOnClickListener(this::setOnClickUploadImg);
        saveButton.setOnClickListener(this::setOnClickSaveButton);
        backIc.setOnClickListener(this::setOnClickBackButton);
        skipButton.setOnClickListener(this::setOnClickSkipButton);
    }

    private void setCertificateImage() {
        if (!TextUtils.isEmpty(getIntent().getStringExtra("eduImage"))) {
            Picasso.with(this)
                    .load(getIntent().getStringExtra("eduImage"))
                    .into(certificateImageView);
        }

        // Any non-empty "editEduImage" extra hides Skip, so the screen can then be left only by
        // saving or going back.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("editEduImage"))){
            skipButton.setVisibility(View.GONE);
        }
    }

    /**
     * Finishes without calling setResult, so the caller receives RESULT_CANCELED, unlike Skip
     * which reports RESULT_OK.
     */
    private void setOnClickBackButton(View view) {
        finish();
    }

    private void setOnClickSkipButton(View view) {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Uploads only the first Uri; the picker allows at most one item, so the list never holds
     * more. Each time the returned LiveData emits, the observer cancels the shared ProgressDialog
     * and finishes with RESULT_OK, whatever Integer value it carries.
     */
    private void setOnClickSaveButton(View view) {
        if (mSelected != null && !mSelected.isEmpty()) {
            employeeEducationViewModel.editEduImage(this, eduId, mSelected.get(0)).observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer integer) {
                    ProgressDialog.getInstance().cancel();
                    Intent resultIntent = new Intent();
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            });
        } else {
            Toast.makeText(this, R.string.youMustChooseImg, Toast.LENGTH_SHORT).show();
        }
    }

    private void setOnClickUploadImg(View view) {
        grantPermission();
    }

    /**
     * The picker opens immediately only when write storage permission is already held. Otherwise
     * read and write are requested together under STORAGE_PERMISSION, and the picker is not opened
     * here.
     */
    private void grantPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            pickImage();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION);
        }
    }

    private void pickImage() {
        // Configures a single-selection picker over every MIME type. Picasso draws the thumbnails
        // at 0.85 scale, and any screen orientation is allowed.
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
        // A cancelled pick is ignored, so an earlier selection in mSelected, and its preview,
        // stays in place.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            mSelected = Matisse.obtainResult(data);
            Picasso.with(AddEducationImageActivity.this).load(mSelected.get(0)).into(certificateImageView);
        }
    }
}
