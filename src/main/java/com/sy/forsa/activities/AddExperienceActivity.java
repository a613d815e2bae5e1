/*
 * Provides a form for creating or editing one work-experience entry: job title, company,
 * description, a single job role picked from a popup list, from and to dates built from day, month
 * and year spinners, and an "until now" toggle that switches off the to-date. onCreate finds the
 * views, attaches listeners and fills the spinners from string arrays and the local values
 * database. When the launching intent carries a non-empty workExpId, it loads that entry through
 * EmployeeExperienceViewModel and copies it into the form. Spinner choices are mirrored into text
 * views that validation reads, while saving reads the spinners' selected items directly. A valid
 * save stores the returned CV score, sets RESULT_OK and finishes.
 */
package com.sy.forsa.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sy.forsa.R;
import com.sy.forsa.adapters.RecyclerPopUpJobRoleAdapter;
import com.sy.forsa.adapters.SpinnerAdapter;
import com.sy.forsa.database.AppDatabase;
import com.sy.forsa.dialogs.PopUp;
import com.sy.forsa.interfaces.OnRecyclerJobRoleItemClicked;
import com.sy.forsa.models.Value;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.ProgressDialog;
import com.sy.forsa.viewmodels.EmployeeExperienceViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the item-selected listener for all six spinners it fills and as the click callback for
 * the job-role popup adapter, so both callbacks below dispatch on the view or item that triggered
 * them.
 */
public class AddExperienceActivity extends MasterActivity implements AdapterView.OnItemSelectedListener, OnRecyclerJobRoleItemClicked {

    /**
     * Scrolled back to the top when validation fails, so the upper error labels come into view.
     */
    private ScrollView scrollView;
    private EditText jobTitleField, companyField, descField;
    /**
     * Each Linear... field wraps one input and carries its border drawable, which is switched
     * between default, active and error states by the focus handlers, removeFocusLayout and
     * checkErrors.
     */
    private LinearLayout linearJobTitleField, linearCompanyField, linearDescField, linearJobRoleLayout, linearDateFromLayout, linearDateToLayout, linearUntilNow;
    /**
     * Field labels, date text views and error labels. The day, month and year text views mirror
     * spinner choices, and checkErrors and getEditExp read and write them.
     */
    private TextView textViewJobTitleField, textViewCompanyField, textViewDescField, textViewJobRoleField
            , yearFromField, monthFromField, dayFromField, dayToField, monthToField, yearToField, textViewDateFromField, textViewDateToField
            , textViewJobTitleFieldError, textViewCompanyFieldError, textViewDescFieldError, textViewJobRoleError, textViewDateFromError, textViewDateToError;
    private TextView jobRoleField, textViewPopUpMsg;
    /**
     * Counter line inside the job-role popup. It is assigned only when the popup is built with key
     * 2, and getRecyclerJobRoleItemSelected later rewrites its text.
     */
    TextView maxNumberJobRolesView;
    private Button savePopUpButton;
    private ImageView backIc, navIc;

    private Button addButton, editJobRoleButton;

    /**
     * Display names, in the current app language, of the chosen job roles. The selection callback
     * refuses a second entry, and index 0 is what the popup save button and getJobRoleVal read.
     */
    private List<String> jobRolesTags;

    /**
     * Day spinners hold String items, month spinners hold String items with the isMonth flag, and
     * year spinners hold Value items from the database.
     */
    private Spinner dayFromSpinner, monthFromSpinner, yearFromSpinner, dayToSpinner, monthToSpinner, yearToSpinner;
    /**
     * Tappable boxes around the spinners; clicking one opens its spinner through performClick.
     */
    private LinearLayout dayFromSpinnerLayout, monthFromSpinnerLayout, yearFromSpinnerLayout, dayToSpinnerLayout, monthToSpinnerLayout, yearToSpinnerLayout;

    private RecyclerView recyclerPopUp;

    private LinearLayout searchLayout;

    private EditText searchEditTextPop;

    /**
     * Obtained in assignUIReference. Its load, create and edit calls return observables that this
     * activity observes with itself as the lifecycle owner.
     */
    private EmployeeExperienceViewModel experienceViewModel;

