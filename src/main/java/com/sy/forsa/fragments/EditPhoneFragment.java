/*
 * Lets the user replace the saved account phone number and then signs in again under that number.
 * After the layout is inflated, assignUIReference binds the views and fills the field from the
 * saved "phone_account_info" string, and assignAction wires the listeners. A tap on save runs
 * checkErrors, which styles the field for empty or badly formed text. Only a number that passes is
 * normalised through Utils and sent to EmployeeProfileViewModel. On "success" the number is saved
 * as "username" and getToken signs in with it and the saved password, saves the new token and
 * leaves the screen. The isClicked flag blocks a second request while one is pending.
 */
package com.sy.forsa.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.sy.forsa.R;
import com.sy.forsa.activities.MasterActivity;
import com.sy.forsa.dialogs.PopUp;
import com.sy.forsa.models.Token;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.ProgressDialog;
import com.sy.forsa.utils.Utils;
import com.sy.forsa.viewmodels.EmployeeProfileViewModel;
import com.sy.forsa.viewmodels.RegisterViewModel;

public class EditPhoneFragment extends Fragment {

    private EmployeeProfileViewModel employeeProfileViewModel;
    private RegisterViewModel registerViewModel;
    private Button saveButton;
    private EditText phoneField;
    LinearLayout linearPhoneField;
    TextView textViewPhoneField, textViewPhoneFieldError;
    View view;

    /**
     * Set just before a request is sent and cleared only by the "already taken", "invalid" and
     * "server error" statuses, so taps during a pending request do nothing; after "success" it
     * stays true while the screen closes.
     */
    boolean isClicked = false;


    /**
     * Takes no arguments and sets none, so each call simply returns a new fragment.
     */
    public static EditPhoneFragment getInstance(){
        EditPhoneFragment editPhoneFragment;
        editPhoneFragment = new EditPhoneFragment();
        return editPhoneFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, as onCreateView requires. assignUIReference
        // must run before assignAction, because the listeners use the fields it sets.
        view = inflater.inflate(R.layout.fragment_edit_phone, container, false);
        assignUIReference();
        assignAction();
        return view;
    }

    private void assignUIReference() {
        linearPhoneField = view.findViewById(R.id.linear_phone_field);
        textViewPhoneField = view.findViewById(R.id.phone_text_view_field);
        textViewPhoneFieldError = view.findViewById(R.id.phone_error_view);
        phoneField = view.findViewById(R.id.phone_field);
        saveButton = view.findViewById(R.id.update_btn);
        // Both view models are looked up with this fragment as owner, so each lives only as long
        // as this fragment.
        employeeProfileViewModel = ViewModelProviders.of(EditPhoneFragment.this).get(EmployeeProfileViewModel.class);
        registerViewModel = ViewModelProviders.of(EditPhoneFragment.this).get(RegisterViewModel.class);
        phoneField.setText(CustomerUtils.getInstance(getActivity()).getString("phone_account_info"));
    }

    private void assignAction() {
        phoneField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Any edit clears a shown error and returns the field to its active style, so an
                // error from checkErrors or the server lasts only until the next keystroke.
                textViewPhoneFieldError.setVisibility(View.GONE);
                textViewPhoneFieldError.setText("");
                textViewPhoneField.setTextColor(getResources().getColor(R.color.colorLightBlue));
                linearPhoneField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
            }
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Focus on the text field itself only switches between the active and default border and
        // label colours.
        phoneField.setOnFocusChangeListener((view, focused) -> {
            if (focused) {
                linearPhoneField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewPhoneField.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                linearPhoneField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewPhoneField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
            }
        });

        // When the surrounding layout takes focus, it passes focus to the text field and forces
        // the soft keyboard open. When it loses focus, it hides the keyboard using the window
        // token of the view given to the listener.
        linearPhoneField.setOnFocusChangeListener((view, focused) -> {
            if (focused){
                removeFocusLayouts(0);
                phoneField.requestFocus();
                linearPhoneField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewPhoneField.setTextColor(getResources().getColor(R.color.colorAccent));
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                linearPhoneField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewPhoneField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });

        saveButton.setOnClickListener(view -> setOnClickSaveButton(view));

    }

