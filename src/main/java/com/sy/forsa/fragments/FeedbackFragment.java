/*
 * Collects a feedback title and message and highlights each field's container and label as it
 * gains or loses focus. Both fields are checked before they are sent through UtilViewModel.
 * Tapping a container forwards focus to its EditText and opens the keyboard, while typing clears
 * that field's error state. When the server call reports back, the fragment closes by popping the
 * activity's back stack and switches MasterActivity back to its main layout. assignUIReference
 * looks up the view model and all views, so it must run before assignAction attaches listeners to
 * them.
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

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.sy.forsa.R;
import com.sy.forsa.activities.MasterActivity;
import com.sy.forsa.utils.ProgressDialog;
import com.sy.forsa.viewmodels.UtilViewModel;

public class FeedbackFragment extends Fragment {
    private View view;
    private EditText titleField, msgField;
    private Button sendButton;

    private LinearLayout linearMsgField, linearTitleField;
    private TextView textViewMsgField, textViewTitleField, textViewMsgFieldError, textViewTitleFieldError;

    private UtilViewModel utilViewModel;

    public static FeedbackFragment getInstance() {
        return new FeedbackFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_feedback, container, false);
        assignUIReference();
        assignAction();
        return view;
    }

    private void assignUIReference() {
        // Scoped to this fragment, so it is released when the fragment is destroyed.
        utilViewModel = ViewModelProviders.of(this).get(UtilViewModel.class);

        linearTitleField = view.findViewById(R.id.linear_title_field);
        linearMsgField = view.findViewById(R.id.linear_message_field);

        textViewTitleField = view.findViewById(R.id.title_text_view_field);
        textViewMsgField = view.findViewById(R.id.message_text_view_field);

        textViewTitleFieldError = view.findViewById(R.id.title_error_view);
        textViewMsgFieldError = view.findViewById(R.id.message_error_view);

        titleField = view.findViewById(R.id.title_field);
        msgField = view.findViewById(R.id.message_field);
        sendButton = view.findViewById(R.id.send_btn);
    }

    private void assignAction() {
        // Any edit hides the title error set by checkErrors and replaces the red error style with
        // the active style, so the error disappears as soon as the user starts typing.
        titleField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                textViewTitleFieldError.setVisibility(View.GONE);
                textViewTitleFieldError.setText("");

                // Light blue marks a field being typed into, while focus alone uses the accent
                // colour.
                textViewTitleField.setTextColor(getResources().getColor(R.color.colorLightBlue));
                linearTitleField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        // The EditText's own focus only restyles the container and label and leaves the keyboard
        // alone.
        titleField.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                linearTitleField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewTitleField.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                linearTitleField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewTitleField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
            }
        });

        linearTitleField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Resets both containers to the default style first, so only the one just
                    // tapped looks active.
                    removeFocusLayouts(0);
                    // Hands focus to the EditText so that typing goes into the field rather than
                    // the container.
                    titleField.requestFocus();
                    linearTitleField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                    textViewTitleField.setTextColor(getResources().getColor(R.color.colorAccent));

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Opens the keyboard explicitly. toggleSoftInput flips the keyboard's
                    // visibility, so it would close the keyboard if it were already showing.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                } else {
                    linearTitleField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                    textViewTitleField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard using the window token of the container that lost focus.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });

        // Clears the message field's error and label in the same way as for the title field.
        msgField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                textViewMsgFieldError.setVisibility(View.GONE);
                textViewMsgFieldError.setText("");

                textViewMsgField.setTextColor(getResources().getColor(R.color.colorLightBlue));
                linearMsgField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        msgField.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                linearMsgField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                textViewMsgField.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                linearMsgField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                textViewMsgField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
            }
        });

        // Mirrors the title container: on gaining focus it forwards focus to the message field and
        // toggles the keyboard on. On losing focus it restores the default style and hides the
        // keyboard.
        linearMsgField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    removeFocusLayouts(0);
                    msgField.requestFocus();
                    linearMsgField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_active));
                    textViewMsgField.setTextColor(getResources().getColor(R.color.colorAccent));

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                } else {
                    linearMsgField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
                    textViewMsgField.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });

        sendButton.setOnClickListener(view -> setOnClickSendFeedbackButton(view));
    }

    /**
     * Resets both field containers and labels to their default look.
     */
    private void removeFocusLayouts(int id) {
        removeFocusLayout(linearMsgField, textViewMsgField);
        removeFocusLayout(linearTitleField, textViewTitleField);
    }

    private void removeFocusLayout(LinearLayout layout, TextView textView) {
        layout.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_default));
        textView.setTextColor(getResources().getColor(R.color.colorRegisterTextViewField));
    }

    private void setOnClickSendFeedbackButton(View view) {
        // Sends only when checkErrors finds both fields filled. Otherwise the error styles it set
        // stay visible until the user types.
        if (!checkErrors())
            sendFeedback();
    }

    private boolean checkErrors() {
        // Both fields are checked without stopping at the first failure, so an empty title and an
        // empty message are flagged together in one tap.
        boolean isError = false;
        // Only an empty string counts as missing, so a title made of spaces passes.
        if (TextUtils.isEmpty(titleField.getText().toString())) {
            isError = true;
            linearTitleField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
            textViewTitleField.setTextColor(getResources().getColor(R.color.colorRedError));
            textViewTitleFieldError.setVisibility(View.VISIBLE);
            textViewTitleFieldError.setText(getResources().getString(R.string.fieldMustEntered));
        }
        if (TextUtils.isEmpty(msgField.getText().toString())) {
            isError = true;
            linearMsgField.setBackground(getResources().getDrawable(R.drawable.border_layout_field_register_error));
            textViewMsgField.setTextColor(getResources().getColor(R.color.colorRedError));
            textViewMsgFieldError.setVisibility(View.VISIBLE);
            textViewMsgFieldError.setText(getResources().getString(R.string.fieldMustEntered));
        }
        return isError;
    }

    private void sendFeedback() {
        // The fourth argument is passed as the literal 0.0. Each send tap that passes the checks
        // registers a new observer tied to this fragment's lifecycle.
        utilViewModel.sendFeedback(getActivity(), titleField.getText().toString(), msgField.getText().toString(), 0.0).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // The emitted value is ignored: any result cancels the progress dialog, confirms
                // with a toast and closes the form.
                ProgressDialog.getInstance().cancel();
                Toast.makeText(getActivity(), R.string.feedbackDone, Toast.LENGTH_SHORT).show();
                // Popping the activity back stack removes this fragment. MasterActivity's main
                // layout is then shown again and its navigation container hidden, which requires
                // the host to be a MasterActivity.
                getActivity().getSupportFragmentManager().popBackStack();
                ((MasterActivity) getActivity()).getMainLayout().setVisibility(View.VISIBLE);
                ((MasterActivity) getActivity()).getContainerNavigationLayout().setVisibility(View.GONE);
            }
        });
    }
}
