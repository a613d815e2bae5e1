/*
 * Collects the company-details step of a sign-up flow: company name, mobile, website, city,
 * company size and up to three industries. It then submits these together with contact data that
 * the hosting activity already holds. onCreateView binds the widgets, wires the listeners, clears
 * stale industry selections on the application-wide list and fills the two spinners from the local
 * database, in that order. Industry picks live in two places: industriesTags, which the pop-up's
 * item callback and tag cross clicks edit, and the tag container, which receives that list only
 * when the pop-up's save button is pressed. Continue validates, stores the chosen values on the
 * activity, turns tag names back into industry ids and calls the view model, then acts on the
 * returned status code.
 */
package com.sy.forsa.fragments;

import android.content.Context;
import android.content.Intent;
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
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.sy.forsa.R;
import com.sy.forsa.activities.ApplicationManager;
import com.sy.forsa.activities.BasicCompanyCvActivity;
import com.sy.forsa.activities.MainCompanyActivity;
import com.sy.forsa.adapters.RecyclerPopUpJobRoleAdapter;
import com.sy.forsa.adapters.SpinnerAdapter;
import com.sy.forsa.api.RefreshToken;
import com.sy.forsa.database.AppDatabase;
import com.sy.forsa.dialogs.PopUp;
import com.sy.forsa.interfaces.OnRecyclerJobRoleItemClicked;
import com.sy.forsa.models.Value;
import com.sy.forsa.utils.Constants;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.viewmodels.RegisterViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the item-selected listener for both spinners, which onItemSelected tells apart by view
 * id. It is also the callback the industries pop-up adapter calls for each row tapped.
 */
public class CompanyInformationFragment extends Fragment implements AdapterView.OnItemSelectedListener, OnRecyclerJobRoleItemClicked {

    /**
     * Runs validation and submission through setOnClickContinueLayout.
     */
    private Button continueButton;

    private Spinner citySpinner, companySizeSpinner;

    private ScrollView scrollView;

    private LinearLayout linearCityLayout, citySpinnerLayout, companySizeSpinnerLayout, linearCompanySizeLayout,
            linearCompanyNameField, linearCompanyMobileField, linearCompanyWebsiteField,
            linearIndustriesField;

    /**
     * Visible text for the two dropdowns; onItemSelected writes the chosen item's localized name
     * here, while the Spinner widgets themselves are opened programmatically.
     */
    private TextView cityField, companySizeField;
    private TextView textViewCityField, textViewCompanySizeField, textViewCompanyNameField, textViewCompanyMobileField, textViewCompanyWebsiteField;

    private EditText companyNameField;
    private EditText companyMobileField;
    private EditText companyWebsiteField;

    /**
     * Hidden until checkErrors finds the matching field empty; each field's text watcher hides and
     * clears it again on the next edit.
     */
    private TextView textViewCompanyNameFieldError, textViewCompanyMobileFieldError, textViewCompanyWebsiteFieldError;

    private RelativeLayout relativeIndustriesFieldLayout;
    private TagContainerLayout industriesTagContainer;
    private TextView textViewIndustries;
    private TextView textViewIndustriesFieldError;

    /**
     * Start as empty lists in assignUIReference and are replaced by the database results in
     * getValues before the spinners get their adapters.
     */
    private List<Value> cityValues;
    private List<Value> companySizeValues;

    /**
     * Localized names of the industries picked in the pop-up, capped at three by
     * getRecyclerJobRoleItemSelected. It feeds the counter in the pop-up and is copied into the
     * tag container when save is pressed.
     */
    private List<String> industriesTags;

    /**
     * Root view inflated in onCreateView; every findViewById in assignUIReference depends on it
     * being set first.
     */
    private View view;
    private RegisterViewModel registerViewModel;

    //show industries Pop Up
    private TextView textViewPopUpMsg;
    /**
     * Pop-up widgets are looked up again each time showPopUp runs, so these fields always point at
     * the most recently shown pop-up.
     */
    private Button savePopUpButton;
    private EditText searchEditTextPop;
    private RecyclerView recyclerPopUp;
    /**
     * Assigned only inside assignUIPopUp; getRecyclerJobRoleItemSelected writes the running
     * industry count into it.
     */
    private TextView maxNumberIndustriesView;
    private LinearLayout searchLayout;

