/*
 * Shows the settings screen: a choice between English and Arabic, three notification switches and
 * a public-profile switch. onCreateView inflates the layout, then finds the views and styles the
 * titles, attaches the listeners, and finally loads the stored flags from CustomerUtils into the
 * switches. Each switch change is sent through SettingsViewModel. When the response arrives, the
 * stored flags are rewritten from the switch states, so the next opening shows them again. Tapping
 * the language that is not stored switches the app locale through Utils, and a continue button
 * shown only on the first opening inside MainActivity closes the screen and restores the main
 * layout.
 */
package com.sy.forsa.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.suke.widget.SwitchButton;
import com.sy.forsa.R;
import com.sy.forsa.activities.MainActivity;
import com.sy.forsa.activities.MasterActivity;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.Navigation;
import com.sy.forsa.utils.ProgressDialog;
import com.sy.forsa.utils.Utils;
import com.sy.forsa.viewmodels.SettingsViewModel;

public class SettingFragment extends Fragment {

    /**
     * Root view inflated in onCreateView; every findViewById in assignUIReference reads from it,
     * so it must be assigned before that method runs.
     */
    private View view;
    private TextView englishView;
    private TextView arabicView;
    private ViewGroup englishLayout;
    private ViewGroup arabicLayout;
    private com.suke.widget.SwitchButton advisorSwitchButton;
    private com.suke.widget.SwitchButton forasSwitchButton;
    private com.suke.widget.SwitchButton courseSwitchButton;
    private com.suke.widget.SwitchButton publicProfileSwitchButton;
    private TextView notificationTitleView;
    private TextView publicProfileTitleView;
    private TextView disableNotificationForsaView;
    private TextView disableNotificationFarosView;
    private TextView disableNotificationCourseView;
    private TextView languageTitleView;
    private Button continueButton;

    /**
     * Scoped to this fragment by ViewModelProviders.of(this); both send methods observe its
     * LiveData with this fragment as the lifecycle owner.
     */
    private SettingsViewModel settingsViewModel;


    public static SettingFragment getInstance() {
        return new SettingFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, as required for a view returned from
        // onCreateView.
        view = inflater.inflate(R.layout.fragment_setting, container, false);
        // Order matters: views and the view model must exist before listeners are attached, and
        // stored settings are loaded last onto switches that are already wired.
        assignUIReference();
        assignAction();
        setSetting();
        return view;
    }

