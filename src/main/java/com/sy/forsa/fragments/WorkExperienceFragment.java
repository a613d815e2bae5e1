/*
 * Shows the user's work-experience entries in a list, with an add button and per-item edit and
 * delete callbacks. getExpList loads entries through EmployeeExperienceViewModel and rebuilds the
 * adapter on every result. An empty result clears the stored experience status, refreshes
 * navigation and the FAB buttons, and shows an empty-state layout. Adding and editing start
 * AddExperienceActivity for a result, and a RESULT_OK reply reloads the list. Deleting asks for
 * confirmation in a popup, then reloads the list without a progress dialog and notifies the host
 * activity.
 */
package com.sy.forsa.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sy.forsa.R;
import com.sy.forsa.activities.AddExperienceActivity;
import com.sy.forsa.activities.ApplicationManager;
import com.sy.forsa.activities.MainActivity;
import com.sy.forsa.activities.RatingCVActivity;
import com.sy.forsa.adapters.RecyclerWorkExperienceAdapter;
import com.sy.forsa.dialogs.PopUp;
import com.sy.forsa.interfaces.OnClickDeleteExpButton;
import com.sy.forsa.interfaces.OnClickEditExpButton;
import com.sy.forsa.models.WorkExperience;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.Navigation;
import com.sy.forsa.utils.ProgressDialog;
import com.sy.forsa.viewmodels.EmployeeExperienceViewModel;

import java.util.ArrayList;
import java.util.List;

import static com.sy.forsa.utils.Constants.EXP_ADD_REQUEST;
import static com.sy.forsa.utils.Constants.EXP_EDIT_REQUEST;

/**
 * Passes itself to each adapter it builds, as both the delete listener and the edit listener.
 */
public class WorkExperienceFragment extends Fragment implements OnClickDeleteExpButton, OnClickEditExpButton {

    private Button addJobButton;
    private EmployeeExperienceViewModel experienceViewModel;
    private RecyclerWorkExperienceAdapter recyclerAdapter;
    private RecyclerView recyclerView;
    private View view;
    private ViewGroup noDataEnteredLayout;
    /**
     * Set just before AddExperienceActivity is launched, so the next onResume skips its reload;
     * onActivityResult reloads on success instead. That onResume clears the flag again.
     */
    private boolean startedAddActivityFromAddEditButton = false;

    /**
     * Returns a new fragment with no arguments on each call.
     */
    public static WorkExperienceFragment getInstance() {
        return new WorkExperienceFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view. The
        // view must be inflated first, since assignUIReference looks up child views through this
        // field.
        view = inflater.inflate(R.layout.fragment_work_experience, container, false);

        assignUIReference();
        assignAction();

        return view;
    }

    private void assignUIReference() {
        // ViewModelProviders.of(this) scopes the view model to this fragment.
        experienceViewModel = ViewModelProviders.of(this).get(EmployeeExperienceViewModel.class);
        recyclerView = view.findViewById(R.id.recycler_work_experience);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        addJobButton = view.findViewById(R.id.add_exp_btn);
        noDataEnteredLayout = view.findViewById(R.id.frame_no_data_entered);
    }

    private void assignAction() {
        addJobButton.setOnClickListener(v -> setOnClickAddJobButton(v));
    }

    /**
     * Each call adds an observer, owned by this fragment, to the LiveData that the view model
     * returns. Every result cancels the shared ProgressDialog, whatever showProgress was.
     */
    final void getExpList(boolean showProgress) {
        experienceViewModel.getExpList(getActivity(), showProgress).observe(this, list -> {
            ProgressDialog.getInstance().cancel();
            assignRecyclerItems(list);

            // A non-empty list only hides the empty-state layout; it does not set the experience
            // status back to true here.
            if (list.isEmpty()) {
                // update the global isExp variable
                ((ApplicationManager) getActivity().getApplication()).setExpStatus(false);
                // Stores the same false value under "exp_status" through CustomerUtils, alongside
                // the in-memory flag on ApplicationManager.
                CustomerUtils.getInstance(getActivity()).addBoolean("exp_status", false);
                Navigation.getInstance(getActivity()).refreshNavigation();
                ((ApplicationManager) getActivity().getApplication()).refreshFabButtons(getActivity());

                noDataEnteredLayout.setVisibility(View.VISIBLE);
            } else
                noDataEnteredLayout.setVisibility(View.GONE);
        });
    }

