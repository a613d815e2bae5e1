/*
 * Hosts a three-step CV form. onCreate inflates the stepper layout, labels the basic, personal and
 * target-job steps, wires the back icon and shows BasicInformationFragment in steps_container. The
 * form's answers are kept in this activity's fields behind public setters and getters, so they
 * stay put while showFragment replaces one step's fragment with the next. The step value, which
 * only setStep changes, selects what back does: finish at step 1, or restore the stepper and the
 * previous step's fragment at steps 2 and 3. onResume returns to LoadingActivity and clears the
 * task whenever the application has no cities loaded.
 */
package com.sy.forsa.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sy.forsa.R;
import com.sy.forsa.dialogs.PopUp;
import com.sy.forsa.fragments.BasicInformationFragment;
import com.sy.forsa.fragments.PersonalInformationFragment;
import com.sy.forsa.models.Value;
import com.sy.forsa.utils.CustomerUtils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

public class BasicCvActivity extends AppCompatActivity {

    //region UIs

    private ImageView backIc;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    public TextView firstStepText, secondStepText, thirdStepText;

    public ImageView firstLineImg, secondLineImg, secondCircleImg, thirdCircleImg;

    //endregion

    //region Data

    private int step;

    /**
     * Day and month are plain strings while year is a Value; this class never combines them into a
     * date.
     */
    private String firstName, lastName, email, address, day, month;
    /**
     * The profile is public until the user turns it off; the other booleans default to false
     * until their setters are called.
     */
    private boolean isMale, isPublicProfile = true, isSalaryHidden;

    private Value nationality, city, militaryServes , year;

    /**
     * Each Value list here has a String list on the same theme in the next field (jobTypes and
     * jobTypeVal, and so on). They have separate setters, and nothing in this class keeps a pair
     * in step.
     */
    private List<Value> jobTypes, jobLevel, jobRoles, workCities;

    private List<String> jobTypeVal, jobLevelVal, jobRolesVal, workCitiesVal;

    private List<String> jobTitles;

