/*
 * Read-only company details parsed by Gson, all strings apart from the industries list; with no
 * setters, values come only from the JSON, and absent keys stay null.
 */
package com.sy.forsa.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Company implements Serializable {

    @SerializedName("Address")
    private String address;

    @SerializedName("CompanyName")
    private String companyName;

    @SerializedName("CompanyMobile")
    private String companyMobile;

    /**
     * The year stays a string, so any range check or arithmetic needs parsing, with null handled,
     * by the caller.
     */
    @SerializedName("EstablishedYear")
    private String establishedYear;

    /**
     * Null rather than empty when the "Industries" key is missing.
     */
    @SerializedName("Industries")
    private List<String> industries;

    @SerializedName("OfficePhone")
    private String officePhone;

    @SerializedName("CompanyProfile")
    private String companyProfile;

    /**
     * The "CityId" key fills a field and getter both named city, so getCity returns the raw value
     * of that key.
     */
    @SerializedName("CityId")
    private String city;

    @SerializedName("CompanySize")
    private String companySize;

    public String getCompanyName() {
        return companyName;
    }

    public String getAddress() {
        return address;
    }

    public String getEstablishedYear() {
        return establishedYear;
    }

    public List<String> getIndustries() {
        return industries;
    }

    public String getCompanyMobile() {
        return companyMobile;
    }

    public String getOfficePhone() {
        return officePhone;
    }

    public String getCompanyProfile() {
        return companyProfile;
    }

    public String getCity() {
        return city;
    }

    public String getCompanySize() {
        return companySize;
    }
}
