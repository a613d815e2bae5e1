/*
 * Collects a free-text feedback message and sends it through UtilViewModel. Listeners on the
 * message field change its label colour and border as it gains or loses focus, and clear any error
 * while the user types. Tapping send first checks that the message is not empty, showing an error
 * style and text if it is, and only then submits. Whatever status comes back, the progress dialog
 * is cancelled, a confirmation toast is shown and the screen closes.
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

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.sy.forsa.R;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.ProgressDialog;
import com.sy.forsa.viewmodels.UtilViewModel;

public class FeedbackActivity extends MasterActivity {
    private UtilViewModel utilViewModel;

    private LinearLayout linearMsgField;
    private TextView textViewMsgField;
    private TextView textViewMsgFieldError;
    private EditText msgField;
    private Button sendButton;
    /**
     * The nav icon is hidden in assignUIReference, so only the back icon responds.
     */
    private ImageView navIc, backIc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        assignUIReference();
        assignAction();
    }

    private void assignUIReference() {
        navIc = findViewById(R.id.nav_ic_btn);
        navIc.setVisibility(View.INVISIBLE);
        backIc = findViewById(R.id.back_ic_btn);
        utilViewModel = ViewModelProviders.of(this).get(UtilViewModel.class);


        linearMsgField = findViewById(R.id.linear_message_field);
        textViewMsgField = findViewById(R.id.message_text_view_field);
        textViewMsgFieldError = findViewById(R.id.message_error_view);
        msgField = findViewById(R.id.message_field);
        sendButton = findViewById(R.id.send_btn);

        // For Arabic, the back icon is replaced with the back_ic drawable.
        if (CustomerUtils.getInstance(this).getString("language_app").equalsIgnoreCase("ar")) {
            backIc.setImageDrawable(getResources().getDrawable(R.drawable.back_ic));

        }
    }

    private void assignAction() {

        // Any edit clears a visible error: the error text is hidden and emptied and the field
        // takes the active style again, undoing what checkErrors set.
        msgField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textViewMsgFieldError.setVisibility(View.GONE);
                textViewMsgFieldError.setText("");
                textViewMsgField.setTextColor(getResources().getColor(R.color.colorLightBlue));
                linearMsgField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Focus on the edit text switches the wrapping layout and its label between the active and
        // default styles.
        msgField.setOnFocusChangeListener((view1, b) -> {
            if (b) {
                linearMsgField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewMsgField.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                linearMsgField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewMsgField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
            }
        });

        // When the wrapping layout takes focus it resets its style, passes focus on to the edit
        // text and forces the soft keyboard open. When it loses focus, it hides the keyboard using
        // the layout's window token.
        linearMsgField.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                removeFocusLayouts(0);
                msgField.requestFocus();
                linearMsgField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewMsgField.setTextColor(getResources().getColor(R.color.colorAccent));
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

            } else {
                linearMsgField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewMsgField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

        sendButton.setOnClickListener(view -> setOnClickSendFeedbackButton(view));
        backIc.setOnClickListener(v -> setOnClickBackIc(v));

    }

    /**
     * Resets the message field layout to its unfocused look.
     *
     * @param flag not used
     */
    private void removeFocusLayouts(int flag) {
        removeFocusLayout(linearMsgField, textViewMsgField);

    }

    private void removeFocusLayout(LinearLayout linearLayout, TextView textView) {
        linearLayout.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
        textView.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));

    }

    private void setOnClickBackIc(View view) {
        finish();
    }

    /**
     * Sends only when checkErrors reports no problem.
     */
    private void setOnClickSendFeedbackButton(View view) {
        if (!checkErrors()) {
            sendFeedback();
        }
    }

    /** Checking any errors for fields
     * @return true if there are errors at field else false for there are no errors at field
     */
    private boolean checkErrors() {
        boolean checkAnyErrors = false;

        // Only an empty message counts as an error; text made only of spaces passes, because
        // TextUtils.isEmpty checks the length only.
        if (TextUtils.isEmpty(msgField.getText().toString())) {
            linearMsgField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
            textViewMsgField.setTextColor(getResources().getColor(R.color.colorRedError));
            textViewMsgFieldError.setVisibility(View.VISIBLE);
            textViewMsgFieldError.setText(getResources().getString(R.string.fieldMustEntered));
            checkAnyErrors = true;
        }
        return checkAnyErrors;
    }

    private void sendFeedback() {
        // The observer never reads statusCode, so success and failure alike show the toast and
        // close the screen.
        utilViewModel.sendFeedback(this, "", msgField.getText().toString(), 0.0).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer statusCode) {
                ProgressDialog.getInstance().cancel();
                Toast.makeText(FeedbackActivity.this, R.string.feedbackDone, Toast.LENGTH_SHORT).show();
                finish();

            }
        });
    }
}
