/*
 * Gson-filled record of one job held by the user, including title, role, company, description and
 * a score, with values exposed only through getters. Dates come in two forms: whole From/To
 * strings and separate year, month and day strings for each end of the period.
 */
package com.sy.forsa.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WorkExperience implements Serializable {
    @SerializedName("WorkExperienceId")
    private String workExperienceId;

    @SerializedName("JobTitle")
    private String jobTitle;

    @SerializedName("JobRole")
    private String jobRole;

    @SerializedName("Company")
    private String company;

    /**
     * Nothing here keeps the whole From/To strings consistent with the split year/month/day parts
     * below, so a caller should read one form consistently.
     */
    @SerializedName("From")
    private String from;

    @SerializedName("To")
    private String to;

    @SerializedName("Description")
    private String description;

    /**
     * Each date part is a String, so any numeric comparison or sorting needs parsing, and a
     * missing key yields null.
     */
    @SerializedName("FromYear")
    private String fromYear;

    @SerializedName("FromMonth")
    private String fromMonth;

    @SerializedName("FromDay")
    private String fromDay;

    @SerializedName("ToYear")
    private String toYear;

    @SerializedName("ToMonth")
    private String toMonth;

    @SerializedName("ToDay")
    private String toDay;

    /**
     * Primitive int, so a missing key reads as 0; unlike the PascalCase keys above, this key is
     * lowerCamel, and Gson matches key case exactly.
     */
    @SerializedName("ratingCvTotalScore")
    private int ratingCvTotalScore;

    public String getWorkExperienceId() {
        return workExperienceId;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getJobRole() {
        return jobRole;
    }

    public String getCompany() {
        return company;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getDescription() {
        return description;
    }

    public String getFromYear() {
        return fromYear;
    }

    public String getFromMonth() {
        return fromMonth;
    }

    public String getFromDay() {
        return fromDay;
    }

    public String getToYear() {
        return toYear;
    }

    public String getToMonth() {
        return toMonth;
    }

    public String getToDay() {
        return toDay;
    }

    public int getRatingCvTotalScore() {
        return ratingCvTotalScore;
    }
}
