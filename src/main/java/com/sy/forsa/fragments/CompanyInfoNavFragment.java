/*
 * Shows an editable form of a company's profile, fills it from the view model, and sends the
 * edited values back through the same view model. onCreateView binds the widgets and wires the
 * listeners. It then clears the selected flags on the app-wide industries list, loads city and
 * company-size options from the local database into two spinners, and observes the stored company
 * to copy it into the fields, spinners and industry tags. Industries are picked in a pop-up list
 * capped at three, held as localized names in industriesTags, and mapped back to value codes only
 * when saving. Focus, text and tap handlers switch each field's border and label colour between
 * default, active and error looks, and checkErrors must pass before the save request is sent.
 */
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.sy.forsa.R;
import com.sy.forsa.activities.ApplicationManager;
import com.sy.forsa.activities.MasterActivity;
import com.sy.forsa.adapters.RecyclerPopUpJobRoleAdapter;
import com.sy.forsa.adapters.SpinnerAdapter;
import com.sy.forsa.database.AppDatabase;
import com.sy.forsa.dialogs.PopUp;
import com.sy.forsa.interfaces.OnRecyclerJobRoleItemClicked;
import com.sy.forsa.models.Company;
import com.sy.forsa.models.Value;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.viewmodels.CompanyProfileViewModel;

import java.util.ArrayList;
import java.util.List;

import static com.sy.forsa.R.id.*;

/**
 * Serves as the item-selected listener for both spinners and as the row-click callback for the
 * industries pop-up adapter, so both kinds of callback write into this fragment's fields.
 */
public class CompanyInfoNavFragment extends Fragment implements AdapterView.OnItemSelectedListener ,OnRecyclerJobRoleItemClicked {
    /**
     * Root view inflated in onCreateView; every findViewById in assignUIReference reads from it,
     * so it must be set first. Several listener lambdas name their parameter view, which hides
     * this field inside them.
     */
    private View view;
    private LinearLayout linearIndustriesField;
    private TextView textViewIndustries, textViewIndustriesFieldError,maxNumberIndustriesView;
    private RelativeLayout relativeIndustriesFieldLayout;
    private Spinner citySpinner, companySizeSpinner;
    private EditText companyNameField, companyAddressField, companyMobileField, companyOfficePhoneField, companyProfileField, companyEstablishedField;
    private LinearLayout linearCompanyNameField, linearCompanyAddressField, linearCompanyMobileField, linearCompanyOfficePhoneField, linearCompanyProfileField, linearCompanyEstablishedField;
    private TextView textViewCompanyNameField, textViewCompanyAddressField, textViewCompanyMobileField, textViewCompanyOfficePhoneField, textViewCompanyEstablishedField, textViewCompanyProfileField;
    private TextView textViewCompanyNameFieldError, textViewCompanyAddressFieldError, textViewCompanyMobileFieldError, textViewCompanyOfficePhoneFieldError, textViewCompanyEstablishedFieldError, textViewCompanyProfileFieldError;
    private LinearLayout linearCityLayout, citySpinnerLayout;
    private TextView textViewCityField, cityField;
    private TextView companySizeField;
    private LinearLayout linearCompanySizeLayout, companySizeSpinnerLayout;
    private TextView textViewCompanySizeField;
    private TagContainerLayout industriesTagContainer;
    /**
     * Working list of localized industry names, shared by reference with the pop-up adapter and
     * trimmed by the tag cross handler; getRecyclerJobRoleItemSelected keeps it at three entries
     * or fewer. The tag container only shows it after the pop-up save button copies it in.
     */
    private List<String> industriesTags;
    private Button saveButton, savePopUpButton;
    private TextView textViewPopUpMsg;
    private RecyclerView recyclerPopUp;
    private EditText searchEditTextPop;
    private LinearLayout searchLayout;
    private ScrollView scrollView;
    /**
     * Option lists for the two spinners; the empty lists created in assignUIReference are replaced
     * by database results in getValues.
     */
    private List<Value> cityValues,companySizeValues;
    private CompanyProfileViewModel companyProfileViewModel;

