/*
 * Runs the third step of a multi-step CV registration. It collects expected salary, current job
 * status, job levels, job types, job roles, work cities and free-text job titles, then submits the
 * whole profile. While the user edits, choices are kept as localized display names in five string
 * lists and five tag containers; dropdowns are filled from the local values database, and list
 * choices are made in a shared pop-up whose adapters call back into the four item-selected
 * methods. The host must be BasicCvActivity, which holds the data from earlier steps and receives
 * this step's values, converted back to codes, once Continue passes validation. Submission goes
 * through RegisterViewModel, and the returned status code decides whether to open the main screen,
 * go back to the first step, refresh the token and retry, or show an error.
 */
package com.sy.forsa.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.sy.forsa.R;
import com.sy.forsa.activities.BasicCvActivity;
import com.sy.forsa.activities.MainActivity;
import com.sy.forsa.adapters.RecyclerPopUpJobLevelAdapter;
import com.sy.forsa.adapters.RecyclerPopUpJobRoleAdapter;
import com.sy.forsa.adapters.RecyclerPopUpJobTypeAdapter;
import com.sy.forsa.adapters.RecyclerPopUpWorkCityAdapter;
import com.sy.forsa.adapters.SpinnerAdapter;
import com.sy.forsa.api.RefreshToken;
import com.sy.forsa.database.AppDatabase;
import com.sy.forsa.dialogs.PopUp;
import com.sy.forsa.interfaces.OnRecyclerJobLevelItemClicked;
import com.sy.forsa.interfaces.OnRecyclerJobRoleItemClicked;
import com.sy.forsa.interfaces.OnRecyclerJobTypeItemClicked;
import com.sy.forsa.interfaces.OnRecyclerWorkCityItemClicked;
import com.sy.forsa.models.Value;
import com.sy.forsa.utils.Constants;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.viewmodels.RegisterViewModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Acts as the selection listener for both dropdowns and as the item-click callback for the four
 * pop-up list adapters, so every selection change is handled in this class.
 */
public class TargetJobFragment extends Fragment implements AdapterView.OnItemSelectedListener, OnRecyclerJobLevelItemClicked, OnRecyclerJobRoleItemClicked,OnRecyclerWorkCityItemClicked,OnRecyclerJobTypeItemClicked {


    /**
     * Root of the inflated layout; every findViewById in assignUIReference reads from it, so it
     * must be assigned first in onCreateView.
     */
    private View view;
    private TagContainerLayout jobLevelTagContainer, jobTitlesTagContainer,jobRolesTagContainer,workCitiesTagContainer,jobTypeTagContainer;
    private Spinner salarySpinner, currJobSpinner;
    private LinearLayout linearJobLevelField, linearJobRoleField, linearWorkCityField,linearHideSalary, linearSalaryField, linearCurrentJobField,
            linearJobTypeField, linearJobTitleField, linearSalaryFieldLayout, linearCurrentJobFieldLayout, searchLayout;
    private RelativeLayout relativeWorkCityFieldLayout,relativeJobLevelFieldLayout, relativeJobRoleFieldLayout,relativeJobTypeFieldLayout;
    private TextView textViewJobLevel,textViewHideSalary,textViewJobType,textViewCurrJob, textViewJobRole,textViewWorkCity, textViewJobTitle, textViewSalary, textViewJobTitleFieldError,
            textViewJobLevelFieldError, textViewJobRoleFieldError,textViewJobTypeFieldError,textViewWorkCityFieldError,textViewPopUpMsg;
    private EditText searchEditTextPop;
    private EditText jobTitleField;
    private Button continueButton;
    /**
     * Each list holds localized display names, not value codes, for one field. Pop-up adapter
     * callbacks and tag cross clicks edit them, Save copies them into the matching tag container,
     * and getObjectDataEnteredFromString maps the container names back to codes.
     */
    private List<String> jobLevelTags, jobRolesTags, workCitiesTags,jobTypeTags,jobTitlesTags;
    private LinearLayout jobTitleAddButton;
    private RecyclerView recyclerPopUp;
    private TextView salaryField, workCityField,currJobStatusField;
    /**
     * Counter shown only in the job role pop-up; it is written when that pop-up opens and again on
     * every job role item callback.
     */
    TextView maxNumberJobRolesView;
    private Button savePopUpButton, cancelPopUpButton, editJobLevelButton, editJobTypeButton, editJobRoleButton, editWorkCityButton;
    private ImageView exitPopUpButton, hideSalaryImage;

    /**
     * Obtained with ViewModelProviders.of(this), so it is scoped to this fragment rather than to
     * the host activity.
     */
    RegisterViewModel registerViewModel;

    /**
     * Creates a fresh fragment with no arguments; all state comes from the host activity and the
     * database.
     */
    public static TargetJobFragment getInstance() {
        TargetJobFragment fragment = new TargetJobFragment();
        return fragment;
    }

    private ScrollView scrollView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Order matters here. References and the five tag lists must exist before anything else.
        // Every pop-up Value has its selected flag cleared before getValues sets the spinner
        // adapters, and only after both can setDataInFieldsAfterBack search those adapters and
        // re-mark stored choices as selected. Run earlier, getAdapter would have nothing to search
        // and the clearing step would wipe the restored flags.
        view = inflater.inflate(R.layout.fragment_target_job, container, false);
        assignUIReference();
        assignAction();
        assignStepper();
        removeDataThatSelectedAfterBackClick();
        getValues();

        setDataInFieldsAfterBack();

