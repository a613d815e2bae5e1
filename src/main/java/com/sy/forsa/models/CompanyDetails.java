/*
 * Read-only Gson model of a company page; Gson sets the private fields directly. getForas returns
 * the stored list itself, so changing it changes this object.
 */
package com.sy.forsa.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A company page with the jobs it offers. A missing key leaves its field null.
 */
public class CompanyDetails implements Serializable {

    @SerializedName("Name")
    private String name;

    @SerializedName("Logo")
    private String logo;

    @SerializedName("Cover")
    private String cover;

    @SerializedName("Profile")
    private String profile;

    /**
     * Callers must check for null before iterating, since an absent key gives no empty list.
     */
    @SerializedName("Foras")
    private List<Forsa> foras;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getCover() {
        return cover;
    }

    public String getProfile() {
        return profile;
    }

    public List<Forsa> getForas() {
        return foras;
    }
}
