/*
 * Shows the user's saved jobs in a vertical list, read from the stored "saved_list" through
 * CustomerUtils. onCreateView inflates the layout and binds the views, then defers building the
 * adapter to a posted task. The two container views and the adapter are also handed to the
 * ApplicationManager application object, so the saved list's views are reachable through it.
 * Tapping a job opens ForsaActivity with its id, and a delete tap only records the chosen job in a
 * field.
 */
package com.sy.forsa.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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

import java.util.ArrayList;
import java.util.List;

public class SavedFragment extends Fragment implements OnClickRecyclerForsaItemClicked, OnClickRecyclerItemDeleteButton {

    private View view;

    /**
     * recyclerLayout holds the list and noResultLayout the empty-state message; exactly one of
     * them is made visible once the adapter is built.
     */
    private ViewGroup recyclerLayout, noResultLayout;
    private RecyclerView recyclerJobs;

    private RecyclerJobAdapter recyclerJobAdapter;

    private Forsa forsa;

    public static SavedFragment getInstance() {
        return new SavedFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_saved, container, false);
        assignUIReference();
        assignAction();

        String lang = CustomerUtils.getInstance(getActivity()).getString("language_app");
        // For the Arabic language setting the whole fragment view is mirrored around its vertical
        // axis; the comparison ignores case, so "AR" also matches.
        if (lang.equalsIgnoreCase("ar")) {
            view.setRotationY(180);
        }
        return view;
    }

    private void assignUIReference() {
        recyclerLayout = view.findViewById(R.id.linear_recycler);
        noResultLayout = view.findViewById(R.id.linear_no_result);

        ((ApplicationManager) getActivity().getApplication()).setSavedRecyclerLayout(recyclerLayout);
        ((ApplicationManager) getActivity().getApplication()).setSavedNoResultLayout(noResultLayout);

        recyclerJobs = view.findViewById(R.id.recycler_forsa);
        recyclerJobs.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Posting to the main looper runs the adapter setup on the main thread after the current
        // message finishes, so onCreateView returns before the stored list is read.
        new Handler(Looper.getMainLooper()).post(this::assignRecyclerInBackground);
    }

    private void assignRecyclerInBackground() {
        recyclerJobs.setLayoutManager(new LinearLayoutManager(getActivity()));

        // A missing stored list is replaced by an empty one, so the adapter is always created and
        // the empty-state branch below handles it.
        List<Forsa> savedLists = CustomerUtils.getInstance(getActivity()).getList("saved_list");
        if (savedLists == null) {
            savedLists = new ArrayList<>();
        }

        recyclerJobAdapter = new RecyclerJobAdapter(getActivity(), savedLists, this, this, true);
        ((ApplicationManager) getActivity().getApplication()).setSavedAdapter(recyclerJobAdapter);
        recyclerJobs.setAdapter(recyclerJobAdapter);

        // An empty list shows the no-result layout and removes the list container from layout with
        // GONE; otherwise the reverse.
        if (savedLists.isEmpty()) {
            noResultLayout.setVisibility(View.VISIBLE);
            recyclerLayout.setVisibility(View.GONE);
        } else {
            noResultLayout.setVisibility(View.GONE);
            recyclerLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getForsaItemClicked(Forsa forsa) {
        startActivity(new Intent(getActivity(), ForsaActivity.class).putExtra("jobId", forsa.getForsaId()));
    }

    @Override
    public void getDeleteClicked(Forsa forsa) {
        // Only remembers the tapped job; nothing else happens on delete here.
        this.forsa = forsa;
    }

    private void assignAction() {

    }
}
