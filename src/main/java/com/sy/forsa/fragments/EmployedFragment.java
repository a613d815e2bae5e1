/*
 * Hosts a multi-step flow in a child container, driven by its own next and back buttons. The
 * current step number and a yes/no answer are held here. Child fragments set the step when their
 * views are created, and the answer is set from outside through setYesNoAnswer. switchFragment
 * maps a target step to the child to show, and setFragment swaps that child into R.id.content.
 */
package com.sy.forsa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.sy.forsa.R;

public class EmployedFragment extends Fragment {
    private View view;
    private int step;
    /**
     * 0 means no answer yet, 1 leads to the second step, and any other value skips straight to the
     * third step.
     */
    private int yesNoAnswer = 0;

    private Button nextSnackBtn, backSnackBtn;

    public static EmployedFragment getInstance() {
        return new EmployedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_employed, container, false);
        assignUIReference();
        assignAction();
        setFragment(EmployedFirstStepFragment.getInstance());
        return view;
    }

    private void assignUIReference(){
        nextSnackBtn = view.findViewById(R.id.next_snack_btn);
        backSnackBtn = view.findViewById(R.id.back_snack_btn);
    }
    private void assignAction(){
        nextSnackBtn.setOnClickListener(view -> setOnClickNextButton(view));
        backSnackBtn.setOnClickListener(view -> setOnClickBackButton(view));
    }

    private void setOnClickNextButton(View view){
        // From step 2 this asks for step 3, which switchFragment has no case for, so nothing
        // happens.
        switchFragment(getStep()+1);
    }

    private void setOnClickBackButton(View view){
        // With answer 2 the second step was skipped, so going back from step 2 returns to step 0
        // instead of 1. From step 0 the target is -1, which matches no case, so nothing changes.
        if (getYesNoAnswer() == 2 && getStep() == 2)
            switchFragment(getStep()-2);
        else
            switchFragment(getStep()-1);
    }

    public void setStep(int step){
        this.step = step;
    }

    public int getStep(){
        return step;
    }

    public void setYesNoAnswer(int answer){
        this.yesNoAnswer = answer;
    }

    public int getYesNoAnswer(){
        return yesNoAnswer;
    }

    public void switchFragment(int step) {
        switch (step) {
            case 0:
                setFragment(EmployedFirstStepFragment.getInstance());
                // Returning to the first step clears the answer, so the user must choose again
                // before moving on.
                setYesNoAnswer(0);
                break;

            case 1:
                // Example: from step 0, answer 1 shows the second step and answer 2 shows the
                // third. With no answer, a toast asks for input and the step stays where it was.
                if (getYesNoAnswer() == 0)
                    Toast.makeText(getActivity(), R.string.fieldMustEntered, Toast.LENGTH_SHORT).show();
                else if (getYesNoAnswer() == 1)
                    setFragment(EmployedSecondStepFragment.getInstance());
                else
                    setFragment(EmployedThirdStepFragment.getInstance());
                break;

            case 2:
                setFragment(EmployedThirdStepFragment.getInstance());
                break;
        }
    }

    private void setFragment(Fragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.content, fragment);

        // Pops the previous step's entry so that steps don't pile up on the child back stack.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
        }

        transaction.addToBackStack("child_fragment");
        // Allows the commit even after the state has been saved, at the cost of this change not
        // being restored with that state.
        transaction.commitAllowingStateLoss();
    }
}
