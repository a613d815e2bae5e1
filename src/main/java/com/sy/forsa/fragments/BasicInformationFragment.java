/*
 * Runs the first basic-CV step: four text fields and three spinners filled from the local Value
 * table, with styling that follows focus and errors. onCreateView binds views, attaches listeners,
 * resets the stepper, loads the spinner lists and then restores any answers already kept on the
 * host activity. On continue, the text fields are validated, all answers are copied to the host
 * and completeFirstStep is called. A 401 goes through RefreshToken and retries; a 2xx moves on to
 * the next step.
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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.sy.forsa.R;
import com.sy.forsa.activities.BasicCvActivity;
import com.sy.forsa.adapters.SpinnerAdapter;
import com.sy.forsa.api.RefreshToken;
import com.sy.forsa.database.AppDatabase;
import com.sy.forsa.models.Value;
import com.sy.forsa.viewmodels.RegisterViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * First step of the basic CV flow. First and last name, email, address, city, nationality and how
 * the user heard about the app are collected here and stored on the hosting BasicCvActivity, which
 * must be the parent activity because every access casts getActivity() to it. The step is marked
 * complete on the server before PersonalInformationFragment is shown.
 */
public class BasicInformationFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    /**
     * The inflated root; every findViewById in assignUIReference goes through it, so it must be
     * set first.
     */
    private View view;
    private RegisterViewModel registerViewModel;
    private ScrollView scrollView;
    private Button continueButton;
    /**
     * Each text field comes with a frame, a label and an error view, styled together by
     * assignEditTextAction and showFieldError.
     */
    private EditText firstNameField, lastNameField, emailField, addressField;
    private LinearLayout linearFirstNameField, linearLastNameField, linearEmailField, linearAddressField;
    private TextView textViewFirstNameField, textViewLastNameField, textViewEmailField, textViewAddressField;
    private TextView textViewFirstNameFieldError, textViewLastNameFieldError, textViewEmailFieldError, textViewAddressFieldError;
    /**
     * Each spinner has a clickable outer layout, a field row, a text view showing the chosen name
     * and a label.
     */
    private Spinner citySpinner, nationalitySpinner, howHearSpinner;
    private LinearLayout linearCityField, linearNationalityField, linearHowHearField, citySpinnerLayout, nationalitySpinnerLayout, howHearSpinnerLayout;
    private TextView cityField, nationalityField, howHearField, textViewCityField, textViewNationalityField, textViewHowHearField;
    /**
     * Rows of the City, Nationality and HowHear categories backing the three spinners.
     */
    private List<Value> cities, nationalities, howHearValues;

    /**
     * Create new instance from this fragment
     *
     * @return instance of BasicInformationFragment
     */
    public static BasicInformationFragment getInstance() {
        // A new fragment with no arguments each time; all prefilled data comes from the host
        // activity.
        return new BasicInformationFragment();
    }

    /**
     * Called again whenever the step's view is rebuilt, so listeners and adapters are attached to
     * fresh views each time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false; the fragment manager adds the returned view itself.
        view = inflater.inflate(R.layout.fragment_basic_information, container, false);
        assignUIReference();
        assignAction();
        assignStepper();
        // Adapters must be attached before setDataInFieldsAfterBack, because it searches each
        // spinner's adapter to restore the selection.
        getValues();
        setDataInFieldsAfterBack();
        return view;
    }

    /**
     * Change stepper. Every later step's highlight is reset too, because TargetJobFragment comes
     * straight back here from step 3 when the registration is refused.
     */
    private void assignStepper() {
        ((BasicCvActivity) getActivity()).setStep(1);
        ((BasicCvActivity) getActivity()).getBackIc().setVisibility(View.INVISIBLE);
        ((BasicCvActivity) getActivity()).firstLineImg.setVisibility(View.INVISIBLE);
        ((BasicCvActivity) getActivity()).secondCircleImg.setImageDrawable(getResources().getDrawable(R.drawable.third_step_img));
        ((BasicCvActivity) getActivity()).secondStepText.setTextColor(getResources().getColor(R.color.colorGray));
        ((BasicCvActivity) getActivity()).secondLineImg.setVisibility(View.INVISIBLE);
        ((BasicCvActivity) getActivity()).thirdCircleImg.setImageDrawable(getResources().getDrawable(R.drawable.second_step_img));
        ((BasicCvActivity) getActivity()).thirdStepText.setTextColor(getResources().getColor(R.color.colorGray));
    }

    /**
     * Assign reference for each ui field
     */
    private void assignUIReference() {
        // Scoped to this fragment, not to BasicCvActivity, so each new instance of this step gets
        // its own view-model.
        registerViewModel = ViewModelProviders.of(this).get(RegisterViewModel.class);

        scrollView = view.findViewById(R.id.scroll_view);
        continueButton = view.findViewById(R.id.continue_btn);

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

        citySpinner = view.findViewById(R.id.spinner_city_id);
        citySpinnerLayout = view.findViewById(R.id.city_field_layout);
        linearCityField = view.findViewById(R.id.linear_city_field);
        cityField = view.findViewById(R.id.city_field);
        textViewCityField = view.findViewById(R.id.city_text_view_field);
        nationalitySpinner = view.findViewById(R.id.spinner_nationality_id);
        nationalitySpinnerLayout = view.findViewById(R.id.nationality_field_layout);
        linearNationalityField = view.findViewById(R.id.linear_nationality_field);
        nationalityField = view.findViewById(R.id.nationality_field);
        textViewNationalityField = view.findViewById(R.id.nationality_text_view_field);
        howHearSpinner = view.findViewById(R.id.spinner_how_hear_id);
        howHearSpinnerLayout = view.findViewById(R.id.how_hear_field_layout);
        linearHowHearField = view.findViewById(R.id.linear_how_hear_field);
        howHearField = view.findViewById(R.id.how_hear_field);
        textViewHowHearField = view.findViewById(R.id.how_hear_text_view_field);

        // Start empty and are replaced by the database lists in getValues.
        cities = new ArrayList<>();
        nationalities = new ArrayList<>();
        howHearValues = new ArrayList<>();
    }

    /**
     * Set value in fields to get after back to this fragment
     */
    private void setDataInFieldsAfterBack() {
        // Only non-empty saved text is restored, and those fields get the default look rather than
        // the active one.
        if (!TextUtils.isEmpty(((BasicCvActivity) getActivity()).getFirstName())) {
            firstNameField.setText(((BasicCvActivity) getActivity()).getFirstName());
            // Called after setText because the TextWatcher has just given the field the active
            // look; this puts back the default one.
            removeFocusLayout(linearFirstNameField, textViewFirstNameField);
        }
        if (!TextUtils.isEmpty(((BasicCvActivity) getActivity()).getLastName())) {
            lastNameField.setText(((BasicCvActivity) getActivity()).getLastName());
            removeFocusLayout(linearLastNameField, textViewLastNameField);
        }
        if (!TextUtils.isEmpty(((BasicCvActivity) getActivity()).getEmail())) {
            emailField.setText(((BasicCvActivity) getActivity()).getEmail());
            removeFocusLayout(linearEmailField, textViewEmailField);
        }
        if (!TextUtils.isEmpty(((BasicCvActivity) getActivity()).getAddress())) {
            addressField.setText(((BasicCvActivity) getActivity()).getAddress());
            removeFocusLayout(linearAddressField, textViewAddressField);
        }

        // City and nationality are kept as Values. Their localized text is looked up again by val
        // and category, then used to reselect the matching spinner item.
        if (((BasicCvActivity) getActivity()).getCity() != null) {
            // getItem is called with the saved Value's val and the category name; the text it
            // yields drives the spinner selection below.
            cityField.setText(AppDatabase.getInstance(getActivity())
                    .valuesDao().getItem(((BasicCvActivity) getActivity()).getCity().getVal(), "City")
                    .getNameByLanguage(getActivity()));

            // With no matching item the spinner's selection is left unchanged.
            setDataInSpinner(citySpinner, cityField.getText().toString());
        }

        if (((BasicCvActivity) getActivity()).getNationality() != null) {
            nationalityField.setText(AppDatabase.getInstance(getActivity())
                    .valuesDao().getItem(((BasicCvActivity) getActivity()).getNationality().getVal(), "Nationality")
                    .getNameByLanguage(getActivity()));

            setDataInSpinner(nationalitySpinner, nationalityField.getText().toString());
        }

        // How-hear answers are restored the same way under the "HowHear" category.
        if (((BasicCvActivity) getActivity()).getHowHear() != null) {
            howHearField.setText(AppDatabase.getInstance(getActivity())
                    .valuesDao().getItem(((BasicCvActivity) getActivity()).getHowHear().getVal(), "HowHear")
                    .getNameByLanguage(getActivity()));

            setDataInSpinner(howHearSpinner, howHearField.getText().toString());
        }
    }

    /**
     * Select the spinner item whose text matches the given value
     *
     * @param spinner Spinner to set spinner
     * @param spinnerValue String spinnerValue
     */
    private void setDataInSpinner(Spinner spinner, String spinnerValue) {
        // Compares against each adapter item's toString(), so a match depends on that text
        // equalling the field text set by the caller. The loop does not stop at a match; with
        // duplicates the last one is selected.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).toString().equals(spinnerValue)) {
                spinner.setSelection(i);
            }
        }
    }

    /**
     * Assign click, text and focus listeners for each field
     */
    private void assignAction() {
        // Each text field gets the same text and focus handling, tied to its own frame, label and
        // error view.
        assignEditTextAction(firstNameField, linearFirstNameField, textViewFirstNameField, textViewFirstNameFieldError);
        assignEditTextAction(lastNameField, linearLastNameField, textViewLastNameField, textViewLastNameFieldError);
        assignEditTextAction(emailField, linearEmailField, textViewEmailField, textViewEmailFieldError);
        assignEditTextAction(addressField, linearAddressField, textViewAddressField, textViewAddressFieldError);

        // The outer spinner layout and the inner field row both open the same spinner.
        citySpinnerLayout.setOnClickListener(this::setOnClickCityLayout);
        linearCityField.setOnClickListener(this::setOnClickCityLayout);
        nationalitySpinnerLayout.setOnClickListener(this::setOnClickNationalityLayout);
        linearNationalityField.setOnClickListener(this::setOnClickNationalityLayout);
        howHearSpinnerLayout.setOnClickListener(this::setOnClickHowHearLayout);
        linearHowHearField.setOnClickListener(this::setOnClickHowHearLayout);
        // The continue handler is the only path that saves answers to the host activity.
        continueButton.setOnClickListener(this::setOnClickContinueLayout);
    }

    /**
     * Typing clears a shown error and switches the field to active styling. Focus moves the active
     * look between fields and hides the keyboard when it leaves.
     */
    private void assignEditTextAction(EditText field, LinearLayout linear, TextView textView, TextView errorView) {
        // The listeners close over this field's own views, so the four fields never touch each
        // other's error or label.
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every change, so an error shown by checkErrors disappears with the
                // first keystroke.
                errorView.setVisibility(View.GONE);
                errorView.setText("");

                // While typing, the label turns light blue, not the accent colour used on focus.
                textView.setTextColor(getResources().getColor(R.color.colorLightBlue));
                linear.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Gaining focus also resets the three spinner rows, so only one field looks active at a
        // time.
        field.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                removeSpinnerFocusLayouts();
                linear.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textView.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(field.getWindowToken(), 0);

                // Leaving a field always returns it to the default look, even one showing an
                // error; the error text itself stays until the next edit.
                linear.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textView.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
            }
        });
    }

    /**
     * Listen on click city layout
     *
     * @param view View
     */
    private void setOnClickCityLayout(View view) {
        // All three rows are reset first so only the clicked one ends up active.
        removeSpinnerFocusLayouts();
        // performClick opens the spinner's own dropdown; the row then stays styled active until
        // another field is chosen.
        citySpinner.performClick();
        linearCityField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
        textViewCityField.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Listen on click nationality layout
     *
     * @param view View
     */
    private void setOnClickNationalityLayout(View view) {
        removeSpinnerFocusLayouts();
        nationalitySpinner.performClick();
        linearNationalityField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
        textViewNationalityField.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Listen on click how-hear layout
     *
     * @param view View
     */
    private void setOnClickHowHearLayout(View view) {
        removeSpinnerFocusLayouts();
        howHearSpinner.performClick();
        linearHowHearField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
        textViewHowHearField.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Remove focus from the spinner layouts. The text fields restyle themselves through their own
     * focus listeners.
     */
    private void removeSpinnerFocusLayouts() {
        removeFocusLayout(linearCityField, textViewCityField);
        removeFocusLayout(linearNationalityField, textViewNationalityField);
        removeFocusLayout(linearHowHearField, textViewHowHearField);
    }

    /**
     * Remove focus from the layout
     *
     * @param field ViewGroup
     * @param txt TextView
     */
    private void removeFocusLayout(ViewGroup field, TextView txt) {
        // Used both to clear an active look and, in setDataInFieldsAfterBack, to undo the look the
        // TextWatcher applies on restore.
        field.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
        txt.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
    }

    /**
     * Get values from database
     */
    private void getValues() {
        // Each category is read synchronously on the main thread, which AppDatabase allows.
        cities = AppDatabase.getInstance(getActivity()).valuesDao().getListItem("City");
        nationalities = AppDatabase.getInstance(getActivity()).valuesDao().getListItem("Nationality");
        howHearValues = AppDatabase.getInstance(getActivity()).valuesDao().getListItem("HowHear");

        // assignDropDown also attaches this fragment as the selection listener, so the labels only
        // start following the spinners from here on.
        assignDropDown(citySpinner, cities);
        assignDropDown(nationalitySpinner, nationalities);
        assignDropDown(howHearSpinner, howHearValues);
    }

    /**
     * Assign arrayList to spinner adapter
     *
     * @param spinner Spinner
     * @param spinnerList List<T>
     * @param <T> T items of list
     */
    private <T> void assignDropDown(Spinner spinner, List<T> spinnerList) {
        // A new SpinnerAdapter is built from the given list on each call, using the dropdown item
        // layout.
        SpinnerAdapter arrayAdapter = new SpinnerAdapter(getActivity(), R.layout.layout_spinner_dropdown_item, spinnerList);
        spinner.setAdapter(arrayAdapter);
        // Android reports the initial selection too, so each label shows the first item of its
        // list as soon as the spinner is laid out.
        spinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinners share this listener, so it branches on the spinner id.
        if (parent.getId() == R.id.spinner_city_id) {
            // The cast holds because every adapter here is built from a List of Value in
            // getValues.
            Value valueItem = (Value) parent.getItemAtPosition(position);
            cityField.setText(valueItem.getNameByLanguage(getActivity()));
        }
        if (parent.getId() == R.id.spinner_nationality_id) {
            Value valueItem = (Value) parent.getItemAtPosition(position);
            nationalityField.setText(valueItem.getNameByLanguage(getActivity()));
        }
        if (parent.getId() == R.id.spinner_how_hear_id) {
            Value valueItem = (Value) parent.getItemAtPosition(position);
            howHearField.setText(valueItem.getNameByLanguage(getActivity()));
        }
    }

    /**
     * Nothing to do: the label keeps the text of the last selection.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Checks all four text fields without stopping at the first failure, so every failing field
     * gets its error look in one pass. The email must match SignInActivity's pattern.
     */
    private boolean checkErrors() {
        // Spinners are not checked: each always has a selected item when its list is not empty.
        boolean hasError = false;
        if (TextUtils.isEmpty(firstNameField.getText().toString())) {
            showFieldError(linearFirstNameField, textViewFirstNameField, textViewFirstNameFieldError, R.string.fieldMustEntered);
            hasError = true;
        }
        if (TextUtils.isEmpty(lastNameField.getText().toString())) {
            showFieldError(linearLastNameField, textViewLastNameField, textViewLastNameFieldError, R.string.fieldMustEntered);
            hasError = true;
        }
        if (TextUtils.isEmpty(emailField.getText().toString())) {
            showFieldError(linearEmailField, textViewEmailField, textViewEmailFieldError, R.string.fieldMustEntered);
            hasError = true;
        }
        if (!TextUtils.isEmpty(emailField.getText().toString()) && !emailField.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]+")) {
            showFieldError(linearEmailField, textViewEmailField, textViewEmailFieldError, R.string.emailIncorrect);
            hasError = true;
        }
        // Address must only be non-empty; its content is not checked further, and neither are
        // first and last name.
        if (TextUtils.isEmpty(addressField.getText().toString())) {
            showFieldError(linearAddressField, textViewAddressField, textViewAddressFieldError, R.string.fieldMustEntered);
            hasError = true;
        }
        return hasError;
    }

    /**
     * Error look: error border, red label and the message shown; the field's next edit replaces it
     * through its TextWatcher.
     */
    private void showFieldError(LinearLayout linear, TextView textView, TextView errorView, int message) {
        linear.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
        textView.setTextColor(getResources().getColor(R.color.colorRedError));
        errorView.setVisibility(View.VISIBLE);
        // Reads the string resource by id, so the message follows the device language.
        errorView.setText(getResources().getString(message));
    }

    /**
     * Listen on click continue button
     *
     * @param view View
     */
    final void setOnClickContinueLayout(View view) {
        // Answers reach the host only after all checks pass; each spinner's selected Value object
        // is stored as it is, or null when its list is empty.
        if (checkErrors()) {
            // Scrolls to the top so the form's first fields are in view; nothing is saved or sent.
            scrollView.fullScroll(ScrollView.FOCUS_UP);
            return;
        }

        ((BasicCvActivity) getActivity()).setFirstName(firstNameField.getText().toString());
        ((BasicCvActivity) getActivity()).setLastName(lastNameField.getText().toString());
        ((BasicCvActivity) getActivity()).setEmail(emailField.getText().toString());
        ((BasicCvActivity) getActivity()).setAddress(addressField.getText().toString());
        ((BasicCvActivity) getActivity()).setCity((Value) citySpinner.getSelectedItem());
        ((BasicCvActivity) getActivity()).setNationality((Value) nationalitySpinner.getSelectedItem());
        ((BasicCvActivity) getActivity()).setHowHear((Value) howHearSpinner.getSelectedItem());

        // A 401 (Unauthorized) result reruns this whole handler after the token refresh.
        registerViewModel.completeFirstStep(getActivity()).observe(this, statusCode -> {
            // Codes other than 401 and 200 to 299 change nothing on screen.
            if (statusCode == 401) {
                // The listener is added before refreshing starts so it is in place when the new
                // token arrives; the rerun validates and saves the fields again and sends a new
                // request.
                RefreshToken.getInstance().addListener(() -> setOnClickContinueLayout(view));
                RefreshToken.getInstance().refreshing(getActivity());
            } else if (statusCode >= 200 && statusCode < 300) {
                ((BasicCvActivity) getActivity()).showFragment(PersonalInformationFragment.getInstance());
            }
        });
    }

}
