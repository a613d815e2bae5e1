/*
 * Shows the congratulations screen, reached when the parent flow's answer is 1, and reports itself
 * to the parent as step 1.
 */
package com.sy.forsa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sy.forsa.R;
import com.sy.forsa.utils.Utils;

public class EmployedSecondStepFragment extends Fragment {
    private View view;
    private TextView secondStepTitle;

    private EmployedFragment parentFragment;

    public static EmployedSecondStepFragment getInstance() {
        return new EmployedSecondStepFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_employed_second_step, container, false);
        assignUIReference();
        assignAction();
        return view;
    }

    private void assignUIReference(){
        // The parent must be an EmployedFragment. Setting step 1 here is what lets the parent's
        // next and back buttons work out the neighbouring steps.
        parentFragment = ((EmployedFragment)getParentFragment());
        parentFragment.setStep(1);

        secondStepTitle = view.findViewById(R.id.employed_second_step_title);
        Utils.getInstance(getActivity()).setBoldForTitleText(secondStepTitle,"", getResources().getString(R.string.congrats));
    }
    private void assignAction(){

    }
}
