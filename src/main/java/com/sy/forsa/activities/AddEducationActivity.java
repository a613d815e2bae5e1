/*
 * Drives a form for adding or editing one education entry: country, certificate level, field of
 * study, institution, grade, and a from-date and a to-date, each picked through spinners. Each
 * spinner sits behind a clickable layout that opens it. onItemSelected copies the chosen item into
 * a matching TextView, and validation and the edit loader later read those TextViews back. The
 * selected certificate-level position sets the isCourse and isHighSchool flags, which hide rows,
 * relax validation and change the values sent. On submit, with no "eduId" extra the view model's
 * createEdu result is observed and an image screen is started for a result; with the extra,
 * editEdu is observed and the activity finishes with RESULT_OK.
 */
package com.sy.forsa.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import com.sy.forsa.R;
import com.sy.forsa.adapters.SpinnerAdapter;
import com.sy.forsa.database.AppDatabase;
import com.sy.forsa.models.Value;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.ProgressDialog;
import com.sy.forsa.viewmodels.EmployeeEducationViewModel;

import java.util.Arrays;
import java.util.List;

import static com.sy.forsa.utils.Constants.ADD_CERTIFICATE_IMG_REQUEST;

/**
 * Registers itself as the item-selected listener of every spinner through assignDropDown, so
 * onItemSelected tells the spinners apart by view id and casts each item to the type that
 * spinner's adapter was filled with.
 */
