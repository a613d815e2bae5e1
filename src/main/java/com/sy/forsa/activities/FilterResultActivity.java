/*
 * Shows a paged list of job search results. The criteria come either as lists and JSON strings
 * from a filter screen, or as a role, industry, keyword and display text from a job's tags.
 * onCreate and onNewIntent pick the source by whether the "forsaActivity" extra is null, load the
 * criteria into fields and call filter. filter asks JobViewModel for the current page and appends
 * each result to the shared jobs list given to the adapter. Scrolling to the end increments page
 * and filters again, so page and jobs must be reset together before a new search.
 */
package com.sy.forsa.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.sy.forsa.R;
import com.sy.forsa.adapters.RecyclerJobAdapter;
import com.sy.forsa.dialogs.PopUp;
import com.sy.forsa.firebase.FbAnalytics;
import com.sy.forsa.interfaces.OnClickRecyclerForsaItemClicked;
import com.sy.forsa.interfaces.OnClickRecyclerItemDeleteButton;
import com.sy.forsa.models.Forsa;
import com.sy.forsa.models.SearchInfo;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.utils.Navigation;
import com.sy.forsa.utils.Utils;
import com.sy.forsa.viewmodels.JobViewModel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

public class FilterResultActivity extends MasterActivity implements OnClickRecyclerForsaItemClicked, OnClickRecyclerItemDeleteButton {

