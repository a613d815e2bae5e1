/*
 * Wires the side navigation drawer of the host activity and the pages it opens. It reads profile
 * and progress values from CustomerUtils to fill in the name, the avatar, the gold "not complete"
 * markers and the section arrows, and it binds each drawer entry to a click handler. Most handlers
 * call refreshViewOnClick, which hides the main layout, shows the fragment container and closes
 * the drawer, and then showFragment, which swaps the chosen fragment into that container. The PDF
 * and invite entries check a runtime permission first. The PDF path opens a template dialog whose
 * list arrives through cvTemplatesGotFromApi and whose choice is tracked by onTemplateSelected
 * until download calls the PDF API. assignNavigation has to run after the activity's layout is
 * set, because every view here comes from activity.findViewById.
 */
package com.sy.forsa.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.sy.forsa.R;
import com.sy.forsa.activities.ContactInvitingActivity;
import com.sy.forsa.activities.MasterActivity;
import com.sy.forsa.activities.MentionActivity;
import com.sy.forsa.adapters.RecyclerCvTemplateAdapter;
import com.sy.forsa.dialogs.PopUp;
import com.sy.forsa.fragments.AccountInfoNavigationFragment;
import com.sy.forsa.fragments.ContactInviteFragment;
import com.sy.forsa.fragments.EducationFragment;
import com.sy.forsa.fragments.EmployedFragment;
import com.sy.forsa.fragments.LanguagesFragment;
import com.sy.forsa.fragments.PersonalNavigationFragment;
import com.sy.forsa.fragments.PortfolioFragment;
import com.sy.forsa.fragments.ReferralProgramFragment;
import com.sy.forsa.fragments.SettingFragment;
import com.sy.forsa.fragments.SkillsFragment;
import com.sy.forsa.fragments.TargetJobNavigationFragment;
import com.sy.forsa.fragments.UploadCvFragment;
import com.sy.forsa.fragments.UploadImageFragment;
import com.sy.forsa.fragments.WorkExperienceFragment;
import com.sy.forsa.interfaces.OnCvTemplateSelected;
import com.sy.forsa.interfaces.OnCvTemplatesGotFromApi;
import com.sy.forsa.models.CvTemplate;
import com.sy.forsa.repositories.UtilRepository;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.cachapa.expandablelayout.ExpandableLayout;

import static com.sy.forsa.utils.Constants.CONTACT_PERMISSION;
import static com.sy.forsa.utils.Constants.STORAGE_PERMISSION;

/**
 * The class is its own template-list callback and template-click callback, so the dialog fields
 * below are shared between showCVTemplatePopUp and those callbacks on the same instance.
 */
public class Navigation implements OnCvTemplatesGotFromApi, OnCvTemplateSelected {

    /**
     * Looked up again in refreshViewOnClick, so the click handlers do not depend on
     * assignNavigation having stored it.
     */
    private DrawerLayout drawerLayout;
    private TextView nameView;
    /**
     * Gold markers in the drawer, each visible while its matching progress flag in CustomerUtils
     * is false and invisible (still taking space) once it is true.
     */
    private LinearLayout notCompleteImgLayout;
    private LinearLayout notCompleteCvLayout;
    private LinearLayout notCompleteLangLayout;
    private LinearLayout notCompleteExpLayout;
    private LinearLayout notCompleteEduLayout;
    private CircleImageView profileImage;
    private ImageView defaultImage;
    /**
     * The activity's normal content and the container that navigation fragments replace;
     * refreshViewOnClick toggles them so that only one is showing.
     */
    private ViewGroup mainLayout;
    private ViewGroup containerNavLayout;
    /**
     * Views of the CV template dialog, set each time showCVTemplatePopUp inflates it and used by
     * setEnglishLayout and setArabicLayout to restyle the two language choices.
     */
    ViewGroup englishLayout;
    TextView engTitle;
    ViewGroup arabicLayout;
    TextView arTitle;
    /**
     * Language of the PDF to generate: true sends "en" and false sends "ar" to generatePDFApi; it
     * is reset to true whenever the dialog opens.
     */
    boolean isEngCvTemplateSelected = true;
    /**
     * The template list of the dialog, filled only when cvTemplatesGotFromApi runs; the download
     * button does nothing while cvTemplateSelected is null.
     */
    RecyclerView recyclerView;
    List<CvTemplate> cvTemplates;
    CvTemplate cvTemplateSelected;
    RecyclerCvTemplateAdapter recyclerAdapter;

    /**
     * Every view lookup, resource, preference read and fragment transaction goes through this
     * activity; showFragment also requires it to be a MasterActivity.
     */
    private Activity activity;

