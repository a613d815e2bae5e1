/*
 * Collects the second basic-CV step: birth day, month and year, gender, education level, years of
 * experience, military service and whether the profile is public. onCreateView binds the views,
 * wires the listeners and fills every spinner from the local values database or string arrays. It
 * then restores choices an earlier continue stored on the BasicCvActivity. Each spinner selection
 * is mirrored into a TextView by onItemSelected, and tapping a row opens its spinner and
 * highlights only that row. Continue clamps the day to the month, copies every choice into the
 * activity and submits the step through RegisterViewModel.
 */
package com.sy.forsa.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.suke.widget.SwitchButton;
import com.sy.forsa.R;
import com.sy.forsa.activities.BasicCvActivity;
import com.sy.forsa.adapters.SpinnerAdapter;
import com.sy.forsa.api.RefreshToken;
import com.sy.forsa.database.AppDatabase;
import com.sy.forsa.models.Value;
import com.sy.forsa.viewmodels.RegisterViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves as the one OnItemSelectedListener for all six spinners and tells them apart by view id.
 */
public class PersonalInformationFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    private RegisterViewModel registerViewModel;
    /**
     * The day and month spinners hold String items; the other four hold Value rows from the
     * database.
     */
    private Spinner daySpinner, monthSpinner, yearSpinner, eduLevelSpinner, expYearsSpinner, militarySpinner;
    /**
     * getValues replaces the ArrayList created in assignUIReference with the database list.
     */
    private List<Value> militaryServes;
    /**
     * Each TextView shows the current choice of the matching spinner; the restore code reads this
     * text back to find the item to select.
     */
    private TextView dayField, monthField, yearField, eduLevelField, expYearsField, militaryField;
    private TextView textViewExpYear, textViewEduLevel, textViewBirthdayField, textViewMilitaryField;
    private LinearLayout linearExpYearField, linearEduLevelField, linearMilitaryLayout, linearBirthdayField;
    private LinearLayout linearExpYearFieldLayout, linearEduLevelFieldLayout;
    private LinearLayout daySpinnerLayout, monthSpinnerLayout, yearSpinnerLayout, militarySpinnerLayout;
    private Button continueButton;
    private TextView textViewMaleField, textViewFemaleField;
    private ImageView icMaleImg, icFemaleImg;
    private LinearLayout linearMaleField, linearFemaleField;
    private View view;
    /**
     * Defaults to male. A choice saved on continue is restored with the birth day when the view is
     * recreated.
     */
    private boolean isMale = true;
    /**
     * Checked by default in assignUIReference, then overwritten from the activity in
     * setDataInFieldsAfterBack.
     */
    private SwitchButton publicProfileSwitchButton;

    /**
     * Create new instance from this fragment
     *
     * @return instance of PersonalInformationFragment
     */
    public static PersonalInformationFragment getInstance() {
        return new PersonalInformationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated into the field first, because every lookup in assignUIReference goes through
        // view.
        view = inflater.inflate(R.layout.fragment_personal_information, container, false);
        // References must exist before assignAction attaches listeners to them.
        assignUIReference();
        assignAction();
        assignStepper();
        // This call and the next two give all six spinners an adapter before
        // setDataInFieldsAfterBack, which reads each spinner's adapter to select an item.
        getValues();
        // Day and month items come from string resources rather than the database, so they are
        // plain Strings.
        assignDropDown(daySpinner, Arrays.asList(getResources().getStringArray(R.array.days_array)), false);
        assignDropDown(monthSpinner, Arrays.asList(getResources().getStringArray(R.array.months_array_without_month)), false);
        setDataInFieldsAfterBack();
        return view;
    }

    /**
     * Change stepper
     */
    private void assignStepper() {
        ((BasicCvActivity) getActivity()).setStep(2);
        ((BasicCvActivity) getActivity()).getBackIc().setVisibility(View.VISIBLE);
        ((BasicCvActivity) getActivity()).firstLineImg.setVisibility(View.VISIBLE);
        ((BasicCvActivity) getActivity()).secondCircleImg.setImageDrawable(getResources().getDrawable(R.drawable.third_step_colored_img));
        ((BasicCvActivity) getActivity()).secondStepText.setTextColor(getResources().getColor(R.color.colorLightBlue));
    }

    /**
     * Assign reference for each ui field
     */
    private void assignUIReference() {

        // The ViewModel is scoped to this fragment rather than the activity.
        registerViewModel = ViewModelProviders.of(this).get(RegisterViewModel.class);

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
        daySpinnerLayout = view.findViewById(R.id.day_layout);
        monthSpinnerLayout = view.findViewById(R.id.month_layout);
        yearSpinnerLayout = view.findViewById(R.id.year_layout);
        daySpinner = view.findViewById(R.id.spinner_day_id);
        monthSpinner = view.findViewById(R.id.spinner_month_id);
        yearSpinner = view.findViewById(R.id.spinner_year_id);
        militarySpinner = view.findViewById(R.id.spinner_military_id);
        militarySpinnerLayout = view.findViewById(R.id.military_field_layout);
        dayField = view.findViewById(R.id.day_text_view);
        monthField = view.findViewById(R.id.month_text_view);
        yearField = view.findViewById(R.id.year_text_view);
        militaryField = view.findViewById(R.id.military_field);
        linearMilitaryLayout = view.findViewById(R.id.linear_military_field);
        linearBirthdayField = view.findViewById(R.id.linear_birthday_field);
        textViewBirthdayField = view.findViewById(R.id.birthday_text_view_field);
        textViewMilitaryField = view.findViewById(R.id.military_text_view_field);
        linearMaleField = view.findViewById(R.id.male_layout);
        linearFemaleField = view.findViewById(R.id.female_layout);
        textViewMaleField = view.findViewById(R.id.male_text_view);
        textViewFemaleField = view.findViewById(R.id.female_text_view);
        icMaleImg = view.findViewById(R.id.correct_ic_male);
        icFemaleImg = view.findViewById(R.id.correct_ic_female);
        militaryServes = new ArrayList<>();
        publicProfileSwitchButton = view.findViewById(R.id.switch_button_public_profile);
        publicProfileSwitchButton.setChecked(true);
        continueButton = view.findViewById(R.id.continue_btn);
    }

    /**
     * Set value in fields to get after back to this fragment
     */
    private void setDataInFieldsAfterBack() {
        // For each choice stored on the activity, the field text is set first and setDataInSpinner
        // then selects the adapter item with that same text.
        if (!TextUtils.isEmpty(((BasicCvActivity) getActivity()).getDay())) {
            dayField.setText(((BasicCvActivity) getActivity()).getDay());
            setDataInSpinner(daySpinner, dayField.getText().toString());
            if (!((BasicCvActivity) getActivity()).isMale()) {
                setOnClickFemaleLayout(linearFemaleField);
            }
        }

        if (!TextUtils.isEmpty(((BasicCvActivity) getActivity()).getMonth())) {
            monthField.setText(((BasicCvActivity) getActivity()).getMonth());
            setDataInSpinner(monthSpinner, monthField.getText().toString());
        }

        // Year, military, experience and education are stored as Value objects. Each val is looked
        // up in the database under the same category name getValues uses, and that name's text
        // becomes the field text. The spinner is selected only if some adapter item's toString()
        // equals this text.
        if (((BasicCvActivity) getActivity()).getYear() != null) {
            yearField.setText(AppDatabase.getInstance(getActivity())
                    .valuesDao().getItem(((BasicCvActivity) getActivity()).getYear().getVal(), "BirthYear")
                    .getNameByLanguage(getActivity()));

            setDataInSpinner(yearSpinner, yearField.getText().toString());
        }

        if (((BasicCvActivity) getActivity()).getMilitaryServes() != null) {
            militaryField.setText(AppDatabase.getInstance(getActivity())
                    .valuesDao().getItem(((BasicCvActivity) getActivity()).getMilitaryServes().getVal(), "Military")
                    .getNameByLanguage(getActivity()));

            setDataInSpinner(militarySpinner, militaryField.getText().toString());
        }

        if (((BasicCvActivity) getActivity()).getExpYears() != null) {
            expYearsField.setText(AppDatabase.getInstance(getActivity())
                    .valuesDao().getItem(((BasicCvActivity) getActivity()).getExpYears().getVal(), "ExpYears")
                    .getNameByLanguage(getActivity()));

            setDataInSpinner(expYearsSpinner, expYearsField.getText().toString());
        }

        if (((BasicCvActivity) getActivity()).getEduLevel() != null) {

            eduLevelField.setText(AppDatabase.getInstance(getActivity())
                    .valuesDao().getItem(((BasicCvActivity) getActivity()).getEduLevel().getVal(), "EduLevel")
                    .getNameByLanguage(getActivity()));

            setDataInSpinner(eduLevelSpinner, eduLevelField.getText().toString());
        }
        // Applied whether or not anything else was stored, so it always replaces the default set
        // in assignUIReference.
        publicProfileSwitchButton.setChecked(((BasicCvActivity) getActivity()).isPublicProfile());
    }

    /**
     * Select the spinner item whose text matches the given value
     *
     * @param spinner Spinner to set spinner
     * @param spinnerValue String spinnerValue
     */
    private void setDataInSpinner(Spinner spinner, String spinnerValue) {
        // Linear scan over the adapter. The loop does not stop at a match, so if several items
        // have equal text the last one is selected. If none match, the selection is left as it
        // was.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).toString().equals(spinnerValue)) {
                spinner.setSelection(i);
            }
        }
    }

    /**
     * Assign click and focus listeners for each layout
     */
    private void assignAction() {
        // Both the inner row and its outer wrapper open the spinner for experience and for
        // education, so a tap anywhere on the row works.
        linearExpYearFieldLayout.setOnClickListener(this::setOnClickLinearExpYearLayout);
        linearEduLevelFieldLayout.setOnClickListener(this::setOnClickLinearEduLevelLayout);
        // Only the experience row reacts to focus. Gaining focus clears the other highlights and
        // highlights this row; losing focus restores the default look.
        linearExpYearField.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                removeFocusLayouts();
                expYearsField.requestFocus();
                linearExpYearField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewExpYear.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                linearExpYearField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewExpYear.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
            }
        });
        linearExpYearField.setOnClickListener(this::setOnClickLinearExpYearLayout);
        linearEduLevelField.setOnClickListener(this::setOnClickLinearEduLevelLayout);
        continueButton.setOnClickListener(this::setOnClickContinueLayout);
        // The birthday row and the day layout both open the day spinner. The month and year
        // layouts open their own spinners, but all three highlight the one shared birthday row.
        linearBirthdayField.setOnClickListener(this::setOnClickDayLayout);
        daySpinnerLayout.setOnClickListener(this::setOnClickDayLayout);
        monthSpinnerLayout.setOnClickListener(this::setOnClickMonthLayout);
        yearSpinnerLayout.setOnClickListener(this::setOnClickYearLayout);
        militarySpinnerLayout.setOnClickListener(this::setOnClickMilitaryLayout);
        linearMilitaryLayout.setOnClickListener(this::setOnClickMilitaryLayout);
        linearMaleField.setOnClickListener(this::setOnClickMaleLayout);
        linearFemaleField.setOnClickListener(this::setOnClickFemaleLayout);
    }

    /**
     * Listen on click linear edu. level
     *
     * @param view View
     */
    private void setOnClickLinearEduLevelLayout(View view) {
        // Every highlight is cleared first so that only the tapped row stays highlighted. The
        // spinner's dropdown is then opened.
        removeFocusLayouts();
        eduLevelSpinner.performClick();
        linearEduLevelField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
        textViewEduLevel.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Listen on click linear experience layout
     *
     * @param view View
     */
    private void setOnClickLinearExpYearLayout(View view) {
        removeFocusLayouts();
        expYearsSpinner.performClick();
        linearExpYearField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
        textViewExpYear.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Listen on click day layout
     *
     * @param view View
     */
    private void setOnClickDayLayout(View view) {
        removeFocusLayouts();
        daySpinner.performClick();
        linearBirthdayField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
        textViewBirthdayField.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Listen on click month layout
     *
     * @param view View
     */
    private void setOnClickMonthLayout(View view) {
        removeFocusLayouts();
        // Month and year taps highlight the birthday row, since they have no row of their own.
        monthSpinner.performClick();
        linearBirthdayField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
        textViewBirthdayField.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Listen on click year layout
     *
     * @param view View
     */
    private void setOnClickYearLayout(View view) {
        removeFocusLayouts();
        yearSpinner.performClick();
        linearBirthdayField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
        textViewBirthdayField.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Listen on click military layout
     *
     * @param view View
     */
    private void setOnClickMilitaryLayout(View view) {
        removeFocusLayouts();
        militarySpinner.performClick();
        linearMilitaryLayout.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
        textViewMilitaryField.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Listen on click gender male
     *
     * @param view View
     */
    private void setOnClickMaleLayout(View view) {
        // Male shows the military row again. The female handler hides it with GONE, but the
        // military spinner keeps its selection, and continue stores that value for either gender.
        isMale = true;
        textViewMaleField.setTextColor(getResources().getColor(R.color.colorLightBlue));
        textViewFemaleField.setTextColor(getResources().getColor(R.color.colorGray));
        icMaleImg.setVisibility(View.VISIBLE);
        icFemaleImg.setVisibility(View.INVISIBLE);

        linearMilitaryLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Listen on click gender female
     *
     * @param view View
     */
    private void setOnClickFemaleLayout(View view) {
        // Also called from setDataInFieldsAfterBack with the female row, to restore a stored
        // female choice.
        isMale = false;
        textViewFemaleField.setTextColor(getResources().getColor(R.color.colorLightBlue));
        textViewMaleField.setTextColor(getResources().getColor(R.color.colorGray));
        icMaleImg.setVisibility(View.INVISIBLE);
        icFemaleImg.setVisibility(View.VISIBLE);

        // GONE also removes the row's space from the layout, unlike the INVISIBLE used for the
        // tick icons.
        linearMilitaryLayout.setVisibility(View.GONE);
    }

    /**
     * Remove focus from each layout
     */
    private void removeFocusLayouts() {
        // Resets all four rows that can be highlighted; the gender rows use their own colours and
        // are not touched here.
        removeFocusLayout(linearEduLevelField, textViewEduLevel);
        removeFocusLayout(linearExpYearField, textViewExpYear);
        removeFocusLayout(linearMilitaryLayout, textViewMilitaryField);
        removeFocusLayout(linearBirthdayField, textViewBirthdayField);
    }

    /**
     * Remove focus from the layout
     *
     * @param field ViewGroup
     * @param txt TextView
     */
    private void removeFocusLayout(ViewGroup field, TextView txt) {
        // The default background and label colour form the inactive look shared by every row.
        field.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
        txt.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
    }

    /**
     * Get values from database
     */
    private void getValues() {
        // Each category name ("ExpYears", "EduLevel", "Military", "BirthYear") matches the one
        // setDataInFieldsAfterBack uses to look items up by val. The lists are returned directly,
        // so every lookup finishes before onCreateView continues.
        List<Value> expYearsValues = AppDatabase.getInstance(getActivity())
                .valuesDao()
                .getListItem("ExpYears");
        List<Value> educationLevelValues = AppDatabase.getInstance(getActivity())
                .valuesDao()
                .getListItem("EduLevel");

        militaryServes = AppDatabase.getInstance(getActivity())
                .valuesDao()
                .getListItem("Military");

        List<Value> birthYears = AppDatabase.getInstance(getActivity()).valuesDao().getListItem("BirthYear");

        assignDropDown(expYearsSpinner, expYearsValues, false);
        assignDropDown(eduLevelSpinner, educationLevelValues, false);
        assignDropDown(militarySpinner, militaryServes, false);
        assignDropDown(yearSpinner, birthYears, false);
    }

    /**
     * Assign arrayList to spinner adapter
     *
     * @param spinner Spinner
     * @param spinnerList List<T>
     * @param whtiHint Boolean passed to the adapter
     * @param <T> T items of list
     */
    private <T> void assignDropDown(Spinner spinner, List<T> spinnerList, boolean whtiHint) {
        // The spinners in this class are all built with whtiHint false. The same listener goes on
        // each, so onItemSelected has to branch on the spinner id.
        SpinnerAdapter arrayAdapter = new SpinnerAdapter(getActivity(), R.layout.layout_spinner_dropdown_item, spinnerList, whtiHint);
        spinner.setAdapter(arrayAdapter);
        spinner.setOnItemSelectedListener(this);
    }

    /**
     * Listen when select item form spinner
     *
     * @param parent AdapterView
     * @param view View
     * @param position Selected position
     * @param id Selected id
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The checks are separate ifs, but the ids are distinct, so at most one branch runs. Value
        // spinners show the name in the current language. Day and month items are cast to String
        // because their adapters came from string arrays.
        if (parent.getId() == R.id.spinner_experience_year_id) {
            Value valueItem = (Value) parent.getItemAtPosition(position);
            expYearsField.setText(valueItem.getNameByLanguage(getActivity()));
        }
        if (parent.getId() == R.id.spinner_education_level_id) {
            Value valueItem = (Value) parent.getItemAtPosition(position);
            eduLevelField.setText(valueItem.getNameByLanguage(getActivity()));
        }
        if (parent.getId() == R.id.spinner_military_id) {
            Value valueItem = (Value) parent.getItemAtPosition(position);
            militaryField.setText(valueItem.getNameByLanguage(getActivity()));
        }
        if (parent.getId() == R.id.spinner_day_id) {
            dayField.setText((String) parent.getItemAtPosition(position));
        }
        if (parent.getId() == R.id.spinner_month_id) {
            monthField.setText((String) parent.getItemAtPosition(position));
        }
        if (parent.getId() == R.id.spinner_year_id) {
            Value valueItem = (Value) parent.getItemAtPosition(position);
            yearField.setText(valueItem.getNameByLanguage(getActivity()));
        }
    }


    /**
     * Nothing is reset here, so each field keeps its last text.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Listen on click continue button
     *
     * @param view View
     */
    final void setOnClickContinueLayout(View view) {
        // Each spinner needs a selected item. With an empty list getSelectedItem returns null, and
        // the comparisons and parsing below would throw.
        Value eduLevelValue = (Value) eduLevelSpinner.getSelectedItem(); // Get education level value
        Value expYearsValue = (Value) expYearsSpinner.getSelectedItem(); // Get experience years value
        Value yearValue = (Value) yearSpinner.getSelectedItem(); // Get year value
        Value militaryValue = (Value) militarySpinner.getSelectedItem(); // Get military value
        String day = (String) daySpinner.getSelectedItem(); // Get day value
        String month = (String) monthSpinner.getSelectedItem(); // Get month value

        // Clamps the day to the length of the chosen month. Example: month "2" with year name
        // "2001" gives 2001 % 4 = 1, so day "30" becomes "28". Year "2000" gives 0, so day "31"
        // becomes "29". The year's display name must parse as an integer.
        if (month.equals("2")) {
            if (Integer.parseInt(yearValue.getNameByLanguage(getActivity())) % 4 == 0) {
                if (day.equals("30") || day.equals("31")) {
                    day = "29";
                }
            } else {
                if (day.equals("29") || day.equals("30") || day.equals("31")) {
                    day = "28";
                }
            }
        }

        // Thirty-day months: day "31" with month "9" is stored as "30". Only the stored day
        // changes; the day spinner still shows 31.
        if (month.equals("4") || month.equals("6") || month.equals("9") || month.equals("11")) {
            if (day.equals("31")) {
                day = "30";
            }
        }

        ((BasicCvActivity) getActivity()).setEduLevel(eduLevelValue);
        ((BasicCvActivity) getActivity()).setExpYears(expYearsValue);
        ((BasicCvActivity) getActivity()).setMilitaryServes(militaryValue);
        ((BasicCvActivity) getActivity()).setDay(day);
        ((BasicCvActivity) getActivity()).setMonth(month);
        ((BasicCvActivity) getActivity()).setYear(yearValue);
        ((BasicCvActivity) getActivity()).setMale(isMale);
        ((BasicCvActivity) getActivity()).setPublicProfile(publicProfileSwitchButton.isChecked());

        // A new observer is registered on every continue click. A 401 (Unauthorized) result queues
        // this same handler to run again after the token refresh. The rerun sets the activity
        // fields again and sends the request again. TargetJobFragment is shown on a 2xx result.
        registerViewModel.completeSecondStep(getActivity()).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Codes that are neither 401 nor 2xx do nothing, so the user stays on this step.
                if (integer == 401) {
                    // The retry listener reuses the view from this click, so the rerun is the same
                    // as pressing continue again.
                    RefreshToken.getInstance().addListener(() -> setOnClickContinueLayout(view));

                    // Listeners are added before refreshing starts, so this retry is already
                    // queued when the refresh completes.
                    RefreshToken.getInstance().refreshing(getActivity());
                } else if (integer >= 200 && integer < 300) {
                    ((BasicCvActivity) getActivity()).showFragment(TargetJobFragment.getInstance());
                }
            }
        });
    }

}
