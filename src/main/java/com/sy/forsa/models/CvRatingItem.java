/*
 * One rating entry with a score, an integer type, titles and descriptions in two variants and a
 * work experience identifier, all read-only after Gson parsing.
 */
package com.sy.forsa.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CvRatingItem implements Serializable {

    /**
     * The "missScore" key fills score as a boxed Integer, so it is null when absent, unlike type,
     * which falls back to 0.
     */
    @SerializedName("missScore")
    private Integer score;

    @SerializedName("type")
    private int type;

    @SerializedName("arTitle")
    private String titleAr;

    @SerializedName("enTitle")
    private String titleEn;

    @SerializedName("arDesc")
    private String descAr;

    @SerializedName("enDesc")
    private String descEn;

    @SerializedName("workExperId")
    private String workExperId;

    public int getType() {
        return type;
    }

    public String getTitleAr() {
        return titleAr;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public String getDescAr() {
        return descAr;
    }

    public String getDescEn() {
        return descEn;
    }

    public Integer getScore() {
        return score;
    }

    public String getWorkExperId() {
        return workExperId;
    }
}
