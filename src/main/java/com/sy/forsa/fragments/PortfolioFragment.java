/*
 * Builds a screen for editing a user's portfolio link plus one link row for each social media
 * entry in the local database, each row pre-filled with that site's address prefix. onCreateView
 * finds the views, inflates the rows, attaches focus and text listeners, then loads saved data
 * through EmployeeProfileViewModel and copies it into the matching rows. On the update button,
 * rows are checked against per-site patterns; if they pass, each row whose text differs from its
 * bare prefix becomes a SocialMedia object and is sent with the portfolio text to the view model.
 * Rows are told apart only by their label text, so the same set of names is switched on in four
 * methods and must stay in step with the prefixes.
 */
package com.sy.forsa.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.sy.forsa.R;
import com.sy.forsa.activities.MainActivity;
import com.sy.forsa.activities.MasterActivity;
import com.sy.forsa.activities.RatingCVActivity;
import com.sy.forsa.database.AppDatabase;
import com.sy.forsa.models.Portfolio;
import com.sy.forsa.models.SocialMedia;
import com.sy.forsa.models.Value;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.Navigation;
import com.sy.forsa.viewmodels.EmployeeProfileViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The update callback casts the host activity to MasterActivity, so this fragment must be hosted
 * by one; hosts that are MainActivity or RatingCVActivity also get their own refresh calls after a
 * save.
 */
public class PortfolioFragment extends Fragment {


    private View view;
    /**
     * Container that receives one inflated row per social media entry; child index i is row i in
     * every loop below and in the two flag arrays of checkSocialMediaRegEx.
     */
    private ViewGroup socialLayout;
    private EditText portfolioField;
    private TextView textViewPortfolioField;
    private TextView textViewPortfolioFieldError;
    private LinearLayout linearPortfolioField;
    private EditText linkedInField;
    private TextView textViewLinkedInField;
    private TextView textViewLinkedInFieldError;
    private LinearLayout linearLinkedInField;
    private EditText facebookField;
    private EditText twitterField;
    private EditText telegramField;
    private EditText instagramField;

    private EmployeeProfileViewModel employeeProfileViewModel;
    private Button updateButton;