    private Value howHear, expYears, jobStatus, eduLevel, salaryRange;

    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_cv);

        //region Assign
        assignUIReference();
        assignAction();

        //endregion

        showFragment(BasicInformationFragment.getInstance());
    }

    private void assignUIReference() {
        firstLineImg = findViewById(R.id.first_step_line);
        firstStepText = findViewById(R.id.first_step_text);
        firstStepText.setText(getResources().getString(R.string.basicInfoStepper));
        secondStepText = findViewById(R.id.second_step_text);
        secondStepText.setText(getResources().getString(R.string.personalInfoStepper));
        // Steps two and three start gray, matching the color onBackButtonPressed sets when leaving
        // them, so a fresh start and a return look the same.
        secondStepText.setTextColor(getResources().getColor(R.color.colorGray));
        thirdStepText = findViewById(R.id.third_step_text);
        thirdStepText.setText(getResources().getString(R.string.targetJobStepper));
        thirdStepText.setTextColor(getResources().getColor(R.color.colorGray));
        secondCircleImg = findViewById(R.id.second_step_img);
        secondLineImg = findViewById(R.id.second_step_line);
        thirdCircleImg = findViewById(R.id.third_step_img);

        backIc = findViewById(R.id.back_ic_btn);

        // Only the stored language "ar" swaps the back drawable; every other language keeps the
        // layout's icon.
        if ((CustomerUtils.getInstance(this).getString("language_app")).equalsIgnoreCase("ar")) {
            backIc.setImageDrawable(getResources().getDrawable(R.drawable.back_ic));
        }

    }

    private void assignAction() {
        //region Back Button
        backIc.setOnClickListener(this::setOnClickBackIc);
        //endregion
    }

    private void setOnClickBackIc(View view) {
        onBackButtonPressed();
    }

    /**
     * Public so a step can be changed from outside the activity. Callers must call setStep
     * alongside it, since showFragment does not touch step and back handling reads only step.
     */
    public void showFragment(Fragment fragment) {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // No back stack entry is added, so system back cannot pop a step; the previous fragment is
        // rebuilt by onBackButtonPressed.
        fragmentTransaction.replace(R.id.steps_container, fragment);
        // Allowing state loss avoids an IllegalStateException when the swap happens after the
        // state is saved, at the cost of the swap being lost if the activity is recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getStep() {
        return step;
    }

    public String getAddress() {
        return address;
    }

    public Value getCity() {
        return city;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public Value getMilitaryServes() {
        return militaryServes;
    }

    public Value getNationality() {
        return nationality;
    }

    public String getEmail() {
        return email;
    }

    public String getDay() {
        return day;
    }

    public String getMonth() {
        return month;
    }

    public Value getYear() {
        return year;
    }

    public List<Value> getJobRoles() {
        return jobRoles;
    }

    public Value getEduLevel() {
        return eduLevel;
    }

    public Value getExpYears() {
        return expYears;
    }

    public Value getJobStatus() {
        return jobStatus;
    }

    public List<Value> getWorkCities() {
        return workCities;
    }

    public List<Value> getJobLevel() {
        return jobLevel;
    }

    public List<Value> getJobTypes() {
        return jobTypes;
    }

    public List<String> getJobTitles () {
        return jobTitles;
    }

    public Value getSalaryRange() {
        return salaryRange;
    }

    public Value getHowHear() {
        return howHear;
    }

    public void setPublicProfile(boolean publicProfile) {
        isPublicProfile = publicProfile;
    }

    public boolean isPublicProfile() {
        return isPublicProfile;
    }

    public boolean isSalaryHidden() {
        return isSalaryHidden;
    }

    public boolean isMale() {
        return isMale;
    }

    public void setCity(Value city) {
        this.city = city;
    }

    public void setHowHear(Value howHear) {
        this.howHear = howHear;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMilitaryServes(Value militaryServes) {
        this.militaryServes = militaryServes;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setMale(boolean male) {
        isMale = male;
    }

    public void setNationality(Value nationality) {
        this.nationality = nationality;
    }

    public void setYear(Value year) {
        this.year = year;
    }

    public void setJobTitles (List<String> jobTitles) {
        this.jobTitles = jobTitles;
    }

    public void setExpYears(Value expYears) {
        this.expYears = expYears;
    }

    public void setJobStatus(Value jobStatus) {
        this.jobStatus = jobStatus;
    }

    public void setJobRoles(List<Value> jobRoles) {
        this.jobRoles = jobRoles;
    }

    public void setJobLevel(List<Value> jobLevel) {
        this.jobLevel = jobLevel;
    }

    public void setJobTypes(List<Value> jobTypes) {
        this.jobTypes = jobTypes;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setEduLevel(Value eduLevel) {
        this.eduLevel = eduLevel;
    }

    public void setSalaryRange(Value salaryRange) {
        this.salaryRange = salaryRange;
    }

    public void setSalaryHidden(boolean salaryHidden) {
        isSalaryHidden = salaryHidden;
    }

    public void setWorkCities(List<Value> workCities) {
        this.workCities = workCities;
    }

    public void setJobLevelVal(List<String> jobLevelVal) {
        this.jobLevelVal = jobLevelVal;
    }

    public void setJobTypeVal(List<String> jobTypeVal) {
        this.jobTypeVal = jobTypeVal;
    }

    public void setJobRolesVal(List<String> jobRolesVal) {
        this.jobRolesVal = jobRolesVal;
    }

    public void setWorkCitiesVal(List<String> workCitiesVal) {
        this.workCitiesVal = workCitiesVal;
    }

    public List<String> getJobLevelVal() {
        return jobLevelVal;
    }

    public List<String> getJobTypeVal() {
        return jobTypeVal;
    }

    public List<String> getJobRolesVal() {
        return jobRolesVal;
    }

    public List<String> getWorkCitiesVal() {
        return workCitiesVal;
    }

    /**
     * Exposes the back icon to other code; its click already runs onBackButtonPressed.
     */
    public ImageView getBackIc() {
        return backIc;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The ViewPump wrapper must be applied at attach time so that every later inflation in
        // this activity passes through it.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // While the PopUp is showing, back only dismisses it and the step stays as it is.
        if (PopUp.getInstance().isShowing()) {
            PopUp.getInstance().dismiss();
        }
        else {
            onBackButtonPressed();
        }
    }

    /**
     * Undoes one step of the stepper, keyed on step. Step 1 closes the activity. Step 2 hides the
     * first connecting line, greys the second label, resets the second circle and reshows
     * BasicInformationFragment. Step 3 does the same for the third step and reshows
     * PersonalInformationFragment. Other values, including the starting 0, leave back with no
     * effect, and step itself is not updated here.
     */
    private void onBackButtonPressed() {
        switch (getStep()) {
            case 1:
                finish();
                break;
            case 2:
                firstLineImg.setVisibility(View.INVISIBLE);
                secondCircleImg.setImageDrawable(getResources().getDrawable(R.drawable.third_step_img));
                secondStepText.setTextColor(getResources().getColor(R.color.colorGray));
                showFragment(BasicInformationFragment.getInstance());
                break;
            case 3:
                secondLineImg.setVisibility(View.INVISIBLE);
                thirdCircleImg.setImageDrawable(getResources().getDrawable(R.drawable.second_step_img));
                thirdStepText.setTextColor(getResources().getColor(R.color.colorGray));
                showFragment(PersonalInformationFragment.getInstance());
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<Value> cities;
        // The cast requires the application class to be ApplicationManager, or a
        // ClassCastException is thrown.
        ApplicationManager applicationManager = ((ApplicationManager) this.getApplication());
        cities = applicationManager.getCities();

        if (cities == null || cities.isEmpty()) {
            // CLEAR_TOP with NEW_TASK, followed by finishAffinity, takes this form and the
            // activities below it in the task off the stack, leaving only the loading screen.
            Intent intent = new Intent(this, LoadingActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finishAffinity();
        }
    }
}
