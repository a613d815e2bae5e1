/*
 * Shows the signed-in user's phone number and a password label, with underlined edit links that
 * open the phone and password editing fragments on top of this one. onCreateView inflates the
 * layout, then wires views, click actions and styling, and finally observes the view model's
 * account info, which fills the text and stores the phone number through CustomerUtils. A password
 * form path also exists: checkErrors validates the new and confirm fields, and updateAccountInfo
 * sends them to the view model and, once a result arrives, closes the screen and restores the host
 * activity's main layout.
 */
package com.sy.forsa.fragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.sy.forsa.R;
import com.sy.forsa.activities.MasterActivity;
import com.sy.forsa.models.User;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.Utils;
import com.sy.forsa.viewmodels.EmployeeProfileViewModel;

public class AccountInfoNavigationFragment extends Fragment {

    /**
     * Root view from onCreateView; every findViewById call goes through it, so it must be inflated
     * before assignUIReference runs.
     */
    private View view;
    private LinearLayout linearConfirmPassField, linearNewPassField;
    private EditText confirmPassField, newPassField;
    private TextView textViewConfirmPassField, textViewNewPassField, textViewConfirmPassFieldError, textViewNewPassFieldError;
    private Button updateButton;
    private TextView phoneField, passwordField, incorrectInformationView;
    private TextView editPhoneText, editPasswordText;
    private ViewGroup editPasswordLayout, editPhoneLayout;
    private EmployeeProfileViewModel employeeProfileViewModel;

    public static AccountInfoNavigationFragment getInstance() {
        return new AccountInfoNavigationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: assignUIReference fills the fields and the view model that the following
        // three calls use.
        view = inflater.inflate(R.layout.fragment_account_info_navigation, container, false);
        assignUIReference();
        assignAction();
        styleEditText();
        getAccountInfo();
        return view;
    }

    private void assignUIReference() {
        // The view model is scoped to this fragment, so it lasts as long as the fragment and is
        // not shared with the host activity.
        employeeProfileViewModel = ViewModelProviders.of(this).get(EmployeeProfileViewModel.class);


        phoneField = view.findViewById(R.id.phone_field);
        passwordField = view.findViewById(R.id.password_field);
        editPasswordText = view.findViewById(R.id.edit_password_text);
        editPhoneText = view.findViewById(R.id.edit_phone_text);
        editPasswordLayout = view.findViewById(R.id.edit_password_layout);
        editPhoneLayout = view.findViewById(R.id.edit_phone_layout);
        incorrectInformationView = view.findViewById(R.id.data_entered_incorrect);
        updateButton = view.findViewById(R.id.update_btn);
    }

    private void styleEditText() {

        Utils.getInstance(getActivity()).setBoldForTitleText(editPhoneText, "", getResources().getString(R.string.edit));
        Utils.getInstance(getActivity()).setBoldForTitleText(editPasswordText, "", getResources().getString(R.string.edit));

        // Underlines both edit labels by setting their paint flags to the underline flag.
        editPhoneText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        editPasswordText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

    }

    private void assignAction() {
        // Each edit label opens its own editing fragment stacked above this one.
        editPhoneText.setOnClickListener(view -> setOnClickEditPhoneButton(view));
        editPasswordText.setOnClickListener(view -> setOnClickEditPasswordButton(view));
    }

    /**
     * Resets both password fields to the default border and label colour; error message views are
     * left unchanged.
     */
    private void removeFocusLayouts(int index) {
        removeFocusLayout(linearConfirmPassField, textViewConfirmPassField);
        removeFocusLayout(linearNewPassField, textViewNewPassField);
    }

    private void removeFocusLayout(LinearLayout linear, TextView textView) {
        linear.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
        textView.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
    }

    /**
     * Sends the new password only when checkErrors reports no problem.
     */
    private void setOnClickUpdateButton(View view) {
        if (!checkErrors()) {
            updateAccountInfo();
        }
    }

    private void setOnClickEditPasswordButton(View view) {
        showFragment(EditPasswordFragment.getInstance());
    }

    private void setOnClickEditPhoneButton(View view) {
        showFragment(EditPhoneFragment.getInstance());
    }

