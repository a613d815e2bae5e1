/*
 * Sends a forgot-password request for a phone number. checkErrors marks the field red and shows a
 * message for empty, non-digit or too-short input. Typing clears that error state, and focus
 * changes swap the border and label colours. Send runs the checks first, then calls
 * UtilViewModel.forgetPassword. Any value that arrives cancels the ProgressDialog singleton, shows
 * a confirmation toast and closes the screen.
 */
package com.sy.forsa.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.sy.forsa.R;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.ProgressDialog;
import com.sy.forsa.viewmodels.UtilViewModel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ForgetPasswordActivity extends MasterActivity {

    private UtilViewModel utilViewModel;

    private LinearLayout linearPhoneField;

    private EditText phoneField;

    private TextView textViewPhoneField, textViewPhoneFieldError, incorrectInformationView;

    private Button sendButton;
    private ImageView backIc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        assignUIReference();
        assignAction();

        // For the Arabic UI the back icon drawable is swapped for R.drawable.back_ic.
        if (CustomerUtils.getInstance(this).getString("language_app")
                .equalsIgnoreCase("ar")) {
            backIc.setImageDrawable(getResources().getDrawable(R.drawable.back_ic));
        }
    }

    private void assignUIReference() {
        utilViewModel = ViewModelProviders.of(this).get(UtilViewModel.class);

        linearPhoneField = findViewById(R.id.linear_phone_field);

        textViewPhoneField = findViewById(R.id.phone_text_view_field);
        textViewPhoneFieldError = findViewById(R.id.phone_error_view);

        incorrectInformationView = findViewById(R.id.data_entered_incorrect);
        backIc = findViewById(R.id.back_ic_btn);
        phoneField = findViewById(R.id.phone_field);

        sendButton = findViewById(R.id.send_btn);
    }

    private void assignAction() {
        phoneField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit removes the error message, the red styling and the incorrect-data
                // notice, so a fresh attempt starts without stale errors.
                textViewPhoneFieldError.setVisibility(View.GONE);
                textViewPhoneFieldError.setText("");
                textViewPhoneField.setTextColor(getResources().getColor(R.color.colorLightBlue));
                linearPhoneField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                incorrectInformationView.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        phoneField.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                linearPhoneField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewPhoneField.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                linearPhoneField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewPhoneField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
            }
        });
        // When the wrapper layout gains focus, focus is handed to the phone field and the keyboard
        // is forced open with SHOW_FORCED. On losing focus the keyboard is hidden using the
        // wrapper's window token.
        linearPhoneField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    phoneField.requestFocus();
                    linearPhoneField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                    textViewPhoneField.setTextColor(getResources().getColor(R.color.colorAccent));
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                } else {
                    linearPhoneField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                    textViewPhoneField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });

        sendButton.setOnClickListener(v -> setOnClickSendButton(v));
        backIc.setOnClickListener(v -> setOnClickBackButton(v));
    }

    private void setOnClickSendButton(View v) {
        // checkErrors returns true when something is wrong, so the request is sent only when all
        // checks pass.
        if (!checkErrors()) {
            forgetPassword();
        }
    }

    private void setOnClickBackButton(View v) {
        finish();
    }

    /**
     * The three checks run in sequence, and a later one overwrites the earlier message. Tracing:
     * "" sets fieldMustEntered, and isDigitsOnly("") is true so the second check is skipped, as is
     * the third. "12a" gets phoneIncorrect from the digit check. "12345678" (8 digits) fails the
     * length check. "123456789" passes all three.
     */
    private boolean checkErrors() {
        boolean hasError = false;
        if (TextUtils.isEmpty(phoneField.getText().toString())) {
            linearPhoneField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
            textViewPhoneField.setTextColor(getResources().getColor(R.color.colorRedError));
            textViewPhoneFieldError.setVisibility(View.VISIBLE);
            textViewPhoneFieldError.setText(getResources().getString(R.string.fieldMustEntered));
            hasError = true;
        }

        if (!TextUtils.isDigitsOnly(phoneField.getText().toString())) {
            linearPhoneField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
            textViewPhoneField.setTextColor(getResources().getColor(R.color.colorRedError));
            textViewPhoneFieldError.setVisibility(View.VISIBLE);
            textViewPhoneFieldError.setText(getResources().getString(R.string.phoneIncorrect));
            hasError = true;
        }
        if (!TextUtils.isEmpty(phoneField.getText().toString()) && TextUtils.isDigitsOnly(phoneField.getText().toString())) {
            // The length check only runs on non-empty, all-digit input, so it never overwrites the
            // messages set above.
            if (!(phoneField.getText().toString().length() >= 9)) {
                linearPhoneField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
                textViewPhoneField.setTextColor(getResources().getColor(R.color.colorRedError));
                textViewPhoneFieldError.setVisibility(View.VISIBLE);
                textViewPhoneFieldError.setText(getResources().getString(R.string.phoneIncorrect));
                hasError = true;
            }
        }
        return hasError;
    }

    private void forgetPassword() {
        // Each tap on send registers a new observer. onChanged does not look at the Integer value,
        // so any emitted value shows the sent toast and closes the activity.
        utilViewModel.forgetPassword(this, phoneField.getText().toString()).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                ProgressDialog.getInstance().cancel();
                Toast.makeText(ForgetPasswordActivity.this, R.string.forgetPasswordSent, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump's interceptors act on the views this activity
        // inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
