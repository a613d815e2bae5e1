// Replacement of the app's server for tests and the start: a company that offers jobs (from seed.json), as the
// app's BestCompany and CompanyDetails show it.
package com.sy.forsa.server;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Employer {

    public static class SocialMedia {
        @SerializedName("SocialMediaId")
        public String socialMediaId;
        @SerializedName("SocialProfileLink")
        public String socialProfileLink;
        @SerializedName("SocialName")
        public String socialName;
    }

    public String id;
    public String name;
    /**
     * Image files beside seed.json (served under files/ once asked for); null when the company has none.
     */
    public String logo;
    public String cover;
    public String profile;
    public String website;
    /**
     * Listed by api/Company/TopEmployers.
     */
    public boolean topEmployer;
    public List<SocialMedia> socialMediaAccounts = new ArrayList<>();
}