    private Navigation(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds a new object on each call, so the dialog and template state lives only in the
     * instance that opened the dialog.
     */
    public static Navigation getInstance(Activity activity) {
        return new Navigation(activity);
    }

    /**
     * Initial setup of the drawer: icons, name, avatar, progress markers, referral entry, the two
     * expandable sections and a click listener for each entry.
     */
    public void assignNavigation() {

        this.drawerLayout = activity.findViewById(R.id.drawer_layout);
        ImageView navigationIcon = activity.findViewById(R.id.nav_ic_btn);
        ImageView backIcon = activity.findViewById(R.id.back_ic_btn);
        // For the "ar" app language the back icon is swapped for the back_ic drawable; other
        // languages keep the icon from the layout.
        if (CustomerUtils.getInstance(activity).getString("language_app").equalsIgnoreCase("ar")) {
            backIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.back_ic));
        }
        nameView = activity.findViewById(R.id.text_view_nav_name);
        //set the profile image in the side menu
        checkProfileImage();

        CircleImageView uploadImgButton = activity.findViewById(R.id.profile_img);
        ImageView defaultImgButton = activity.findViewById(R.id.default_img);
        LinearLayout uploadImgLayout = activity.findViewById(R.id.upload_img_layout);
        LinearLayout uploadCvLayout = activity.findViewById(R.id.upload_cv_layout);

        LinearLayout langNavLayout = activity.findViewById(R.id.lang_nav);
        LinearLayout skillNavLayout = activity.findViewById(R.id.skill_nav);
        LinearLayout workNavLayout = activity.findViewById(R.id.exp_nav);
        LinearLayout eduNavLayout = activity.findViewById(R.id.edu_nav);

        LinearLayout personalInfoNavLayout = activity.findViewById(R.id.personal_info_nav);
        LinearLayout targetJobLayout = activity.findViewById(R.id.target_job_nav);
        LinearLayout accountInfoLayout = activity.findViewById(R.id.account_info_nav);

        LinearLayout generatePDFNavLayout = activity.findViewById(R.id.generate_pdf_nav);
        LinearLayout sharePDFNavLayout = activity.findViewById(R.id.share_pdf_nav);
        LinearLayout viewCVNavLayout = activity.findViewById(R.id.view_your_cv_nav);
        LinearLayout inviteFriendsNavLayout = activity.findViewById(R.id.invite_friend_nav);
        LinearLayout settingsNavLayout = activity.findViewById(R.id.setting_nav);
        LinearLayout referralProgramLayout = activity.findViewById(R.id.referral_program_nav);


        LinearLayout portfolioLayout = activity.findViewById(R.id.portfolio_nav);


        // Kept in fields, while refreshNavigation looks the same markers up again into locals with
        // the same names.
        this.notCompleteImgLayout = activity.findViewById(R.id.not_complete_img_layout);
        this.notCompleteCvLayout = activity.findViewById(R.id.not_complete_cv_layout);
        this.notCompleteLangLayout = activity.findViewById(R.id.not_complete_lang_layout);
        this.notCompleteExpLayout = activity.findViewById(R.id.not_complete_exp_layout);
        this.notCompleteEduLayout = activity.findViewById(R.id.not_complete_edu_layout);

        // The two groups of checks leave each marker visible exactly when its flag is false; for
        // example, a true edu_status and a false exp_status hide the education marker and show the
        // experience one.
        if (Objects.requireNonNull(CustomerUtils.getInstance(activity)).getBoolean("CV_status")) {
            notCompleteCvLayout.setVisibility(View.INVISIBLE);
        }

        if (Objects.requireNonNull(CustomerUtils.getInstance(activity)).getBoolean("img_status")) {
            notCompleteImgLayout.setVisibility(View.INVISIBLE);
        }
        if (Objects.requireNonNull(CustomerUtils.getInstance(activity)).getBoolean("lang_status")) {
            notCompleteLangLayout.setVisibility(View.INVISIBLE);
        }
        if (Objects.requireNonNull(CustomerUtils.getInstance(activity)).getBoolean("edu_status")) {
            notCompleteEduLayout.setVisibility(View.INVISIBLE);
        }
        if (Objects.requireNonNull(CustomerUtils.getInstance(activity)).getBoolean("exp_status")) {
            notCompleteExpLayout.setVisibility(View.INVISIBLE);
        }

        if (!Objects.requireNonNull(CustomerUtils.getInstance(activity)).getBoolean("edu_status")) {
            notCompleteEduLayout.setVisibility(View.VISIBLE);
        }

        if (!Objects.requireNonNull(CustomerUtils.getInstance(activity)).getBoolean("exp_status")) {
            notCompleteExpLayout.setVisibility(View.VISIBLE);
        }

        if (!Objects.requireNonNull(CustomerUtils.getInstance(activity)).getBoolean("CV_status")) {
            notCompleteCvLayout.setVisibility(View.VISIBLE);
        }

