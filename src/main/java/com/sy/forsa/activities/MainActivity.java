/*
 * Acts as the app's main screen: onCreate binds the views and view models, then starts a chain of
 * three loads in which best companies, then courses, then the combined jobs result each start the
 * next from inside their observer. The jobs result is spread into this activity's lists, the
 * ApplicationManager application object and key-value storage through CustomerUtils, after which
 * the tabs, floating button, CV rating circle and navigation are built. onResume later rebuilds
 * the button, the notification icon and the rating circle from the stored values alone. Back
 * presses close a popup, pop fragments or exit on a second press, and the options menu handles
 * language, sharing, feedback and contact invites.
 */
package com.sy.forsa.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.devlomi.circularstatusview.CircularStatusView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.sy.forsa.R;
import com.sy.forsa.adapters.MyFragmentPagerAdapter;
import com.sy.forsa.database.AppDatabase;
import com.sy.forsa.dialogs.PopUp;
import com.sy.forsa.models.AllJobs;
import com.sy.forsa.models.BestCompany;
import com.sy.forsa.models.Forsa;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.Navigation;
import com.sy.forsa.utils.ProgressDialog;
import com.sy.forsa.utils.Utils;
import com.sy.forsa.viewmodels.JobViewModel;
import com.sy.forsa.viewmodels.UtilViewModel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import static com.sy.forsa.utils.Constants.CONTACT_PERMISSION;

/**
 * Holds the job lists that getAllJobs fills, with public getters and setters so other code holding
 * this activity can read or replace them.
 */
public class MainActivity extends MasterActivity {

    Toolbar toolbar;
    ViewPager viewPager;
    TabLayout tabLayout;
    MyFragmentPagerAdapter pagerAdapter;
    /**
     * True only during the two seconds after a first back press with nothing left to close; a
     * second press in that window exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Each starts as an empty list in assignUIReference, so a getter never returns null before
     * getAllJobs runs.
     */
    List<Forsa> matchedList, appliedList, savedList, allJobsList;
    /**
     * Stays null until the best-companies observer first fires, because assignUIReference does not
     * create it.
     */
    List<BestCompany> bestCompanyList;
    JobViewModel jobViewModel;
    UtilViewModel utilViewModel;
    ImageView notificationImg;
    ViewGroup mainLayout, ratingCVCircleLayout, containerNavigationLayout;
    View customTabView;
    TextView endOfNavText, percentFabView;
    CircularStatusView ratingCircularStatusView;
    FloatingActionButton fabButton;
    /**
     * Set to true only when the launching intent carries an "openSetting" extra, just before the
     * settings page is opened.
     */
    boolean openSettingFirstTime = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must run first, because it creates the view models that getBestCompanies and
        // updateFCMToken use.
        assignUIReference();

        assignAction();

        // Starts the load chain; the courses and jobs loads are started from inside each earlier
        // observer, not here.
        getBestCompanies();