    /**
     * True while the until-now toggle is checked. Only setOnClickLinearHideSalaryLayout flips it,
     * and checkErrors and setOnClickAddButton read it to skip or blank the to-date.
     */
    private boolean isUntilNow = false;
    private ImageView untilNowImage;
    private TextView textViewUntilNow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_experience);
        // The order matters. Views must be found before listeners attach to them, and the view
        // model created there is needed by getEditExp.
        assignUIReference();
        assignAction();
        // Fills the year spinners before the day and month spinners below, so every adapter exists
        // before edit mode tries to select items.
        getValues();

        // Both day spinners use the same resource array of plain String items.
        assignDropDown(dayFromSpinner, Arrays.asList(getResources().getStringArray(R.array.days_array)), false);
        assignDropDown(dayToSpinner, Arrays.asList(getResources().getStringArray(R.array.days_array)), false);

        // The month list comes from an Arabic or a default resource array, depending on the stored
        // app language.
        if (CustomerUtils.getInstance(this).getString("language_app").equals("ar")) {
            assignDropDown(monthFromSpinner, Arrays.asList(getResources().getStringArray(R.array.months_array_ar)), true);
            assignDropDown(monthToSpinner, Arrays.asList(getResources().getStringArray(R.array.months_array_ar)), true);
        } else {
            assignDropDown(monthFromSpinner, Arrays.asList(getResources().getStringArray(R.array.months_array)), true);
            assignDropDown(monthToSpinner, Arrays.asList(getResources().getStringArray(R.array.months_array)), true);
        }

        // A non-empty workExpId switches the screen to edit mode. All spinner adapters are set by
        // this point, and setDataInSpinner in getEditExp needs them to find matching items.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("workExpId"))) {
            getEditExp(getIntent().getStringExtra("workExpId"));
            addButton.setText(getResources().getString(R.string.editExp));
        }
    }

    private void assignUIReference() {

        scrollView = findViewById(R.id.scroll_view);

        backIc = findViewById(R.id.back_ic_btn);
        // The list is created here, before any popup or load callback can add to it.
        jobRolesTags = new ArrayList<>();
        // The Arabic layout gets a different back-arrow drawable.
        if (CustomerUtils.getInstance(this).getString("language_app").equalsIgnoreCase("ar")) {
            backIc.setImageDrawable(getResources().getDrawable(R.drawable.back_ic));
        }

        navIc = findViewById(R.id.nav_ic_btn);
        // The navigation icon is kept in the layout but hidden on this screen.
        navIc.setVisibility(View.INVISIBLE);

        jobTitleField = findViewById(R.id.job_title_field);

        companyField = findViewById(R.id.company_field);

        descField = findViewById(R.id.desc_field);

        linearJobTitleField = findViewById(R.id.linear_job_title_field);
        linearCompanyField = findViewById(R.id.linear_company_field);
        linearDescField = findViewById(R.id.linear_desc_field);

        textViewJobTitleField = findViewById(R.id.job_title_text_view_field);
        textViewCompanyField = findViewById(R.id.company_text_view_field);
        textViewDescField = findViewById(R.id.desce_text_view_field);

        textViewJobTitleFieldError = findViewById(R.id.job_title_error_view);
        textViewCompanyFieldError = findViewById(R.id.company_error_view);
        textViewDescFieldError = findViewById(R.id.desc_error_view);

        linearJobRoleLayout = findViewById(R.id.linear_Job_role);
        textViewJobRoleField = findViewById(R.id.Job_role_text_view_field);
        textViewJobRoleError = findViewById(R.id.job_role_error_view);
        jobRoleField = findViewById(R.id.Job_role_field);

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

        textViewDateFromError = findViewById(R.id.date_from_error_view);
        textViewDateToError = findViewById(R.id.date_to_error_view);

        textViewDateFromField = findViewById(R.id.date_from_text_view_field);
        textViewDateToField = findViewById(R.id.date_to_text_view_field);

        linearUntilNow = findViewById(R.id.linear_until_now);
        untilNowImage = findViewById(R.id.correct_ic_until_now);
        textViewUntilNow = findViewById(R.id.text_view_until_now);

        editJobRoleButton = findViewById(R.id.edit_job_role);

        addButton = findViewById(R.id.add_btn);

        // ViewModelProviders scopes the view model to this activity, so the instance survives
        // configuration changes.
        experienceViewModel = ViewModelProviders.of(this).get(EmployeeExperienceViewModel.class);
    }

    private void assignAction() {

        // Typing in any of the three text fields hides that field's error label, clears its text
        // and returns its border to the active look, undoing what checkErrors set.
        jobTitleField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textViewJobTitleFieldError.setVisibility(View.GONE);
                textViewJobTitleFieldError.setText("");
                textViewJobTitleField.setTextColor(getResources().getColor(R.color.colorLightBlue));
                linearJobTitleField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        companyField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textViewCompanyFieldError.setVisibility(View.GONE);
                textViewCompanyFieldError.setText("");
                textViewCompanyField.setTextColor(getResources().getColor(R.color.colorLightBlue));
                linearCompanyField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        descField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textViewDescFieldError.setVisibility(View.GONE);
                textViewDescFieldError.setText("");
                textViewDescField.setTextColor(getResources().getColor(R.color.colorLightBlue));
                linearDescField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Gaining focus resets the role and date boxes through removeFocusLayouts(1) and
        // highlights this field. Losing focus hides the soft keyboard and restores the default
        // look.
        jobTitleField.setOnFocusChangeListener((view, b) -> {
            if (b) {
                removeFocusLayouts(1);
                linearJobTitleField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewJobTitleField.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(jobTitleField.getWindowToken(), 0);
                linearJobTitleField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewJobTitleField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
            }
        });
        // Same focus behaviour as the job-title field, applied to the company box.
        companyField.setOnFocusChangeListener((view, b) -> {
            if (b) {
                removeFocusLayouts(1);
                linearCompanyField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewCompanyField.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(jobTitleField.getWindowToken(), 0);
                linearCompanyField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewCompanyField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
            }
        });
        // Same focus behaviour, applied to the description box.
        descField.setOnFocusChangeListener((view, b) -> {
            if (b) {
                removeFocusLayouts(1);
                linearDescField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewDescField.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(jobTitleField.getWindowToken(), 0);
                linearDescField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewDescField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
            }
        });

        // The wrapping layouts pass focus on to their EditText and force the soft keyboard open,
        // so focusing the box acts like tapping the field. Losing focus restores the default look
        // and hides the keyboard.
        linearJobTitleField.setOnFocusChangeListener((view, b) -> {
            if (b) {
                removeFocusLayouts(1);
                jobTitleField.requestFocus();
                linearJobTitleField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewJobTitleField.setTextColor(getResources().getColor(R.color.colorAccent));

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                linearJobTitleField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewJobTitleField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

        });

        linearCompanyField.setOnFocusChangeListener((view, b) -> {

            if (b) {
                removeFocusLayouts(1);
                companyField.requestFocus();
                linearCompanyField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewCompanyField.setTextColor(getResources().getColor(R.color.colorAccent));

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                linearCompanyField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewCompanyField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

        });

        linearDescField.setOnFocusChangeListener((view, b) -> {

            if (b) {
                removeFocusLayouts(1);
                descField.requestFocus();
                linearDescField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewDescField.setTextColor(getResources().getColor(R.color.colorAccent));

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                linearDescField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewDescField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

        });

        // The until-now row toggles, all three job-role views open the role popup, each date box
        // opens its own spinner, and the add button validates and saves.
        linearUntilNow.setOnClickListener(this::setOnClickLinearHideSalaryLayout);
        linearJobRoleLayout.setOnClickListener(this::setOnClickJobRoleLayout);
        jobRoleField.setOnClickListener(this::setOnClickJobRoleLayout);
        editJobRoleButton.setOnClickListener(this::setOnClickJobRoleLayout);
        dayFromSpinnerLayout.setOnClickListener(this::setOnClickDayFromLayout);
        monthFromSpinnerLayout.setOnClickListener(this::setOnClickMonthFromLayout);
        yearFromSpinnerLayout.setOnClickListener(this::setOnClickYearFromLayout);
        dayToSpinnerLayout.setOnClickListener(this::setOnClickDayToLayout);
        monthToSpinnerLayout.setOnClickListener(this::setOnClickMonthToLayout);
        yearToSpinnerLayout.setOnClickListener(this::setOnClickYearToLayout);
        backIc.setOnClickListener(this::setOnClickBackButton);
        addButton.setOnClickListener(this::setOnClickAddButton);

    }

    /**
     * Closes the screen without setting a result.
     */
    private void setOnClickBackButton(View view) {
        finish();
    }

    /**
     * Toggles until-now. Checking it disables only the month-to and year-to spinners and their
     * boxes (the day-to spinner stays enabled), hides the to-date error and resets that box's
     * look. Unchecking re-enables them. getEditExp also calls this to check the toggle for
     * open-ended entries.
     */
    private void setOnClickLinearHideSalaryLayout(View view) {
        if (!isUntilNow) {
            linearUntilNow.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
            textViewUntilNow.setTextColor(getResources().getColor(R.color.colorAccent));
            untilNowImage.setImageDrawable(getResources().getDrawable(R.drawable.correct_icon));
            monthToSpinner.setEnabled(false);
            yearToSpinner.setEnabled(false);
            monthToSpinnerLayout.setEnabled(false);
            yearToSpinnerLayout.setEnabled(false);
            isUntilNow = true;
            textViewDateToError.setVisibility(View.GONE);
            removeFocusLayout(linearDateToLayout, textViewDateToField);

        } else {
            linearUntilNow.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
            textViewUntilNow.setTextColor(getResources().getColor(R.color.colorGray));
            untilNowImage.setImageDrawable(getResources().getDrawable(R.drawable.unchecked_correct_ic));
            monthToSpinner.setEnabled(true);
            yearToSpinner.setEnabled(true);
            monthToSpinnerLayout.setEnabled(true);
            yearToSpinnerLayout.setEnabled(true);
            isUntilNow = false;

        }
    }

    /**
     * Resets every box's look, opens the popup in job-role mode (key 2), then marks the role box
     * active.
     */
    private void setOnClickJobRoleLayout(View view) {

        removeFocusLayouts(0);
        showPopUp(getResources().getString(R.string.listOfJobRoles), 2);
        linearJobRoleLayout.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
        textViewJobRoleField.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Each date-box handler resets all boxes, opens its spinner's dropdown with performClick, and
     * highlights the whole from-date or to-date row rather than the single box.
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
     * With key 0, all six boxes are reset. Any other key skips the three text fields, because
     * their own focus listeners handle them, and resets only the role and date boxes.
     */
    private void removeFocusLayouts(int key) {
        if (key == 0) {
            removeFocusLayout(linearJobTitleField, textViewJobTitleField);
            removeFocusLayout(linearCompanyField, textViewCompanyField);
            removeFocusLayout(linearDescField, textViewDescField);
        }
        removeFocusLayout(linearJobRoleLayout, textViewJobRoleField);
        removeFocusLayout(linearDateFromLayout, textViewDateFromField);
        removeFocusLayout(linearDateToLayout, textViewDateToField);
    }

    /**
     * Puts one box and its label back to the default drawable and text colour.
     */
    private void removeFocusLayout(LinearLayout linearLayout, TextView textViewField) {
        linearLayout.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
        textViewField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
    }

    private void showPopUp(String msg, int key) {
        // PopUp is a shared instance. The view it returns is wired by assignUIPopUp.
        View view = PopUp.getInstance().show(this);
        assignUIPopUp(view, msg, key);

    }

    /**
     * Key 2 selects job-role mode: the counter is shown, the search row is kept and a role adapter
     * is attached. For any other key the search row is hidden, no adapter is set and the save
     * button does nothing.
     */
    private void assignUIPopUp(View view, String msg, int key) {

        textViewPopUpMsg = view.findViewById(R.id.text_view_pop_up_msg);
        textViewPopUpMsg.setText(msg);

        savePopUpButton = view.findViewById(R.id.save_pop_btn);
        maxNumberJobRolesView = view.findViewById(R.id.max_number);
        if (key == 2) { // key == 2 ==> job roles
            maxNumberJobRolesView.setVisibility(View.VISIBLE);
            // Shows the current count followed by a resource suffix; with one role chosen it reads
            // "1 " plus the ofNumberJobRoleExp string.
            String text = String.valueOf(jobRolesTags.size()) + " " + getResources().getString(R.string.ofNumberJobRoleExp);
            maxNumberJobRolesView.setText(text);
        }

        searchEditTextPop = view.findViewById(R.id.search_field);
        searchLayout = view.findViewById(R.id.linear_search_pop);
        if (key != 2) { // key == 2 ==> job roles
            searchLayout.setVisibility(View.GONE);
        }

        recyclerPopUp = view.findViewById(R.id.recycler_pop_up);
        recyclerPopUp.setLayoutManager(new LinearLayoutManager(this));

        RecyclerPopUpJobRoleAdapter adapterJobRole;
        if (key == 2) { // jobRole

            // The adapter gets every stored JobRole value, the live jobRolesTags list and this
            // activity as its click callback.
            adapterJobRole = new RecyclerPopUpJobRoleAdapter(this,
                    AppDatabase.getInstance(this).valuesDao().getListItem("JobRole"), jobRolesTags, this);
            recyclerPopUp.setAdapter(adapterJobRole);

            // Each keystroke filters the adapter by the whole current search text.
            searchEditTextPop.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                    adapterJobRole.filter(sequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        }

        // Save copies the first chosen role name into the role field, or the typeHere placeholder
        // when none is chosen, and then dismisses the shared popup.
        savePopUpButton.setOnClickListener(saveView -> {
            if (key == 2) { // jobRole
                if (!jobRolesTags.isEmpty()) {
                    jobRoleField.setText(jobRolesTags.get(0));
                } else {
                    jobRoleField.setText(getResources().getString(R.string.typeHere));
                }
                PopUp.getInstance().dismiss();
            }
        });

    }

    /**
     * Fills both year spinners from the BirthYear values. Their items are Value objects, so
     * onItemSelected and the save path cast them to Value.
     */
    private void getValues() {

        AppDatabase.getInstance(this).valuesDao().getListItem("JobRole");

        List<Value> birth_years = AppDatabase.getInstance(this).valuesDao().getListItem("BirthYear");

        assignDropDown(yearFromSpinner, birth_years, false);
        assignDropDown(yearToSpinner, birth_years, false);
    }

    /**
     * Loads an entry by id and copies it into the form. Text views are filled first, and the
     * spinners are then moved to match them, so a save without further changes sends the loaded
     * values.
     */
    private void getEditExp(String id) {
        experienceViewModel.getExpEdit(this, id).observe(this, exp -> {

            // Dismisses the shared progress dialog once the entry arrives.
            ProgressDialog.getInstance().cancel();

            jobTitleField.setText(exp.getJobTitle());
            companyField.setText(exp.getCompany());
            if (!TextUtils.isEmpty(exp.getDescription())) {
                descField.setText(exp.getDescription());
            }

            // The stored role value is turned into its display name in the current language
            // through the values table.
            jobRoleField.setText(AppDatabase.getInstance(this).valuesDao().getItem(exp.getJobRole(), "JobRole").getNameByLanguage(this));
            yearFromField.setText(exp.getFromYear());
            monthFromField.setText(exp.getFromMonth());

            // A to-year of "0" marks an open-ended entry. Any other value fills the to-year and
            // to-month text views.
            if (!exp.getToYear().equals("0")) {
                yearToField.setText(exp.getToYear());
                monthToField.setText(exp.getToMonth());
            } else {
                // isUntilNow is forced false first because the toggle handler flips it, so the
                // call leaves the toggle checked.
                isUntilNow = false;
                setOnClickLinearHideSalaryLayout(getWindow().getDecorView().findViewById(android.R.id.content));
            }

            dayFromField.setText(exp.getFromDay());
            dayToField.setText(exp.getToDay());

            // Clears any highlight left on the boxes while the fields were being filled.
            removeFocusLayouts(0);
            // Adds the role name so validation passes and getJobRoleVal can map it back to a
            // stored value.
            jobRolesTags.add(AppDatabase.getInstance(this).valuesDao().getItem(exp.getJobRole(), "JobRole").getNameByLanguage(this));

            // Syncs all six spinners with their text views, because setOnClickAddButton reads the
            // spinners' selected items rather than the text views.
            setDataInSpinner(yearFromSpinner, yearFromField.getText().toString());
            setDataInSpinner(yearToSpinner, yearToField.getText().toString());
            setDataInSpinner(monthFromSpinner, monthFromField.getText().toString());
            setDataInSpinner(monthToSpinner, monthToField.getText().toString());
            setDataInSpinner(dayFromSpinner, dayFromField.getText().toString());
            setDataInSpinner(dayToSpinner, dayToField.getText().toString());
        });
    }

    /**
     * Scans the items linearly, comparing each item's toString with the text. There is no break,
     * so the last matching position wins, and when nothing matches the selection is left as it
     * was.
     */
    private void setDataInSpinner(Spinner spinner, String myString) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).toString().equals(myString)) {
                spinner.setSelection(i);
            }
        }

    }

    /**
     * Builds a SpinnerAdapter over String or Value items and makes this activity the listener.
     * Android also reports the starting selection once a spinner is laid out, so each text view
     * receives the spinner's first item without a tap.
     */
    private <T> void assignDropDown(Spinner spinner, List<T> list, boolean isMonth) {
        SpinnerAdapter dataAdapter = new SpinnerAdapter(this, R.layout.layout_spinner_dropdown_item, list, isMonth);
        spinner.setAdapter(dataAdapter);

        spinner.setOnItemSelectedListener(this);
    }

    /**
     * Dispatches on the spinner id. Day and month items are cast to String, and year items are
     * cast to Value and shown through getNameByLanguage. The month and year branches also hide a
     * date error label.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.spinner_day_id) {
            dayFromField.setText((String) parent.getItemAtPosition(position));
        }

        if (parent.getId() == R.id.spinner_month_id) {
            textViewDateFromError.setVisibility(View.GONE);
            monthFromField.setText((String) parent.getItemAtPosition(position));
        }

        if (parent.getId() == R.id.spinner_year_id) {
            textViewDateToError.setVisibility(View.GONE);
            Value value = (Value) parent.getItemAtPosition(position);
            yearFromField.setText(value.getNameByLanguage(this));
        }

        if (parent.getId() == R.id.spinner_day_to_id) {
            dayToField.setText((String) parent.getItemAtPosition(position));
        }

        if (parent.getId() == R.id.spinner_month_to_id) {
            textViewDateToError.setVisibility(View.GONE);
            monthToField.setText((String) parent.getItemAtPosition(position));
        }

        if (parent.getId() == R.id.spinner_year_to_id) {
            textViewDateToError.setVisibility(View.GONE);
            Value value = (Value) parent.getItemAtPosition(position);
            yearToField.setText(value.getNameByLanguage(this));
        }
    }

    /**
     * Runs only when checkErrors reports nothing. Values are taken from the spinners' selected
     * items, not from the text views, and the role name is mapped to its stored value by
     * getJobRoleVal.
     */
    private void setOnClickAddButton(View view) {
        if (!checkErrors()) {

            String jobRoleVal = getJobRoleVal();
            Value yearFromVal = (Value) yearFromSpinner.getSelectedItem();
            String monthFromVal = (String) monthFromSpinner.getSelectedItem();
            Value yearToVal = (Value) yearToSpinner.getSelectedItem();
            // Year items are Value objects, and the name in the current language is what is sent.
            String yearToFinalVal = yearToVal.getNameByLanguage(this);
            String monthToVal = (String) monthToSpinner.getSelectedItem();
            // With "until now" set, create and edit send an empty to-month and to-year instead of
            // the spinner values. The day arguments are always "1" on both paths, so the day
            // spinners never reach the server.
            if (isUntilNow) {
                monthToVal = "";
                yearToFinalVal = "";
            }

            // An empty workExpId means create mode. The same check in onCreate decided the button
            // label.
            if (TextUtils.isEmpty(getIntent().getStringExtra("workExpId"))) {
                experienceViewModel.createExp(this, jobTitleField.getText().toString()
                        , jobRoleVal, companyField.getText().toString(), yearFromVal.getNameByLanguage(this), monthFromVal, "1", yearToFinalVal
                        , monthToVal, "1", descField.getText().toString()
                ).observe(this, experience -> {
                    // Sequence: dismiss the dialog, store the returned score, set RESULT_OK and
                    // request finish. The statements after finish still run, because finish only
                    // schedules the close.
                    ProgressDialog.getInstance().cancel();

                    CustomerUtils.getInstance(AddExperienceActivity.this).addInt("rating_cv_score",
                            experience.getRatingCvTotalScore());

                    setResult(RESULT_OK, new Intent());
                    finish();

                    ((ApplicationManager) getApplication()).setExpStatus(true);
                    // Records that an experience now exists, both in preferences and on the
                    // application object, and then refreshes the floating buttons.
                    CustomerUtils.getInstance(AddExperienceActivity.this).addBoolean("exp_status", true);
                    ((ApplicationManager) getApplication()).refreshFabButtons(this);
                    Toast.makeText(this, R.string.expAdded, Toast.LENGTH_SHORT).show();
                });
            } else {

                // Edit sends the same fields plus the entry id. It stores the returned score but
                // does not change the experience-status flag.
                experienceViewModel.editExp(this, getIntent().getStringExtra("workExpId"),
                        jobTitleField.getText().toString()
                        , jobRoleVal, companyField.getText().toString(), yearFromVal.getNameByLanguage(this), monthFromVal, "1", yearToFinalVal
                        , monthToVal, "1", descField.getText().toString()
                ).observe(this, experience -> {
                    ProgressDialog.getInstance().cancel();

                    Intent intent = new Intent();

                    Log.d("TSTS", "expEditScore: " + experience.getRatingCvTotalScore());
                    CustomerUtils.getInstance(AddExperienceActivity.this).addInt("rating_cv_score",
                            experience.getRatingCvTotalScore());

                    setResult(RESULT_OK, intent);
                    finish();
                    CustomerUtils.getInstance(AddExperienceActivity.this).addInt("rating_cv_score",
                            experience.getRatingCvTotalScore());
                    Toast.makeText(this, R.string.expEdited, Toast.LENGTH_SHORT).show();


                });
            }

        } else {
            // Validation failed, so the view jumps to the top, where the first error labels sit.
            scrollView.fullScroll(ScrollView.FOCUS_UP);
        }
    }

    /**
     * Maps the chosen role name back to its stored value by comparing names in the current app
     * language. It returns null when no stored name matches, and the last match wins when names
     * repeat.
     */
    private String getJobRoleVal() {
        String val = null;
        for (Value jobRoleValue : AppDatabase.getInstance(this).valuesDao().getListItem("JobRole")) {
            if (jobRoleValue.getNameByLanguage(this).equals(jobRolesTags.get(0))) {
                val = jobRoleValue.getVal();
            }
        }
        return val;

    }

    /**
     * Runs every check so that all error labels appear at once, collecting the result in
     * hasErrors. Only the two date-order checks return early.
     */
    private boolean checkErrors() {
        boolean hasErrors = false;

        if (TextUtils.isEmpty(jobTitleField.getText().toString())) {

            linearJobTitleField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
            textViewJobTitleField.setTextColor(getResources().getColor(R.color.colorRedError));
            textViewJobTitleFieldError.setVisibility(View.VISIBLE);
            textViewJobTitleFieldError.setText(getResources().getString(R.string.fieldMustEntered));
            hasErrors = true;
        }

        // A job role is required; the list is filled by the popup callback or by getEditExp.
        if (jobRolesTags.isEmpty()) {

            linearJobRoleLayout.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
            textViewJobRoleField.setTextColor(getResources().getColor(R.color.colorRedError));
            textViewJobRoleError.setVisibility(View.VISIBLE);
            textViewJobRoleError.setText(getResources().getString(R.string.fieldMustEntered));
            hasErrors = true;
        }

        if (TextUtils.isEmpty(companyField.getText().toString())) {

            linearCompanyField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
            textViewCompanyField.setTextColor(getResources().getColor(R.color.colorRedError));
            textViewCompanyFieldError.setVisibility(View.VISIBLE);
            textViewCompanyFieldError.setText(getResources().getString(R.string.fieldMustEntered));
            hasErrors = true;
        }

        // The to-month is checked only while until-now is off. A month passes when its text view
        // holds only digits.
        if (!isUntilNow) {
            if (!TextUtils.isDigitsOnly(monthToField.getText().toString())) {

                linearDateToLayout.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
                textViewDateToField.setTextColor(getResources().getColor(R.color.colorRedError));
                textViewDateToError.setVisibility(View.VISIBLE);
                textViewDateToError.setText(getResources().getString(R.string.fieldMustEntered));
                hasErrors = true;
            }
        }

        if (!TextUtils.isDigitsOnly(monthFromField.getText().toString())) {

            linearDateFromLayout.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
            textViewDateFromField.setTextColor(getResources().getColor(R.color.colorRedError));
            textViewDateFromError.setVisibility(View.VISIBLE);
            textViewDateFromError.setText(getResources().getString(R.string.fieldMustEntered));
            hasErrors = true;
        }

        // Date order is checked only while until-now is off and both month texts are digits. Years
        // are compared first, and months only when the years are equal. For example, 2019/5 to
        // 2019/3 fails on the month, 2020/1 to 2019/12 fails on the year, and 2019/3 to 2019/3
        // passes.
        if (!isUntilNow && TextUtils.isDigitsOnly(monthFromField.getText().toString()) && TextUtils.isDigitsOnly(monthToField.getText().toString())) {
            if (Integer.parseInt(yearFromField.getText().toString()) > Integer.parseInt(yearToField.getText().toString())) {
                linearDateToLayout.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
                textViewDateToField.setTextColor(getResources().getColor(R.color.colorRedError));
                textViewDateToError.setVisibility(View.VISIBLE);
                textViewDateToError.setText(getResources().getString(R.string.mustDateToGreaterThan));
                return true;
            } else if (Integer.parseInt(yearFromField.getText().toString()) == Integer.parseInt(yearToField.getText().toString()) &&
                    Integer.parseInt(monthFromField.getText().toString()) > Integer.parseInt(monthToField.getText().toString())) {
                linearDateToLayout.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
                textViewDateToField.setTextColor(getResources().getColor(R.color.colorRedError));
                textViewDateToError.setVisibility(View.VISIBLE);
                textViewDateToError.setText(getResources().getString(R.string.mustDateToGreaterThan));
                return true;
            }
        }

        return hasErrors;
    }


    /**
     * No action is needed when a spinner reports that nothing is selected.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Adapter callback, which branches on the item's selected flag as passed in. While one role is
     * already chosen, a new selection is refused by clearing the flag without changing the row's
     * look, which keeps at most one role. Deselecting restores the row's look and removes the name
     * by value.
     */
    @Override
    public void getRecyclerJobRoleItemSelected(Value jobRoleItem, ImageView checkImageView, ViewGroup viewGroup) {

        if (jobRoleItem.isSelected()) {
            if (jobRolesTags.size() < 1) {
                viewGroup.setBackground(this.getResources().getDrawable(R.drawable.border_pop_up_recycler_item_layout_clicked));
                checkImageView.setVisibility(View.VISIBLE);
                textViewJobRoleError.setVisibility(View.GONE);
                jobRolesTags.add(jobRoleItem.getNameByLanguage(this));
            } else {
                jobRoleItem.setSelected(false);
            }
        } else {
            viewGroup.setBackground(this.getResources().getDrawable(R.drawable.border_pop_up_recycler_item_layout_default));
            checkImageView.setVisibility(View.INVISIBLE);
            jobRolesTags.remove(jobRoleItem.getNameByLanguage(this));
        }
        // Rewrites the popup counter in both branches. It relies on maxNumberJobRolesView, which
        // assignUIPopUp set when it built the popup that hosts this adapter.
        String text = String.valueOf(jobRolesTags.size()) + " " + getResources().getString(R.string.ofNumberJobRoleExp);
        maxNumberJobRolesView.setText(text);
    }
}