        if (!Objects.requireNonNull(CustomerUtils.getInstance(activity)).getBoolean("img_status")) {
            notCompleteImgLayout.setVisibility(View.VISIBLE);
        }
        if (!Objects.requireNonNull(CustomerUtils.getInstance(activity)).getBoolean("lang_status")) {
            notCompleteLangLayout.setVisibility(View.VISIBLE);
        }

        // The referral entry is removed from the layout (GONE) only when the stored int is 0; any
        // other value shows it.
        if (Objects.requireNonNull(CustomerUtils.getInstance(activity)).getInt("REFERRAL_SHOW_STATUS") == 0) {
            referralProgramLayout.setVisibility(View.GONE);
        } else {
            referralProgramLayout.setVisibility(View.VISIBLE);

        }





        // The first and last names are joined with one space, read fresh from CustomerUtils.
        String name = CustomerUtils.getInstance(activity).getString("first_name") + " " + CustomerUtils.getInstance(activity).getString("last_name");
        this.nameView.setText(name);
        //set the navigation to be opened
        navigationIcon.setOnClickListener(v -> drawerLayout.openDrawer(GravityCompat.START));

        ExpandableLayout expBasicInfoNavLayout = activity.findViewById(R.id.expandable_basic_info_layout);
        ViewGroup basicInfoViewGroup = activity.findViewById(R.id.basic_info_layout);
        ImageView infoArrow = activity.findViewById(R.id.info_arrow_nav_id);
        TextView notCompleteInfoText = activity.findViewById(R.id.not_complete_basic_info);
        // Sets the collapsed-state arrow for the basic info section (section 1) before the first
        // tap, because the section starts collapsed.
        setArrowColorAndDirection(infoArrow, notCompleteInfoText, 1);
        // Tapping the header passes true, so the section toggles and its arrow follows the new
        // state.
        basicInfoViewGroup.setOnClickListener(view -> {
            expandableLayoutAndArrow(expBasicInfoNavLayout, infoArrow, true, notCompleteInfoText, 1);
        });


        ExpandableLayout expCvInfoNavLayout = activity.findViewById(R.id.expandable_build_cv_layout);
        ViewGroup buildCvViewGroup = activity.findViewById(R.id.build_cv_layout);
        ImageView cvArrow = activity.findViewById(R.id.cv_arrow_nav_id);
        TextView notCompleteCVText = activity.findViewById(R.id.not_complete_build_cv);
        // Section 2 is build CV, whose arrow turns gold unless all four CV-related flags are true.
        setArrowColorAndDirection(cvArrow, notCompleteCVText, 2);
        buildCvViewGroup.setOnClickListener(view -> {
            expandableLayoutAndArrow(expCvInfoNavLayout, cvArrow, true, notCompleteCVText, 2);
        });


        // The upload row, the circle image and the default image open the same upload page, so a
        // tap on whichever avatar is visible behaves alike.
        uploadImgLayout.setOnClickListener(this::setOnClickUploadImageLayout);
        uploadImgButton.setOnClickListener(this::setOnClickUploadImageLayout);
        defaultImgButton.setOnClickListener(this::setOnClickUploadImageLayout);
        uploadCvLayout.setOnClickListener(this::setOnClickUploadCvLayout);
        langNavLayout.setOnClickListener(this::setOnClickLangNavLayout);
        skillNavLayout.setOnClickListener(this::setOnClickSkillNavLayout);
        workNavLayout.setOnClickListener(this::setOnClickWorkExpNavLayout);
        eduNavLayout.setOnClickListener(this::setOnClickEduNavLayout);

        personalInfoNavLayout.setOnClickListener(this::setOnClickPersonalInfoNavLayout);
        targetJobLayout.setOnClickListener(this::setOnClickTargetJobNavLayout);
        accountInfoLayout.setOnClickListener(this::setOnClickAccountInfoNavLayout);

        generatePDFNavLayout.setOnClickListener(this::setOnClickGeneratePDFNavLayout);
        sharePDFNavLayout.setOnClickListener(this::setOnClickSharePDFNavLayout);
        viewCVNavLayout.setOnClickListener(this::setOnClickViewYourCVNavLayout);
        inviteFriendsNavLayout.setOnClickListener(this::setOnClickInviteFriendsNavLayout);
        settingsNavLayout.setOnClickListener(this::setOnClickSettingsNavLayout);
        // Looked up inline, unlike the other entries, because no field or local keeps this view.
        activity.findViewById(R.id.employed_nav).setOnClickListener(this::setOnClickEmployedNavLayout);

        portfolioLayout.setOnClickListener(this::setOnClickPortfolioNavLayout);

