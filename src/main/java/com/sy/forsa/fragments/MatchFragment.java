/*
 * Shows the jobs the user applied to and the jobs matched to them, in one pull-to-refresh list
 * with section headers. The first list is built from the stored "applied_list" and "matched_list",
 * and the adapter and both layouts are handed to ApplicationManager. A pull refresh asks
 * JobViewModel for matches, stores them as "matched_list", pushes rebuilt sections into the same
 * adapter and passes the response to MainActivity. Tapping a row opens ForsaActivity; the delete
 * action confirms in a pop-up, calls DiscardJob, then removes the job from the stored matched list
 * and from the adapter.
 */
package com.sy.forsa.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.sy.forsa.R;
import com.sy.forsa.activities.ApplicationManager;
import com.sy.forsa.activities.ForsaActivity;
import com.sy.forsa.activities.MainActivity;
import com.sy.forsa.adapters.RecyclerJobAdapter;
import com.sy.forsa.adapters.RecyclerJobWithSectionsAdapter;
import com.sy.forsa.dialogs.PopUp;
import com.sy.forsa.interfaces.OnClickRecyclerForsaItemClicked;
import com.sy.forsa.interfaces.OnClickRecyclerItemDeleteButton;
import com.sy.forsa.models.Forsa;
import com.sy.forsa.models.SectionOrItem;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.ProgressDialog;
import com.sy.forsa.viewmodels.JobViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class MatchFragment extends Fragment implements OnClickRecyclerForsaItemClicked, OnClickRecyclerItemDeleteButton {

    //UI
    private View view;
    private XRecyclerView recyclerJobs;
    private ViewGroup noResultLayout, recyclerLayout;

    //Others
    private Forsa forsa;

    //Adapter
    private RecyclerJobAdapter recyclerJobAdapter;
    private RecyclerJobWithSectionsAdapter recyclerJobWithSectionsAdapter;


    //Viewmodel
    JobViewModel jobViewModel;

    /**
     * Accumulates matched jobs from responses. onRefresh replaces it with a new list before each
     * request, so results from earlier responses are not kept.
     */
    private List<Forsa> jobs = new ArrayList<>();


    public static MatchFragment getInstance() {
        return new MatchFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_match, container, false);

        assignUIReference();

        assignAction();

        // When the stored "language_app" equals "ar" (ignoring case), the whole view is mirrored
        // horizontally by rotating it 180 degrees around Y.
        if (CustomerUtils.getInstance(getActivity()).getString("language_app").equalsIgnoreCase("ar"))
            view.setRotationY(180);

        return view;
    }

    private void assignUIReference() {
        jobViewModel = ViewModelProviders.of(this).get(JobViewModel.class);

        recyclerLayout = view.findViewById(R.id.linear_recycler);
        noResultLayout = view.findViewById(R.id.linear_no_result);

        ((ApplicationManager)getActivity().getApplication()).setMatchedRecyclerLayout(recyclerLayout);
        ((ApplicationManager)getActivity().getApplication()).setMatchedNoResultLayout(noResultLayout);

        // This vertical manager is replaced by a new one when assignRecyclerInBackground runs.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerJobs = view.findViewById(R.id.recycler_forsa);
        recyclerJobs.setLayoutManager(linearLayoutManager);
        // Pull refresh is on and load-more is off, so only onRefresh of the listener can fire.
        recyclerJobs.setPullRefreshEnabled(true);
        recyclerJobs.setLoadingMoreEnabled(false);

        // Posted to the main looper: the list is built on the main thread in a later message,
        // after onCreateView has returned.
        new Handler(Looper.getMainLooper()).post(this::assignRecyclerInBackground);
    }

    private void assignAction() {

        recyclerJobs.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                jobs = new ArrayList<>();
                getMatched();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    /**
     * Builds the first list from storage only; a missing stored list counts as empty.
     */
    private void assignRecyclerInBackground() {
        recyclerJobs.setLayoutManager(new LinearLayoutManager(getActivity()));

        List<SectionOrItem> sectionAndItem = new ArrayList<>();
        List<Forsa> applied = CustomerUtils.getInstance(getActivity()).getList("applied_list");
        if (applied == null){
            applied = new ArrayList<>();
        }

        List<Forsa> matched = CustomerUtils.getInstance(getActivity()).getList("matched_list");
        if (matched == null){
            matched = new ArrayList<>();
        }


        //Add "applied" section.
        if (!applied.isEmpty()) {
            sectionAndItem.add(0, SectionOrItem.createSection(getResources().getString(R.string.appliedforas)));
            for (Forsa job : applied) {
                sectionAndItem.add(SectionOrItem.createRow(job,true));
            }
        }

        //Add “matched” section.
        if (!matched.isEmpty()) {
            // The matched header goes after the applied header and its rows. Example: 3 applied
            // jobs occupy indices 0 to 3 (header plus rows), so the matched header lands at 3 + 1
            // = 4; with none applied it goes at 0.
            int position = applied.isEmpty() ? 0 : applied.size() + 1;
            sectionAndItem.add(position, SectionOrItem.createSection(getResources().getString(R.string.matchedforas)));
            for (Forsa job : matched) {
                sectionAndItem.add(SectionOrItem.createRow(job,false));
            }
        }

        recyclerJobWithSectionsAdapter = new RecyclerJobWithSectionsAdapter(getActivity(), sectionAndItem,this, this,false);

        recyclerJobs.setAdapter(recyclerJobWithSectionsAdapter);

        ((ApplicationManager) getActivity().getApplication()).setAppliedAdapter(recyclerJobWithSectionsAdapter);

        // The no-result view appears only when both lists are empty. INVISIBLE keeps the
        // recycler's space in the layout.
        if (matched.isEmpty() && applied.isEmpty()){
            noResultLayout.setVisibility(View.VISIBLE);
            recyclerLayout.setVisibility(View.INVISIBLE);
        }else{
            noResultLayout.setVisibility(View.GONE);
            recyclerLayout.setVisibility(View.VISIBLE);
        }
    }

    private void getMatched() {
        // Applied jobs come from local storage, matched jobs from the response. The sections are
        // rebuilt and pushed into the existing adapter when matched or applied jobs exist.
        jobViewModel.getMatched(getActivity()).observe(this, allJobs -> {
            // Applied jobs are reread from storage on every response, so changes saved elsewhere
            // show up after a refresh.
            List<Forsa> applied = CustomerUtils.getInstance(getActivity()).getList("applied_list");

            if (applied == null){
                applied = new ArrayList<>();
            }

            if (!allJobs.getMatched().isEmpty()) {
                jobs.addAll(allJobs.getMatched());
            }
            // Saved even when empty. Because jobs was reset by onRefresh, an empty response clears
            // the stored matched list.
            CustomerUtils.getInstance(getActivity()).addList(jobs, "matched_list");

            if (!jobs.isEmpty() || !applied.isEmpty()) {
                noResultLayout.setVisibility(View.GONE);
                recyclerLayout.setVisibility(View.VISIBLE);

                List<SectionOrItem> sectionAndItem = new ArrayList<>();
                //Add "applied" section.
                if (!applied.isEmpty()) {
                    sectionAndItem.add(0, SectionOrItem.createSection(getResources().getString(R.string.appliedforas)));
                    for (Forsa job : applied) {
                        sectionAndItem.add(SectionOrItem.createRow(job,true));
                    }
                }

                //Add “matched” section.
                if (!jobs.isEmpty()) {
                    int position = applied.isEmpty() ? 0 : applied.size() + 1;
                    sectionAndItem.add(position, SectionOrItem.createSection(getResources().getString(R.string.matchedforas)));
                    for (Forsa job : jobs) {
                        sectionAndItem.add(SectionOrItem.createRow(job,false));
                    }
                }

                // Updates the adapter created in assignRecyclerInBackground instead of creating a
                // new one, so the instance given to ApplicationManager stays current.
                recyclerJobWithSectionsAdapter.setItem(sectionAndItem);
            } else {
                noResultLayout.setVisibility(View.VISIBLE);
                recyclerLayout.setVisibility(View.INVISIBLE);
            }

            // Ends the pull-refresh animation; the refresh indicator keeps spinning until
            // refreshComplete is called.
            recyclerJobs.loadMoreComplete();
            recyclerJobs.refreshComplete();

            ((MainActivity)getActivity()).refreshMatchNumber(allJobs);
        });
    }

    @Override
    public void getForsaItemClicked(Forsa forsa) {
        // Passes the job's id under the extra "jobId".
        startActivity(new Intent(getActivity(), ForsaActivity.class).putExtra("jobId", forsa.getForsaId()));
    }

    @Override
    public void getDeleteClicked(Forsa forsa) {
        // Kept in a field because editOnRecyclerJobsInFragmentPager reads this.forsa rather than
        // taking the job as a parameter.
        this.forsa = forsa;
        View view = PopUp.getInstance().showDiscardDialog(getActivity());

        Button discardButtonInPop = view.findViewById(R.id.discard_pop_btn);

        discardButtonInPop.setText(getResources().getString(R.string.hideButtonDisacrd));

        TextView textViewPop = view.findViewById(R.id.text_view_pop_up_msg);

        textViewPop.setText(getResources().getString(R.string.hideForsa));

        TextView textViewDiscardSure = view.findViewById(R.id.msg_pop_up_field);

        textViewDiscardSure.setText(getResources().getString(R.string.hideForsaSure));

        discardButtonInPop.setOnClickListener(view1 -> {
            // Observed with the activity as lifecycle owner, so the callback is tied to the
            // activity rather than to this fragment.
            jobViewModel.DiscardJob(getContext(),forsa.getForsaId()).observe(getActivity(), response -> {
                ProgressDialog.getInstance().cancel();
                Toast.makeText(getActivity(), R.string.forsaDiscarded, Toast.LENGTH_SHORT).show();
                // Rereads the stored matched list so the removal is applied to the persisted copy.
                editOnRecyclerJobsInFragmentPager(
                        CustomerUtils.getInstance(getActivity()).getList("matched_list"),
                        recyclerJobWithSectionsAdapter,noResultLayout,recyclerLayout);
                PopUp.getInstance().dismiss();
            });
        });
    }

    /**
     * Removes the entry whose id equals the discarded job's id, rewrites "matched_list" after each
     * removal and tells the adapter to drop the row with the flag false. It only switches to the
     * no-result view, when the matched and stored applied lists are both empty; it never switches
     * back.
     */
    private void editOnRecyclerJobsInFragmentPager(List<Forsa> forsaList,RecyclerJobWithSectionsAdapter adapter, ViewGroup viewGroup,ViewGroup recyclerLayout) {
        for (int x = 0; x < forsaList.size(); x++) {
            if (forsa.getForsaId().equals(forsaList.get(x).getForsaId())){
                forsaList.remove(forsaList.get(x));
                CustomerUtils.getInstance(getActivity()).addList(forsaList,"matched_list");
                adapter.addAndRemoveItemApplied(forsa,false);
            }
        }

        List<Forsa> applied = CustomerUtils.getInstance(getActivity()).getList("applied_list");

        if (forsaList.isEmpty() && (applied == null || applied.isEmpty())) {
            viewGroup.setVisibility(View.VISIBLE);
            recyclerLayout.setVisibility(View.INVISIBLE);
        }
    }
}
