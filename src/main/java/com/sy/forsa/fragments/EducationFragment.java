/*
 * Lists the user's education entries in a RecyclerView and handles adding, editing and deleting
 * them and changing their certificate images. The fragment serves as the adapter's delete, edit
 * and certificate-image callback. Edits start AddEducationActivity or AddEducationImageActivity
 * for a result, and deletion goes through a confirm pop-up. getEduList does every reload: it
 * rebuilds the adapter from EmployeeEducationViewModel's list. When the list is empty it also
 * clears the education status and refreshes navigation and floating buttons. The
 * startedAddActivityFromAddEditButton flag links onResume to onActivityResult, so coming back from
 * a started activity never causes a second reload.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sy.forsa.R;
import com.sy.forsa.activities.AddEducationActivity;
import com.sy.forsa.activities.AddEducationImageActivity;
import com.sy.forsa.activities.ApplicationManager;
import com.sy.forsa.activities.MainActivity;
import com.sy.forsa.activities.RatingCVActivity;
import com.sy.forsa.adapters.RecyclerEducationAdapter;
import com.sy.forsa.dialogs.PopUp;
import com.sy.forsa.interfaces.OnClickCertificateImage;
import com.sy.forsa.interfaces.OnClickDeleteEducationButton;
import com.sy.forsa.interfaces.OnClickEditEducationButton;
import com.sy.forsa.models.Education;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.Navigation;
import com.sy.forsa.utils.ProgressDialog;
import com.sy.forsa.viewmodels.EmployeeEducationViewModel;

import java.util.ArrayList;
import java.util.List;

import static com.sy.forsa.utils.Constants.EDU_ADD_REQUEST;
import static com.sy.forsa.utils.Constants.EDU_CERT_IMG;
import static com.sy.forsa.utils.Constants.EDU_EDIT_REQUEST;

public class EducationFragment extends Fragment implements OnClickDeleteEducationButton,
        OnClickEditEducationButton, OnClickCertificateImage {
    View view;
    EmployeeEducationViewModel employeeEducationViewModel;
    private RecyclerView recyclerView;
    private Button addEduButton;
    private RecyclerEducationAdapter recyclerAdapter;
    private ViewGroup noDataEnteredLayout;
    /**
     * True from the start of a child activity until the next onResume. That onResume then skips
     * its reload and leaves the decision to onActivityResult.
     */
    private boolean startedAddActivityFromAddEditButton = false;

    public static EducationFragment getInstance(){
        EducationFragment educationFragment;
        educationFragment = new EducationFragment();
        return educationFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_education, container, false);
        assignUIReference();
        assignAction();
        return view;
    }

    private void assignUIReference() {
        // Scoped to this fragment, so the view model is kept across reloads but not beyond the
        // fragment.
        employeeEducationViewModel = ViewModelProviders.of(this).get(EmployeeEducationViewModel.class);
        recyclerView = view.findViewById(R.id.recycler_education);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        addEduButton = view.findViewById(R.id.add_edu_btn);
        noDataEnteredLayout = view.findViewById(R.id.frame_no_data_entered);
    }

    private void assignAction() {
        addEduButton.setOnClickListener(view -> setOnClickAddEduButton(view));
    }

    /**
     * refreshOrSwipe is passed straight to the view model: onResume and activity results pass
     * true, and deletion passes false. Each call adds a new observer with this fragment as owner.
     */
    final void getEduList(boolean refreshOrSwipe) {
        employeeEducationViewModel.getEduList(getActivity(), refreshOrSwipe).observe(EducationFragment.this, eduList -> {
            ProgressDialog.getInstance().cancel();
            assignRecyclerItems(eduList);
            // check if education list is empty
            if (eduList.isEmpty()) {
                ((ApplicationManager) getActivity().getApplication()).setEduStatus(false);
                // Only the empty case writes the status, setting it to false both on
                // ApplicationManager and under "edu_status" in CustomerUtils. A non-empty list
                // leaves both values as they are.
                CustomerUtils.getInstance(getActivity()).addBoolean("edu_status", false);
                // refresh Navigations
                Navigation.getInstance(getActivity()).refreshNavigation();
                // refresh Floating Buttons
                ((ApplicationManager) getActivity().getApplication()).refreshFabButtons(getActivity());
                // show the no-data layout
                noDataEnteredLayout.setVisibility(View.VISIBLE);
            } else {
                // hide the no-data layout
                noDataEnteredLayout.setVisibility(View.GONE);
            }
        });
    }

    private void assignRecyclerItems(List<Education> eduList) {
        // A new adapter is built on every reload, with this fragment passed as all three click
        // callbacks.
        if (eduList.isEmpty())eduList = new ArrayList<>();
        recyclerAdapter = new RecyclerEducationAdapter(getActivity(), eduList, EducationFragment.this, EducationFragment.this, EducationFragment.this);
        recyclerView.setAdapter(recyclerAdapter);
    }

    private void setOnClickAddEduButton(View view) {
        // Set before the launch so the onResume that follows the return skips its reload.
        startedAddActivityFromAddEditButton = true;
        startActivityForResult(new Intent(getActivity(), AddEducationActivity.class), EDU_ADD_REQUEST);
    }

    /**
     * Reuses the discard pop-up with texts for deleting. The delete request is sent only when its
     * button is tapped. When the view model returns the result, the list reloads, the dialog
     * closes and the returned CV rating score is saved. The host is then refreshed, but only if it
     * is a MainActivity or a RatingCVActivity.
     */
    @Override
    public void deleteEducationData(Education education, List<Education> eduList) {
        View view = PopUp.getInstance().showDiscardDialog(getActivity());
        Button discardButton = view.findViewById(R.id.discard_pop_btn);
        discardButton.setText(getResources().getString(R.string.hideButtonEduExp));
        TextView title = view.findViewById(R.id.text_view_pop_up_msg);
        title.setText(getResources().getString(R.string.deleteEdu));
        TextView body = view.findViewById(R.id.msg_pop_up_field);
        body.setText(getResources().getString(R.string.deleteEduSure));
        discardButton.setOnClickListener(view1 -> employeeEducationViewModel.deleteEdu(getActivity(), education.getEducationId())
                .observe(getActivity(), new Observer<Education>() {
            @Override
            public void onChanged(Education aEducation) {
                Toast.makeText(getActivity(), R.string.eduDeleted, Toast.LENGTH_SHORT).show();
                // refresh education list
                getEduList(false);
                // close dialog
                PopUp.getInstance().dismiss();
                // store CV rating score
                CustomerUtils.getInstance(getActivity()).addInt("rating_cv_score", aEducation.getRatingCvTotalScore());
                if (getActivity() instanceof MainActivity) ((MainActivity)getActivity()).callOnResumeFromFragment();
                if (getActivity() instanceof RatingCVActivity) ((RatingCVActivity)getActivity()).getMissingCvInformation();

            }
        }));
    }

    @Override
    public void editEducationData(Education education) {
        startedAddActivityFromAddEditButton = true;
        // Passes the entry's id under "eduId" and uses EDU_EDIT_REQUEST so the result is told
        // apart from an add.
        startActivityForResult(new Intent(getActivity(), AddEducationActivity.class).putExtra("eduId", education.getEducationId()), EDU_EDIT_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads. A cancelled return leaves the list as it was, because onResume
        // also skips its reload after a launch.
        if (requestCode == EDU_EDIT_REQUEST && resultCode == Activity.RESULT_OK) {
            // refresh education list
            getEduList(true);
        }
        // Adding also refreshes navigation and floating buttons, which otherwise happens only in
        // getEduList when the list turns out empty.
        if (requestCode == EDU_ADD_REQUEST && resultCode == Activity.RESULT_OK) {
            // refresh education list
            getEduList(true);
            // refresh Navigations
            Navigation.getInstance(getActivity()).refreshNavigation();
            // refresh Floating Buttons
            ((ApplicationManager) getActivity().getApplication()).refreshFabButtons(getActivity());
        }
        if (requestCode == EDU_CERT_IMG && resultCode == Activity.RESULT_OK) {
            // refresh education list
            getEduList(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume and returns from screens this fragment did not start reload the list.
        // The flag is cleared every time, so only the resume right after a launch is skipped.
        if (!startedAddActivityFromAddEditButton) getEduList(true);
        startedAddActivityFromAddEditButton = false;
    }

    @Override
    public void certificateImageClicked(Education education) {
        startedAddActivityFromAddEditButton = true;
        // Sends the current certificate image, an "editEduImage" marker and the entry id.
        // EDU_CERT_IMG routes the result to a plain reload.
        startActivityForResult(new Intent(getActivity(), AddEducationImageActivity.class).putExtra("eduImage", education.getCertificateImage()).putExtra("editEduImage", "editEduImage").putExtra("eduId", education.getEducationId()), EDU_CERT_IMG);
    }
}
