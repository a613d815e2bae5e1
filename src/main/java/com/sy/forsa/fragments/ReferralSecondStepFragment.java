/*
 * Shows the referral balance page. It decodes the balance JSON stored under
 * "REFERRAL_BALANCE_OBJECT", fills the total, expected and gained text views, and lists the months
 * in a RecyclerView. The adapter gets this fragment as its OnClickMonthLayout listener, so month
 * taps come back to monthClicked, which toggles that row's expandable section and swaps its arrow
 * icons.
 */
package com.sy.forsa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sy.forsa.R;
import com.sy.forsa.adapters.RecyclerMonthsReferralAdapter;
import com.sy.forsa.interfaces.OnClickMonthLayout;
import com.sy.forsa.models.Months;
import com.sy.forsa.models.ReferralBalance;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.Utils;

import net.cachapa.expandablelayout.ExpandableLayout;

public class ReferralSecondStepFragment extends Fragment implements OnClickMonthLayout {
    private View view;
    private RecyclerView recyclerView;
    private TextView totalBalanceView,expectedBalanceView,gainedBalanceView;
    private  RecyclerMonthsReferralAdapter recyclerAdapter;


    /**
     * Factory that returns a new instance with no arguments.
     */
    public static ReferralSecondStepFragment getInstance() {
        return new ReferralSecondStepFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_referral_second_step, container, false);
        assignUIReference();
        assignAction();
        setData();
        return view;
    }

    private void assignUIReference() {
        recyclerView = view.findViewById(R.id.recycler_months_stats);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        totalBalanceView = view.findViewById(R.id.total_balance_view);
        expectedBalanceView = view.findViewById(R.id.expected_balance_view);
        gainedBalanceView = view.findViewById(R.id.gained_balance_view);
        // The whole page is mirrored horizontally when the app language is Arabic.
        if (CustomerUtils.getInstance(getActivity()).getString("language_app").equalsIgnoreCase("ar"))
            view.setRotationY(180);
    }

    private void assignAction() {

    }

    /**
     * Requires the balance JSON to be stored before the view is created; ReferralProgramFragment
     * writes it once its balance request returns.
     */
    private void setData(){
        ReferralBalance referralBalance = new Gson().fromJson(CustomerUtils.getInstance(getActivity()).
                getString("REFERRAL_BALANCE_OBJECT"),ReferralBalance.class);
        // The title is empty, so only the amount is passed. For example, a total of 1500 gives the
        // text "1500 " followed by the currency string.
        Utils.getInstance(getActivity()).setBoldForTitleText(totalBalanceView,"",referralBalance.
                getTotal() + " " + getResources().getString(R.string.syp));
        Utils.getInstance(getActivity()).setBoldForTitleText(expectedBalanceView,"",referralBalance.
                getCurrentMonthExpetedGain() + " " + getResources().getString(R.string.syp));
        Utils.getInstance(getActivity()).setBoldForTitleText(gainedBalanceView,"",referralBalance.
                getCurrentMonthGain() + " " + getResources().getString(R.string.syp));
        // Passing this fragment as the listener routes month row clicks to monthClicked.
        recyclerAdapter = new RecyclerMonthsReferralAdapter(getActivity(),
                referralBalance.getMonths(),this);
        recyclerView.setAdapter(recyclerAdapter);
    }

    @Override
    public void monthClicked(ExpandableLayout expandableLayout, Months months, ImageView arrowTop, ImageView ArrowBottom) {
        // A collapsed row shows a sideways arrow, pointing left in Arabic and right otherwise. An
        // expanded row shows a downward arrow in both languages. Both the top and bottom arrow
        // always change together.
        if (expandableLayout.isExpanded()){
            expandableLayout.collapse();
            if (CustomerUtils.getInstance(getActivity()).getString("language_app").equals("ar")){
                arrowTop.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.arrow_nav_left_ic));
                ArrowBottom.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.arrow_nav_left_ic));
            }else {
                arrowTop.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.arrow_nav_right_ic));
                ArrowBottom.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.arrow_nav_right_ic));
            }
        }else {
            expandableLayout.expand();
            arrowTop.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.arrow_nav_bottom_ic));
            ArrowBottom.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.arrow_nav_bottom_ic));
        }
    }
}
