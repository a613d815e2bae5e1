/*
 * Collects a phone, an email, a password and an account kind, and rejects bad input locally. It
 * then registers and at once signs in with the same phone and password. The isCompany flag is the
 * state shared by the two kind pickers, the register request and the routing after sign-in.
 * Control moves through LiveData observers: the register status leads to signInUser, whose token
 * is saved with the account flags before sendAppVersion runs and the matching CV screen opens.
 * onResume sends the app back to LoadingActivity whenever the application holds no cities.
 */
package com.sy.forsa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.sy.forsa.R;
import com.sy.forsa.models.Token;
import com.sy.forsa.models.Value;
import com.sy.forsa.utils.Constants;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.ProgressDialog;
import com.sy.forsa.viewmodels.RegisterViewModel;
import com.sy.forsa.viewmodels.UtilViewModel;

import java.util.List;

/**
 * Sign-up screen. Phone, email and password are checked locally with the same rules as
 * SignInActivity, then sent with the employee-or-company choice. A new account is signed in at
 * once and goes on to the basic CV screen of its kind. This is also the screen RefreshToken opens
 * when the stored login is refused, so it links back to SignInActivity.
 */
public class RegisterActivity extends MasterActivity {

    /**
     * View references are null until assignUIReference runs in onCreate; every listener below
     * relies on them being set.
     */
    EditText phoneField;
    EditText emailField;
    EditText passwordField;
    TextView phoneViewError;
    TextView emailViewError;
    TextView passwordViewError;
    LinearLayout employeeLayout;
    LinearLayout companyLayout;
    TextView employeeTextView;
    TextView companyTextView;
    ImageView icEmployeeImg;
    ImageView icCompanyImg;
    Button registerButton;
    TextView signInButton;
    RegisterViewModel registerViewModel;
    UtilViewModel utilViewModel;

