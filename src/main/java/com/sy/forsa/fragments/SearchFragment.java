/*
 * Job search screen: a paged job list with pull-to-refresh and load-more, a search field, and a
 * horizontal row of best companies. The list starts from the cached "all_job_list", and searches,
 * refreshes and load-more requests go through JobViewModel.filter, whose observed SearchInfo
 * results are appended to the shared jobs list. The page and jobs fields carry the paging state
 * between calls: every search, refresh or reset sets page back to 0 and swaps in a fresh jobs list
 * before loading again. Taps on jobs and companies open their detail activities by id.
 */
package com.sy.forsa.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.sy.forsa.R;
import com.sy.forsa.activities.CompanyDetailsActivity;
import com.sy.forsa.activities.FilterActivity;
import com.sy.forsa.activities.ForsaActivity;
import com.sy.forsa.adapters.RecyclerBestCompanyAdapter;
import com.sy.forsa.adapters.RecyclerJobAdapter;
import com.sy.forsa.firebase.FbAnalytics;
import com.sy.forsa.interfaces.OnClickBestCompany;
import com.sy.forsa.interfaces.OnClickRecyclerForsaItemClicked;
import com.sy.forsa.interfaces.OnClickRecyclerItemDeleteButton;
import com.sy.forsa.models.BestCompany;
import com.sy.forsa.models.Forsa;
import com.sy.forsa.models.SearchInfo;
import com.sy.forsa.utils.CustomerUtils;
import com.sy.forsa.viewmodels.JobViewModel;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends Fragment implements OnClickRecyclerForsaItemClicked, OnClickRecyclerItemDeleteButton, OnClickBestCompany {

    private View view;

    private ImageView filterImgButton, searchIcButton, removeIcButton;
    private EditText searchField;

    private Button allJobButton;

    private XRecyclerView recyclerJobs;
    private RecyclerJobAdapter recyclerJobAdapter;

    private ViewGroup recyclerLayout, noResultLayout;

    private JobViewModel jobViewModel;

    private RecyclerView recyclerBestCompanies;

    /**
     * Page index sent to filter as a string; starts at 0, is raised by one per load-more, and is
     * reset to 0 by a new search, a refresh or updateData.
     */
    private int page = 0;

    /**
     * Holds every page loaded so far. It is replaced by a new list rather than cleared, so the
     * adapter only sees the new list once setItem(jobs) hands it over.
     */
    private List<Forsa> jobs = new ArrayList<>();

    private Forsa forsa;

    public static SearchFragment getInstance() {
        return new SearchFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search, container, false);
        assignUIReference();
        assignAction();

        String lang = CustomerUtils.getInstance(getActivity()).getString("language_app");
        if (lang.equalsIgnoreCase("ar")) {
            view.setRotationY(180);
        }
        return view;
    }

    private void assignUIReference() {
        jobViewModel = ViewModelProviders.of(this).get(JobViewModel.class);
        // The observer ignores the value; the search term is seeded as empty here, and onLoadMore
        // later reads the current term back through fetchSearchInput.
        jobViewModel.observeSearchInput("").observe(this, s -> {
        });

        allJobButton = view.findViewById(R.id.all_jobs_btn);

        recyclerLayout = view.findViewById(R.id.linear_recycler);
        noResultLayout = view.findViewById(R.id.linear_no_result);

        filterImgButton = view.findViewById(R.id.filter_ic_btn);
        removeIcButton = view.findViewById(R.id.remove_search_ic);
        searchField = view.findViewById(R.id.search_field);
        searchIcButton = view.findViewById(R.id.search_ic);

        recyclerJobs = view.findViewById(R.id.recycler_forsa);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerJobs.setLayoutManager(layoutManager);
        recyclerJobs.setPullRefreshEnabled(true);
        // Pull-to-refresh calls onRefreshAction and scrolling to the end calls onLoadMore, both
        // wired in assignAction.
        recyclerJobs.setLoadingMoreEnabled(true);
        jobs = new ArrayList<>();
        // Passing true creates the adapter here whenever the cached list is non-empty; if it is
        // empty the adapter stays null until filter first receives jobs.
        assignJobList(true);

        recyclerBestCompanies = view.findViewById(R.id.recycler_best_company);
        LinearLayoutManager horizontalLayout = new LinearLayoutManager(getActivity());
        horizontalLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerBestCompanies.setLayoutManager(horizontalLayout);
        // The best-company row is filled once from the cached "best_company" list and is not
        // refreshed by searches.
        ArrayList<BestCompany> listBestCompanies = CustomerUtils.getInstance(getActivity()).getListBestCompanies("best_company");
        RecyclerBestCompanyAdapter adapter = new RecyclerBestCompanyAdapter(getActivity(), listBestCompanies, this);
        recyclerBestCompanies.setAdapter(adapter);
    }

    private void assignAction() {
        filterImgButton.setOnClickListener(this::setOnClickFilter);

        removeIcButton.setOnClickListener(this::setOnClickRemoveSearchIc);

        searchField.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action is handled; a blank field is ignored but the
            // action is still consumed by returning true, while other actions return false for
            // default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!TextUtils.isEmpty(searchField.getText().toString())) {
                    jobs = new ArrayList<>();
                    searchField.clearFocus();
                    // Records the new term, then starts again from page 0 with a fresh jobs list
                    // so results do not append to the old ones.
                    jobViewModel.observeSearchInput(searchField.getText().toString()).observe(this, s -> {
                    });
                    page = 0;
                    filter(searchField.getText().toString(), true);
                }
                return true;
            }
            return false;
        });

        recyclerJobs.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                onRefreshAction();
            }

            @Override
            public void onLoadMore() {
                // The page is raised before the request, so the first load-more after a reset asks
                // for page 1.
                page++;
                // Continues the last submitted search term; when none is stored an empty term is
                // sent, loading the unfiltered list.
                if (!TextUtils.isEmpty(jobViewModel.fetchSearchInput().getValue())) {
                    String jobName = jobViewModel.fetchSearchInput().getValue();
                    filter(jobName, false);
                } else {
                    filter("", false);
                }

                FbAnalytics.getInstance(getActivity().getApplicationContext()).logSearchLoadMoreEvent();
            }
        });

        allJobButton.setOnClickListener(this::setOnClickAllJobButton);

        searchIcButton.setOnClickListener(this::setOnClickSearchIc);
    }

    /**
     * Refresh clears the field and stored term and reloads page 0 unfiltered, with reset passed as
     * false, unlike a new search.
     */
    private void onRefreshAction() {
        jobs = new ArrayList<>();
        page = 0;
        searchField.setText("");
        jobViewModel.observeSearchInput("").observe(this, s -> {
        });
        filter("", false);
    }

    private void filter(String jobName, boolean reset) {
        // Only the job name, page and reset flag are filled; the six empty strings are left blank
        // for every call made from this fragment.
        jobViewModel.filter(getActivity(), jobName, String.valueOf(page),
                "", "", "",
                "", "", "", reset).observe(this,
                new Observer<SearchInfo>() {
                    @Override
                    public void onChanged(SearchInfo searchInfo) {
                        // Both sides are compared as strings: with page 2 and getTotalPages()
                        // returning "2", load-more is turned off; any other value turns it back
                        // on.
                        if (String.valueOf(page).equals(searchInfo.getTotalPages())) {
                            recyclerJobs.setLoadingMoreEnabled(false);
                        } else {
                            recyclerJobs.setLoadingMoreEnabled(true);
                        }

                        // New results are appended, so after pages 0 and 1 the list holds both
                        // pages in order.
                        jobs.addAll(searchInfo.getJobs());

                        if (!jobs.isEmpty()) {
                            noResultLayout.setVisibility(View.GONE);
                            recyclerLayout.setVisibility(View.VISIBLE);
                            // No adapter exists yet when the cached job list was empty
                            if (recyclerJobAdapter == null) {
                                recyclerJobAdapter = new RecyclerJobAdapter(getActivity(), jobs, SearchFragment.this, SearchFragment.this, true);
                                recyclerJobs.setAdapter(recyclerJobAdapter);
                            }
                            // setItem is called even when the adapter already exists, because jobs
                            // may be a newly created list the adapter has not seen.
                            recyclerJobAdapter.setItem(jobs);
                        } else {
                            noResultLayout.setVisibility(View.VISIBLE);
                            recyclerLayout.setVisibility(View.GONE);
                        }

                        // Both the load-more footer and the refresh header are ended on every
                        // result, whichever of the two started the request.
                        recyclerJobs.loadMoreComplete();
                        recyclerJobs.refreshComplete();
                    }
                });
    }

    /**
     * Fills the list from the cached "all_job_list". With createAdapter true a new adapter is
     * always built; with false the existing adapter is reused through setItem and one is built
     * only if none exists yet.
     */
    private void assignJobList(boolean createAdapter) {

        List<Forsa> forsas = CustomerUtils.getInstance(getActivity()).getList("all_job_list");

        if (forsas == null) {
            forsas = new ArrayList<>();
        }

        if (!forsas.isEmpty()) {
            noResultLayout.setVisibility(View.GONE);
            recyclerLayout.setVisibility(View.VISIBLE);

            // Callers reset jobs beforehand, so the cached list replaces earlier results rather
            // than being added to them.
            jobs.addAll(forsas);
            if (createAdapter) {
                recyclerJobAdapter = new RecyclerJobAdapter(getActivity(), jobs, this, this, true);
                recyclerJobs.setAdapter(recyclerJobAdapter);
            } else {
                if (recyclerJobAdapter != null) {
                    recyclerJobAdapter.setItem(jobs);
                } else {
                    recyclerJobAdapter = new RecyclerJobAdapter(getActivity(), jobs, this, this, true);
                    recyclerJobs.setAdapter(recyclerJobAdapter);
                }
            }
            // Re-enables load-more, which a previous last-page result from filter may have turned
            // off.
            recyclerJobs.setLoadingMoreEnabled(true);
        } else {
            noResultLayout.setVisibility(View.VISIBLE);
            recyclerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Logs the filter-button analytics event, then opens FilterActivity.
     */
    private void setOnClickFilter(View view) {
        FbAnalytics.getInstance(getActivity().getApplicationContext()).logFilterButtonEvent();
        startActivity(new Intent(getActivity(), FilterActivity.class));
    }

    /**
     * Same steps as the keyboard search action: a blank field does nothing, otherwise the term is
     * recorded and page 0 is requested with reset true.
     */
    private void setOnClickSearchIc(View v) {
        if (!TextUtils.isEmpty(searchField.getText().toString())) {
            jobs = new ArrayList<>();
            searchField.clearFocus();
            jobViewModel.observeSearchInput(searchField.getText().toString()).observe(this, s -> {
            });
            page = 0;
            filter(searchField.getText().toString(), true);
        }
    }

    /**
     * Clearing a field that is already empty does nothing; otherwise the list falls back to the
     * cached jobs.
     */
    private void setOnClickRemoveSearchIc(View v) {
        if (!TextUtils.isEmpty(searchField.getText().toString())) {
            updateData();
        }
    }

    private void setOnClickAllJobButton(View v) {
        updateData();
    }

    /**
     * Resets the field, stored term, page and jobs, then shows the cached list without a network
     * request.
     */
    private void updateData() {
        searchField.setText("");
        jobs = new ArrayList<>();
        page = 0;
        jobViewModel.observeSearchInput("").observe(this, s -> {
        });

        assignJobList(false);
    }

    @Override
    public void getForsaItemClicked(Forsa forsa) {
        Log.d("TSTS", "jobId: " + forsa.getForsaId());
        // Opens ForsaActivity with the job id under the "jobId" extra, the same key SavedFragment
        // uses.
        startActivity(new Intent(getActivity(), ForsaActivity.class).putExtra("jobId", forsa.getForsaId()));
    }

    @Override
    public void getDeleteClicked(Forsa forsa) {
        // Only remembers the tapped job; no deletion is made from this list.
        this.forsa = forsa;
    }

    @Override
    public void bestCompanyClicked(BestCompany bestCompany) {
        // Opens CompanyDetailsActivity with the tapped company's id under the "companyId" extra.
        startActivity(new Intent(getActivity(), CompanyDetailsActivity.class)
                .putExtra("companyId", bestCompany.getCompanyId()));
    }
}
