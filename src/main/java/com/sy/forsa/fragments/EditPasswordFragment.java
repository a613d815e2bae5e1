/*
 * Lets the user enter a new password and its confirmation, checks both on the device, and sends
 * them through EmployeeProfileViewModel. Each field moves between three looks: default, active
 * (focused or being edited), and error. Editing a field clears its error. Tapping a field's
 * wrapper layout moves focus into its EditText and forces the keyboard open. The update runs only
 * when checkErrors finds nothing. On success the fragment pops two back stack entries and restores
 * MasterActivity's main layout.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.sy.forsa.R;
import com.sy.forsa.activities.MasterActivity;
import com.sy.forsa.viewmodels.EmployeeProfileViewModel;

public class EditPasswordFragment extends Fragment {

    /**
     * The inflated root, kept so assignUIReference can look up child views. Its access is
     * package-private, unlike the other fields.
     */
    View view;
    private EmployeeProfileViewModel employeeProfileViewModel;
    private EditText newPassField, confirmPassField;
    private LinearLayout linearNewPassField, linearConfirmPassField;
    /**
     * For each field there is a label, whose colour tracks its state, and an error line, shown
     * only after a failed check.
     */
    private TextView textViewNewPassField, textViewConfirmPassField, textViewNewPassFieldError, textViewConfirmPassFieldError;
