/*
 * Pairs a total score with a list of CvRatingItem entries read from "totalScore" and
 * "informationMessage"; the boxed Integer is null when absent, so unboxing it unchecked throws.
 */
package com.sy.forsa.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CvRating implements Serializable {

    @SerializedName("totalScore")
    private Integer totalScore;

    @SerializedName("informationMessage")
    private List<CvRatingItem> ratingItems;

    public List<CvRatingItem> getRatingItems() {
        return ratingItems;
    }

    public Integer getTotalScore() {
        return totalScore;
    }
}
