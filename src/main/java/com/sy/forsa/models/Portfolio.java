/*
 * Carries portfolio text and its social media accounts, built by the constructor or read by Gson;
 * the getter for the accounts is named getSocialMedias. ratingCvTotalScore is filled only from
 * JSON, so a constructed instance reports 0.
 */
package com.sy.forsa.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Portfolio implements Serializable {

    @SerializedName("Portfolio")
    private String portfolio;

    @SerializedName("SocialMediaAccounts")
    private List<SocialMedia> socialMediaAccounts;

    @SerializedName("ratingCvTotalScore")
    private int ratingCvTotalScore;

    public Portfolio(String portfolio, List<SocialMedia> socialMediaAccounts) {
        this.portfolio = portfolio;
        this.socialMediaAccounts = socialMediaAccounts;
    }

    public int getRatingCvTotalScore() {
        return ratingCvTotalScore;
    }

    public List<SocialMedia> getSocialMedias() {
        return socialMediaAccounts;
    }

    public String getPortfolio() {
        return portfolio;
    }
}
