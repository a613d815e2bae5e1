/*
 * Holds one top-employer entry that Gson fills from the "CompanyId" and "Logo" keys; there are no
 * setters, so values come only from parsing.
 */
package com.sy.forsa.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One top employer. The list is also cached as JSON through TinyDB under "best_company".
 */
public class BestCompany implements Serializable {

    /**
     * Passed as the "companyId" extra to CompanyDetailsActivity.
     */
    @SerializedName("CompanyId")
    private String companyId;

    @SerializedName("Logo")
    private String logo;

    public String getCompanyId() {
        return companyId;
    }

    public String getLogo() {
        return logo;
    }
}