        return view;
    }

    /**
     * Restores the values already saved on the activity when the user comes back to this step.
     * Each dropdown gets its stored Value's localized name written to its text field and the
     * matching row selected. Each list field rebuilds its tags from stored codes and appends the
     * same names to its tag list, so the container and the list start out equal.
     */
    private void setDataInFieldsAfterBack(){

        // Salary and job status are stored as Value objects; their codes are looked up again under
        // the Salary or JobStatus key to get the name in the current language.
        if (((BasicCvActivity) getActivity()).getSalaryRange()!= null){
            // set back salary tag Name (Dropdown)
            Value value = AppDatabase.getInstance(getActivity())
                    .valuesDao().getItem(((BasicCvActivity) getActivity()).getSalaryRange().getVal(),"Salary");
            salaryField.setText(value.getNameByLanguage(getActivity()));
            // The spinner row is found by comparing item text with the name just written, so the
            // adapter from getValues must already be set.
            setDataInSpinner(salarySpinner,salaryField.getText().toString());
        }
        if (((BasicCvActivity) getActivity()).getJobStatus()!= null){
            // set back jobStatus tag Name (Dropdown)
            Value value = AppDatabase.getInstance(getActivity())
                    .valuesDao().getItem(((BasicCvActivity) getActivity()).getJobStatus().getVal(),"JobStatus");
            currJobStatusField.setText(value.getNameByLanguage(getActivity()));
            setDataInSpinner(currJobSpinner,currJobStatusField.getText().toString());
        }
        // Job level, city, role and type are stored as code lists; each one is turned back into
        // names under its own database key.
        if (((BasicCvActivity) getActivity()).getJobLevelVal()!=null){
            List<String> arrayList =  setDataInTagContainer(jobLevelTagContainer,
                    ((BasicCvActivity) getActivity()).getJobLevelVal(),AppDatabase.getInstance(getActivity())
                            .valuesDao().getListItem("JobLevel"),"JobLevel");
            jobLevelTags.addAll(arrayList);
        }
        if (((BasicCvActivity) getActivity()).getWorkCitiesVal()!=null){
            List<String> arrayList =  setDataInTagContainer(workCitiesTagContainer,
                    ((BasicCvActivity) getActivity()).getWorkCitiesVal(),AppDatabase.getInstance(getActivity())
                            .valuesDao().getListItem("City"),"City");
            workCitiesTags.addAll(arrayList);
        }
        if (((BasicCvActivity) getActivity()).getJobRolesVal() != null){
            List<String> arrayList =  setDataInTagContainer(jobRolesTagContainer,
                    ((BasicCvActivity) getActivity()).getJobRolesVal(),AppDatabase.getInstance(getActivity())
                            .valuesDao().getListItem("JobRole"),"JobRole");
            jobRolesTags.addAll(arrayList);
        }
        if (((BasicCvActivity) getActivity()).getJobTypeVal() != null){
            List<String> arrayList =  setDataInTagContainer(jobTypeTagContainer,
                    ((BasicCvActivity) getActivity()).getJobTypeVal(),AppDatabase.getInstance(getActivity())
                            .valuesDao().getListItem("JobType"),"JobType");
            jobTypeTags.addAll(arrayList);
        }
        // Job titles are stored as the typed text, so they go straight into the container and the
        // list with no lookup.
        if (((BasicCvActivity) getActivity()).getJobTitles() != null){
            jobTitlesTagContainer.setTags(((BasicCvActivity) getActivity()).getJobTitles());
            jobTitlesTags.addAll(((BasicCvActivity) getActivity()).getJobTitles());
        }
        // The toggle starts false on a fresh view, so one simulated click turns it on to match the
        // stored flag.
        if (((BasicCvActivity) getActivity()).isSalaryHidden()){
            setOnClickLinearHideSalaryLayout(linearHideSalary);
        }

    }

    /**
     * Selects the row whose item text equals the given name. The loop does not stop at the first
     * match, so with duplicate names the last one wins, and with no match the spinner keeps its
     * current row. Example: item texts [A, B, C] and name B select index 1.
     */
    private void setDataInSpinner(Spinner spinner, String salaryField1) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).toString().equals(salaryField1)) {
                spinner.setSelection(i);
            }
        }
    }

    /**
     * Turns stored codes into display names for one category. For each code, any Value in
     * listValues with that code is marked selected so the pop-up later shows it checked, and the
     * localized name is fetched by code and key. The names are set on the container and returned
     * so the caller can fill the matching tag list. Example: codes [c2, c5] under City become the
     * two city names in that order.
     */
    private List<String> setDataInTagContainer(TagContainerLayout tagContainer,List<String> valArray,
                                               List<Value> listValues,String key){
        List<String> nameList = new ArrayList<>();
        for (String val: valArray){
            for (Value value: listValues){
                if (value.getVal().equals(val)) {
                    value.setSelected(true);
                }
            }
            nameList.add(AppDatabase.getInstance(getActivity())
                    .valuesDao().getItem(val,key).getNameByLanguage(getActivity()));
        }
        tagContainer.setTags(nameList);
        return nameList;
    }

    /**
     * Marks the host as being on step 3, shows its back icon, and recolors the stepper circles,
     * lines and step labels.
     */
    private void assignStepper() {
        ((BasicCvActivity) getActivity()).setStep(3);
        ((BasicCvActivity) getActivity()).getBackIc().setVisibility(View.VISIBLE);
        ((BasicCvActivity) getActivity()).firstLineImg.setVisibility(View.VISIBLE);
        ((BasicCvActivity) getActivity()).secondCircleImg.setImageDrawable(getResources().getDrawable(R.drawable.third_step_colored_img));
        ((BasicCvActivity) getActivity()).secondLineImg.setVisibility(View.VISIBLE);
        ((BasicCvActivity) getActivity()).secondStepText.setTextColor(getResources().getColor(R.color.colorLightBlue));
        ((BasicCvActivity) getActivity()).thirdCircleImg.setImageDrawable(getResources().getDrawable(R.drawable.second_step_colored_img));
        ((BasicCvActivity) getActivity()).thirdStepText.setTextColor(getResources().getColor(R.color.colorLightBlue));
    }


    private void assignUIReference() {
        scrollView = view.findViewById(R.id.scroll_view);
        registerViewModel = ViewModelProviders.of(this).get(RegisterViewModel.class);
        jobLevelTagContainer = view.findViewById(R.id.job_level_tag_container);
        jobRolesTagContainer = view.findViewById(R.id.job_roles_tag_container);
        jobTitlesTagContainer = view.findViewById(R.id.job_title_tag_container);
        workCitiesTagContainer = view.findViewById(R.id.work_city_tag_container);
        jobTypeTagContainer = view.findViewById(R.id.job_type_tag_container);
        jobTitleField= view.findViewById(R.id.job_title_field);
        jobTitleAddButton= view.findViewById(R.id.add_job_title);

        linearSalaryField = view.findViewById(R.id.linear_salary_field);
        linearSalaryFieldLayout = view.findViewById(R.id.salary_field_layout);
        textViewSalary = view.findViewById(R.id.expected_salary_text_view);
        salarySpinner = view.findViewById(R.id.spinner_salary_id);
        currJobSpinner = view.findViewById(R.id.spinner_current_job_id);

        linearHideSalary = view.findViewById(R.id.linear_hide_salary);
        hideSalaryImage= view.findViewById(R.id.correct_ic_hide_salary);
        textViewHideSalary= view.findViewById(R.id.text_view_hide_salary);


        linearJobLevelField = view.findViewById(R.id.linear_job_level_field);
        relativeJobLevelFieldLayout = view.findViewById(R.id.relative_job_level_tags);
        textViewJobLevel = view.findViewById(R.id.job_level_text_view_field);
        linearJobRoleField = view.findViewById(R.id.linear_job_roles_field);
        relativeJobRoleFieldLayout = view.findViewById(R.id.relative_job_Role_tags);
        textViewJobRole = view.findViewById(R.id.job_roles_text_view_field);
        linearJobTitleField= view.findViewById(R.id.linear_job_title_field);
        textViewJobTitle= view.findViewById(R.id.job_title_text_view_field);

        linearJobTypeField= view.findViewById(R.id.linear_job_type_field);
        relativeJobTypeFieldLayout= view.findViewById(R.id.relative_job_type_tags);
        textViewJobType= view.findViewById(R.id.job_type_text_view_field);

        linearCurrentJobField = view.findViewById(R.id.linear_current_job);
        linearCurrentJobFieldLayout = view.findViewById(R.id.current_job_field_layout);
        textViewCurrJob = view.findViewById(R.id.current_job_text_view_field);


        linearWorkCityField = view.findViewById(R.id.linear_work_city_field);
        relativeWorkCityFieldLayout = view.findViewById(R.id.relative_work_city_tags);

        textViewWorkCity = view.findViewById(R.id.work_city_text_view_field);

        salaryField = view.findViewById(R.id.salary_field);
        currJobStatusField = view.findViewById(R.id.current_job_field);
        workCityField = view.findViewById(R.id.work_city_field);

        textViewJobLevelFieldError = view.findViewById(R.id.job_level_error_view);
        textViewJobRoleFieldError= view.findViewById(R.id.job_roles_error_view);
        textViewJobTitleFieldError= view.findViewById(R.id.job_title_error_view);
        textViewWorkCityFieldError= view.findViewById(R.id.work_city_error_view);
        textViewJobTypeFieldError= view.findViewById(R.id.job_type_error_view);



        continueButton = view.findViewById(R.id.continue_btn);
        // The five tag lists are created here, so they exist before setDataInFieldsAfterBack adds
        // restored names and before any pop-up adapter receives them.
        jobLevelTags = new ArrayList<>();
        jobTitlesTags = new ArrayList<>();
        jobRolesTags = new ArrayList<>();
        jobTypeTags = new ArrayList<>();
        workCitiesTags = new ArrayList<>();

        editJobLevelButton = view.findViewById(R.id.edit_job_level);
        editJobTypeButton = view.findViewById(R.id.edit_job_type);
        editJobRoleButton = view.findViewById(R.id.edit_job_role);
        editWorkCityButton = view.findViewById(R.id.edit_work_city);

        // When the stored app language is ar, tags in all five containers are laid out from the
        // right; other languages keep the layout's own gravity.
        if (CustomerUtils.getInstance(getActivity()).getString("language_app").equals("ar")){
            jobTitlesTagContainer.setGravity(Gravity.RIGHT);
            jobLevelTagContainer.setGravity(Gravity.RIGHT);
            workCitiesTagContainer.setGravity(Gravity.RIGHT);
            jobRolesTagContainer.setGravity(Gravity.RIGHT);
            jobTypeTagContainer.setGravity(Gravity.RIGHT);
        }
    }

    private void assignAction() {

        // For the four database-backed containers only the cross click does any work. The tag text
        // is read before removeTag, because after removal the position would point at another tag.
        // The name is then dropped from the tag list, and the matching Value is unselected so the
        // next pop-up shows it unchecked.
        jobLevelTagContainer.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int i, String s) {

            }

            @Override
            public void onTagLongClick(int i, String s) {

            }

            @Override
            public void onSelectedTagDrag(int i, String s) {

            }

            @Override
            public void onTagCrossClick(int i) {

                String name = jobLevelTagContainer.getTagText(i);
                jobLevelTags.remove(name);
                jobLevelTagContainer.removeTag(i);

                List<Value> localList = AppDatabase.getInstance(getActivity())
                        .valuesDao()
                        .getListItem("JobLevel");

                // Matching uses each Value's toString against the removed display name; only equal
                // entries are unselected.
                removeSelectedItemOnClickTagCross(name, localList);

            }
        });

        jobTypeTagContainer.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int i, String s) {

            }

            @Override
            public void onTagLongClick(int i, String s) {

            }

            @Override
            public void onSelectedTagDrag(int i, String s) {

            }

            @Override
            public void onTagCrossClick(int i) {

                String name = jobTypeTagContainer.getTagText(i);
                jobTypeTags.remove(name);
                jobTypeTagContainer.removeTag(i);

                List<Value> localList = AppDatabase.getInstance(getActivity())
                        .valuesDao()
                        .getListItem("JobType");
                removeSelectedItemOnClickTagCross(name, localList);

            }
        });

       jobRolesTagContainer.setOnTagClickListener(new TagView.OnTagClickListener() {
           @Override
           public void onTagClick(int position, String s) {

           }

           @Override
           public void onTagLongClick(int position, String s) {

           }

           @Override
           public void onSelectedTagDrag(int position, String s) {

           }

           @Override
           public void onTagCrossClick(int position) {

               String name = jobRolesTagContainer.getTagText(position);
               jobRolesTags.remove(name);
               jobRolesTagContainer.removeTag(position);

               List<Value> localList = AppDatabase.getInstance(getActivity())
                       .valuesDao()
                       .getListItem("JobRole");

               removeSelectedItemOnClickTagCross(name,localList);
           }
       });

        // Job titles are free text with no database entries, so removing one only updates the list
        // and the container.
        jobTitlesTagContainer.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String s) {

            }

            @Override
            public void onTagLongClick(int position, String s) {

            }

            @Override
            public void onSelectedTagDrag(int position, String s) {

            }

            @Override
            public void onTagCrossClick(int position) {

                String name = jobTitlesTagContainer.getTagText(position);
                jobTitlesTags.remove(name);
                jobTitlesTagContainer.removeTag(position);


            }
        });
        workCitiesTagContainer.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String s) {

            }

            @Override
            public void onTagLongClick(int position, String s) {

            }

            @Override
            public void onSelectedTagDrag(int position, String s) {

            }

            @Override
            public void onTagCrossClick(int position) {
                String name = workCitiesTagContainer.getTagText(position);
                workCitiesTags.remove(name);
                workCitiesTagContainer.removeTag(position);
                List<Value> localList = AppDatabase.getInstance(getActivity())
                        .valuesDao()
                        .getListItem("City");
                removeSelectedItemOnClickTagCross(name,localList);

            }
        });

        // On gaining focus, every field style is reset without clearing this field's own focus
        // (flag 1), and only then is the title field highlighted, so the reset cannot overwrite
        // the highlight. On losing focus, the keyboard is hidden and the default style restored.
        // The error text is hidden in both cases.
        jobTitleField.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus){
                removeFocusLayouts(1);
                textViewJobTitleFieldError.setVisibility(View.GONE);
                linearJobTitleField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewJobTitle.setTextColor(getResources().getColor(R.color.colorAccent));
            }
            else {
                InputMethodManager imm =  (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(jobTitleField.getWindowToken(),0);

                linearJobTitleField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewJobTitle.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));

               textViewJobTitleFieldError.setVisibility(View.GONE);

            }
        });


        // Current job row is highlighted while focused and returns to default colors when focus
        // leaves.
        linearCurrentJobField.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus){
                removeFocusLayouts(0);
                linearCurrentJobField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewCurrJob.setTextColor(getResources().getColor(R.color.colorAccent));
            }
            else {
                linearCurrentJobField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewCurrJob.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));

            }
        });

        // Salary hiding is a toggle, while the two dropdown rows open their spinners when tapped.
        linearHideSalary.setOnClickListener(this::setOnClickLinearHideSalaryLayout);
        linearSalaryFieldLayout.setOnClickListener(this::setOnClickLinearSalaryLayout);
        linearCurrentJobFieldLayout.setOnClickListener(this::setOnClickLinearCurrentJobLayout);

        // Each list field opens the same pop-up from four views: the outer field, its tag area,
        // the tag container and the edit button, so a tap anywhere on the field reaches one
        // handler.
        relativeJobLevelFieldLayout.setOnClickListener(this::setOnClickRelativeJobLevelLayout);
        jobLevelTagContainer.setOnClickListener(this::setOnClickRelativeJobLevelLayout);
        linearJobLevelField.setOnClickListener(this::setOnClickRelativeJobLevelLayout);
        editJobLevelButton.setOnClickListener(this::setOnClickRelativeJobLevelLayout);

        relativeJobRoleFieldLayout.setOnClickListener(this::setOnClickRelativeJobRoleLayout);
        jobRolesTagContainer.setOnClickListener(this::setOnClickRelativeJobRoleLayout);
        linearJobRoleField.setOnClickListener(this::setOnClickRelativeJobRoleLayout);
        editJobRoleButton.setOnClickListener(this::setOnClickRelativeJobRoleLayout);

        relativeJobTypeFieldLayout.setOnClickListener(this::setOnClickRelativeJobTypeLayout);
        jobTypeTagContainer.setOnClickListener(this::setOnClickRelativeJobTypeLayout);
        linearJobTypeField.setOnClickListener(this::setOnClickRelativeJobTypeLayout);
        editJobTypeButton.setOnClickListener(this::setOnClickRelativeJobTypeLayout);



        relativeWorkCityFieldLayout.setOnClickListener(this::setOnClickRelativeWorkCityLayout);
        workCitiesTagContainer.setOnClickListener(this::setOnClickRelativeWorkCityLayout);
        linearWorkCityField.setOnClickListener(this::setOnClickRelativeWorkCityLayout);
        editWorkCityButton.setOnClickListener(this::setOnClickRelativeWorkCityLayout);


        jobTitleAddButton.setOnClickListener(this::setOnClickAddJobTitleButton);
        continueButton.setOnClickListener(this::setOnClickContinueLayout);
    }

    /**
     * Adds the typed title as a tag and to jobTitlesTags, then clears the field; empty text adds
     * nothing. Once two or more titles exist, the field returns to the default border with the
     * error hidden, so adding the second title clears an error state. With a single title, the
     * style is left as it was.
     */
    private void setOnClickAddJobTitleButton(View view) {
        if (!TextUtils.isEmpty(jobTitleField.getText().toString())){

            jobTitlesTagContainer.addTag(jobTitleField.getText().toString());

            jobTitlesTags.add(jobTitleField.getText().toString());
            jobTitleField.setText("");
        }

        if (!jobTitlesTags.isEmpty() && jobTitlesTags.size() >= 2) {
            linearJobTitleField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
            textViewJobTitle.setTextColor(getResources().getColor(R.color.colorAccent));
            textViewJobTitleFieldError.setVisibility(View.GONE);

        }
    }


    /**
     * Flips isSalaryHidden together with its look. On gives the active border, accent text and
     * check icon; off gives the default border, gray text and unchecked icon. The view argument is
     * ignored, which lets setDataInFieldsAfterBack call it directly.
     */
    private void setOnClickLinearHideSalaryLayout(View view) {
        if (!isSalaryHidden){
            linearHideSalary.setBackground(getResources()
                    .getDrawable(R.drawable.border_layout_field_register_active));
            textViewHideSalary.setTextColor(
                    getResources().getColor(R.color.colorAccent));
            hideSalaryImage.setImageDrawable(getResources().getDrawable(R.drawable.correct_icon));
            isSalaryHidden=true;
        }

        else{
            linearHideSalary.setBackground(getResources()
                    .getDrawable(R.drawable.border_layout_field_register_default));
            textViewHideSalary.setTextColor(
                    getResources().getColor(R.color.colorGray));
            hideSalaryImage.setImageDrawable(getResources().getDrawable(R.drawable.unchecked_correct_ic));
            isSalaryHidden=false;
        }


    }

    /**
     * Resets all field styles and clears the title field's focus, then opens the salary dropdown
     * and highlights its row.
     */
    private void setOnClickLinearSalaryLayout(View view) {
        removeFocusLayouts(0);
        salarySpinner.performClick();
        linearSalaryField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
        textViewSalary.setTextColor(getResources().getColor(R.color.colorAccent));

    }

    private void setOnClickLinearCurrentJobLayout(View view) {
        removeFocusLayouts(0);
        currJobSpinner.performClick();
        linearCurrentJobField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
        textViewCurrJob.setTextColor(getResources().getColor(R.color.colorAccent));

    }

    /**
     * Opening a list pop-up hides that field's error, highlights the field and passes the flag
     * that picks the adapter: 1 job level, 2 job roles, 3 work city, 4 job type.
     */
    private void setOnClickRelativeJobLevelLayout(View view) {
        removeFocusLayouts(0);
        textViewJobLevelFieldError.setVisibility(View.GONE);
        linearJobLevelField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
        textViewJobLevel.setTextColor(getResources().getColor(R.color.colorAccent));
        showPopUp(getResources().getString(R.string.listOfJobLevel),1);
    }
    private void setOnClickRelativeJobTypeLayout(View view) {
        removeFocusLayouts(0);
        textViewJobTypeFieldError.setVisibility(View.GONE);
        linearJobTypeField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
        textViewJobType.setTextColor(getResources().getColor(R.color.colorAccent));
        showPopUp(getResources().getString(R.string.listOfJobType),4);
    }


    private void setOnClickRelativeJobRoleLayout(View view) {
        removeFocusLayouts(0);
        textViewJobRoleFieldError.setVisibility(View.GONE);
        linearJobRoleField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
        textViewJobRole.setTextColor(getResources().getColor(R.color.colorAccent));
        showPopUp(getResources().getString(R.string.listOfJobRoles),2);

    }

    private void setOnClickRelativeWorkCityLayout(View view) {
        removeFocusLayouts(0);
        textViewWorkCityFieldError.setVisibility(View.GONE);
        linearWorkCityField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
        textViewWorkCity.setTextColor(getResources().getColor(R.color.colorAccent));
        showPopUp(getResources().getString(R.string.listOfWorkCity),3);

    }

    /**
     * Returns all seven fields to the default border and label color. Flag 0 also clears focus
     * from the job title field. Flag 1 skips that step because it comes from that field's own
     * focus listener, where clearing focus would undo the focus just gained.
     */
    private void removeFocusLayouts(int FlagRemove) {
        if (FlagRemove == 0 ){
            jobTitleField.clearFocus();
        }
        removeFocusLayout(linearJobLevelField,textViewJobLevel);
        removeFocusLayout(linearJobTypeField,textViewJobType);
        removeFocusLayout(linearJobRoleField,textViewJobRole);
        removeFocusLayout(linearJobTitleField,textViewJobTitle);
        removeFocusLayout(linearWorkCityField,textViewWorkCity);
        removeFocusLayout(linearSalaryField,textViewSalary);
        removeFocusLayout(linearCurrentJobField,textViewCurrJob);
    }

    private void removeFocusLayout(ViewGroup viewGroup, TextView textView){
        viewGroup.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
        textView.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
    }

    /**
     * Unselects each entity whose toString equals the given name. Every matching entity is cast to
     * Value, so callers pass Value lists only.
     */
    private <T> void  removeSelectedItemOnClickTagCross(String name , List<T> entities){
        for (T entity : entities) {
            if (entity.toString().equals(name)) {
                ((Value)entity).setSelected(false);
            }
        }

    }

    /**
     * Fills the salary and job status dropdowns from the database under the Salary and JobStatus
     * keys; this fragment receives both spinners' selections.
     */
    private void getValues() {
        List<Value> salaryList = AppDatabase.getInstance(getActivity())
                .valuesDao().getListItem("Salary");
        List<Value> JobStatusList= AppDatabase.getInstance(getActivity())
                .valuesDao().getListItem("JobStatus");

        assignDropDown(salarySpinner, salaryList);
        assignDropDown(currJobSpinner, JobStatusList);

    }

    private <T> void assignDropDown(Spinner spinner, List<T> list) {
        spinner.setAdapter(new SpinnerAdapter(getActivity(), R.layout.layout_spinner_dropdown_item, list));
        spinner.setOnItemSelectedListener(this);
    }

    /**
     * Both spinners share this listener and are told apart by view id. The chosen Value's
     * localized name is copied into the matching text field, which setDataInFieldsAfterBack later
     * reads back.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.spinner_salary_id) {
            Value item = (Value) parent.getItemAtPosition(position);
            salaryField.setText(item.getNameByLanguage(getActivity()));
        }
        if (parent.getId() == R.id.spinner_current_job_id) {
            Value item = (Value) parent.getItemAtPosition(position);
            currJobStatusField.setText(item.getNameByLanguage(getActivity()));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * PopUp is a shared instance that shows the dialog and returns its view, which is then wired
     * for the given category.
     */
    private void showPopUp(String type,int flag) {
        View view = PopUp.getInstance().show(getActivity());
        assignUIPopUp(view,type,flag);
    }

    /**
     * Sets the title, then shows the counter and the search box only for flag 2. Each adapter gets
     * the category's Value list from the database, this fragment's own tag list for that category,
     * and this fragment as the click callback. Item clicks therefore change the tag lists
     * directly, while the visible tag container changes only when Save is pressed.
     */
    private void assignUIPopUp(View view,String msgType,int flag) {

        textViewPopUpMsg = view.findViewById(R.id.text_view_pop_up_msg);
        textViewPopUpMsg.setText(msgType);

        savePopUpButton = view.findViewById(R.id.save_pop_btn);
        maxNumberJobRolesView = view.findViewById(R.id.max_number);
        if (flag==2) {
            maxNumberJobRolesView.setVisibility(View.VISIBLE);
            // Example: with three roles chosen, the counter reads 3 followed by the ofNumber
            // string.
            String number = String.valueOf(jobRolesTags.size())+ " " + getResources().getString(R.string.ofNumber);
            maxNumberJobRolesView.setText(number);

        }

        searchEditTextPop =  view.findViewById(R.id.search_field);
        searchLayout =  view.findViewById(R.id.linear_search_pop);
        if (flag!=2) {
            searchLayout.setVisibility(View.GONE);
        }
        recyclerPopUp = view.findViewById(R.id.recycler_pop_up);
        recyclerPopUp.setLayoutManager(new LinearLayoutManager(getActivity()));
        switch (flag){
            case 1:
                RecyclerPopUpJobLevelAdapter recyclerPopUpJobLevelAdapter =
                        new RecyclerPopUpJobLevelAdapter(getActivity(),
                                AppDatabase.getInstance(getActivity())
                                        .valuesDao().getListItem("JobLevel")
                                , jobLevelTags, this);
                recyclerPopUp.setAdapter(recyclerPopUpJobLevelAdapter);

                break;
            case 2:
                RecyclerPopUpJobRoleAdapter recyclerPopUpJobRoleAdapter =
                        new RecyclerPopUpJobRoleAdapter(getActivity(), AppDatabase.getInstance(getActivity())
                                .valuesDao().getListItem("JobRole"),jobRolesTags,this);
                recyclerPopUp.setAdapter(recyclerPopUpJobRoleAdapter);
                // Each text change is passed whole to the role adapter's filter; the other
                // categories have no search.
                searchEditTextPop. addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        recyclerPopUpJobRoleAdapter.filter(s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                break;
            case 3:
                RecyclerPopUpWorkCityAdapter recyclerPopUpWorkCityAdapter =
                        new RecyclerPopUpWorkCityAdapter(getActivity(),
                                AppDatabase.getInstance(getActivity())
                                        .valuesDao().getListItem("City"),workCitiesTags,this);
                recyclerPopUp.setAdapter(recyclerPopUpWorkCityAdapter);
                break;
            case 4:
                RecyclerPopUpJobTypeAdapter recyclerPopUpJobTypeAdapter =
                        new RecyclerPopUpJobTypeAdapter(getActivity(),
                                AppDatabase.getInstance(getActivity())
                                        .valuesDao().getListItem("JobType")
                                , jobTypeTags, this);
                recyclerPopUp.setAdapter(recyclerPopUpJobTypeAdapter);
                break;
        }



        // Save copies the category's tag list into its container and dismisses the dialog. Without
        // Save the container is not updated here, even though the tag list already reflects the
        // clicks made in the pop-up.
        savePopUpButton.setOnClickListener
                (view1 -> {
                    switch (flag){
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

    private void setOnClickExitPopUpButton(View view ) {

        PopUp.getInstance().dismiss();
    }

    private void setOnClickCancelPopUpButton(View view ) {
        PopUp.getInstance().dismiss();
    }

    /**
     * Clears the selected flag on every Value in the four list categories, so a rebuilt view
     * starts with nothing checked; setDataInFieldsAfterBack then re-marks the stored choices.
     * Empty lists are skipped.
     */
    private void removeDataThatSelectedAfterBackClick() {
        List<Value> ValueLists1 = AppDatabase.getInstance(getActivity())
                .valuesDao().getListItem("JobLevel");
        List<Value> ValueLists2 = AppDatabase.getInstance(getActivity())
                .valuesDao().getListItem("JobRole");
        List<Value> ValueLists3 = AppDatabase.getInstance(getActivity())
                .valuesDao().getListItem("City");
        List<Value> ValueLists4 = AppDatabase.getInstance(getActivity())
                .valuesDao().getListItem("JobType");

        if (!ValueLists1.isEmpty()) {
            for (Value value : ValueLists1) {
                value.setSelected(false);
            }
        }
        if (!ValueLists4.isEmpty()) {
            for (Value value : ValueLists4) {
                value.setSelected(false);
            }
        }

        if (!ValueLists2.isEmpty()) {
            for (Value value : ValueLists2) {
                value.setSelected(false);
            }
        }
        if (!ValueLists3.isEmpty()) {
            for (Value value : ValueLists3) {
                value.setSelected(false);
            }
        }
    }

    /**
     * Adapter callback for job levels. It reads the Value's selected flag as it stands and styles
     * the row to match: selected adds the localized name to jobLevelTags, unselected removes one
     * occurrence of that name.
     */
    @Override
    public void getRecyclerJobLevelItemSelected(Value value, ImageView imageView, ViewGroup viewGroup) {
        Log.d("TSTS","enter");
        if (value.isSelected() ){
            Log.d("TSTS","selected");
            viewGroup.setBackground(getResources().
                    getDrawable(R.drawable.border_pop_up_recycler_item_layout_clicked));
            imageView.setVisibility(View.VISIBLE);
            jobLevelTags.add(value.getNameByLanguage(getActivity()));

        }
        else {
            Log.d("TSTS","unselected");

            viewGroup.setBackground(getResources().
                    getDrawable(R.drawable.border_pop_up_recycler_item_layout_default));
            imageView.setVisibility(View.INVISIBLE);
            jobLevelTags.remove((value.getNameByLanguage(getActivity())));
        }

    }

    /**
     * Works like job levels but with a cap: a role is added only while fewer than 7 are chosen, so
     * at most 7 can be held. Example: with 7 roles already chosen, selecting an eighth sets its
     * flag back to false, leaves the row unstyled and adds nothing. The counter is rewritten after
     * every call, including a refused one.
     */
    @Override
    public void getRecyclerJobRoleItemSelected(Value value,ImageView imageView,ViewGroup viewGroup) {
        if (value.isSelected()){
            if (jobRolesTags.size() < 7) {
                viewGroup.setBackground(getResources().getDrawable(R.drawable.border_pop_up_recycler_item_layout_clicked));
                imageView.setVisibility(View.VISIBLE);
                jobRolesTags.add(value.getNameByLanguage(getActivity()));

            }
            else {
                value.setSelected(false);
            }
        }
        else{
            viewGroup.setBackground(getResources().getDrawable(R.drawable.border_pop_up_recycler_item_layout_default));
            imageView.setVisibility(View.INVISIBLE);
            jobRolesTags.remove(value.getNameByLanguage(getActivity()));
        }
        String number = String.valueOf(jobRolesTags.size())+ " " + getResources().getString(R.string.ofNumber);
        maxNumberJobRolesView.setText(number);
    }

    /**
     * Adds or removes the city name according to the selected flag and styles the row; there is no
     * limit on the number of cities.
     */
    @Override
    public void getRecyclerWorkCityItemSelected(Value value,ImageView imageView,ViewGroup viewGroup) {
        if (value.isSelected()){
            viewGroup.setBackground(getResources().getDrawable(R.drawable.border_pop_up_recycler_item_layout_clicked));
            imageView.setVisibility(View.VISIBLE);
            workCitiesTags.add(value.getNameByLanguage(getActivity()));

        }
        else{
            viewGroup.setBackground(getResources().getDrawable(R.drawable.border_pop_up_recycler_item_layout_default));
            imageView.setVisibility(View.INVISIBLE);
            workCitiesTags.remove(value.getNameByLanguage(getActivity()));
        }
    }

    /**
     * Adds or removes the job type name according to the selected flag and styles the row, with no
     * count limit.
     */
    @Override
    public void getRecyclerJobTypeItemSelected(Value value, ImageView imageView, ViewGroup viewGroup) {
        if (value.isSelected() ){
            viewGroup.setBackground(getResources().
                    getDrawable(R.drawable.border_pop_up_recycler_item_layout_clicked));
            imageView.setVisibility(View.VISIBLE);
            jobTypeTags.add(value.getNameByLanguage(getActivity()));

        }
        else {
            viewGroup.setBackground(getResources().
                    getDrawable(R.drawable.border_pop_up_recycler_item_layout_default));
            imageView.setVisibility(View.INVISIBLE);
            jobTypeTags.remove(value.getNameByLanguage(getActivity()));
        }

}

    /**
     * Holds the hide-salary toggle state; it starts false and only
     * setOnClickLinearHideSalaryLayout changes it.
     */
    private boolean isSalaryHidden= false;
    /**
     * Blocks repeated submissions. It is set when a valid Continue starts registration and cleared
     * only on 400 or 500 responses.
     */
    boolean isClickedRegister = false;

    /**
     * Spinner selections are read first, then validation runs; if any error is found, nothing is
     * stored on the activity.
     */
    private void setOnClickContinueLayout(View view) {
        Value salaryRange = (Value) salarySpinner.getSelectedItem();
        Value jobStatus = (Value) currJobSpinner.getSelectedItem();

        if (checkErrors()) {
            return;
        }

        // make sure it's clicked just one time
        if (isClickedRegister) {
            return;
        }

        // Salary, status, hide flag and titles are stored on the activity, list tags are turned
        // into codes, and only then comes the submit. registerEmployee reads everything back from
        // the activity, so these steps must come first.
        isClickedRegister = true;

        ((BasicCvActivity) getActivity()).setSalaryRange(salaryRange);
        ((BasicCvActivity) getActivity()).setJobStatus(jobStatus);
        ((BasicCvActivity) getActivity()).setSalaryHidden(isSalaryHidden);
        ((BasicCvActivity) getActivity()).setJobTitles(jobTitlesTags);

        getObjectDataEnteredFromString();

        registerEmployee();
    }

    /**
     * Maps the display names in each container back to codes by comparing every database Value's
     * localized name with every tag. Output order follows the database list, not the tag order:
     * tags [B, A] with database order A, B give codes [a, b]. A tag with no matching name adds
     * nothing. The four code lists then replace the ones held by the activity.
     */
    private void getObjectDataEnteredFromString() {

        List<Value> listJobLevel = AppDatabase.getInstance(getActivity())
                .valuesDao().getListItem("JobLevel");
        List<Value> listJobRole = AppDatabase.getInstance(getActivity())
                .valuesDao().getListItem("JobRole");
        List<Value> listCity = AppDatabase.getInstance(getActivity())
                .valuesDao().getListItem("City");
        List<Value> listJobType= AppDatabase.getInstance(getActivity())
                .valuesDao().getListItem("JobType");

        List<String> jobLevelList = new ArrayList<>();
        List<String> jobTypeList = new ArrayList<>();

        List<String> jobRoleList = new ArrayList<>();

        List<String> CityList = new ArrayList<>();

        for (Value value : listJobLevel) {
            for (String name : jobLevelTagContainer.getTags()) {
                if (name.equals(value.getNameByLanguage(getActivity()))) {
                    jobLevelList.add(value.getVal());
                }
            }
        }

        for (Value value : listJobType) {
            for (String name : jobTypeTagContainer.getTags()) {
                if (name.equals(value.getNameByLanguage(getActivity()))) {
                    jobTypeList.add(value.getVal());
                }
            }
        }

        for (Value value : listJobRole) {
            for (String name : jobRolesTagContainer.getTags()) {
                if (name.equals(value.getNameByLanguage(getActivity()))) {
                    jobRoleList.add(value.getVal());
                }
            }
        }

        for (Value value : listCity) {
            for (String name : workCitiesTagContainer.getTags()) {
                if (name.equals(value.getNameByLanguage(getActivity()))) {
                    CityList.add(value.getVal());
                }
            }
        }


        ((BasicCvActivity) getActivity()).setJobLevelVal(jobLevelList);
        ((BasicCvActivity) getActivity()).setJobTypeVal(jobTypeList);
        ((BasicCvActivity) getActivity()).setJobRolesVal(jobRoleList);
        ((BasicCvActivity) getActivity()).setWorkCitiesVal(CityList);
    }

    /**
     * Marks every empty list container with an error border, red label and must-choose message,
     * and returns true if any was empty. All four are checked, so every error shows at once. Job
     * titles, salary and job status are not checked here. The first three errors also scroll to
     * the top; the work city error does not.
     */
    private boolean checkErrors() {
        boolean isError = false;

        if (jobLevelTagContainer.getTags().isEmpty()) {
            isError = true;
            linearJobLevelField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
            textViewJobLevel.setTextColor(getResources().getColor(R.color.colorRedError));
            textViewJobLevelFieldError.setVisibility(View.VISIBLE);
            textViewJobLevelFieldError.setText(getResources().getString(R.string.mustChooseItem));
            scrollView.fullScroll(View.FOCUS_UP);
        }
        if (jobTypeTagContainer.getTags().isEmpty()) {
            isError = true;
            linearJobTypeField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
            textViewJobType.setTextColor(getResources().getColor(R.color.colorRedError));
            textViewJobTypeFieldError.setVisibility(View.VISIBLE);
            textViewJobTypeFieldError.setText(getResources().getString(R.string.mustChooseItem));
            scrollView.fullScroll(View.FOCUS_UP);

        }

        if (jobRolesTagContainer.getTags().isEmpty()) {
            isError = true;
            linearJobRoleField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
            textViewJobRole.setTextColor(getResources().getColor(R.color.colorRedError));
            textViewJobRoleFieldError.setVisibility(View.VISIBLE);
            textViewJobRoleFieldError.setText(getResources().getString(R.string.mustChooseItem));
            scrollView.fullScroll(View.FOCUS_UP);

        }

        if (workCitiesTagContainer.getTags().isEmpty()){
            isError = true;
            linearWorkCityField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
            textViewWorkCity.setTextColor(getResources().getColor(R.color.colorRedError));
            textViewWorkCityFieldError.setVisibility(View.VISIBLE);
            textViewWorkCityFieldError.setText(getResources().getString(R.string.mustChooseItem));

        }

        return isError;
    }

    /**
     * Collects every field from the activity, including the earlier steps, so it relies on
     * setOnClickContinueLayout having stored this step's values first. The 401 branch calls it
     * again after a token refresh, and it reads the same stored values.
     */
    private void registerEmployee() {

        String firstname = ((BasicCvActivity) getActivity()).getFirstName();
        String lastName = ((BasicCvActivity) getActivity()).getLastName();
        String email = ((BasicCvActivity) getActivity()).getEmail();
        String address = ((BasicCvActivity) getActivity()).getAddress();
        String city = ((BasicCvActivity) getActivity()).getCity().getVal();
        String nationality = ((BasicCvActivity) getActivity()).getNationality().getVal();
        String day = ((BasicCvActivity) getActivity()).getDay();
        String month = ((BasicCvActivity) getActivity()).getMonth();
        // Year is taken as a localized name and parsed as an integer only in the February branch;
        // text there that is not a number would throw NumberFormatException.
        String year = ((BasicCvActivity) getActivity()).getYear().getNameByLanguage(getActivity());
        boolean gender = ((BasicCvActivity) getActivity()).isMale();
        boolean IsPublicProfile = ((BasicCvActivity) getActivity()).isPublicProfile();
        String militaryService = ((BasicCvActivity) getActivity()).getMilitaryServes().getVal();
        String salary = ((BasicCvActivity) getActivity()).getSalaryRange().getVal();
        boolean isSalaryHidden = ((BasicCvActivity) getActivity()).isSalaryHidden();
        String jobStatus = ((BasicCvActivity) getActivity()).getJobStatus().getVal();
        String howDidYouKnow = ((BasicCvActivity) getActivity()).getHowHear().getVal();
        List<String> jobLevelList = ((BasicCvActivity) getActivity()).getJobLevelVal();
        List<String> jobTypeList = ((BasicCvActivity) getActivity()).getJobTypeVal();
        List<String> jobRoleList = ((BasicCvActivity) getActivity()).getJobRolesVal();
        List<String> jobTitlesList = ((BasicCvActivity) getActivity()).getJobTitles();

        List<String> CityList = ((BasicCvActivity) getActivity()).getWorkCitiesVal();

        // Each code list becomes a JSON array string; for example, codes a and b give ["a","b"].
        String jobLevelJson = get_json(jobLevelList).toString();
        String JobTypeJson = get_json(jobTypeList).toString();
        String jobTitlesJson = get_json(jobTitlesList).toString();
        String jobRolesJson = get_json(jobRoleList).toString();
        String workCitiesJson = get_json(CityList).toString();

        // clamp the day to the length of the chosen month
        if (month.equals("2")) {
            // A year divisible by 4 allows 29 days. For example, remainder 0 with day 31 gives 29,
            // and remainder 1 with day 29 gives 28.
            int i = Integer.parseInt(year) % 4;
            if (i == 0) {
                if (day.equals("30") || day.equals("31")) {
                    day = "29";
                }
            } else {
                if (day.equals("29") || day.equals("30") || day.equals("31")) {
                    day = "28";
                }
            }
        }

        // April, June, September and November have 30 days, so day 31 becomes 30. Month and day
        // are compared as plain text such as 4 or 31.
        if (month.equals("4") || month.equals("6") || month.equals("9") || month.equals("11")) {
            if (day.equals("31")) {
                day = "30";
            }
        }

        // The work cities and job roles JSON are also kept through CustomerUtils under fixed keys
        // before the request is sent.
        CustomerUtils.getInstance(getActivity()).addString("work_cities_json_array", workCitiesJson);
        CustomerUtils.getInstance(getActivity()).addString("job_roles_json_array", jobRolesJson);


        String yearsOfExperience = ((BasicCvActivity) getActivity()).getExpYears().getVal();
        String studyLevel = ((BasicCvActivity) getActivity()).getEduLevel().getVal();

        // The result arrives as a status code through an observable tied to this fragment's
        // lifecycle.
        registerViewModel.registerEmployee(getActivity(),
                firstname,
                lastName,
                address,
                email,
                city,
                nationality,
                day,
                month,
                year,
                gender,
                militaryService,
                salary,
                isSalaryHidden,
                jobStatus,
                jobLevelJson,
                JobTypeJson,
                jobRolesJson,
                jobTitlesJson,
                workCitiesJson,
                yearsOfExperience,
                studyLevel,
                howDidYouKnow,
                IsPublicProfile
        ).observe(this, code -> {
            switch (code) {
                // 200 flags the user as registered with a completed profile, opens MainActivity
                // with the openSetting extra, finishes this task's activities, then stores the
                // public profile choice.
                case 200:
                    CustomerUtils.getInstance(getActivity()).addBoolean(Constants.isRegistred, true);
                    CustomerUtils.getInstance(getActivity()).addBoolean(Constants.isProfileCompleted, true);

                                    startActivity(new Intent(getActivity(), MainActivity.class).putExtra("openSetting", "openSetting"));
                    getActivity().finishAffinity();
                    CustomerUtils.getInstance(getActivity()).addBoolean("public_profile", IsPublicProfile);

                    break;
                // 400 returns to the basic information step and allows another submission.
                case 400:

                    ((BasicCvActivity)getActivity()).showFragment(BasicInformationFragment.getInstance());
                    isClickedRegister = false;
                    break;

                case 401:
                    // retry the registration once the token has been refreshed
                    RefreshToken.getInstance().addListener(this::registerEmployee);
                    // The listener is added before refreshing starts. The click guard stays set in
                    // the meantime, so Continue is ignored while the retry is pending.
                    RefreshToken.getInstance().refreshing(getActivity());
                    break;

                // 500 shows a generic error and allows Continue again. Any other code changes
                // nothing and leaves the guard set.
                case 500:
                    Toast.makeText(getActivity(), R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                    isClickedRegister = false;

                    break;

                default:
                    break;
            }
        });
    }

    /**
     * Wraps the list in a JSONArray, whose toString gives the text sent in the request.
     */
    private JSONArray get_json(List<String> list) {
        return new JSONArray(list);
    }
}
