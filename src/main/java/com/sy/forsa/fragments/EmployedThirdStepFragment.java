/*
 * Shows two notification switches as the final step of the parent flow. It restores their states
 * from stored preferences and, on every toggle, sends both states to the server through
 * SettingsViewModel. When the server call reports back, the switch states are written under the
 * same keys that setSetting reads, so the next creation shows the last confirmed values.
 * onCreateView attaches the listeners before it restores the stored states.
 */
package com.sy.forsa.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.suke.widget.SwitchButton;
import com.sy.forsa.R;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.ProgressDialog;
import com.sy.forsa.viewmodels.SettingsViewModel;

public class EmployedThirdStepFragment extends Fragment {
    private View view;

    private TextView notificationTitleView, disableNotificationForsaView, disableNotificationFarosView;
    private SwitchButton advisorSwitchButton, forasSwitchButton;

    private SettingsViewModel settingsViewModel;

    private EmployedFragment parentFragment;

    public static EmployedThirdStepFragment getInstance() {
        return new EmployedThirdStepFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_employed_third_step, container, false);
        assignUIReference();
        assignAction();
        setSetting();
        return view;
    }

    private void assignUIReference(){
        parentFragment = ((EmployedFragment)getParentFragment());
        // Step 2 tells the parent that next has nowhere further to go, and that back goes to step
        // 1 or step 0 depending on the answer.
        parentFragment.setStep(2);

        // Scoped to this fragment, so the view model lives only as long as this step.
        settingsViewModel = ViewModelProviders.of(this).get(SettingsViewModel.class);
        advisorSwitchButton = view.findViewById(R.id.switch_button_faros_notification);
        forasSwitchButton = view.findViewById(R.id.switch_button_forsa_notification);
        notificationTitleView = view.findViewById(R.id.notification_title);
        disableNotificationForsaView = view.findViewById(R.id.disable_notification_forsa);
        disableNotificationFarosView = view.findViewById(R.id.disableNotificationFaros);

        setBoldText(notificationTitleView, getResources().getString(R.string.notificationTitle));
        setBoldForTitleText(disableNotificationForsaView, getResources().getString(R.string.disableNotificationForsa));
        setBoldForTitleText(disableNotificationFarosView, getResources().getString(R.string.disableNotificationFaros));
    }
    private void assignAction(){
        // Each listener sends both switches, reading the other switch's current state, so the
        // server always gets the full pair.
        advisorSwitchButton.setOnCheckedChangeListener((view, isChecked) -> sendNotificationSettings(isChecked, forasSwitchButton.isChecked()));
        forasSwitchButton.setOnCheckedChangeListener((view, isChecked) -> sendNotificationSettings(advisorSwitchButton.isChecked(), isChecked));
    }

    private void setSetting(){
        advisorSwitchButton.setChecked(CustomerUtils.getInstance(getActivity()).getBoolean("RECEIVE_ADVISOR_NOTIFICATION"));
        forasSwitchButton.setChecked(CustomerUtils.getInstance(getActivity()).getBoolean("RECEIVE_FORSA_NOTIFICATION"));
    }
    private void sendNotificationSettings(boolean advisorNotification, boolean forsaNotification){
        // The argument order is forsa then advisor, the reverse of this method's parameters, and
        // the three trailing flags are passed as true on every call. Each toggle registers another
        // observer tied to this fragment's lifecycle.
        settingsViewModel.editNotificationSetting(getActivity(), forsaNotification, advisorNotification, true, true, true).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // The emitted value is not inspected. The stored flags take the switches' states
                // at callback time, which may differ from what was sent if the user toggled again
                // in the meantime.
                ProgressDialog.getInstance().cancel();
                CustomerUtils.getInstance(getActivity()).addBoolean("RECEIVE_ADVISOR_NOTIFICATION", advisorSwitchButton.isChecked());
                CustomerUtils.getInstance(getActivity()).addBoolean("RECEIVE_FORSA_NOTIFICATION", forasSwitchButton.isChecked());
            }
        });
    }

    private void setBoldForTitleText(TextView textView, String titleDetail){
        SpannableStringBuilder sb = new SpannableStringBuilder(titleDetail);
        // The bold range depends on the stored app language: fixed offsets 8 to 13 for English,
        // otherwise from offset 16 to the end. Each string resource must therefore be at least
        // that long.
        if (CustomerUtils.getInstance(getActivity()).getString("language_app").equals("en"))
            sb.setSpan (new StyleSpan(Typeface.BOLD), 8, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        else
            sb.setSpan (new StyleSpan(Typeface.BOLD), 16, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(sb);
    }
    private void setBoldText(TextView textView, String titleDetail){
        SpannableStringBuilder sb = new SpannableStringBuilder(titleDetail);
        // Bolds the whole string.
        sb.setSpan (new StyleSpan(Typeface.BOLD), 0, titleDetail.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(sb);
    }
}
