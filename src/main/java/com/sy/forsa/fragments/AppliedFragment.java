/*
 * Lists the jobs stored locally under "applied_list", showing either the recycler or a no-result
 * layout, and mirrors the whole view when the app language is Arabic. Both layouts are also
 * registered with the ApplicationManager application object. The list is loaded in a main-looper
 * post after the view is returned. A tap on an item opens ForsaActivity with that job's id, and a
 * delete tap only records the item.
 */
package com.sy.forsa.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sy.forsa.R;
import com.sy.forsa.activities.ApplicationManager;
import com.sy.forsa.activities.ForsaActivity;
import com.sy.forsa.adapters.RecyclerJobAdapter;
import com.sy.forsa.interfaces.OnClickRecyclerForsaItemClicked;
import com.sy.forsa.interfaces.OnClickRecyclerItemDeleteButton;
import com.sy.forsa.models.Forsa;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.viewmodels.JobViewModel;

import java.util.ArrayList;
import java.util.List;

public class AppliedFragment extends Fragment implements OnClickRecyclerForsaItemClicked, OnClickRecyclerItemDeleteButton {
    private View view;
    private ViewGroup recyclerLayout, noResultLayout;
    private RecyclerView recyclerJobs;
    /**
     * Last item whose delete button was pressed, stored by getDeleteClicked.
     */
    private Forsa forsa;
    private RecyclerJobAdapter recyclerJobAdapter;
    JobViewModel jobViewModel;

    public static AppliedFragment getInstance() {
        return new AppliedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_applied, container, false);
        assignUIReference();
        assignAction();
        // For Arabic the view is rotated 180 degrees around the Y axis, which mirrors it left to
        // right.
        if (CustomerUtils.getInstance(getActivity()).getString("language_app").equalsIgnoreCase("ar"))
            view.setRotationY(180f);

        return view;
    }

    private void assignUIReference() {
        jobViewModel = ViewModelProviders.of(this).get(JobViewModel.class);


        recyclerLayout = view.findViewById(R.id.linear_recycler);
        // Both layouts are registered with the application object below, which then keeps
        // references to this fragment's views.
        noResultLayout = view.findViewById(R.id.linear_no_result);

        ((ApplicationManager) getActivity().getApplication()).setAppliedRecyclerLayout(recyclerLayout);

        ((ApplicationManager) getActivity().getApplication()).setAppliedNoResultLayout(noResultLayout);

        recyclerJobs = view.findViewById(R.id.recycler_forsa);
        recyclerJobs.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Posting defers the list loading until after onCreateView returns; it still runs on the
        // main thread, not in the background.
        new Handler(Looper.getMainLooper()).post(() -> assignRecyclerInBackground());
    }

    private void assignRecyclerInBackground() {

        // Replaces the layout manager already set in assignUIReference.
        recyclerJobs.setLayoutManager(new LinearLayoutManager(getActivity()));
        List<Forsa> list = CustomerUtils.getInstance(getActivity()).getList("applied_list");
        // A missing stored list counts as empty, so the adapter never gets null and the no-result
        // layout is shown.
        if (list == null)
            list = new ArrayList<>();

        // The fragment passes itself as both the item-click and the delete-click listener.
        recyclerJobAdapter = new RecyclerJobAdapter(getActivity(), list, this, this, true);
        recyclerJobs.setAdapter(recyclerJobAdapter);

        // Exactly one of the two layouts ends up visible: no-result for an empty list, the
        // recycler otherwise.
        if (list.isEmpty()) {
            noResultLayout.setVisibility(View.VISIBLE);
            recyclerLayout.setVisibility(View.GONE);
        } else {
            noResultLayout.setVisibility(View.GONE);
            recyclerLayout.setVisibility(View.VISIBLE);
        }
    }

    private void assignAction() {

    }

    @Override
    public void getForsaItemClicked(Forsa forsa) {
        // Opens the job screen with the item's id under the jobId extra.
        startActivity(new Intent(getActivity(), ForsaActivity.class).putExtra("jobId", forsa.getForsaId()));
    }

    @Override
    public void getDeleteClicked(Forsa forsa) {
        this.forsa = forsa;
    }
}