    private void assignUIReference() {
       settingsViewModel = ViewModelProviders.of(this).get(SettingsViewModel.class);
        englishView = view.findViewById(R.id.english_text_view);
        arabicView = view.findViewById(R.id.arabic_text_view);
        englishLayout = view.findViewById(R.id.english_layout);
        arabicLayout = view.findViewById(R.id.arabic_layout);
        advisorSwitchButton = view.findViewById(R.id.switch_button_faros_notification);
        forasSwitchButton = view.findViewById(R.id.switch_button_forsa_notification);
        courseSwitchButton = view.findViewById(R.id.switch_button_course_notification);
        publicProfileSwitchButton = view.findViewById(R.id.switch_button_public_profile);
        notificationTitleView = view.findViewById(R.id.notification_title);
        publicProfileTitleView = view.findViewById(R.id.public_profile_view);
        disableNotificationForsaView = view.findViewById(R.id.disable_notification_forsa);
        disableNotificationFarosView = view.findViewById(R.id.disableNotificationFaros);
        disableNotificationCourseView = view.findViewById(R.id.disableNotificationCourse);
        languageTitleView = view.findViewById(R.id.language_view);
        continueButton = view.findViewById(R.id.continue_btn);
        // The continue button is shown only when the host is MainActivity and reports the first
        // opening; setOnClickContinue casts the host to MainActivity, so the button must stay
        // hidden in any other host.
        if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).isOpenSettingFirstTime())
            continueButton.setVisibility(View.VISIBLE);
        else
            continueButton.setVisibility(View.GONE);
        setBoldText(notificationTitleView, getResources().getString(R.string.notificationTitle));
        setBoldText(publicProfileTitleView, getResources().getString(R.string.profileTitle));
        // Each disable-notification title bolds a fixed character range that depends on the stored
        // language; the three setBoldFor methods hold the ranges.
        setBoldForTitleText(disableNotificationForsaView, getResources().getString(R.string.disableNotificationForsa));
        setBoldForForsaAdviserTitleText(disableNotificationFarosView, getResources().getString(R.string.disableNotificationFaros));
        setBoldForCourseTitleText(disableNotificationCourseView, getResources().getString(R.string.disableNotificationCourse));
        setBoldText(languageTitleView, getResources().getString(R.string.languages));
        // Highlights Arabic only when the stored value is exactly "ar"; any other value, including
        // a different letter case, shows English as selected.
        if (CustomerUtils.getInstance(getActivity()).getString("language_app").equals("ar"))
            setArabicLayout();
        else
            setEnglishLayout();
    }

    private void assignAction() {
        englishLayout.setOnClickListener(view -> setOnClickEnglishLayout(view));
        arabicLayout.setOnClickListener(view -> setOnClickArabicLayout(view));
        // Each notification switch sends all three flags, taking its own new value from the
        // listener and the other two from the current switch states, so changing one switch never
        // resets the others.
        advisorSwitchButton.setOnCheckedChangeListener((view, isChecked) ->                       sendNotificationSettings(isChecked, forasSwitchButton.isChecked(), courseSwitchButton.isChecked()));
        forasSwitchButton.setOnCheckedChangeListener((view, isChecked) ->
                sendNotificationSettings(advisorSwitchButton.isChecked(), isChecked, courseSwitchButton.isChecked()));
        courseSwitchButton.setOnCheckedChangeListener((view, isChecked) ->
                sendNotificationSettings(advisorSwitchButton.isChecked(), forasSwitchButton.isChecked(), isChecked));
        // The public-profile flag goes in its own request, separate from the three notification
        // flags.
        publicProfileSwitchButton.setOnCheckedChangeListener((view, isChecked) -> sendNotificationSettingProfile(isChecked));
        continueButton.setOnClickListener(view -> setOnClickContinue(view));
    }

    /**
     * Reads the same keys that the send methods write, so the switches reopen in their last
     * confirmed state.
     */
    private void setSetting() {
        boolean receiveAdvisorSettings = CustomerUtils.getInstance(getActivity()).getBoolean("RECEIVE_ADVISOR_NOTIFICATION");
        advisorSwitchButton.setChecked(receiveAdvisorSettings);
        boolean receiveFarosSettings = CustomerUtils.getInstance(getActivity()).getBoolean("RECEIVE_FORSA_NOTIFICATION");
        forasSwitchButton.setChecked(receiveFarosSettings);
        boolean receiveCourseSettings = CustomerUtils.getInstance(getActivity()).getBoolean("receive_course_notification");
        courseSwitchButton.setChecked(receiveCourseSettings);
        boolean receivePublicProfileSettings = CustomerUtils.getInstance(getActivity()).getBoolean("public_profile");
        Log.d("TSTS", "setting: " + receivePublicProfileSettings);
        publicProfileSwitchButton.setChecked(receivePublicProfileSettings);
    }

    /**
     * Parameters arrive as advisor, forsa, course, but the view model is called with forsa first,
     * then advisor, then course, followed by two fixed true values.
     */
    private void sendNotificationSettings(boolean isReceiveAdvisor, boolean isReceiveForsa, boolean isReceiveCourse) {
        settingsViewModel.editNotificationSetting(getActivity(), isReceiveForsa, isReceiveAdvisor, isReceiveCourse, true, true).observe(SettingFragment.this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer statusCode) {
                // On each response the progress dialog is closed and the three switch states are
                // stored under the keys setSetting reads; the states are read at that moment, not
                // taken from the values that were sent.
                ProgressDialog.getInstance().cancel();
                CustomerUtils.getInstance(getActivity()).addBoolean("RECEIVE_ADVISOR_NOTIFICATION", advisorSwitchButton.isChecked());
                CustomerUtils.getInstance(getActivity()).addBoolean("RECEIVE_FORSA_NOTIFICATION", forasSwitchButton.isChecked());
                CustomerUtils.getInstance(getActivity()).addBoolean("receive_course_notification", courseSwitchButton.isChecked());
            }
        });
    }

    private void sendNotificationSettingProfile(boolean isPublicProfile) {
        // Same pattern for the public-profile flag, which is stored under public_profile once the
        // response arrives.
        settingsViewModel.editNotificationSettingProfle(getActivity(), isPublicProfile).observe(SettingFragment.this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer statusCode) {
                ProgressDialog.getInstance().cancel();
                CustomerUtils.getInstance(getActivity()).addBoolean("public_profile", publicProfileSwitchButton.isChecked());
            }
        });
    }

    /**
     * Restyles at once, but changes the locale only if the stored language is Arabic in any letter
     * case, so tapping the English option when English is already active only repaints.
     */
    private void setOnClickEnglishLayout(View view) {
        setEnglishLayout();
        if (CustomerUtils.getInstance(getActivity()).getString("language_app").equalsIgnoreCase("ar"))
            clickChangeLanguage();
    }

    /**
     * Mirror of the English handler: the locale changes only when the stored language is not
     * Arabic.
     */
    private void setOnClickArabicLayout(View view) {
        setArabicLayout();
        if (!CustomerUtils.getInstance(getActivity()).getString("language_app").equalsIgnoreCase("ar"))
            clickChangeLanguage();
    }


    /**
     * The selected option gets white text and the selected border, and the other option gets gray
     * text and the plain border; setArabicLayout applies the same styles the other way round.
     */
    private void setEnglishLayout() {
        englishView.setTextColor(getResources().getColor(R.color.colorWhite));
        arabicView.setTextColor(getResources().getColor(R.color.colorGray));
        englishLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.border_setting_lang_layout_selected));
        arabicLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.border_setting_lang_layout));
    }

    private void setArabicLayout() {
        arabicView.setTextColor(getResources().getColor(R.color.colorWhite));
        englishView.setTextColor(getResources().getColor(R.color.colorGray));
        arabicLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.border_setting_lang_layout_selected));
        englishLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.border_setting_lang_layout));
    }


    /**
     * Casts the host to MainActivity and to MasterActivity, so the host must be both. Clears the
     * first-time flag so later openings hide the button, pops this screen off the back stack,
     * shows the main layout, hides the navigation container and refreshes the navigation.
     */
    private void setOnClickContinue(View view) {
        ((MainActivity) getActivity()).setOpenSettingFirstTime(false);
        getActivity().getSupportFragmentManager().popBackStack();
        ((MasterActivity) getActivity()).getMainLayout().setVisibility(View.VISIBLE);
        ((MasterActivity) getActivity()).getContainerNavigationLayout().setVisibility(View.GONE);
        Navigation.getInstance(getActivity()).refreshNavigation();

    }

    /**
     * The new locale is the opposite of the stored one; it is called only when the tapped option
     * differs from the stored language. A stored "ar" in any letter case counts as Arabic here.
     */
    private void clickChangeLanguage() {
        if (CustomerUtils.getInstance(getActivity()).getString("language_app").equalsIgnoreCase("ar"))
            Utils.getInstance(getActivity()).setLocale("en", true);
        else
            Utils.getInstance(getActivity()).setLocale("ar", true);
    }

    /**
     * Bolds the whole string; an empty string gives a zero-length span.
     */
    private void setBoldText(TextView textView, String text) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
    }

    /**
     * With language "en", bolds characters 8 to 12 (the end index 13 is exclusive); any other
     * stored value bolds from index 16 to the end. The text must be at least 13 characters long in
     * English and 16 otherwise, or setSpan throws IndexOutOfBoundsException.
     */
    private void setBoldForTitleText(TextView textView, String text) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        if (CustomerUtils.getInstance(getActivity()).getString("language_app").equals("en"))
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 8, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        else
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 16, spannableStringBuilder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
    }

    /**
     * Same rule as setBoldForTitleText, but the English range is characters 8 to 13 (end 14
     * exclusive), so English text needs at least 14 characters.
     */
    private void setBoldForCourseTitleText(TextView textView, String text) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        if (CustomerUtils.getInstance(getActivity()).getString("language_app").equals("en"))
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        else
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 16, spannableStringBuilder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
    }

    /**
     * Here the English range widens to characters 8 to 19 (end 20 exclusive), so English text
     * needs at least 20 characters; other languages still bold from index 16 to the end.
     */
    private void setBoldForForsaAdviserTitleText(TextView textView, String text) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        if (CustomerUtils.getInstance(getActivity()).getString("language_app").equals("en"))
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 8, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        else
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 16, spannableStringBuilder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
    }


}