    ViewGroup mainLayout, containerNavigationLayout;
    XRecyclerView recyclerJobs;
    RecyclerJobAdapter recyclerJobAdapter;
    ImageView backIc;
    JobViewModel jobViewModel;
    TextView itemSearchedField;
    /**
     * Page index, starting at 0, sent to the view model as text and compared as text with the
     * reported total pages.
     */
    int page = 0;
    List<String> cities, jobRoles, jobTypes, jobLevels;
    /**
     * Collects the jobs from every page received so far, because each response is appended rather
     * than replacing the list.
     */
    List<Forsa> jobs = new ArrayList<>();
    /**
     * Passed unchanged to the view model; each stays null when the current source does not supply
     * it.
     */
    String citiesJson, jobRolesJson, jobTypesJson, jobLevelsJson;
    String keywordFromForsaDetails, industryFromForsaDetails, textFromForsaDetails;
    LinearLayout recyclerLayout, noResultLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_result);
        assignUIReference();
        assignAction();
        Navigation.getInstance(this).assignNavigation();

        // A null extra means the criteria arrived as lists plus JSON strings; any value means the
        // tag-based extras are read instead, and that path also logs its own analytics event.
        if (getIntent().getStringExtra("forsaActivity") == null) {
            assignJsonListsFromFilterActivity();
            filter(true);
        } else {
            assignJsonListFromForsaActivity(getIntent());
            filter(true);
            FbAnalytics.getInstance(getApplicationContext()).logFilterResultFromTagsEvent();
        }


        // For the Arabic UI the back icon drawable is swapped for R.drawable.back_ic.
        if (CustomerUtils.getInstance(this).getString("language_app")
                .equalsIgnoreCase("ar")) {
            backIc.setImageDrawable(getResources().getDrawable(R.drawable.back_ic));
        }


    }

    private void assignUIReference() {
        mainLayout = findViewById(R.id.main_layout);
        containerNavigationLayout = findViewById(R.id.container_navigation);
        setMainLayout(mainLayout);
        setContainerNavigationLayout(containerNavigationLayout);
        // The navigation container stays hidden until a fragment is shown; both back handlers
        // restore this state when the last fragment is popped.
        containerNavigationLayout.setVisibility(View.GONE);
        jobViewModel = ViewModelProviders.of(this).get(JobViewModel.class);

        backIc = findViewById(R.id.back_ic_btn);
        itemSearchedField = findViewById(R.id.items_searched_field);
        recyclerJobs = findViewById(R.id.recycler_filter_result);
        recyclerJobs.setLayoutManager(new LinearLayoutManager(this));
        recyclerJobs.setPullRefreshEnabled(false);
        // Load-more is what drives paging: reaching the end calls onLoadMore, while
        // pull-to-refresh is off so onRefresh never matters.
        recyclerJobs.setLoadingMoreEnabled(true);

        recyclerLayout = findViewById(R.id.linear_recycler);
        noResultLayout = findViewById(R.id.linear_no_result);

        // The adapter starts empty and receives the accumulated jobs list through setItem each
        // time a page arrives.
        recyclerJobAdapter = new RecyclerJobAdapter(this, new ArrayList<>(), this,this,true);
        recyclerJobs.setAdapter(recyclerJobAdapter);
    }

    private void assignJsonListsFromFilterActivity() {
        citiesJson = getIntent().getStringExtra("citiesJson");
        jobTypesJson = getIntent().getStringExtra("jobTypesJson");
        jobLevelsJson = getIntent().getStringExtra("jobLevelsJson");
        jobRolesJson = getIntent().getStringExtra("jobRolesJson");

        cities = getIntent().getStringArrayListExtra("cities");
        // The first entry of cities and jobRoles is dropped before they are shown in the header,
        // while jobTypes and jobLevels are kept whole; for example ["x", "Damascus"] becomes
        // ["Damascus"]. The isEmpty check avoids remove(0) failing on an empty list.
        if (!cities.isEmpty()) {
            cities.remove(0);
        }
        jobRoles = getIntent().getStringArrayListExtra("jobRoles");
        if (!jobRoles.isEmpty()) {
            jobRoles.remove(0);
        }
        jobTypes = getIntent().getStringArrayListExtra("jobTypes");
        jobLevels = getIntent().getStringArrayListExtra("jobLevels");

        assignItemSearchedWithComma();
    }

    private void assignJsonListFromForsaActivity(Intent intent) {
        jobRolesJson = intent.getStringExtra("JobRole");
        industryFromForsaDetails = intent.getStringExtra("industry");
        keywordFromForsaDetails = intent.getStringExtra("keyword");
        textFromForsaDetails = intent.getStringExtra("text");

        // Header text is the jobsIn string, a space, then the text extra.
        String allJobs = getResources().getString(R.string.jobsIn) + " " + textFromForsaDetails;
        itemSearchedField.setText(allJobs);

    }

    private void assignAction() {
        recyclerJobs.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // page is raised before the request, so after the first load (page 0) the first
                // scroll asks for page "1".
                page++;
                filter(false);
                FbAnalytics.getInstance(getApplicationContext()).logFilterResultLoadMoreEvent();

            }
        });
        backIc.setOnClickListener(view -> setOnClickBackIcButton(view));
    }

    private void setOnClickBackIcButton(View v) {
        // When exactly one entry remains, popping it leaves no fragment, so the main layout is
        // shown again and the container hidden.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                mainLayout.setVisibility(View.VISIBLE);
                containerNavigationLayout.setVisibility(View.GONE);
            }
            getSupportFragmentManager().popBackStack();
        } else {
            finish();

        }
    }

    private void filter(boolean refreshData) {
        // refreshData is true for a new search and false for load-more. Each call registers a new
        // observer, with this activity as owner, on the LiveData it returns.
        jobViewModel.filter(this, "",
                String.valueOf(page), citiesJson, jobLevelsJson, jobTypesJson, jobRolesJson,
                industryFromForsaDetails, keywordFromForsaDetails, refreshData).observe(this, new Observer<SearchInfo>() {
            @Override
            public void onChanged(@Nullable SearchInfo searchInfo) {
                // Load-more is switched off once page, as text, equals getTotalPages(); for
                // example page 2 against "2" stops further loading, and any other value keeps it
                // on.
                if (String.valueOf(page).equals(searchInfo.getTotalPages())) {
                    recyclerJobs.setLoadingMoreEnabled(false);
                } else {
                    recyclerJobs.setLoadingMoreEnabled(true);
                }
                jobs.addAll(searchInfo.getJobs());
                // The check runs after appending, so the no-result layout appears only when no
                // page so far has returned any job.
                if (!jobs.isEmpty()) {
                    noResultLayout.setVisibility(View.GONE);
                    recyclerLayout.setVisibility(View.VISIBLE);
                }else {
                    noResultLayout.setVisibility(View.VISIBLE);
                    recyclerLayout.setVisibility(View.GONE);
                }
                recyclerJobAdapter.setItem(jobs);
                // Ends XRecyclerView's loading-more state so the next scroll to the end can
                // trigger onLoadMore again.
                recyclerJobs.loadMoreComplete();

            }
        });
    }

    /**
     * Builds the header from the criteria in the order cities, roles, types, levels, separated by
     * ", ". For example, cities ["Damascus"] and roles ["Engineer"] give jobsIn + "Damascus,
     * Engineer". When all four lists are empty it shows allJobs instead.
     */
    private void assignItemSearchedWithComma() {
        if (cities.isEmpty() && jobRoles.isEmpty() && jobTypes.isEmpty() && jobLevels.isEmpty()) {
            String allJobs = getResources().getString(R.string.allJobs);
            itemSearchedField.setText(allJobs);
        } else {
            List<String> items = new ArrayList<>();
            if (!cities.isEmpty()) {
                items.addAll(cities);
            }
            if (!jobRoles.isEmpty()) {
                items.addAll(jobRoles);
            }
            if (!jobTypes.isEmpty()) {
                items.addAll(jobTypes);
            }
            if (!jobLevels.isEmpty()) {
                items.addAll(jobLevels);
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(getResources().getString(R.string.jobsIn));
            for (int i = 0; i < items.size(); i++) {
                if (i == 0) {
                    stringBuilder.append(items.get(i));
                } else {
                    stringBuilder.append(", ");
                    stringBuilder.append(items.get(i));
                }
            }
            itemSearchedField.setText(stringBuilder);
        }

    }

    @Override
    public void getForsaItemClicked(Forsa forsa) {
        // Opens the detail screen with only the job id as extra.
        startActivity(new Intent(this, ForsaActivity.class)
                .putExtra("jobId", forsa.getForsaId()));
    }

    @Override
    public void onBackPressed() {
        // While the drawer is open this override does nothing. Otherwise it first dismisses an
        // open PopUp, then pops a fragment and refreshes the navigation, and only with an empty
        // back stack falls back to the default behaviour.
        if (!Utils.getInstance(this).isDrawerOpened()) {
            if (PopUp.getInstance().isShowing()) {
                PopUp.getInstance().dismiss();
            } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    mainLayout.setVisibility(View.VISIBLE);
                    containerNavigationLayout.setVisibility(View.GONE);
                }
                getSupportFragmentManager().popBackStack();
                Navigation.getInstance(this).refreshNavigation();
            } else {
                super.onBackPressed();
            }}
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump's interceptors act on the views this activity
        // inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs when this existing instance receives a new intent. The same rule about the
        // "forsaActivity" extra picks the source of the criteria. The new search starts from the
        // first page and an empty list, without the other kind's criteria.
        setIntent(intent);
        page = 0;
        jobs = new ArrayList<>();
        if (intent.getStringExtra("forsaActivity") == null) {
            industryFromForsaDetails = keywordFromForsaDetails = null;
            assignJsonListsFromFilterActivity();
            filter(true);
        } else {
            // jobRolesJson is not cleared here because assignJsonListFromForsaActivity overwrites
            // it from the "JobRole" extra.
            citiesJson = jobTypesJson = jobLevelsJson = null;
            assignJsonListFromForsaActivity(intent);
            filter(true);
            FbAnalytics.getInstance(getApplicationContext()).logFilterResultFromTagsEvent();
        }
    }

    @Override
    public void getDeleteClicked(Forsa forsa) {

    }
}