    /**
     * Returns a fresh fragment with no arguments; all data comes from the view model and database
     * once the view is created.
     */
    public static CompanyInfoNavFragment getInstance() {
        return new CompanyInfoNavFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_company_info_nav, container, false);
        // The order matters: widgets must be bound before listeners are attached, the industries
        // flags must be cleared before getCompanyInfo marks the company's own industries as
        // selected, and the spinner adapters set in getValues must exist before setDataInFields
        // searches them.
        assignUIReference();
        assignAction();
        removeDataThatSelectedAfterBackClick();
        getValues();
        getCompanyInfo();
        return view;
    }

    private void assignUIReference() {

        // Scoped to this fragment, so the same view model instance serves both the load in
        // getCompanyInfo and the save in updateCompanyInformation.
        companyProfileViewModel = ViewModelProviders.of(this).get(CompanyProfileViewModel.class);

        scrollView = view.findViewById(scroll_view);
        saveButton = view.findViewById(save_btn);
        companyNameField = view.findViewById(company_name_field);
        companyMobileField = view.findViewById(company_mobile_field);
        companyAddressField = view.findViewById(company_address_field);
        companyEstablishedField = view.findViewById(established_year_field);
        companyOfficePhoneField = view.findViewById(office_phone_field);
        companyProfileField = view.findViewById(company_profile_field);

        linearCompanyNameField = view.findViewById(linear_company_name_field);
        linearCompanyMobileField = view.findViewById(linear_company_mobile_field);
        linearCompanyAddressField = view.findViewById(linear_company_address_field);
        linearCompanyEstablishedField = view.findViewById(linear_established_year_field);
        linearCompanyOfficePhoneField = view.findViewById(linear_office_phone_field);
        linearCompanyProfileField = view.findViewById(linear_company_profile_field);


        textViewCompanyNameField = view.findViewById(company_name_text_view_field);
        textViewCompanyMobileField = view.findViewById(company_mobile_text_view_field);
        textViewCompanyAddressField = view.findViewById(company_address_text_view_field);
        textViewCompanyEstablishedField = view.findViewById(established_year_text_view_field);
        textViewCompanyOfficePhoneField = view.findViewById(office_phone_text_view_field);
        textViewCompanyProfileField = view.findViewById(company_profile_text_view_field);


        textViewCompanyNameFieldError = view.findViewById(company_name_error_view);
        textViewCompanyMobileFieldError = view.findViewById(company_mobile_error_view);
        textViewCompanyAddressFieldError = view.findViewById(company_address_error_view);
        textViewCompanyEstablishedFieldError = view.findViewById(established_year_error_view);
        textViewCompanyOfficePhoneFieldError = view.findViewById(office_phone_error_view);
        textViewCompanyProfileFieldError = view.findViewById(company_profile_error_view);


        citySpinner = view.findViewById(spinner_city_id);
        citySpinnerLayout = view.findViewById(city_field_layout);
        cityField = view.findViewById(city_field);
        linearCityLayout = view.findViewById(linear_city_field);
        textViewCityField = view.findViewById(city_text_view_field);

        companySizeSpinner = view.findViewById(spinner_company_size_id);
        companySizeSpinnerLayout = view.findViewById(company_size_field_layout);
        companySizeField = view.findViewById(company_size_field);
        linearCompanySizeLayout = view.findViewById(linear_company_size_field);
        textViewCompanySizeField = view.findViewById(company_size_text_view_field);


        industriesTagContainer = view.findViewById(industries_tag_container);
        linearIndustriesField = view.findViewById(linear_industries_field);
        relativeIndustriesFieldLayout = view.findViewById(relative_industries_tags);
        textViewIndustries = view.findViewById(industries_text_view_field);
        textViewIndustriesFieldError = view.findViewById(industries_error_view);


        // New lists on every view creation, so tags from an earlier view of this fragment do not
        // carry over.
        industriesTags = new ArrayList<>();
        cityValues = new ArrayList<>();
        companySizeValues = new ArrayList<>();

        // default gravity is left; if language is ar, we make gravity right
        if (CustomerUtils.getInstance(getActivity()).getString("language_app").equals("ar")) {
            industriesTagContainer.setGravity(Gravity.RIGHT);
        }

    }

    /**
     * Wires listeners for five of the six text fields (the address field gets none here), the
     * three picker rows and the save button. Each of the five text fields gets the same trio: a
     * watcher that clears its error state, a focus listener on the EditText, and a focus listener
     * on its wrapping LinearLayout.
     */
    private void assignAction() {

        industriesTagContainer.setOnTagClickListener(new TagView.OnTagClickListener() {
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

                // Reads the tag text before removing the tag, because the position no longer
                // points at it afterwards.
                String nameIndustry = industriesTagContainer.getTagText(position);
                industriesTags.remove(nameIndustry);
                industriesTagContainer.removeTag(position);

                // Clears the selected flag on the matching entry of the industries list held by
                // the application object, so the pop-up shows that industry unchecked the next
                // time it opens.
                ApplicationManager applicationManager = (ApplicationManager)getActivity().getApplication();
                List<Value> listOfValues = applicationManager.getIndustries();
                removeSelectedItemOnClickTagCross(nameIndustry,listOfValues);


            }
        });
        companyNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Runs on every edit, including the setText calls in setDataInFields, which is why
            // setDataInFields resets the borders after filling the form.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // hide error
                textViewCompanyNameFieldError.setVisibility(View.GONE);
                // remove error
                textViewCompanyNameFieldError.setText("");
                // remove red
                textViewCompanyNameField.setTextColor(getResources().getColor(R.color.colorLightBlue));
                // active
                linearCompanyNameField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Gaining focus calls removeFocusLayouts(1), which resets only the city, company-size and
        // industries rows; the other text fields restore their own look in their focus-lost
        // branch. Losing focus hides the soft keyboard and returns this field to its default look.
        companyNameField.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                removeFocusLayouts(1);
                linearCompanyNameField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewCompanyNameField.setTextColor(getResources().getColor(R.color.colorAccent));

            } else {
                InputMethodManager imm =
                        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(companyNameField.getWindowToken(), 0);
                linearCompanyNameField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewCompanyNameField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
            }

        });
        // The wrapping row can take focus too; it hands focus to the EditText and forces the soft
        // keyboard up with toggleSoftInput. Its lost-focus branch hides the keyboard using the
        // token of the row passed in as the lambda parameter, not the fragment root.
        linearCompanyNameField.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                removeFocusLayouts(1);
                companyNameField.requestFocus();
                linearCompanyNameField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewCompanyNameField.setTextColor(getResources().getColor(R.color.colorAccent));
                InputMethodManager imm =
                        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

            } else {

                linearCompanyNameField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewCompanyNameField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
                InputMethodManager imm =
                        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

        });
        // Same error clearing as the name field, applied to the mobile field's label, border and
        // error text.
        companyMobileField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // hide error
                textViewCompanyMobileFieldError.setVisibility(View.GONE);
                // remove error
                textViewCompanyMobileFieldError.setText("");
                // remove red
                textViewCompanyMobileField.setTextColor(getResources().getColor(R.color.colorLightBlue));
                // active
                linearCompanyMobileField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Same focus handling as the name field: picker rows reset on focus, keyboard hidden and
        // default look restored on focus loss.
        companyMobileField.setOnFocusChangeListener((view, hasFocus) -> {

            if (hasFocus) {
                removeFocusLayouts(1);
                linearCompanyMobileField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewCompanyMobileField.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                InputMethodManager imm =
                        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(companyMobileField.getWindowToken(), 0);
                linearCompanyMobileField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewCompanyMobileField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
            }

        });
        // Row-level focus for the mobile field, forwarding focus to the EditText and forcing the
        // keyboard up, as for the name row.
        linearCompanyMobileField.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                removeFocusLayouts(1);
                companyMobileField.requestFocus();
                linearCompanyMobileField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewCompanyMobileField.setTextColor(getResources().getColor(R.color.colorAccent));
                InputMethodManager imm =
                        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

            } else {
                linearCompanyMobileField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewCompanyMobileField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
                InputMethodManager imm =
                        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            }
        });
        // Clears the established-year error state on each change, as for the other text fields.
        companyEstablishedField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // hide error
                textViewCompanyEstablishedFieldError.setVisibility(View.GONE);
                // remove error
                textViewCompanyEstablishedFieldError.setText("");
                // remove red
                textViewCompanyEstablishedField.setTextColor(getResources().getColor(R.color.colorLightBlue));
                // active
                linearCompanyEstablishedField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Focus handling for the established-year EditText, following the same pattern as the name
        // field.
        companyEstablishedField.setOnFocusChangeListener((view, hasFocus) -> {

            if (hasFocus) {
                removeFocusLayouts(1);
                linearCompanyEstablishedField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewCompanyEstablishedField.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                InputMethodManager imm =
                        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(companyEstablishedField.getWindowToken(), 0);
                linearCompanyEstablishedField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewCompanyEstablishedField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
            }

        });
        // Row-level focus for the established-year field, forwarding focus to its EditText.
        linearCompanyEstablishedField.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                removeFocusLayouts(1);
                companyEstablishedField.requestFocus();
                linearCompanyEstablishedField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewCompanyEstablishedField.setTextColor(getResources().getColor(R.color.colorAccent));
                InputMethodManager imm =
                        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

            } else {
                linearCompanyEstablishedField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewCompanyEstablishedField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
                InputMethodManager imm =
                        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });
        // office phone
        companyOfficePhoneField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // hide error
                textViewCompanyOfficePhoneFieldError.setVisibility(View.GONE);
                // remove error
                textViewCompanyOfficePhoneFieldError.setText("");
                // remove red
                textViewCompanyOfficePhoneField.setTextColor(getResources().getColor(R.color.colorLightBlue));
                // active
                linearCompanyOfficePhoneField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Focus handling for the office-phone EditText, following the same pattern as the name
        // field.
        companyOfficePhoneField.setOnFocusChangeListener((view, hasFocus) -> {

            if (hasFocus) {
                removeFocusLayouts(1);
                linearCompanyOfficePhoneField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewCompanyOfficePhoneField.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                InputMethodManager imm =
                        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(companyOfficePhoneField.getWindowToken(), 0);
                linearCompanyOfficePhoneField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewCompanyOfficePhoneField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
            }

        });
        // Row-level focus for the office-phone field, forwarding focus to its EditText and forcing
        // the keyboard up.
        linearCompanyOfficePhoneField.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                removeFocusLayouts(1);
                companyOfficePhoneField.requestFocus();
                linearCompanyOfficePhoneField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewCompanyOfficePhoneField.setTextColor(getResources().getColor(R.color.colorAccent));
                InputMethodManager imm =
                        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

            } else {
                linearCompanyOfficePhoneField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewCompanyOfficePhoneField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
                InputMethodManager imm =
                        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            }
        });
        // Clears the profile field's error state on each change, as for the other text fields.
        companyProfileField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // hide error
                textViewCompanyProfileFieldError.setVisibility(View.GONE);
                // remove error
                textViewCompanyProfileFieldError.setText("");
                // remove red
                textViewCompanyProfileField.setTextColor(getResources().getColor(R.color.colorLightBlue));
                // active
                linearCompanyProfileField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Focus handling for the profile EditText, following the same pattern as the name field.
        companyProfileField.setOnFocusChangeListener((view, hasFocus) -> {

            if (hasFocus) {
                removeFocusLayouts(1);
                linearCompanyProfileField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewCompanyProfileField.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                InputMethodManager imm =
                        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(companyProfileField.getWindowToken(), 0);
                linearCompanyProfileField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewCompanyProfileField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
            }

        });
        // Row-level focus for the profile field, forwarding focus to its EditText.
        linearCompanyProfileField.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                removeFocusLayouts(1);
                companyProfileField.requestFocus();
                linearCompanyProfileField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewCompanyProfileField.setTextColor(getResources().getColor(R.color.colorAccent));
                InputMethodManager imm =
                        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

            } else {
                linearCompanyProfileField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewCompanyProfileField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
                InputMethodManager imm =
                        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });
        // The three industries widgets all open the same pop-up, so a tap on the tags or anywhere
        // in the row behaves alike.
        relativeIndustriesFieldLayout.setOnClickListener(v -> setOnClickRelativeIndustriesLayout(v));
        industriesTagContainer.setOnClickListener(v -> setOnClickRelativeIndustriesLayout(v));
        linearIndustriesField.setOnClickListener(v -> setOnClickRelativeIndustriesLayout(v));
        // Both the spinner wrapper and the outer row open the matching spinner; the same holds for
        // the company-size pair below.
        citySpinnerLayout.setOnClickListener(v -> setOnClickCityLayout(v));
        linearCityLayout.setOnClickListener(v -> setOnClickCityLayout(v));
        companySizeSpinnerLayout.setOnClickListener(v -> setOnClickCompanySizeLayout(v));
        linearCompanySizeLayout.setOnClickListener(v -> setOnClickCompanySizeLayout(v));
        // Saving only goes ahead when checkErrors finds no missing required field.
        saveButton.setOnClickListener(v -> setOnClickContinueLayout(v));
    }
    /**
     * Matches by toString rather than by localized name, and each match is cast to Value, so the
     * list passed in must hold Value objects. Every item whose string equals the target is
     * cleared, not just the first.
     */
    private <T> void removeSelectedItemOnClickTagCross(String targetToDelete , List<T> listOfValues) {
        for (T item : listOfValues) {
            if (item.toString().equals(targetToDelete)) {
                ((Value)item).setSelected(false);
            }
        }
    }
    /**
     * Resets every field's look (status 0 also covers the six text fields), hides only the
     * industries error text, highlights the row, and opens the pop-up with list id 2, the only id
     * the pop-up code acts on.
     */
    private void setOnClickRelativeIndustriesLayout(View view) {
        removeFocusLayouts(0);
        textViewIndustriesFieldError.setVisibility(View.GONE);
        linearIndustriesField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
        textViewIndustries.setTextColor(getResources().getColor(R.color.colorAccent));
        showPopUp(getResources().getString(R.string.listOfIndustries), 2);
    }

    /**
     * performClick opens the spinner's dropdown; the chosen item then reaches onItemSelected,
     * which copies its name into cityField.
     */
    private void setOnClickCityLayout(View view) {
        removeFocusLayouts(0);
        citySpinner.performClick();
        linearCityLayout.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
        textViewCityField.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Same as the city row, for the company-size spinner and its text view.
     */
    private void setOnClickCompanySizeLayout(View view) {
        removeFocusLayouts(0);
        companySizeSpinner.performClick();
        linearCompanySizeLayout.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
        textViewCompanySizeField.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * checkErrors returns true when any required field is empty, so updateCompanyInformation runs
     * only when it returns false.
     */
    private void setOnClickContinueLayout(View view) {
        if (!checkErrors()) {
            updateCompanyInformation();
        }
    }


    /**
     * PopUp is used as a single shared instance: show returns the inflated pop-up view, and the
     * save handler later dismisses that same instance.
     */
    private void showPopUp(String msg, int numberOfList) {
        View view = PopUp.getInstance().show(getActivity());
        assignUIPopUp(view, msg, numberOfList);
    }

    /**
     * Binds the pop-up's widgets each time it opens. With numberOfList equal to 2 it shows the
     * current count, keeps the search box, lists the app-wide industries through the adapter, and
     * saves back into the tag container. For any other value the search box is hidden, no adapter
     * is set and the save button does nothing.
     */
    private void assignUIPopUp(View view, String msg, int numberOfList) {

        textViewPopUpMsg = view.findViewById(text_view_pop_up_msg);
        textViewPopUpMsg.setText(msg);
        savePopUpButton = view.findViewById(save_pop_btn);
        maxNumberIndustriesView = view.findViewById(max_number);
        if(numberOfList == 2) {
            maxNumberIndustriesView.setVisibility(View.VISIBLE);
            // Example: with two tags chosen, the counter reads "2 " followed by the
            // ofNumberIndustires string.
            String countIndustries = String.valueOf(industriesTags.size()) + " " + getResources().getString(R.string.ofNumberIndustires);
            maxNumberIndustriesView.setText(countIndustries);

        }

        searchEditTextPop = view.findViewById(search_field);
        searchLayout = view.findViewById(linear_search_pop);
        if (numberOfList != 2) {
            searchLayout.setVisibility(View.GONE);

        }

        recyclerPopUp = view.findViewById(recycler_pop_up);
        recyclerPopUp.setLayoutManager(new LinearLayoutManager(getActivity()));

        if (numberOfList == 2) {
            // The adapter receives industriesTags itself and this fragment as its click callback,
            // so picks made in the list change the same list that the save button later shows.
            RecyclerPopUpJobRoleAdapter recyclerPopUpJobTypeAdapter = new RecyclerPopUpJobRoleAdapter(getActivity(), ((ApplicationManager)getActivity().getApplication()).getIndustries(), industriesTags, this);
            recyclerPopUp.setAdapter(recyclerPopUpJobTypeAdapter);
            searchEditTextPop.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Filters on each keystroke, using the full current text of the search box.
                    recyclerPopUpJobTypeAdapter.filter(charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

        }
        // Only this handler copies industriesTags into the tag container, and checkErrors reads
        // the container rather than the list.
        savePopUpButton.setOnClickListener(v -> {
            if (numberOfList == 2) {
                industriesTagContainer.setTags(industriesTags);
                PopUp.getInstance().dismiss();
            }
        });
    }

    /**
     * Generic over the item type. The adapter uses the dropdown row layout, and this fragment
     * handles selection for every spinner passed in.
     */
    private <T> void assignDropDown(Spinner spinner, List<T> myList) {
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(
                getActivity(),
                R.layout.layout_spinner_dropdown_item,
                myList);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(this);
    }

    /**
     * Status 0 resets all nine field rows to their default look. Any other status skips the six
     * text fields and resets only the city, company-size and industries rows. Text-field focus
     * handlers pass 1; picker taps and setDataInFields pass 0.
     */
    private void removeFocusLayouts(int status) {
        if (status == 0) {
            removeFocusLayout(linearCompanyNameField, textViewCompanyNameField);
            removeFocusLayout(linearCompanyAddressField, textViewCompanyAddressField);
            removeFocusLayout(linearCompanyMobileField, textViewCompanyMobileField);
            removeFocusLayout(linearCompanyOfficePhoneField, textViewCompanyOfficePhoneField);
            removeFocusLayout(linearCompanyProfileField, textViewCompanyProfileField);
            removeFocusLayout(linearCompanyEstablishedField, textViewCompanyEstablishedField);
        }
        removeFocusLayout(linearCityLayout, textViewCityField);
        removeFocusLayout(linearCompanySizeLayout, textViewCompanySizeField);
        removeFocusLayout(linearIndustriesField, textViewIndustries);


    }

    /**
     * Puts the default border on the row and the default colour on its label.
     */
    private void removeFocusLayout(LinearLayout linearLayout, TextView textView) {
        linearLayout.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
        textView.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
    }

    /**
     * Checks company name, profile, mobile and at least one industry tag; address, office phone,
     * established year, city and company size are not checked. Every check runs even after one
     * fails, so all missing fields are marked at once. Only the name and mobile failures scroll
     * the form to the top. Returns true when at least one check failed.
     */
    private boolean checkErrors() {

        boolean hasError = false;

        if (TextUtils.isEmpty(companyNameField.getText().toString())) {
            // red
            linearCompanyNameField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
            textViewCompanyNameField.setTextColor(getResources().getColor(R.color.colorRedError));
            // error
            textViewCompanyNameFieldError.setVisibility(View.VISIBLE);
            textViewCompanyNameFieldError.setText(getResources().getString(R.string.fieldMustEntered));
            hasError = true;
            scrollView.fullScroll(ScrollView.FOCUS_UP);
        }
        if (TextUtils.isEmpty(companyProfileField.getText().toString())) {
            // red
            linearCompanyProfileField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
            textViewCompanyProfileField.setTextColor(getResources().getColor(R.color.colorRedError));
            // error
            textViewCompanyProfileFieldError.setVisibility(View.VISIBLE);
            textViewCompanyProfileFieldError.setText(getResources().getString(R.string.fieldMustEntered));
            hasError = true;
        }
        if (TextUtils.isEmpty(companyMobileField.getText().toString())) {
            // red
            linearCompanyMobileField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
            textViewCompanyMobileField.setTextColor(getResources().getColor(R.color.colorRedError));
            // error
            textViewCompanyMobileFieldError.setVisibility(View.VISIBLE);
            textViewCompanyMobileFieldError.setText(getResources().getString(R.string.fieldMustEntered));
            hasError = true;
            scrollView.fullScroll(ScrollView.FOCUS_UP);
        }
        // Reads the tags shown in the container, so pop-up picks that were never saved do not
        // count.
        List<String> listIndustry = industriesTagContainer.getTags();
        if (listIndustry.isEmpty()) {
            // red
            linearIndustriesField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
            textViewIndustries.setTextColor(getResources().getColor(R.color.colorRedError));
            // error
            textViewIndustriesFieldError.setVisibility(View.VISIBLE);
            textViewIndustriesFieldError.setText(getResources().getString(R.string.fieldMustEntered));
            hasError = true;
        }
        return hasError;
    }



    /**
     * Loads the City and CompanySize option lists synchronously from the database, then attaches
     * each to its spinner.
     */
    private void getValues() {
        cityValues = AppDatabase.getInstance(getActivity()).valuesDao().getListItem("City");
        companySizeValues = AppDatabase.getInstance(getActivity()).valuesDao().getListItem("CompanySize");

        assignDropDown(citySpinner, cityValues);
        assignDropDown(companySizeSpinner, companySizeValues);
    }
    /**
     * Clears the selected flag on every entry of the industries list held by the application
     * object. This removes ticks left by an earlier visit before setDataInTagContainer marks the
     * company's own industries.
     */
    private void removeDataThatSelectedAfterBackClick() {
        ApplicationManager applicationManager = (ApplicationManager)getActivity().getApplication();
        List<Value> listOfValues = applicationManager.getIndustries();
        if (!listOfValues.isEmpty()) {
            for (Value item : listOfValues) {
                item.setSelected(false);
            }
        }
    }
    /**
     * Gathers the six text fields, the codes of the selected city and company size, and the
     * industry codes, and passes them all to the view model's editCompanyInfo.
     */
    private void updateCompanyInformation() {

        String companyName = companyNameField.getText().toString();
        String companyMobile  = companyMobileField.getText().toString();
        String companyAddress = companyAddressField.getText().toString();
        String companyProfile = companyProfileField.getText().toString();
        String officePhone = companyOfficePhoneField.getText().toString();
        String establishedYear = companyEstablishedField.getText().toString();

        // Selected spinner items are cast to Value, and getVal supplies the code that is passed
        // on, not the displayed name.
        Value cityValue = (Value) citySpinner.getSelectedItem();
        Value valueCompanySize = (Value) companySizeSpinner.getSelectedItem();
        // Tags hold localized names, so they are mapped back to codes through the app-wide
        // industries list.
        List<String> listValueIndustry = getValueDataEnteredFromString(industriesTagContainer,((ApplicationManager)getActivity().getApplication()).getIndustries());

        // The callback runs on every emission, and the repository emits only a 200 status. Each
        // time it shows the toast, pops this fragment and swaps MasterActivity's layouts back. The
        // host activity must be a MasterActivity for the casts below.
        companyProfileViewModel.editCompanyInfo(getActivity(),companyName,companyAddress,establishedYear,cityValue.getVal(),listValueIndustry,valueCompanySize.getVal(),
                companyMobile,officePhone,companyProfile)

                .observe(this, statusCode -> {
                    Toast.makeText(getActivity(), R.string.profileUpdated, Toast.LENGTH_SHORT).show();
                    getActivity().getSupportFragmentManager().popBackStack();
                    ((MasterActivity) getActivity()).getMainLayout().setVisibility(View.VISIBLE);
                    ((MasterActivity) getActivity()).getContainerNavigationLayout().setVisibility(View.GONE);
                });


    }
    /**
     * For each tag, searches listValues for entries whose localized name equals it and adds their
     * codes, keeping tag order. Example: tags ["A", "B"] where only "A" matches a Value with code
     * "x" gives ["x"]. A tag with no match adds nothing, and two Values sharing a name both add
     * their codes.
     */
    private List<String> getValueDataEnteredFromString(TagContainerLayout tagContainerLayout,List<Value> listValues) {
        List<String> listOfValue = new ArrayList<>();
        List<String> strings = tagContainerLayout.getTags();
        for (String nameTag : strings ) {
            for (Value item: listValues) {
                if (nameTag.equals(item.getNameByLanguage(getActivity()))) {
                    listOfValue.add(item.getVal());
                }
            }
        }

        return listOfValue;
    }
    /**
     * Observes with the fragment as lifecycle owner; each company the view model emits is copied
     * into the form.
     */
    private void getCompanyInfo() {
        companyProfileViewModel.getEditCompanyInfo(getActivity()).observe(this,company ->{
            setDataInFields(company);
        });

    }
    /**
     * Fills the text fields first, then calls removeFocusLayouts(0), because each setText runs the
     * text watchers and leaves those rows in the active look.
     */
    private void setDataInFields(Company company) {

        companyNameField.setText(company.getCompanyName());
       companyEstablishedField.setText(company.getEstablishedYear());
       companyProfileField.setText(company.getCompanyProfile());
       companyOfficePhoneField.setText(company.getOfficePhone());
       companyAddressField.setText(company.getAddress());
       companyMobileField.setText(company.getCompanyMobile());
       removeFocusLayouts(0); // remove focus layout
        // City and company size arrive as codes. Each is looked up by code and type in the
        // database and shown by its localized name. The lookup result is used directly, so the
        // code must exist there.
        cityField.setText(AppDatabase.getInstance(getActivity()).valuesDao().getItem(company.getCity(), "City").getNameByLanguage(getActivity()));
        companySizeField.setText(AppDatabase.getInstance(getActivity()).valuesDao().getItem(company.getCompanySize(), "CompanySize").getNameByLanguage(getActivity()));

        // The spinners are positioned by the same localized names just written into the text
        // views.
        setDataInSpinner(citySpinner,cityField.getText().toString());
        setDataInSpinner(companySizeSpinner,companySizeField.getText().toString());

        // The returned names are appended to industriesTags, so the pop-up and the tag cross
        // handler start from the stored selection.
        List<String> industries = setDataInTagContainer(industriesTagContainer,company.getIndustries(),((ApplicationManager)getActivity().getApplication()).getIndustries(),"Industry");
        industriesTags.addAll(industries);

    }

    /**
     * Walks every adapter position, comparing the item's toString with value, and selects each
     * match. The loop does not stop early, so the last match wins; with no match the current
     * selection stays. Example: items ["X", "Y", "Y"] with value "Y" ends on position 2.
     */
    private void setDataInSpinner(Spinner spinner, String value) {
        int pos = 0;
       for (pos = 0; pos < spinner.getAdapter().getCount(); pos++) {
           if (spinner.getAdapter().getItem(pos).toString().equals(value)) {
               spinner.setSelection(pos);
           }
       }
    }

    /**
     * For each stored code, marks the matching entries of listValue as selected and looks up the
     * localized name in the database under typeList. The tag container is then set to these names
     * in stored order. Each code must exist for that type, because the lookup result is used
     * without a check.
     */
    private List<String> setDataInTagContainer(TagContainerLayout tagContainerLayout, List<String> dataInEdit, List<Value> listValue,String typeList) {

        List<String> listOfName = new ArrayList<>();
        for (String element : dataInEdit) {

            for (Value item : listValue ) {
                if (item.getVal().equals(element)) {

                    item.setSelected(true);
                }
            }
            listOfName.add(AppDatabase.getInstance(getActivity()).valuesDao()
                    .getItem(element,typeList).getNameByLanguage(getActivity()));
        }
        tagContainerLayout.setTags(listOfName);
        return listOfName;
    }


    /**
     * Dispatches by spinner id and copies the picked Value's localized name into the matching text
     * view. Spinners also report a selection after an adapter is set, so these text views can
     * change without a user tap.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (adapterView.getId() == spinner_company_size_id) {

            Value value = (Value) adapterView.getItemAtPosition(i);
            companySizeField.setText(value.getNameByLanguage(getActivity()));

        }
        if (adapterView.getId() == spinner_city_id) {
            Value value = (Value) adapterView.getItemAtPosition(i);
            cityField.setText(value.getNameByLanguage(getActivity()));

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Called by the pop-up adapter for each tapped row. The branch depends on the Value's selected
     * flag at the time of the call. A selected industry is added only while fewer than three tags
     * are held; at three, the flag is set back to false and the row keeps its look. Deselecting
     * restores the default row look and removes the name.
     */
    @Override
    public void getRecyclerJobRoleItemSelected(Value value, ImageView imageView, ViewGroup viewGroupLayoutRecycler) {


            // added item when clicked
            if (value.isSelected()) {

               // Example: with two tags, a third is added and the counter shows 3. A fourth tap
               // then resets the flag, and the count stays at 3.
               if (industriesTags.size() < 3) {
                   viewGroupLayoutRecycler.setBackground(getResources().getDrawable(R.drawable.border_pop_up_recycler_item_layout_clicked));
                   imageView.setVisibility(View.VISIBLE);
                   industriesTags.add(value.getNameByLanguage(getActivity()));

               }else {
                   value.setSelected(false);
               }

            } else {
                // remove item when clicked
                viewGroupLayoutRecycler.setBackground(getResources().getDrawable(R.drawable.border_pop_up_recycler_item_layout_default));
                imageView.setVisibility(View.INVISIBLE);
                // Removes by localized name, the same string that was added, so the entry added
                // for this Value is the one taken out.
                industriesTags.remove(value.getNameByLanguage(getActivity()));
            }

        // Refreshes the counter after every tap, whichever branch ran, using the same format as
        // assignUIPopUp.
        String countIndustries = String.valueOf(industriesTags.size()) + " " + getResources().getString(R.string.ofNumberIndustires);
        maxNumberIndustriesView.setText(countIndustries);
    }
}
