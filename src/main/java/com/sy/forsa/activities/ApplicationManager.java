/*
 * Application subclass that serves as a process-wide holder. onCreate stores the instance for
 * getInstance and installs a Calligraphy font through ViewPump, chosen from the saved app
 * language. Screens keep shared views here through plain getters and setters: the rating circle,
 * the floating button and its percent label, and the empty and list layouts. Adapters, job lists
 * and lookup lists are kept the same way. refreshFabButtons uses the stored button and rating
 * views to point the user at the next missing profile section, so those views must be set before
 * it is called.
 */
package com.sy.forsa.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.devlomi.circularstatusview.CircularStatusView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sy.forsa.R;
import com.sy.forsa.adapters.RecyclerJobAdapter;
import com.sy.forsa.adapters.RecyclerJobWithSectionsAdapter;
import com.sy.forsa.fragments.LanguagesFragment;
import com.sy.forsa.models.Forsa;
import com.sy.forsa.models.Value;
import com.sy.forsa.utils.CustomerUtils;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.util.List;

public class ApplicationManager extends MultiDexApplication {

    /**
     * These flags carry no logic beyond get and set. refreshFabButtons does not read them; it
     * reads the "edu_status", "exp_status" and "lang_status" preferences through CustomerUtils
     * instead.
     */
    boolean imageStatus, langStatus, eduStatus, expStatus, cvStatus, downloadCvStatus;
    //Rating CV Circular layout
    ViewGroup ratingCVCircleLayout;
    CircularStatusView ratingCircularStatusView;
    FloatingActionButton fabButton;
    TextView percentFabView;
    //Layouts of saved, applied for and matched pages
    ViewGroup savedNoResultLayout, savedRecyclerLayout, appliedNoResultLayout, appliedRecyclerLayout, matchedNoResultLayout, matchedRecyclerLayout;

    //Adapters of recyclers in saved, applied for and matched pages
    RecyclerJobAdapter savedAdapter, matchAdapter;
    RecyclerJobWithSectionsAdapter appliedAdapter;

    /**
     * The lookup lists live in memory for the life of the process. Each is null until its setter
     * runs and is gone once the process is killed.
     */
    public List<Value> socialMedias;
    public List<Value> languages;
    public List<Value> travelFrequencies;
    public List<Value> eduLevels;
    public List<Value> expYears;
    public List<Value> jobLevels;
    public List<Value> industries;
    public List<Value> nationalities;
    public List<Value> militaryServes;
    public List<Value> cities;
    public List<Value> jobTypes;
    public List<Value> salaryRanges;
    public List<Value> jobStatus;
    public List<Value> jobRoles;
    public List<Value> forsaRefuseReasons;
    public List<Value> howHearList;
    public List<Value> birthYearList;
    public List<Value> gender;
    /**
     * Stored and returned as given; no logic in this class reads it.
     */
    String previousPersonalCVLink;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Assigned in onCreate; getInstance returns null if it is called before the application has
     * been created.
     */
    private static ApplicationManager mInstance;

