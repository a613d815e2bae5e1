/*
 * Hosts a two-step company sign-up form. onCreate inflates the shared stepper layout, labels its
 * two steps, wires the back icon and places ResponsibleCompanyInformationFragment in
 * steps_container. The answers live in this activity's fields behind public setters and getters,
 * so they outlast each fragment that showFragment swaps out. The step field, set from outside
 * through setStep, decides what back does, but onBackPressed first lets an open PopUp close.
 * onResume sends the user to LoadingActivity and closes this task whenever the application's city
 * list is missing or empty.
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
import com.sy.forsa.fragments.ResponsibleCompanyInformationFragment;
import com.sy.forsa.models.Value;
import com.sy.forsa.utils.CustomerUtils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

public class BasicCompanyCvActivity extends AppCompatActivity {

   private ImageView backIc;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    public TextView firstStepText, secondStepText;

    public ImageView firstLineImg, secondLineImg, secondCircleImg;

    /**
     * Changed only through setStep; within this class it is read only by onBackButtonPressed, via
     * getStep.
     */
    private int step;

    private Value city, companySize;
    private String companyWebsite, companyName, companyMobile, contactFirstName, contactLastName, contactMobile, contactTitle;
    /**
     * The industries are held twice, as Value objects and as a String list, each with its own
     * setter; neither list is derived from the other here.
     */
    private List<String>  industriesVal;

    private List<Value> industries;

    private Value howHear;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_cv);

        //region Assign
        assignUIReference();
        assignAction();

        //endregion

        showFragment(ResponsibleCompanyInformationFragment.getInstance());
    }

    private void assignUIReference() {
        firstLineImg = findViewById(R.id.first_step_line);
        firstStepText = findViewById(R.id.first_step_text);
        firstStepText.setText(getResources().getString(R.string.responsibleStepper));
        secondStepText = findViewById(R.id.second_step_text);
        secondStepText.setText(getResources().getString(R.string.companyInfoStepper));
        // The second label starts gray, the same color onBackButtonPressed restores when returning
        // from step 2, so both paths leave step 1 looking alike.
        secondStepText.setTextColor(getResources().getColor(R.color.colorGray));
        secondCircleImg = findViewById(R.id.second_step_img);
        secondLineImg = findViewById(R.id.second_step_line);

        backIc = findViewById(R.id.back_ic_btn);

        // Only when the stored app language is "ar" (in any letter case) is the back arrow swapped
        // for R.drawable.back_ic; otherwise the layout's own drawable stays.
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

    public void showFragment(Fragment fragment) {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // replace drops whatever fragment is in steps_container. Nothing is added to the back
        // stack, so system back never pops a step, and onBackButtonPressed rebuilds the previous
        // one instead.
        fragmentTransaction.replace(R.id.steps_container, fragment);
        // commitAllowingStateLoss lets a step change go through even after the state is saved,
        // where commit would throw an IllegalStateException; the change can then be lost if the
        // activity is recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getStep() {
        return step;
    }

    public void setCity(Value city) {
        this.city = city;
    }

    public Value getCity() {
        return city;
    }

    public void setCompanySize(Value companySize) {
        this.companySize = companySize;
    }

    public String getCompanyWebsite() {
        return companyWebsite;
    }

    public void setCompanyWebsite(String companyWebsite) {
        this.companyWebsite = companyWebsite;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyMobile() {
        return companyMobile;
    }

    public void setCompanyMobile(String companyMobile) {
        this.companyMobile = companyMobile;
    }

    public Value getCompanySize() {
        return companySize;
    }


    public ImageView getFirstLineImg() {
        return firstLineImg;
    }

    public void setFirstLineImg(ImageView firstLineImg) {
        this.firstLineImg = firstLineImg;
    }

    public Value getHowHear() {
        return howHear;
    }

    public void setHowHear(Value howHear) {
        this.howHear = howHear;
    }

    public List<Value> getIndustries() {
        return industries;
    }

    public void setIndustries(List<Value> industries) {
        this.industries = industries;
    }

    public String getContactFirstName() {
        return contactFirstName;
    }

    public void setContactFirstName(String contactFirstName) {
        this.contactFirstName = contactFirstName;
    }

    public String getContactLastName() {
        return contactLastName;
    }

    public void setContactLastName(String contactLastName) {
        this.contactLastName = contactLastName;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public String getContactTitle() {
        return contactTitle;
    }

    public void setContactTitle(String contactTitle) {
        this.contactTitle = contactTitle;
    }

    public List<String> getIndustriesVal() {
        return industriesVal;
    }

    public void setIndustriesVal(List<String> industriesVal) {
        this.industriesVal = industriesVal;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes this activity's view inflation through ViewPump, so it
        // has to happen here, before any layout is inflated.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // An open PopUp takes the back press for itself; the step logic runs only once no pop-up
        // is showing.
        if (PopUp.getInstance().isShowing()) {
            PopUp.getInstance().dismiss();
        }
        else {
            onBackButtonPressed();
        }
    }

    /**
     * Back handling depends on step, which stays 0 until setStep is called. Any value other than 1
     * or 2 makes back do nothing. Step 1 closes the wizard. Step 2 puts the stepper back to its
     * first-step look and shows ResponsibleCompanyInformationFragment. The step field itself is not
     * changed here.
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
                showFragment(ResponsibleCompanyInformationFragment.getInstance());
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<Value> cities;
        // The cast assumes the application class is ApplicationManager; any other application
        // class would throw ClassCastException here.
        ApplicationManager applicationManager = ((ApplicationManager) this.getApplication());
        cities = applicationManager.getCities();

        if (cities == null || cities.isEmpty()) {
            // CLEAR_TOP with NEW_TASK, followed by finishAffinity, removes this wizard and the
            // activities beneath it in the task, so only the loading screen is left.
            Intent intent = new Intent(this, LoadingActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finishAffinity();
        }
    }
}