        referralProgramLayout.setOnClickListener(this::setOnClickReferralNavLayout);

    }

    /**
     * RUNS WHEN THE USER CLICKS THE UPLOAD IMAGE LAYOUT OR ONE OF THE PROFILE IMAGES
     *
     * @param view , CLICKED VIEW
     */
    private void setOnClickUploadImageLayout(View view) {
        // Switches to the fragment container and closes the drawer before the fragment is
        // committed into it.
        refreshViewOnClick();
        UploadImageFragment uploadImageFragment = UploadImageFragment.getInstance();
        showFragment(uploadImageFragment);
    }

    /**
     * RUNS WHEN THE USER CLICKS THE UPLOAD CV LAYOUT
     *
     * @param view , CLICKED VIEW
     */
    private void setOnClickUploadCvLayout(View view) {
        refreshViewOnClick();
        UploadCvFragment uploadCvFragment = UploadCvFragment.getInstance();
        showFragment(uploadCvFragment);
    }

    /**
     * Each handler below follows the same two steps: show the container and close the drawer, then
     * replace the page with the fragment from that class's getInstance.
     */
    private void setOnClickLangNavLayout(View view) {
        refreshViewOnClick();
        LanguagesFragment languagesFragment = LanguagesFragment.getInstance();
        showFragment(languagesFragment);
    }

    private void setOnClickSkillNavLayout(View view) {
        refreshViewOnClick();
        SkillsFragment skillsFragment = SkillsFragment.getInstance();
        showFragment(skillsFragment);
    }

    private void setOnClickWorkExpNavLayout(View view) {
        refreshViewOnClick();
        WorkExperienceFragment workExpNavFragment = WorkExperienceFragment.getInstance();
        showFragment(workExpNavFragment);
    }

    private void setOnClickEduNavLayout(View view) {
        refreshViewOnClick();
        EducationFragment educationNavFragment = EducationFragment.getInstance();
        showFragment(educationNavFragment);
    }

    private void setOnClickPersonalInfoNavLayout(View view) {
        refreshViewOnClick();
        PersonalNavigationFragment personalNavigationFragment = PersonalNavigationFragment.getInstance();
        showFragment(personalNavigationFragment);
    }

    private void setOnClickTargetJobNavLayout(View view) {
        refreshViewOnClick();
        TargetJobNavigationFragment targetJobNavigationFragment = TargetJobNavigationFragment.getInstance();
        showFragment(targetJobNavigationFragment);
    }

    private void setOnClickAccountInfoNavLayout(View view) {
        refreshViewOnClick();
        AccountInfoNavigationFragment accountInfoNavigationFragment = AccountInfoNavigationFragment.getInstance();
        showFragment(accountInfoNavigationFragment);
    }

    private void setOnClickInviteFriendsNavLayout(View view) {
        // 1 selects the contacts permission path; the second argument is ignored on that path.
        grantPermission(1, 0);
    }

    private void setOnClickSettingsNavLayout(View view) {
        openSettingPage();
    }

    /**
     * Public so that code holding a Navigation can open the settings page the way the drawer entry
     * does.
     */
    public void openSettingPage() {
        refreshViewOnClick();
        SettingFragment settingFragment = SettingFragment.getInstance();
        showFragment(settingFragment);
    }

    private void setOnClickPortfolioNavLayout(View view) {
        refreshViewOnClick();
        PortfolioFragment portfolioFragment = PortfolioFragment.getInstance();
        showFragment(portfolioFragment);
    }

    private void setOnClickEmployedNavLayout(View view) {
        refreshViewOnClick();
        EmployedFragment employedFragment = EmployedFragment.getInstance();
        showFragment(employedFragment);
    }

    private void setOnClickReferralNavLayout(View view) {
        refreshViewOnClick();
        ReferralProgramFragment referralProgramFragment = ReferralProgramFragment.getInstance();
        showFragment(referralProgramFragment);
    }

    private void setOnClickGeneratePDFNavLayout(View view) {

        // Generate PDF and view CV both pass 0 as the PDF argument, while share PDF passes 1; the
        // value travels through showCVTemplatePopUp to generatePDFApi.
        grantPermission(0, 0);
    }

    private void setOnClickViewYourCVNavLayout(View view) {
        grantPermission(0, 0);

    }

    private void setOnClickSharePDFNavLayout(View view) {
        grantPermission(0, 1);
    }


    /**
     * this run will run after any click happen in this class
     * we need to start it from scratch ALWAYS !!!
     */
    public void refreshViewOnClick() {
        // All three views are looked up again on each call, so this works even if assignNavigation
        // has not run on this instance.
        this.drawerLayout = activity.findViewById(R.id.drawer_layout);
        this.mainLayout = activity.findViewById(R.id.main_layout);
        this.containerNavLayout = activity.findViewById(R.id.container_navigation);

        mainLayout.setVisibility(View.GONE);
        containerNavLayout.setVisibility(View.VISIBLE);

        // Closes any open drawer, so the new page is not covered by the menu.
        drawerLayout.closeDrawers();

        // The app bar is made visible only for these two activity types; in other hosts its
        // visibility is left as it is.
        if (activity instanceof MentionActivity || activity instanceof ContactInvitingActivity) {
            ViewGroup appBar = activity.findViewById(R.id.app_bar);
            appBar.setVisibility(View.VISIBLE);
        }

    }

    /**
     * this action will happen when ever every click happen ,
     * after every click, we move to new fragment
     *
     * @param fragment -> the new fragment that we want to move into it
     */
    public void showFragment(Fragment fragment) {
        // The cast throws ClassCastException when the host activity is not a MasterActivity.
        FragmentManager fragmentManager = ((MasterActivity) activity).getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container_navigation, fragment);
        // The existing entry is popped before the new one is added, so the back stack holds at
        // most one navigation entry and back leaves the page instead of walking through earlier
        // pages.
        if (((MasterActivity) activity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
            ((MasterActivity) activity).getSupportFragmentManager().popBackStack();
        }
        transaction.addToBackStack("fragment");
        // Allows the commit even after the activity has saved its state, which avoids an
        // IllegalStateException; the change can then be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * this method will do all changes in the navigation when the user finish it's action
     * everything must change and all requirements must be done
     */
    public void refreshNavigation() {
        // Re-reads the stored profile and progress values after the user changes them, and
        // re-applies the name, avatar, markers, referral entry and arrows; unlike
        // assignNavigation, it adds no listeners.
        String name = CustomerUtils.getInstance(activity).getString("first_name") + " " + CustomerUtils.getInstance(activity).getString("last_name");
        nameView = activity.findViewById(R.id.text_view_nav_name);

        this.nameView.setText(name);

        //set the profile image in the side menu
        checkProfileImage();

        // Fresh lookups into locals; the fields of the same names keep the views found in
        // assignNavigation.
        LinearLayout notCompleteImgLayout = activity.findViewById(R.id.not_complete_img_layout);
        LinearLayout notCompleteCvLayout = activity.findViewById(R.id.not_complete_cv_layout);
        LinearLayout notCompleteLangLayout = activity.findViewById(R.id.not_complete_lang_layout);
        LinearLayout notCompleteExpLayout = activity.findViewById(R.id.not_complete_exp_layout);
        LinearLayout notCompleteEduLayout = activity.findViewById(R.id.not_complete_edu_layout);

        if (Objects.requireNonNull(CustomerUtils.getInstance(activity)).getBoolean("CV_status")) {
            notCompleteCvLayout.setVisibility(View.INVISIBLE);
        }

        if (Objects.requireNonNull(CustomerUtils.getInstance(activity)).getBoolean("img_status")) {
            notCompleteImgLayout.setVisibility(View.INVISIBLE);
        }
        if (Objects.requireNonNull(CustomerUtils.getInstance(activity)).getBoolean("lang_status")) {
            notCompleteLangLayout.setVisibility(View.INVISIBLE);
        }
        if (Objects.requireNonNull(CustomerUtils.getInstance(activity)).getBoolean("edu_status")) {
            notCompleteEduLayout.setVisibility(View.INVISIBLE);
        }
        if (Objects.requireNonNull(CustomerUtils.getInstance(activity)).getBoolean("exp_status")) {
            notCompleteExpLayout.setVisibility(View.INVISIBLE);
        }

        if (!Objects.requireNonNull(CustomerUtils.getInstance(activity)).getBoolean("edu_status")) {
            notCompleteEduLayout.setVisibility(View.VISIBLE);
        }

        if (!Objects.requireNonNull(CustomerUtils.getInstance(activity)).getBoolean("exp_status")) {
            notCompleteExpLayout.setVisibility(View.VISIBLE);
        }

        if (!Objects.requireNonNull(CustomerUtils.getInstance(activity)).getBoolean("CV_status")) {
            notCompleteCvLayout.setVisibility(View.VISIBLE);
        }

        if (!Objects.requireNonNull(CustomerUtils.getInstance(activity)).getBoolean("img_status")) {
            notCompleteImgLayout.setVisibility(View.VISIBLE);
        }
        if (!Objects.requireNonNull(CustomerUtils.getInstance(activity)).getBoolean("lang_status")) {
            notCompleteLangLayout.setVisibility(View.VISIBLE);
        }

        LinearLayout referralProgramLayout = activity.findViewById(R.id.referral_program_nav);

        // Same rule as in assignNavigation: the entry is hidden only for a stored value of 0.
        if (Objects.requireNonNull(CustomerUtils.getInstance(activity)).getInt("REFERRAL_SHOW_STATUS") == 0) {
            referralProgramLayout.setVisibility(View.GONE);
        } else {
            referralProgramLayout.setVisibility(View.VISIBLE);

        }

        ExpandableLayout expBasicInfoNavLayout = activity.findViewById(R.id.expandable_basic_info_layout);
        ImageView infoArrowNavLayout = activity.findViewById(R.id.info_arrow_nav_id);
        TextView notCompleteInfoText = activity.findViewById(R.id.not_complete_basic_info);
        //set color on the arrow in basic info
        expandableLayoutAndArrow(expBasicInfoNavLayout, infoArrowNavLayout, false, notCompleteInfoText, 1);

        ExpandableLayout expCvInfoNavLayout = activity.findViewById(R.id.expandable_build_cv_layout);
        ImageView cvArrowNavLayout = activity.findViewById(R.id.cv_arrow_nav_id);
        TextView notCompleteCVText = activity.findViewById(R.id.not_complete_build_cv);
        //set color on the arrow in build cv
        expandableLayoutAndArrow(expCvInfoNavLayout, cvArrowNavLayout, false, notCompleteCVText, 2);
    }

    /**
     * when we click we will show the section's content
     * when we click again it will be collapsed
     * the arrow points down while the section is expanded
     *
     * @param expandableLayout, LAYOUT THAT HAS THE ARROW
     * @param arrow,            VIEW OF THE ARROW TO BE UPDATED
     * @param rotated,          TRUE TO TOGGLE THE LAYOUT, FALSE TO ONLY UPDATE THE ARROW
     * @param notCompleteText,  THE NOT COMPLETE TEXT OF THE SECTION
     * @param view,             THE SECTION ( 1 BASIC INFO, 2 BUILD CV )
     */
    private void expandableLayoutAndArrow(ExpandableLayout expandableLayout, ImageView arrow, boolean rotated, TextView notCompleteText, int view) {
        // Four cases: expanded with rotated true collapses and draws the side arrow; collapsed
        // with rotated true expands and draws the down arrow; with rotated false nothing toggles
        // and the arrow matches the current state (down if expanded, side if collapsed).
        if (expandableLayout.isExpanded()) {
            if (rotated) {
                expandableLayout.collapse();
                setArrowColorAndDirection(arrow, notCompleteText, view);
            } else {
                setArrowBottomColor(arrow, notCompleteText, view);
            }
        } else {
            if (rotated) {
                expandableLayout.expand();
                setArrowBottomColor(arrow, notCompleteText, view);
            } else {
                setArrowColorAndDirection(arrow, notCompleteText, view);
            }
        }
    }


    /**
     * set the arrow of a collapsed section, pointing to the side of the app language
     * if it's not complete , the arrow is gold
     *
     * @param arrow, the arrow we want to update
     * @param text,  the not complete text of the section
     */
    private void setArrowColorAndDirection(ImageView arrow, TextView text, int view) {
        // The default of true means any view value other than 1 or 2 draws the plain, non-gold
        // arrow.
        boolean complete = true;
        if (view == 1) {
            // Basic info counts as complete only from the image flag.
            complete = Objects.requireNonNull(CustomerUtils.getInstance(activity)).getBoolean("img_status");
        } else if (view == 2) {
            // Build CV is complete only when CV, education, experience and language flags are all
            // true; for example, CV true with edu false gives a gold arrow.
            if (!Objects.requireNonNull(CustomerUtils.getInstance(activity)).getBoolean("CV_status") ||
                    !Objects.requireNonNull(CustomerUtils.getInstance(activity)).getBoolean("edu_status") ||
                    !Objects.requireNonNull(CustomerUtils.getInstance(activity)).getBoolean("exp_status") ||
                    !Objects.requireNonNull(CustomerUtils.getInstance(activity)).getBoolean("lang_status"))
                complete = false;
        }

        // Collapsed arrows point right for any language other than "ar" (compared without regard
        // to case) and left for "ar".
        if (!Objects.requireNonNull(CustomerUtils.getInstance(activity)).getString("language_app").equalsIgnoreCase("ar")) {
            if (complete) {
                arrow.setImageDrawable(activity.getResources().getDrawable(R.drawable.arrow_nav_right_ic));
            } else {
                arrow.setImageDrawable(activity.getResources().getDrawable(R.drawable.arrow_nav_right_gold_ic));
            }
        } else {
            if (complete) {
                arrow.setImageDrawable(activity.getResources().getDrawable(R.drawable.arrow_nav_left_ic));
            } else {
                arrow.setImageDrawable(activity.getResources().getDrawable(R.drawable.arrow_nav_left_gold_ic));
            }
        }
    }

    /**
     * set the arrow of an expanded section pointing down, gold if it's not complete
     *
     * @param arrow, the arrow image to be updated into a new form
     * @param text,  the not complete text of the section
     */
    private void setArrowBottomColor(ImageView arrow, TextView text, int view) {
        // Uses the same completeness rule as setArrowColorAndDirection; the two must stay in step
        // so that the color does not change when a section opens or closes.
        boolean complete = true;
        if (view == 1) {
            complete = Objects.requireNonNull(CustomerUtils.getInstance(activity)).getBoolean("img_status");
        } else if (view == 2) {
            if (!Objects.requireNonNull(CustomerUtils.getInstance(activity)).getBoolean("CV_status") ||
                    !Objects.requireNonNull(CustomerUtils.getInstance(activity)).getBoolean("edu_status") ||
                    !Objects.requireNonNull(CustomerUtils.getInstance(activity)).getBoolean("exp_status") ||
                    !Objects.requireNonNull(CustomerUtils.getInstance(activity)).getBoolean("lang_status"))
                complete = false;
        }
        if (complete) {
            arrow.setImageDrawable(activity.getResources().getDrawable(R.drawable.arrow_nav_bottom_ic));
        } else {
            arrow.setImageDrawable(activity.getResources().getDrawable(R.drawable.arrow_nav_bottom_gold_ic));
        }
    }

    /**
     * show the default image if the customer didn't set his profile image yet,
     * else load the saved profile image
     */
    private void checkProfileImage() {
        // The views are also stored in fields; this runs from both assignNavigation and
        // refreshNavigation.
        profileImage = activity.findViewById(R.id.profile_img);
        defaultImage = activity.findViewById(R.id.default_img);
        // Any non-null stored value is treated as an image location: the default image is hidden
        // and Picasso loads the value into the circle view.
        if (CustomerUtils.getInstance(activity).getString("profile_image") != null) {
            defaultImage.setVisibility(View.INVISIBLE);
            profileImage.setVisibility(View.VISIBLE);
            Picasso.with(activity).load(Objects.requireNonNull(CustomerUtils.getInstance(activity)).getString("profile_image")).into(profileImage);

        } else {
            // When no image is stored, the default image takes the avatar's place; INVISIBLE keeps
            // both views' space in the layout.
            defaultImage.setVisibility(View.VISIBLE);
            profileImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * if it's permitted, do the rest of work,
     * it should show up the pop up and then ask the user and work on the api,
     * else, it will request from the user to give the app this permission
     *
     * @param select    , action to be done ( 0 cv pdf, 1 invite friends )
     * @param showPopUp , passed to the pdf api ( 1 to share the pdf )
     */
    private void grantPermission(int select, int showPopUp) {
        // Only WRITE_EXTERNAL_STORAGE is checked, while the request asks for read and write
        // together under STORAGE_PERMISSION.
        if (select == 0) {    // storage permission for the cv pdf
            if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                showCVTemplatePopUp(showPopUp);
            } else {
                // When not yet granted, only the request is made; the dialog is not opened here
                // after the user answers.
                ActivityCompat.requestPermissions(activity,
                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION);


            }
        } else if (select == 1) {  // to check get contacts
            // select 1 opens the contact invite page once READ_CONTACTS is granted; otherwise it
            // requests it with CONTACT_PERMISSION. Values other than 0 and 1 do nothing.
            if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_CONTACTS)
                    == PackageManager.PERMISSION_GRANTED) {
                inviteFriendPermission();
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, CONTACT_PERMISSION);
            }
        }
    }

    /**
     * show contacts in device and also show invite button
     */
    private void inviteFriendPermission() {
        // Uses the same container switch and single-entry back stack as the other drawer pages.
        refreshViewOnClick();
        ContactInviteFragment sharePDFNavFragment = ContactInviteFragment.getInstance();
        showFragment(sharePDFNavFragment);
    }

    /**
     * ASK FOR THE CV LANGUAGE AND GENERATE THE PDF
     * @param viewId , passed to the pdf api
     */
    private void showLanguagePopUp(int viewId) {
        // The dialog view comes from the PopUp helper, and each button dismisses it through the
        // same helper after starting generation.
        View view = PopUp.getInstance().showLanguageCVDialog(activity);
        ViewGroup englishBtn = view.findViewById(R.id.english_btn);
        ViewGroup arabicBtn = view.findViewById(R.id.arabic_btn);

        englishBtn.setOnClickListener(v -> {
            // Passes 0 as the last argument, where the template dialog passes the selected
            // template's cvType.
            UtilRepository.getInstance(activity.getApplication()).generatePDFApi(activity, viewId, "en",0);
            PopUp.getInstance().dismiss();
        });

        arabicBtn.setOnClickListener(v -> {
            UtilRepository.getInstance(activity.getApplication()).generatePDFApi(activity, viewId, "ar",0);
            PopUp.getInstance().dismiss();
        });
    }

    private void showCVTemplatePopUp(int viewId) {
        View view = PopUp.getInstance().showCVTemplateDialog(activity);
        // These references are overwritten each time the dialog opens, so setEnglishLayout and
        // setArabicLayout always style the newest dialog.
        englishLayout = view.findViewById(R.id.english_layout);
        engTitle = view.findViewById(R.id.english_text_view);
        arabicLayout = view.findViewById(R.id.arabic_layout);
        arTitle = view.findViewById(R.id.arabic_text_view);
        ViewGroup downloadBtn = view.findViewById(R.id.download_cv_btn);

        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Matches the flag to English on every opening.
        isEngCvTemplateSelected = true;
        // Fetches templates asynchronously with this object as the callback; until
        // cvTemplatesGotFromApi runs, the list stays empty.
        UtilRepository.getInstance(activity.getApplication()).getCvTemplateApi(activity, this);

        // Each language choice responds to taps on both its container and its title text.
        englishLayout.setOnClickListener(this::setEnglishLayout);
        engTitle.setOnClickListener(this::setEnglishLayout);
        arabicLayout.setOnClickListener(this::setArabicLayout);
        arTitle.setOnClickListener(this::setArabicLayout);

        downloadBtn.setOnClickListener(v -> {
            // The tap is ignored while no template has been chosen, which holds until the list
            // arrives and marks its first entry.
            if (cvTemplateSelected == null) {
                return;
            }
            // Sends the language from the toggle and the chosen template's cvType, along with the
            // PDF argument picked by the drawer entry.
            UtilRepository.getInstance(activity.getApplication()).generatePDFApi(activity, viewId, isEngCvTemplateSelected?"en":"ar",
                    cvTemplateSelected.getCvType());
            PopUp.getInstance().dismiss();
        });
    }


    private void setEnglishLayout(View view) {
        // Highlights English (white text and the selected border) and dims Arabic; only the flag
        // decides what is generated.
        engTitle.setTextColor(activity.getResources().getColor(R.color.colorWhite));
        arTitle.setTextColor(activity.getResources().getColor(R.color.colorGray));
        englishLayout.setBackground(activity.getResources().getDrawable(R.drawable.border_setting_lang_layout_selected));
        arabicLayout.setBackground(activity.getResources().getDrawable(R.drawable.border_setting_lang_layout));
        isEngCvTemplateSelected = true;
    }



    private void setArabicLayout(View view) {

        // Mirror of setEnglishLayout: highlights Arabic and sets the flag to false, so download
        // sends "ar".
        arTitle.setTextColor(activity.getResources().getColor(R.color.colorWhite));
        engTitle.setTextColor(activity.getResources().getColor(R.color.colorGray));
        arabicLayout.setBackground(activity.getResources().getDrawable(R.drawable.border_setting_lang_layout_selected));
        englishLayout.setBackground(activity.getResources().getDrawable(R.drawable.border_setting_lang_layout));
        isEngCvTemplateSelected = false;
    }


    @Override
    public void cvTemplatesGotFromApi(List<CvTemplate> cvTemplates) {
        // Copies the received list into a new ArrayList, so clearing selections later changes
        // flags on the same CvTemplate objects but not the caller's list.
        this.cvTemplates = new ArrayList<>();
        this.cvTemplates.addAll(cvTemplates);
        // Expects at least one template: the first one is pre-selected, so download works without
        // a tap.
        this.cvTemplates.get(0).setSelected(true);
        this.cvTemplateSelected = this.cvTemplates.get(0);
        // The adapter gets this object as its selection callback, and the recycler view must
        // already exist from showCVTemplatePopUp.
        this.recyclerAdapter = new RecyclerCvTemplateAdapter(activity, this.cvTemplates, this);
        this.recyclerView.setAdapter(recyclerAdapter);
    }

    @Override
    public void onTemplateSelected(CvTemplate cvTemplate) {
        // Called by the adapter with the template the user tapped.
        updateSelectedTemplate(cvTemplate);
    }

    private void updateSelectedTemplate(CvTemplate cvTemplate) {
        // Clears the flag on every listed template, then marks the passed object and stores it as
        // the choice when a listed template has the same cvType; templates are matched by cvType,
        // not by identity.
        for (CvTemplate template : this.cvTemplates) {
            template.setSelected(false);
            if (template.getCvType() == cvTemplate.getCvType()) {
                cvTemplate.setSelected(true);
                this.cvTemplateSelected = cvTemplate;
            }
        }
        // Redraws the whole list so that the old highlight is cleared and the new one shows.
        recyclerAdapter.notifyDataSetChanged();
    }

}