    /**
     * Resets the phone layout and its label to the default look before focus moves to the text
     * field.
     */
    private void removeFocusLayouts(int status) {
        removeFocusLayout(linearPhoneField, textViewPhoneField);
    }

    private void setOnClickSaveButton(View view) {

        // check if the phone number is valid
        if (!checkErrors()) {
            // check if this button is already clicked
            if (isClicked)return;
            isClicked = true;
            // The typed text goes through Utils.editSenderPhoneNumber first. That result is both
            // sent and, on success, saved as "username", so the saved value may not match the
            // typed text.
            String newPhone = Utils.getInstance(getActivity()).editSenderPhoneNumber(phoneField.getText().toString());
            // Each accepted tap observes the LiveData that this call returns, with this fragment
            // as lifecycle owner, so callbacks stop once the fragment is destroyed.
            employeeProfileViewModel.editEmployeeNumber(getActivity(), newPhone).observe(EditPhoneFragment.this, new Observer<String>() {
                @Override
                public void onChanged(String status) {
                    switch (status) {
                        // The progress dialog stays open here; getToken closes it when the new
                        // token arrives.
                        case "success":
                            // store new phone number
                            CustomerUtils.getInstance(getActivity()).addString("username", newPhone);
                            getToken();
                            break;
                        case "already taken":
                            // The flag is cleared so the user can edit the number and try again.
                            isClicked = false;
                            ProgressDialog.getInstance().cancel();
                            linearPhoneField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
                            textViewPhoneField.setTextColor(getResources().getColor(R.color.colorRedError));
                            textViewPhoneFieldError.setVisibility(View.VISIBLE);
                            textViewPhoneFieldError.setText(getResources().getString(R.string.numberExists));
                            // show pop up to contact support
                            new Handler().postDelayed(() -> showContactUsDialog(), 500);
                            break;
                        case "invalid":
                            isClicked = false;
                            ProgressDialog.getInstance().cancel();
                            // The server's "invalid" status uses the same styling and message as a
                            // number that fails the local format check.
                            invalidNumberErrorLayouts();
                            break;
                        case "server error":
                            isClicked = false;
                            ProgressDialog.getInstance().cancel();
                            break;
                    }
                }
            });
        }

    }

