/*
 * Runs the sign-in screen: it checks the email-or-phone and password fields locally, and only when
 * every check passes does it ask RegisterViewModel to sign in and observe the Token that comes
 * back. A non-null token is written to CustomerUtils storage (the token string, a registered flag
 * and a company flag), and the screen then opens either a CV wizard or the main screen, depending
 * on the user status. Text watchers on both fields hide the error views as soon as the user edits.
 * onResume sends the user to LoadingActivity whenever the application holds no city list.
 */
package com.sy.forsa.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.sy.forsa.R;
import com.sy.forsa.models.EmployeeFilterInfo;
import com.sy.forsa.models.Token;
import com.sy.forsa.models.Value;
import com.sy.forsa.utils.Constants;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.viewmodels.JobViewModel;
import com.sy.forsa.viewmodels.RegisterViewModel;
import com.sy.forsa.viewmodels.UtilViewModel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

import org.json.JSONArray;

public class SignInActivity extends AppCompatActivity
{
    EditText passwordField;
    EditText emailPhoneField;
    TextView emailOrPhoneViewError;
    TextView passwordViewError;
    TextView forgetPasswordButton;
    TextView incorrectInformationView;
    TextView endPageText;
    Button signInButton;
    Button registerButton;
    RegisterViewModel registerViewModel;
    JobViewModel jobViewModel;
    UtilViewModel utilViewModel;
    
