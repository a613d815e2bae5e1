/*
 * Shows the referral program screen by chaining two view model requests. The first result stores
 * the referral list and the allowed invitation count in customer storage, then starts the second.
 * The second result dismisses the progress dialog, stores the balance as JSON under
 * "REFERRAL_BALANCE_OBJECT", and only then builds the pager and its two custom tabs. Because of
 * this order, both stored values are already set by the time the pager is attached.
 */
package com.sy.forsa.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.sy.forsa.R;
import com.sy.forsa.adapters.ReferralPagerAdapter;
import com.sy.forsa.models.ReferralBalance;
import com.sy.forsa.models.ReferralProgram;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.ProgressDialog;
import com.sy.forsa.viewmodels.ReferralProgramViewModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferralProgramFragment extends Fragment {
    private View view;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Holds the most recently inflated tab view; each setupTabIcons call replaces it.
     */
    private View customTabView;
    private ReferralProgramViewModel referralProgramViewModel;
    private ReferralPagerAdapter pagerAdapter;
    public static ReferralProgramFragment getInstance(){
        return new ReferralProgramFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container. The order of the calls below matters:
        // assignUIReference must obtain the view model before getReferralForas uses it.
        view = inflater.inflate(R.layout.fragment_referral_program,container,false);
        assignUIReference();
        assignAction();
        getReferralForas();
        return view;
    }

    private void assignUIReference() {
        // Scoped to this fragment, so the same view model instance is returned across
        // configuration changes while the fragment lives.
        referralProgramViewModel = ViewModelProviders.of(this).get(ReferralProgramViewModel.class);
        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);
    }

    private void assignAction() {

    }


    private void getReferralForas(){
        // Observed with the fragment as lifecycle owner. Every new value reruns onChanged, which
        // stores the data again and starts another balance request with its own observer.
        referralProgramViewModel.getReferralForasList(getActivity(),true).observe(ReferralProgramFragment.this, new Observer<ReferralProgram>() {
            @Override
            public void onChanged(ReferralProgram referralProgram) {
                // Each new result overwrites what is stored under "referral_list".
                CustomerUtils.getInstance(getActivity()).addListReferralProgram(referralProgram.getReferralPrograms(),"referral_list");
                CustomerUtils.getInstance(getActivity()).addInt("NUM_INVITATION_ALLOWED",referralProgram.getAllowdInvitationNumber());
                getReferralBalance();
            }
        });
    }
    private void getReferralBalance(){
        // Called only from the first callback, so the balance is always requested after the
        // program data has been stored.
        referralProgramViewModel.getReferralBalanceList(getActivity(),false).observe(ReferralProgramFragment.this, new Observer<ReferralBalance>() {
            @Override
            public void onChanged(ReferralBalance referralBalance) {
                // The dialog is dismissed here and not in the first callback, so it stays up
                // through both requests.
                ProgressDialog.getInstance().cancel();
                // Stored as a JSON string; ReferralSecondStepFragment.setData decodes it back into
                // a ReferralBalance with Gson.
                String referralBalanceString = new Gson().toJson(referralBalance);
                CustomerUtils.getInstance(getActivity()).addString("REFERRAL_BALANCE_OBJECT",referralBalanceString);
                assignPagerAdapter();
            }
        });
    }

    private  void assignPagerAdapter(){
        pagerAdapter =  new ReferralPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of one page on each side keeps both pages of this two-tab pager alive at once.
        viewPager.setOffscreenPageLimit(1);
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom tab views must be
        // set after this call, as the two calls below do.
        tabLayout.setupWithViewPager(viewPager);
        // For Arabic, the pager is mirrored horizontally so the page order reads from right to
        // left.
        if (CustomerUtils.getInstance(getActivity()).getString("language_app").equals("ar")){
            viewPager.setRotationY(180);
        }
        String workingOn =getResources().getString(R.string.workingOn) + " ";
        String balance = getResources().getString(R.string.balance) ;
        // Passing null for the spannable makes the tab show the plain label.
        setupTabIcons(0,R.drawable.working_on_ref_ic,workingOn,null);
        setupTabIcons(1,R.drawable.balance_ref_ic,balance,null);
    }
    /**
     * When a spannable is given it is shown instead of stringName. Only positions 0 and 1 get the
     * inflated view attached; for any other position the view is inflated but not used.
     */
    private void setupTabIcons(int posision,int drawableImage,String stringName,SpannableStringBuilder spannableStringBuilder) {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        customTabView = layoutInflater.inflate(R.layout.custom_tab, null, false);
        TextView tabText = customTabView.findViewById(R.id.text_tab);
        ImageView tabIcon = customTabView.findViewById(R.id.img_tab);
        if (spannableStringBuilder == null){
            tabText.setText(stringName);
        }else {
            tabText.setText(spannableStringBuilder);
        }
        tabIcon.setImageDrawable(getResources().getDrawable(drawableImage));
        if (posision == 0){
            tabLayout.getTabAt(0).setCustomView(customTabView);
        }else if (posision == 1){
            tabLayout.getTabAt(1).setCustomView(customTabView);
        }
    }
    /**
     * Wraps the balance under the key "referralBalance". If put throws JSONException, the trace is
     * printed and the object is returned without that entry.
     */
    private JSONObject getJson(ReferralBalance referralBalance){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("referralBalance",referralBalance);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  jsonObject;
    }
}