    /**
     * Returns a new fragment with no arguments; all data is loaded later, in onCreateView.
     */
    public static PortfolioFragment getInstance() {
        return new PortfolioFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_portfolio, container, false);
        // The order matters: assignUIReference must run first because the rest read socialLayout,
        // rows must exist before assignAction loops over them to attach listeners, and loading
        // saved data comes last so it has rows to fill.
        assignUIReference();
        generateSocialMediaFields();
        assignAction();
        getPortfolioInfo();
        return view;
    }

    private void assignUIReference() {
        socialLayout = view.findViewById(R.id.layout_social_media_fields);
        portfolioField = view.findViewById(R.id.portfolio_field);
        linearPortfolioField = view.findViewById(R.id.linear_portfolio_field);
        textViewPortfolioField = view.findViewById(R.id.portfolio_text_view_field);
        textViewPortfolioFieldError = view.findViewById(R.id.portfolio_error_view);
        // The view model is scoped to this fragment through ViewModelProviders.of(this), so it is
        // not shared with the host activity or with other fragments.
        employeeProfileViewModel = ViewModelProviders.of(this).get(EmployeeProfileViewModel.class);
        updateButton = view.findViewById(R.id.update_btn);
    }

    private void assignAction() {
        // A click first validates all fields and only submits when checkErrors returns false.
        updateButton.setOnClickListener(view -> setOnClickUpdateLayout(view));

        portfolioField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Any edit hides a shown error and clears its text; the field is restyled as
                // active, and the error can only come back on the next update click.
                textViewPortfolioFieldError.setVisibility(View.GONE);
                textViewPortfolioFieldError.setText("");
                textViewPortfolioField.setTextColor(getResources().getColor(R.color.colorLightBlue));
                linearPortfolioField.setBackground(getResources().getDrawable(R.drawable.
                        border_layout_field_register_active));

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        portfolioField.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // Passing 1 resets nothing, since removeFocusLayouts only acts on 0; the focused
                // field's own style is then set on the next lines.
                removeFocusLayouts(1);
                linearPortfolioField.setBackground(getResources().getDrawable(R.drawable.
                        border_layout_field_register_active));
                textViewPortfolioField.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                // Losing focus hides the soft keyboard for this field's window and returns the
                // frame and label to their default style.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(portfolioField.getWindowToken(), 0);
                linearPortfolioField.setBackground(getResources().getDrawable(R.drawable.
                        border_layout_field_register_default));
                textViewPortfolioField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));

            }
        });

        // When the frame around the field gets focus, it passes focus to the EditText and forces
        // the keyboard open, so focusing the frame behaves like focusing the field itself.
        linearPortfolioField.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                removeFocusLayouts(1);
                portfolioField.requestFocus();
                linearPortfolioField.setBackground(getResources().getDrawable(R.drawable.
                        border_layout_field_register_active));
                textViewPortfolioField.setTextColor(getResources().getColor(R.color.colorAccent));
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                        0);
            } else {
                linearPortfolioField.setBackground(getResources().getDrawable(R.drawable.
                        border_layout_field_register_default));
                textViewPortfolioField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });



        // Runs once over the rows generateSocialMediaFields has already added; each row gets the
        // same three listeners as the portfolio field, bound to that row's own views.
        for(int i = 0; i < socialLayout.getChildCount(); i++) {
            View view = socialLayout.getChildAt(i);
            // This local socialLayout hides the field of the same name; it is the row's own frame,
            // which the listeners below restyle.
            final ViewGroup socialLayout = view.findViewById(R.id.linear_social_field);
            final TextView socialName = view.findViewById(R.id.social_media_text_view_field);
            final TextView socialTextViewError = view.findViewById(R.id.social_media_error_view);
            final EditText text = view.findViewById(R.id.social_media_field);

            text.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // Same rule as the portfolio field: typing in a row clears that row's error
                    // until the next validation.
                    socialTextViewError.setVisibility(View.GONE);
                    socialTextViewError.setText("");
                    socialName.setTextColor(getResources().getColor(R.color.colorLightBlue));
                    socialLayout.setBackground(getResources().getDrawable(R.drawable.
                            border_layout_field_register_active));

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            text.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    removeFocusLayouts(1);
                    socialLayout.setBackground(getResources().getDrawable(R.drawable.
                            border_layout_field_register_active));
                    socialName.setTextColor(getResources().getColor(R.color.colorAccent));

                } else {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
                    socialLayout.setBackground(getResources().getDrawable(R.drawable.
                            border_layout_field_register_default));
                    socialName.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));

                }
            });

            // The row frame forwards focus to its EditText and forces the keyboard, mirroring the
            // portfolio frame listener above.
            socialLayout.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    removeFocusLayouts(1);
                    text.requestFocus();
                    socialLayout.setBackground(getResources().getDrawable(R.drawable.
                            border_layout_field_register_active));
                    socialName.setTextColor(getResources().getColor(R.color.colorAccent));
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                            0);
                } else {
                    socialLayout.setBackground(getResources().getDrawable(R.drawable.
                            border_layout_field_register_default));
                    socialName.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            });

        }

    }

    private void generateSocialMediaFields() {
        // get all social medias from valueDao
        List<Value> socialMedias = AppDatabase.getInstance(getActivity()).valuesDao().getListItem("SocialMedias");
        // One row is inflated per returned Value, in the returned order; an empty list gives no
        // rows, which validation then treats as all social fields being empty.
        for (Value socialMedia : socialMedias) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the row's root layout attributes are not resolved
            // against socialLayout here; the row is attached by addView below.
            View view = inflater.inflate(R.layout.social_media_field_layout, null, false);
            TextView socialMediaText = view.findViewById(R.id.social_media_text_view_field);
            EditText socialMediaField = view.findViewById(R.id.social_media_field);
            socialMediaText.setText(socialMedia.getNameByLanguage(getActivity()));
            // The shown label picks the starting text, so whatever getNameByLanguage returns must
            // equal one of the names switched on in this class for the row to get a prefix.
            setSocialPrefixRegularExpInEditText(socialMediaField, socialMedia.getNameByLanguage(getActivity()));
            socialLayout.addView(view);
        }
    }

    /**
     * Puts the site's address prefix into a new row, for example "Twitter" gives "twitter.com/";
     * each site has a Latin name and an escaped spelling that share a prefix. A name outside these
     * cases leaves the field empty. No text watchers exist yet when this runs, so setting the text
     * changes no styling.
     */
    private void setSocialPrefixRegularExpInEditText(EditText etField, String socialName) {
        switch (socialName) {
            case "Facebook":
            case "\u0641\u064a\u0633 \u0628\u0648\u0643":
                etField.setText("facebook.com/");
                break;
            case "Instagram":
            case "\u0627\u0646\u0633\u062a\u063a\u0631\u0627\u0645":
                etField.setText("instagram.com/");
                break;
            case "Telegram":
            case "\u062a\u0644\u063a\u0631\u0627\u0645":
                etField.setText("telegram.org/");
                break;
            case "Twitter":
            case "\u062a\u0648\u064a\u062a\u0631":
                etField.setText("twitter.com/");
                break;
            case "LinkedIn":
            case "\u0644\u064a\u0646\u0643\u062f \u0625\u0646":
                etField.setText("linkedin.com/in/");
                break;
            case "Behance":
            case "\u0628\u064a\u0647\u0627\u0646\u0633":
                etField.setText("behance.net/");
                break;

        }
    }

    /**
     * Only type 0 does anything: it returns the portfolio frame and every row frame to the default
     * background and label color; any other value leaves all views as they are.
     */
    private void removeFocusLayouts(int type) {
        if (type == 0) {
            removeFocusLayout(linearPortfolioField, textViewPortfolioField);
            for (int i = 0; i < socialLayout.getChildCount(); i++) {
                View view = socialLayout.getChildAt(i);
                final ViewGroup socialLayout = view.findViewById(R.id.linear_social_field);
                final TextView socialName = view.findViewById(R.id.social_media_text_view_field);
                removeFocusLayout(socialLayout, socialName);
            }
        }
    }
    private void removeFocusLayout(ViewGroup layout, TextView textView) {
        layout.setBackground(getResources().getDrawable(R.drawable.
                border_layout_field_register_default));
        textView.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
    }
    /**
     * Submits only when validation finds no error. Non-blank rows are passed on, and
     * checkFieldThatFilledOnClickUpdate then drops any row still holding just its prefix, so the
     * list holds only real links.
     */
    private void setOnClickUpdateLayout(View view){
        if(!checkErrors()) {
            List<SocialMedia> socialMedias = new ArrayList<>();
            for (int i = 0; i < socialLayout.getChildCount(); i++) {
                View viewSocial = socialLayout.getChildAt(i);
                final TextView socialName = viewSocial.findViewById(R.id.social_media_text_view_field);
                EditText etSocialProfileLink = viewSocial.findViewById(R.id.social_media_field);
                // Blank rows are skipped here, so a cleared row is sent as no entry at all, the
                // same as a prefix-only row.
                if (!TextUtils.isEmpty(etSocialProfileLink.getText().toString())) {
                    checkFieldThatFilledOnClickUpdate(etSocialProfileLink, socialName, socialMedias);
                }
            }
            Log.d("TSTS", "socialMedias.size: " + socialMedias.size());
            // The portfolio text is sent untrimmed and may be empty when at least one social link
            // is filled.
            Portfolio portfolio = new Portfolio(portfolioField.getText().toString(), socialMedias);
            // The callback runs each time the returned LiveData emits while this fragment's
            // lifecycle is active; it shows a toast, closes this screen, shows the main layout,
            // and hides the container navigation layout.
            employeeProfileViewModel.editPortfolioInfo(getActivity(), portfolio).observe(this,
                    editedPortfolio -> {
                        Toast.makeText(getActivity(), R.string.portfolioUpdated, Toast.LENGTH_SHORT).show();
                        getActivity().getSupportFragmentManager().popBackStack(); // pop Edit Portfolio Layout
                        ((MasterActivity)getActivity()).getMainLayout().setVisibility(View.VISIBLE);
                        ((MasterActivity)getActivity()).getContainerNavigationLayout().setVisibility(View.GONE);
                        // Refreshes navigation after this screen is popped, and the saved rating
                        // score is then cached under "rating_cv_score" from the edited portfolio
                        // returned by the view model.
                        Navigation.getInstance(getActivity()).refreshNavigation();
                        CustomerUtils.getInstance(getActivity()).addInt("rating_cv_score", editedPortfolio.getRatingCvTotalScore());
                        // Extra refresh steps depend on the host type; a host that is neither type
                        // gets only the common steps above.
                        if (getActivity() instanceof MainActivity){
                            ((MainActivity)getActivity()).callOnResumeFromFragment();
                        }
                        if(getActivity() instanceof RatingCVActivity){
                            ((RatingCVActivity)getActivity()).setSomeDataInFragmentChanged(true);
                            ((RatingCVActivity)getActivity()).updateDataAfterChangeDataInFragment();
                        }
                    });
        }
    }

    /**
     * Adds a SocialMedia for the row unless its text, compared untrimmed, equals that site's bare
     * prefix. Every case does the same three steps, looking up the id by label, taking the raw
     * link, and keeping the label as the name, so the prefixes here must match those set in
     * setSocialPrefixRegularExpInEditText. A label outside the cases adds nothing.
     */
    private void checkFieldThatFilledOnClickUpdate(EditText etSocialProfileLink, TextView socialName, List<SocialMedia> socialMedias) {
        switch(socialName.getText().toString()){
            case "Facebook":
                if(!etSocialProfileLink.getText().toString().equals("facebook.com/")) {
                    // The site id is looked up in the "SocialMedias" values by the shown label, so
                    // it resolves in either language spelling.
                    String socialMediaId = AppDatabase.getInstance(getActivity())
                            .valuesDao().getItemValue(socialName.getText().toString(), "SocialMedias");
                    String socialProfileLink = etSocialProfileLink.getText().toString();
                    SocialMedia socialMedia = new SocialMedia(socialMediaId, socialProfileLink,
                            socialName.getText().toString());
                    socialMedias.add(socialMedia);
                }
                break;
            case "\u0641\u064a\u0633 \u0628\u0648\u0643":
                if(!etSocialProfileLink.getText().toString().equals("facebook.com/")) {
                    String socialMediaId = AppDatabase.getInstance(getActivity())
                            .valuesDao().getItemValue(socialName.getText().toString(), "SocialMedias");
                    String socialProfileLink = etSocialProfileLink.getText().toString();
                    SocialMedia socialMedia = new SocialMedia(socialMediaId, socialProfileLink,
                            socialName.getText().toString());
                    socialMedias.add(socialMedia);
                }
                break;
            case "Instagram":
                if(!etSocialProfileLink.getText().toString().equals("instagram.com/")) {
                    String socialMediaId = AppDatabase.getInstance(getActivity())
                            .valuesDao().getItemValue(socialName.getText().toString(), "SocialMedias");
                    String socialProfileLink = etSocialProfileLink.getText().toString();
                    SocialMedia socialMedia = new SocialMedia(socialMediaId, socialProfileLink,
                            socialName.getText().toString());
                    socialMedias.add(socialMedia);
                }
                break;
            case "\u0627\u0646\u0633\u062a\u063a\u0631\u0627\u0645":
                if(!etSocialProfileLink.getText().toString().equals("instagram.com/")) {
                    String socialMediaId = AppDatabase.getInstance(getActivity())
                            .valuesDao().getItemValue(socialName.getText().toString(), "SocialMedias");
                    String socialProfileLink = etSocialProfileLink.getText().toString();
                    SocialMedia socialMedia = new SocialMedia(socialMediaId, socialProfileLink,
                            socialName.getText().toString());
                    socialMedias.add(socialMedia);
                }
                break;
            case "Telegram":
                if(!etSocialProfileLink.getText().toString().equals("telegram.org/")) {
                    String socialMediaId = AppDatabase.getInstance(getActivity())
                            .valuesDao().getItemValue(socialName.getText().toString(), "SocialMedias");
                    String socialProfileLink = etSocialProfileLink.getText().toString();
                    SocialMedia socialMedia = new SocialMedia(socialMediaId, socialProfileLink,
                            socialName.getText().toString());
                    socialMedias.add(socialMedia);
                }
                break;
            case "\u062a\u0644\u063a\u0631\u0627\u0645":
                if(!etSocialProfileLink.getText().toString().equals("telegram.org/")) {
                    String socialMediaId = AppDatabase.getInstance(getActivity())
                            .valuesDao().getItemValue(socialName.getText().toString(), "SocialMedias");
                    String socialProfileLink = etSocialProfileLink.getText().toString();
                    SocialMedia socialMedia = new SocialMedia(socialMediaId, socialProfileLink,
                            socialName.getText().toString());
                    socialMedias.add(socialMedia);
                }
                break;
            case "Twitter":
                if(!etSocialProfileLink.getText().toString().equals("twitter.com/")) {
                    String socialMediaId = AppDatabase.getInstance(getActivity())
                            .valuesDao().getItemValue(socialName.getText().toString(), "SocialMedias");
                    String socialProfileLink = etSocialProfileLink.getText().toString();
                    SocialMedia socialMedia = new SocialMedia(socialMediaId, socialProfileLink,
                            socialName.getText().toString());
                    socialMedias.add(socialMedia);
                }
                break;
            case "\u062a\u0648\u064a\u062a\u0631":
                if(!etSocialProfileLink.getText().toString().equals("twitter.com/")) {
                    String socialMediaId = AppDatabase.getInstance(getActivity())
                            .valuesDao().getItemValue(socialName.getText().toString(), "SocialMedias");
                    String socialProfileLink = etSocialProfileLink.getText().toString();
                    SocialMedia socialMedia = new SocialMedia(socialMediaId, socialProfileLink,
                            socialName.getText().toString());
                    socialMedias.add(socialMedia);
                }
                break;
            case "LinkedIn":
                if(!etSocialProfileLink.getText().toString().equals("linkedin.com/in/")) {
                    String socialMediaId = AppDatabase.getInstance(getActivity())
                            .valuesDao().getItemValue(socialName.getText().toString(), "SocialMedias");
                    String socialProfileLink = etSocialProfileLink.getText().toString();
                    SocialMedia socialMedia = new SocialMedia(socialMediaId, socialProfileLink,
                            socialName.getText().toString());
                    socialMedias.add(socialMedia);
                }
                break;
            case "\u0644\u064a\u0646\u0643\u062f \u0625\u0646":
                if(!etSocialProfileLink.getText().toString().equals("linkedin.com/in/")) {
                    String socialMediaId = AppDatabase.getInstance(getActivity())
                            .valuesDao().getItemValue(socialName.getText().toString(), "SocialMedias");
                    String socialProfileLink = etSocialProfileLink.getText().toString();
                    SocialMedia socialMedia = new SocialMedia(socialMediaId, socialProfileLink,
                            socialName.getText().toString());
                    socialMedias.add(socialMedia);
                }
                break;
            case "Behance":
                if(!etSocialProfileLink.getText().toString().equals("behance.net/")) {
                    String socialMediaId = AppDatabase.getInstance(getActivity())
                            .valuesDao().getItemValue(socialName.getText().toString(), "SocialMedias");
                    String socialProfileLink = etSocialProfileLink.getText().toString();
                    SocialMedia socialMedia = new SocialMedia(socialMediaId, socialProfileLink,
                            socialName.getText().toString());
                    socialMedias.add(socialMedia);
                }
                break;
            case "\u0628\u064a\u0647\u0627\u0646\u0633":
                if(!etSocialProfileLink.getText().toString().equals("behance.net/")) {
                    String socialMediaId = AppDatabase.getInstance(getActivity())
                            .valuesDao().getItemValue(socialName.getText().toString(), "SocialMedias");
                    String socialProfileLink = etSocialProfileLink.getText().toString();
                    SocialMedia socialMedia = new SocialMedia(socialMediaId, socialProfileLink,
                            socialName.getText().toString());
                    socialMedias.add(socialMedia);
                }
                break;
        }
    }

    /**
     * Exactly one of the two checks runs, because the conditions are opposites. A non-blank
     * portfolio starts validation with no error, so social rows may all be empty; a blank
     * portfolio starts it in error, so at least one real social link is then required.
     */
    private boolean checkErrors() {
        boolean error = false;
        if (!TextUtils.isEmpty(portfolioField.getText().toString().trim())) {
            error = checkSocialMediaRegEx(false);
        }
        if (TextUtils.isEmpty(portfolioField.getText().toString().trim())) {
            error = checkSocialMediaRegEx(true);
        }
        return error;
    }

    /**
     * Returns true when any row fails its pattern, or when isError is true and no row holds a
     * valid link beyond its prefix. Example with a blank portfolio: a Facebook row
     * "facebook.com/jane" and other rows prefix-only start isError_ true, the Facebook row sets it
     * to false, and prefix rows cannot set it back, so the result is false. With every row
     * prefix-only, it stays true and the toast below appears.
     */
    private boolean checkSocialMediaRegEx(boolean isError){
        boolean isError_ = isError;
        // One flag per row: listCheckError marks a failed pattern, and listCheckEmpty marks a row
        // that is blank or only its prefix.
        boolean[] listCheckError = new boolean[socialLayout.getChildCount()];
        boolean[] listCheckEmpty = new boolean[socialLayout.getChildCount()];
        for (int i = 0; i < listCheckError.length; i++) {
            listCheckError[i] = false;
            listCheckEmpty[i] = false;
        }
        for (int i = 0; i < socialLayout.getChildCount(); i++) {
            View view = socialLayout.getChildAt(i);
            EditText socialField = view.findViewById(R.id.social_media_field);
            TextView socialName = view.findViewById(R.id.social_media_text_view_field);
            TextView socialTextViewError = view.findViewById(R.id.social_media_error_view);
            ViewGroup socialLayout = view.findViewById(R.id.linear_social_field);
            // Text is trimmed before both the pattern match and the prefix comparison, so
            // surrounding spaces neither fail a row nor make it count as filled.
            if (!TextUtils.isEmpty(socialField.getText().toString().trim())) {
                switch (socialName.getText().toString()) {
                    case "Facebook":
                    case "\u0641\u064a\u0633 \u0628\u0648\u0643":
                        if (!socialField.getText().toString().trim().matches("(http(s)?:\\/\\/)?(www\\.)?(facebook|fb)\\.com\\/([A-z0-9_\\-\\.]+\\/?)?")) {
                            listCheckError[i] = true;
                            // The row is marked in red with a site-specific message; the flag
                            // alone makes the whole check fail later, whatever other rows hold.
                            changeBackgroundWhenErrorOccurred(socialTextViewError, socialName, socialLayout);
                        } else {
                            listCheckError[i] = false;
                            // A valid row that equals its prefix counts as empty, which keeps it
                            // from clearing the required-field error.
                            listCheckEmpty[i] = socialField.getText().toString().trim().equals("facebook.com/");
                            // Because of the AND, one valid non-prefix row turns isError_ false,
                            // and later valid rows cannot turn it back to true; only a pattern
                            // failure can.
                            isError_ = isError_ && listCheckEmpty[i];
                        }
                        break;
                    case "Instagram":
                    case "\u0627\u0646\u0633\u062a\u063a\u0631\u0627\u0645":
                        if (!socialField.getText().toString().trim().matches("(http(s)?:\\/\\/)?(www\\.)?instagram\\.com\\/([A-z0-9_\\-\\.]+\\/?)?")) {
                            listCheckError[i] = true;
                            changeBackgroundWhenErrorOccurred(socialTextViewError, socialName, socialLayout);
                        } else {
                            listCheckError[i] = false;
                            listCheckEmpty[i] = socialField.getText().toString().trim().equals("instagram.com/");
                            isError_ = isError_ && listCheckEmpty[i];
                        }
                        break;
                    case "Telegram":
                    case "\u062a\u0644\u063a\u0631\u0627\u0645":
                        // Like the other patterns, the path segment is optional, so the untouched
                        // prefix "telegram.org/" passes and is then caught by the prefix
                        // comparison.
                        if (!socialField.getText().toString().trim().matches("((https?:\\/\\/)?t(elegram)?\\.)?(me|telegram)\\.org\\/([A-z0-9_\\-\\.]+\\/?)?")) {
                            listCheckError[i] = true;
                            changeBackgroundWhenErrorOccurred(socialTextViewError, socialName, socialLayout);
                        } else {
                            listCheckError[i] = false;
                            listCheckEmpty[i] = socialField.getText().toString().trim().equals("telegram.org/");
                            isError_ = isError_ && listCheckEmpty[i];
                        }
                        break;
                    case "Twitter":
                    case "\u062a\u0648\u064a\u062a\u0631":
                        if (!socialField.getText().toString().trim().matches("(http(s)?:\\/\\/(.*\\.)?)?twitter\\.com\\/([A-z0-9_\\-\\.]+\\/?)?")) {
                            listCheckError[i] = true;
                            changeBackgroundWhenErrorOccurred(socialTextViewError, socialName, socialLayout);
                        } else {
                            listCheckError[i] = false;
                            listCheckEmpty[i] = socialField.getText().toString().trim().equals("twitter.com/");
                            isError_ = isError_ && listCheckEmpty[i];
                        }
                        break;
                    case "LinkedIn":
                    case "\u0644\u064a\u0646\u0643\u062f \u0625\u0646":
                        if (!socialField.getText().toString().trim().matches("(http(s)?:\\/\\/([\\w]+\\.)?)?linkedin\\.com\\/in\\/([A-z0-9_\\-\\.]+\\/?)?")) {
                            listCheckError[i] = true;
                            changeBackgroundWhenErrorOccurred(socialTextViewError, socialName, socialLayout);
                        } else {
                            listCheckError[i] = false;
                            listCheckEmpty[i] = socialField.getText().toString().trim().equals("linkedin.com/in/");
                            isError_ = isError_ && listCheckEmpty[i];
                        }
                        break;
                    case "Behance":
                    case "\u0628\u064a\u0647\u0627\u0646\u0633":
                        if (!socialField.getText().toString().trim().matches("(http(s)?:\\/\\/(.*\\.)?)?(be|behance)\\.net\\/([A-z0-9_\\-\\.]+\\/?)?")) {
                            listCheckError[i] = true;
                            changeBackgroundWhenErrorOccurred(socialTextViewError, socialName, socialLayout);
                        } else {
                            listCheckError[i] = false;
                            listCheckEmpty[i] = socialField.getText().toString().trim().equals("behance.net/");
                            isError_ = isError_ && listCheckEmpty[i];
                        }
                        break;

                }
            } else {
                // A cleared row counts as empty and never as a pattern error, so deleting a prefix
                // entirely is allowed.
                listCheckEmpty[i] = true;
            }
        }
        // fieldEmpty ends true only when every row is empty; with zero rows the loop never runs
        // and it stays true.
        boolean fieldEmpty = true;
        // Any single row error forces the result to true, overriding a valid link found in another
        // row.
        for (boolean aListCheckError : listCheckError) {
            if (aListCheckError) {
                isError_ = true;
                break;
            }
        }
        for (boolean aListCheckEmpty : listCheckEmpty) {
            if (!aListCheckEmpty) {
                fieldEmpty = false;
                break;
            }
        }
        // Rows that are cleared or still hold only their prefix count as empty. The toast then
        // appears only if the portfolio field is blank as well.
        if (isError_ && fieldEmpty) {
            // The toast needs three things together: an error result, no filled social row, and
            // empty portfolio text; a pattern error on a filled row shows only that row's message.
            if(TextUtils.isEmpty(portfolioField.getText().toString())){
                Toast.makeText(getActivity(), getResources().getString(R.string.enterOneFieldAtLeast), Toast.LENGTH_SHORT).show();
            }
        }

        // True stops setOnClickUpdateLayout before anything is collected or sent.
        return isError_;
    }

    /**
     * The first view is the row's error label and the second its name label, whose text picks the
     * message; the row frame gets the error background.
     */
    private void changeBackgroundWhenErrorOccurred(TextView view, TextView textView, ViewGroup viewGroup) {
        viewGroup.setBackground(getResources().getDrawable(R.drawable.
                border_layout_field_register_error));
        textView.setTextColor(getResources().getColor(R.color.colorRedError));
        view.setVisibility(View.VISIBLE);
        // A name outside these cases shows the error label without setting its text.
        switch (textView.getText().toString()) {
            case "Facebook":
            case "\u0641\u064a\u0633 \u0628\u0648\u0643":
                view.setText(getResources().getString(R.string.facebookLink));
                break;
            case "Instagram":
            case "\u0627\u0646\u0633\u062a\u063a\u0631\u0627\u0645":
                view.setText(getResources().getString(R.string.instagramLink));
                break;
            case "Telegram":
            case "\u062a\u0644\u063a\u0631\u0627\u0645":
                view.setText(getResources().getString(R.string.telegramLink));
                break;
            case "Twitter":
            case "\u062a\u0648\u064a\u062a\u0631":
                view.setText(getResources().getString(R.string.twitterLink));
                break;
            case "LinkedIn":
            case "\u0644\u064a\u0646\u0643\u062f \u0625\u0646":
                view.setText(getResources().getString(R.string.linkedinLink));
                break;
            case "Behance":
            case "\u0628\u064a\u0647\u0627\u0646\u0633":
                view.setText(getResources().getString(R.string.behanceLink));
                break;

        }
    }

    /**
     * Each emission from the view model refills the fields through setDataInFields while this
     * fragment's lifecycle is active.
     */
    private void getPortfolioInfo(){
        employeeProfileViewModel.getPortfolioInfo(getActivity()).observe(this,
                portfolio -> setDataInFields(portfolio));
    }
    private void setDataInFields(Portfolio portfolio){
        // An empty saved portfolio leaves the field as it is rather than clearing it.
        if(!TextUtils.isEmpty(portfolio.getPortfolio())){
            portfolioField.setText(portfolio.getPortfolio());
        }
        // For each row, every saved entry is checked: its id is turned into a display name through
        // the local values, and the link is copied in when that name equals the row's label.
        // Example: rows Facebook and Twitter with one saved entry whose id resolves to "Twitter"
        // fill only the Twitter row, and Facebook keeps "facebook.com/".
        for(int i = 0; i < socialLayout.getChildCount(); i++) {
            View viewSocial = socialLayout.getChildAt(i);
            EditText socialProfileLink = viewSocial.findViewById(R.id.social_media_field);
            TextView socialMeidaTextView = viewSocial.findViewById(R.id.social_media_text_view_field);
            for (SocialMedia socialMedia : portfolio.getSocialMedias()){
                String socialName = AppDatabase.getInstance(getActivity()).valuesDao()
                        .getItem(socialMedia.getSocialMediaId(),
                        "SocialMedias").getNameByLanguage(getActivity());
                // Both names come from getNameByLanguage, so matching works in whichever language
                // the labels were built in.
                if (socialMeidaTextView.getText().toString().equals(socialName)){
                    socialProfileLink.setText(socialMedia.getSocialProfileLink());
                }
            }
        }
        // setText above fires the text watchers, which mark rows and the portfolio field as
        // active; type 0 puts all of them back to the default style after loading.
        removeFocusLayouts(0);


    }
}
