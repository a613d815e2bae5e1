package com.sy.forsa.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.sy.forsa.R;
import com.sy.forsa.activities.MasterActivity;
import com.sy.forsa.adapters.RecyclerPopUpJobLevelAdapter;
import com.sy.forsa.adapters.RecyclerPopUpJobRoleAdapter;
import com.sy.forsa.adapters.RecyclerPopUpJobTypeAdapter;
import com.sy.forsa.adapters.RecyclerPopUpWorkCityAdapter;
import com.sy.forsa.adapters.SpinnerAdapter;
import com.sy.forsa.database.AppDatabase;
import com.sy.forsa.dialogs.PopUp;
import com.sy.forsa.interfaces.OnRecyclerJobLevelItemClicked;
import com.sy.forsa.interfaces.OnRecyclerJobRoleItemClicked;
import com.sy.forsa.interfaces.OnRecyclerJobTypeItemClicked;
import com.sy.forsa.interfaces.OnRecyclerWorkCityItemClicked;
import com.sy.forsa.models.User;
import com.sy.forsa.models.Value;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.viewmodels.EmployeeProfileViewModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class TargetJobNavigationFragment extends Fragment
        implements AdapterView.OnItemSelectedListener, OnRecyclerJobLevelItemClicked, OnRecyclerJobRoleItemClicked
        , OnRecyclerWorkCityItemClicked, OnRecyclerJobTypeItemClicked {

    /**
     * Root view inflated in onCreateView; assignUIReference looks up every widget through it, so
     * it must be set first.
     */
    private View view;
    /**
     * Obtained in assignUIReference with this fragment as scope; used both to load the profile and
     * to submit edits.
     */
    private EmployeeProfileViewModel employeeProfileViewModel;

    //TextView
    private TextView expYearsField, eduLevelField, textViewExpYear, textViewEduLevel, workCityField;

    //Button
    private Button saveButton, savePopUpButton;

    //Spinners
    private Spinner expYearsSpinner, eduLevelSpinner, salarySpinner, currJobSpinner;

    //LinearLayout
    private LinearLayout linearExpYearFieldLayout, linearEduLevelFieldLayout, linearEduLevelField, linearExpYearField,
            linearSalaryField, linearSalaryFieldLayout, linearCurrentJobField, linearCurrentJobFieldLayout,
            linearJobLevelField, linearJobTypeField, linearJobTitleField,
            linearJobRoleField, linearWorkCityField, jobTitleAddButton, searchLayout;

    //RelativeLayout
    private RelativeLayout relativeJobLevelFieldLayout, relativeJobRoleFieldLayout, relativeJobTypeFieldLayout, relativeWorkCityFieldLayout;

    //RecyclerView
    private RecyclerView recyclerPopUp;

    //EditText
    private EditText searchEditTextPop, jobTitleField;

    //TextView
    private TextView textViewPopUpMsg, maxNumberJobRolesView;

    //TagContainerLayout
    private TagContainerLayout jobLevelTagContainer, jobTypeTagContainer, jobRolesTagContainer, jobTitlesTagContainer, workCitiesTagContainer;

    //ScrollView
    private ScrollView scrollView;

    //List
    private List<String> jobLevelTags, jobTypeTags, jobRolesTags, jobTitlesTags, workCitiesTags;

    //TextView salaries , and what use for spinner item
    private TextView salaryField, currJobStatusField;

    //LinearLayout && TextView
    private LinearLayout linearHideSalary;
    /**
     * Check icon of the hide-salary toggle; its drawable is swapped on each toggle to show the
     * current state.
     */
    private ImageView hideSalaryImage;
    private TextView textViewHideSalary, textViewSalary, textViewCurrJob, textViewJobLevel, textViewJobType,
            textViewJobRole, textViewJobTitle, textViewWorkCity;

    //editBtn
    private Button editJobLevelButton, editJobTypeButton, editJobRoleButton, editWorkCityButton;

    //texts For Error
    private TextView textViewJobLevelFieldError, textViewJobTypeFieldError, textViewJobRoleFieldError, textViewWorkCityFieldError, textViewJobTitleFieldError;

    /**
     * Hide-salary state, flipped by every call to setOnClickLinearHideSalaryLayout and passed to
     * editTargetJobInfo on save. setDataInFields sets it to the opposite of the stored value
     * before toggling, so it ends equal to the stored privacy flag.
     */
    private boolean isSalaryHidden = false;


    public TargetJobNavigationFragment() {
        // Required empty public constructor
    }

    /**
     * Builds a new fragment with no arguments; all of its data comes from the view model once the
     * view is created.
     */
    public static TargetJobNavigationFragment getInstance() {
        TargetJobNavigationFragment targetJobFragment = new TargetJobNavigationFragment();
        return targetJobFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: widgets must be found before listeners are attached, since assignAction
        // dereferences them. The profile observer is registered before getValues binds the spinner
        // adapters, and setDataInSpinner later reads those adapters.
        view = inflater.inflate(R.layout.fragment_target_job_navigation, container, false);
        assignUIReference();
        assignAction();
        getTargetJob();
        getValues();
        removeDataThatSelectedAfterBackClick();
        return view;
    }

    /**
     * Finds every widget in the inflated layout, creates the view model, allocates the five empty
     * tag lists, and right-aligns tag containers for Arabic.
     */
    private void assignUIReference() {
        scrollView = view.findViewById(R.id.scroll_view);
        // ViewModelProviders.of(this) ties the view model to this fragment, so it is kept while
        // this fragment instance lives.
        employeeProfileViewModel = ViewModelProviders.of(this).get(EmployeeProfileViewModel.class);
        eduLevelSpinner = view.findViewById(R.id.spinner_education_level_id);
        expYearsSpinner = view.findViewById(R.id.spinner_experience_year_id);
        linearExpYearField = view.findViewById(R.id.linear_experience_year);
        linearExpYearFieldLayout = view.findViewById(R.id.experience_year_field_layout);
        textViewExpYear = view.findViewById(R.id.experience_year_text_view_field);
        expYearsField = view.findViewById(R.id.experience_year_field);
        linearEduLevelField = view.findViewById(R.id.linear_education_level);
        linearEduLevelFieldLayout = view.findViewById(R.id.education_level_field_layout);
        textViewEduLevel = view.findViewById(R.id.education_level_text_view_field);
        eduLevelField = view.findViewById(R.id.education_level_field);
        jobLevelTagContainer = view.findViewById(R.id.job_level_tag_container);
        jobTypeTagContainer = view.findViewById(R.id.job_type_tag_container);
        jobRolesTagContainer = view.findViewById(R.id.job_roles_tag_container);
        jobTitlesTagContainer = view.findViewById(R.id.job_title_tag_container);
        workCitiesTagContainer = view.findViewById(R.id.work_city_tag_container);
        jobTitleField = view.findViewById(R.id.job_title_field);
        jobTitleAddButton = view.findViewById(R.id.add_job_title);
        //Salary
        linearSalaryField = view.findViewById(R.id.linear_salary_field);
        linearSalaryFieldLayout = view.findViewById(R.id.salary_field_layout);
        textViewSalary = view.findViewById(R.id.expected_salary_text_view);
        salarySpinner = view.findViewById(R.id.spinner_salary_id);
        //Current Job
        currJobSpinner = view.findViewById(R.id.spinner_current_job_id);
        //HideSalary
        linearHideSalary = view.findViewById(R.id.linear_hide_salary);
        hideSalaryImage = view.findViewById(R.id.correct_ic_hide_salary);
        textViewHideSalary = view.findViewById(R.id.text_view_hide_salary);
        //JobLevel
        linearJobLevelField = view.findViewById(R.id.linear_job_level_field);
        relativeJobLevelFieldLayout = view.findViewById(R.id.relative_job_level_tags);
        textViewJobLevel = view.findViewById(R.id.job_level_text_view_field);
        //JobType
        linearJobTypeField = view.findViewById(R.id.linear_job_type_field);
        relativeJobTypeFieldLayout = view.findViewById(R.id.relative_job_type_tags);
        textViewJobType = view.findViewById(R.id.job_type_text_view_field);
        //JobRole
        linearJobRoleField = view.findViewById(R.id.linear_job_roles_field);
        relativeJobRoleFieldLayout = view.findViewById(R.id.relative_job_Role_tags);
        textViewJobRole = view.findViewById(R.id.job_roles_text_view_field);
        //JobTitle
        linearJobTitleField = view.findViewById(R.id.linear_job_title_field);
        textViewJobTitle = view.findViewById(R.id.job_title_text_view_field);
        //Current Job
        linearCurrentJobField = view.findViewById(R.id.linear_current_job);
        linearCurrentJobFieldLayout = view.findViewById(R.id.current_job_field_layout);
        textViewCurrJob = view.findViewById(R.id.current_job_text_view_field);
        //WorkCity
        linearWorkCityField = view.findViewById(R.id.linear_work_city_field);
        relativeWorkCityFieldLayout = view.findViewById(R.id.relative_work_city_tags);
        textViewWorkCity = view.findViewById(R.id.work_city_text_view_field);

        //TextView Data
        salaryField = view.findViewById(R.id.salary_field);
        currJobStatusField = view.findViewById(R.id.current_job_field);
        workCityField = view.findViewById(R.id.work_city_field);

        //textViewErrors
        textViewJobLevelFieldError = view.findViewById(R.id.job_level_error_view);
        textViewJobTypeFieldError = view.findViewById(R.id.job_type_error_view);
        textViewJobRoleFieldError = view.findViewById(R.id.job_roles_error_view);
        textViewJobTitleFieldError = view.findViewById(R.id.job_title_error_view);
        textViewWorkCityFieldError = view.findViewById(R.id.work_city_error_view);

        saveButton = view.findViewById(R.id.save_btn);

        // These lists mirror the tag containers as localized display names. They start empty and
        // are filled by setDataInFields and by the popup item callbacks.
        jobLevelTags = new ArrayList<>();
        jobTypeTags = new ArrayList<>();
        jobTitlesTags = new ArrayList<>();
        jobRolesTags = new ArrayList<>();
        workCitiesTags = new ArrayList<>();

        editJobLevelButton = view.findViewById(R.id.edit_job_level);
        editJobTypeButton = view.findViewById(R.id.edit_job_type);
        editJobRoleButton = view.findViewById(R.id.edit_job_role);
        editWorkCityButton = view.findViewById(R.id.edit_work_city);

        // The language comes from the app's stored preferences; only "ar" changes layout, and any
        // other value keeps each container's default gravity.
        String lang = CustomerUtils.getInstance(getActivity()).getString("language_app");

        if (lang.equals("ar")) {
            jobTitlesTagContainer.setGravity(Gravity.RIGHT);
            workCitiesTagContainer.setGravity(Gravity.RIGHT);
            jobLevelTagContainer.setGravity(Gravity.RIGHT);
            jobTypeTagContainer.setGravity(Gravity.RIGHT);
            jobRolesTagContainer.setGravity(Gravity.RIGHT);
        }

    }

    /**
     * Attaches all listeners: tag removal for the five containers, focus styling for the job
     * title, experience and current-job fields, spinner-opening clicks, popup-opening clicks, the
     * hide-salary toggle, the add-title button and save.
     */
    private void assignAction() {
        //For TagsList
        jobLevelTagContainer.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {

            }

            @Override
            public void onTagLongClick(int position, String text) {

            }

            @Override
            public void onSelectedTagDrag(int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {
                // Reads the tag text before removeTag, because removing shifts the positions of
                // later tags. List.remove(Object) drops only the first equal string, so a repeated
                // name leaves its other copies in the list.
                String tagText = jobLevelTagContainer.getTagText(position);
                jobLevelTags.remove(tagText);
                jobLevelTagContainer.removeTag(position);

                // Loads the job-level lookup list so the removed name can be cleared from every
                // Value whose localized name matches.
                List<Value> valueList = AppDatabase.getInstance(getActivity())
                        .valuesDao().getListItem("JobLevel");

                removeSelectedItemOnClickTagCross(tagText, valueList);
            }
        });

        jobTypeTagContainer.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {

            }

            @Override
            public void onTagLongClick(int position, String text) {

            }

            @Override
            public void onSelectedTagDrag(int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {
                // Same removal sequence as job levels: text first, then list, then container, then
                // clear the matching "JobType" values' selected flag.
                String tagText = jobTypeTagContainer.getTagText(position);
                jobTypeTags.remove(tagText);
                jobTypeTagContainer.removeTag(position);

                List<Value> valueList = AppDatabase.getInstance(getActivity())
                        .valuesDao().getListItem("JobType");

                removeSelectedItemOnClickTagCross(tagText, valueList);
            }
        });

        jobRolesTagContainer.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {

            }

            @Override
            public void onTagLongClick(int position, String text) {

            }

            @Override
            public void onSelectedTagDrag(int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {
                // Same removal sequence for roles. The popup's role counter is only refreshed by
                // the item callback, not here.
                String tagText = jobRolesTagContainer.getTagText(position);
                jobRolesTags.remove(tagText);
                jobRolesTagContainer.removeTag(position);

                List<Value> valueList = AppDatabase.getInstance(getActivity())
                        .valuesDao().getListItem("JobRole");

                removeSelectedItemOnClickTagCross(tagText, valueList);
            }
        });

        jobTitlesTagContainer.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {

            }

            @Override
            public void onTagLongClick(int position, String text) {

            }

            @Override
            public void onSelectedTagDrag(int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {
                // Job titles are free text with no lookup category, so only the list and container
                // are updated.
                String tagText = jobTitlesTagContainer.getTagText(position);
                jobTitlesTags.remove(tagText);
                jobTitlesTagContainer.removeTag(position);
            }
        });

        workCitiesTagContainer.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {

            }

            @Override
            public void onTagLongClick(int position, String text) {

            }

            @Override
            public void onSelectedTagDrag(int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {
                // Same removal sequence for cities, matching against the "City" lookup values.
                String tagText = workCitiesTagContainer.getTagText(position);
                workCitiesTags.remove(tagText);
                workCitiesTagContainer.removeTag(position);

                List<Value> valueList = AppDatabase.getInstance(getActivity())
                        .valuesDao().getListItem("City");

                removeSelectedItemOnClickTagCross(tagText, valueList);
            }
        });

        //JobTitle
        jobTitleField.setOnFocusChangeListener((v, hasFocus) -> {

            // Passing 1 makes removeFocusLayouts skip clearFocus on jobTitleField; with 0 it would
            // drop the focus this branch just received.
            if (hasFocus) {
                removeFocusLayouts(1);

                // Entering the field hides any earlier error and marks it active with accent
                // border and label colour.
                textViewJobTitleFieldError.setVisibility(View.GONE);
                linearJobTitleField.setBackground(
                        getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewJobTitle.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {

                // Losing focus hides the soft keyboard for this field's window and restores
                // default styling.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(jobTitleField.getWindowToken(), 0);

                linearJobTitleField.setBackground(
                        getResources().getDrawable(R.drawable.border_layout_field_register_default));

                textViewJobTitle.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
                textViewJobTitleFieldError.setVisibility(View.GONE);
            }
        });

        //Experience Year
        linearExpYearFieldLayout.setOnClickListener(this::setOnClickLinearExpYearLayout);

        //Education Level
        linearEduLevelFieldLayout.setOnClickListener(this::setOnClickLinearEduLevelLayout);

        //For Experience Year Layout
        linearExpYearField.setOnFocusChangeListener((v, hasFocus) -> {
            // Gaining focus resets all fields (clearing job title focus), then hands focus on to
            // the experience-year text view and marks the block active.
            if (hasFocus) {
                removeFocusLayouts(0);

                expYearsField.requestFocus();

                linearExpYearField.setBackground(
                        getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewExpYear.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {

                linearExpYearField.setBackground(
                        getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewExpYear.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
            }
        });

        // The outer block and the inner layout share one handler, so tapping either opens the
        // experience-year spinner.
        linearExpYearField.setOnClickListener(this::setOnClickLinearExpYearLayout);

        // Tapping the inner education-level layout opens its spinner just as the outer layout
        // does.
        linearEduLevelField.setOnClickListener(this::setOnClickLinearEduLevelLayout);

        //Current Job
        linearCurrentJobField.setOnFocusChangeListener((v, hasFocus) -> {
            // Same focus styling as the experience-year block, for the current-job block.
            if (hasFocus) {
                removeFocusLayouts(0);
                linearCurrentJobField.setBackground(
                        getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewCurrJob.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                linearCurrentJobField.setBackground(
                        getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewCurrJob.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
            }
        });

        //Hide Salary
        linearHideSalary.setOnClickListener(this::setOnClickLinearHideSalaryLayout);

        //SalaryField
        linearSalaryFieldLayout.setOnClickListener(this::setOnClickLinearSalaryLayout);

        //CurrJobStatus
        linearCurrentJobFieldLayout.setOnClickListener(this::setOnClickLinearCurrentJobLayout);

        //JobLevel
        relativeJobLevelFieldLayout.setOnClickListener(this::setOnClickRelativeJobLevelLayout);
        // Four views open the job-level popup (outer layout, tag container, field and edit
        // button), so a tap anywhere on the field works.
        jobLevelTagContainer.setOnClickListener(this::setOnClickRelativeJobLevelLayout);
        linearJobLevelField.setOnClickListener(this::setOnClickRelativeJobLevelLayout);
        editJobLevelButton.setOnClickListener(this::setOnClickRelativeJobLevelLayout);

        //jobRole
        relativeJobRoleFieldLayout.setOnClickListener(this::setOnClickRelativeJobRoleLayout);
        // The four role views open the role popup, the only popup with search and a counter.
        jobRolesTagContainer.setOnClickListener(this::setOnClickRelativeJobRoleLayout);
        linearJobRoleField.setOnClickListener(this::setOnClickRelativeJobRoleLayout);
        editJobRoleButton.setOnClickListener(this::setOnClickRelativeJobRoleLayout);

        //jobType
        relativeJobTypeFieldLayout.setOnClickListener(this::setOnClickRelativeJobTypeLayout);
        // The four type views open the job-type popup.
        jobTypeTagContainer.setOnClickListener(this::setOnClickRelativeJobTypeLayout);
        linearJobTypeField.setOnClickListener(this::setOnClickRelativeJobTypeLayout);
        editJobTypeButton.setOnClickListener(this::setOnClickRelativeJobTypeLayout);

        //workCity
        relativeWorkCityFieldLayout.setOnClickListener(this::setOnClickRelativeWorkCityLayout);
        // The four city views open the work-city popup.
        workCitiesTagContainer.setOnClickListener(this::setOnClickRelativeWorkCityLayout);
        linearWorkCityField.setOnClickListener(this::setOnClickRelativeWorkCityLayout);
        editWorkCityButton.setOnClickListener(this::setOnClickRelativeWorkCityLayout);

        //add jobTitle
        jobTitleAddButton.setOnClickListener(this::setOnClickAddJobTitleButton);

        //saveAction
        saveButton.setOnClickListener(this::setOnClickContinueLayout);


    }

    /**
     * Adds the typed title as a tag, ignoring empty text, and then clears the field. There is no
     * duplicate check, so the same title can be added twice.
     */
    private void setOnClickAddJobTitleButton(View v) {

        if (!TextUtils.isEmpty(jobTitleField.getText().toString())) {

            // The container and jobTitlesTags are updated together; updateTargetJobInfo sends
            // jobTitlesTags, not the container's tags.
            jobTitlesTagContainer.addTag(jobTitleField.getText().toString());
            jobTitlesTags.add(jobTitleField.getText().toString());
            jobTitleField.setText("");
        }

        // Styling is reset only from two titles up. After the first add (size 1) nothing changes;
        // after the second (size 2) the border goes to default, the label turns accent and the
        // error text is hidden.
        if (!jobTitlesTags.isEmpty()) {
            if (jobTitlesTags.size() >= 2) {
                linearJobTitleField.setBackground(
                        getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewJobTitle.setTextColor(getResources().getColor(R.color.colorAccent));
                textViewJobTitleFieldError.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Toggles the hide-salary option by flipping isSalaryHidden and redrawing border, text colour
     * and icon. For example, from false it draws the active border, accent text and check icon,
     * and stores true; the next call reverses all four.
     */
    private void setOnClickLinearHideSalaryLayout(View v) {

        if (!isSalaryHidden) {
            //for layout
            linearHideSalary.setBackground(
                    getResources().getDrawable(R.drawable.border_layout_field_register_active));

            //for text
            textViewHideSalary.setTextColor(getResources().getColor(R.color.colorAccent));

            //for check image
            hideSalaryImage.setImageDrawable(getResources().getDrawable(R.drawable.correct_icon));

            isSalaryHidden = true;
        } else {
            //for layout
            linearHideSalary.setBackground(
                    getResources().getDrawable(R.drawable.border_layout_field_register_default));

            //for text
            textViewHideSalary.setTextColor(getResources().getColor(R.color.colorGray));

            //for check image
            hideSalaryImage.setImageDrawable(getResources().getDrawable(R.drawable.unchecked_correct_ic));
            isSalaryHidden = false;
        }

    }

    /**
     * Resets every field's styling, opens the salary spinner's dropdown through performClick, and
     * marks the salary block active.
     */
    private void setOnClickLinearSalaryLayout(View v) {
        //remove other focus
        removeFocusLayouts(0);

        salarySpinner.performClick();

        //for active Layout
        linearSalaryField.setBackground(
                getResources().getDrawable(R.drawable.border_layout_field_register_active));

        //for textView
        textViewSalary.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Same pattern for education level: reset all fields, open the spinner, highlight this block.
     */
    private void setOnClickLinearEduLevelLayout(View v) {
        //remove other focus
        removeFocusLayouts(0);

        eduLevelSpinner.performClick();

        //for active Layout
        linearEduLevelField.setBackground(
                getResources().getDrawable(R.drawable.border_layout_field_register_active));

        //for textView
        textViewEduLevel.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Same pattern for experience years. It is also the click handler of the outer experience-year
     * layout.
     */
    private void setOnClickLinearExpYearLayout(View v) {
        //remove other focus
        removeFocusLayouts(0);

        expYearsSpinner.performClick();

        //for active Layout
        linearExpYearField.setBackground(
                getResources().getDrawable(R.drawable.border_layout_field_register_active));

        //for textView
        textViewExpYear.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Same pattern for current job status.
     */
    private void setOnClickLinearCurrentJobLayout(View v) {
        //remove other focus
        removeFocusLayouts(0);

        currJobSpinner.performClick();

        //for active Layout
        linearCurrentJobField.setBackground(
                getResources().getDrawable(R.drawable.border_layout_field_register_active));

        //for textView
        textViewCurrJob.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Clears the job-level error, highlights the field and opens the popup in mode 1. The modes
     * are 1 level, 2 role, 3 city and 4 type.
     */
    private void setOnClickRelativeJobLevelLayout(View v) {
        removeFocusLayouts(0);
        textViewJobLevelFieldError.setVisibility(View.GONE);
        linearJobLevelField.setBackground(
                getResources().getDrawable(R.drawable.border_layout_field_register_active));

        textViewJobLevel.setTextColor(getResources().getColor(R.color.colorAccent));
        showPopUp(getResources().getString(R.string.listOfJobLevel), 1);
    }

    /**
     * Opens the popup in mode 4 (job type) after clearing its error and highlighting the field.
     */
    private void setOnClickRelativeJobTypeLayout(View v) {
        removeFocusLayouts(0);
        textViewJobTypeFieldError.setVisibility(View.GONE);
        linearJobTypeField.setBackground(
                getResources().getDrawable(R.drawable.border_layout_field_register_active));

        textViewJobType.setTextColor(getResources().getColor(R.color.colorAccent));
        showPopUp(getResources().getString(R.string.listOfJobType), 4);
    }

    /**
     * Opens the popup in mode 2 (job role), which shows the search box and selection counter.
     */
    private void setOnClickRelativeJobRoleLayout(View v) {
        removeFocusLayouts(0);

        textViewJobRoleFieldError.setVisibility(View.GONE);
        linearJobRoleField.setBackground(
                getResources().getDrawable(R.drawable.border_layout_field_register_active));

        textViewJobRole.setTextColor(getResources().getColor(R.color.colorAccent));
        showPopUp(getResources().getString(R.string.listOfJobRoles), 2);
    }

    /**
     * Opens the popup in mode 3 (work city).
     */
    private void setOnClickRelativeWorkCityLayout(View v) {
        removeFocusLayouts(0);

        textViewWorkCityFieldError.setVisibility(View.GONE);
        linearWorkCityField.setBackground(
                getResources().getDrawable(R.drawable.border_layout_field_register_active));

        textViewWorkCity.setTextColor(getResources().getColor(R.color.colorAccent));
        showPopUp(getResources().getString(R.string.listOfWorkCity), 3);
    }

    /**
     * Returns all nine field blocks to default border and label colour. An argument of 0 also
     * clears focus from the job title input; any other value leaves that focus in place.
     */
    private void removeFocusLayouts(int i) {

        if (i==0) {
            jobTitleField.clearFocus();
        }

        removeFocusLayout(linearJobLevelField, textViewJobLevel);
        removeFocusLayout(linearJobTypeField, textViewJobType);
        removeFocusLayout(linearJobRoleField, textViewJobRole);
        removeFocusLayout(linearJobTitleField, textViewJobTitle);
        removeFocusLayout(linearWorkCityField, textViewWorkCity);
        removeFocusLayout(linearSalaryField, textViewSalary);
        removeFocusLayout(linearCurrentJobField, textViewCurrJob);
        removeFocusLayout(linearEduLevelField, textViewEduLevel);
        removeFocusLayout(linearExpYearField, textViewExpYear);

    }

    /**
     * Shared reset for one field: default border drawable plus default label colour.
     */
    private void removeFocusLayout(ViewGroup layout, TextView textView) {
        layout.setBackground(
                getResources().getDrawable(R.drawable.border_layout_field_register_default));
        textView.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
    }

    /**
     * Matches by localized name, not by code, so every Value whose name in the current language
     * equals the tag is cleared.
     */
    private void removeSelectedItemOnClickTagCross(String tagText, List<Value> valueList) {

        for (Value myValue : valueList) {
            if (myValue.getNameByLanguage(getActivity()).equals(tagText)) {
                myValue.setSelected(false);
            }
        }
    }

    /**
     * Loads the four single-choice lookup categories and binds one spinner to each.
     */
    private void getValues() {
        List<Value> expYearsItems = AppDatabase.getInstance(getActivity()).valuesDao().getListItem("ExpYears");
        List<Value> eduLevelItems = AppDatabase.getInstance(getActivity()).valuesDao().getListItem("EduLevel");
        List<Value> salariesItems = AppDatabase.getInstance(getActivity()).valuesDao().getListItem("Salary");
        List<Value> currJobStatusItems = AppDatabase.getInstance(getActivity()).valuesDao().getListItem("JobStatus");

        assignDropDown(salarySpinner, salariesItems);
        assignDropDown(currJobSpinner, currJobStatusItems);
        assignDropDown(expYearsSpinner, expYearsItems);
        assignDropDown(eduLevelSpinner, eduLevelItems);
    }

    /**
     * Generic over T, but onItemSelected casts each item to Value, so callers must pass Value
     * lists. One listener serves all four spinners.
     */
    private <T> void assignDropDown(Spinner spinner, List<T> items) {
        SpinnerAdapter expYearAdapter = new SpinnerAdapter(getActivity(), R.layout.layout_spinner_dropdown_item, items);
        spinner.setAdapter(expYearAdapter);
        spinner.setOnItemSelectedListener(TargetJobNavigationFragment.this);
    }


    /**
     * Distinguishes the four spinners by view id and copies the chosen Value's localized name into
     * the text view shown beside that spinner. It also runs for selections made in code, such as
     * setSelection in setDataInSpinner.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        //ExpYearSpinner
        if (parent.getId() == R.id.spinner_experience_year_id) {
            Value item = (Value) parent.getItemAtPosition(position);
            expYearsField.setText(item.getNameByLanguage(getActivity()));
        }

        //EduLevel
        if (parent.getId() == R.id.spinner_education_level_id) {
            Value item = (Value) parent.getItemAtPosition(position);
            eduLevelField.setText(item.getNameByLanguage(getActivity()));
        }

        //Salary Spinner
        if (parent.getId() == R.id.spinner_salary_id) {
            Value item = (Value) parent.getItemAtPosition(position);
            salaryField.setText(item.getNameByLanguage(getActivity()));
        }

        //CurrentJob
        if (parent.getId() == R.id.spinner_current_job_id) {
            Value item = (Value) parent.getItemAtPosition(position);
            currJobStatusField.setText(item.getNameByLanguage(getActivity()));
        }
    }

    /**
     * PopUp is a shared instance whose show returns the inflated dialog layout, which
     * assignUIPopUp then fills for the chosen mode.
     */
    private void showPopUp(String msg, int whichPopUp) {
        View popUpLayout = PopUp.getInstance().show(getActivity());
        assignUIPopUp(popUpLayout, msg, whichPopUp);
    }

    // whichPop: 1 job level, 2 job role, 3 work city, 4 job type
    private void assignUIPopUp(View popUpLayout, String msg, int whichPop) {

        //for textView
        textViewPopUpMsg = popUpLayout.findViewById(R.id.text_view_pop_up_msg);
        // Each call re-looks up the popup widgets and stores them in fields, so callbacks always
        // refer to the popup opened last.
        textViewPopUpMsg.setText(msg);

        //save button
        savePopUpButton = popUpLayout.findViewById(R.id.save_pop_btn);

        //for recyclerView
        recyclerPopUp = popUpLayout.findViewById(R.id.recycler_pop_up);
        // A vertical linear layout manager is set on each opening, before the mode's adapter is
        // attached.
        recyclerPopUp.setLayoutManager(new LinearLayoutManager(getActivity()));

        maxNumberJobRolesView = popUpLayout.findViewById(R.id.max_number);

        // Only roles show a counter, seeded from the current list size; with three roles chosen it
        // reads "3 " followed by the ofNumber string.
        if (whichPop == 2) {
            maxNumberJobRolesView.setVisibility(View.VISIBLE);
            String maxValueView = String.valueOf(jobRolesTags.size())
                    + " "
                    + getResources().getString(R.string.ofNumber);
            maxNumberJobRolesView.setText(maxValueView);
        }

        searchEditTextPop = popUpLayout.findViewById(R.id.search_field);

        searchLayout = popUpLayout.findViewById(R.id.linear_search_pop);

        // The search box is used only for roles; other modes hide it.
        if (whichPop != 2) {
            searchLayout.setVisibility(View.GONE);
        }

        // Each mode gets a fresh lookup list and the matching tag list, and passes this fragment
        // as the click callback so selections update that list.
        switch (whichPop) {
            case 1:
                // job level list
                RecyclerPopUpJobLevelAdapter jobLevelAdapter = new
                        RecyclerPopUpJobLevelAdapter(
                        getActivity(),
                        AppDatabase.getInstance(getActivity()).valuesDao().getListItem("JobLevel"),
                        jobLevelTags,
                        TargetJobNavigationFragment.this);
                // The job-level adapter shares jobLevelTags and reports clicks to
                // getRecyclerJobLevelItemSelected.
                recyclerPopUp.setAdapter(jobLevelAdapter);
                break;

            case 2:
                //jobRole list

                RecyclerPopUpJobRoleAdapter jobRoleAdapter = new
                        RecyclerPopUpJobRoleAdapter(
                        getActivity(),
                        AppDatabase.getInstance(getActivity()).valuesDao().getListItem("JobRole"),
                        jobRolesTags,
                        TargetJobNavigationFragment.this);

                // A new TextWatcher is added each time this popup is opened.
                recyclerPopUp.setAdapter(jobRoleAdapter);

                searchEditTextPop.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        //do nothing
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Every text change sends the whole current query to the role adapter's
                        // filter.
                        String text = s.toString();
                        jobRoleAdapter.filter(text);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                break;

            case 3:
                //work city list
                RecyclerPopUpWorkCityAdapter workCityAdapter = new
                        RecyclerPopUpWorkCityAdapter(getActivity(),
                        AppDatabase.getInstance(getActivity()).valuesDao().getListItem("City"),
                        workCitiesTags,
                        TargetJobNavigationFragment.this);

                // The city adapter shares workCitiesTags and reports clicks to
                // getRecyclerWorkCityItemSelected.
                recyclerPopUp.setAdapter(workCityAdapter);
                break;

            case 4:
                //job type list
                RecyclerPopUpJobTypeAdapter jobTypeAdapter = new
                        RecyclerPopUpJobTypeAdapter(getActivity(),
                        AppDatabase.getInstance(getActivity()).valuesDao().getListItem("JobType"),
                        jobTypeTags,
                        TargetJobNavigationFragment.this);
                // The job-type adapter shares jobTypeTags and reports clicks to
                // getRecyclerJobTypeItemSelected.
                recyclerPopUp.setAdapter(jobTypeAdapter);
                break;
        }

        // Saving copies the mode's tag list into its container with setTags and closes the popup.
        // checkErrors and updateTargetJobInfo read the containers for these four fields.
        savePopUpButton.setOnClickListener(v -> {
            switch (whichPop) {
                case 1:
                    jobLevelTagContainer.setTags(jobLevelTags);
                    PopUp.getInstance().dismiss();
                    break;
                case 2:
                    jobRolesTagContainer.setTags(jobRolesTags);
                    PopUp.getInstance().dismiss();
                    break;
                case 3:
                    workCitiesTagContainer.setTags(workCitiesTags);
                    PopUp.getInstance().dismiss();
                    break;
                case 4:
                    jobTypeTagContainer.setTags(jobTypeTags);
                    PopUp.getInstance().dismiss();
                    break;
            }
        });

    }

    /**
     * Closes the shared popup dialog.
     */
    private void setOnClickExitPopUpButton(View v) {
        PopUp.getInstance().dismiss();
    }


    /**
     * Closes the shared popup dialog.
     */
    private void setOnClickCancelPopUpButton(View v) {
        PopUp.getInstance().dismiss();
    }

    /**
     * Clears the selected flag on each Value returned for the job level, role, city and type
     * categories. The isEmpty checks skip only the loops, which already do nothing on an empty
     * list.
     */
    private void removeDataThatSelectedAfterBackClick() {

        List<Value> getJobLevelValue = AppDatabase.getInstance(getActivity()).valuesDao().getListItem("JobLevel");
        List<Value> getJobRolesValue = AppDatabase.getInstance(getActivity()).valuesDao().getListItem("JobRole");
        List<Value> getWorkCitiesValue = AppDatabase.getInstance(getActivity()).valuesDao().getListItem("City");
        List<Value> getJobTypeValue = AppDatabase.getInstance(getActivity()).valuesDao().getListItem("JobType");

        if (!getJobLevelValue.isEmpty()) {
            for (Value value : getJobLevelValue) {
                value.setSelected(false);
            }
        }

        if (!getJobTypeValue.isEmpty()) {
            for (Value value : getJobTypeValue) {
                value.setSelected(false);
            }
        }

        if (!getJobRolesValue.isEmpty()) {
            for (Value value : getJobRolesValue) {
                value.setSelected(false);
            }
        }

        if (!getWorkCitiesValue.isEmpty()) {
            for (Value value : getWorkCitiesValue) {
                value.setSelected(false);
            }
        }

    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    //On Click Recycler Items
    @Override
    public void getRecyclerJobLevelItemSelected(Value data, ImageView view, ViewGroup layout) {

        // The adapter's item state decides the branch. When the item is selected it is
        // highlighted, its check icon shown, and its localized name appended to jobLevelTags;
        // otherwise the highlight and icon are removed and the first equal name is dropped.
        if (data.isSelected()) {
            layout.setBackground(
                    getResources().getDrawable(R.drawable.border_pop_up_recycler_item_layout_clicked));
            view.setVisibility(View.VISIBLE);
            jobLevelTags.add(data.getNameByLanguage(getActivity()));
        } else {
            layout.setBackground(
                    getResources().getDrawable(R.drawable.border_pop_up_recycler_item_layout_default));
            view.setVisibility(View.INVISIBLE);
            jobLevelTags.remove(data.getNameByLanguage(getActivity()));
        }

    }

    @Override
    public void getRecyclerJobRoleItemSelected(Value data, ImageView view, ViewGroup layout) {

        // Roles are capped at 7. With 7 already chosen, a further selection is undone by resetting
        // the Value's selected flag, and the list and highlight stay unchanged.
        if (data.isSelected()) {
            // Since the check is size < 7, the seventh role is still accepted (size 6 becomes 7)
            // and the eighth is refused.
            if (jobRolesTags.size() < 7) {
                layout.setBackground(
                        getResources().getDrawable(R.drawable.border_pop_up_recycler_item_layout_clicked));
                view.setVisibility(View.VISIBLE);
                jobRolesTags.add(data.getNameByLanguage(getActivity()));
            } else {
                data.setSelected(false);
            }
        } else {
            // Deselecting clears the highlight and icon and drops the first matching name from
            // jobRolesTags.
            layout.setBackground(
                    getResources().getDrawable(R.drawable.border_pop_up_recycler_item_layout_default));
            view.setVisibility(View.INVISIBLE);
            jobRolesTags.remove(data.getNameByLanguage(getActivity()));
        }

        // The counter is refreshed after every click, whether it was accepted, refused or a
        // removal.
        String maxValueView = String.valueOf(jobRolesTags.size())
                + " "
                + getResources().getString(R.string.ofNumber);
        maxNumberJobRolesView.setText(maxValueView);

    }

    @Override
    public void getRecyclerWorkCityItemSelected(Value data, ImageView view, ViewGroup layout) {

        // Same select and deselect handling as job levels, applied to workCitiesTags.
        if (data.isSelected()) {
            layout.setBackground(
                    getResources().getDrawable(R.drawable.border_pop_up_recycler_item_layout_clicked));
            view.setVisibility(View.VISIBLE);

            // Appends the name without checking for an existing copy.
            workCitiesTags.add(data.getNameByLanguage(getActivity()));

        } else {
            layout.setBackground(
                    getResources().getDrawable(R.drawable.border_pop_up_recycler_item_layout_default));
            view.setVisibility(View.INVISIBLE);
            workCitiesTags.remove(data.getNameByLanguage(getActivity()));
        }

    }

    @Override
    public void getRecyclerJobTypeItemSelected(Value data, ImageView view, ViewGroup layout) {

        // Same select and deselect handling, applied to jobTypeTags.
        if (data.isSelected()) {
            layout.setBackground(
                    getResources().getDrawable(R.drawable.border_pop_up_recycler_item_layout_clicked));
            view.setVisibility(View.VISIBLE);

            jobTypeTags.add(data.getNameByLanguage(getActivity()));

        } else {
            layout.setBackground(
                    getResources().getDrawable(R.drawable.border_pop_up_recycler_item_layout_default));
            view.setVisibility(View.INVISIBLE);
            jobTypeTags.remove(data.getNameByLanguage(getActivity()));
        }

    }


    private void setOnClickContinueLayout(View v) {
        Value salaryItem = (Value) salarySpinner.getSelectedItem();
        Value currJobItem = (Value) currJobSpinner.getSelectedItem();

        // Nothing is sent unless checkErrors returns false.
        boolean hasError = checkErrors();

        if (!hasError) {
            updateTargetJobInfo();
        }

    }

    /**
     * Checks each required container independently, so every empty field is marked at once. For
     * example, with types and cities empty, both blocks turn red, show mustChooseItem, and true is
     * returned. Job titles and the spinners are not checked.
     */
    private boolean checkErrors() {
        boolean isErrors = false;

        if (jobLevelTagContainer.getTags().isEmpty()) {
            linearJobLevelField.setBackground(
                    getResources().getDrawable(R.drawable.border_layout_field_register_error));
            textViewJobLevel.setTextColor(getResources().getColor(R.color.colorRedError));
            textViewJobLevelFieldError.setVisibility(View.VISIBLE);
            textViewJobLevelFieldError.setText(getResources().getString(R.string.mustChooseItem));

            // Only an empty job-level field scrolls the form to the top.
            scrollView.fullScroll(ScrollView.FOCUS_UP);
            isErrors = true;
        }

        if (jobTypeTagContainer.getTags().isEmpty()) {
            linearJobTypeField.setBackground(
                    getResources().getDrawable(R.drawable.border_layout_field_register_error));
            textViewJobType.setTextColor(getResources().getColor(R.color.colorRedError));
            textViewJobTypeFieldError.setVisibility(View.VISIBLE);
            textViewJobTypeFieldError.setText(getResources().getString(R.string.mustChooseItem));

            isErrors = true;
        }

        if (jobRolesTagContainer.getTags().isEmpty()) {
            linearJobRoleField.setBackground(
                    getResources().getDrawable(R.drawable.border_layout_field_register_error));
            textViewJobRole.setTextColor(getResources().getColor(R.color.colorRedError));
            textViewJobRoleFieldError.setVisibility(View.VISIBLE);
            textViewJobRoleFieldError.setText(getResources().getString(R.string.mustChooseItem));

            isErrors = true;
        }

        if (workCitiesTagContainer.getTags().isEmpty()) {
            linearWorkCityField.setBackground(
                    getResources().getDrawable(R.drawable.border_layout_field_register_error));
            textViewWorkCity.setTextColor(getResources().getColor(R.color.colorRedError));
            textViewWorkCityFieldError.setVisibility(View.VISIBLE);
            textViewWorkCityFieldError.setText(getResources().getString(R.string.mustChooseItem));

            isErrors = true;
        }

        return isErrors;
    }

    //get target job info
    private void getTargetJob() {
        // Registers with this fragment as lifecycle owner; each User delivered is passed to
        // setDataInFields.
        employeeProfileViewModel.getEditTargetJobInfo(getActivity()).observe(this, user -> {
            setDataInFields(user);
        });
    }

    //SetData in Fields
    private void setDataInFields(User data) {
        //textViews
        salaryField.setText(AppDatabase.getInstance(getActivity())
                .valuesDao().getItem(data.getSalaryRange(), "Salary").getNameByLanguage(getActivity()));

        // Each stored single-choice code is looked up by code and category through getItem, and
        // its localized name is shown. The salary, education, experience and job-status fields are
        // filled first because setDataInSpinner matches against their text.
        eduLevelField.setText(AppDatabase.getInstance(getActivity())
                .valuesDao().getItem(data.getEduLevel(), "EduLevel").getNameByLanguage(getActivity()));

        expYearsField.setText(AppDatabase.getInstance(getActivity())
                .valuesDao().getItem(data.getExpYears(), "ExpYears").getNameByLanguage(getActivity()));

        currJobStatusField.setText(AppDatabase.getInstance(getActivity())
                .valuesDao().getItem(data.getCurrentJobStatus(), "JobStatus").getNameByLanguage(getActivity()));

        //Set in the spinner View
        setDataInSpinner(salarySpinner, salaryField.getText().toString());
        // Each spinner is positioned on the row whose text equals the name just shown.
        setDataInSpinner(eduLevelSpinner, eduLevelField.getText().toString());
        setDataInSpinner(expYearsSpinner, expYearsField.getText().toString());
        setDataInSpinner(currJobSpinner, currJobStatusField.getText().toString());

        // The flag is set to the opposite of the stored privacy value because the toggle flips it.
        // For example, privacy true sets false, and the toggle then draws the checked state and
        // stores true.
        if (data.isSalaryPrivacy()) {
            isSalaryHidden = false;
            setOnClickLinearHideSalaryLayout(getView());
        } else {
            isSalaryHidden = true;
            setOnClickLinearHideSalaryLayout(getView());
        }

        //set JobLevel
        List<String> namesOfJobLevel = setDataInTagContainer(jobLevelTagContainer,
                data.getJobLevelsList(), AppDatabase.getInstance(getActivity()).valuesDao().getListItem("JobLevel")
                , "JobLevel");
        // The parallel lists receive the same names as the containers, so popup adapters and
        // removal handlers start from the loaded selection.
        jobLevelTags.addAll(namesOfJobLevel);

        //set WorkCity
        List<String> namesOfWorkCity = setDataInTagContainer(workCitiesTagContainer,
                data.getWorkCitiesList(), AppDatabase.getInstance(getActivity()).valuesDao().getListItem("City")
                , "City");
        // Work cities are loaded the same way, from the "City" category.
        workCitiesTags.addAll(namesOfWorkCity);

        //set JobRole
        List<String> namesOfJobRole = setDataInTagContainer(jobRolesTagContainer,
                data.getJobRolesList(), AppDatabase.getInstance(getActivity()).valuesDao().getListItem("JobRole")
                , "JobRole");
        // Roles loaded here count toward the 7-role limit in getRecyclerJobRoleItemSelected.
        jobRolesTags.addAll(namesOfJobRole);

        //set JobType
        List<String> namesOfJobType = setDataInTagContainer(jobTypeTagContainer,
                data.getJobTypesList(), AppDatabase.getInstance(getActivity()).valuesDao().getListItem("JobType")
                , "JobType");
        // Job types are loaded the same way, from the "JobType" category.
        jobTypeTags.addAll(namesOfJobType);

        //set JobTitle
        jobTitlesTags.addAll(data.getJobTitlesList());
        // Titles are stored as free text, so they go into the list and container unchanged.
        jobTitlesTagContainer.setTags(jobTitlesTags);

    }

    private void setDataInSpinner(Spinner spinner, String text) {

        // The loop does not stop at a match, so the last row whose toString equals the text is
        // selected; with no match the selection is left as it was.
        for (int index = 0; index < spinner.getAdapter().getCount(); index++) {
            if (spinner.getAdapter().getItem(index).toString().equals(text)) {
                spinner.setSelection(index);
            }
        }
    }

    private List<String> setDataInTagContainer(TagContainerLayout tagContainer, List<String> getList, List<Value> listValue, String
            valueType) {

        // For each stored code, every lookup Value with that code is marked selected, and the
        // code's localized name is fetched through getItem. Names keep the stored order, replace
        // the container's tags, and are returned for the parallel list.
        List<String> saveDataWithString = new ArrayList<>();

        for (String value : getList) {
            for (Value values : listValue) {
                if (values.getVal().equals(value)) {
                    values.setSelected(true);
                }
            }
            String name = AppDatabase.getInstance(getActivity())
                    .valuesDao().getItem(value, valueType).getNameByLanguage(getActivity());
            saveDataWithString.add(name);
        }
        tagContainer.setTags(saveDataWithString);
        return saveDataWithString;
    }

    //Update TargetJobNavigation
    private void updateTargetJobInfo() {

        // Converts shown names back to codes, reading the containers rather than the parallel
        // lists.
        List<String> jobLevelTagsList = getValueDataEnteredFromString(jobLevelTagContainer
                , AppDatabase.getInstance(getActivity()).valuesDao().getListItem("JobLevel"));
        List<String> jobTypeTagsList = getValueDataEnteredFromString(jobTypeTagContainer
                , AppDatabase.getInstance(getActivity()).valuesDao().getListItem("JobType"));
        List<String> jobRolesTagsList = getValueDataEnteredFromString(jobRolesTagContainer
                , AppDatabase.getInstance(getActivity()).valuesDao().getListItem("JobRole"));
        List<String> workCitiesTagsList = getValueDataEnteredFromString(workCitiesTagContainer
                , AppDatabase.getInstance(getActivity()).valuesDao().getListItem("City"));

        // Spinner selections are cast to Value so their codes can be sent.
        Value expYearItem = (Value) expYearsSpinner.getSelectedItem();
        Value eduLevelItem = (Value) eduLevelSpinner.getSelectedItem();
        Value salaryItem = (Value) salarySpinner.getSelectedItem();
        Value currJobItem = (Value) currJobSpinner.getSelectedItem();

        // org.json renders a list of strings as a JSON array; codes "3" and "7" become ["3","7"].
        // Job titles are taken from jobTitlesTags rather than from their container.
        String jobLevels = get_json(jobLevelTagsList).toString();
        String jobTypes = get_json(jobTypeTagsList).toString();
        String jobRoles = get_json(jobRolesTagsList).toString();
        String jobTitles = get_json(jobTitlesTags).toString();
        String citiesIds = get_json(workCitiesTagsList).toString();

        // The city and role arrays are also written to app preferences under these keys.
        CustomerUtils.getInstance(getActivity()).addString("work_cities_json_array", citiesIds);
        CustomerUtils.getInstance(getActivity()).addString("job_roles_json_array", jobRoles);

        // The order is salary code, hide flag, job-status code, the five JSON arrays (levels,
        // types, roles, titles, cities), then experience and education codes.
        employeeProfileViewModel.editTargetJobInfo(
                getActivity(),
                salaryItem.getVal(),
                isSalaryHidden,
                currJobItem.getVal(),
                jobLevels,
                jobTypes,
                jobRoles,
                jobTitles,
                citiesIds,
                expYearItem.getVal(),
                eduLevelItem.getVal()
        ).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Runs for any Integer the returned LiveData emits; the value itself is not read.
                Toast.makeText(getActivity(), R.string.profileUpdated
                        , Toast.LENGTH_SHORT).show();

                // Pops this fragment, then casts the host to MasterActivity to show its main
                // layout and hide the navigation container.
                getActivity().getSupportFragmentManager().popBackStack();

                ((MasterActivity) getActivity()).getMainLayout().setVisibility(View.VISIBLE);
                ((MasterActivity) getActivity()).getContainerNavigationLayout().setVisibility(View.GONE);
            }
        });

    }

    /**
     * For each tag, every Value whose localized name equals it adds its code, so codes follow tag
     * order. A tag with no match adds nothing, and a name shared by two values adds both codes.
     */
    private List<String> getValueDataEnteredFromString(TagContainerLayout tagContainer, List<Value> valuesList) {
        List<String> valueDataEnteredFromString = new ArrayList<>();
        List<String> tagsList = tagContainer.getTags();

        for (String tag : tagsList) {
            for (Value value : valuesList) {
                if (tag.equals(value.getNameByLanguage(getActivity()))) {
                    valueDataEnteredFromString.add(value.getVal());
                }
            }
        }

        return valueDataEnteredFromString;
    }

    private JSONArray get_json(List<String> list) {
        // Wraps the list as a JSON array, one string element per entry; an empty list gives [].
        return new JSONArray(list);
    }

}