    /**
     * Defaults to employee until the company choice is clicked.
     */
    private boolean isCompany = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // References come first because assignUIAction attaches listeners to these same views and
        // would hit null fields otherwise.
        assignUIReference();
        assignUIAction();
    }

    private void assignUIReference() {
        phoneField = findViewById(R.id.phone_field);
        emailField = findViewById(R.id.email_field);
        passwordField = findViewById(R.id.password_field);
        phoneViewError = findViewById(R.id.phone_view_error);
        emailViewError = findViewById(R.id.email_view_error);
        passwordViewError = findViewById(R.id.password_view_error);
        employeeLayout = findViewById(R.id.employee_layout);
        companyLayout = findViewById(R.id.company_layout);
        employeeTextView = findViewById(R.id.employee_text_view);
        companyTextView = findViewById(R.id.company_text_view);
        icEmployeeImg = findViewById(R.id.correct_ic_employee);
        icCompanyImg = findViewById(R.id.correct_ic_company);
        registerButton = findViewById(R.id.register_btn);
        signInButton = findViewById(R.id.sign_in_btn);

        // Scoped to this activity, so the same instance is returned after a configuration change
        // as long as the activity is not finished.
        registerViewModel = ViewModelProviders.of(this).get(RegisterViewModel.class);

        utilViewModel = ViewModelProviders.of(this).get(UtilViewModel.class);
    }

    private void assignUIAction() {
        // Each click is forwarded to a private handler; none of the handlers uses the view
        // argument.
        registerButton.setOnClickListener(view -> setOnClickRegisterButton(view));

        signInButton.setOnClickListener(view -> setOnClickSignInButton(view));

        employeeLayout.setOnClickListener(view -> setOnClickEmployeeLayout(view));

        companyLayout.setOnClickListener(view -> setOnClickCompanyLayout(view));

        // Typing in a field clears only that field's error.
        phoneField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every edit, deletions included, so an error stays hidden once the user
                // starts correcting the field; checkErrors shows it again on the next press if it
                // still fails.
                phoneViewError.setVisibility(View.GONE);
                phoneViewError.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                emailViewError.setVisibility(View.GONE);
                emailViewError.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                passwordViewError.setVisibility(View.GONE);
                passwordViewError.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Only isCompany reaches the request; the colours and tick icons just mirror which kind is
     * chosen, and clicking the kind already chosen changes nothing.
     */
    private void setOnClickEmployeeLayout(View v) {
        isCompany = false;
        employeeTextView.setTextColor(getResources().getColor(R.color.colorLightBlue));
        companyTextView.setTextColor(getResources().getColor(R.color.colorGray));
        icEmployeeImg.setVisibility(View.VISIBLE);
        icCompanyImg.setVisibility(View.INVISIBLE);
    }

    /**
     * Mirror of setOnClickEmployeeLayout with the two sides swapped.
     */
    private void setOnClickCompanyLayout(View v) {
        isCompany = true;
        companyTextView.setTextColor(getResources().getColor(R.color.colorLightBlue));
        employeeTextView.setTextColor(getResources().getColor(R.color.colorGray));
        icEmployeeImg.setVisibility(View.INVISIBLE);
        icCompanyImg.setVisibility(View.VISIBLE);
    }

    /**
     * finish() removes this screen so Back from sign-in does not return here.
     */
    private void setOnClickSignInButton(View v) {
        startActivity(new Intent(RegisterActivity.this, SignInActivity.class));
        finish();
    }

    private void setOnClickRegisterButton(View v) {
        // Nothing is sent to the server while any local check fails.
        boolean error = checkErrors();

        if (!error)
            registerUser();
    }

    /**
     * Runs every check without stopping at the first failure, so all fields can show an error at
     * once. Returns true if any check failed. The rules and messages are those of SignInActivity:
     * a phone is digits only with at least 9 digits, an email matches its pattern and a password
     * has at least 6 characters.
     */
    private boolean checkErrors() {
        // Each check reads the current text afresh and can only set error to true, so the order of
        // the blocks decides nothing but which message a field ends up showing.
        boolean error = false;

        if (TextUtils.isEmpty(phoneField.getText().toString())) {
            phoneViewError.setVisibility(View.VISIBLE);
            phoneViewError.setText(getResources().getString(R.string.fieldMustEntered));
            error = true;
        }
        if (TextUtils.isEmpty(emailField.getText().toString())) {
            emailViewError.setVisibility(View.VISIBLE);
            emailViewError.setText(getResources().getString(R.string.fieldMustEntered));
            error = true;
        }
        if (TextUtils.isEmpty(passwordField.getText().toString())) {
            passwordViewError.setVisibility(View.VISIBLE);
            passwordViewError.setText(getResources().getString(R.string.fieldMustEntered));
            error = true;
        }
        // Guarded by the non-empty test so an empty password keeps its "must be entered" message;
        // for example "abc12" has 5 characters and gets passwordMustBeMore, while "abc123" passes.
        if (!TextUtils.isEmpty(passwordField.getText().toString()) && passwordField.getText().toString().length() < 6) {
            passwordViewError.setVisibility(View.VISIBLE);
            passwordViewError.setText(getResources().getString(R.string.passwordMustBeMore));
            error = true;
        }
        if (!TextUtils.isEmpty(emailField.getText().toString()) && !emailField.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]+")) {
            emailViewError.setVisibility(View.VISIBLE);
            emailViewError.setText(getResources().getString(R.string.emailIncorrect));
            error = true;
        }
        // A phone fails if any character is not a digit or if fewer than 9 are given: "0912345" (7
        // digits) and "+963912345678" (has a plus sign) both get phoneIncorrect, while
        // "0912345678" passes.
        if (!TextUtils.isEmpty(phoneField.getText().toString()) && (!TextUtils.isDigitsOnly(phoneField.getText().toString()) || phoneField.getText().toString().length() < 9)) {
            phoneViewError.setVisibility(View.VISIBLE);
            phoneViewError.setText(getResources().getString(R.string.phoneIncorrect));
            error = true;
        }
        return error;
    }

    /**
     * Values are sent exactly as typed, with no trimming; checkErrors has already refused phones
     * and emails containing spaces, but a password is sent with any spaces it has.
     */
    private void registerUser() {
        // The view-model's parameter names do not match what they carry. By position the wire
        // fields are PhoneNumber, Email, password and IsCompany.
        registerViewModel.register(RegisterActivity.this,
                phoneField.getText().toString(),
                emailField.getText().toString(),
                passwordField.getText().toString(),
                isCompany).observe(RegisterActivity.this, new Observer<String>() {
            @Override
            public void onChanged(String status) {
                // The repository never hides the dialog the view-model showed, so every failure
                // branch hides it here. On success the sign-in call hides it.
                switch (status) {
                    // The status strings are compared exactly; a status matching none of the cases
                    // does nothing here.
                    case "success":
                        signInUser();
                        break;
                    // Both phone-related refusals are shown under the phone field; the user's next
                    // edit there hides them again through the phone TextWatcher.
                    case "already taken":
                        ProgressDialog.getInstance().cancel();
                        phoneViewError.setVisibility(View.VISIBLE);
                        phoneViewError.setText(getResources().getString(R.string.numberExists));
                        break;
                    case "invalid":
                        ProgressDialog.getInstance().cancel();
                        phoneViewError.setVisibility(View.VISIBLE);
                        phoneViewError.setText(getResources().getString(R.string.invalidNumber));
                        break;
                    case "server error":
                        ProgressDialog.getInstance().cancel();
                        Toast.makeText(RegisterActivity.this, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    /**
     * Signs the new account in the way SignInActivity does, with the phone as the login name. The
     * dialog is already showing from the register call, so the sign-in does not show it again.
     */
    private void signInUser() {
        // The fields are read again when register succeeds, not captured at the moment the
        // register request was sent.
        registerViewModel.signIn(RegisterActivity.this, phoneField.getText().toString(), passwordField.getText().toString(), false).observe(RegisterActivity.this, new Observer<Token>() {
            @Override
            public void onChanged(Token token) {
                // A null token is treated as a failed sign-in: the dialog is closed and this
                // screen stays open, although the registration itself already succeeded.
                if (token == null) {
                    ProgressDialog.getInstance().cancel();
                    Toast.makeText(RegisterActivity.this, R.string.unexpected_api_error, Toast.LENGTH_SHORT).show();
                } else {
                    // Stored with the scheme word in front, so token "abc" is saved as "bearer
                    // abc".
                    CustomerUtils.getInstance(RegisterActivity.this).addString("token", "bearer " + token.getToken());
                    CustomerUtils.getInstance(RegisterActivity.this).addBoolean(Constants.isRegistred, true);
                    // LoadingActivity reads this flag to route a restart to the company screens.
                    CustomerUtils.getInstance(RegisterActivity.this).addBoolean(Constants.isCompany, isCompany);

                    //Gets the app version
                    sendAppVersion();

                    // isCompany is read when the token arrives, so the route follows the kind
                    // shown on screen at that moment.
                    if (!isCompany) {
                        startActivity(new Intent(RegisterActivity.this, BasicCvActivity.class));
                    } else {
                        startActivity(new Intent(RegisterActivity.this, BasicCompanyCvActivity.class));
                    }
                    // SignInActivity may sit below this screen, so the whole task is closed and
                    // the basic CV screen becomes its root.
                    finishAffinity();
                }
            }
        });
    }

    /**
     * Requests the app version. The returned value is only logged.
     */
    private void sendAppVersion() {
        // Observed with this activity as the owner; nothing but the log line depends on the
        // result.
        utilViewModel.utils(RegisterActivity.this).observe(RegisterActivity.this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer appVersion) {
                Log.d("TSTS", "appVersion: " + appVersion);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Same as SignInActivity: without the cities list the app restarts from LoadingActivity in
        // a cleared task.
        List<Value> cities = ((ApplicationManager) super.getApplication()).getCities();
        // A null list and an empty list are handled alike; finishAffinity then removes this screen
        // and any beneath it in the task.
        if (cities == null || cities.isEmpty()) {
            startActivity(new Intent(RegisterActivity.this, LoadingActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
            finishAffinity();
        }
    }
}
