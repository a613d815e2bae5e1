/*
 * Shows the referral programs stored through CustomerUtils under "referral_list" as a vertical
 * list and opens ForsaActivity for the tapped program. onCreateView binds the RecyclerView and
 * then fills it. The fragment itself is the adapter's click callback.
 */
package com.sy.forsa.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sy.forsa.R;
import com.sy.forsa.activities.ForsaActivity;
import com.sy.forsa.adapters.RecyclerReferralAdapter;
import com.sy.forsa.interfaces.OnClickRecyclerReferralItemClicked;
import com.sy.forsa.models.ForsaReferralProgram;
import com.sy.forsa.utils.CustomerUtils;

import java.util.ArrayList;

public class ReferralFirstStepFragment extends Fragment implements OnClickRecyclerReferralItemClicked {

    private RecyclerView recyclerView;
    private RecyclerReferralAdapter referralAdapter;
    private View view;

    /**
     * Create new instance from this fragment
     *
     * @return instance of ReferralFirstStepFragment
     */
    public static ReferralFirstStepFragment getInstance() {
        return new ReferralFirstStepFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_referral_first_step, container, false);
        assignUIReference();
        assignAction();
        setInRecycler();
        return view;
    }

    /**
     * Assign reference for each ui field
     */
    private void assignUIReference() {
        recyclerView = view.findViewById(R.id.referral_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // When the stored app language is "ar", the whole view is mirrored by rotating it 180
        // degrees around the Y axis.
        if (CustomerUtils.getInstance(getActivity()).getString("language_app").equalsIgnoreCase("ar"))
            view.setRotationY(180);
    }

    private void assignAction() {

    }

    private void setInRecycler() {
        // The stored list is read each time the view is created.
        ArrayList<ForsaReferralProgram> listReferral = CustomerUtils.getInstance(getActivity()).getListReferralProgram("referral_list");
        // Passing this makes referralItemClicked the handler for item taps.
        referralAdapter = new RecyclerReferralAdapter(getActivity(), listReferral, this);
        recyclerView.setAdapter(referralAdapter);
    }

    @Override
    public void referralItemClicked(ForsaReferralProgram referral) {
        // Passes the program's forsa id as "jobId", plus a "referral" extra whose value is that
        // same word.
        startActivity(new Intent(getActivity(), ForsaActivity.class).putExtra("jobId", referral.getForsaId()).putExtra("referral", "referral"));
    }
}
