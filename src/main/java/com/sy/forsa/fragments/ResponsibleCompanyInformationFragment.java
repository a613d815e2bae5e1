/*
 * Collects the responsible contact's first name, last name, job title and mobile number, plus a
 * "how did you hear" choice, as one step of the company registration flow. onCreateView binds the
 * views, wires listeners and fills the spinner from local "HowHear" rows. It then refills the
 * fields from values kept on the host BasicCompanyCvActivity, so going back to this step shows the
 * earlier input. Each input sits in a LinearLayout frame with a label TextView, and both switch
 * between default, active and error drawables and colors as focus, typing and validation change.
 * Continue validates the four text fields; on success it copies every value to the host activity,
 * sends the first-step request and shows CompanyInformationFragment, and otherwise it scrolls to
 * the top. Every method casts getActivity() to BasicCompanyCvActivity, so the fragment must be
 * hosted by that activity.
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
import com.sy.forsa.activities.BasicCompanyCvActivity;
import com.sy.forsa.adapters.SpinnerAdapter;
import com.sy.forsa.api.RefreshToken;
import com.sy.forsa.database.AppDatabase;
import com.sy.forsa.models.Value;
import com.sy.forsa.viewmodels.RegisterViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnItemSelectedListener so spinner selections are mirrored into howHearField as a
 * localized name. The host activity, not this fragment, is where entered values survive between
 * steps.
 */
public class ResponsibleCompanyInformationFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    private View view;
    private RegisterViewModel registerViewModel;
    private Button continueButton;
    /**
     * Frames whose background drawable shows the field state. howHearSpinnerLayout and
     * linearHowHearLayout both open the spinner when clicked.
     */
    private LinearLayout linearHowHearLayout, linearContactFirstNameField, linearContactLastNameField, linearContactTitleField, linearContactMobileField, howHearSpinnerLayout;
    private Spinner howHearSpinner;
    /**
     * Labels take the default, active or error color. The four error views are filled and shown by
     * checkErrors and hidden again as soon as the user types in the matching field.
     */
    private TextView howHearField, textViewHowHearField,textViewContactFirstNameField,textViewContactLastNameField,
            textViewContactTitleField,textViewContactMobileField,textViewContactFirstNameFieldError,textViewContactLastNameFieldError,textViewContactTitleFieldError,textViewContactMobileFieldError;
    private EditText contactFirstNameField;
    private EditText contactLastNameField;
    private EditText contactTitleField;
    private EditText contactMobileField;
    /**
     * The empty list created in assignUIReference is replaced by the DAO result in getValues, and
     * that result is the list handed to the spinner adapter.
     */
    private List<Value> howHearValues;
    /**
     * Scrolled to the top when validation fails on continue.
     */
    ScrollView scrollView;

    /**
     * Returns a fresh fragment with no arguments bundle; any earlier input is restored from the
     * host activity instead.
     */
    public static ResponsibleCompanyInformationFragment getInstance()
    {
        return new ResponsibleCompanyInformationFragment();
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public ResponsibleCompanyInformationFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The call order matters: assignUIReference fills the fields the others use, and getValues
        // must set the spinner adapter before setDataInFieldsAfterBack, whose setDataInSpinner
        // reads spinner.getAdapter().
        view = inflater.inflate(R.layout.fragment_responsible_company_information, container, false);
        assignUIReference();
        assignAction();
        getValues();
        setDataInFieldsAfterBack();
        return view;
    }

    private void assignUIReference()
    {
        ((BasicCompanyCvActivity) getActivity()).setStep(1);
        // The view model is scoped to this fragment. sendFirstStep still observes its result with
        // the activity as lifecycle owner.
        registerViewModel = ViewModelProviders.of(this).get(RegisterViewModel.class);
        scrollView = view.findViewById(R.id.scroll_view);
        continueButton = view.findViewById(R.id.continue_btn);
        howHearSpinnerLayout = view.findViewById(R.id.how_hear_field_layout);
        howHearSpinner = view.findViewById(R.id.spinner_how_hear_id);
        howHearField = view.findViewById(R.id.how_hear_field);
        linearHowHearLayout = view.findViewById(R.id.linear_how_hear_field);
        textViewHowHearField = view.findViewById(R.id.how_hear_text_view_field);
        contactFirstNameField = view.findViewById(R.id.contact_first_name_field);
        contactLastNameField = view.findViewById(R.id.contact_last_name_field);
        contactTitleField = view.findViewById(R.id.contact_title_field);
        contactMobileField = view.findViewById(R.id.contact_mobile_number_field);
        linearContactFirstNameField = view.findViewById(R.id.linear_contact_first_name_field);
        linearContactLastNameField = view.findViewById(R.id.linear_contact_last_name_field);
        linearContactTitleField = view.findViewById(R.id.linear_contact_title_field);
        linearContactMobileField = view.findViewById(R.id.linear_contact_mobile_number_field);
        textViewContactFirstNameField = view.findViewById(R.id.contact_first_name_text_view_field);
        textViewContactLastNameField = view.findViewById(R.id.contact_last_name_text_view_field);
        textViewContactTitleField = view.findViewById(R.id.contact_title_text_view_field);
        textViewContactMobileField = view.findViewById(R.id.contact_mobile_number_text_view_field);
        textViewContactFirstNameFieldError = view.findViewById(R.id.contact_first_name_error_view);
        textViewContactLastNameFieldError = view.findViewById(R.id.contact_last_name_error_view);
        textViewContactTitleFieldError = view.findViewById(R.id.contact_title_error_view);
        textViewContactMobileFieldError = view.findViewById(R.id.contact_mobile_number_error_view);

        // Starts empty so the field is never null before getValues runs.
        howHearValues = new ArrayList<>();
    }

    /**
     * Restores each value that is non-empty on the host activity. setText fires the field's
     * TextWatcher, which paints the frame active. removeFocusLayout therefore has to run after
     * setText so the restored field ends up in the default style.
     */
    private void setDataInFieldsAfterBack()
    {
        if(!TextUtils.isEmpty(((BasicCompanyCvActivity) getActivity()).getContactFirstName()))
        {
            contactFirstNameField.setText(((BasicCompanyCvActivity) getActivity()).getContactFirstName());
            removeFocusLayout(linearContactFirstNameField,textViewContactFirstNameField);
        }
        if(!TextUtils.isEmpty(((BasicCompanyCvActivity) getActivity()).getContactLastName()))
        {
            contactLastNameField.setText(((BasicCompanyCvActivity) getActivity()).getContactLastName());
            removeFocusLayout(linearContactLastNameField,textViewContactLastNameField);
        }
        if(!TextUtils.isEmpty(((BasicCompanyCvActivity) getActivity()).getContactTitle()))
        {
            contactTitleField.setText(((BasicCompanyCvActivity) getActivity()).getContactTitle());
            removeFocusLayout(linearContactTitleField,textViewContactTitleField);
        }
        if(!TextUtils.isEmpty(((BasicCompanyCvActivity) getActivity()).getContactMobile()))
        {
            contactMobileField.setText(((BasicCompanyCvActivity) getActivity()).getContactMobile());
            removeFocusLayout(linearContactMobileField,textViewContactMobileField);
        }
        // Only a non-null stored Value is restored. Its val is looked up again in the "HowHear"
        // rows to get the name in the current language, and that name is then used to pick the
        // spinner row.
        if(((BasicCompanyCvActivity) getActivity()).getHowHear() != null)
        {
            howHearField.setText(AppDatabase.getInstance(getActivity()).valuesDao().getItem(((BasicCompanyCvActivity) getActivity()).getHowHear().getVal(),"HowHear").getNameByLanguage(getActivity()));
            setDataInSpinner(howHearSpinner,howHearField.getText().toString());
        }
    }

    /**
     * Compares each adapter item's toString with the given text and selects every match without
     * breaking out of the loop, so the last match wins. If nothing matches, the selection is left
     * unchanged.
     */
    private void setDataInSpinner(Spinner spinner, String text)
    {
        for(int i = 0 ; i < spinner.getAdapter().getCount(); i++)
        {
            if(spinner.getAdapter().getItem(i).toString().equals(text))
                spinner.setSelection(i);
        }
    }

    /**
     * Each of the four text fields gets the same three listeners. A TextWatcher clears the error,
     * a focus listener on the EditText styles the frame, and a focus listener on the frame moves
     * focus into the EditText.
     */
    private void assignAction()
    {
        contactFirstNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit removes the "must be entered" message and repaints the frame active.
                // While typing, the label uses colorLightBlue rather than the colorAccent used on
                // focus.
                textViewContactFirstNameFieldError.setVisibility(View.GONE);
                textViewContactFirstNameFieldError.setText("");

                textViewContactFirstNameField.setTextColor(getResources().getColor(R.color.colorLightBlue));
                linearContactFirstNameField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // On focus, removeFocusLayouts(1) resets only the how-hear frame, because the other text
        // fields reset themselves when they lose focus. On losing focus, the soft keyboard is
        // hidden and the frame returns to the default style.
        contactFirstNameField.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus)
            {
                removeFocusLayouts(1);
                linearContactFirstNameField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewContactFirstNameField.setTextColor(getResources().getColor(R.color.colorAccent));
            }
            else
            {
                InputMethodManager imm =  (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(contactFirstNameField.getWindowToken(), 0);

                linearContactFirstNameField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewContactFirstNameField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
            }
        });
        // When the frame itself takes focus, focus is forwarded to the EditText and the keyboard
        // is forced open. The active style is set after requestFocus because moving focus away
        // makes this listener's else branch run first and paint the default style.
        linearContactFirstNameField.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus)
            {
                removeFocusLayouts(1);
                contactFirstNameField.requestFocus();
                linearContactFirstNameField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewContactFirstNameField.setTextColor(getResources().getColor(R.color.colorAccent));
                InputMethodManager imm =  (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
            }
            else
            {
                linearContactFirstNameField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewContactFirstNameField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));

                // Hides the keyboard using the frame's window token. This runs when focus leaves
                // the frame, including the moment focus moves into its own EditText.
                InputMethodManager imm =  (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            }
        });
        // Same error-clearing watcher as the first name, for the last name field and its error
        // view.
        contactLastNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textViewContactLastNameFieldError.setVisibility(View.GONE);
                textViewContactLastNameFieldError.setText("");

                textViewContactLastNameField.setTextColor(getResources().getColor(R.color.colorLightBlue));
                linearContactLastNameField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same focus styling as the first name field, applied to the last name frame and label.
        contactLastNameField.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus)
            {
                removeFocusLayouts(1);
                linearContactLastNameField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewContactLastNameField.setTextColor(getResources().getColor(R.color.colorAccent));
            }
            else
            {
                InputMethodManager imm =  (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(contactLastNameField.getWindowToken(), 0);

                linearContactLastNameField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewContactLastNameField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
            }
        });
        // Same frame-to-EditText focus forwarding as the first name, for the last name.
        linearContactLastNameField.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus)
            {
                removeFocusLayouts(1);
                contactLastNameField.requestFocus();
                linearContactLastNameField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewContactLastNameField.setTextColor(getResources().getColor(R.color.colorAccent));
                InputMethodManager imm =  (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
            }
            else
            {
                linearContactLastNameField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewContactLastNameField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));

                InputMethodManager imm =  (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            }
        });
        // Same error-clearing watcher, for the mobile number field.
        contactMobileField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textViewContactMobileFieldError.setVisibility(View.GONE);
                textViewContactMobileFieldError.setText("");

                textViewContactMobileField.setTextColor(getResources().getColor(R.color.colorLightBlue));
                linearContactMobileField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same focus styling, for the mobile frame and label.
        contactMobileField.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus)
            {
                removeFocusLayouts(1);
                linearContactMobileField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewContactMobileField.setTextColor(getResources().getColor(R.color.colorAccent));
            }
            else
            {
                InputMethodManager imm =  (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(contactMobileField.getWindowToken(), 0);

                linearContactMobileField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewContactMobileField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
            }
        });
        // Same frame focus forwarding, for the mobile field.
        linearContactMobileField.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus)
            {
                removeFocusLayouts(1);
                contactMobileField.requestFocus();
                linearContactMobileField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewContactMobileField.setTextColor(getResources().getColor(R.color.colorAccent));
                InputMethodManager imm =  (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
            }
            else
            {
                linearContactMobileField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewContactMobileField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));

                InputMethodManager imm =  (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            }
        });
        // Same error-clearing watcher, for the job title field.
        contactTitleField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textViewContactTitleFieldError.setVisibility(View.GONE);
                textViewContactTitleFieldError.setText("");

                textViewContactTitleField.setTextColor(getResources().getColor(R.color.colorLightBlue));
                linearContactTitleField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same focus styling, for the title frame and label.
        contactTitleField.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus)
            {
                removeFocusLayouts(1);
                linearContactTitleField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewContactTitleField.setTextColor(getResources().getColor(R.color.colorAccent));
            }
            else
            {
                InputMethodManager imm =  (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(contactTitleField.getWindowToken(), 0);

                linearContactTitleField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewContactTitleField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
            }
        });
        // Same frame focus forwarding, for the title field.
        linearContactTitleField.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus)
            {
                removeFocusLayouts(1);
                contactTitleField.requestFocus();
                linearContactTitleField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewContactTitleField.setTextColor(getResources().getColor(R.color.colorAccent));
                InputMethodManager imm =  (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
            }
            else
            {
                linearContactTitleField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewContactTitleField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));

                InputMethodManager imm =  (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            }
        });
        // Clicking either the spinner's wrapper or the outer how-hear frame opens the same
        // dropdown.
        howHearSpinnerLayout.setOnClickListener(v-> setOnClickHowHearLayout(v));
        linearHowHearLayout.setOnClickListener(v-> setOnClickHowHearLayout(v));
        continueButton.setOnClickListener(v-> setOnClickContinueLayout(v));
    }

    /**
     * removeFocusLayouts(0) resets all five frames first, including how-hear, so the active style
     * set at the end is not wiped. An EditText that still has focus keeps it, but its frame is
     * drawn in the default style.
     */
    private void setOnClickHowHearLayout(View v)
    {
        removeFocusLayouts(0);
        // Opens the spinner's dropdown as if the spinner itself had been tapped.
        howHearSpinner.performClick();

        linearHowHearLayout.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
        textViewHowHearField.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * The selection is read before validation. If the "HowHear" list was empty, getSelectedItem
     * returns null and null is what gets stored on the activity.
     */
    private void setOnClickContinueLayout(View v) {
        Value howHear = (Value) howHearSpinner.getSelectedItem();

        // checkErrors returns true when any text field is empty. The how-hear choice is not
        // validated. On success, all five values are stored on the activity before the request is
        // sent, because the request is built from them.
        if(!checkErrors())
        {
            ((BasicCompanyCvActivity) getActivity()).setHowHear(howHear);
            ((BasicCompanyCvActivity) getActivity()).setContactFirstName(contactFirstNameField.getText().toString());
            ((BasicCompanyCvActivity) getActivity()).setContactLastName(contactLastNameField.getText().toString());
            ((BasicCompanyCvActivity) getActivity()).setContactMobile(contactMobileField.getText().toString());
            ((BasicCompanyCvActivity) getActivity()).setContactTitle(contactTitleField.getText().toString());
            // The next fragment is shown right away, without waiting for this status. On 401 the
            // token is refreshed and only the request is sent again, from the values saved on the
            // host activity.
            sendFirstStep((BasicCompanyCvActivity) getActivity());
            ((BasicCompanyCvActivity) getActivity()).showFragment(CompanyInformationFragment.getInstance());
        }
        else {
            // Brings the top of the form back into view after checkErrors has marked the empty
            // fields.
            scrollView.fullScroll(ScrollView.FOCUS_UP);
        }
    }

    /**
     * Each call starts a new request and a new observation. Only status 401 is acted on here: the
     * method registers itself as a refresh listener, so it runs again with the same activity once
     * refreshing finishes. Any other status is ignored in this fragment.
     */
    private void sendFirstStep(BasicCompanyCvActivity activity)
    {
        // Observed on the host activity, since this fragment is replaced before the status arrives.
        registerViewModel.completeCompanyFirstStep(activity).observe(activity, statusCode -> {
            if(statusCode == 401)
            {
                RefreshToken.getInstance().addListener(()-> sendFirstStep(activity));
                RefreshToken.getInstance().refreshing(activity);
            }
        });
    }

    /**
     * Generic so any item list can back a spinner. Every spinner built here reports selections to
     * this fragment, and onItemSelected tells them apart by view id.
     */
    private <T> void assignDropDown(Spinner spinner, List<T> list)
    {
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(
                getActivity(),
                R.layout.layout_spinner_dropdown_item,
                list);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(this);
    }

    /**
     * except acts as a flag. With 0, the four text frames and the how-hear frame are all reset;
     * with any other value, only the how-hear frame is reset. For example, removeFocusLayouts(1)
     * from a text field's focus listener leaves the other text frames alone.
     */
    private void removeFocusLayouts(int except)
    {
        if(except == 0)
        {
            removeFocusLayout(linearContactFirstNameField, textViewContactFirstNameField);
            removeFocusLayout(linearContactLastNameField, textViewContactLastNameField);
            removeFocusLayout(linearContactMobileField, textViewContactMobileField);
            removeFocusLayout(linearContactTitleField, textViewContactTitleField);
        }
        removeFocusLayout(linearHowHearLayout, textViewHowHearField);

    }

    /**
     * Puts one frame and its label back to the default drawable and color. Both the focus handlers
     * and the restore path use this.
     */
    private void removeFocusLayout(LinearLayout linear , TextView textView)
    {
        linear.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
        textView.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
    }

    /**
     * Every field is checked with no early return, so all empty fields are marked at once. For
     * example, if first name is filled but mobile and title are empty, both of those get the error
     * style and true is returned. TextUtils.isEmpty only tests length, so a value of spaces
     * passes.
     */
    private boolean checkErrors()
    {
        boolean hasError = false;
        if(TextUtils.isEmpty(contactFirstNameField.getText().toString()))
        {
            hasError = true;
            linearContactFirstNameField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
            textViewContactFirstNameField.setTextColor(getResources().getColor(R.color.colorRedError));
            textViewContactFirstNameFieldError.setVisibility(View.VISIBLE);
            textViewContactFirstNameFieldError.setText(getResources().getString(R.string.fieldMustEntered));
        }
        if(TextUtils.isEmpty(contactLastNameField.getText().toString()))
        {
            hasError = true;
            linearContactLastNameField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
            textViewContactLastNameField.setTextColor(getResources().getColor(R.color.colorRedError));
            textViewContactLastNameFieldError.setVisibility(View.VISIBLE);
            textViewContactLastNameFieldError.setText(getResources().getString(R.string.fieldMustEntered));
        }
        if(TextUtils.isEmpty(contactMobileField.getText().toString()))
        {
            hasError = true;
            linearContactMobileField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
            textViewContactMobileField.setTextColor(getResources().getColor(R.color.colorRedError));
            textViewContactMobileFieldError.setVisibility(View.VISIBLE);
            textViewContactMobileFieldError.setText(getResources().getString(R.string.fieldMustEntered));
        }
        if(TextUtils.isEmpty(contactTitleField.getText().toString()))
        {
            hasError = true;
            linearContactTitleField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
            textViewContactTitleField.setTextColor(getResources().getColor(R.color.colorRedError));
            textViewContactTitleFieldError.setVisibility(View.VISIBLE);
            textViewContactTitleFieldError.setText(getResources().getString(R.string.fieldMustEntered));
        }



        // True means at least one required field is empty, which is why the caller proceeds only
        // on false.
        return hasError;
    }


    /**
     * Reads the "HowHear" rows from the local Room database on the calling thread, inside
     * onCreateView, and then binds them to the spinner.
     */
    private void getValues()
    {
        howHearValues = AppDatabase.getInstance(getActivity()).valuesDao().getListItem("HowHear");
        assignDropDown(howHearSpinner,howHearValues);

    }
    /**
     * The view id check keeps this handler limited to the how-hear spinner, even though
     * assignDropDown registers this fragment on any spinner it sets up. Selecting a row, whether
     * by the user or through setSelection, overwrites howHearField with that row's localized name.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (adapterView.getId() == R.id.spinner_how_hear_id)
        {
            Value value = (Value) adapterView.getItemAtPosition(i);
            howHearField.setText(value.getNameByLanguage(getActivity()));
        }
    }

    /**
     * Nothing is cleared here, so howHearField keeps the last name written to it.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