    GoogleSignInOptions gso;
    GoogleSignInClient mGoogleSignInClient;
    Button facebookButtonDesigned;
    LoginButton facebookButton;
    CallbackManager callbackManager;
    SignInButton gMailButton;
    Button gMailButtonDesigned;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        // assignUIReference must run before assignUIAction, because the listeners are attached to
        // the views it looks up.
        assignUIReference();
        assignUIAction();
    }
    
    private void assignUIReference()
    {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        signInButton = findViewById(R.id.sign_in_btn);
        registerButton = findViewById(R.id.register_btn);
        forgetPasswordButton = findViewById(R.id.forget_password_btn);
        emailPhoneField = findViewById(R.id.email_phone_field);
        passwordField = findViewById(R.id.password_field);
        emailOrPhoneViewError = findViewById(R.id.email_or_phone_view_error);
        passwordViewError = findViewById(R.id.password_view_error);
        incorrectInformationView = findViewById(R.id.data_entered_incorrect);
        endPageText = findViewById(R.id.text_end_page);
        
        SpannableStringBuilder builder = new SpannableStringBuilder(getResources().getString(R.string.forsaPowered));
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        // Bolds the characters at indices 11 to 18 of the string resource, since the end index 19
        // is exclusive; the resource text must be at least 19 characters long or setSpan throws.
        builder.setSpan(boldSpan, 11, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        endPageText.setText(builder);
        // All three view models are scoped to this activity through ViewModelProviders, so the
        // same instances are returned across configuration changes.
        registerViewModel = ViewModelProviders.of(this).get(RegisterViewModel.class);

        jobViewModel = ViewModelProviders.of(this).get(JobViewModel.class);

        utilViewModel = ViewModelProviders.of(this).get(UtilViewModel.class);
    }
    
    private void assignUIAction()
    {
        //forgot password action
        forgetPasswordButton.setOnClickListener(view -> setOnClickForgetPasswordButton(view));

        // Sign-in validates the fields first and only calls the server when validation passes; see
        // setOnClickSignInButton.
        signInButton.setOnClickListener(view -> setOnClickSignInButton(view));

        registerButton.setOnClickListener(view -> setOnClickSignUpButton(view));

        // Any edit in the email-or-phone field clears its own error and the shared
        // incorrect-information message, so a failed sign-in notice disappears once the user
        // starts correcting the input.
        emailPhoneField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                emailOrPhoneViewError.setVisibility(View.GONE);
                emailOrPhoneViewError.setText("");
                incorrectInformationView.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Applies the same clearing to the password field; both watchers hide
        // incorrectInformationView, so editing either field removes the sign-in failure message.
        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                passwordViewError.setVisibility(View.GONE);
                passwordViewError.setText("");
                incorrectInformationView.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
    
    private void setOnClickSignInButton(View v)
    {
        // checkErrors returns true if any rule failed, and signInUser runs only when it returns
        // false.
        boolean error = checkErrors();
        
        if (!error)
            signInUser();
    }
    
    private void setOnClickForgetPasswordButton(View v)
    {
        startActivity(new Intent(SignInActivity.this, ForgetPasswordActivity.class));
    }


    /**
     * Runs every rule without stopping at the first failure, so both fields can show an error at
     * once; when two rules hit the same field, the later rule's text is what remains. For example,
     * the password "abc" passes the empty check but fails the length rule, so it shows
     * passwordMustBeMore.
     */
    private boolean checkErrors()
    {
        boolean error = false;
        
        if(TextUtils.isEmpty(emailPhoneField.getText().toString()))
        {
            emailOrPhoneViewError.setVisibility(View.VISIBLE);
            emailOrPhoneViewError.setText(getResources().getString(R.string.fieldMustEntered));
            error = true;
        }
        if(TextUtils.isEmpty(passwordField.getText().toString()))
        {
            passwordViewError.setVisibility(View.VISIBLE);
            passwordViewError.setText(getResources().getString(R.string.fieldMustEntered));
            error = true;
        }
        // The length rule applies only to non-empty passwords, so an empty field keeps the
        // fieldMustEntered message; "abc12" (5 characters) fails and "abc123" passes.
        if(!TextUtils.isEmpty(passwordField.getText().toString()) && passwordField.getText().toString().length() < 6)
        {
            passwordViewError.setVisibility(View.VISIBLE);
            passwordViewError.setText(getResources().getString(R.string.passwordMustBeMore));
            error = true;
        }
        if(!TextUtils.isEmpty(emailPhoneField.getText().toString()) && !TextUtils.isDigitsOnly(emailPhoneField.getText().toString()) && !emailPhoneField.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]+"))
        {
            emailOrPhoneViewError.setVisibility(View.VISIBLE);
            emailOrPhoneViewError.setText(getResources().getString(R.string.emailIncorrect));
            error = true;
        }
        // All-digit input is treated as a phone number and needs at least 9 digits: "12345678"
        // fails and "123456789" passes.
        if(!TextUtils.isEmpty(emailPhoneField.getText().toString()) && TextUtils.isDigitsOnly(emailPhoneField.getText().toString()) && emailPhoneField.getText().toString().length() < 9)
        {
            emailOrPhoneViewError.setVisibility(View.VISIBLE);
            emailOrPhoneViewError.setText(getResources().getString(R.string.phoneIncorrect));
            error = true;
        }
        return error;
    }

    private void setOnClickSignUpButton(View v)
    {
        startActivity(new Intent(SignInActivity.this, RegisterActivity.class));
    }

    private void signInUser()
    {
        // Passes the raw field texts and a literal true to signIn. A null Token means the sign-in
        // failed, and the only effect is the incorrect-information message.
        registerViewModel.signIn(SignInActivity.this,emailPhoneField.getText().toString(),passwordField.getText().toString(), true).observe(SignInActivity.this, new Observer<Token>() {
            @Override
            public void onChanged(Token token)
            {
                if(token == null)
                {
                    incorrectInformationView.setVisibility(View.VISIBLE);
                }
                else
                {
                    // The stored value already carries the "bearer " prefix, so code that reads
                    // the "token" key gets the prefixed string.
                    CustomerUtils.getInstance(SignInActivity.this).addString("token", "bearer " + token.getToken());
                    // These flags are written before any navigation, so the next screen can read
                    // the registered and company state.
                    CustomerUtils.getInstance(SignInActivity.this).addBoolean(Constants.isRegistred, true);
                    CustomerUtils.getInstance(SignInActivity.this).addBoolean(Constants.isCompany, token.isCompany());

                    //Gets the app version
                    sendAppVersion();

                    // The "UserInformation" status sends the user to the CV wizard of its kind and
                    // closes only this screen. Every other status marks the profile complete and
                    // clears the task's back stack with finishAffinity.
                    if(token.getUserStatus().equals("UserInformation"))
                    {
                        startActivity(new Intent(SignInActivity.this, token.isCompany() ? BasicCompanyCvActivity.class : BasicCvActivity.class));
                        finish();
                    }
                    else{
                        // An all-digit login, which checkErrors treats as a phone number, triggers
                        // a fetch of the saved filter info. That fetch completes asynchronously
                        // while this activity finishes right after, which is why
                        // getEmployeeFilterInfo observes with observeForever rather than through
                        // this activity's lifecycle.
                        if(TextUtils.isDigitsOnly(emailPhoneField.getText().toString()))
                        {
                            //get saved data
                            getEmployeeFilterInfo();
                        }

                        // The profile-completed flag is set only on this branch; the wizard branch
                        // above leaves it unset.
                        CustomerUtils.getInstance(SignInActivity.this).addBoolean(Constants.isProfileCompleted, true);
                        startActivity(new Intent(SignInActivity.this, token.isCompany() ? MainCompanyActivity.class : MainActivity.class));
                        finishAffinity();
                    }
                }
            }
        });
    }

    /**
     * Observes UtilViewModel.utils and only logs the Integer it emits; nothing is stored from
     * here.
     */
    private void sendAppVersion()
    {
        //gets the App version
        utilViewModel.utils(SignInActivity.this).observe(SignInActivity.this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer appVersion)
            {
                Log.d("TSTS", "appVersion: " + appVersion);
            }
        });
    }

    private void getEmployeeFilterInfo()
    {
        // observeForever is not tied to this activity's lifecycle, so the callback can still run
        // after finishAffinity. The first callback removes the observer, so the data is saved at
        // most once per call.
        final LiveData<EmployeeFilterInfo> filterInfoData = jobViewModel.getEmployeeFilterInfo(SignInActivity.this);
        filterInfoData.observeForever(
                new Observer<EmployeeFilterInfo>()
                {
                    @Override
                    public void onChanged(EmployeeFilterInfo employeeFilterInfo)
                    {
                        filterInfoData.removeObserver(this);
                        // Job roles and work cities are stored as JSON array strings under
                        // separate keys; for example, roles ["Driver","Cook"] are stored as the
                        // text ["Driver","Cook"].
                        String array1 = get_json(employeeFilterInfo.getJobRoles()).toString();
                        String array2 = get_json(employeeFilterInfo.getWorkCities()).toString();

                        CustomerUtils.getInstance(SignInActivity.this).addString("work_cities_json_array",array2);
                        CustomerUtils.getInstance(SignInActivity.this).addString("job_roles_json_array",array1);
                    }
                });
    }

    /**
     * Wraps the list in an org.json JSONArray; its toString gives the compact JSON text that the
     * caller stores.
     */
    private JSONArray get_json(List<String> values)
    {
        return new JSONArray(values);
    }
    
    @Override
    protected void attachBaseContext(Context base)
    {
        // Wrapping the base context with ViewPump lets ViewPump intercept view inflation for this
        // activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Runs on every resume, including the first one after onCreate. If the application has no
        // cities loaded, the user is sent to LoadingActivity in a new task and this task is
        // closed, so the sign-in screen does not stay open without that list.
        List<Value> semploieJobList = ((ApplicationManager)super.getApplication()).getCities();
        if(semploieJobList == null || semploieJobList.isEmpty()) {
            startActivity(new Intent(SignInActivity.this, LoadingActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
            finishAffinity();
        }
    }
}
