/*
 * Shows one job posting, loaded by id through JobViewModel, and handles what the user can do with
 * it: apply, edit or cancel an application, save, share, and invite contacts. onCreate binds the
 * views and wires the listeners, then getJobDetails fetches the posting. Its callback stores the
 * posting in forsaObject, and displayData fills every section and rebuilds the share text. The
 * save and apply handlers fetch the posting first when forsaObject is still null, then run again
 * from the fetch callback. Applying passes profile and CV-score checks, low-profile dialogs and
 * optional question screens, whose results return through onActivityResult.
 */
package com.sy.forsa.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.squareup.picasso.Picasso;
import com.sy.forsa.R;
import com.sy.forsa.adapters.RecyclerJobWithSectionsAdapter;
import com.sy.forsa.database.AppDatabase;
import com.sy.forsa.dialogs.PopUp;
import com.sy.forsa.firebase.FbAnalytics;
import com.sy.forsa.fragments.LanguagesFragment;
import com.sy.forsa.models.Forsa;
import com.sy.forsa.models.SocialMedia;
import com.sy.forsa.models.Value;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.Navigation;
import com.sy.forsa.utils.ProgressDialog;
import com.sy.forsa.utils.Utils;
import com.sy.forsa.viewmodels.JobViewModel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;

import static com.sy.forsa.utils.Constants.CONTACT_PERMISSION;
import static com.sy.forsa.utils.Constants.EDU_LOW_PROFILE_REQUEST;
import static com.sy.forsa.utils.Constants.EXP_LOW_PROFILE_REQUEST;

/**
 * The job layout and the fragment container are handed to MasterActivity in assignUIReference.
 * This class switches between them whenever a profile fragment is shown or popped, hiding one and
 * showing the other.
 */
public class ForsaActivity extends MasterActivity {

    TextView  jobTitleView;
    TextView  applicationView;
    TextView  vacanciesView;
    ImageView companyImage;
    ImageView companyImage1;
    TextView  companyAndLocationView;
    TextView  expYearsView;
    TextView  eduLevelView;
    TextView  jobTypeView;
    TextView  languageView;
    TextView  travelView;
    TextView  genderView;
    TextView  timeView;
    TextView  careerLevelView;
    TextView  salaryView;
    TextView  additionalSalary;
    TextView  aboutJobView;
    TextView  companyNameView;
    TextView  companyProfileView;
    TextView  requirementJobView;
    TextView  forsaNumberView;
    /**
     * The apply, edit and cancel buttons and the already-applied layouts each exist twice in the
     * layout. State changes below update both copies together, except refreshDataOnClosed, which
     * leaves only the first apply button visible.
     */
    Button    applyButton;
    ImageView backIc;
    ImageView facebookIc;
    ImageView instaIc;
    ImageView telegramIc;
    ImageView linkedInIc;
    ImageView twitterIc;
    ImageView defaultSocialIc;
    TagContainerLayout requirementJobTagContainer;
    TagContainerLayout industriesTagContainer;
    TagContainerLayout aboutJobTagContainer;
    TextView           appliedNumberText;
    ImageView          shareIc;
    ImageView          savedIc;
    Button             editApply;
    Button             cancelApply;
    Button             editApply2;
    Button             cancelApply2;
    LinearLayout       layoutAlreadyApplied;
    LinearLayout       layoutAlreadyApplied2;
    Button             applyButton2;
    ViewGroup          mainLayout;
    LinearLayout       careerLevelLayout;
    LinearLayout       salaryLayout;
    LinearLayout       travelLayout;
    LinearLayout       eduLevelLayout;
    LinearLayout       genderLayout;
    LinearLayout       languageLayout;
    TextView           requestStatusView;
    TextView           forsaMsgStatusView;
    ViewGroup          statusLayout;
    TextView           inviteFriendMsgView;
    TextView           inviteFriendView;
    LinearLayout       jobRequirementLayout;
    TextView           companyMsgStatus;
    TextView           companyFirstMsgView;
    TextView           companySecondMsgView;
    /**
     * Both mentionButton and mentionButtonLayout start the same flow: check the contacts
     * permission, then open the invite screen.
     */
    ViewGroup          mentionButton;
    ViewGroup          mentionButtonLayout;
    ViewGroup          containerNavigationLayout;

    ImageView giftImg;

    /**
     * Holds the launching intent, captured by getJobId.
     */
    Intent    intent;
    /**
     * Id sent with every details request and passed to the invite screen. onNewIntent replaces it
     * when the activity is reused for another posting.
     */
    String    jobId;
    JobViewModel         jobViewModel;

    /**
     * Null until the first getJobDetails response, and replaced on every reload.
     * setOnClickSavedButton, setOnClickApplyButton and goToInviteFriendOnForsa check it for null;
     * the other handlers dereference it directly.
     */
    Forsa         forsaObject;
    /**
     * Starts with a header line in assignUIReference. displayData replaces it and setShareMessage
     * appends the footer, so the full share text exists only after the first load.
     */
    StringBuilder shareMessage;
    AppDatabase   database;
    /**
     * Set in getJobDetails and false when the posting's ExpYears entry is the "none" value. When
     * it is false, showLowProfilePopUp treats the experience step as complete.
     */
    boolean       checkExpYearsNeeded;
    /**
     * Set only when the language step is opened from the low-profile dialog, so
     * refreshAfterSkillsLanguageEntered re-checks the profile only in that case. Nothing in this
     * class sets it back to false.
     */
    boolean checkPopUpShowingOnClickLangFragment = false;
    /**
     * Debounce flag for the apply buttons. It is true for 500 ms after an accepted tap.
     */
    boolean isClickedApply                       = false;

    /**
     * The order matters. assignUIReference creates jobViewModel, resolves jobId and binds the
     * views, and assignAction and getJobDetails both depend on that. The first load runs with both
     * replay flags off.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forsa);
        assignUIReference();
        assignAction();
        Navigation.getInstance(this).assignNavigation();
        getJobDetails(false, false);
    }

    /**
     * Binds every view, creates the database and view-model handles, resolves the job id, and
     * seeds the share text.
     */
    private void assignUIReference() {
        database = AppDatabase.getInstance(this);
        jobViewModel = ViewModelProviders.of(this).get(JobViewModel.class);
        mainLayout = findViewById(R.id.main_layout);
        appliedNumberText = findViewById(R.id.applied_number_view);
        containerNavigationLayout = findViewById(R.id.container_navigation);
        forsaNumberView = findViewById(R.id.forsa_number);
        // The fragment container starts hidden. Only the language-fragment flow shows it, and the
        // back handlers hide it again.
        containerNavigationLayout.setVisibility(View.GONE);
        setMainLayout(mainLayout);
        setContainerNavigationLayout(containerNavigationLayout);
        // Resolves jobId here so it is ready before onCreate calls getJobDetails.
        getJobId();
        jobTitleView = findViewById(R.id.job_title);
        inviteFriendView = findViewById(R.id.invite_friend_text);
        inviteFriendMsgView = findViewById(R.id.invite_friend_msg);
        shareIc = findViewById(R.id.share_ic);
        savedIc = findViewById(R.id.saved_ic);
        backIc = findViewById(R.id.back_ic_btn);
        mentionButton = findViewById(R.id.mention_btn);
        mentionButtonLayout = findViewById(R.id.mention_btn_layout);
        applyButton = findViewById(R.id.apply_btn);
        applyButton2 = findViewById(R.id.apply_btn_2);
        editApply = findViewById(R.id.editApply);
        editApply2 = findViewById(R.id.editApply1);
        cancelApply = findViewById(R.id.cancelApply);
        cancelApply2 = findViewById(R.id.cancelApply1);
        layoutAlreadyApplied = findViewById(R.id.layoutAlreadyApplied);
        layoutAlreadyApplied2 = findViewById(R.id.layoutAlreadyApplied1);
        jobRequirementLayout = findViewById(R.id.layout_job_requirement);
        applicationView = findViewById(R.id.application_value_id);
        vacanciesView = findViewById(R.id.vacancies_value_id);
        companyImage = findViewById(R.id.company_img);
        companyImage1 = findViewById(R.id.company_img_id);
        companyAndLocationView = findViewById(R.id.text_view_company_name_location);
        expYearsView = findViewById(R.id.experience_value);
        eduLevelView = findViewById(R.id.education_level_value);
        jobTypeView = findViewById(R.id.job_type);
        languageView = findViewById(R.id.language);
        travelView = findViewById(R.id.travel_frequency);
        genderView = findViewById(R.id.gender);
        timeView = findViewById(R.id.time_id);
        careerLevelView = findViewById(R.id.career_level);
        salaryView = findViewById(R.id.salary);
        additionalSalary = findViewById(R.id.additional_salary);
        aboutJobView = findViewById(R.id.about_job_forsa);
        companyNameView = findViewById(R.id.company_name);
        companyProfileView = findViewById(R.id.company_profile);
        requirementJobView = findViewById(R.id.requirement_job_forsa);
        requirementJobTagContainer = findViewById(R.id.requirement_job_tag_container);
        industriesTagContainer = findViewById(R.id.company_profile_tag_container);
        aboutJobTagContainer = findViewById(R.id.about_job_tag_container);
        careerLevelLayout = findViewById(R.id.linear_job_level);
        salaryLayout = findViewById(R.id.linear_salary);
        travelLayout = findViewById(R.id.linear_travel);
        eduLevelLayout = findViewById(R.id.linear_education_level);
        genderLayout = findViewById(R.id.linear_gender);
        languageLayout = findViewById(R.id.linear_language);
        requestStatusView = findViewById(R.id.request_status);
        forsaMsgStatusView = findViewById(R.id.forsa_msg_status);
        companyMsgStatus = findViewById(R.id.company_msgs_status);
        companyFirstMsgView = findViewById(R.id.company_msg_1_status);
        companySecondMsgView = findViewById(R.id.company_msg_2_status);
        statusLayout = findViewById(R.id.status_layout);
        facebookIc = findViewById(R.id.facebook);
        instaIc = findViewById(R.id.instagram);
        telegramIc = findViewById(R.id.telegram);
        linkedInIc = findViewById(R.id.linkedin);
        twitterIc = findViewById(R.id.twitter);
        defaultSocialIc = findViewById(R.id.default_social);
        giftImg = findViewById(R.id.gift_img);
        // Placeholder share text. Sharing before the first load finishes sends only this header
        // and a blank line.
        shareMessage = new StringBuilder();
        shareMessage.append("شاغر جديد في تطبيق Forsa\n");
        shareMessage.append(System.getProperty("line.separator"));
        // With the app language set to Arabic, the three tag containers are right-aligned and the
        // back icon drawable is swapped.
        if (CustomerUtils.getInstance(this).getString("language_app").equalsIgnoreCase("ar")) {
            aboutJobTagContainer.setGravity(Gravity.RIGHT);
            requirementJobTagContainer.setGravity(Gravity.RIGHT);
            industriesTagContainer.setGravity(Gravity.RIGHT);
            backIc.setImageDrawable(getResources().getDrawable(R.drawable.back_ic));
        }
    }

