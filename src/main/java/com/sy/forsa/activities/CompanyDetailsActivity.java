/*
 * Shows one company's profile and its list of job posts. onCreate reads the companyId extra, sets
 * up drawer navigation through MasterActivity and the Navigation helper, then asks JobViewModel
 * for the details and fills the screen from the LiveData result in setDetails. The list rows
 * report clicks back to this activity, which opens ForsaActivity for the chosen post. The back
 * icon and the system back key follow the same order: do nothing while the drawer is open, close a
 * PopUp, pop a navigation fragment, or else leave.
 */
package com.sy.forsa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;
import com.sy.forsa.R;
import com.sy.forsa.adapters.RecyclerJobAdapter;
import com.sy.forsa.dialogs.PopUp;
import com.sy.forsa.interfaces.OnClickRecyclerForsaItemClicked;
import com.sy.forsa.interfaces.OnClickRecyclerItemDeleteButton;
import com.sy.forsa.models.CompanyDetails;
import com.sy.forsa.models.Forsa;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.Navigation;
import com.sy.forsa.utils.Utils;
import com.sy.forsa.viewmodels.JobViewModel;

public class CompanyDetailsActivity extends MasterActivity implements OnClickRecyclerForsaItemClicked, OnClickRecyclerItemDeleteButton {

    //region UIs
    private ViewGroup
            mainLayout,
            recyclerLayout,
            noResultLayout;

    private ImageView
            backIc,
            companyCover,
            navIc;

    private CircularImageView
            companyImg;

    private TextView
            companyName,
            companyDesc;

    private RecyclerView
            recyclerCompanyForas;

    private ViewGroup containerNavigationLayout;

    DrawerLayout drawerLayout;

    //endregion

    private String companyId;

    private JobViewModel jobViewModel;

