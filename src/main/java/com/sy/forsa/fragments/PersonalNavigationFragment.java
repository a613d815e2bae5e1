/*
 * Lets a user edit the personal part of their profile inside the host's navigation container and
 * send the changes through EmployeeProfileViewModel. onCreateView finds the views, wires
 * listeners, subscribes to the profile and fills every spinner; when the profile arrives,
 * setDataInFields copies it into the text fields, positions each spinner by its display text and
 * replays the matching gender click. Text rows and spinner rows share three looks (default,
 * active, error) that the focus, click, typing and validation paths switch between. Saving
 * validates the four text fields, clamps the birth day to the chosen month and, once the view
 * model reports back, stores the names locally, pops the fragment and restores the host's main
 * layout.
 */
package com.sy.forsa.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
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

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.sy.forsa.R;
import com.sy.forsa.activities.MasterActivity;
import com.sy.forsa.adapters.SpinnerAdapter;
import com.sy.forsa.database.AppDatabase;
import com.sy.forsa.models.User;
import com.sy.forsa.models.Value;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.viewmodels.EmployeeProfileViewModel;

import java.util.Arrays;
import java.util.List;

/**
 * Edit screen for the personal part of a profile, opened from the drawer into
 * container_navigation. It holds the fields the first two basic CV steps collect: names, email,
 * address, city, nationality, birth date, gender and military service. City, nationality, birth
 * year and military service are backed by Value rows from AppDatabase.
 */