    /**
     * Picks the job id by precedence. A non-empty "notification" extra wins, then
     * "notificationType"; both carry the id itself. Otherwise the id comes from "jobId", whether
     * or not "referral" is set.
     */
    private void getJobId() {
        if (!TextUtils.isEmpty(getIntent().getStringExtra("notification"))) {
            intent = getIntent();
            jobId = intent.getStringExtra("notification");
            // Only launches from a notification copy the stored profile flags into the application
            // object.
            assignNavigationStatus();
        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("notificationType"))) {
            intent = getIntent();
            jobId = intent.getStringExtra("notificationType");
            assignNavigationStatus();
        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("referral"))) {
            intent = getIntent();
            jobId = intent.getStringExtra("jobId");
        } else {
            intent = getIntent();
            jobId = intent.getStringExtra("jobId");
        }

    }

    /**
     * Wires the tag listeners and the button listeners. Only plain tag taps do anything;
     * long-press, drag and cross taps are left empty.
     */
    private void assignAction() {
        requirementJobTagContainer.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int i, String s) {
                List<String> skillsList = new ArrayList<>();
                skillsList.add(s);
                String skillsJson = get_json(skillsList).toString();
                Intent intent = new Intent(ForsaActivity.this, FilterResultActivity.class);
                intent.putExtra("forsaActivity", "forsaActivity");
                intent.putExtra("keyword", skillsJson);
                intent.putExtra("text", s);
                startActivity(intent);
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }

            @Override
            public void onSelectedTagDrag(int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {

            }
        });
        aboutJobTagContainer.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int i, String s) {
                List<String> jobRoleList = new ArrayList<>();
                jobRoleList.add(AppDatabase.getInstance(ForsaActivity.this).valuesDao().getItemValue(s, "JobRole"));
                String jobRoleJson = get_json(jobRoleList).toString();
                Intent intent = new Intent(ForsaActivity.this, FilterResultActivity.class);
                intent.putExtra("forsaActivity", "forsaActivity");
                intent.putExtra("JobRole", jobRoleJson);
                intent.putExtra("text", s);
                startActivity(intent);
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }

            @Override
            public void onSelectedTagDrag(int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {

            }
        });
        industriesTagContainer.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int i, String s) {
                List<String> industriesList = new ArrayList<>();
                industriesList.add(AppDatabase.getInstance(ForsaActivity.this).valuesDao().getItemValue(s, "Industry"));
                String industriesJson = get_json(industriesList).toString();
                Intent intent = new Intent(ForsaActivity.this, FilterResultActivity.class);
                intent.putExtra("forsaActivity", "forsaActivity");
                intent.putExtra("industry", industriesJson);
                intent.putExtra("text", s);
                startActivity(intent);
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }

            @Override
            public void onSelectedTagDrag(int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {

            }
        });

        // Each paired button shares one handler, so both copies behave the same.
        applyButton.setOnClickListener(view -> setOnClickApplyButton(view));
        applyButton2.setOnClickListener(view -> setOnClickApplyButton(view));
        editApply.setOnClickListener(view -> setOnClickEditApplyButton(view));
        editApply2.setOnClickListener(view -> setOnClickEditApplyButton(view));
        cancelApply.setOnClickListener(view -> setOnClickCancelApplyButton(view));
        cancelApply2.setOnClickListener(view -> setOnClickCancelApplyButton(view));
        backIc.setOnClickListener(view -> setOnClickBackIcButton(view));
        shareIc.setOnClickListener(view -> setOnClickShareIcButton(view));
        savedIc.setOnClickListener(view -> setOnClickSavedButton(view));
        mentionButton.setOnClickListener(view -> setOnClickMentionButton(view));
        mentionButtonLayout.setOnClickListener(view -> setOnClickMentionButton(view));
    }

    /**
     * Copies six stored profile values from CustomerUtils into the application object.
     * getApplication() must return an ApplicationManager, or the cast throws ClassCastException.
     */
    private void assignNavigationStatus() {
        ((ApplicationManager) getApplication()).setCvStatus(CustomerUtils.getInstance(this).getBoolean("CV_status"));
        ((ApplicationManager) getApplication()).setImageStatus(CustomerUtils.getInstance(this).getBoolean("img_status"));
        ((ApplicationManager) getApplication()).setLangStatus(CustomerUtils.getInstance(this).getBoolean("lang_status"));
        ((ApplicationManager) getApplication()).setEduStatus(CustomerUtils.getInstance(this).getBoolean("edu_status"));
        ((ApplicationManager) getApplication()).setExpStatus(CustomerUtils.getInstance(this).getBoolean("exp_status"));
        ((ApplicationManager) getApplication()).setPreviousPersonalCVLink(CustomerUtils.getInstance(this).getString("cv_pre_link"));
    }

    /**
     * Toggles the saved state on the server. When the posting is not loaded yet, it loads first
     * and replays this tap from the load callback.
     */
    private void setOnClickSavedButton(View view) {
        if (forsaObject != null) {

            if (forsaObject.isSaved()) {

                // Sends false to unsave. The callback closes the progress dialog, swaps the icon,
                // shows a toast, and clears the local flag so the next tap takes the save branch.
                jobViewModel.saveJob(this, forsaObject.getForsaId(), false).observe(this, status -> {
                    ProgressDialog.getInstance().cancel();
                    savedIc.setImageDrawable(getResources().getDrawable(R.drawable.not_saved_ic));
                    Toast.makeText(this, R.string.forsaUnSaved, Toast.LENGTH_SHORT).show();
                    forsaObject.setSaved(false);


                    List<Forsa> oldSavedJobsList = CustomerUtils.getInstance(this).getList("saved_list");
                    if (oldSavedJobsList == null) {
                        oldSavedJobsList = new ArrayList<>();
                    }
                });
            } else {

                jobViewModel.saveJob(this, forsaObject.getForsaId(), true).observe(this, status -> {
                    ProgressDialog.getInstance().cancel();
                    savedIc.setImageDrawable(getResources().getDrawable(R.drawable.saved_ic));
                    Toast.makeText(this, R.string.forsaSaved, Toast.LENGTH_SHORT).show();
                    forsaObject.setSaved(true);

                    List<Forsa> oldSavedJobsList = CustomerUtils.getInstance(this).getList("saved_list");
                    if (oldSavedJobsList == null) {
                        oldSavedJobsList = new ArrayList<>();
                    }
                });
            }
        } else {
            // isSaveClicked is true, so the getJobDetails callback calls this method again once
            // forsaObject is set.
            getJobDetails(false, true);
        }

    }

    private void setOnClickMentionButton(View view) {
        grantPermission();
    }

    /**
     * If READ_CONTACTS is already granted, the invite screen opens at once. Otherwise the system
     * dialog is requested with CONTACT_PERMISSION, and onRequestPermissionsResult handles the
     * answer.
     */
    private void grantPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            goToInviteFriendOnForsa();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, CONTACT_PERMISSION);
        }
    }

    /**
     * Entry point for both apply buttons. It ignores rapid repeat taps, skips the profile checks
     * for types 0 and 2, and otherwise gates applying on profile completeness and CV score.
     */
    private void setOnClickApplyButton(View view) {
        // Example: a tap at 0 ms is accepted, a tap at 300 ms is dropped, and a tap at 600 ms is
        // accepted because the posted reset has already run.
        if (isClickedApply) {
            return;
        }
        isClickedApply = true;
        new Handler().postDelayed(() -> {
            isClickedApply = false;
        }, 500);


        if (forsaObject != null) {
            // Types 0 and 2 go straight to applyProgress, with no profile or CV-score check.
            if (forsaObject.getForsaType() == 0 || forsaObject.getForsaType() == 2) {
                applyProgress();


                return;
            }
            // The three flags are stored profile states. The score and minimum were written by
            // displayData from the loaded posting.
            boolean expYearsStatus = CustomerUtils.getInstance(this).getBoolean("exp_status");
            boolean eduLevelStatus = CustomerUtils.getInstance(this).getBoolean("edu_status");
            boolean languageStatus = CustomerUtils.getInstance(this).getBoolean("lang_status");
            int minimumCvPowered = CustomerUtils.getInstance(this).getInt("MINIMUM_CV_POWERED_TO_APPLY");
            int cvRatingScore = CustomerUtils.getInstance(this).getInt("rating_cv_score");

            // Experience counts as required unless the ExpYears entry's English name is "none" or
            // its Arabic name equals the fixed string. This is the negation of the test in
            // getJobDetails. getItem must return a row for this id.
            if (!database.valuesDao().getItem(forsaObject.getYearsOfExperience(), "ExpYears").getNameEn().equals("none") && !database.valuesDao().getItem(forsaObject.getYearsOfExperience(), "ExpYears").getNameAr().equals("لا يوجد")) {
                if (expYearsStatus && eduLevelStatus && languageStatus) {
                    // Example: a score of 65 against a minimum of 70 opens the improve-CV dialog,
                    // while 70 against 70 opens the apply dialog.
                    if (cvRatingScore >= minimumCvPowered) {
                        showApplyDialog();
                    } else {
                        showImproveCustomerCvDialog();
                    }

                } else {
                    // At least one step is missing, so showLowProfilePopUp builds a dialog that
                    // offers only the missing steps.
                    showLowProfilePopUp(eduLevelStatus, expYearsStatus, languageStatus, false);
                }

            } else {
                // No experience required: only education and language are checked, and experience
                // is passed as true so the dialog never offers that step.
                if (eduLevelStatus && languageStatus) {
                    if (cvRatingScore >= minimumCvPowered) {
                        showApplyDialog();
                    } else {
                        showImproveCustomerCvDialog();
                    }

                } else {
                    showLowProfilePopUp(eduLevelStatus, true, languageStatus, false);
                }
            }
        } else {
            // The posting is not loaded yet. The fetch runs with isApplyClicked set, and its
            // callback calls this handler again.
            getJobDetails(true, false);
        }

    }

    /**
     * Every clickable part of the company-website dialog leads to the same handler, which opens
     * the application website.
     */
    private void showApplyToCompanyWebsitePopUp() {
        View view = PopUp.getInstance().showApplyToCompanyWebsiteDialog(this);
        ViewGroup itemsLayout = view.findViewById(R.id.layout_contact_company);
        ViewGroup contactNumberLayout = view.findViewById(R.id.internal_layout_contact_company);
        TextView contactNumber = view.findViewById(R.id.contact_number);
        itemsLayout.setOnClickListener(view1 -> onClickContactCompanyNumberDialog(view1));
        contactNumberLayout.setOnClickListener(view1 -> onClickContactCompanyNumberDialog(view1));
        contactNumber.setOnClickListener(view1 -> onClickContactCompanyNumberDialog(view1));
    }

    /**
     * Opens the posting's application website in whatever app handles ACTION_VIEW for that URI. An
     * empty value does nothing. If no app can handle it, the ActivityNotFoundException is caught
     * and printed, so the tap has no visible effect.
     */
    private void onClickContactCompanyNumberDialog(View view) {
        try {
            if (!TextUtils.isEmpty(forsaObject.getApplimentWebsite())) {
                Intent melintent = new Intent(Intent.ACTION_VIEW, Uri.parse(forsaObject.getApplimentWebsite()));
                startActivity(melintent);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();

        }

    }

    /**
     * Tells the user the CV score is below the posting's minimum and offers a path to
     * RatingCVActivity.
     */
    private void showImproveCustomerCvDialog() {
        View view = PopUp.getInstance().showImproveCvDialog(this);
        ViewGroup improveCVButton = view.findViewById(R.id.improve_cv_btn);
        TextView minimunValueText = view.findViewById(R.id.minimum_rating);

        // Example: a stored minimum of 70 shows as "70 %".
        minimunValueText.setText(CustomerUtils.getInstance(this).getInt("MINIMUM_CV_POWERED_TO_APPLY") + " %");

        improveCVButton.setOnClickListener(v -> {
            PopUp.getInstance().dismiss();

            // RatingCVActivity starts 300 ms after the popup is dismissed, not in the same click
            // callback.
            new Handler().postDelayed(() -> {
                startActivity(new Intent(ForsaActivity.this, RatingCVActivity.class));
            }, 300);

        });

    }

    /**
     * Shows how many applications remain allowed. OK continues the apply, and no closes the
     * dialog.
     */
    private void showApplyDialog() {
        View view = PopUp.getInstance().showApplimentTotalDialog(this);
        ViewGroup buttonsLayout = view.findViewById(R.id.layout_buttons);
        TextView remainingText = view.findViewById(R.id.msg_number_remaining);
        TextView totalApplyText = view.findViewById(R.id.msg_apply_total);
        TextView applyEndAllow = view.findViewById(R.id.msg_apply_end);
        Button okButton = view.findViewById(R.id.ok_btn);
        Button noButton = view.findViewById(R.id.no_btn);
        // The first line shows the raw count string; the second adds the localized label after it.
        remainingText.setText(forsaObject.getTotalApplymentAllowed());
        totalApplyText.setText(forsaObject.getTotalApplymentAllowed() + " " + getResources().getString(R.string.totalApplyAllow));

        // OK goes on to applyProgress, which chooses between applying directly and opening the
        // question screen.
        okButton.setOnClickListener(v -> {
            applyProgress();
        });

        noButton.setOnClickListener(v -> {
            PopUp.getInstance().dismiss();
        });
        // Example: an allowed total of "0" hides the OK and no buttons and shows only the end
        // message, so applying cannot continue from this dialog.
        if (applyTotalPossible()) {
            applyEndAllow.setVisibility(View.GONE);
            buttonsLayout.setVisibility(View.VISIBLE);
        } else {
            applyEndAllow.setVisibility(View.VISIBLE);
            buttonsLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Example: "3" gives true, while "0" or a negative number gives false. Integer.parseInt throws
     * NumberFormatException for null or non-numeric text.
     */
    private boolean applyTotalPossible() {
        int totalApply = Integer.parseInt(forsaObject.getTotalApplymentAllowed());

        return totalApply > 0;
    }

    /**
     * Routes an apply once all gates have passed. With no questions it applies or, when already
     * applied, re-shows the follow-up popup. With questions it opens QuestionsActivity, provided
     * the CV score meets the minimum.
     */
    private void applyProgress() {
        if (forsaObject.getQuestions().size() == 0) {
            if (!forsaObject.isApplied()) {
                applyJob();
            } else {
                // Already applied: type 0 re-shows the contact info and type 2 re-shows the
                // website dialog; any other type calls applyJob again.
                if (forsaObject.getForsaType() == 0) {
                    showContactInfoPopUp();
                } else if (forsaObject.getForsaType() == 2) {
                    showApplyToCompanyWebsitePopUp();
                } else {
                    applyJob();
                }
            }
        } else {
            // Closes any open popup, then re-checks the CV score, since types 0 and 2 reach this
            // point without the check in setOnClickApplyButton.
            PopUp.getInstance().dismiss();
            int minimumCvPowered = CustomerUtils.getInstance(this).getInt("MINIMUM_CV_POWERED_TO_APPLY");
            int cvRatingScore = CustomerUtils.getInstance(this).getInt("rating_cv_score");
            if (cvRatingScore >= minimumCvPowered) {
                new Handler().postDelayed(() -> {
                    // Request code 2 ties the result to onActivityResult. isEdit is false for a
                    // first application, and the questions are copied into an ArrayList for the
                    // extra.
                    startActivityForResult(new Intent(this, QuestionsActivity.class).putExtra("ForsaId", forsaObject.getForsaId()).putExtra("Forsa", forsaObject).putExtra("isEdit", false).putExtra("Questions", new ArrayList<>(forsaObject.getQuestions())), 2);

                }, 400);
            } else {

                new Handler().postDelayed(() -> {
                    showImproveCustomerCvDialog();
                }, 300);
            }

        }
    }

    /**
     * Sends the application and then updates the UI and the cached applied list, according to the
     * posting type.
     */
    private void applyJob() {

        // Both apply buttons stay disabled until the server response arrives.
        applyButton.setEnabled(false);
        applyButton2.setEnabled(false);
        // The empty list's toString() is "[]", and that string is sent as the images argument.
        List imagesList = new ArrayList<>();
        jobViewModel.ApplyJob(this, forsaObject.getForsaId(), imagesList.toString()).observe(this, status -> {
            ProgressDialog.getInstance().cancel();
            applyButton.setEnabled(true);
            applyButton2.setEnabled(true);
            // Marks the posting applied locally, so later taps in applyProgress take the
            // already-applied route.
            forsaObject.setApplied(true);


            // Types 0 and 2 show their follow-up popup. Other types switch to the applied buttons,
            // close the apply dialog, and add the posting to the applied lists.
            if (forsaObject.getForsaType() == 0) {
                showContactInfoPopUp();
            } else if (forsaObject.getForsaType() == 2) {
                showApplyToCompanyWebsitePopUp();
            } else {
                refreshButtonDataAfterApply();

                PopUp.getInstance().dismiss();

                List<Forsa> oldAppliedJobsList = CustomerUtils.getInstance(this).getList("applied_list");
                if (oldAppliedJobsList == null) {
                    oldAppliedJobsList = new ArrayList<>();
                }

                // With isDeleting false and isAppliedJobs true, the posting is inserted at the
                // head of "applied_list" and the applied adapter is told to add it.
                editOnRecyclerJobsInFragmentPager(oldAppliedJobsList, ((ApplicationManager) getApplication()).getAppliedAdapter(), ((ApplicationManager) getApplication()).getMatchedNoResultLayout(), ((ApplicationManager) getApplication()).getMatchedRecyclerLayout(), false, true);
            }

        });
    }

    /**
     * Shows the posting's contact number. Tapping the number or its row opens the dialer.
     */
    private void showContactInfoPopUp() {
        View view = PopUp.getInstance().showContactInfoDialog(this);
        TextView contactNumber = view.findViewById(R.id.contact_number);
        ViewGroup itemsLayout = view.findViewById(R.id.layout_contact);
        contactNumber.setText(forsaObject.getContactNotificNumber());
        itemsLayout.setOnClickListener(view1 -> setOnClickContactLayout(view1));
        contactNumber.setOnClickListener(view1 -> setOnClickContactLayout(view1));
    }

    /**
     * Logs the analytics event first, then opens the dialer with "tel:" plus the number.
     * ACTION_DIAL only pre-fills the number and does not place the call.
     */
    private void setOnClickContactLayout(View view) {
        FbAnalytics.getInstance(getApplicationContext()).logMakeCallEvent();
        String number = "tel:" + forsaObject.getContactNotificNumber();
        Intent mIntent = new Intent(Intent.ACTION_DIAL);
        mIntent.setData(Uri.parse(number));
        startActivity(mIntent);

    }

    /**
     * Example: if experience is not required (checkExpYearsNeeded is false), a false experience
     * status is replaced with true before the check.
     */
    private void showLowProfilePopUp(boolean eduStatus, boolean expYearsStatus, boolean languageStatus, boolean isAddingAfterLowProfile) {
        if (checkExpYearsNeeded) {
            progressLowProfile(eduStatus, expYearsStatus, languageStatus, isAddingAfterLowProfile);
        } else {
            progressLowProfile(eduStatus, true, languageStatus, isAddingAfterLowProfile);

        }
    }

    /**
     * Once all three steps are complete, this closes the dialog and resumes at applyProgress after
     * 500 ms; this is how returning from a profile screen continues an interrupted apply.
     * Otherwise it shows the low-profile dialog.
     */
    private void progressLowProfile(boolean eduStatus, boolean expYearsStatus, boolean languageStatus, boolean isAddingAfterLowProfile) {
        if (expYearsStatus && eduStatus && languageStatus) {
            PopUp.getInstance().dismiss();
            new Handler().postDelayed(() -> {
                applyProgress();

            }, 500);

        } else {
            // Each step button is visible only when that step is incomplete.
            View view = PopUp.getInstance().showLowProfileDialog(this);
            ViewGroup eduLevelButton = view.findViewById(R.id.complete_edu_btn);
            ViewGroup expYearsButton = view.findViewById(R.id.complete_exp_btn);
            ViewGroup languageButton = view.findViewById(R.id.complete_skills_btn);

            if (!eduStatus) {
                eduLevelButton.setVisibility(View.VISIBLE);
            } else {
                eduLevelButton.setVisibility(View.GONE);
            }
            if (!expYearsStatus) {
                expYearsButton.setVisibility(View.VISIBLE);
            } else {
                expYearsButton.setVisibility(View.GONE);
            }
            if (!languageStatus) {
                languageButton.setVisibility(View.VISIBLE);
            } else {
                languageButton.setVisibility(View.GONE);
            }

            // Education and experience open activities for a result. onActivityResult re-runs this
            // check with the updated stored flags.
            eduLevelButton.setOnClickListener(v -> {
                PopUp.getInstance().dismiss();
                new Handler().postDelayed(() -> {
                    startActivityForResult(new Intent(this, AddEducationActivity.class), EDU_LOW_PROFILE_REQUEST);

                }, 300);
            });

            expYearsButton.setOnClickListener(v -> {
                PopUp.getInstance().dismiss();
                new Handler().postDelayed(() -> {
                    startActivityForResult(new Intent(this, AddExperienceActivity.class), EXP_LOW_PROFILE_REQUEST);
                }, 300);
            });
            // The language step is a fragment inside this activity, not a separate activity. The
            // flag is set so refreshAfterSkillsLanguageEntered knows to re-check, and the job view
            // is hidden before the fragment is shown.
            languageButton.setOnClickListener(v -> {
                checkPopUpShowingOnClickLangFragment = true;
                PopUp.getInstance().dismiss();
                refreshViewOnClick();
                showFragment(LanguagesFragment.getInstance());
            });

        }
    }

    /**
     * Looks the views up again, hides the job layout, shows the fragment container, and closes the
     * navigation drawer.
     */
    private void refreshViewOnClick() {
        mainLayout = findViewById(R.id.main_layout);
        containerNavigationLayout = findViewById(R.id.container_navigation);
        mainLayout.setVisibility(View.GONE);
        containerNavigationLayout.setVisibility(View.VISIBLE);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawers();
    }

    /**
     * Replaces the container content with the given fragment. Any existing back-stack entry is
     * popped before the new one is added, so repeated opens do not pile up entries.
     */
    private void showFragment(Fragment page) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container_navigation, page);
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();

        }
        fragmentTransaction.addToBackStack("fragment");

        // commitAllowingStateLoss avoids the IllegalStateException that commit throws after the
        // activity's state has been saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Reopens the question screen with isEdit true. It uses the same request code 2, so
     * onActivityResult handles edits and first applications alike.
     */
    private void setOnClickEditApplyButton(View view) {
        startActivityForResult(new Intent(this, QuestionsActivity.class).putExtra("ForsaId", forsaObject.getForsaId()).putExtra("Forsa", forsaObject).putExtra("isEdit", true).putExtra("Questions", new ArrayList<>(forsaObject.getQuestions())), 2);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An "applied" result clears the tags first, because displayData appends industry and role
        // tags with addTag. It then reloads the posting. The applied buttons are set at once, from
        // the current forsaObject, without waiting for the reload.
        if (requestCode == 2 && resultCode == RESULT_OK && data != null && data.getStringExtra("result").equals("applied")) {
            removeDataFromTag();
            getJobDetails(false, false);
            refreshButtonDataAfterApply();
        } else if (requestCode == EDU_LOW_PROFILE_REQUEST && resultCode == RESULT_OK) {
            showLowProfilePopUp(CustomerUtils.getInstance(this).getBoolean("edu_status"), CustomerUtils.getInstance(this).getBoolean("exp_status"), CustomerUtils.getInstance(this).getBoolean("lang_status"), false);
            Navigation.getInstance(this).refreshNavigation();
        } else if (requestCode == EXP_LOW_PROFILE_REQUEST && resultCode == RESULT_OK) {
            showLowProfilePopUp(CustomerUtils.getInstance(this).getBoolean("edu_status"), CustomerUtils.getInstance(this).getBoolean("exp_status"), CustomerUtils.getInstance(this).getBoolean("lang_status"), false);
            Navigation.getInstance(this).refreshNavigation();
        }
    }

    /**
     * Cancels the application on the server. The callback restores the apply buttons and removes
     * the posting from the cached applied list and adapter.
     */
    private void setOnClickCancelApplyButton(View view) {

        jobViewModel.CancelJob(this, forsaObject.getForsaId()).observe(this, s -> {
            ProgressDialog.getInstance().cancel();
            refreshButtonDataAfterCancelApply();
            Toast.makeText(this, R.string.forsaAppliedCanceled, Toast.LENGTH_SHORT).show();

            List<Forsa> oldAppliedJobsList = CustomerUtils.getInstance(this).getList("applied_list");
            if (oldAppliedJobsList == null) {
                oldAppliedJobsList = new ArrayList<>();
            }


            // With isDeleting true, the entry with a matching id is removed from "applied_list".
            editOnRecyclerJobsInFragmentPager(oldAppliedJobsList, ((ApplicationManager) getApplication()).getAppliedAdapter(), ((ApplicationManager) getApplication()).getMatchedNoResultLayout(), ((ApplicationManager) getApplication()).getMatchedRecyclerLayout(), true, true);
        });
    }

    /**
     * Shares shareMessage as plain text through a chooser. The text is complete only after
     * displayData has run.
     */
    private void setOnClickShareIcButton(View view) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Forsa");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage.toString());
        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.shareWith)));

    }

    /**
     * Same sequence as onBackPressed: an open drawer blocks it, an open popup is dismissed, then
     * fragments are popped. When nothing is left, it calls finish() instead of
     * super.onBackPressed().
     */
    private void setOnClickBackIcButton(View view) {
        if (Utils.getInstance(this).isDrawerOpened()) {
            return;
        }
        if (PopUp.getInstance().isShowing()) {
            PopUp.getInstance().dismiss();
        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // The count is read before popping because popBackStack is asynchronous. A count
                // of 1 means this pop returns to the job view.
                if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    mainLayout.setVisibility(View.VISIBLE);
                    containerNavigationLayout.setVisibility(View.GONE);
                }
                getSupportFragmentManager().popBackStack();
                Navigation.getInstance(this).refreshNavigation();
                // If a popup is showing after the pop, the low-profile check runs again with the
                // latest stored flags.
                if (PopUp.getInstance().isShowing()) {
                    showLowProfilePopUp(CustomerUtils.getInstance(this).getBoolean("edu_status"), CustomerUtils.getInstance(this).getBoolean("exp_status"), CustomerUtils.getInstance(this).getBoolean("lang_status"), false);
                }
            } else {
                // When launched from a notification, it opens MainActivity before finishing
                // instead of just closing.
                if (getIntent().getStringExtra("notification") != null) {
                    startActivity(new Intent(this,MainActivity.class));
                    finish();
                } else {
                    finish();

                }
            }
        }

    }

    /**
     * Switches both button sets to the applied state. Edit buttons appear only when the posting
     * has questions.
     */
    private void refreshButtonDataAfterApply() {
        applyButton.setVisibility(View.GONE);
        layoutAlreadyApplied.setVisibility(View.VISIBLE);
        if (!forsaObject.getQuestions().isEmpty()) {
            editApply.setVisibility(View.VISIBLE);
            editApply2.setVisibility(View.VISIBLE);
        } else {
            editApply.setVisibility(View.GONE);
            editApply2.setVisibility(View.GONE);
        }
        applyButton2.setVisibility(View.GONE);
        layoutAlreadyApplied2.setVisibility(View.VISIBLE);
        statusLayout.setVisibility(View.VISIBLE);
        // Only type 1 gets the pending-status message; the other types keep whatever status text
        // they already have.
        if (forsaObject.getForsaType() == 1) {
            setPendingStatusForsaMsg(forsaObject);
        }
    }

    /**
     * Reverses refreshButtonDataAfterApply's visibility changes and hides the status block.
     */
    private void refreshButtonDataAfterCancelApply() {
        applyButton.setVisibility(View.VISIBLE);
        layoutAlreadyApplied.setVisibility(View.GONE);
        applyButton2.setVisibility(View.VISIBLE);
        layoutAlreadyApplied2.setVisibility(View.GONE);
        statusLayout.setVisibility(View.GONE);
    }

    /**
     * Loads the posting by jobId. The callback stores it, works out whether experience is
     * required, renders it, and then replays an apply or save tap that arrived before the load.
     */
    private void getJobDetails(boolean isApplyClicked, boolean isSaveClicked) {
        jobViewModel.getJobDetails(this, jobId).observe(this, response -> {
            forsaObject = response;
            // Example: an ExpYears row named "none" in English, or with the fixed Arabic name,
            // sets checkExpYearsNeeded to false. Any other name sets it to true.
            if (database.valuesDao().getItem(forsaObject.getYearsOfExperience(), "ExpYears").getNameEn().equals("none") || database.valuesDao().getItem(forsaObject.getYearsOfExperience(), "ExpYears").getNameAr().equals("لا يوجد")) {
                checkExpYearsNeeded = false;
            } else {
                checkExpYearsNeeded = true;
            }
            // The progress dialog is closed before rendering. The decor root view is passed as the
            // view argument when a tap is replayed.
            ProgressDialog.getInstance().cancel();
            displayData(response);
            if (isApplyClicked) {
                setOnClickApplyButton(getWindow().getDecorView().getRootView());
            }
            if (isSaveClicked) {
                setOnClickSavedButton(getWindow().getDecorView().getRootView());
            }
        });

    }

    /**
     * Fills every section from the posting, and rebuilds the share text alongside it in the same
     * order the sections are filled.
     */
    private void displayData(Forsa forsa) {

        // The share text is rebuilt from scratch, so repeated loads do not stack their lines on
        // top of each other.
        shareMessage = new StringBuilder();
        shareMessage.append("شاغر جديد في تطبيق Forsa\n");
        shareMessage.append(System.getProperty("line.separator"));
        shareMessage.append(forsa.getTitle());
        shareMessage.append(System.getProperty("line.separator"));
        jobTitleView.setText(forsa.getTitle());
        Utils.getInstance(this).setBoldForTitleText(vacanciesView, "", String.valueOf(forsa.getNumberOfVacancies()));
        Utils.getInstance(this).setBoldForTitleText(applicationView, "", forsa.getApplications());

        String since;
        // The Arabic app language selects the Arabic "since" text; any other language uses the
        // default text.
        boolean isArabic = CustomerUtils.getInstance(this).getString("language_app").equalsIgnoreCase("ar");
        if (isArabic) {
            since = forsa.getSinceAr();
        } else {
            since = forsa.getSince();
        }
        // Stores the user's CV score and the posting's minimum. setOnClickApplyButton,
        // applyProgress and the improve-CV dialog read them back.
        CustomerUtils.getInstance(this).addInt("rating_cv_score", forsa.getRatingCvTotalScore());
        CustomerUtils.getInstance(this).addInt("MINIMUM_CV_POWERED_TO_APPLY", forsa.getMinimumRequiredCVPowered());
        Utils.getInstance(this).setStyleItalicText(timeView, since);

        putImageInsideText(forsa);
        if (forsa.isReferral()) {
            inviteFriendView.setText(getResources().getString(R.string.makeMoney));
            inviteFriendMsgView.setText(getResources().getString(R.string.inviteFriendForsaReferralMsg));
        } else {
            inviteFriendView.setText(getResources().getString(R.string.convenientForsa));
            inviteFriendMsgView.setText(getResources().getString(R.string.inviteFriendForsaMsg));
        }

        setBadge(forsa.getNewNotificationCount());
        String lang = CustomerUtils.getInstance(this).getString("language_app");
        String forsaNumberString = "";
        // Example: forsa number 125 shows as "#125" when the language is exactly "en", and as
        // "125#" for any other value.
        if (lang.equals("en")) {
            forsaNumberString = "#" + forsa.getForsaNumber();
        } else {
            forsaNumberString = forsa.getForsaNumber() + "#";
        }
        Utils.getInstance(this).setBoldForTitleText(forsaNumberView, "", forsaNumberString);
        // This lookup assumes the ExpYears id resolves to a row, because getNameByLanguage is
        // called without a null check.
        String expYearsNeeded = getResources().getString(R.string.experienceNeeded) + ": " + database.valuesDao().getItem(forsa.getYearsOfExperience(), "ExpYears").getNameByLanguage(this);
        shareMessage.append(expYearsNeeded);
        shareMessage.append(System.getProperty("line.separator"));
        expYearsView.setText(database.valuesDao().getItem(forsa.getYearsOfExperience(), "ExpYears").getNameByLanguage(this));

        // Statuses 3 and 4 get the closed look. Otherwise type 0 uses the contact and interested
        // labels, and every other type uses the apply and application labels.
        if (forsa.getForsaStatus() == 3 || forsa.getForsaStatus() == 4) {
            refreshDataOnClosed();
        } else {
            if (forsa.getForsaType() == 0) {
                applyButton.setText(getResources().getString(R.string.contact));
                applyButton2.setText(getResources().getString(R.string.contact));
                appliedNumberText.setText(getResources().getString(R.string.interested));
            } else {
                applyButton.setText(getResources().getString(R.string.apply));
                applyButton2.setText(getResources().getString(R.string.apply));
                appliedNumberText.setText(getResources().getString(R.string.application));
            }

        }

        // The requirement section is hidden only when both the requirement text and the keyword
        // list are empty.
        if (TextUtils.isEmpty(forsa.getJobRequirement()) && forsa.getKeywords().isEmpty()) {
            jobRequirementLayout.setVisibility(View.GONE);
        }
        // On API 24 and above, the two-argument fromHtml with compact mode is used; older devices
        // use the single-argument form. Empty texts leave the view's current text unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!TextUtils.isEmpty(forsa.getJobRequirement())) {
                requirementJobView.setText(Html.fromHtml(forsa.getJobRequirement(), Html.FROM_HTML_MODE_COMPACT));
            }
            if (!TextUtils.isEmpty(forsa.getJobDescription())) {
                aboutJobView.setText(Html.fromHtml(forsa.getJobDescription(), Html.FROM_HTML_MODE_COMPACT));
            }
        } else {
            if (!TextUtils.isEmpty(forsa.getJobRequirement())) {
                requirementJobView.setText(Html.fromHtml(forsa.getJobRequirement()));
            }
            if (!TextUtils.isEmpty(forsa.getJobDescription())) {
                aboutJobView.setText(Html.fromHtml(forsa.getJobDescription()));
            }
        }


        // The first call fills jobTypeView without a title. The second builds the titled line for
        // the share text and skips ids that have no row.
        String jobTypesTotalString = assignForsaDetailsWithComma(forsa.getJobTypes(), jobTypeView, "JobType", getResources().getString(R.string.jobType)).toString();
        String jobTypesTotalStringShare = assignForsaDetailsWithCommaForShare(forsa.getJobTypes(), jobTypeView, "JobType", getResources().getString(R.string.jobType)).toString();
        shareMessage.append(jobTypesTotalStringShare);
        shareMessage.append(System.getProperty("line.separator"));
        // The optional rows below are hidden when their value is empty. Each stored id is turned
        // into a localized name through its values table.
        if (!TextUtils.isEmpty(forsa.getCompanyProfile())) {
            companyProfileView.setText(forsa.getCompanyProfile());
        } else {
            companyProfileView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(forsa.getEducationLevel())) {
            eduLevelLayout.setVisibility(View.VISIBLE);
            eduLevelView.setText(database.valuesDao().getItem(forsa.getEducationLevel(), "EduLevel").getNameByLanguage(this));
        } else {
            eduLevelLayout.setVisibility(View.GONE);

        }
        if (!TextUtils.isEmpty(forsa.getTravelFrequency())) {
            travelLayout.setVisibility(View.VISIBLE);
            travelView.setText(database.valuesDao().getItem(forsa.getTravelFrequency(), "TravelFrequency").getNameByLanguage(this));
        } else {
            travelLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(forsa.getGender())) {
            genderLayout.setVisibility(View.VISIBLE);
            genderView.setText(database.valuesDao().getItem(forsa.getGender(), "Gender").getNameByLanguage(this));
        } else {
            genderLayout.setVisibility(View.GONE);

        }
        if (!forsa.getLanguages().isEmpty()) {
            languageLayout.setVisibility(View.VISIBLE);
            assignForsaDetailsWithComma(forsa.getLanguages(), languageView, "Language", getResources().getString(R.string.languages));
        } else {
            languageLayout.setVisibility(View.GONE);

        }
        if (!forsa.getJobLevels().isEmpty()) {
            careerLevelLayout.setVisibility(View.VISIBLE);

            // Same pattern as the job types: one call sets the view, the other builds the titled
            // share line.
            String jobLevelsTotalString = assignForsaDetailsWithComma(forsa.getJobLevels(), careerLevelView, "JobLevel", getResources().getString(R.string.jobLevel)).toString();
            String jobLevelsTotalStringShare = assignForsaDetailsWithCommaForShare(forsa.getJobLevels(), careerLevelView, "JobLevel", getResources().getString(R.string.jobLevel)).toString();

            shareMessage.append(jobLevelsTotalStringShare);
            shareMessage.append(System.getProperty("line.separator"));
        } else {
            careerLevelLayout.setVisibility(View.GONE);

        }
        if (forsa.isSaved()) {
            savedIc.setImageDrawable(getResources().getDrawable(R.drawable.saved_ic));
        } else {
            savedIc.setImageDrawable(getResources().getDrawable(R.drawable.not_saved_ic));
        }

        // Example: from 100000 and to 150000 gives "100000", then the localized "to" string, then
        // "150000", then the currency string.
        if (forsa.isSalaryPublic()) {
            salaryLayout.setVisibility(View.VISIBLE);
            String salaryFullDetails = forsa.getSalaryFrom() + getResources().getString(R.string.to) + forsa.getSalaryTo() + getResources().getString(R.string.syp);
            Utils.getInstance(this).setBoldForTitleText(salaryView, "", salaryFullDetails);
            String salary = getResources().getString(R.string.salary) + salaryFullDetails;
            shareMessage.append(salary);
            shareMessage.append(System.getProperty("line.separator"));
        } else {
            salaryLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(forsa.getAdditionalSalaryDetails())) {
            additionalSalary.setVisibility(View.VISIBLE);
            additionalSalary.setText(forsa.getAdditionalSalaryDetails());
        } else {
            additionalSalary.setVisibility(View.GONE);
        }
        // setTags replaces the keyword tags. The share line joins the raw keywords after a
        // localized title.
        if (!forsa.getKeywords().isEmpty()) {
            requirementJobTagContainer.setTags(forsa.getKeywords());
            String keywordRequired = assignForsaDetailsWithComma(forsa.getKeywords(), getResources().getString(R.string.keywordTitle)).toString();
            shareMessage.append(keywordRequired);
            shareMessage.append(System.getProperty("line.separator"));

        }

        // Industry tags are appended with addTag, which is why reloads call removeDataFromTag
        // first. A null list skips this block.
        if (forsa.getRelatedIndustries() != null) {
            for (String itemId : forsa.getRelatedIndustries()) {
                String industryName = database.valuesDao().getItem(itemId, "Industry").getNameByLanguage(this);
                industriesTagContainer.addTag(industryName);
            }
        }
        // Role tags are also appended. A null view is passed so that only the titled share line is
        // built.
        if (!forsa.getJobRoles().isEmpty()) {
            for (String itemId : forsa.getJobRoles()) {
                String role = database.valuesDao().getItem(itemId, "JobRole").getNameByLanguage(this);
                aboutJobTagContainer.addTag(role);
            }
            String jobRoleRequired = assignForsaDetailsWithCommaForShare(forsa.getJobRoles(), null, "JobRole", getResources().getString(R.string.jobRole)).toString();
            shareMessage.append(jobRoleRequired);
            shareMessage.append(System.getProperty("line.separator"));
        }

        // Both company image views load the same URL, with the placeholder shown while loading and
        // on error. An empty URL leaves the current images in place.
        if (!TextUtils.isEmpty(forsa.getCompanyImage())) {
            Picasso.with(this).load(forsa.getCompanyImage()).placeholder(getResources().getDrawable(R.drawable.placeholder_img)).error(getResources().getDrawable(R.drawable.placeholder_img)).into(companyImage);

            Picasso.with(this).load(forsa.getCompanyImage()).placeholder(getResources().getDrawable(R.drawable.placeholder_img)).error(getResources().getDrawable(R.drawable.placeholder_img)).into(companyImage1);
        }
        if (!TextUtils.isEmpty(forsa.getCompanyName())) {
            companyNameView.setText(forsa.getCompanyName());

        } else {
            companyNameView.setText(getResources().getString(R.string.confidential));
        }
        if (forsa.getSocialMediaAccounts() != null && !forsa.getSocialMediaAccounts().isEmpty()) {
            // Each lambda captures the current loop's account, so every icon opens its own link.
            // Accounts with an empty link are skipped.
            for (SocialMedia social : forsa.getSocialMediaAccounts()) {
                if (!TextUtils.isEmpty(social.getSocialProfileLink())) {
                    switch (social.getSocialName()) {
                        case "Facebook":
                            facebookIc.setVisibility(View.VISIBLE);
                            facebookIc.setOnClickListener(v -> {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(social.getSocialProfileLink())));
                            });
                            break;
                        case "Instagram":
                            instaIc.setVisibility(View.VISIBLE);
                            instaIc.setOnClickListener(v -> {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(social.getSocialProfileLink())));
                            });
                            break;
                        case "Telegram":
                            telegramIc.setVisibility(View.VISIBLE);
                            telegramIc.setOnClickListener(v -> {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(social.getSocialProfileLink())));
                            });
                            break;
                        case "LinkedIn":
                            linkedInIc.setVisibility(View.VISIBLE);
                            linkedInIc.setOnClickListener(v -> {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(social.getSocialProfileLink())));
                            });
                            break;
                        case "Twitter":
                            twitterIc.setVisibility(View.VISIBLE);
                            twitterIc.setOnClickListener(v -> {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(social.getSocialProfileLink())));
                            });
                            break;
                        // Any other social name uses the shared default icon. When several such
                        // accounts exist, the last one processed sets the click target.
                        default:
                            defaultSocialIc.setVisibility(View.VISIBLE);
                            defaultSocialIc.setOnClickListener(v -> {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(social.getSocialProfileLink())));
                            });
                    }
                }
            }

        }
        if (!TextUtils.isEmpty(forsa.getCompanyWebsite())) {
            defaultSocialIc.setVisibility(View.VISIBLE);
            defaultSocialIc.setOnClickListener(v -> {
                if (!forsa.getCompanyWebsite().contains("http")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + forsa.getCompanyWebsite())));
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(forsa.getCompanyWebsite())));
                }

            });
        }

        // For open postings the user has applied to: type 1 shows the already-applied layouts,
        // while other types keep the apply buttons so tapping them re-shows the contact or website
        // popup.
        if (forsa.getForsaStatus() != 3 && forsa.getForsaStatus() != 4) {
            if (forsa.isApplied()) {
                if (forsa.getForsaType() == 1) {
                    applyButton.setVisibility(View.GONE);
                    applyButton2.setVisibility(View.GONE);
                    layoutAlreadyApplied.setVisibility(View.VISIBLE);
                    layoutAlreadyApplied2.setVisibility(View.VISIBLE);
                } else {
                    applyButton.setVisibility(View.VISIBLE);
                    applyButton2.setVisibility(View.VISIBLE);
                }
                // Postings without questions have nothing to edit, so the edit buttons are hidden.
                if (forsaObject.getQuestions().size() == 0) {
                    editApply.setVisibility(View.GONE);
                    editApply2.setVisibility(View.GONE);

                }
            }
        }
        if (forsa.getForsaStatus() != 3 && forsa.getForsaStatus() != 4) {
            if (forsa.isApplied() && forsa.getForsaType() == 1) {
                statusLayout.setVisibility(View.VISIBLE);
                // Cases 0 and 3 show the server title and description in pending yellow. Case 1
                // adds the company response in green, and case 2 adds the response and the refusal
                // reason in red. Any other value leaves the status texts unset.
                switch (forsa.getActionStatus()) {
                    case 0:
                        if (lang.equalsIgnoreCase("ar")) {
                            requestStatusView.setText(forsa.getForsaMessageTitleAr());
                            forsaMsgStatusView.setText(forsa.getForsaMessageDescriptionAr());
                        } else {
                            requestStatusView.setText(forsa.getForsaMessageTitleEn());
                            forsaMsgStatusView.setText(forsa.getForsaMessageDescriptionEn());
                        }
                        requestStatusView.setTextColor(getResources().getColor(R.color.colorYellowPending));
                        break;
                    case 1:
                        if (lang.equalsIgnoreCase("ar")) {
                            requestStatusView.setText(forsa.getForsaMessageTitleAr());
                            forsaMsgStatusView.setText(forsa.getForsaMessageDescriptionAr());
                        } else {
                            requestStatusView.setText(forsa.getForsaMessageTitleEn());
                            forsaMsgStatusView.setText(forsa.getForsaMessageDescriptionEn());
                        }
                        if (!TextUtils.isEmpty(forsa.getCompanyResponseMessage())) {
                            companyMsgStatus.setVisibility(View.VISIBLE);
                            companyFirstMsgView.setText(forsa.getCompanyResponseMessage());
                            companyFirstMsgView.setVisibility(View.VISIBLE);
                        }
                        requestStatusView.setTextColor(getResources().getColor(R.color.colorGreenAccept));
                        // Accepted and refused applications also take on the closed look, which
                        // disables applying.
                        refreshDataOnClosed();
                        break;
                    case 2:
                        if (lang.equalsIgnoreCase("ar")) {
                            requestStatusView.setText(forsa.getForsaMessageTitleAr());
                            forsaMsgStatusView.setText(forsa.getForsaMessageDescriptionAr());
                        } else {
                            requestStatusView.setText(forsa.getForsaMessageTitleEn());
                            forsaMsgStatusView.setText(forsa.getForsaMessageDescriptionEn());
                        }

                        if (!TextUtils.isEmpty(forsa.getCompanyResponseMessage())) {
                            companyMsgStatus.setVisibility(View.VISIBLE);
                            companyFirstMsgView.setText(forsa.getCompanyResponseMessage());
                            companyFirstMsgView.setVisibility(View.VISIBLE);
                        }
                        if (!TextUtils.isEmpty(forsa.getCompanyRefusedReason())) {
                            companyMsgStatus.setVisibility(View.VISIBLE);

                            // The refusal reason is stored as an id and resolved to a localized
                            // label through the ForsaApplyRefusedReasons table.
                            companySecondMsgView.setText(AppDatabase.getInstance(this).valuesDao().getItem(forsa.getCompanyRefusedReason(), "ForsaApplyRefusedReasons").getNameByLanguage(this));
                            companySecondMsgView.setVisibility(View.VISIBLE);

                        }
                        requestStatusView.setTextColor(getResources().getColor(R.color.colorRedRefuse));
                        refreshDataOnClosed();
                        break;
                    case 3:
                        if (lang.equalsIgnoreCase("ar")) {
                            requestStatusView.setText(forsa.getForsaMessageTitleAr());
                            forsaMsgStatusView.setText(forsa.getForsaMessageDescriptionAr());
                        } else {
                            requestStatusView.setText(forsa.getForsaMessageTitleEn());
                            forsaMsgStatusView.setText(forsa.getForsaMessageDescriptionEn());
                        }
                        requestStatusView.setTextColor(getResources().getColor(R.color.colorYellowPending));
                        break;


                }
            }
        }


        // INVISIBLE keeps the gift image's space in the layout, so the layout does not shift
        // whether the mention is paid or not.
        if (forsa.isPaidMention()) {
            giftImg.setVisibility(View.VISIBLE);
        } else {
            giftImg.setVisibility(View.INVISIBLE);
        }
        // The footer is appended last, after every section line has been added to the share text.
        setShareMessage();

    }

    /**
     * Sets the launcher icon badge through ShortcutBadger to the posting's new-notification count,
     * and stores the same count as "matched_number".
     */
    private void setBadge(int newNotificationCount) {


        ShortcutBadger.applyCount(getApplicationContext(), newNotificationCount);
        CustomerUtils.getInstance(getApplicationContext()).addInt("matched_number", newNotificationCount);
    }

    /**
     * Appends the fixed Arabic call-to-action lines and the download URL stored under "googleUrl".
     * displayData calls it once, on a freshly built share text; any other call would add a second
     * footer.
     */
    public void setShareMessage() {
        shareMessage.append("للتقدم على هذه الفرصة وغيرها من فرص العمل المتوفرة");
        shareMessage.append(System.getProperty("line.separator"));
        shareMessage.append("رابط التحميل");
        shareMessage.append("\n");
        shareMessage.append(System.getProperty("line.separator"));
        shareMessage.append(AppDatabase.getInstance(this).valuesDao().getUrlGooglePlay("googleUrl").getVal())
                .append(" ");
        shareMessage.append(System.getProperty("line.separator"));

    }

    /**
     * Shows the closed state: only the first apply button stays visible, disabled and restyled.
     * The edit, cancel, share, save and mention controls are hidden. refreshAllData undoes this.
     */
    private void refreshDataOnClosed() {
        applyButton.setText(getResources().getString(R.string.closedForsa));
        applyButton2.setText(getResources().getString(R.string.closedForsa));
        applyButton.setVisibility(View.VISIBLE);
        applyButton2.setVisibility(View.GONE);
        applyButton.setBackground(getResources().getDrawable(R.drawable.border_button_closed));
        applyButton2.setBackground(getResources().getDrawable(R.drawable.border_button_closed));
        applyButton.setTextColor(getResources().getColor(R.color.colorOrange));
        applyButton2.setTextColor(getResources().getColor(R.color.colorOrange));
        layoutAlreadyApplied.setVisibility(View.GONE);
        layoutAlreadyApplied2.setVisibility(View.GONE);
        editApply.setVisibility(View.GONE);
        editApply2.setVisibility(View.GONE);

        cancelApply.setVisibility(View.GONE);
        cancelApply2.setVisibility(View.GONE);

        applyButton.setEnabled(false);
        applyButton2.setEnabled(false);
        shareIc.setVisibility(View.GONE);
        savedIc.setVisibility(View.GONE);
        mentionButtonLayout.setVisibility(View.GONE);


    }

    /**
     * Sets the pending status. The parameter hides the field of the same name, so the argument
     * passed in is what is read.
     */
    private void setPendingStatusForsaMsg(Forsa forsaObject) {
        requestStatusView.setText(getResources().getString(R.string.requestPending));
        requestStatusView.setTextColor(getResources().getColor(R.color.colorYellowPending));
        statusLayout.setVisibility(View.VISIBLE);
        StringBuilder messageBuilder = new StringBuilder();
        // An empty company name gives the confidential-company message. Otherwise the message is
        // the first part, a space, the name, ", " and the second part.
        if (TextUtils.isEmpty(forsaObject.getCompanyName())) {

            messageBuilder.append(getResources().getString(R.string.msgForsaConfidentialCompany));
        } else {
            messageBuilder.append(getResources().getString(R.string.msgForsaCompanyFirstPart));
            messageBuilder.append(" ");
            messageBuilder.append(forsaObject.getCompanyName());
            messageBuilder.append(", ");
            messageBuilder.append(getResources().getString(R.string.msgForsaCompanySecondPart));
        }
        forsaMsgStatusView.setText(messageBuilder);

    }

    /**
     * Builds the company and location line: a bold company name (or the confidential label when
     * the company is not public), five spaces, then city and address. A location icon replaces one
     * of the spaces.
     */
    private void putImageInsideText(Forsa forsa) {

        String companyName;
        if (forsa.isCompanyPublic()) {
            companyName = forsa.getCompanyName();
        } else {
            companyName = getResources().getString(R.string.confidential1);
        }
        Value cityValue = database.valuesDao().getItem(forsa.getCity(), "City");
        // A city id with no row gives an empty city name rather than a crash.
        String cityName = cityValue != null ? cityValue.getNameByLanguage(this) : "";


        String fullText = companyName + "     " + cityName + " - " + forsa.getAddress();

        Spannable textBold = new SpannableStringBuilder(fullText);
        textBold.setSpan(new StyleSpan(Typeface.BOLD), 0, companyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        Drawable imgLoc = getResources().getDrawable(R.drawable.location_blue_ic);
        // The icon is 7 by 10 density-independent units; at density 3.0 that is 21 by 30 pixels.
        imgLoc.setBounds(0, 0, (int) (getResources().getDisplayMetrics().density * 7), (int) (getResources().getDisplayMetrics().density * 10));
        ImageSpan imageSpan = new ImageSpan(imgLoc, DynamicDrawableSpan.ALIGN_BASELINE);
        // Example: a 4-character name puts the spaces at indices 4 to 8, so the icon covers index
        // 7, the fourth space.
        textBold.setSpan(imageSpan, companyName.length() + 3, companyName.length() + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        companyAndLocationView.setText(textBold);
    }

    /**
     * Joins the localized names for the ids with ", ", sets the text on contentView when it is
     * non-null, and returns the text. Example: ids for A and B give "A, B". There is no title
     * prefix, and every id must resolve to a row.
     */
    private StringBuilder assignForsaDetailsWithComma(List<String> itemsListId, TextView contentView, String table, String title) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < itemsListId.size(); i++) {
            if (i != 0) {
                sb.append(", ");
                sb.append(database.valuesDao().getItem(itemsListId.get(i), table).getNameByLanguage(this));

            } else {
                sb.append(database.valuesDao().getItem(itemsListId.get(i), table).getNameByLanguage(this));

            }
        }
        if (contentView != null) {
            contentView.setText(sb);
        }
        return sb;
    }

    /**
     * Builds "title: " followed by the localized names separated by ", ", skipping ids with no
     * row. Example: ids for A and B under title "Level" give "Level: A, B". contentView is not
     * written to here.
     */
    private StringBuilder assignForsaDetailsWithCommaForShare(List<String> itemsListId, TextView contentView, String table, String title) {
        StringBuilder sb = new StringBuilder();
        sb.append(title + ": ");
        for (int i = 0; i < itemsListId.size(); i++) {
            if (i != 0) {
                Value value = database.valuesDao().getItem(itemsListId.get(i), table);
                if (value != null) {
                    sb.append(", ");
                    sb.append(value.getNameByLanguage(this));
                }

            } else {
                Value value = database.valuesDao().getItem(itemsListId.get(i), table);
                if (value != null) {
                    sb.append(value.getNameByLanguage(this));
                }

            }
        }
        return sb;
    }

    /**
     * Joins raw strings instead of ids. Example: ["A", "B"] with title "Skills" gives "Skills: A,
     * B".
     */
    private StringBuilder assignForsaDetailsWithComma(List<String> itemsList, String title) {
        StringBuilder sb = new StringBuilder();
        sb.append(title + ": ");
        for (int i = 0; i < itemsList.size(); i++) {
            if (i != 0) {
                sb.append(", ");
                sb.append(itemsList.get(i));

            } else {
                sb.append(itemsList.get(i));

            }
        }
        return sb;
    }

    /**
     * Keeps the cached job lists and the given adapter in step with this posting. Nothing changes
     * when the adapter is null, including the cached lists.
     */
    private void editOnRecyclerJobsInFragmentPager(List<Forsa> forsaList, RecyclerJobWithSectionsAdapter recyclerAdapter, ViewGroup noResultLayout, ViewGroup recyclerLayout, boolean isDeleting, boolean isAppliedJobs) {
        if (recyclerAdapter != null) {

            if (isDeleting) {
                // Removes the entry whose id matches this posting, saves the list under
                // "applied_list" or "saved_list", and tells the adapter to remove the item.
                for (int i = 0; i < forsaList.size(); i++) {
                    if (forsaObject.getForsaId().equals(forsaList.get(i).getForsaId())) {
                        forsaList.remove(forsaList.get(i));
                        if (isAppliedJobs) {

                            CustomerUtils.getInstance(this).addList(forsaList, "applied_list");

                        } else {
                            CustomerUtils.getInstance(this).addList(forsaList, "saved_list");
                        }
                        recyclerAdapter.addAndRemoveItemApplied(forsaObject, true);
                    }
                }


                List<Forsa> oldForsaJobList = CustomerUtils.getInstance(this).getList("matched_list");
                // The no-result layout appears only when both this list and the cached
                // "matched_list" are empty.
                if (forsaList.isEmpty() && (oldForsaJobList == null || oldForsaJobList.isEmpty())) {
                    noResultLayout.setVisibility(View.VISIBLE);
                    recyclerLayout.setVisibility(View.GONE);
                }


            } else {
                // Adding: the posting goes to index 0. An applied posting is given action status 0
                // and is passed to the adapter; a saved posting is only cached.
                forsaObject.setExperienceYears(forsaObject.getYearsOfExperience());
                if (isAppliedJobs) {
                    forsaObject.setActionStatus(0);
                    forsaList.add(0, forsaObject);
                    CustomerUtils.getInstance(this).addList(forsaList, "applied_list");
                    recyclerAdapter.addAndRemoveItemApplied(forsaObject, false);
                } else {
                    forsaList.add(0, forsaObject);
                    CustomerUtils.getInstance(this).addList(forsaList, "saved_list");
                }
                noResultLayout.setVisibility(View.GONE);
                recyclerLayout.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * The order matters: an open drawer blocks back, then an open popup is dismissed, then
     * fragments are popped. With nothing left, a notification launch goes to MainActivity and any
     * other launch uses the default back behavior.
     */
    @Override
    public void onBackPressed() {

        if (Utils.getInstance(this).isDrawerOpened()) {
            return;
        }
        if (PopUp.getInstance().isShowing()) {
            PopUp.getInstance().dismiss();
        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    mainLayout.setVisibility(View.VISIBLE);
                    containerNavigationLayout.setVisibility(View.GONE);
                }
                getSupportFragmentManager().popBackStack();
                Navigation.getInstance(this).refreshNavigation();
                if (PopUp.getInstance().isShowing()) {
                    showLowProfilePopUp(CustomerUtils.getInstance(this).getBoolean("edu_status"), CustomerUtils.getInstance(this).getBoolean("exp_status"), CustomerUtils.getInstance(this).getBoolean("lang_status"), false);
                }
            } else {
                if (getIntent().getStringExtra("notification") != null) {
                    startActivity(new Intent(this,MainActivity.class));
                    finish();
                } else {
                    super.onBackPressed();

                }
            }
        }
    }

    /**
     * Wraps the list in a JSONArray. Example: ["X"] prints as ["X"].
     */
    private JSONArray get_json(List<String> skills_list) {
        JSONArray jsonarray = new JSONArray(skills_list);
        return jsonarray;
    }

    /**
     * Wraps the base context with ViewPump so its inflation interceptors apply to this activity's
     * views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Re-checks the profile only when the language step was opened from the low-profile dialog. If
     * every step is now complete, progressLowProfile resumes the apply.
     */
    public void refreshAfterSkillsLanguageEntered() {
        if (checkPopUpShowingOnClickLangFragment) {
            showLowProfilePopUp(CustomerUtils.getInstance(this).getBoolean("edu_status"), CustomerUtils.getInstance(this).getBoolean("exp_status"), CustomerUtils.getInstance(this).getBoolean("lang_status"), false);
        }
    }

    /**
     * Reused for a new posting: the id is resolved with the same precedence as getJobId, but the
     * stored profile flags are not copied.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (!TextUtils.isEmpty(intent.getStringExtra("notification"))) {
            jobId = intent.getStringExtra("notification");
        } else if (!TextUtils.isEmpty(intent.getStringExtra("notificationType"))) {
            jobId = intent.getStringExtra("notificationType");
        } else if (!TextUtils.isEmpty(intent.getStringExtra("referral"))) {
            jobId = intent.getStringExtra("jobId");
        } else {
            jobId = intent.getStringExtra("jobId");
        }
        // Returns from any open fragment to the job view and closes the drawer.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            mainLayout = findViewById(R.id.main_layout);
            containerNavigationLayout = findViewById(R.id.container_navigation);
            mainLayout.setVisibility(View.VISIBLE);
            containerNavigationLayout.setVisibility(View.GONE);
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawers();
        }
        // Clears the appended tags, resets both images to the placeholder, and restores the
        // default button state before loading the new posting.
        removeDataFromTag();
        Picasso.with(this).load(R.drawable.placeholder_img).into(companyImage);
        Picasso.with(this).load(R.drawable.placeholder_img).into(companyImage1);
        refreshAllData();
        getJobDetails(false, false);
    }

    /**
     * Closes the shared progress dialog whenever the activity pauses.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ProgressDialog.getInstance().cancel();
    }


    /**
     * Restores the default apply state, undoing refreshDataOnClosed and any applied state before a
     * new posting is shown.
     */
    private void refreshAllData() {
        applyButton.setVisibility(View.VISIBLE);
        applyButton2.setVisibility(View.VISIBLE);
        applyButton.setBackground(getResources().getDrawable(R.drawable.border_button_sign_in));
        applyButton2.setBackground(getResources().getDrawable(R.drawable.border_button_sign_in));
        applyButton.setTextColor(getResources().getColor(R.color.colorWhite));
        applyButton2.setTextColor(getResources().getColor(R.color.colorWhite));
        layoutAlreadyApplied.setVisibility(View.GONE);
        layoutAlreadyApplied2.setVisibility(View.GONE);
        editApply.setVisibility(View.VISIBLE);
        editApply2.setVisibility(View.VISIBLE);

        cancelApply.setVisibility(View.VISIBLE);
        cancelApply2.setVisibility(View.VISIBLE);

        applyButton.setEnabled(true);
        applyButton2.setEnabled(true);
        shareIc.setVisibility(View.VISIBLE);
        savedIc.setVisibility(View.VISIBLE);
        statusLayout.setVisibility(View.GONE);

    }

    /**
     * Clears all three tag containers, so the next displayData call starts from empty.
     */
    private void removeDataFromTag() {
        aboutJobTagContainer.removeAllTags();
        industriesTagContainer.removeAllTags();
        requirementJobTagContainer.removeAllTags();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case CONTACT_PERMISSION: {
                // grantResults can be empty when the request is interrupted, so its length is
                // checked before reading the first result.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    goToInviteFriendOnForsa();
                } else {

                    Toast.makeText(this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * Does nothing until the posting is loaded. Otherwise it opens MentionActivity with the job id
     * and the posting's paid-mention and referral details.
     */
    private void goToInviteFriendOnForsa() {
        if (forsaObject == null) {
            return;
        }
        startActivity(new Intent(ForsaActivity.this, MentionActivity.class).putExtra("forsaId", jobId).putExtra("paidMention", forsaObject.isPaidMention()).putExtra("paidMentionMsg", forsaObject.getPaidMentionStatusMsg()).putExtra("paidMentionMsgAr", forsaObject.getPaidMentionStatusMsgAr()).putExtra("isReferral", forsaObject.isReferral()));

    }

}
