/*
 * Reads only the int "ratingCvTotalScore" key, yielding 0 when the key is missing.
 */
package com.sy.forsa.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RatingCv implements Serializable {

    @SerializedName("ratingCvTotalScore")
    private int ratingCvTotalScore;

    public int getRatingCvTotalScore() {
        return ratingCvTotalScore;
    }
}
