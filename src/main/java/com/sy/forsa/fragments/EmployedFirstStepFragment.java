/*
 * Shows a yes/no question as the first step of EmployedFragment's flow. It must be hosted as a
 * child of EmployedFragment, because it casts its parent. On creation it reports step 0 to the
 * parent. A tap on yes or no saves answer 1 or 2 in the parent, marks that option and asks the
 * parent to switch to fragment 1 or 2.
 */
package com.sy.forsa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sy.forsa.R;

public class EmployedFirstStepFragment extends Fragment {

    private View view;
    private ViewGroup linearYesField, linearNoField;
    private TextView textViewYesField, textViewNoField;
    /**
     * Stays 0 until a choice is made, then holds 1 for yes or 2 for no; the same number picks the
     * fragment the parent switches to.
     */
    private int answer = 0;
    private ImageView icYesImg, icNoImg;
    private EmployedFragment parentFragment;

    public static EmployedFirstStepFragment getInstance (){
        EmployedFirstStepFragment employedFragment;
        employedFragment = new EmployedFirstStepFragment();
        return employedFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_employed_first_step, container, false);
        assignUIReference();
        assignAction();
        return view;
    }

    private void assignUIReference() {
        // A parent that is not an EmployedFragment throws ClassCastException here, and no parent
        // at all fails on setStep.
        parentFragment = (EmployedFragment) getParentFragment();
        parentFragment.setStep(0);
        linearYesField = view.findViewById(R.id.yes_layout);
        linearNoField = view.findViewById(R.id.no_layout);
        textViewYesField = view.findViewById(R.id.yes_text_view);
        textViewNoField = view.findViewById(R.id.no_text_view);
        icYesImg = view.findViewById(R.id.correct_ic_yes);
        icNoImg = view.findViewById(R.id.correct_ic_no);
    }

    private void assignAction() {
        linearYesField.setOnClickListener(view -> setOnClickYesLayout(view));
        linearNoField.setOnClickListener(view -> setOnClickNoLayout(view));
    }

    private void setOnClickYesLayout(View view) {
        answer = 1;
        // The answer reaches the parent before switchFragment, so the parent already has it when
        // the next step is shown.
        parentFragment.setYesNoAnswer(answer);
        textViewYesField.setTextColor(getResources().getColor(R.color.colorLightBlue));
        textViewNoField.setTextColor(getResources().getColor(R.color.colorGray));
        icYesImg.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the hidden tick's space, so the layout does not shift
        // between answers.
        icNoImg.setVisibility(View.INVISIBLE);
        parentFragment.switchFragment(1);
    }

    private void setOnClickNoLayout(View view) {
        answer = 2;
        parentFragment.setYesNoAnswer(answer);
        textViewNoField.setTextColor(getResources().getColor(R.color.colorLightBlue));
        textViewYesField.setTextColor(getResources().getColor(R.color.colorGray));
        icYesImg.setVisibility(View.INVISIBLE);
        icNoImg.setVisibility(View.VISIBLE);
        parentFragment.switchFragment(2);
    }
}