public class AddEducationActivity extends MasterActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Spinners that hold the actual choices; they are opened with performClick from the click
     * handlers of their wrapping layouts.
     */
    private Spinner countrySpinner, academySpinner,
            dayFromSpinner, monthFromSpinner, yearFromSpinner,
            dayToSpinner, monthToSpinner, yearToSpinner;

    /**
     * Display mirrors of the spinner selections, written by onItemSelected and by getEditEdu;
     * checkErrors parses the month and year mirrors, not the spinners themselves.
     */
    private TextView countryField, academyField,
            dayFromField, monthFromField, yearFromField,
            dayToField, monthToField, yearToField;

    /**
     * Row containers whose background drawable switches between the default, active and error
     * border to show focus and validation state.
     */
    private LinearLayout dayFromSpinnerLayout, monthFromSpinnerLayout, yearFromSpinnerLayout,
            dayToSpinnerLayout, monthToSpinnerLayout, yearToSpinnerLayout,
            linearDateFromLayout, linearDateToLayout, linearCountryLayout, linearAcademyLayout,
            linearUniversityField, linearNameField , linearGradeField ;

    private ImageView backIc, navIc;

    private Button addButton;

    /**
     * Row labels change colour with focus and error state; the error TextViews are shown with a
     * message by checkErrors and hidden again when the user types in the matching field or picks a
     * to-month.
     */
    private TextView textViewCountryField, textViewAcademyField, textViewDateFromField, textViewDateToField,
            textViewGradeField, textViewNameField, textViewUniversityField,
            textViewDateFromError, textViewDateError, textViewNameFieldError, textViewUniversityFieldError,
            textViewGradeFieldError;

    private EmployeeEducationViewModel employeeEducationViewModel;

    private ScrollView scrollView;

    private EditText universityField, nameField , gradeField;

    /**
     * isCourse is true while certificate position 5 is chosen (or type "5" is loaded) and
     * isHighSchool while position 0 (type "0") is chosen; addedNewEducation turns true after a
     * successful create so that leaving the screen reports RESULT_OK.
     */
    boolean isCourse = false, isHighSchool = false, addedNewEducation = false;

    /**
     * Read once when the instance is built; every comparison against "ar" below uses this value to
     * pick Arabic resource arrays and the back icon drawable.
     */
    String lang = CustomerUtils.getInstance(this).getString("language_app");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_education);

        // View references must be bound first, because assignAction and every assignDropDown call
        // below dereference these fields.
        assignUIReference();
        assignAction();
        // Country and year spinners are filled from the database before any edit data loads, so
        // that getEditEdu's setDataInSpinner calls have items to match against.
        getValues();
        // Day lists come from a string resource; month lists below pass true as the last argument
        // to mark them as month spinners for SpinnerAdapter.
        assignDropDown(dayToSpinner, Arrays.asList(getResources().getStringArray(R.array.days_array)), false);
        assignDropDown(dayFromSpinner, Arrays.asList(getResources().getStringArray(R.array.days_array)), false);

        // The language picks which month and certificate-level arrays fill the spinners; the
        // certificate arrays' order matters because the selected position is sent as the
        // certificate type.
        if (lang.equals("ar")){
            assignDropDown(monthFromSpinner, Arrays.asList(getResources().getStringArray(R.array.months_array_ar)), true);
            assignDropDown(monthToSpinner, Arrays.asList(getResources().getStringArray(R.array.months_array_ar)), true);
            assignDropDown(academySpinner, Arrays.asList(getResources().getStringArray(R.array.certificate_levels_ar)), false);
        }else {
            assignDropDown(monthFromSpinner, Arrays.asList(getResources().getStringArray(R.array.months_array)), true);
            assignDropDown(monthToSpinner, Arrays.asList(getResources().getStringArray(R.array.months_array)), true);
            assignDropDown(academySpinner, Arrays.asList(getResources().getStringArray(R.array.certificate_levels_en)), false);
        }

        // A non-empty "eduId" extra puts the screen into edit mode: the existing record is loaded
        // and the button text changes; setOnClickAddButton checks the same extra to choose between
        // create and edit.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("eduId"))){
            getEditEdu(getIntent().getStringExtra("eduId"));
            addButton.setText(getResources().getString(R.string.editEdu));
        }
        // An incoming qualification code preselects the certificate level, and the resulting
        // selection change updates the flags through onItemSelected.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("typeFromRatingCv"))){
            setAcademyQualification(getIntent().getStringExtra("typeFromRatingCv"));
        }
    }

    /**
     * Maps the incoming code to a certificate spinner position: "0" selects 0, "1" selects 1 and
     * "2" selects 5, the position onItemSelected treats as a course. Any other code leaves the
     * current selection unchanged.
     */
    private void setAcademyQualification(String typeFromRatingCv) {
        switch (typeFromRatingCv){
            case "0":
                academySpinner.setSelection(0);
                break;
            case "1":
                academySpinner.setSelection(1);
                break;
            case "2":
                academySpinner.setSelection(5);
                break;
        }
    }

    private void assignUIReference() {

        scrollView = findViewById(R.id.scroll_view);

        backIc = findViewById(R.id.back_ic_btn);
        // In Arabic the back arrow drawable is replaced, matching the mirrored layout direction.
        if (lang.equalsIgnoreCase("ar")){
            backIc.setImageDrawable(getResources().getDrawable(R.drawable.back_ic));
        }

        navIc = findViewById(R.id.nav_ic_btn);
        // Made INVISIBLE rather than GONE, so the icon still occupies its space in the toolbar.
        navIc.setVisibility(View.INVISIBLE);

        universityField = findViewById(R.id.university_field);
        nameField = findViewById(R.id.study_or_name_field);
        gradeField = findViewById(R.id.grade_field);
        academyField = findViewById(R.id.academy_qualification_field);

        linearUniversityField = findViewById(R.id.linear_university_field);
        linearNameField = findViewById(R.id.linear_study_or_name_field);
        linearGradeField = findViewById(R.id.linear_grade_field);
        linearAcademyLayout = findViewById(R.id.linear_academy_qualification);
        textViewUniversityField = findViewById(R.id.university_text_view_field);
        textViewNameField = findViewById(R.id.study_or_name_text_view_field);
        textViewGradeField = findViewById(R.id.grade_text_view_field);
        textViewAcademyField = findViewById(R.id.academy_qualification_text_view_field);

        textViewUniversityFieldError = findViewById(R.id.university_error_view);
        textViewNameFieldError = findViewById(R.id.study_or_name_error_view);
        textViewGradeFieldError = findViewById(R.id.grade_error_view);

        countrySpinner = findViewById(R.id.spinner_country_id);
        linearCountryLayout = findViewById(R.id.linear_country);
        textViewCountryField = findViewById(R.id.country_text_view_field);
        countryField = findViewById(R.id.country_field);

        academySpinner = findViewById(R.id.spinner_academy_qualification_id);

        dayFromSpinnerLayout = findViewById(R.id.day_layout);
        monthFromSpinnerLayout = findViewById(R.id.month_layout);
        yearFromSpinnerLayout = findViewById(R.id.year_layout);

        dayFromSpinner = findViewById(R.id.spinner_day_id);
        monthFromSpinner = findViewById(R.id.spinner_month_id);
        yearFromSpinner = findViewById(R.id.spinner_year_id);

        dayFromField = findViewById(R.id.day_text_view);
        monthFromField = findViewById(R.id.month_text_view);
        yearFromField = findViewById(R.id.year_text_view);
        linearDateFromLayout = findViewById(R.id.linear_date_from_field);
        textViewDateFromField = findViewById(R.id.date_from_text_view_field);
        textViewDateFromError = findViewById(R.id.date_from_error_view);

        dayToSpinnerLayout = findViewById(R.id.day_to_layout);
        monthToSpinnerLayout = findViewById(R.id.month_to_layout);
        yearToSpinnerLayout = findViewById(R.id.year_to_layout);

        dayToSpinner = findViewById(R.id.spinner_day_to_id);
        monthToSpinner = findViewById(R.id.spinner_month_to_id);
        yearToSpinner = findViewById(R.id.spinner_year_to_id);

        dayToField = findViewById(R.id.day_to_text_view);
        monthToField = findViewById(R.id.month_to_text_view);
        yearToField = findViewById(R.id.year_to_text_view);
        linearDateToLayout = findViewById(R.id.linear_date_to_field);
        textViewDateToField = findViewById(R.id.date_to_text_view_field);
        textViewDateError = findViewById(R.id.date_to_error_view);

        addButton = findViewById(R.id.add_btn);

        // The view model supplies the load, create and edit results that are observed with this
        // activity as lifecycle owner.
        employeeEducationViewModel = ViewModelProviders.of(this).get(EmployeeEducationViewModel.class);
    }

    private void assignAction() {

        // Each of the three text watchers clears that field's error message as soon as its text
        // changes and restores the active border and light-blue label.
        gradeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                textViewGradeFieldError.setVisibility(View.GONE);
                textViewGradeFieldError.setText("");
                textViewGradeField.setTextColor(getResources().getColor(R.color.colorLightBlue));
                linearGradeField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });

        universityField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                textViewUniversityFieldError.setVisibility(View.GONE);
                textViewUniversityFieldError.setText("");
                textViewUniversityField.setTextColor(getResources().getColor(R.color.colorLightBlue));
                linearUniversityField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });

        nameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                textViewNameFieldError.setVisibility(View.GONE);
                textViewNameFieldError.setText("");
                textViewNameField.setTextColor(getResources().getColor(R.color.colorLightBlue));
                linearNameField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });

        // When a text field gains focus it resets only the spinner rows (mode 1), because each
        // text field restyles itself when it loses focus. Losing focus hides the keyboard and
        // returns the row to the default style.
        gradeField.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                removeFocusLayouts(1);
                linearGradeField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewGradeField.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(gradeField.getWindowToken(), 0);
                linearGradeField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewGradeField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
            }
        });

        universityField.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                removeFocusLayouts(1);
                linearUniversityField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewUniversityField.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {

                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(universityField.getWindowToken(), 0);

                linearUniversityField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewUniversityField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
            }
        });

        nameField.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                removeFocusLayouts(1);
                linearNameField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewNameField.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(nameField.getWindowToken(), 0);

                linearNameField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewNameField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
            }
        });

        // Focus landing on a row container is passed to its EditText, and the keyboard is forced
        // open with SHOW_FORCED; when the container loses focus the keyboard is hidden using the
        // container's window token.
        linearGradeField.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                removeFocusLayouts(1);
                gradeField.requestFocus();
                linearGradeField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewGradeField.setTextColor(getResources().getColor(R.color.colorAccent));
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
            } else {
                linearGradeField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewGradeField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

        linearUniversityField.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                removeFocusLayouts(1);
                universityField.requestFocus();
                linearUniversityField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewUniversityField.setTextColor(getResources().getColor(R.color.colorAccent));
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
            } else {
                linearUniversityField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewUniversityField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

        linearNameField.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                removeFocusLayouts(1);
                nameField.requestFocus();
                linearNameField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewNameField.setTextColor(getResources().getColor(R.color.colorAccent));
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
            } else {
                linearNameField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewNameField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

        // Both the row container and the mirror TextView open the same spinner, so a tap anywhere
        // on the row works.
        linearCountryLayout.setOnClickListener(this::setOnClickCountryLayout);
        countryField.setOnClickListener(this::setOnClickCountryLayout);

        linearAcademyLayout.setOnClickListener(this::setOnClickAcademyLayout);
        academyField.setOnClickListener(this::setOnClickAcademyLayout);

        // The day, month and year parts of each date row each open their own spinner, but all
        // three highlight the shared date row.
        dayToSpinnerLayout.setOnClickListener(this::setOnClickDayToLayout);
        monthToSpinnerLayout.setOnClickListener(this::setOnClickMonthToLayout);
        yearToSpinnerLayout.setOnClickListener(this::setOnClickYearToLayout);

        dayFromSpinnerLayout.setOnClickListener(this::setOnClickDayFromLayout);
        monthFromSpinnerLayout.setOnClickListener(this::setOnClickMonthFromLayout);
        yearFromSpinnerLayout.setOnClickListener(this::setOnClickYearFromLayout);

        // The back icon and the submit button both go through method references to the handlers
        // below.
        backIc.setOnClickListener(this::setOnClickBackButton);
        addButton.setOnClickListener(this::setOnClickAddButton);
    }

    /**
     * Returns RESULT_OK with an empty Intent only after a successful create in this session;
     * otherwise it finishes without setting a result here.
     */
    private void setOnClickBackButton(View view) {
        if (addedNewEducation){
            setResult(RESULT_OK,new Intent());
            this.finish();
        }else {
            this.finish();
        }
    }

    /**
     * Each spinner-row handler resets every row (mode 0, text fields included), opens the
     * spinner's dropdown with performClick, and then marks its own row as active with the accent
     * label colour.
     */
    private void setOnClickDayFromLayout(View view) {
        removeFocusLayouts(0);
        dayFromSpinner.performClick();
        linearDateFromLayout.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
        textViewDateFromField.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    private void setOnClickMonthFromLayout(View view) {

        removeFocusLayouts(0);
        monthFromSpinner.performClick();
        linearDateFromLayout.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
        textViewDateFromField.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    private void setOnClickYearFromLayout(View view) {

        removeFocusLayouts(0);
        yearFromSpinner.performClick();
        linearDateFromLayout.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
        textViewDateFromField.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Opens the country dropdown; the chosen Value's localized name reaches countryField through
     * onItemSelected.
     */
    private void setOnClickCountryLayout(View view) {

        removeFocusLayouts(0);
        countrySpinner.performClick();
        linearCountryLayout.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
        textViewCountryField.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Opens the certificate-level dropdown; selecting from it can hide or show the from-date,
     * grade and name rows.
     */
    private void setOnClickAcademyLayout(View view) {

        removeFocusLayouts(0);
        academySpinner.performClick();
        linearAcademyLayout.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
        textViewAcademyField.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    private void setOnClickDayToLayout(View view) {

        removeFocusLayouts(0);
        dayToSpinner.performClick();
        linearDateToLayout.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
        textViewDateToField.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    private void setOnClickMonthToLayout(View view) {

        removeFocusLayouts(0);
        monthToSpinner.performClick();
        linearDateToLayout.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
        textViewDateToField.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    private void setOnClickYearToLayout(View view) {

        removeFocusLayouts(0);
        yearToSpinner.performClick();
        linearDateToLayout.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
        textViewDateToField.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Mode 0 also resets the three text-field rows; any other value resets only the four
     * spinner-backed rows. Text-field focus handlers pass 1 so they do not reset text rows that
     * handle their own focus loss.
     */
    private void removeFocusLayouts(int mode) {

        if (mode == 0){
            removeFocusLayout(linearUniversityField, textViewUniversityField);
            removeFocusLayout(linearNameField, textViewNameField);
            removeFocusLayout(linearGradeField, textViewGradeField);
        }

        removeFocusLayout(linearCountryLayout, textViewCountryField);
        removeFocusLayout(linearDateToLayout, textViewDateToField);
        removeFocusLayout(linearDateFromLayout, textViewDateFromField);
        removeFocusLayout(linearAcademyLayout, textViewAcademyField);
    }

    /**
     * Puts one row back to its default border and default label colour.
     */
    private void removeFocusLayout(LinearLayout linearLayout, TextView textView) {
        linearLayout.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
        textView.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
    }

    /**
     * Loads the "Country" and "BirthYear" value lists from the Room-style DAO synchronously during
     * onCreate. Both year spinners share the same list instance.
     */
    private void getValues() {

        List<Value> countryValues = AppDatabase.getInstance(this).valuesDao().getListItem("Country");
        List<Value> yearValues = AppDatabase.getInstance(this).valuesDao().getListItem("BirthYear");
        assignDropDown(countrySpinner, countryValues, false);
        assignDropDown(yearToSpinner, yearValues, false);
        assignDropDown(yearFromSpinner, yearValues, false);
    }
    /**
     * T is Value for the database lists and String for the resource arrays. onItemSelected casts
     * items by spinner id, so the list type given here must match the cast used there for that
     * spinner.
     */
    private <T> void assignDropDown(Spinner spinner, List<T> stringValues, boolean isMonthSpinner) {
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(this, R.layout.layout_spinner_dropdown_item, stringValues, isMonthSpinner);

        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(this);
    }

    /**
     * Submits only when checkErrors reports no error; otherwise the rows it marked stay red and
     * nothing is sent.
     */
    private void setOnClickAddButton(View view) {

        if (!checkErrors()) {

            Value country = (Value) countrySpinner.getSelectedItem();
            // The certificate type sent is the spinner position as a string, for example "5" for
            // the sixth entry; getEditEdu and setAcademyQualification rely on the same
            // position-to-code mapping.
            String certificateType = String.valueOf(academySpinner.getSelectedItemPosition());
            Value toYear = (Value) yearToSpinner.getSelectedItem();
            Value fromYear = (Value) yearFromSpinner.getSelectedItem();
            // toMonth holds the month-from spinner's item and fromMonth the month-to spinner's
            // item.
            String toMonth = (String) monthFromSpinner.getSelectedItem();
            String fromMonth = (String) monthToSpinner.getSelectedItem();

            // toY is the localized name of the year chosen in the from-year spinner.
            String toY = fromYear.getNameByLanguage(this);

            String nameOfStudy = nameField.getText().toString();
            String grade = gradeField.getText().toString();

            // For a course the second date group is sent empty and the grade is sent as "0",
            // matching the hidden from-date and grade rows.
            if (isCourse){
                toMonth = "";
                toY = "";
                grade = "0";
            }
            // For high school a fixed name is sent because the name row is hidden and was not
            // validated.
            if (isHighSchool){
                nameOfStudy = "highSchool";
            }
            // Debug log of the selected country's value under the "TSTS" tag.
            Log.d("TSTS","country: "+country.getVal()) ;
            // The first date group passed is built from the to-year spinner and fromMonth, the
            // second from toY and toMonth; both day arguments are the literal "1", so the day
            // spinners do not affect what is sent.
            if (TextUtils.isEmpty(getIntent().getStringExtra("eduId"))){
                employeeEducationViewModel.createEdu(this, certificateType, nameOfStudy, universityField.getText().toString()
                        , toYear.getNameByLanguage(this)
                        , fromMonth
                        , "1"
                        , toY
                        , toMonth
                        , "1"
                        , grade
                        , country.getVal())
                        .observe(this, education -> {

                            // The shared ProgressDialog instance is cancelled when the create
                            // result arrives.
                            ProgressDialog.getInstance().cancel();

                            // Set before anything else so that back navigation from here on
                            // returns RESULT_OK.
                            addedNewEducation = true;
                            // The returned rating score is stored under "rating_cv_score", and the
                            // education status is marked true both on the application object and
                            // under "edu_status".
                            CustomerUtils.getInstance(this).addInt("rating_cv_score",education.getRatingCvTotalScore());
                            ((ApplicationManager) getApplication()).setEduStatus(true);
                            CustomerUtils.getInstance(this).addBoolean("edu_status",true);
                            ((ApplicationManager) getApplication()).refreshFabButtons(this);
                            // The application then refreshes its floating buttons, and the user
                            // sees a confirmation toast.
                            Toast.makeText(this,R.string.eduAdded , Toast.LENGTH_SHORT).show();

                            // Opens the certificate image screen with the new education id; an OK
                            // result from it is chained through onActivityResult so that this
                            // screen also finishes with RESULT_OK.
                            startActivityForResult(new Intent(this,AddEducationImageActivity.class).putExtra("eduId" , education.getEducationId()),ADD_CERTIFICATE_IMG_REQUEST);
                        });
            }else {
                // Edit sends the same fields as create, plus the id from the intent extra, in the
                // same argument order.
                employeeEducationViewModel.editEdu(this, getIntent().getStringExtra("eduId"), certificateType, nameOfStudy, universityField.getText().toString()
                        , toYear.getNameByLanguage(this)
                        , fromMonth
                        , "1"
                        , toY
                        , toMonth
                        , "1"
                        , grade
                        , country.getVal())
                        .observe(this, education -> {
                            // On the edit result the score and status are stored like on create,
                            // RESULT_OK is set and the screen closes without opening the image
                            // screen.
                            ProgressDialog.getInstance().cancel();

                            CustomerUtils.getInstance(this).addInt("rating_cv_score",education.getRatingCvTotalScore());
                            ((ApplicationManager) getApplication()).setEduStatus(true);
                            CustomerUtils.getInstance(this).addBoolean("edu_status",true);
                            setResult(RESULT_OK, new Intent());
                            finish();
                            Toast.makeText(this,R.string.eduEdited , Toast.LENGTH_SHORT).show();
                        });
            }
        }
    }

    /**
     * Fills the form from an existing record: text fields first, then mirrors, then spinner
     * selections, then flags and labels derived from the certificate type. The ProgressDialog is
     * cancelled when the data arrives.
     */
    private void getEditEdu(String eduId) {
        employeeEducationViewModel.getEduEdit(this , eduId).observe(this,rEduEdit -> {
            ProgressDialog.getInstance().cancel();

            universityField.setText(rEduEdit.getUniversityOrInstituation());
            gradeField.setText(rEduEdit.getGrade());
            nameField.setText(rEduEdit.getName());

            // Clears any highlight on all rows, because setting the field texts above fires the
            // text watchers, which give those rows the active border.
            removeFocusLayouts(0);

            // The stored country code is looked up under "Country" to get its localized name, and
            // setDataInSpinner then matches that name against the country spinner's items.
            countryField.setText(AppDatabase.getInstance(this).valuesDao().getItem(rEduEdit.getCountry(), "Country").getNameByLanguage(this));
            yearToField.setText(rEduEdit.getDateYear());
            monthToField.setText(rEduEdit.getDateMonth());
            dayToField.setText(rEduEdit.getDateDay());
            yearFromField.setText(rEduEdit.getDateFromYear());
            monthFromField.setText(rEduEdit.getDateFromMonth());
            dayFromField.setText(rEduEdit.getDateFromDay());

            // Mirrors are written before spinners are matched because setDataInSpinner reads its
            // target string from them. Each selection change then reaches onItemSelected, which
            // writes the mirror again from the chosen item.
            setDataInSpinner(countrySpinner , countryField.getText().toString());
            setDataInSpinner(yearToSpinner , yearToField.getText().toString());
            setDataInSpinner(monthToSpinner , monthToField.getText().toString());
            setDataInSpinner(dayToSpinner , dayToField.getText().toString());
            setDataInSpinner(yearFromSpinner , yearFromField.getText().toString());
            setDataInSpinner(monthFromSpinner , monthFromField.getText().toString());
            setDataInSpinner(dayFromSpinner , dayFromField.getText().toString());

            // Type "5" is a course: the from-date and grade rows are hidden and isCourse is set,
            // the same as selecting position 5 in onItemSelected.
            if (rEduEdit.getCertificateType().equals("5")){
                linearDateFromLayout.setVisibility(View.GONE);
                linearGradeField.setVisibility(View.GONE);
                isCourse = true;
            }else {
                linearDateFromLayout.setVisibility(View.VISIBLE);
                linearGradeField.setVisibility(View.VISIBLE);
                isCourse = false;
            }

            // Type "0" is high school: the institution label becomes the school name and the name
            // row is hidden.
            if (rEduEdit.getCertificateType().equals("0")){
                textViewUniversityField.setText(getResources().getString(R.string.schoolName));
                linearNameField.setVisibility(View.GONE);
                isHighSchool = true;
            }else {
                textViewUniversityField.setText(getResources().getString(R.string.university));
                linearNameField.setVisibility(View.VISIBLE);
                isHighSchool = false;
            }

            // Types "1" to "4" use the studyField label for the name row; every other type uses
            // fieldOfStudy.
            if (rEduEdit.getCertificateType().equals("1") ||rEduEdit.getCertificateType().equals("2") || rEduEdit.getCertificateType().equals("3") || rEduEdit.getCertificateType().equals("4"))
                textViewNameField.setText(getResources().getString(R.string.studyField));
            else
                textViewNameField.setText(getResources().getString(R.string.fieldOfStudy));

            // Selects the position whose index string equals the certificate type, for example
            // type "3" selects position 3; a type outside the adapter's range leaves the selection
            // unchanged.
            for (int i=0 ; i<academySpinner.getAdapter().getCount();i++){
                if (String.valueOf(i).equals(rEduEdit.getCertificateType())){
                    academySpinner.setSelection(i);
                }
            }
        });
    }

    /**
     * Linear scan comparing each item's toString() with the given text. With duplicates the last
     * match is selected, and with no match the selection stays where it was.
     */
    private void setDataInSpinner(Spinner spinner , String data){
        for (int i = 0 ; i < spinner.getAdapter().getCount();i++){
            if (spinner.getAdapter().getItem(i).toString().equals(data)){
                spinner.setSelection(i);
            }
        }
    }

    /**
     * Returns true if any check fails. Every check runs, rather than stopping at the first
     * failure, so all failing rows are marked red in one pass.
     */
    private boolean checkErrors() {
        boolean withError = false;

        // The institution is always required, whatever certificate level is chosen.
        if (TextUtils.isEmpty(universityField.getText().toString())) {
            withError = true;

            linearUniversityField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
            textViewUniversityField.setTextColor(getResources().getColor(R.color.colorRedError));
            textViewUniversityFieldError.setVisibility(View.VISIBLE);
            textViewUniversityFieldError.setText(getResources().getString(R.string.fieldMustEntered));

            // Scrolls to the top so that the failing upper rows become visible.
            scrollView.fullScroll(ScrollView.FOCUS_UP);
        }

        // The name field is checked only when it is visible, that is, when the level is not high
        // school.
        if (!isHighSchool){
            if (TextUtils.isEmpty(nameField.getText().toString())) {
                withError = true;

                linearNameField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
                textViewNameField.setTextColor(getResources().getColor(R.color.colorRedError));
                textViewNameFieldError.setVisibility(View.VISIBLE);
                textViewNameFieldError.setText(getResources().getString(R.string.fieldMustEntered));

                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        }

        // Grade is not required for courses because its row is hidden for them.
        if (!isCourse){
            if (TextUtils.isEmpty(gradeField.getText().toString())) {
                withError = true;

                linearGradeField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
                textViewGradeField.setTextColor(getResources().getColor(R.color.colorRedError));
                textViewGradeFieldError.setVisibility(View.VISIBLE);
                textViewGradeFieldError.setText(getResources().getString(R.string.fieldMustEntered));
            }
        }

        // The to-month mirror must contain only digits; any other character marks the to-date row
        // with the must-be-entered message.
        if (!TextUtils.isDigitsOnly(monthToField.getText().toString())) {
            withError = true;
            linearDateToLayout.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
            textViewDateToField.setTextColor(getResources().getColor(R.color.colorRedError));
            textViewDateError.setVisibility(View.VISIBLE);
            textViewDateError.setText(getResources().getString(R.string.fieldMustEntered));
        }

        // The from-month check is skipped for courses because the from-date row is hidden for
        // them.
        if (!isCourse){
            if (!TextUtils.isDigitsOnly(monthFromField.getText().toString())) {
                withError = true;
                linearDateFromLayout.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
                textViewDateFromField.setTextColor(getResources().getColor(R.color.colorRedError));
                textViewDateFromError.setVisibility(View.VISIBLE);
                textViewDateFromError.setText(getResources().getString(R.string.fieldMustEntered));
            }
        }

        // Compares years first and months only when the years are equal. For example, 2018 to 2016
        // fails, 2018/5 to 2018/3 fails, and 2018/3 to 2018/5 passes. Each failure puts the
        // must-be-awarded-on-or-after message on the to-date row.
        if (!isCourse){
            if (TextUtils.isDigitsOnly(monthFromField.getText().toString()) && TextUtils.isDigitsOnly(monthToField.getText().toString())){

                if (Integer.parseInt(yearFromField.getText().toString()) > Integer.parseInt(yearToField.getText().toString())) {
                    withError = true;

                    linearDateToLayout.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
                    textViewDateToField.setTextColor(getResources().getColor(R.color.colorRedError));
                    textViewDateError.setVisibility(View.VISIBLE);
                    textViewDateError.setText(getResources().getString(R.string.mustAwardedOnAfter));

                }else{
                    if (Integer.parseInt(yearFromField.getText().toString()) == Integer.parseInt(yearToField.getText().toString())){
                        if (Integer.parseInt(monthFromField.getText().toString()) > Integer.parseInt(monthToField.getText().toString())){
                            withError = true;

                            linearDateToLayout.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
                            textViewDateToField.setTextColor(getResources().getColor(R.color.colorRedError));
                            textViewDateError.setVisibility(View.VISIBLE);
                            textViewDateError.setText(getResources().getString(R.string.mustAwardedOnAfter));
                        }
                    }
                }
            }
        }
        return withError;
    }

    /**
     * Runs for every spinner, including selections made through setSelection, and updates the
     * mirror text for the spinner that fired.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        if (adapterView.getId() == R.id.spinner_country_id){
            Value country = (Value) adapterView.getItemAtPosition(i);
            countryField.setText(country.getNameByLanguage(this));
        }

        // Certificate-level positions drive the whole form layout, so this branch must stay
        // consistent with the position codes sent in setOnClickAddButton and read in getEditEdu.
        if (adapterView.getId() == R.id.spinner_academy_qualification_id){
            String academy = (String) adapterView.getItemAtPosition(i);
            academyField.setText(academy);

            // Position 5 is treated as a course: the from-date and grade rows are hidden and their
            // checks are skipped.
            if (i == 5){
                linearDateFromLayout.setVisibility(View.GONE);
                linearGradeField.setVisibility(View.GONE);
                isCourse = true;
            }else {
                linearDateFromLayout.setVisibility(View.VISIBLE);
                linearGradeField.setVisibility(View.VISIBLE);
                isCourse = false;
            }

            // Position 0 is treated as high school: the institution label changes and the name row
            // is hidden.
            if (i == 0){
                textViewUniversityField.setText(getResources().getString(R.string.schoolName));
                linearNameField.setVisibility(View.GONE);
                isHighSchool = true;
            }else {
                textViewUniversityField.setText(getResources().getString(R.string.university));
                linearNameField.setVisibility(View.VISIBLE);
                isHighSchool = false;
            }

            // Positions 1 to 4 label the name row as studyField; positions 0 and 5 and beyond use
            // fieldOfStudy.
            if (i == 1 || i == 2 || i == 3 || i == 4)
                textViewNameField.setText(getResources().getString(R.string.studyField));
            else
                textViewNameField.setText(getResources().getString(R.string.fieldOfStudy));
        }

        if (adapterView.getId() == R.id.spinner_day_id){
            String day = (String) adapterView.getItemAtPosition(i);
            dayFromField.setText(day);
        }

        if (adapterView.getId() == R.id.spinner_month_id){
            String month = (String) adapterView.getItemAtPosition(i);
            monthFromField.setText(month);
        }

        if (adapterView.getId() == R.id.spinner_year_id){
            Value year = (Value) adapterView.getItemAtPosition(i);
            yearFromField.setText(year.getNameByLanguage(this));
        }

        if (adapterView.getId() == R.id.spinner_day_to_id){
            String day = (String) adapterView.getItemAtPosition(i);
            dayToField.setText(day);
        }

        if (adapterView.getId() == R.id.spinner_month_to_id){
            // Choosing a to-month hides the date error right away, before checkErrors runs again.
            textViewDateError.setVisibility(View.GONE);
            String month = (String) adapterView.getItemAtPosition(i);
            monthToField.setText(month);
        }

        if (adapterView.getId() == R.id.spinner_year_to_id){
            Value year = (Value) adapterView.getItemAtPosition(i);
            yearToField.setText(year.getNameByLanguage(this));
        }
    }

    /**
     * Only an OK result from the certificate image screen closes this screen, and it passes OK on
     * to the caller; any other result keeps the form open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ADD_CERTIFICATE_IMG_REQUEST && resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) { }

    /**
     * After a successful create, the system back button reports RESULT_OK the same way the back
     * icon does; otherwise the default back behaviour applies.
     */
    @Override
    public void onBackPressed() {
        if (addedNewEducation){
            setResult(RESULT_OK,new Intent());
            finish();
        }else {
            super.onBackPressed();
        }
    }
}
