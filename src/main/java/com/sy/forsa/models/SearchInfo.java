/*
 * Holds one page of results: the Forsa list under "foras", plus page and total_pages as Strings,
 * which must be parsed before any numeric comparison.
 */
package com.sy.forsa.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchInfo implements Serializable {

    @SerializedName("foras")
    private List<Forsa> jobs;

    @SerializedName("page")
    private String page;

    @SerializedName("total_pages")
    private String totalPages;

    public List<Forsa> getJobs() {
        return jobs;
    }

    public String getPage() {
        return page;
    }

    public String getTotalPages() {
        return totalPages;
    }
}