private Button updateButton;

    public static EditPasswordFragment getInstance() {
        return new EditPasswordFragment();
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_edit_password, container, false);

        assignUIReference();
        assignAction();
        return view;
    }

    private void assignUIReference() {

        // The view model is scoped to this fragment, so it lasts only as long as the fragment
        // does.
        employeeProfileViewModel = ViewModelProviders.of(this).get(EmployeeProfileViewModel.class);

        newPassField = view.findViewById(R.id.new_password_field);
        linearNewPassField = view.findViewById(R.id.linear_new_password_field);
        textViewNewPassField = view.findViewById(R.id.new_password_text_view_field);
        textViewNewPassFieldError = view.findViewById(R.id.new_password_error_view);

        confirmPassField = view.findViewById(R.id.confirm_new_password_field);
        linearConfirmPassField = view.findViewById(R.id.linear_confirm_new_password_field);
        textViewConfirmPassField = view.findViewById(R.id.confirm_new_password_text_view_field);
        textViewConfirmPassFieldError = view.findViewById(R.id.confirm_new_password_error_view);
        updateButton = view.findViewById(R.id.update_btn);

    }


    private void assignAction() {

        newPassField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit hides this field's error and switches it to the active border. The
                // label turns light blue here, which differs from the accent colour used on focus.
                textViewNewPassFieldError.setVisibility(View.GONE);
                textViewNewPassFieldError.setText("");
                textViewNewPassField.setTextColor(getResources().getColor(R.color.colorLightBlue));
                linearNewPassField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Focus on the EditText itself changes only the look; unlike the wrapper's listener, it
        // never touches the keyboard.
        newPassField.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                linearNewPassField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewNewPassField.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                linearNewPassField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewNewPassField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
            }
        });
        // When the wrapper gains focus, both fields are reset to default, focus moves to the
        // EditText, and the keyboard is forced open. When it loses focus, the keyboard is hidden
        // using the wrapper's own window token. The lambda's view parameter hides the fragment's
        // view field.
        linearNewPassField.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                removeFocusLayouts(0);
                newPassField.requestFocus();
                linearNewPassField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewNewPassField.setTextColor(getResources().getColor(R.color.colorAccent));
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                linearNewPassField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewNewPassField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

        });
        // The confirmation field repeats the new-password listeners: edits clear its error, and
        // focus on it or on its wrapper switches its look.
        confirmPassField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                textViewConfirmPassFieldError.setVisibility(View.GONE);
                textViewConfirmPassFieldError.setText("");
                textViewConfirmPassField.setTextColor(getResources().getColor(R.color.colorLightBlue));
                linearConfirmPassField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        confirmPassField.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                linearConfirmPassField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewConfirmPassField.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                linearConfirmPassField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewConfirmPassField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
            }
        });
        linearConfirmPassField.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                // Both fields are reset before this one is styled active, so the other field does
                // not keep an active look.
                removeFocusLayouts(0);
                confirmPassField.requestFocus();
                linearConfirmPassField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewConfirmPassField.setTextColor(getResources().getColor(R.color.colorAccent));
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                linearConfirmPassField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewConfirmPassField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

        });

        // The click is passed to setOnClickUpdateButton, which sends nothing when checkErrors
        // reports a problem.
        updateButton.setOnClickListener(view -> setOnClickUpdateButton(view));

    }

    /**
     * Resets both fields to the default border and label colour, whatever argument is passed.
     */
    private void removeFocusLayouts(int from) {
        removeFocusLayout(linearConfirmPassField, textViewConfirmPassField);
        removeFocusLayout(linearNewPassField, textViewNewPassField);
    }

    private void removeFocusLayout(LinearLayout layout, TextView textView) {
        layout.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
        textView.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
    }


    private void setOnClickUpdateButton(View view) {
        if (!checkErrors()) {
            //updatePassword
            updateAccountInfo();
        }
    }

    /**
     * Runs every check without stopping at the first failure, so all faulty fields are marked at
     * once. It returns true if any check failed. A later check overwrites an earlier message on
     * the same field. For example, new "abc" with confirm "abcd" first marks both as too short.
     * The mismatch check then replaces both messages with passwordNotMatch.
     */
    private boolean checkErrors() {

        boolean errorFound = false;

        // Emptiness is judged after trimming, so a value made only of spaces counts as empty.
        if (TextUtils.isEmpty(newPassField.getText().toString().trim())) {
            errorFound = true;
            linearNewPassField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
            textViewNewPassField.setTextColor(getResources().getColor(R.color.colorRedError));
            textViewNewPassFieldError.setVisibility(View.VISIBLE);
            textViewNewPassFieldError.setText(getResources().getString(R.string.fieldMustEntered));
        }

        if (!TextUtils.isEmpty(newPassField.getText().toString().trim())) {
            // The length check uses the untrimmed text. So "  ab  " passes: trimmed it is "ab",
            // which is not empty, and its full length is 6, which is not below 6.
            if (newPassField.getText().toString().length() < 6) {
                errorFound = true;
                linearNewPassField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
                textViewNewPassField.setTextColor(getResources().getColor(R.color.colorRedError));
                textViewNewPassFieldError.setVisibility(View.VISIBLE);
                textViewNewPassFieldError.setText(getResources().getString(R.string.passwordMustBeMore));
            }
        }

        if (TextUtils.isEmpty(confirmPassField.getText().toString().trim())) {
            errorFound = true;
            linearConfirmPassField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
            textViewConfirmPassField.setTextColor(getResources().getColor(R.color.colorRedError));
            textViewConfirmPassFieldError.setVisibility(View.VISIBLE);
            textViewConfirmPassFieldError.setText(getResources().getString(R.string.fieldMustEntered));
        }

        if (!TextUtils.isEmpty(confirmPassField.getText().toString().trim())) {
            if (confirmPassField.getText().toString().length() < 6) {
                errorFound = true;
                linearConfirmPassField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
                textViewConfirmPassField.setTextColor(getResources().getColor(R.color.colorRedError));
                textViewConfirmPassFieldError.setVisibility(View.VISIBLE);
                textViewConfirmPassFieldError.setText(getResources().getString(R.string.passwordMustBeMore));
            }
        }

        // A mismatch is checked only when both fields are non-empty. The comparison is exact and
        // untrimmed, and a failure marks both fields.
        if (!TextUtils.isEmpty(confirmPassField.getText().toString().trim())
                && !TextUtils.isEmpty(newPassField.getText().toString().trim())) {

            if (!confirmPassField.getText().toString().equals(newPassField.getText().toString())){
                errorFound = true;
                linearConfirmPassField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
                textViewConfirmPassField.setTextColor(getResources().getColor(R.color.colorRedError));
                textViewConfirmPassFieldError.setVisibility(View.VISIBLE);
                textViewConfirmPassFieldError.setText(getResources().getString(R.string.passwordNotMatch));

                linearNewPassField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
                textViewNewPassField.setTextColor(getResources().getColor(R.color.colorRedError));
                textViewNewPassFieldError.setVisibility(View.VISIBLE);
                textViewNewPassFieldError.setText(getResources().getString(R.string.passwordNotMatch));
            }

        }

        return errorFound;
    }

    private void updateAccountInfo() {

        // Both raw, untrimmed values are sent. The Integer delivered to onChanged is not
        // inspected, so any emitted value shows the success toast and leaves the screen.
        employeeProfileViewModel.setPassword(getActivity(), newPassField.getText().toString(), confirmPassField.getText().toString()).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                Toast.makeText(getActivity(), R.string.passwordUpdated, Toast.LENGTH_SHORT).show();
                // Each popBackStack call is queued rather than run at once, and together they
                // remove the two most recent back stack entries. The casts that follow require the
                // host to be a MasterActivity; with any other host they throw ClassCastException.
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager().popBackStack();
                ((MasterActivity) getActivity()).getMainLayout().setVisibility(View.VISIBLE);
                ((MasterActivity) getActivity()).getContainerNavigationLayout().setVisibility(View.GONE);


            }
        });

    }
}
