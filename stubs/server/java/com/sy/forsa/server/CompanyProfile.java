// Replacement of the app's server for tests and the start: the company that api/Company/Register creates and
// api/Company/EditInformation edits (keys as the app's Company model reads them).
package com.sy.forsa.server;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CompanyProfile {

    @SerializedName("CompanyName")
    public String companyName;

    @SerializedName("Address")
    public String address;

    @SerializedName("EstablishedYear")
    public String establishedYear;

    /**
     * A City val.
     */
    @SerializedName("CityId")
    public String cityId;

    /**
     * Industry vals.
     */
    @SerializedName("Industries")
    public List<String> industries = new ArrayList<>();

    /**
     * A CompanySizes val.
     */
    @SerializedName("CompanySize")
    public String companySize;

    @SerializedName("CompanyMobile")
    public String companyMobile;

    @SerializedName("OfficePhone")
    public String officePhone;

    @SerializedName("CompanyProfile")
    public String companyProfile;

    // Kept, not part of the Company model the app reads back.
    public transient String contactFirstName;
    public transient String contactLastName;
    public transient String contactTitle;
    public transient String contactMobileNumber;
    public transient String companyWebsite;
    public transient String howDidYouHearAboutUs;
    /**
     * Served URLs of the uploaded images; null until uploaded.
     */
    public transient String logoUrl;
    public transient String coverUrl;
}
