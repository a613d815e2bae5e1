/*
 * Sets up the company-side navigation drawer inside an activity. assignNavigation looks up the
 * drawer views, shows the stored company name, picks the back icon by the stored app language and
 * binds the click handlers. Each drawer entry then hides the main layout, shows the navigation
 * container, closes the drawer and replaces the container's fragment. assignNavigation must run
 * first, because the handlers use the drawerLayout it sets. The PDF path checks storage
 * permission, then shows a language popup whose buttons call UtilRepository.generatePDFApi.
 */
package com.sy.forsa.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.sy.forsa.R;
import com.sy.forsa.activities.MasterActivity;
import com.sy.forsa.dialogs.PopUp;
import com.sy.forsa.fragments.CompanyInfoNavFragment;
import com.sy.forsa.fragments.UploadCompanyCoverImageFragment;
import com.sy.forsa.fragments.UploadCompanyImageFragment;
import com.sy.forsa.repositories.UtilRepository;

import de.hdodenhof.circleimageview.CircleImageView;

import static com.sy.forsa.utils.Constants.COMPANY_NAME;
import static com.sy.forsa.utils.Constants.LANG_APP;
import static com.sy.forsa.utils.Constants.STORAGE_PERMISSION;

public class NavigationCompany {
    private Activity activity;
    private TextView companyNameView;
    private ViewGroup containerNavLayout, mainLayout;
    private DrawerLayout drawerLayout;

    private NavigationCompany(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call makes a separate instance, so the views found by assignNavigation belong only to
     * that instance.
     */
    public static NavigationCompany getInstance(Activity activity) {
        return new NavigationCompany(activity);
    }

    public void assignNavigation() {
        drawerLayout = activity.findViewById(R.id.drawer_layout);
        ImageView navigationBtn = activity.findViewById(R.id.nav_ic_btn);
        ImageView backBtn = activity.findViewById(R.id.back_ic_btn);
        // A missing language entry gives null, and equalsIgnoreCase(null) is false, so the default
        // back icon stays.
        if ("ar".equalsIgnoreCase(CustomerUtils.getInstance(activity).getString(LANG_APP))) {
            backBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.back_ic));
        }
        companyNameView = activity.findViewById(R.id.text_view_nav_company_name);
        // If no company name is stored, null is passed to setText and the view shows empty text.
        String userName = CustomerUtils.getInstance(activity).getString(COMPANY_NAME);
        companyNameView.setText(userName);
        CircleImageView profileImage = activity.findViewById(R.id.profile_img);
        LinearLayout companyInfoLayout = activity.findViewById(R.id.company_info_nav);
        LinearLayout uploadImgLayout = activity.findViewById(R.id.upload_img_layout);
        LinearLayout uploadCoverImgLayout = activity.findViewById(R.id.upload_cover_img_layout);

        companyInfoLayout.setOnClickListener(this::setOnClickCompanyInfoNavLayout);
        uploadImgLayout.setOnClickListener(this::setOnClickUploadImageLayout);
        uploadCoverImgLayout.setOnClickListener(this::setOnClickUploadCoverImageLayout);

        // Gravity.START opens from the left in left-to-right layouts and from the right in
        // right-to-left ones.
        navigationBtn.setOnClickListener(view -> drawerLayout.openDrawer(Gravity.START));
    }

    private void setOnClickCompanyInfoNavLayout(View view) {
        refreshViewOnClick();
        showFragment(CompanyInfoNavFragment.getInstance());
    }

    private void setOnClickUploadImageLayout(View view) {
        refreshViewOnClick();
        showFragment(UploadCompanyImageFragment.getInstance());
    }

    private void setOnClickUploadCoverImageLayout(View view) {
        refreshViewOnClick();
        showFragment(UploadCompanyCoverImageFragment.getInstance());
    }

    /**
     * Type 0 and type 1 pass unchanged through the permission check and the popup into
     * generatePDFApi.
     */
    private void setOnClickGeneratePDFNavLayout(View view) {
        grantPermission(0);
    }

    private void setOnClickSharePDFNavLayout(View view) {
        grantPermission(1);
    }

    /**
     * Looks up both layouts again on every click. drawerLayout was set by assignNavigation, which
     * is the only place these handlers are attached.
     */
    private void refreshViewOnClick() {
        mainLayout = activity.findViewById(R.id.main_layout);
        containerNavLayout = activity.findViewById(R.id.container_navigation);

        mainLayout.setVisibility(View.GONE);
        containerNavLayout.setVisibility(View.VISIBLE);

        drawerLayout.closeDrawers();
    }

    /**
     * Casts the activity to MasterActivity, so any other activity type throws ClassCastException.
     * popBackStack is queued before this transaction commits, so the earlier navigation entry is
     * removed and the new one is added under the name "fragment".
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = ((MasterActivity) activity).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container_navigation, fragment);
        // keep at most one navigation fragment on the back stack
        if (((MasterActivity) activity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
            ((MasterActivity) activity).getSupportFragmentManager().popBackStack();
        }
        transaction.addToBackStack("fragment");
        // commitAllowingStateLoss lets the commit go through even after the activity has saved its
        // state, but the change may be lost if that state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Finds the name view again, so this works even on an instance whose assignNavigation was
     * never called.
     */
    public void refreshNavigation() {
        String userName = CustomerUtils.getInstance(activity).getString(COMPANY_NAME);
        companyNameView = activity.findViewById(R.id.text_view_nav_company_name);
        companyNameView.setText(userName);
    }

    /**
     * Only WRITE_EXTERNAL_STORAGE is checked, but both read and write are requested. When the
     * permission is missing, no popup appears here; the answer arrives in the activity's callback
     * with STORAGE_PERMISSION.
     */
    private void grantPermission(int type) {
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            showLanguagePopUp(type);
        } else {
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    STORAGE_PERMISSION
            );
        }
    }

    /**
     * Both buttons send the same type and a last argument of 0, and differ only in the language
     * code; the popup is closed right after the request is started.
     */
    private void showLanguagePopUp(int type) {
        View viewPop = PopUp.getInstance().showLanguageCVDialog(activity);
        ViewGroup englishBtn = viewPop.findViewById(R.id.english_btn);
        ViewGroup arabicBtn = viewPop.findViewById(R.id.arabic_btn);

        englishBtn.setOnClickListener(view -> {
            UtilRepository.getInstance(activity.getApplication()).generatePDFApi(activity, type, "en", 0);
            PopUp.getInstance().dismiss();
        });
        arabicBtn.setOnClickListener(view -> {
            UtilRepository.getInstance(activity.getApplication()).generatePDFApi(activity, type, "ar", 0);
            PopUp.getInstance().dismiss();
        });

    }

    private void checkProfileImage() {

    }
}