    /**
     * Takes no arguments and sets no Bundle, so each call yields a fresh fragment with no saved
     * state.
     */
    public static CompanyInformationFragment getInstance() {
        return new CompanyInformationFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_company_information, container, false);
        // Widget references must exist before assignAction attaches listeners to them and before
        // getValues gives the spinners their adapters.
        assignUIReference();
        assignAction();
        // Runs before the pop-up can open, so industries ticked on an earlier visit start
        // unticked, matching the freshly emptied industriesTags.
        removeDataThatSelectedAfterBackClick();
        getValues();

        return view;
    }


    /**
     * Assign UI references
     */
    private void assignUIReference() {

        ((BasicCompanyCvActivity) getActivity()).setStep(2);

        // Scoped to this fragment, so the view model lives as long as this screen rather than the
        // hosting activity.
        registerViewModel = ViewModelProviders.of(CompanyInformationFragment.this).get(RegisterViewModel.class);
        scrollView = view.findViewById(R.id.scroll_view);

        //continue button
        continueButton = view.findViewById(R.id.continue_btn);

        companyNameField = view.findViewById(R.id.company_name_field);
        companyMobileField = view.findViewById(R.id.company_mobile_field);
        companyWebsiteField = view.findViewById(R.id.company_website_field);

        linearCompanyNameField = view.findViewById(R.id.linear_company_name_field);
        linearCompanyMobileField = view.findViewById(R.id.linear_company_mobile_field);
        linearCompanyWebsiteField = view.findViewById(R.id.linear_company_website_field);

        textViewCompanyNameField = view.findViewById(R.id.company_name_text_view_field);
        textViewCompanyMobileField = view.findViewById(R.id.company_mobile_text_view_field);
        textViewCompanyWebsiteField = view.findViewById(R.id.company_website_text_view_field);

        textViewCompanyNameFieldError = view.findViewById(R.id.company_name_error_view);
        textViewCompanyMobileFieldError = view.findViewById(R.id.company_mobile_error_view);
        textViewCompanyWebsiteFieldError = view.findViewById(R.id.company_website_error_view);

        citySpinner = view.findViewById(R.id.spinner_city_id);
        citySpinnerLayout = view.findViewById(R.id.city_field_layout);
        cityField = view.findViewById(R.id.city_field);
        linearCityLayout = view.findViewById(R.id.linear_city_field);
        textViewCityField = view.findViewById(R.id.city_text_view_field);


        companySizeSpinner = view.findViewById(R.id.spinner_company_size_id);
        companySizeSpinnerLayout = view.findViewById(R.id.company_size_field_layout);
        companySizeField = view.findViewById(R.id.company_size_field);
        linearCompanySizeLayout = view.findViewById(R.id.linear_company_size_field);
        textViewCompanySizeField = view.findViewById(R.id.company_size_text_view_field);

        industriesTagContainer = view.findViewById(R.id.industries_tag_container);
        linearIndustriesField = view.findViewById(R.id.linear_industries_field);
        relativeIndustriesFieldLayout = view.findViewById(R.id.relative_industries_tags);
        textViewIndustries = view.findViewById(R.id.industries_text_view_field);
        textViewIndustriesFieldError = view.findViewById(R.id.industries_error_view);

        industriesTags = new ArrayList<>();
        cityValues = new ArrayList<>();
        companySizeValues = new ArrayList<>();

        // When the saved app language is "ar", tags are aligned to the right for right-to-left
        // reading; any other value keeps the container's default gravity.
        String lang = CustomerUtils.getInstance(getActivity()).getString("language_app");
        if (lang.equals("ar")) {
            industriesTagContainer.setGravity(Gravity.RIGHT);
        }

    }


    /**
     * Assign all widgets action
     */
    private void assignAction() {

        // Only the cross click does anything; plain, long and drag events on a tag are ignored.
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

                // The text is read before removeTag, because after removal the position would
                // refer to a different tag or none at all.
                String tagName = industriesTagContainer.getTagText(position);
                // remove(Object) drops the first equal name, which keeps industriesTags in step
                // with the container.
                industriesTags.remove(tagName);
                industriesTagContainer.removeTag(position);

                // Also clears the selected flag on the shared industry row, so the next pop-up
                // shows it unticked and it no longer counts toward the cap of three.
                List<Value> mList = ((ApplicationManager) getActivity().getApplication()).getIndustries();
                removeSelectedItemOnClickTagCross(tagName, mList);
            }
        });


        //handling layout-edittext-textView of Company Name field

        companyNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears an error left by checkErrors and restores the active frame; the
                // label turns colorLightBlue here, not the colorAccent used on focus.
                textViewCompanyNameFieldError.setVisibility(View.GONE);
                textViewCompanyNameFieldError.setText("");
                textViewCompanyNameField.setTextColor(getResources().getColor(R.color.colorLightBlue));
                linearCompanyNameField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // removeFocusLayouts(1) resets only the dropdown and industries frames, because the other
        // text fields restyle themselves when they lose focus.
        companyNameField.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                removeFocusLayouts(1);
                linearCompanyNameField
                        .setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewCompanyNameField.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                // Leaving the field hides the soft keyboard before the frame and label go back to
                // their default look.
                InputMethodManager inputManager = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(companyNameField.getWindowToken(), 0);

                linearCompanyNameField
                        .setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewCompanyNameField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
            }
        });

        // Focus landing on the surrounding frame is handed on to the EditText so that tapping the
        // frame acts like tapping the field.
        linearCompanyNameField.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                removeFocusLayouts(1);
                companyNameField.requestFocus();
                linearCompanyNameField
                        .setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewCompanyNameField.setTextColor(getResources().getColor(R.color.colorAccent));
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard's current state rather than forcing it open.
                imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
            } else {
                linearCompanyNameField
                        .setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewCompanyNameField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
                InputMethodManager inputManager = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Uses the frame's window token; any view in the same window serves to hide the
                // keyboard.
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });


        //handling layout-edittext-textView of Mobile Number field
        companyMobileField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Same error reset as the company name watcher, applied to the mobile field.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textViewCompanyMobileFieldError.setVisibility(View.GONE);
                textViewCompanyMobileFieldError.setText("");
                textViewCompanyMobileField.setTextColor(getResources().getColor(R.color.colorLightBlue));
                linearCompanyMobileField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same focus styling and keyboard hiding as the company name field, for the mobile number.
        companyMobileField.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                removeFocusLayouts(1);
                linearCompanyMobileField
                        .setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewCompanyMobileField.setTextColor(getResources().getColor(R.color.colorAccent));

            } else {

                InputMethodManager inputManager = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(companyMobileField.getWindowToken(), 0);


                linearCompanyMobileField
                        .setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewCompanyMobileField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
            }
        });

        // Forwards frame focus to the mobile EditText, as for the company name frame.
        linearCompanyMobileField.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                removeFocusLayouts(1);
                companyMobileField.requestFocus();
                linearCompanyMobileField
                        .setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewCompanyMobileField.setTextColor(getResources().getColor(R.color.colorAccent));
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
            } else {
                linearCompanyMobileField
                        .setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewCompanyMobileField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));

                InputMethodManager inputManager = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

            }
        });

        //handling layout-edittext-textView of Company Website field
        companyWebsiteField.addTextChangedListener(new TextWatcher() {
                                                       @Override
                                                       public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                       }

                                                       @Override
                                                       public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                           // Same error reset as the other text watchers, for
                                                           // the website field; checkErrors never sets this
                                                           // error, so it only matters if something else shows
                                                           // it.
                                                           textViewCompanyWebsiteFieldError.setVisibility(View.GONE);
                                                           textViewCompanyWebsiteFieldError.setText("");
                                                           textViewCompanyWebsiteField.setTextColor(getResources().getColor(R.color.colorLightBlue));
                                                           linearCompanyWebsiteField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                                                       }

                                                       @Override
                                                       public void afterTextChanged(Editable s) {

                                                       }
                                                   }

        );
        // Same focus styling and keyboard hiding as the other text fields, for the website.
        companyWebsiteField.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                removeFocusLayouts(1);
                linearCompanyWebsiteField
                        .setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewCompanyWebsiteField.setTextColor(getResources().getColor(R.color.colorAccent));

            } else {
                InputMethodManager inputManager = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(companyWebsiteField.getWindowToken(), 0);

                linearCompanyWebsiteField
                        .setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewCompanyWebsiteField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
            }
        });

        // Forwards frame focus to the website EditText and toggles the keyboard.
        linearCompanyWebsiteField.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                removeFocusLayouts(1);
                companyWebsiteField.requestFocus();
                linearCompanyWebsiteField
                        .setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewCompanyWebsiteField.setTextColor(getResources().getColor(R.color.colorAccent));
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
            } else {
                linearCompanyWebsiteField
                        .setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewCompanyWebsiteField.setTextColor(
                        getResources().getColor(R.color.colorRegisterTextViewField));

                InputMethodManager inputManager = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });


        //handling layout-edittext-textView of industries tags field
        relativeIndustriesFieldLayout.setOnClickListener(v -> setOnClickRelativeIndustriesLayout(v));
        // The outer frame, the tag container and the inner layout all open the same pop-up, so a
        // tap anywhere on the industries area works.
        industriesTagContainer.setOnClickListener(v -> setOnClickRelativeIndustriesLayout(v));
        linearIndustriesField.setOnClickListener(v -> setOnClickRelativeIndustriesLayout(v));

        //handling layout-edittext-textView of city Dropdown field
        citySpinnerLayout.setOnClickListener(v -> setOnClickCityLayout(v));
        // Both the outer frame and the inner layout open the city dropdown.
        linearCityLayout.setOnClickListener(v -> setOnClickCityLayout(v));

        //handling layout-edittext-textView of Company size Dropdown field
        companySizeSpinnerLayout.setOnClickListener(v -> setOnClickCompanySizeLayout(v));
        // Both layouts open the company size dropdown.
        linearCompanySizeLayout.setOnClickListener(v -> setOnClickCompanySizeLayout(v));


        //handling continue button
        continueButton.setOnClickListener(v -> setOnClickContinueLayout(v));

    }


    /**
     * Compares each item's toString with the tag text and casts every match to Value, so the list
     * passed in must hold Value items. Every matching row is cleared, not only the first one.
     */
    private <T> void removeSelectedItemOnClickTagCross(String tagName, List<T> mList) {
        for (T item : mList) {
            if (item.toString().equals(tagName)) {
                ((Value) item).setSelected(false);
            }
        }
    }


    /**
     * Resets all frames (argument 0), shows the industries frame as active and opens the pop-up in
     * mode 2, the only mode in which assignUIPopUp loads industries.
     */
    private void setOnClickRelativeIndustriesLayout(View view) {
        removeFocusLayouts(0);
        textViewIndustriesFieldError.setVisibility(View.GONE);
        linearIndustriesField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
        textViewIndustries.setTextColor(getResources().getColor(R.color.colorAccent));
        showPopUp(getResources().getString(R.string.listOfIndustries), 2);
    }

    /**
     * performClick opens the hidden spinner's dropdown; the chosen name reaches cityField later
     * through onItemSelected.
     */
    private void setOnClickCityLayout(View view) {
        removeFocusLayouts(0);
        citySpinner.performClick();
        linearCityLayout.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
        textViewCityField.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Same as the city handler, for the company size dropdown.
     */
    private void setOnClickCompanySizeLayout(View view) {
        removeFocusLayouts(0);
        companySizeSpinner.performClick();
        linearCompanySizeLayout.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
        textViewCompanySizeField.setTextColor(getResources().getColor(R.color.colorAccent));

    }


    private void setOnClickContinueLayout(View view) {
        // Both selections are read before validation, but they reach the activity only when
        // checkErrors reports no error. checkErrors does not look at the spinners.
        Value city = (Value) citySpinner.getSelectedItem();
        Value companySize = (Value) companySizeSpinner.getSelectedItem();

        boolean hasError = checkErrors();

        if (!hasError) {

            ((BasicCompanyCvActivity) getActivity()).setCity(city);
            ((BasicCompanyCvActivity) getActivity()).setCompanySize(companySize);
            // Must run before registerCompany, which reads the industry ids back from the
            // activity.
            getObjectDataEnteredFromString();
            registerCompany();
        }
    }

    /**
     * Maps tag names back to ids by comparing each tag with every industry's localized name. For
     * example, tags Retail and Banking against the list Banking(3), Energy(5), Retail(9) yield ids
     * 3 then 9. The result follows the order of the application list, not the order of the tags,
     * and a name shared by two rows adds both ids.
     */
    private void getObjectDataEnteredFromString() {
        List<Value> industriesList = ((ApplicationManager) getActivity().getApplication()).getIndustries();
        List<String> selectedIndustriesIds = new ArrayList<>();

        for (Value industry : industriesList) {
            for (String tag : industriesTagContainer.getTags()) {
                if (tag.equals(industry.getNameByLanguage(getActivity()))) {
                    selectedIndustriesIds.add(industry.getVal());
                }
            }
        }

        ((BasicCompanyCvActivity) getActivity()).setIndustriesVal(selectedIndustriesIds);

    }

    /**
     * get pop up view and assign all view's in it
     */
    private void showPopUp(String message, int numberOfCodeQuestion) {

        // PopUp is a shared instance; the view it returns is wired fresh on every call.
        View v = PopUp.getInstance().show(getActivity());
        assignUIPopUp(v, message, numberOfCodeQuestion);

    }

    /***
     * assign all pop up widgets with their data
     */
    private void assignUIPopUp(View v, String message, int numberOfCodeQuestion) {
        //textView's
        textViewPopUpMsg = v.findViewById(R.id.text_view_pop_up_msg);
        textViewPopUpMsg.setText(message);

        //Save button
        savePopUpButton = v.findViewById(R.id.save_pop_btn);

        maxNumberIndustriesView = v.findViewById(R.id.max_number);
        // Mode 2 shows how many industries are already picked; with two picked, the text is "2"
        // followed by a space and the ofNumberIndustires string.
        if (numberOfCodeQuestion == 2) {
            maxNumberIndustriesView.setVisibility(View.VISIBLE);
            String numberIndustries = String.valueOf(industriesTags.size()) + " " + getResources().getString(R.string.ofNumberIndustires);
            maxNumberIndustriesView.setText(numberIndustries);
        }

        searchEditTextPop = v.findViewById(R.id.search_field);
        searchLayout = v.findViewById(R.id.linear_search_pop);


        // The search box is only useful for the industries list, so every other mode hides it.
        if (numberOfCodeQuestion != 2) {
            searchLayout.setVisibility(View.GONE);
        }
        //recyclerView
        recyclerPopUp = v.findViewById(R.id.recycler_pop_up);
        recyclerPopUp.setLayoutManager(new LinearLayoutManager(getActivity()));

        if (numberOfCodeQuestion == 2) {
            // The adapter works on the application-wide industry list, so row selection flags
            // persist across pop-up openings until the tag cross or
            // removeDataThatSelectedAfterBackClick clears them.
            RecyclerPopUpJobRoleAdapter adapter = new RecyclerPopUpJobRoleAdapter(getActivity(), ((ApplicationManager) getActivity().getApplication()).getIndustries(), this);
            recyclerPopUp.setAdapter(adapter);

            searchEditTextPop.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String word = s.toString();
                    // Each keystroke passes the whole current text to the adapter's filter.
                    adapter.filter(word);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        }

        // Save acts only in mode 2. It replaces all of the container's tags with industriesTags
        // and closes the pop-up; until then, picks exist only in industriesTags and the row flags.
        savePopUpButton.setOnClickListener(v1 -> {
            if (numberOfCodeQuestion == 2) {
                industriesTagContainer.setTags(industriesTags);
                PopUp.getInstance().dismiss();
            }

        });

    }


    /**
     * Both spinners share this fragment as their listener, which is why onItemSelected checks the
     * parent's id.
     */
    private <T> void assignDropDown(Spinner spinner, List<T> mList) {
        spinner.setAdapter(new SpinnerAdapter(getActivity(), R.layout.layout_spinner_dropdown_item, mList));
        spinner.setOnItemSelectedListener(this);
    }


    /**
     * Remove focus form layouts; the text field layouts are only reset when i is 0
     */
    private void removeFocusLayouts(int i) {

        // Text field focus handlers pass 1 because they restyle their own frame. The dropdown and
        // industries click handlers pass 0 to reset everything.
        if (i == 0) {

            //Company Name layout
            removeFocusLayout(linearCompanyNameField, textViewCompanyNameField);

            //Website layout
            removeFocusLayout(linearCompanyWebsiteField, textViewCompanyWebsiteField);

            //Company mobile layout
            removeFocusLayout(linearCompanyMobileField, textViewCompanyMobileField);

        }

        //city Dropdown layout
        removeFocusLayout(linearCityLayout, textViewCityField);

        //Company size dropdown
        removeFocusLayout(linearCompanySizeLayout, textViewCompanySizeField);

        //Industries layout
        removeFocusLayout(linearIndustriesField, textViewIndustries);

    }

    /**
     * Puts a field back to its idle look: default border and the standard label colour.
     */
    private void removeFocusLayout(LinearLayout layout, TextView textView) {
        layout.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
        textView.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
    }

    /**
     * All three checks run even after one fails, so every empty required field shows its error at
     * the same time. The website, city and size fields are not checked here.
     */
    private boolean checkErrors() {
        boolean hasError = false;

        // check error in company Name field
        if (TextUtils.isEmpty(companyNameField.getText().toString())) {
            linearCompanyNameField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
            textViewCompanyNameField.setTextColor(getResources().getColor(R.color.colorRedError));
            textViewCompanyNameFieldError.setVisibility(View.VISIBLE);
            textViewCompanyNameFieldError
                    .setText(getResources().getString(R.string.fieldMustEntered));
            // Jumps the form to its top so the flagged text field comes into view.
            scrollView.fullScroll(View.FOCUS_UP);
            hasError = true;
        }


        // Check error in company mobile
        if (TextUtils.isEmpty(companyMobileField.getText().toString())) {

            linearCompanyMobileField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
            textViewCompanyMobileField.setTextColor(getResources().getColor(R.color.colorRedError));
            textViewCompanyMobileFieldError.setVisibility(View.VISIBLE);
            textViewCompanyMobileFieldError
                    .setText(getResources().getString(R.string.fieldMustEntered));
            scrollView.fullScroll(View.FOCUS_UP);
            hasError = true;


        }

        // Check error in company industries
        if (industriesTagContainer.getTags().isEmpty()) {
            linearIndustriesField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
            textViewIndustries.setTextColor(getResources().getColor(R.color.colorRedError));
            textViewIndustriesFieldError.setVisibility(View.VISIBLE);
            textViewIndustriesFieldError
                    .setText(getResources().getString(R.string.fieldMustEntered));
            hasError = true;

        }


        return hasError;

    }


    /**
     * get values for all lists from db
     */
    private void getValues() {
        // The "City" and "CompanySize" keys select which value list the dao returns; the call
        // returns the list directly, so it completes before the adapters are set.
        cityValues = AppDatabase.getInstance(getActivity()).valuesDao().getListItem("City");
        companySizeValues = AppDatabase.getInstance(getActivity()).valuesDao().getListItem("CompanySize");

        assignDropDown(citySpinner, cityValues);
        assignDropDown(companySizeSpinner, companySizeValues);
    }

    /***
     * Remove data that selected after back from this screen
     */
    private void removeDataThatSelectedAfterBackClick() {
        // The industry list is held by the application object and shared with the pop-up adapter,
        // so clearing flags here affects every later pop-up.
        List<Value> mList = ((ApplicationManager) getActivity().getApplication()).getIndustries();
        if (!mList.isEmpty()) {
            for (Value value : mList) {
                value.setSelected(false);
            }
        }
    }


    /**
     * Register company
     */
    private void registerCompany() {

        // Contact details come from the activity, where an earlier step of the flow stored them.
        String contactFirstName = ((BasicCompanyCvActivity) getActivity()).getContactFirstName();
        String contactLastName = ((BasicCompanyCvActivity) getActivity()).getContactLastName();
        String contactTitle = ((BasicCompanyCvActivity) getActivity()).getContactTitle();
        String contactMobile = ((BasicCompanyCvActivity) getActivity()).getContactMobile();

        String companyName = companyNameField.getText().toString();
        String companyMobile = companyMobileField.getText().toString();
        String companyWebsite = companyWebsiteField.getText().toString();

        // City and size were stored on the activity by setOnClickContinueLayout just before this
        // call; howHear also comes from the activity.
        String cityValue = ((BasicCompanyCvActivity) getActivity()).getCity().getVal();
        String howHearValue = ((BasicCompanyCvActivity) getActivity()).getHowHear().getVal();
        String companySizeValue = ((BasicCompanyCvActivity) getActivity()).getCompanySize().getVal();
        List<String> industriesValues = ((BasicCompanyCvActivity) getActivity()).getIndustriesVal();

        // The returned result is observed with this fragment as lifecycle owner, so each call to
        // registerCompany, including the retry after a 401, adds its own observer.
        registerViewModel.registerCompany(getActivity(), contactFirstName, contactLastName, contactTitle, contactMobile,
                companyName, companyMobile, cityValue, companyWebsite, industriesValues, companySizeValue, howHearValue).observe(this, statusCode -> {
            switch (statusCode) {
                // Success saves the registered and profile-completed flags, opens the main company
                // screen and uses finishAffinity so that Back cannot return to the sign-up
                // activities.
                case 200:
                    CustomerUtils.getInstance(getActivity()).addBoolean(Constants.isRegistred, true);
                    CustomerUtils.getInstance(getActivity()).addBoolean(Constants.isProfileCompleted, true);
                    startActivity(new Intent(getActivity(), MainCompanyActivity.class));
                    getActivity().finishAffinity();
                    break;
                // Adds a listener that calls registerCompany again, then starts the token refresh.
                // The listener is in place before the refresh begins, and the submission is
                // retried with the same field values.
                case 401:
                    RefreshToken.getInstance().addListener(() -> {
                        registerCompany();
                    });

                    RefreshToken.getInstance().refreshing(getActivity());
                    break;
                // A 500 shows a short toast; status codes not listed here fall through the switch
                // with no action.
                case 500:
                    Toast.makeText(getActivity(), R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                    break;
            }
        });

    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Both branches resolve the item at the chosen position and show its localized name in the
        // matching text view.
        if (parent.getId() == R.id.spinner_company_size_id) {
            Value value = (Value) parent.getItemAtPosition(position);
            companySizeField.setText(value.getNameByLanguage(getActivity()));
        }

        if (parent.getId() == R.id.spinner_city_id) {
            Value value = (Value) parent.getItemAtPosition(position);
            cityField.setText(value.getNameByLanguage(getActivity()));

        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void getRecyclerJobRoleItemSelected(Value value, ImageView icon, ViewGroup mViewGroup) {
        // isSelected is read as the row's new state: true means the user is picking the row and
        // false means unpicking it.
        if (value.isSelected()) {
            // Caps the picks at three. With three names already held, a fourth pick is reverted by
            // clearing its flag, its row styling is left unchanged and the counter stays at 3.
            if (industriesTags.size() < 3) {
                mViewGroup.setBackground(getResources().getDrawable(R.drawable.border_pop_up_recycler_item_layout_clicked));
                icon.setVisibility(View.VISIBLE);
                industriesTags.add(value.getNameByLanguage(getActivity()));
            } else {
                value.setSelected(false);
            }
        } else {
            mViewGroup.setBackground(getResources().getDrawable(R.drawable.border_pop_up_recycler_item_layout_default));
            icon.setVisibility(View.INVISIBLE);
            // Removes by the localized name, the same key used when adding, so a pick and an
            // unpick of the same row cancel out.
            industriesTags.remove(value.getNameByLanguage(getActivity()));

        }
        // Refreshes the counter after every tap, including a rejected fourth pick, using the same
        // text format as assignUIPopUp.
        String numberIndustries = String.valueOf(industriesTags.size()) + " " + getResources().getString(R.string.ofNumberIndustires);
        maxNumberIndustriesView.setText(numberIndustries);
    }


}