public class PersonalNavigationFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    /**
     * Root returned by onCreateView; every lookup in assignUIReference searches it, so it must be
     * inflated before that call.
     */
    private View view;
    /**
     * Scoped to this fragment by ViewModelProviders.of(this); it both supplies the profile shown
     * here and performs the save.
     */
    private EmployeeProfileViewModel employeeProfileViewModel;
    /**
     * Scrolled to its top when validation fails, so error messages further up come back into view.
     */
    private ScrollView scrollView;
    private Button saveButton;

    //EditText
    private EditText firstNameField, lastNameField, emailField, addressField;
    /**
     * Bordered rows whose background drawable switches between the default, active and error
     * styles.
     */
    private LinearLayout linearFirstNameField, linearLastNameField, linearEmailField, linearAddressField;
    /**
     * Labels whose color follows the same state as their row: accent when focused, light blue
     * while typing, red on error.
     */
    private TextView textViewFirstNameField, textViewLastNameField, textViewEmailField, textViewAddressField;
    /**
     * Error texts, filled by showFieldError and hidden and emptied again as soon as the user types
     * in the matching field.
     */
    private TextView textViewFirstNameFieldError, textViewLastNameFieldError, textViewEmailFieldError, textViewAddressFieldError;

    //Spinners
    private Spinner citySpinner, nationalitySpinner, militarySpinner, daySpinner, monthSpinner, yearSpinner;
    /**
     * Outer rows painted active when their spinner is opened; the birthday row is shared by the
     * day, month and year spinners.
     */
    private LinearLayout linearCityField, linearNationalityField, linearMilitaryLayout, linearBirthdayField;
    /**
     * Clickable wrappers that open their spinner's dropdown through performClick rather than
     * showing the spinner itself.
     */
    private LinearLayout citySpinnerLayout, nationalitySpinnerLayout, militarySpinnerLayout,
            daySpinnerLayout, monthSpinnerLayout, yearSpinnerLayout;
    /**
     * Display the chosen item's text; written both by onItemSelected and by setDataInFields.
     */
    private TextView cityField, nationalityField, militaryField, dayField, monthField, yearField;
    /**
     * Row labels reset to the default color by removeSpinnerFocusLayouts whenever another row
     * takes focus.
     */
    private TextView textViewCityField, textViewNationalityField, textViewMilitaryField, textViewBirthdayField;

    //Gender
    private TextView textViewMaleField, textViewFemaleField;
    /**
     * Check marks: only the selected gender's icon is visible, and the other is made INVISIBLE so
     * it keeps its space.
     */
    private ImageView icMaleImg, icFemaleImg;
    /**
     * Clickable gender rows; their handlers also toggle the military row.
     */
    private LinearLayout linearMaleField, linearFemaleField;

    /**
     * Defaults to male until the loaded profile or a click says otherwise. Sent as Gender on save.
     */
    private boolean isMale = true;

    /**
     * The framework recreates fragments through this public no-argument constructor, so nothing
     * may be passed in here.
     */
    public PersonalNavigationFragment() {
        // Required empty public constructor
    }

    /**
     * This factory takes no arguments, so the fragment loads its own data through the view model.
     */
    public static PersonalNavigationFragment getInstance() {
        return new PersonalNavigationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_personal_navigation, container, false);
        // Must run before assignAction, which attaches listeners to the views found here.
        assignUIReference();
        assignAction();
        // The observer registered by getPersonalInformation fires only once the fragment is
        // started, which is after onCreateView returns, so the spinner adapters from getValues
        // exist before setDataInSpinner needs them.
        getPersonalInformation();
        // Sets an adapter on every spinner and registers this fragment as their shared selection
        // listener.
        getValues();
        return view;
    }

    private void assignUIReference() {
        // The same view model instance is returned for this fragment across configuration changes.
        employeeProfileViewModel = ViewModelProviders.of(this).get(EmployeeProfileViewModel.class);

        scrollView = view.findViewById(R.id.scroll_view);
        saveButton = view.findViewById(R.id.save_btn);

        firstNameField = view.findViewById(R.id.first_name_field);
        lastNameField = view.findViewById(R.id.last_name_field);
        emailField = view.findViewById(R.id.email_field);
        addressField = view.findViewById(R.id.address_field);
        linearFirstNameField = view.findViewById(R.id.linear_first_name_field);
        linearLastNameField = view.findViewById(R.id.linear_last_name_field);
        linearEmailField = view.findViewById(R.id.linear_email_field);
        linearAddressField = view.findViewById(R.id.linear_address_field);
        textViewFirstNameField = view.findViewById(R.id.first_name_text_view_field);
        textViewLastNameField = view.findViewById(R.id.last_name_text_view_field);
        textViewEmailField = view.findViewById(R.id.email_text_view_field);
        textViewAddressField = view.findViewById(R.id.address_text_view_field);
        textViewFirstNameFieldError = view.findViewById(R.id.first_name_error_view);
        textViewLastNameFieldError = view.findViewById(R.id.last_name_error_view);
        textViewEmailFieldError = view.findViewById(R.id.email_error_view);
        textViewAddressFieldError = view.findViewById(R.id.address_error_view);

        //City
        citySpinner = view.findViewById(R.id.spinner_city_id);
        citySpinnerLayout = view.findViewById(R.id.city_field_layout);
        linearCityField = view.findViewById(R.id.linear_city_field);
        cityField = view.findViewById(R.id.city_field);
        textViewCityField = view.findViewById(R.id.city_text_view_field);
        //Nationality
        nationalitySpinner = view.findViewById(R.id.spinner_nationality_id);
        nationalitySpinnerLayout = view.findViewById(R.id.nationality_field_layout);
        linearNationalityField = view.findViewById(R.id.linear_nationality_field);
        nationalityField = view.findViewById(R.id.nationality_field);
        textViewNationalityField = view.findViewById(R.id.nationality_text_view_field);
        //Military
        militarySpinner = view.findViewById(R.id.spinner_military_id);
        militarySpinnerLayout = view.findViewById(R.id.military_field_layout);
        linearMilitaryLayout = view.findViewById(R.id.linear_military_field);
        militaryField = view.findViewById(R.id.military_field);
        textViewMilitaryField = view.findViewById(R.id.military_text_view_field);
        //Birthday
        daySpinner = view.findViewById(R.id.spinner_day_id);
        monthSpinner = view.findViewById(R.id.spinner_month_id);
        yearSpinner = view.findViewById(R.id.spinner_year_id);
        daySpinnerLayout = view.findViewById(R.id.day_layout);
        monthSpinnerLayout = view.findViewById(R.id.month_layout);
        yearSpinnerLayout = view.findViewById(R.id.year_layout);
        dayField = view.findViewById(R.id.day_text_view);
        monthField = view.findViewById(R.id.month_text_view);
        yearField = view.findViewById(R.id.year_text_view);
        linearBirthdayField = view.findViewById(R.id.linear_birthday_field);
        textViewBirthdayField = view.findViewById(R.id.birthday_text_view_field);
        //Gender
        linearMaleField = view.findViewById(R.id.male_layout);
        linearFemaleField = view.findViewById(R.id.female_layout);
        textViewMaleField = view.findViewById(R.id.male_text_view);
        textViewFemaleField = view.findViewById(R.id.female_text_view);
        icMaleImg = view.findViewById(R.id.correct_ic_male);
        icFemaleImg = view.findViewById(R.id.correct_ic_female);
    }

    private void assignAction() {
        // Each text field gets the same watcher and focus behavior, bound to its own row, label
        // and error view.
        assignEditTextAction(firstNameField, linearFirstNameField, textViewFirstNameField, textViewFirstNameFieldError);
        assignEditTextAction(lastNameField, linearLastNameField, textViewLastNameField, textViewLastNameFieldError);
        assignEditTextAction(emailField, linearEmailField, textViewEmailField, textViewEmailFieldError);
        assignEditTextAction(addressField, linearAddressField, textViewAddressField, textViewAddressFieldError);

        // Both the inner wrapper and the outer row open the same spinner, so a tap anywhere on the
        // row works.
        citySpinnerLayout.setOnClickListener(this::setOnClickCityLayout);
        linearCityField.setOnClickListener(this::setOnClickCityLayout);
        nationalitySpinnerLayout.setOnClickListener(this::setOnClickNationalityLayout);
        linearNationalityField.setOnClickListener(this::setOnClickNationalityLayout);
        militarySpinnerLayout.setOnClickListener(this::setOnClickMilitaryLayout);
        linearMilitaryLayout.setOnClickListener(this::setOnClickMilitaryLayout);
        // A tap on the birthday row as a whole opens the day spinner; month and year open only
        // from their own wrappers.
        linearBirthdayField.setOnClickListener(this::setOnClickDayLayout);
        daySpinnerLayout.setOnClickListener(this::setOnClickDayLayout);
        monthSpinnerLayout.setOnClickListener(this::setOnClickMonthLayout);
        yearSpinnerLayout.setOnClickListener(this::setOnClickYearLayout);
        linearMaleField.setOnClickListener(this::setOnClickMaleLayout);
        linearFemaleField.setOnClickListener(this::setOnClickFemaleLayout);
        // Saving goes through validation first; see setOnClickSaveButton.
        saveButton.setOnClickListener(this::setOnClickSaveButton);
    }

    /**
     * Typing clears a shown error and switches the field to active styling. Focus moves the active
     * look between fields and hides the keyboard when it leaves.
     */
    private void assignEditTextAction(EditText field, LinearLayout linear, TextView textView, TextView errorView) {
        // onTextChanged runs on every change, including the programmatic setText calls in
        // setDataInFields.
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // GONE also removes the error text's space, so the layout closes up again.
                errorView.setVisibility(View.GONE);
                errorView.setText("");

                // Typing uses colorLightBlue for the label, while gaining focus uses colorAccent,
                // so the label color shifts once input starts.
                textView.setTextColor(getResources().getColor(R.color.colorLightBlue));
                linear.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Focus changes only restyle this field's row; other text rows restyle through their own
        // listeners.
        field.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // Clearing spinner styling first means a spinner row does not stay active after
                // moving to a text field.
                removeSpinnerFocusLayouts();
                linear.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textView.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                // Hides the keyboard using the leaving field's window token; getActivity() must
                // still be attached when focus leaves.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(field.getWindowToken(), 0);

                linear.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textView.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
            }
        });
    }

    /**
     * Order: reset all spinner rows, open this dropdown, then paint only this row active.
     */
    private void setOnClickCityLayout(View view) {
        removeSpinnerFocusLayouts();
        citySpinner.performClick();
        linearCityField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
        textViewCityField.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Same sequence as the city row, for nationality.
     */
    private void setOnClickNationalityLayout(View view) {
        removeSpinnerFocusLayouts();
        nationalitySpinner.performClick();
        linearNationalityField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
        textViewNationalityField.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Same sequence for military service; reachable only while the row is visible, which depends
     * on the gender.
     */
    private void setOnClickMilitaryLayout(View view) {
        removeSpinnerFocusLayouts();
        militarySpinner.performClick();
        linearMilitaryLayout.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
        textViewMilitaryField.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Day, month and year all paint the one shared birthday row active.
     */
    private void setOnClickDayLayout(View view) {
        removeSpinnerFocusLayouts();
        daySpinner.performClick();
        linearBirthdayField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
        textViewBirthdayField.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Opens the month dropdown; the birthday row shows active like the day and year handlers.
     */
    private void setOnClickMonthLayout(View view) {
        removeSpinnerFocusLayouts();
        monthSpinner.performClick();
        linearBirthdayField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
        textViewBirthdayField.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Opens the year dropdown; the list comes from the "BirthYear" values.
     */
    private void setOnClickYearLayout(View view) {
        removeSpinnerFocusLayouts();
        yearSpinner.performClick();
        linearBirthdayField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
        textViewBirthdayField.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * The View argument is not used, which is why setDataInFields can call this with getView() to
     * replay a click.
     */
    private void setOnClickMaleLayout(View view) {
        isMale = true;
        textViewMaleField.setTextColor(getResources().getColor(R.color.colorLightBlue));
        textViewFemaleField.setTextColor(getResources().getColor(R.color.colorGray));
        icMaleImg.setVisibility(View.VISIBLE);
        icFemaleImg.setVisibility(View.INVISIBLE);

        // The military field is shown only for male.
        linearMilitaryLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Mirrors the male handler: swaps colors and icons and sets isMale to false.
     */
    private void setOnClickFemaleLayout(View view) {
        isMale = false;
        textViewFemaleField.setTextColor(getResources().getColor(R.color.colorLightBlue));
        textViewMaleField.setTextColor(getResources().getColor(R.color.colorGray));
        icMaleImg.setVisibility(View.INVISIBLE);
        icFemaleImg.setVisibility(View.VISIBLE);

        // Hidden for female, but its spinner selection is still sent on save, as in
        // PersonalInformationFragment.
        linearMilitaryLayout.setVisibility(View.GONE);
    }

    /**
     * Remove focus from the spinner layouts. The text fields restyle themselves through their own
     * focus listeners.
     */
    private void removeSpinnerFocusLayouts() {
        // Only spinner rows are reset here; text rows are left to their focus listeners.
        removeFocusLayout(linearCityField, textViewCityField);
        removeFocusLayout(linearNationalityField, textViewNationalityField);
        removeFocusLayout(linearMilitaryLayout, textViewMilitaryField);
        removeFocusLayout(linearBirthdayField, textViewBirthdayField);
    }

    /**
     * Takes a ViewGroup so any row type fits, and is also used after setDataInFields fills a text
     * field.
     */
    private void removeFocusLayout(ViewGroup field, TextView txt) {
        field.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
        txt.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
    }

    /**
     * Get values from database. Day and month come from string resources, so their items are
     * Strings; the others are Values.
     */
    private void getValues() {
        // Each query returns the Value rows of one type; these type strings must match the ones
        // setDataInFields uses for its lookups by id.
        List<Value> cities = AppDatabase.getInstance(getActivity()).valuesDao().getListItem("City");
        List<Value> nationalities = AppDatabase.getInstance(getActivity()).valuesDao().getListItem("Nationality");
        List<Value> militaryServes = AppDatabase.getInstance(getActivity()).valuesDao().getListItem("Military");
        List<Value> birthYears = AppDatabase.getInstance(getActivity()).valuesDao().getListItem("BirthYear");

        // Adapters are in place before the profile observer can fire, so setDataInSpinner always
        // finds items to match against.
        assignDropDown(citySpinner, cities);
        assignDropDown(nationalitySpinner, nationalities);
        assignDropDown(militarySpinner, militaryServes);
        assignDropDown(yearSpinner, birthYears);
        // Day and month adapters hold Strings, which is why onItemSelected casts their items to
        // String instead of Value.
        assignDropDown(daySpinner, Arrays.asList(getResources().getStringArray(R.array.days_array)));
        assignDropDown(monthSpinner, Arrays.asList(getResources().getStringArray(R.array.months_array_without_month)));
    }

    /**
     * Generic so Value lists and String lists share one path into SpinnerAdapter.
     */
    private <T> void assignDropDown(Spinner spinner, List<T> spinnerList) {
        SpinnerAdapter arrayAdapter = new SpinnerAdapter(getActivity(), R.layout.layout_spinner_dropdown_item, spinnerList, false);
        spinner.setAdapter(arrayAdapter);
        // This fragment listens to all six spinners, so every selection, including one made by
        // setSelection, passes through onItemSelected.
        spinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // All spinners share this listener, so it branches on the spinner id.
        if (parent.getId() == R.id.spinner_city_id) {
            // The cast holds only because the city adapter was built from a Value list in
            // getValues.
            Value valueItem = (Value) parent.getItemAtPosition(position);
            cityField.setText(valueItem.getNameByLanguage(getActivity()));
        }
        if (parent.getId() == R.id.spinner_nationality_id) {
            Value valueItem = (Value) parent.getItemAtPosition(position);
            nationalityField.setText(valueItem.getNameByLanguage(getActivity()));
        }
        if (parent.getId() == R.id.spinner_military_id) {
            Value valueItem = (Value) parent.getItemAtPosition(position);
            militaryField.setText(valueItem.getNameByLanguage(getActivity()));
        }
        // The year spinner also holds Values, so its display text is the localized name rather
        // than a raw number.
        if (parent.getId() == R.id.spinner_year_id) {
            Value valueItem = (Value) parent.getItemAtPosition(position);
            yearField.setText(valueItem.getNameByLanguage(getActivity()));
        }
        if (parent.getId() == R.id.spinner_day_id) {
            // Day and month items are shown exactly as they appear in the string arrays.
            dayField.setText((String) parent.getItemAtPosition(position));
        }
        if (parent.getId() == R.id.spinner_month_id) {
            monthField.setText((String) parent.getItemAtPosition(position));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    //get personal info
    private void getPersonalInformation() {
        // Each emission refills every field, so any value the view model emits later overwrites
        // unsaved edits.
        employeeProfileViewModel.getEditPersonalInformation(getActivity()).observe(this, user -> {
            setDataInFields(user);
        });
    }

    //SetData in Fields
    private void setDataInFields(User data) {
        // Each setText fires the field's TextWatcher, which paints it active, so the field is reset
        // to the default look afterwards.
        firstNameField.setText(data.getFirstName());
        removeFocusLayout(linearFirstNameField, textViewFirstNameField);
        lastNameField.setText(data.getLastName());
        removeFocusLayout(linearLastNameField, textViewLastNameField);
        emailField.setText(data.getEmail());
        removeFocusLayout(linearEmailField, textViewEmailField);
        addressField.setText(data.getAddress());
        removeFocusLayout(linearAddressField, textViewAddressField);

        // Each stored value id is turned into its localized name through a lookup by id and type.
        // The spinner is then positioned by that name.
        cityField.setText(AppDatabase.getInstance(getActivity())
                .valuesDao().getItem(data.getCity(), "City").getNameByLanguage(getActivity()));
        nationalityField.setText(AppDatabase.getInstance(getActivity())
                .valuesDao().getItem(data.getNationality(), "Nationality").getNameByLanguage(getActivity()));
        militaryField.setText(AppDatabase.getInstance(getActivity())
                .valuesDao().getItem(data.getMilitaryService(), "Military").getNameByLanguage(getActivity()));

        // Day and month are the texts of the string arrays. The year is saved as its display name
        // (as TargetJobFragment sends it), so it is matched by name directly.
        dayField.setText(data.getBirthdayDay());
        monthField.setText(data.getBirthdayMonth());
        yearField.setText(data.getBirthdayYear());

        // Each setSelection that changes the position also triggers onItemSelected, which rewrites
        // the display text from the selected item itself.
        setDataInSpinner(citySpinner, cityField.getText().toString());
        setDataInSpinner(nationalitySpinner, nationalityField.getText().toString());
        setDataInSpinner(militarySpinner, militaryField.getText().toString());
        setDataInSpinner(daySpinner, dayField.getText().toString());
        setDataInSpinner(monthSpinner, monthField.getText().toString());
        setDataInSpinner(yearSpinner, yearField.getText().toString());

        // isGender true means male, matching the isMale flag that is sent back on save.
        if (data.isGender()) {
            // Replaying the click both sets isMale and shows or hides the military row for the
            // loaded gender.
            setOnClickMaleLayout(getView());
        } else {
            setOnClickFemaleLayout(getView());
        }
    }

    /**
     * The spinner selection matches an item only if its toString() equals the text. With no match
     * the selection stays where it was. With several matches the last one is used.
     */
    private void setDataInSpinner(Spinner spinner, String text) {
        // Scans the whole adapter and does not stop at the first match, which is why the last
        // matching index wins.
        for (int index = 0; index < spinner.getAdapter().getCount(); index++) {
            if (spinner.getAdapter().getItem(index).toString().equals(text)) {
                spinner.setSelection(index);
            }
        }
    }

    /**
     * Checks all four text fields without stopping at the first failure, so every failing field
     * gets its error look in one pass. The email must match SignInActivity's pattern.
     */
    private boolean checkErrors() {
        // hasError only turns from false to true, so one failing field is enough to block the
        // save.
        boolean hasError = false;
        if (TextUtils.isEmpty(firstNameField.getText().toString())) {
            showFieldError(linearFirstNameField, textViewFirstNameField, textViewFirstNameFieldError, R.string.fieldMustEntered);
            hasError = true;
        }
        if (TextUtils.isEmpty(lastNameField.getText().toString())) {
            showFieldError(linearLastNameField, textViewLastNameField, textViewLastNameFieldError, R.string.fieldMustEntered);
            hasError = true;
        }
        // An empty email gets the must-enter message; the pattern check below is guarded by
        // non-empty, so it never adds a second message.
        if (TextUtils.isEmpty(emailField.getText().toString())) {
            showFieldError(linearEmailField, textViewEmailField, textViewEmailFieldError, R.string.fieldMustEntered);
            hasError = true;
        }
        if (!TextUtils.isEmpty(emailField.getText().toString()) && !emailField.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]+")) {
            showFieldError(linearEmailField, textViewEmailField, textViewEmailFieldError, R.string.emailIncorrect);
            hasError = true;
        }
        // Only the four text fields are checked; spinner selections and gender are not validated.
        if (TextUtils.isEmpty(addressField.getText().toString())) {
            showFieldError(linearAddressField, textViewAddressField, textViewAddressFieldError, R.string.fieldMustEntered);
            hasError = true;
        }
        return hasError;
    }

    /**
     * The error look stays until the user types in that field, when onTextChanged hides the
     * message and switches the row to active.
     */
    private void showFieldError(LinearLayout linear, TextView textView, TextView errorView, int message) {
        linear.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
        textView.setTextColor(getResources().getColor(R.color.colorRedError));
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(getResources().getString(message));
    }

    private void setOnClickSaveButton(View v) {
        // On any error nothing is sent; fullScroll(FOCUS_UP) scrolls to the top of the form.
        if (checkErrors()) {
            scrollView.fullScroll(ScrollView.FOCUS_UP);
            return;
        }
        updatePersonalInfo();
    }

    //Update PersonalNavigation
    private void updatePersonalInfo() {
        // These casts rely on the adapters built in getValues: Values for city, nationality,
        // military and year, Strings for day and month.
        Value cityItem = (Value) citySpinner.getSelectedItem();
        Value nationalityItem = (Value) nationalitySpinner.getSelectedItem();
        Value militaryItem = (Value) militarySpinner.getSelectedItem();
        Value yearItem = (Value) yearSpinner.getSelectedItem();
        String day = (String) daySpinner.getSelectedItem();
        String month = (String) monthSpinner.getSelectedItem();
        // The year is sent as its display name, and the February check below parses that same text
        // as an integer.
        String year = yearItem.getNameByLanguage(getActivity());

        // The day is clamped to the length of the chosen month, as in PersonalInformationFragment:
        // February gets 29 days in years divisible by 4 and 28 otherwise.
        if (month.equals("2")) {
            if (Integer.parseInt(year) % 4 == 0) {
                if (day.equals("30") || day.equals("31")) {
                    day = "29";
                }
            } else {
                if (day.equals("29") || day.equals("30") || day.equals("31")) {
                    day = "28";
                }
            }
        }

        // April, June, September and November have 30 days: month "6" with day "31" sends day
        // "30".
        if (month.equals("4") || month.equals("6") || month.equals("9") || month.equals("11")) {
            if (day.equals("31")) {
                day = "30";
            }
        }

        // Kept in locals so the observer stores exactly the names that were sent, even if the
        // fields change before the reply.
        String firstName = firstNameField.getText().toString();
        String lastName = lastNameField.getText().toString();

        // The view-model's parameter names do not match what they carry. By position the wire
        // fields are FirstName, LastName, Address, Email, City, Nationality, MilitaryService,
        // Birthday_day, Birthday_month, Birthday_year and Gender.
        employeeProfileViewModel.editPersonalInformation(
                getActivity(),
                firstName,
                lastName,
                addressField.getText().toString(),
                emailField.getText().toString(),
                cityItem.getVal(),
                nationalityItem.getVal(),
                militaryItem.getVal(),
                day,
                month,
                year,
                isMale
        ).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // The drawer header shows the name kept under these keys.
                CustomerUtils.getInstance(getActivity()).addString("first_name", firstName);
                CustomerUtils.getInstance(getActivity()).addString("last_name", lastName);

                // Confirms the save before the screen closes.
                Toast.makeText(getActivity(), R.string.profileUpdated, Toast.LENGTH_SHORT).show();

                // After popping this fragment, the host's main layout is shown again and the
                // navigation container hidden. The cast requires the host activity to be
                // MasterActivity.
                getActivity().getSupportFragmentManager().popBackStack();

                ((MasterActivity) getActivity()).getMainLayout().setVisibility(View.VISIBLE);
                ((MasterActivity) getActivity()).getContainerNavigationLayout().setVisibility(View.GONE);
            }
        });
    }

}