    /**
     * Adds rather than replaces, so this screen stays underneath in container_navigation, and the
     * back-stack entry lets Back remove the new fragment. commitAllowingStateLoss lets the commit
     * run even after the activity state has been saved, at the cost that the transaction can be
     * lost if the activity is recreated.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container_navigation, fragment);
        transaction.addToBackStack("fragment");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Marks each invalid password field with a red border, red label and message, and returns true
     * if any check failed. Checks run as emptiness, minimum length, then match; emptiness uses
     * trimmed text, while length and equality use the raw text.
     */
    private boolean checkErrors() {
        boolean hasError = false;

        if (TextUtils.isEmpty(newPassField.getText().toString().trim())) {
            linearNewPassField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
            textViewNewPassField.setTextColor(getResources().getColor(R.color.colorRedError));
            textViewNewPassFieldError.setVisibility(View.VISIBLE);
            textViewNewPassFieldError.setText(getResources().getString(R.string.fieldMustEntered));
            hasError = true;
        }

        // Length counts untrimmed characters: "12345" has 5 and fails, while "12345 " has 6 and
        // passes.
        if (!TextUtils.isEmpty(newPassField.getText().toString().trim())) {
            if (newPassField.getText().toString().length() < 6) {
                linearNewPassField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
                textViewNewPassField.setTextColor(getResources().getColor(R.color.colorRedError));
                textViewNewPassFieldError.setVisibility(View.VISIBLE);
                textViewNewPassFieldError.setText(getResources().getString(R.string.passwordMustBeMore));
                hasError = true;
            }
        }

        if (TextUtils.isEmpty(confirmPassField.getText().toString().trim())) {
            linearConfirmPassField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
            textViewConfirmPassField.setTextColor(getResources().getColor(R.color.colorRedError));
            textViewConfirmPassFieldError.setVisibility(View.VISIBLE);
            textViewConfirmPassFieldError.setText(getResources().getString(R.string.fieldMustEntered));
            hasError = true;
        }

        if (!TextUtils.isEmpty(confirmPassField.getText().toString().trim())) {
            if (confirmPassField.getText().toString().length() < 6) {
                linearConfirmPassField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
                textViewConfirmPassField.setTextColor(getResources().getColor(R.color.colorRedError));
                textViewConfirmPassFieldError.setVisibility(View.VISIBLE);
                textViewConfirmPassFieldError.setText(getResources().getString(R.string.passwordMustBeMore));
                hasError = true;
            }
        }

        // Runs last, so on a mismatch its message replaces any length message set above. Example:
        // new "12345" and confirm "123456" first set passwordMustBeMore on the new field, then
        // both fields show passwordNotMatch.
        if (!TextUtils.isEmpty(confirmPassField.getText().toString().trim())) {
            if (!TextUtils.isEmpty(newPassField.getText().toString().trim())) {
                if (!confirmPassField.getText().toString().equals(newPassField.getText().toString())) {
                    linearConfirmPassField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
                    textViewConfirmPassField.setTextColor(getResources().getColor(R.color.colorRedError));
                    textViewConfirmPassFieldError.setVisibility(View.VISIBLE);
                    textViewConfirmPassFieldError.setText(getResources().getString(R.string.passwordNotMatch));

                    linearNewPassField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
                    textViewNewPassField.setTextColor(getResources().getColor(R.color.colorRedError));
                    textViewNewPassFieldError.setVisibility(View.VISIBLE);
                    textViewNewPassFieldError.setText(getResources().getString(R.string.passwordNotMatch));
                    hasError = true;
                }
            }
        }

        return hasError;
    }

    private void getAccountInfo() {
        // Observed with the fragment as lifecycle owner, so updates arrive only while it is
        // started and the observer is removed when it is destroyed; each emission refills the
        // fields.
        employeeProfileViewModel.getEditAccountInfo(getActivity()).observe(this, user -> setDataInField(user));
    }

    private void setDataInField(User user) {
        // Label and number are joined with one space, e.g. the yourPhone text followed by the
        // number.
        String phone = getResources().getString(R.string.yourPhone) + " " + user.getPhoneNumber();
        phoneField.setText(phone);

        // Only the label is shown; the password itself is never displayed.
        String password = getResources().getString(R.string.yourPassword);
        passwordField.setText(password);

        // Stores the number under the key phone_account_info through CustomerUtils on every
        // emission.
        CustomerUtils.getInstance(getActivity()).addString("phone_account_info", user.getPhoneNumber());

    }

    private void updateAccountInfo() {
        // Any emitted result is treated as success without being inspected: a toast is shown, the
        // top back-stack entry is popped, and the host's main layout is shown while the navigation
        // container is hidden. The host must be a MasterActivity or the casts fail.
        employeeProfileViewModel.setPassword(getActivity(), newPassField.getText().toString(), confirmPassField.getText().toString()).observe(this, result -> {
            Toast.makeText(getActivity(), R.string.profileUpdated, Toast.LENGTH_SHORT).show();
            getActivity().getSupportFragmentManager().popBackStack();
            ((MasterActivity) getActivity()).getMainLayout().setVisibility(View.VISIBLE);
            ((MasterActivity) getActivity()).getContainerNavigationLayout().setVisibility(View.GONE);
        });
    }

}