    //Lists needed for saved and applied for pages
    List<Forsa> savedList;
    List<Forsa> allJobList, appliedList, matchedList;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        changeFontOfApp(getApplicationContext());

    }

    public static ApplicationManager getInstance() {
        return mInstance;
    }


    /**
     * Reads the "language_app" preference. A value equal to "ar" in any letter case selects the
     * Tajawal font, and any other value, including null, selects the other font. ViewPump.init
     * replaces the global configuration, so calling this again after a language change affects
     * views inflated through ViewPump afterwards.
     */
    public void changeFontOfApp(Context context) {
        String lang = CustomerUtils.getInstance(context).getString("language_app");
        if (lang != null && lang.equalsIgnoreCase("ar")) {
            ViewPump.init(ViewPump.builder()
                    .addInterceptor(new CalligraphyInterceptor(
                            new CalligraphyConfig.Builder()
                                    .setDefaultFontPath("fonts/Tajawal-Regular.ttf")
                                    .setFontAttrId(R.attr.fontPath)
                                    .build()))
                    .build());
        } else {
            ViewPump.init(ViewPump.builder()
                    .addInterceptor(new CalligraphyInterceptor(
                            new CalligraphyConfig.Builder()
                                    .setDefaultFontPath("fonts/hp-simplified.ttf")
                                    .setFontAttrId(R.attr.fontPath)
                                    .build()))
                    .build());
        }
    }

    /**
     * Creates the FirebaseAnalytics instance on first use. The method is synchronized so that
     * concurrent first calls cannot both pass the null check and each create an instance.
     */
    public synchronized FirebaseAnalytics getFirebaseAnalytics() {
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }
        return mFirebaseAnalytics;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }


    public ViewGroup getRatingCVCircleLayout() {
        return ratingCVCircleLayout;
    }

    public void setRatingCVCircleLayout(ViewGroup ratingCVCircleLayout) {
        this.ratingCVCircleLayout = ratingCVCircleLayout;
    }

    public void setRatingCircularStatusView(CircularStatusView ratingCircularStatusView) {
        this.ratingCircularStatusView = ratingCircularStatusView;
    }

    public CircularStatusView getRatingCircularStatusView() {
        return ratingCircularStatusView;
    }

    public void setFabButton(FloatingActionButton fabButton) {
        this.fabButton = fabButton;
    }

    public void setPercentFabView(TextView percentFabView) {
        this.percentFabView = percentFabView;
    }

    public TextView getPercentFabView() {
        return percentFabView;
    }

    public FloatingActionButton getFabButton() {
        return fabButton;
    }

    /**
     * Checks three preference flags in a fixed order: education, then experience, then languages.
     * For the first flag still false, it shows the floating button with that section's icon and
     * hides the rating circle. Example: education true and experience false gives the experience
     * icon opening AddExperienceActivity, whatever the language flag. fabButton and
     * ratingCircularStatusView must be set beforehand, and the last branch also needs
     * percentFabView and ratingCVCircleLayout.
     */
    public void refreshFabButtons(Activity activity) {
        if (!CustomerUtils.getInstance(activity).getBoolean("edu_status")) {
            fabButton.setImageResource(R.drawable.edu_white_ic);
            fabButton.setOnClickListener(view -> {
                // Starting an activity from the application context, outside any activity,
                // requires FLAG_ACTIVITY_NEW_TASK, which is why each launch here adds it.
                this.startActivity(new Intent(this.getApplicationContext(), AddEducationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            });
            fabButton.setVisibility(View.VISIBLE);
            // While any section is missing, the rating circle is hidden so that only the button is
            // shown as the next step.
            ratingCircularStatusView.setVisibility(View.INVISIBLE);
        } else if (!CustomerUtils.getInstance(activity).getBoolean("exp_status")) {
            fabButton.setImageResource(R.drawable.exp_white_ic);
            fabButton.setOnClickListener(view -> {
                this.startActivity(new Intent(this.getApplicationContext(), AddExperienceActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            });
            fabButton.setVisibility(View.VISIBLE);
            ratingCircularStatusView.setVisibility(View.INVISIBLE);
        } else if (!CustomerUtils.getInstance(activity).getBoolean("lang_status")) {
            fabButton.setImageResource(R.drawable.skill_white_ic);
            fabButton.setOnClickListener(view -> {
                // The languages step opens a fragment in place rather than an activity. Both
                // helpers act only when the passed activity is a MainActivity; for any other
                // activity the click does nothing.
                LanguagesFragment langFragment = LanguagesFragment.getInstance();
                refreshViewOnClick(activity);
                showFragment(langFragment, activity);
            });
            fabButton.setVisibility(View.VISIBLE);
            ratingCircularStatusView.setVisibility(View.INVISIBLE);
        } else if (CustomerUtils.getInstance(activity).getBoolean("edu_status") &&
                CustomerUtils.getInstance(activity).getBoolean("exp_status") &&
                CustomerUtils.getInstance(activity).getBoolean("lang_status")) {
            fabButton.setVisibility(View.INVISIBLE);
            percentFabView.setVisibility(View.VISIBLE);
            ratingCircularStatusView.setVisibility(View.VISIBLE);
            ratingCVCircleLayout.setOnClickListener(view -> {
                this.startActivity(new Intent(this.getApplicationContext(), RatingCVActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            });
        }
    }

    /**
     * Hides the main content, shows the fragment container in MainActivity and closes the drawer,
     * so the fragment added next is visible.
     */
    private void refreshViewOnClick(Activity activity) {
        if (activity instanceof MainActivity) {
            ViewGroup mainLayout = activity.findViewById(R.id.main_layout);
            ViewGroup fragmentLayout = activity.findViewById(R.id.container_navigation);
            mainLayout.setVisibility(View.GONE);
            fragmentLayout.setVisibility(View.VISIBLE);
            DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
            drawer.closeDrawers();

        }
    }

    /**
     * Replaces the navigation container with the fragment. If the back stack is not empty, its top
     * entry is popped first, so repeated taps do not pile up entries. commitAllowingStateLoss lets
     * this run from a click even after state was saved, at the cost that the change may not
     * survive a state restore.
     */
    private void showFragment(Fragment fragment, Activity activity) {
        if (activity instanceof MainActivity) {
            MasterActivity act = (MasterActivity) activity;
            FragmentTransaction fragmentTransaction = act.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container_navigation, fragment);
            if (act.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                act.getSupportFragmentManager().popBackStack();
            }
            fragmentTransaction.addToBackStack("fragment");
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public void setForsaRefuseReasons(List<Value> forsaRefuseReasons) {
        this.forsaRefuseReasons = forsaRefuseReasons;
    }

    public List<Value> getForsaRefuseReasons() {
        return forsaRefuseReasons;
    }

    public String getPreviousPersonalCVLink() {
        return previousPersonalCVLink;
    }

    public void setPreviousPersonalCVLink(String previousPersonalCVLink) {
        this.previousPersonalCVLink = previousPersonalCVLink;
    }

    public boolean isImageStatus() {
        return imageStatus;
    }

    public void setImageStatus(boolean imageStatus) {
        this.imageStatus = imageStatus;
    }

    public boolean isCvStatus() {
        return cvStatus;
    }

    public void setCvStatus(boolean cvStatus) {
        this.cvStatus = cvStatus;
    }

    public boolean isLangStatus() {
        return langStatus;
    }

    public void setLangStatus(boolean langStatus) {
        this.langStatus = langStatus;
    }

    public boolean isExpStatus() {
        return expStatus;
    }

    public void setExpStatus(boolean expStatus) {
        this.expStatus = expStatus;
    }

    public boolean isEduStatus() {
        return eduStatus;
    }

    public void setEduStatus(boolean eduStatus) {
        this.eduStatus = eduStatus;
    }

    public ViewGroup getSavedNoResultLayout() {
        return savedNoResultLayout;
    }

    public void setSavedNoResultLayout(ViewGroup savedNoResultLayout) {
        this.savedNoResultLayout = savedNoResultLayout;
    }

    public ViewGroup getSavedRecyclerLayout() {
        return savedRecyclerLayout;
    }

    public void setSavedRecyclerLayout(ViewGroup savedRecyclerLayout) {
        this.savedRecyclerLayout = savedRecyclerLayout;
    }

    public ViewGroup getAppliedNoResultLayout() {
        return appliedNoResultLayout;
    }

    public void setAppliedNoResultLayout(ViewGroup appliedNoResultLayout) {
        this.appliedNoResultLayout = appliedNoResultLayout;
    }

    public ViewGroup getAppliedRecyclerLayout() {
        return appliedRecyclerLayout;
    }

    public void setAppliedRecyclerLayout(ViewGroup appliedRecyclerLayout) {
        this.appliedRecyclerLayout = appliedRecyclerLayout;
    }

    public ViewGroup getMatchedNoResultLayout() {
        return matchedNoResultLayout;
    }

    public void setMatchedNoResultLayout(ViewGroup matchedNoResultLayout) {
        this.matchedNoResultLayout = matchedNoResultLayout;
    }

    public ViewGroup getMatchedRecyclerLayout() {
        return matchedRecyclerLayout;
    }

    public void setMatchedRecyclerLayout(ViewGroup matchedRecyclerLayout) {
        this.matchedRecyclerLayout = matchedRecyclerLayout;
    }

    public RecyclerJobAdapter getSavedAdapter() {
        return savedAdapter;
    }

    public void setSavedAdapter(RecyclerJobAdapter savedAdapter) {
        this.savedAdapter = savedAdapter;
    }

    public RecyclerJobAdapter getMatchAdapter() {
        return matchAdapter;
    }

    public void setMatchAdapter(RecyclerJobAdapter matchAdapter) {
        this.matchAdapter = matchAdapter;
    }

    public RecyclerJobWithSectionsAdapter getAppliedAdapter() {
        return appliedAdapter;
    }

    public void setAppliedAdapter(RecyclerJobWithSectionsAdapter appliedAdapter) {
        this.appliedAdapter = appliedAdapter;
    }

    /**
     * The job-list setters store the caller's list objects as they are, so changes made to a list
     * through one screen are seen by every other holder of the same reference.
     */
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

    public List<Forsa> getAllJobList() {
        return allJobList;
    }

    public void setAllJobList(List<Forsa> allJobList) {
        this.allJobList = allJobList;
    }

    public List<Forsa> getSavedList() {
        return savedList;
    }

    public void setSavedList(List<Forsa> savedList) {
        this.savedList = savedList;
    }

    public void setMilitaryServes(List<Value> militaryServes) {
        this.militaryServes = militaryServes;
    }

    public void setCities(List<Value> cities) {
        this.cities = cities;
    }

    public void setJobLevels(List<Value> jobLevels) {
        this.jobLevels = jobLevels;
    }

    public void setJobRoles(List<Value> jobRoles) {
        this.jobRoles = jobRoles;
    }

    public void setJobStatus(List<Value> jobStatus) {
        this.jobStatus = jobStatus;
    }

    public void setNationalities(List<Value> nationalities) {
        this.nationalities = nationalities;
    }

    public void setSalaryRanges(List<Value> salaryRanges) {
        this.salaryRanges = salaryRanges;
    }

    public void setEduLevels(List<Value> eduLevels) {
        this.eduLevels = eduLevels;
    }

    public void setExpYears(List<Value> expYears) {
        this.expYears = expYears;
    }

    public void setHowHearList(List<Value> howHearList) {
        this.howHearList = howHearList;
    }

    public List<Value> getBirthYearList() {
        return birthYearList;
    }

    public void setBirthYearList(List<Value> birthYearList) {
        this.birthYearList = birthYearList;
    }

    public List<Value> getLanguages() {
        return languages;
    }

    public void setLanguages(List<Value> languages) {
        this.languages = languages;
    }

    public List<Value> getSocialMedias() {
        return socialMedias;
    }

    public void setSocialMedias(List<Value> socialMedias) {
        this.socialMedias = socialMedias;
    }

    public List<Value> getTravelFrequencies() {
        return travelFrequencies;
    }

    public void setTravelFrequencies(List<Value> travelFrequencies) {
        this.travelFrequencies = travelFrequencies;
    }

    public List<Value> getIndustries() {
        return industries;
    }

    public void setIndustries(List<Value> industries) {
        this.industries = industries;
    }

    public List<Value> getSalaryRanges() {
        return salaryRanges;
    }

    public List<Value> getJobStatus() {
        return jobStatus;
    }

    public List<Value> getJobRoles() {
        return jobRoles;
    }

    public List<Value> getJobLevels() {
        return jobLevels;
    }

    public List<Value> getNationalities() {
        return nationalities;
    }

    public List<Value> getMilitaryServes() {
        return militaryServes;
    }

    public List<Value> getCities() {
        return cities;
    }

    public List<Value> getEduLevels() {
        return eduLevels;
    }

    public List<Value> getExpYears() {
        return expYears;
    }

    public List<Value> getHowHearList() {
        return howHearList;
    }

    public List<Value> getGender() {
        return gender;
    }

    public void setGender(List<Value> gender) {
        this.gender = gender;
    }

    public List<Value> getJobTypes() {
        return jobTypes;
    }

    public void setJobTypes(List<Value> jobTypes) {
        this.jobTypes = jobTypes;
    }

    /**
     * Another flag with no logic in this class beyond get and set.
     */
    public boolean isDownloadCvStatus() {
        return downloadCvStatus;
    }

    public void setDownloadCvStatus(boolean downloadCvStatus) {
        this.downloadCvStatus = downloadCvStatus;
    }
}