        updateFCMToken();
    }

    private void assignUIReference() {
        mainLayout = findViewById(R.id.main_layout);

        fabButton = findViewById(R.id.fab);
        percentFabView = findViewById(R.id.percent_cv_value_view);
        ratingCVCircleLayout = findViewById(R.id.cv_rating_layout);
        containerNavigationLayout = findViewById(R.id.container_navigation);
        // Hands both layouts to MasterActivity; the navigation container stays hidden until a
        // fragment is shown, and onBackPressed hides it again when the last fragment is popped.
        setMainLayout(mainLayout);
        setContainerNavigationLayout(containerNavigationLayout);
        containerNavigationLayout.setVisibility(View.GONE);

        matchedList = new ArrayList<>();
        appliedList = new ArrayList<>();
        savedList = new ArrayList<>();
        allJobsList = new ArrayList<>();

        toolbar = findViewById(R.id.toolbar);
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        jobViewModel = ViewModelProviders.of(this).get(JobViewModel.class);
        utilViewModel = ViewModelProviders.of(this).get(UtilViewModel.class);

        endOfNavText = findViewById(R.id.end_of_nav_text);
        SpannableStringBuilder formatText = new SpannableStringBuilder(getResources().getString(R.string.forsaPowered));
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        // Bolds the fixed character range 11 to 19 of the resource text, so every translation of
        // that string must be at least 19 characters long or setSpan throws
        // IndexOutOfBoundsException.
        formatText.setSpan(boldSpan, 11, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        endOfNavText.setText(formatText);

        notificationImg = findViewById(R.id.notification_id);

        ratingCircularStatusView = findViewById(R.id.circular_status_view);
        // One hundred portions make each portion one percent, so setColorForRatingCircular can
        // color exactly as many portions as the score.
        ratingCircularStatusView.setPortionsCount(100);
    }

    private void assignAction() {
        notificationImg.setOnClickListener(view -> setOnClickNotificationImg(view));
    }

    private void setOnClickNotificationImg(View view) {
        startActivity(new Intent(this, NotificationActivity.class));
    }

    /**
     * Inflates a fresh tab view on each call and prefers the styled text when it is non-null over
     * the plain text; an index outside 0 to 2 inflates the view but attaches it to no tab.
     */
    private void setupTabIcons(int index, int imgId, String text, SpannableStringBuilder spannableStringBuilder) {

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        customTabView = inflater.inflate(R.layout.custom_tab, null, false);

        TextView tabTextView = customTabView.findViewById(R.id.text_tab);
        ImageView tabImg = customTabView.findViewById(R.id.img_tab);

        if (spannableStringBuilder == null) {
            tabTextView.setText(text);
        } else {
            tabTextView.setText(spannableStringBuilder);
        }

        tabImg.setImageDrawable(getResources().getDrawable(imgId));

        if (index == 0) {
            // Clears tab 0's old custom view before setting the new one, since refreshMatchNumber
            // rebuilds this tab again after the first setup.
            tabLayout.getTabAt(0).setCustomView(null);
            tabLayout.getTabAt(0).setCustomView(customTabView);
        } else if (index == 1) {
            tabLayout.getTabAt(1).setCustomView(customTabView);
        } else if (index == 2) {
            tabLayout.getTabAt(2).setCustomView(customTabView);
        }
    }

    /**
     * While the drawer is open this method does nothing; otherwise it handles exactly one case in
     * order: an open popup, then a fragment back stack, then the double-press exit.
     */
    @Override
    public void onBackPressed() {
        if (!Utils.getInstance(this).isDrawerOpened()) {
            if (PopUp.getInstance().isShowing()) {
                PopUp.getInstance().dismiss();
            } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // When only one entry is left, popping it returns to the main content, so the main
                // layout is shown and the navigation container hidden before the pop.
                if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    mainLayout.setVisibility(View.VISIBLE);
                    containerNavigationLayout.setVisibility(View.GONE);
                }
                getSupportFragmentManager().popBackStack();
                // Runs after every pop so the navigation reflects the screen being returned to.
                Navigation.getInstance(this).refreshNavigation();
            } else {
                if (doubleBackToExitPressedOnce) {
                    super.onBackPressed();
                    return;
                }
                // First press: the flag is set and a toast shown; a second press within 2000 ms
                // reaches the branch above and calls super, which finishes the activity.
                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, R.string.doubleBackMsg, Toast.LENGTH_SHORT).show();

                // Clears the flag after 2000 ms, so a press at 2.5 seconds starts over with a new
                // toast.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        }
    }

    public List<Forsa> getMatchedList() {
        return matchedList;
    }

    public void setMatchedList(List<Forsa> matchedList) {
        this.matchedList = matchedList;
    }

    public List<Forsa> getAppliedList() {
        return appliedList;
    }

    public void setAppliedList(List<Forsa> appliedList) {
        this.appliedList = appliedList;
    }

    public List<Forsa> getSavedList() {
        return savedList;
    }

    public void setSavedList(List<Forsa> savedList) {
        this.savedList = savedList;
    }

    public List<Forsa> getAllJobsList() {
        return allJobsList;
    }

    public List<BestCompany> getBestCompanyList() {
        return bestCompanyList;
    }

    public void setBestCompanyList(List<BestCompany> bestCompanyList) {
        this.bestCompanyList = bestCompanyList;
    }

    public void setAllJobsList(List<Forsa> allJobsList) {
        this.allJobsList = allJobsList;
    }

    private void getBestCompanies() {
        // The result is cached under "best_company"; a null or empty result stores an empty list
        // in both the field and storage, so readers of either see an empty list rather than null.
        jobViewModel.getBestCompanies(this).observe(this, bestCompanies -> {
            if (bestCompanies == null || bestCompanies.isEmpty()) {
                setBestCompanyList(new ArrayList<>());
                CustomerUtils.getInstance(this).addListBestCompanies(new ArrayList<>(), "best_company");
            } else {
                for (BestCompany bestCompany : bestCompanies) {
                    Log.d("TSTS", "company id: " + bestCompany.getCompanyId());
                }
                CustomerUtils.getInstance(this).addListBestCompanies(bestCompanies, "best_company");
                setBestCompanyList(bestCompanies);
            }

            // Starts the next load from inside this observer, so each time this source emits, the
            // courses load and a new observer on it are started again.
            getCourses();

        });


    }

    private void getCourses() {
        jobViewModel.getCourses(this).observe(this, courses -> {
            // Both branches store a list under "courses"; an empty result is replaced by a new
            // empty list.
            if (courses.isEmpty()){
                CustomerUtils.getInstance(this).addListCourses(new ArrayList<>(), "courses");
            }else {
                CustomerUtils.getInstance(this).addListCourses(courses, "courses");
            }
            // The jobs load, the last in the chain, starts only after the courses result arrives.
            getAllJobs();
        });
    }

    private void getAllJobs() {
        // Builds almost the whole screen state from one server result, so tabs, buttons and
        // navigation appear only once this observer has fired.
        jobViewModel.getAllJobs(this).observe(this, new Observer<AllJobs>() {
            @Override
            public void onChanged(AllJobs allJobs) {
                // Both branches cache the same list under "all_job_list"; the empty case only
                // gives the field a new list rather than the one returned.
                if (allJobs.getAllJobs().isEmpty()) {
                    setAllJobsList(new ArrayList<>());
                    CustomerUtils.getInstance(MainActivity.this).addList(allJobs.getAllJobs(), "all_job_list");
                } else {
                    setAllJobsList(allJobs.getAllJobs());
                    CustomerUtils.getInstance(MainActivity.this).addList(allJobs.getAllJobs(), "all_job_list");
                }

                // Each of the applied, matched and saved lists is pushed to the application object
                // and cached under its own key, for the same two cases as the all-jobs list above.
                if (allJobs.getAppliedFor().isEmpty()) {
                    ((ApplicationManager) getApplication()).setAppliedList(new ArrayList<>());
                    setAppliedList(new ArrayList<>());
                    CustomerUtils.getInstance(MainActivity.this).addList(allJobs.getAppliedFor(), "applied_list");
                } else {
                    ((ApplicationManager) getApplication()).setAppliedList(allJobs.getAppliedFor());
                    CustomerUtils.getInstance(MainActivity.this).addList(allJobs.getAppliedFor(), "applied_list");
                }

                if (allJobs.getMatched().isEmpty()) {
                    ((ApplicationManager) getApplication()).setMatchedList(new ArrayList<>());
                    setMatchedList(new ArrayList<>());
                    CustomerUtils.getInstance(MainActivity.this).addList(allJobs.getMatched(), "matched_list");
                } else {
                    ((ApplicationManager) getApplication()).setMatchedList(allJobs.getMatched());
                    CustomerUtils.getInstance(MainActivity.this).addList(allJobs.getMatched(), "matched_list");
                }

                if (allJobs.getSaved().isEmpty()) {
                    ((ApplicationManager) getApplication()).setSavedList(new ArrayList<>());
                    setSavedList(new ArrayList<>());
                    CustomerUtils.getInstance(MainActivity.this).addList(allJobs.getSaved(), "saved_list");
                } else {
                    ((ApplicationManager) getApplication()).setSavedList(allJobs.getSaved());
                    CustomerUtils.getInstance(MainActivity.this).addList(allJobs.getSaved(), "saved_list");
                }

                ((ApplicationManager) getApplication()).setCvStatus(allJobs.isCvStatus());
                ((ApplicationManager) getApplication()).setImageStatus(allJobs.isImageStatus());
                ((ApplicationManager) getApplication()).setLangStatus(allJobs.isLanguageStatus());
                ((ApplicationManager) getApplication()).setEduStatus(allJobs.isEducationStatus());
                ((ApplicationManager) getApplication()).setExpStatus(allJobs.isExperienceStatus());
                ((ApplicationManager) getApplication()).setPreviousPersonalCVLink(allJobs.getEmployeePersonalCVLink());


                // Mirrors the profile completion flags, notification choices, profile visibility
                // and referral status into storage so other screens can read them without this
                // result.
                CustomerUtils.getInstance(MainActivity.this).addBoolean("img_status", allJobs.isImageStatus());
                CustomerUtils.getInstance(MainActivity.this).addBoolean("CV_status", allJobs.isCvStatus());
                CustomerUtils.getInstance(MainActivity.this).addBoolean("exp_status", allJobs.isExperienceStatus());
                CustomerUtils.getInstance(MainActivity.this).addBoolean("edu_status", allJobs.isEducationStatus());
                CustomerUtils.getInstance(MainActivity.this).addBoolean("lang_status", allJobs.isLanguageStatus());
                CustomerUtils.getInstance(MainActivity.this).addString("cv_pre_link", allJobs.getEmployeePersonalCVLink());
                CustomerUtils.getInstance(MainActivity.this).addBoolean("RECEIVE_ADVISOR_NOTIFICATION", allJobs.isReceiveNotificationFromForsaAdvisor());
                CustomerUtils.getInstance(MainActivity.this).addBoolean("RECEIVE_FORSA_NOTIFICATION", allJobs.isReceiveNotificationOnNewForas());
                CustomerUtils.getInstance(MainActivity.this).addBoolean("receive_course_notification", allJobs.isReceiveNotificationOnNewCourse());
                CustomerUtils.getInstance(MainActivity.this).addBoolean("public_profile", allJobs.isPublicProfile());
                CustomerUtils.getInstance(MainActivity.this).addInt("REFERRAL_SHOW_STATUS", allJobs.getReferral());
                ((ApplicationManager) getApplication()).setDownloadCvStatus(allJobs.isDownloadCVStatus());

                // A name is stored only when non-empty, so an empty or null value from the server
                // leaves a previously stored name in place.
                if (!TextUtils.isEmpty(allJobs.getFirsName())){
                    CustomerUtils.getInstance(MainActivity.this).addString("first_name", allJobs.getFirsName());
                }

                if (!TextUtils.isEmpty(allJobs.getLastName())){
                    CustomerUtils.getInstance(MainActivity.this).addString("last_name", allJobs.getLastName());
                }

                // The count drives the launcher badge and is stored as "matched_number", which
                // onResume reads to choose the notification icon.
                setBadge(allJobs.getNewNotificationCount());

                // Zero or a negative count shows the plain icon; any positive count shows the icon
                // with the dot.
                if (allJobs.getNewNotificationCount() <= 0){
                    notificationImg.setImageDrawable(getResources().getDrawable(R.drawable.notification_white_ic));
                }else {
                    notificationImg.setImageDrawable(getResources().getDrawable(R.drawable.notification_white_with_point_ic));
                }

                CustomerUtils.getInstance(MainActivity.this).addString("profile_image", allJobs.getEmployeeProfileImage());
                // Stored before setRatingCvScore below, which reads the score back from storage
                // rather than from this result.
                CustomerUtils.getInstance(MainActivity.this).addInt("rating_cv_score", allJobs.getRatingCvTotalScore());


                // Tabs are built before the button references are handed to the application
                // object, and the progress dialog is cancelled only after navigation has been
                // assigned.
                assignPagerAdapter(allJobs);
                assignFabButtons();
                if (allJobs.isEvaluationRequired()){
                    // The rating dialog is shown 400 ms later, after the pager and navigation set
                    // up in this same pass.
                    new Handler().postDelayed(() -> showRatingDialog(), 400);
                }
                setRatingCvScore();
                Navigation.getInstance(MainActivity.this).assignNavigation();
                ProgressDialog.getInstance().cancel();
                // Any non-null "openSetting" extra, whatever its value, opens the settings page
                // each time this observer fires.
                if (getIntent().getStringExtra("openSetting") != null){
                    setOpenSettingFirstTime(true);
                    Navigation.getInstance(MainActivity.this).openSettingPage();
                }
            }
        });
    }

    public boolean isOpenSettingFirstTime() {
        return openSettingFirstTime;
    }

    public void setOpenSettingFirstTime(boolean openSettingFirstTime) {
        this.openSettingFirstTime = openSettingFirstTime;
    }

    /**
     * Wires the rating popup: a rating of 0 means nothing was chosen, so pressing the button shows
     * the error and turns the message red, and changing the rating hides the error again.
     */
    private void showRatingDialog() {
        View dialogView = PopUp.getInstance().showRatingAppDialog(this);
        SimpleRatingBar ratingBar = dialogView.findViewById(R.id.rating_id);
        TextView rateAppMsgView = dialogView.findViewById(R.id.rate_app_msg);
        TextView errorMsgView = dialogView.findViewById(R.id.error_msg);
        Button button = dialogView.findViewById(R.id.rate_btn);

        ratingBar.setOnRatingBarChangeListener((ratingBar1, v, b) -> {
            errorMsgView.setVisibility(View.GONE);
            rateAppMsgView.setTextColor(getResources().getColor(R.color.colorGray));
        });

        button.setOnClickListener(view -> {
            if (ratingBar.getRating() == 0){
                errorMsgView.setVisibility(View.VISIBLE);
                rateAppMsgView.setTextColor(getResources().getColor(R.color.colorRedError));
            }else {
                sendFeedback(ratingBar.getRating());
            }
        });
    }

    private void sendFeedback(double rating) {
        // Sends empty strings for the two text arguments and only the rating; whatever integer
        // arrives, the progress dialog is cancelled, a toast shown and the popup dismissed.
        utilViewModel.sendFeedback(this, "","", rating).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                ProgressDialog.getInstance().cancel();
                Toast.makeText(MainActivity.this, R.string.ratingSent, Toast.LENGTH_SHORT).show();
                PopUp.getInstance().dismiss();
            }
        });
    }

    private void setRatingCvScore() {
        // Reads the score stored by getAllJobs; for example 60 fails the first two tests, passes
        // "<= 75", colors 60 of the 100 portions with that color and shows "60%".
        int cvProgressScore = CustomerUtils.getInstance(this).getInt("rating_cv_score");
        if (cvProgressScore <= 25){
            setColorForRatingCircular(cvProgressScore, getResources().getColor(R.color.colorCvRatingLess25));
        }else if (cvProgressScore <= 50){
            setColorForRatingCircular(cvProgressScore, getResources().getColor(R.color.colorCvRatingLess50));
        }else if (cvProgressScore <= 75){
            setColorForRatingCircular(cvProgressScore, getResources().getColor(R.color.colorCvRatingLess75));
        }else {
            setColorForRatingCircular(cvProgressScore, getResources().getColor(R.color.colorCvRatingLess100));
        }
        percentFabView.setText(cvProgressScore + "%");
    }

    private void setColorForRatingCircular(int cvProgressScore, int color) {
        // Resets every portion to transparent first, so a lower score than before leaves no
        // colored portions past the new count.
        ratingCircularStatusView.setPortionsColor(getResources().getColor(android.R.color.transparent));
        for (int i = 0 ; i < cvProgressScore ; i++){
            ratingCircularStatusView.setPortionColorForIndex(i, color);
        }
    }

    /**
     * Sets the launcher icon badge through ShortcutBadger and stores the same count for onResume.
     */
    private void setBadge(int count) {
        ShortcutBadger.applyCount(getApplicationContext(), count);
        CustomerUtils.getInstance(getApplicationContext()).addInt("matched_number", count);
    }

    private void assignPagerAdapter(AllJobs allJobs) {
        // A new adapter is created on each call; the offscreen limit of 4 keeps more pages than
        // the three tabs alive, so switching tabs does not rebuild them.
        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setupWithViewPager(viewPager);
        // Mirror the pager for the right-to-left Arabic layout
        if (CustomerUtils.getInstance(this).getString("language_app").equals("ar")) {
            viewPager.setRotationY(180);
        }
        // The trailing space matters: styleMatchNumber starts its span at the label's length minus
        // one, which is that space.
        String matchString = getResources().getString(R.string.match) + " ";
        String searchLabel = getResources().getString(R.string.search);
        String courseString = getResources().getString(R.string.courses);
        getResources().getString(R.string.applied);
        getResources().getString(R.string.saved);
        // Tab 0 passes null text and a styled label; tabs 1 and 2 pass plain text and no styled
        // label.
        setupTabIcons(0, R.drawable.match_img, null, styleMatchNumber(matchString, allJobs.getMatchedNumber()));
        setupTabIcons(1, R.drawable.job_ic, searchLabel, null);
        setupTabIcons(2, R.drawable.course_ic, courseString, null);
    }

    /**
     * Rebuilds only tab 0 with a new match count, leaving the other tabs and the pager as they
     * are.
     */
    public void refreshMatchNumber(AllJobs allJobs) {
        String matchString = getResources().getString(R.string.match) + " ";
        setupTabIcons(0, R.drawable.match_img, null, styleMatchNumber(matchString, allJobs.getMatchedNumber()));
    }

    private void updateFCMToken() {

        // The token is sent only once; the stored flag is set when the response observer fires, so
        // a call that never answers leaves the token to be sent on the next creation.
        if (!CustomerUtils.getInstance(this).getBoolean("fcm_token_sent")) {
            utilViewModel.updateFCMToken(this, FirebaseInstanceId.getInstance().getToken()).observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer integer) {
                    CustomerUtils.getInstance(MainActivity.this).addBoolean("fcm_token_sent", true);
                }
            });
        }
    }

    /**
     * For example, labels "Match " and "12" give "Match 12" of length 8; both spans run from 5 to
     * 8, so the space and "12" turn bold and orange.
     */
    private SpannableStringBuilder styleMatchNumber(String matchString, String matchNumber) {
        String tatalLabel = matchString + matchNumber;
        SpannableStringBuilder formatText = new SpannableStringBuilder(tatalLabel);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        formatText.setSpan(boldSpan, matchString.length() - 1, tatalLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        formatText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorOrange)), matchString.length() - 1, tatalLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return formatText;
    }

    /**
     * Hands the current view references to the application object and then has it redraw them, so
     * it must run again whenever these references are looked up anew.
     */
    private void assignFabButtons() {
        ((ApplicationManager) getApplication()).setFabButton(fabButton);
        ((ApplicationManager) getApplication()).setPercentFabView(percentFabView);
        ((ApplicationManager) getApplication()).setRatingCVCircleLayout(ratingCVCircleLayout);
        ((ApplicationManager) getApplication()).setRatingCircularStatusView(ratingCircularStatusView);
        ((ApplicationManager) getApplication()).refreshFabButtons(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so view inflation in this activity passes through
        // ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On each resume the button views are looked up again and handed over, and the icon and
        // score are restored from storage, which on first launch may not yet hold this session's
        // data.
        Navigation.getInstance(this).refreshNavigation();
        fabButton = findViewById(R.id.fab);
        percentFabView = findViewById(R.id.percent_cv_value_view);
        ratingCVCircleLayout = findViewById(R.id.cv_rating_layout);
        ratingCircularStatusView = findViewById(R.id.circular_status_view);
        assignFabButtons();

        // Uses the stored "matched_number" rather than a fresh result, with the same rule as in
        // getAllJobs: a count of 0 or less gives the plain icon.
        if (CustomerUtils.getInstance(this).getInt("matched_number") <= 0){
            notificationImg.setImageDrawable(getResources().getDrawable(R.drawable.notification_white_ic));
        }else {
            notificationImg.setImageDrawable(getResources().getDrawable(R.drawable.notification_white_with_point_ic));
        }

        setRatingCvScore();
    }

    /**
     * Lets other code re-run the refresh steps of onResume on demand.
     */
    public void callOnResumeFromFragment() {
        onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        MenuItem item = menu.findItem(R.id.language);
        // The menu item always offers the other language: English users see the Arabic label, and
        // Arabic users see the English one.
        if (!CustomerUtils.getInstance(this).getString("language_app").equalsIgnoreCase("ar")) {
            item.setTitle(getResources().getString(R.string.arabicLang));
        } else {
            item.setTitle(getResources().getString(R.string.englishLang));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.language:
                onClickChangeLanguage();
                break;
            case R.id.share_app:
                onClickShareApp();
                break;
            case R.id.feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.invite_friends:
                grantPermission();
                break;
        }
        // Every item, handled or not, still goes to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the contact invite screen at once if READ_CONTACTS is granted; otherwise requests it
     * with request code 121 and leaves the rest to onRequestPermissionsResult.
     */
    private void grantPermission() {
        int permissionCheckReadContacts = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS);

        if (permissionCheckReadContacts == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, ContactInvitingActivity.class));
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_CONTACTS},
                    121);
        }
    }

    private void onClickShareApp() {
        // Share app
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The shared text is the resource message, a line separator, then the value stored in the
        // local database under "googleUrl".
        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.shareAppMessage) + System.getProperty("line.separator") + AppDatabase.getInstance(this).valuesDao().getUrlGooglePlay("googleUrl").getVal());
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.shareWith)));
    }

    private void onClickChangeLanguage() {

        // Toggles between exactly two locales: Arabic becomes English, and any other stored value
        // becomes Arabic.
        if (CustomerUtils.getInstance(this).getString("language_app").equalsIgnoreCase("ar")) {
            Utils.getInstance(this).setLocale("en", true);
        } else {
            Utils.getInstance(this).setLocale("ar", true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the shared progress dialog whenever this activity pauses.
        ProgressDialog.getInstance().cancel();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only CONTACT_PERMISSION is handled; results for any other request code are ignored.
        switch (requestCode) {

            case CONTACT_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(this, ContactInvitingActivity.class));
                } else {
                    Toast.makeText(this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
}
