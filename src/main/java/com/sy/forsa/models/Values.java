/*
 * Gson target for a single response that carries every lookup list the app uses, such as genders,
 * cities, job levels and salary ranges, plus a store link. Each list holds Value entries and is
 * returned as the same reference by its getter. Any category missing from the JSON leaves its
 * field null rather than an empty list, so each getter's result needs a null-check before use.
 */
package com.sy.forsa.models;

import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Values implements Serializable {
    /**
     * Every category below is keyed by the exact JSON name in its annotation; Gson ignores the
     * Java field name whenever an annotation is present.
     */
    @SerializedName("SocialMedias")
    private List<Value> socialMedias;

    @SerializedName("Gender")
    private List<Value> gender;

    @SerializedName("BirthYear")
    private List<Value> birthYear;

    @SerializedName("ExperienceYears")
    private List<Value> expYears;

    @SerializedName("Industries")
    private List<Value> industries;

    @SerializedName("JobTypes")
    private List<Value> jobTypes;

    @SerializedName("EducationLevel")
    private List<Value> eduLevels;

    @SerializedName("CompanySizes")
    private List<Value> companySizes;

    /**
     * Several singular JSON keys, such as Country, TravelFrequency and MilitaryService, map to
     * plural Java names; the Java fields can be renamed freely, but changing the annotation
     * strings breaks parsing.
     */
    @SerializedName("Country")
    private List<Value> countries;

    @SerializedName("Skills")
    private List<Value> skills;

    @SerializedName("ForsaApplyRefusedReasons")
    private List<Value> forsaApplyRefusedReasons;

    @SerializedName("TravelFrequency")
    private List<Value> travelFrequencies;

    @SerializedName("JobLevels")
    private List<Value> jobLevels;

    /**
     * The only entry that is not a list: a single link string delivered in the same response as
     * the lookup lists.
     */
    @SerializedName("GooglePlayURL")
    private String googlePlayUrl;

    @SerializedName("MilitaryService")
    private List<Value> militaryServes;

    @SerializedName("Nationalities")
    private List<Value> nationalities;

    @SerializedName("SalaryRanges")
    private List<Value> salaryRanges;

    @SerializedName("JobRoles")
    private List<Value> jobRoles;

    @SerializedName("JobStatus")
    private List<Value> jobStatus;

    @SerializedName("Cities")
    private List<Value> cities;

    /**
     * A longer JSON key mapped to a short field name; callers read it through getHowHearList.
     */
    @SerializedName("HowDidYouHearAboutUs")
    private List<Value> howHearList;

    /**
     * Declared on one line but mapped the same way as the other lists; an absent "Languages" key
     * leaves it null.
     */
    @SerializedName("Languages") private List<Value> languages;

    public List<Value> getLanguages() {
        return languages;
    }

    public List<Value> getTravelFrequencies() {
        return travelFrequencies;
    }

    public List<Value> getHowHearList() {
        return howHearList;
    }

    public List<Value> getCities() {
        return cities;
    }

    public List<Value> getMilitaryServes() {
        return militaryServes;
    }

    public List<Value> getNationalities() {
        return nationalities;
    }

    public List<Value> getJobLevels() {
        return jobLevels;
    }

    public List<Value> getExpYears() {
        return expYears;
    }

    public List<Value> getEduLevels() {
        return eduLevels;
    }

    public List<Value> getJobRoles() {
        return jobRoles;
    }

    public List<Value> getJobStatus() {
        return jobStatus;
    }

    public List<Value> getSalaryRanges() {
        return salaryRanges;
    }


    public List<Value> getSocialMedias() {
        return socialMedias;
    }

    public List<Value> getGender() {
        return gender;
    }

    public List<Value> getBirthYear() {
        return birthYear;
    }

    public List<Value> getIndustries() {
        return industries;
    }

    public List<Value> getJobTypes() {
        return jobTypes;
    }

    public List<Value> getCountries() {
        return countries;
    }

    public List<Value> getCompanySizes() {
        return companySizes;
    }

    public List<Value> getSkills() {
        return skills;
    }

    public List<Value> getForsaApplyRefusedReasons() {
        return forsaApplyRefusedReasons;
    }

    /**
     * Returns null when the response carried no "GooglePlayURL" key.
     */
    public String getGooglePlayUrl() {
        return googlePlayUrl;
    }
    @PrimaryKey(autoGenerate = true)
    private int id;

}
