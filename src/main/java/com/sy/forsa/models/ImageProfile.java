/*
 * Reads an image URL from the "URL" key and a CV score from "ratingCvTotalScore", the same score
 * key that Forsa, Portfolio and RatingCv read.
 */
package com.sy.forsa.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageProfile implements Serializable {

    @SerializedName("URL")
    private String url;

    @SerializedName("ratingCvTotalScore")
    private int ratingCvTotalScore;

    public String getUrl() {
        return url;
    }

    public int getRatingCvTotalScore() {
        return ratingCvTotalScore;
    }
}