    /**
     * Builds a new adapter for each load rather than updating the current one.
     */
    private void assignRecyclerItems(List<WorkExperience> list) {
        // An empty list is replaced with a fresh ArrayList before it is handed to the adapter.
        if (list.isEmpty())
            list = new ArrayList<>();

        recyclerAdapter = new RecyclerWorkExperienceAdapter(getActivity(), list, this, this);
        recyclerView.setAdapter(recyclerAdapter);
    }

    private void setOnClickAddJobButton(View view) {
        // Set before startActivityForResult so that the onResume after returning does not load a
        // second time.
        startedAddActivityFromAddEditButton = true;
        startActivityForResult(new Intent(getActivity(), AddExperienceActivity.class), EXP_ADD_REQUEST);
    }

    @Override
    public void deleteExpData(WorkExperience item, List<WorkExperience> list) {
        // Reuses the shared discard popup and swaps its button, title and message for the delete
        // texts. Nothing is deleted until the discard button is pressed.
        View popDeleteExpView = PopUp.getInstance().showDiscardDialog(getActivity());

        final Button discardButton = popDeleteExpView.findViewById(R.id.discard_pop_btn);
        discardButton.setText(getResources().getString(R.string.hideButtonEduExp));
        TextView titleMsg = popDeleteExpView.findViewById(R.id.text_view_pop_up_msg);
        titleMsg.setText(getResources().getString(R.string.deleteExp));
        TextView deleteMsg = popDeleteExpView.findViewById(R.id.msg_pop_up_field);
        deleteMsg.setText(getResources().getString(R.string.deleteExpSure));

        discardButton.setOnClickListener(view -> {
            // The observer is tied to the activity, not the fragment. When a result arrives it
            // shows a toast, reloads without a progress dialog, closes the popup and saves the
            // returned CV rating score.
            experienceViewModel.deleteExp(getActivity(), item.getWorkExperienceId()).observe
                    (getActivity(), new Observer<WorkExperience>() {
                        @Override
                        public void onChanged(@Nullable WorkExperience exp) {
                            Toast.makeText(getActivity(), R.string.expDeleted,
                                    Toast.LENGTH_SHORT).show();
                            getExpList(false);
                            PopUp.getInstance().dismiss();
                            // Stores the score from the returned entry under "rating_cv_score".
                            CustomerUtils.getInstance(getActivity()).addInt("rating_cv_score", exp.getRatingCvTotalScore());
                            // Only a MainActivity host or a RatingCVActivity host is told to
                            // refresh, each through its own method; any other host is not
                            // notified.
                            if (getActivity() instanceof MainActivity)
                                ((MainActivity) getActivity()).callOnResumeFromFragment();
                            if (getActivity() instanceof RatingCVActivity)
                                ((RatingCVActivity) getActivity()).getMissingCvInformation();

                        }
                    });
        });
    }

    @Override
    public void editExpData(WorkExperience expModel) {
        // Same flag as for adding, so the onResume after the editor returns skips its reload.
        startedAddActivityFromAddEditButton = true;
        // The editor receives the entry's id under the "workExpId" extra.
        Intent editJob = new Intent(getActivity(), AddExperienceActivity.class)
                .putExtra("workExpId", expModel.getWorkExperienceId());
        startActivityForResult(editJob, EXP_EDIT_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result other than RESULT_OK, such as a cancel, reloads nothing.
        if (requestCode == EXP_EDIT_REQUEST && resultCode == Activity.RESULT_OK)
            getExpList(true);

        // Unlike an edit, an add also refreshes navigation and the FAB buttons after reloading.
        if (requestCode == EXP_ADD_REQUEST && resultCode == Activity.RESULT_OK) {
            getExpList(true);
            Navigation.getInstance(getActivity()).refreshNavigation();
            ((ApplicationManager) getActivity().getApplication()).refreshFabButtons(getActivity());

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: tapping add sets the flag to true. On return, onActivityResult runs, then this
        // onResume skips the load and resets the flag to false. Any other resume, such as the
        // first display, loads with a progress dialog.
        if (!startedAddActivityFromAddEditButton)
            getExpList(true);
        startedAddActivityFromAddEditButton = false;
    }
}