    /**
     * Fills the contact pop-up that PopUp returns. It sets a support title and a message that puts
     * the currently typed number between two string resources. Both the contact row and the number
     * text open the dialer.
     */
    final void showContactUsDialog() {
        View contactUsDialogView = PopUp.getInstance().showContactInfoDialog(getActivity());
            TextView contactNumberTextView = contactUsDialogView.findViewById(R.id.contact_number);
            ViewGroup layoutContact = contactUsDialogView.findViewById(R.id.layout_contact);
            TextView contactMsgText = contactUsDialogView.findViewById(R.id.msg_id);
            TextView contactTitleTextView = contactUsDialogView.findViewById(R.id.text_view_pop_up_msg);

            contactTitleTextView.setText(getResources().getString(R.string.support));
            // For typed text 0912345678 the message reads: part one, a space, 0912345678, a space,
            // part two.
            contactMsgText.setText(getResources().getString(R.string.ifNumberForYouPartOne) + " " +
                    phoneField.getText().toString() + " " + getResources().getString(R.string.ifNumberForYouPartTwo));
            contactNumberTextView.setText("0900000000");

            layoutContact.setOnClickListener(view -> setOnClickContactLayout(view));

            contactNumberTextView.setOnClickListener(view -> setOnClickContactLayout(view));
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; it does not place the call, so
     * no call permission is needed.
     */
    private void setOnClickContactLayout(View view) {
        Intent intentForCallHotLine = new Intent(Intent.ACTION_DIAL);
        intentForCallHotLine.setData(Uri.parse("tel:0900000000"));
        startActivity(intentForCallHotLine);
    }

    /**
     * Signs in with the "username" just saved and the saved "password"; the false flag is passed
     * unchanged to RegisterViewModel.signIn.
     */
    final void getToken(){
        registerViewModel.signIn(getActivity(),
                CustomerUtils.getInstance(getActivity()).getString("username"),
                CustomerUtils.getInstance(getActivity()).getString("password"), false)
                .observe(getActivity(), new Observer<Token>() {
                    @Override
                    public void onChanged(Token aToken) {
                        ProgressDialog.getInstance().cancel();
                        // The token is saved with the "bearer " prefix already attached.
                        CustomerUtils.getInstance(getActivity()).addString("token", "bearer " + aToken.getToken());
                        Toast.makeText(getActivity(), getResources().getString(R.string.phoneUpdated), Toast.LENGTH_SHORT).show();
                        // Two back-stack entries are popped, so this screen and the one below it
                        // both close. The cast after that means the host activity must be a
                        // MasterActivity, or a ClassCastException is thrown.
                        getActivity().getSupportFragmentManager().popBackStack();
                        getActivity().getSupportFragmentManager().popBackStack();
                        ((MasterActivity)getActivity()).getMainLayout().setVisibility(View.VISIBLE);
                        ((MasterActivity)getActivity()).getContainerNavigationLayout().setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Puts any field layout and its label back to the default border and label colour.
     */
    private void removeFocusLayout(LinearLayout layout, TextView textView) {
        layout.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
        textView.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
    }

    /**
     * Returns true when it found an error and showed it, false when the number passes;
     * setOnClickSaveButton continues only on false. Empty text gets the "field must be entered"
     * message. Other text must start with one of seven prefixes and have the exact length set for
     * the prefix it matches. The text is checked as typed, with no trimming, so a leading space
     * fails every prefix.
     */
    private boolean checkErrors() {
        if (TextUtils.isEmpty(phoneField.getText().toString())) {
            linearPhoneField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
            textViewPhoneField.setTextColor(getResources().getColor(R.color.colorRedError));
            textViewPhoneFieldError.setVisibility(View.VISIBLE);
            textViewPhoneFieldError.setText(getResources().getString(R.string.fieldMustEntered));
            return true;
        }
        if (!TextUtils.isEmpty(phoneField.getText().toString())) {
            // The seven prefixes differ within their own length, so text can match only one. Each
            // allowed length leaves exactly eight characters after the prefix. For example, "09"
            // needs 10 characters, so 0912345678 passes and 091234567 fails. "+9639" needs 13, so
            // +963912345678 passes.
            if (!phoneField.getText().toString().startsWith("0096309") && !phoneField.getText().toString().startsWith("009639") &&
                    !phoneField.getText().toString().startsWith("+96309") && !phoneField.getText().toString().startsWith("+9639") &&
                    !phoneField.getText().toString().startsWith("96309") && !phoneField.getText().toString().startsWith("9639") &&
                    !phoneField.getText().toString().startsWith("09")){
                invalidNumberErrorLayouts();
                return true;
            } else if (phoneField.getText().toString().startsWith("0096309")) {
                if (!(phoneField.getText().toString().length() == 15)) {
                    invalidNumberErrorLayouts();
                    return true;
                }
            } else if (phoneField.getText().toString().startsWith("009639")) {
                if (!(phoneField.getText().toString().length() == 14)) {
                    invalidNumberErrorLayouts();
                    return true;
                }
            } else if (phoneField.getText().toString().startsWith("+96309")) {
                if (!(phoneField.getText().toString().length() == 14)) {
                    invalidNumberErrorLayouts();
                    return true;
                }
            } else if (phoneField.getText().toString().startsWith("+9639")) {
                if (!(phoneField.getText().toString().length() == 13)) {
                    invalidNumberErrorLayouts();
                    return true;
                }
            } else if (phoneField.getText().toString().startsWith("96309")) {
                if (!(phoneField.getText().toString().length() == 13)) {
                    invalidNumberErrorLayouts();
                    return true;
                }
            } else if (phoneField.getText().toString().startsWith("9639")) {
                if (!(phoneField.getText().toString().length() == 12)) {
                    invalidNumberErrorLayouts();
                    return true;
                }
            } else if (phoneField.getText().toString().startsWith("09")) {
                if (!(phoneField.getText().toString().length() == 10)) {
                    invalidNumberErrorLayouts();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Used by checkErrors and by the server's "invalid" status, so both show the same
     * invalidNumber message and red style.
     */
    final void invalidNumberErrorLayouts() {
        linearPhoneField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
        textViewPhoneField.setTextColor(getResources().getColor(R.color.colorRedError));
        textViewPhoneFieldError.setVisibility(View.VISIBLE);
        textViewPhoneFieldError.setText(getResources().getString(R.string.invalidNumber));
    }




}