    private RecyclerJobAdapter recyclerJobAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_details);

        //region Assign
        assignUIReference();
        assignAction();

        //endregion

        Navigation.getInstance(this).assignNavigation();
        if ((CustomerUtils.getInstance(this).getString("language_app")).equalsIgnoreCase("ar")) {
            backIc.setImageDrawable(getResources().getDrawable(R.drawable.back_ic));
        }

        getCompanyDetails();
    }

    private void assignUIReference() {
        //region UIs
        mainLayout = findViewById(R.id.main_layout);
        drawerLayout = findViewById(R.id.drawer_layout);
        containerNavigationLayout = findViewById(R.id.container_navigation);

        backIc = findViewById(R.id.back_ic_btn);
        navIc = findViewById(R.id.nav_ic_btn);

        // Hands both layouts to MasterActivity; the back handlers below switch between them when
        // the fragment back stack runs out.
        setMainLayout(mainLayout);
        setContainerNavigationLayout(containerNavigationLayout);

        // The navigation container starts hidden so the company details are what the user sees
        // first.
        containerNavigationLayout.setVisibility(View.GONE);

        //endregion

        //region Data
        companyId = getIntent().getStringExtra("companyId");
        //endregion

        //region Others
        jobViewModel = ViewModelProviders.of(this).get(JobViewModel.class);

        //endregion

        //region UIs

        recyclerLayout = findViewById(R.id.linear_recycler);
        noResultLayout = findViewById(R.id.linear_no_result);

        companyCover = findViewById(R.id.company_cover);
        companyImg = findViewById(R.id.company_img_id);
        companyName = findViewById(R.id.company_name);
        companyDesc = findViewById(R.id.company_desc);

        recyclerCompanyForas = findViewById(R.id.recycler_forsa);
        // A vertical LinearLayoutManager lists the posts in one column from top to bottom.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerCompanyForas.setLayoutManager(linearLayoutManager);

        //endregion
    }

    private void assignAction() {
        //region navigation
        backIc.setOnClickListener(this::setOnClickBackButton);
        navIc.setOnClickListener(this::setOnClickNavButton);
        //endregion
    }

    private void setOnClickNavButton(View view) {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    private void setOnClickBackButton(View view) {
        // Nothing happens while the drawer is open. Unlike onBackPressed, the final case calls
        // finish() directly rather than the framework's back handling.
        if (!Utils.getInstance(this).isDrawerOpened()) {
            if (PopUp.getInstance().isShowing()) {
                PopUp.getInstance().dismiss();
            }
            else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // A count of 1 means this pop empties the stack, so the main layout is shown again
                // and the navigation container hidden before popping.
                if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    mainLayout.setVisibility(View.VISIBLE);
                    containerNavigationLayout.setVisibility(View.GONE);
                }

                getSupportFragmentManager().popBackStack();
                // popBackStack only schedules the pop, so refreshNavigation runs before the
                // fragment is actually removed.
                Navigation.getInstance(this).refreshNavigation();
            }
            else {
                finish();
            }
        }
    }

    private void getCompanyDetails() {
        // Observing with this activity as lifecycle owner delivers results only while it is
        // started and drops the observer on destroy; every emission reruns setDetails.
        jobViewModel.getCompanyDetails(CompanyDetailsActivity.this , companyId).observe(this, new Observer<CompanyDetails>() {
            @Override
            public void onChanged(CompanyDetails companyDetails) {
                setDetails(companyDetails);
            }
        });

    }

    private void setDetails(CompanyDetails companyDetails) {

        // An empty or null cover URL hides the cover view rather than leaving blank space.
        if (!TextUtils.isEmpty(companyDetails.getCover())) {
            Picasso.with(this).load(companyDetails.getCover()).into(companyCover);

            companyCover.setVisibility(View.VISIBLE);
        }
        else {
            companyCover.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(companyDetails.getLogo())) {
            // The placeholder shows while the logo loads and again if loading fails; an empty logo
            // URL leaves whatever the layout already shows.
            Picasso.with(this).load(companyDetails.getLogo()).placeholder(getResources().getDrawable(R.drawable.placeholder_img)).error(getResources().getDrawable(R.drawable.placeholder_img)).into(companyImg);
        }

        // An empty name or profile leaves the text views unchanged instead of clearing them.
        if (!TextUtils.isEmpty(companyDetails.getName())) {
            companyName.setText(companyDetails.getName());
        }

        if (!TextUtils.isEmpty(companyDetails.getProfile())) {
            companyDesc.setText(companyDetails.getProfile());
        }

        // A null or empty post list shows the no-result layout in place of the list.
        if (companyDetails.getForas() != null && !companyDetails.getForas().isEmpty()) {
            Log.d("TSTS", "companyDetails.getForas(): " + companyDetails.getForas().size());
            noResultLayout.setVisibility(View.GONE);
            recyclerLayout.setVisibility(View.VISIBLE);
            // A new adapter is built on each emission, and this activity is passed as both the
            // item-click and the delete listener.
            recyclerJobAdapter = new RecyclerJobAdapter(this, companyDetails.getForas(), this, this, false);
            recyclerCompanyForas.setAdapter(recyclerJobAdapter);
        }
        else {
            noResultLayout.setVisibility(View.VISIBLE);
            recyclerLayout.setVisibility(View.GONE);
        }


    }

    @Override
    public void getForsaItemClicked(Forsa forsa) {
        // Opens the post's screen with its forsa id under the "jobId" extra.
        startActivity(new Intent(this, ForsaActivity.class).putExtra("jobId", forsa.getForsaId()));
    }

    @Override
    public void onBackPressed() {
        // Same order as setOnClickBackButton, but it ends in the default back behaviour instead of
        // finish().
        if (!Utils.getInstance(this).isDrawerOpened()) {
            if (PopUp.getInstance().isShowing()) {
                PopUp.getInstance().dismiss();
            }
            else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    mainLayout.setVisibility(View.VISIBLE);
                    containerNavigationLayout.setVisibility(View.GONE);
                }

                getSupportFragmentManager().popBackStack();
                Navigation.getInstance(this).refreshNavigation();
            }
            else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void getDeleteClicked(Forsa forsa) {

    }
}
